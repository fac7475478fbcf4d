package tetris.gui;

/**
 * A single cell of the game field, as the game logic hands it to the GUI for drawing.
 */
public class Block {
    /** Column of the block, 0 being the leftmost. */
    public final int x;
    /** Row of the block, 0 being the bottom one. */
    public final int y;
    /** Palette number of the block's colour, 1 to 7. */
    public final int color;

    /**
     * Constructs a block at given position with given colour.
     *
     * @param x     column, 0 being the leftmost
     * @param y     row, 0 being the bottom one
     * @param color palette number, 1 to 7
     */
    public Block(int x, int y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }
}
