package tetris.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * Simple {@link JPanel} implementation that allows to draw blocks on the game field.
 *
 * <p> It is basically just a minimalistic graphics context that provides a canvas to
 * draw blocks and, not much more.
 */
class FieldPanel extends JPanel {
    private static final Color FIELD_COLOR = Color.BLACK;
    private static final Color BORDER_COLOR = Color.GRAY;
    private static final Color[] COLOR_PALETTE = {
            Color.RED, Color.YELLOW, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.GRAY};

    private final int width;
    private final int height;
    /**
     * Indexed [x][y] with y = 0 as the bottom row. Cells stay null until clear() runs, and null
     * cells are not painted.
     */
    private final Color[][] field;
    private final int borderWidth;
    private final int blockSize;
    private final int spacing;

    /**
     * Constructs a panel of given width x height (in blocks).
     * <p> The size of the cells can be tuned with <code>scaleFactor</code> parameter.
     *
     * @param width       blocks per row
     * @param height      blocks per column
     * @param scaleFactor for tuning the size of the cells
     */
    public FieldPanel(int width, int height, int scaleFactor) {
        this.width = width;
        this.height = height;
        field = new Color[width][height];
        borderWidth = scaleFactor;
        blockSize = 5 * scaleFactor;
        // Integer division: scaleFactor 4 gives 20 px blocks with a 1 px gap, so each square is 18
        // px wide. Below 4 the gap is 0 and the squares touch.
        spacing = scaleFactor / 4;
        setPreferredSize(new Dimension(
                width * blockSize + 2 * borderWidth, height * blockSize + 2 * borderWidth));
    }

    /**
     * @param block block to draw on the field; blocks outside the field are ignored.
     */
    public void addBlock(Block block) {
        if (block.x >= 0 && block.x < width && block.y >= 0 && block.y < height) {
            // Colour 1 maps to the first palette entry and 0 maps to the second. Values wrap every
            // seven, so 8 is red again.
            int index = Math.abs(block.color - 1) % COLOR_PALETTE.length;
            field[block.x][block.y] = COLOR_PALETTE[index];
        }
    }

    /**
     * @param blocks collection of blocks to draw on the field.
     */
    public void addBlocks(Collection<Block> blocks) {
        blocks.forEach(this::addBlock);
    }

    /**
     * It removes all displayed blocks from the field.
     */
    public void clear() {
        // Cleared cells hold the field colour rather than null, so they are painted as black
        // squares.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                field[x][y] = FIELD_COLOR;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        graphics.setColor(FIELD_COLOR);
        graphics.fillRect(borderWidth, 0, width * blockSize, height * blockSize + borderWidth);
        // Gray borders are drawn on the left, right and bottom only.
        graphics.setColor(BORDER_COLOR);
        graphics.fillRect(0, 0, borderWidth, height * blockSize + 2 * borderWidth);
        graphics.fillRect(width * blockSize + borderWidth, 0, borderWidth, height * blockSize + 2 * borderWidth);
        graphics.fillRect(0, height * blockSize + borderWidth, width * blockSize + 2 * borderWidth, borderWidth);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (field[x][y] != null) {
                    graphics.setColor(field[x][y]);
                    int px = borderWidth + x * blockSize + spacing;
                    // Flips the y axis, since screen rows grow downward. With height 20, y = 0 is
                    // drawn in the lowest row, at offset 19 * blockSize.
                    int py = borderWidth + (height - y - 1) * blockSize + spacing;
                    int pw = blockSize - 2 * spacing;
                    graphics.fillRect(px, py, pw, pw);
                }
            }
        }
    }

}
