package tetris;

import tetris.gui.ActionEvent;
import tetris.gui.Block;
import tetris.gui.GUI;
import tetris.gui.Status;
import tetris.gui.StatusHandler;

/**
 * Opens the GUI and plays the part of the game logic, with no game rules: a round is a single
 * block that the keys move and recolour until it is dropped.
 *
 * <p> The key thread (through {@link StatusHandler}) and the event loop share the game state, so
 * every method that touches it is synchronized.
 */
public class Main implements StatusHandler {
    private static final int WIDTH = 10;
    private static final int HEIGHT = 20;
    private static final int COLORS = 7;

    private final GUI gui = new GUI(WIDTH, HEIGHT);
    private Status status = Status.READY;
    private int level;
    private int score;
    private int highScore;
    private int x;
    private int y;
    private int color;

    /**
     * Opens the window and handles the player's actions until the wait for one is interrupted.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        Main main = new Main();
        main.redraw();
        main.gui.setStatusHandler(main);
        for (ActionEvent event; (event = main.gui.waitEvent()) != null; )
            main.act(event);
    }

    @Override
    public synchronized void startGame() {
        level = 1;
        score = 0;
        x = WIDTH / 2 - 1;
        y = HEIGHT - 1;
        color = 1;
        status = Status.RUNNING;
        redraw();
    }

    @Override
    public synchronized void pauseGame() {
        if (status == Status.RUNNING) {
            status = Status.PAUSED;
            redraw();
        }
    }

    @Override
    public synchronized void resumeGame() {
        if (status == Status.PAUSED) {
            status = Status.RUNNING;
            redraw();
        }
    }

    private synchronized void act(ActionEvent event) {
        if (status != Status.RUNNING)
            return;
        switch (event) {
            case SHIFT_LEFT -> x = Math.max(x - 1, 0);
            case SHIFT_RIGHT -> x = Math.min(x + 1, WIDTH - 1);
            case SHIFT_DOWN -> y = Math.max(y - 1, 0);
            case ROTATE_LEFT -> color = (color + COLORS - 2) % COLORS + 1;
            case ROTATE_RIGHT -> color = color % COLORS + 1;
            case DROP -> {
                y = 0;
                status = Status.OVER;
            }
        }
        if (status == Status.RUNNING)
            score++;
        else
            highScore = Math.max(highScore, score);
        redraw();
    }

    private void redraw() {
        gui.clear();
        if (status != Status.READY)
            gui.drawBlock(new Block(x, y, color));
        gui.setLevel(level);
        gui.setScore(score);
        gui.setHighScore(highScore);
        gui.setStatus(status);
    }
}
