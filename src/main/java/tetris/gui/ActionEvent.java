package tetris.gui;

/**
 * Enumerates possible user events that triggers some action in the game.
 */
public enum ActionEvent {
    /** User moves down the block. */
    SHIFT_DOWN,
    /** User shifts the block to left. */
    SHIFT_LEFT,
    /** User shifts the block to the right. */
    SHIFT_RIGHT,
    /** User rotates the block to left (counterclockwise). */
    ROTATE_LEFT,
    /** User rotates the block to right (clockwise). */
    ROTATE_RIGHT,
    /** User drops the block. */
    DROP
}
