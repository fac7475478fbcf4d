package tetris.gui;

/**
 * It declares methods to be notified on user actions that are relevant
 * to the game status in general (like "Start", "Pause", etc.).
 */
public interface StatusHandler {
    /**
     * It should start new game.
     */
    void startGame();

    /**
     * It should pause currently running game.
     */
    void pauseGame();

    /**
     * It should continue paused game.
     */
    void resumeGame();
}
