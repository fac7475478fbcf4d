package tetris.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simple {@link JPanel} implementation that shows the level, the score, the high score and the
 * game status below the game field.
 */
class ControlPanel extends JPanel {
    private static final Color BACKGROUND_COLOR = Color.BLACK;
    private static final Color TEXT_COLOR = Color.LIGHT_GRAY;

    private final JLabel levelLabel = new JLabel();
    private final JLabel scoreLabel = new JLabel();
    private final JLabel highScoreLabel = new JLabel();
    private final JLabel statusLabel = new JLabel();

    /**
     * Constructs a panel showing level 0, score 0, high score 0 and READY.
     * <p> The size of its font and gaps can be tuned with <code>scaleFactor</code> parameter.
     *
     * @param scaleFactor for tuning the size of the text and the gaps
     */
    public ControlPanel(int scaleFactor) {
        super(new GridLayout(0, 1, 0, scaleFactor));
        setBackground(BACKGROUND_COLOR);
        int spacing = 6 * scaleFactor;
        setBorder(BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing));
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 4 * scaleFactor);
        for (JLabel label : new JLabel[]{levelLabel, scoreLabel, highScoreLabel, statusLabel}) {
            label.setForeground(TEXT_COLOR);
            label.setFont(font);
            add(label);
        }
        clear();
    }

    /**
     * @param level current level to show
     */
    public void setLevel(int level) {
        levelLabel.setText("Level: " + level);
    }

    /**
     * @param score current score to show
     */
    public void setScore(int score) {
        scoreLabel.setText("Score: " + score);
    }

    /**
     * @param highScore all-time high score to show
     */
    public void setHighScore(int highScore) {
        highScoreLabel.setText("High score: " + highScore);
    }

    /**
     * @param status current game status to show
     */
    public void setStatus(Status status) {
        statusLabel.setText(status.name());
    }

    /**
     * It shows level 0, score 0, high score 0 and READY again.
     */
    public void clear() {
        setLevel(0);
        setScore(0);
        setHighScore(0);
        setStatus(Status.READY);
    }
}
