package tetris.gui;

/**
 * Enumerates possible game statuses.
 */
public enum Status {
    /** Starting game state - before the game is run the first time */
    READY,
    /** During the actual game */
    RUNNING,
    /** When the game is paused */
    PAUSED,
    /** When the game is over */
    OVER;
}
