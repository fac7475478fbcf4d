package tetris.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.swing.Box;
import javax.swing.JFrame;

/**
 * Main interface between game logic and GUI.
 */
public class GUI {
    private final JFrame frame;
    private final FieldPanel fieldPanel;
    private final ControlPanel controlPanel;
    /**
     * Null until setStatusHandler is called, so S, P and R are ignored before then.
     */
    private StatusHandler statusHandler;
    /**
     * The default handler only queues events for waitEvent(). Replacing it through
     * setActionHandler stops keys from reaching the queue, and null disables the action keys.
     */
    private ActionHandler actionHandler = new QueueActionHandler();
    /**
     * Capacity 10. offer() never blocks the key-handling thread, so while ten events are waiting,
     * further actions are dropped.
     */
    private final BlockingQueue<ActionEvent> eventQueue = new ArrayBlockingQueue<>(10);
    private final SoundPlayer soundPlayer;


    /**
     * Constructs a GUI for a Tetris game world with given dimensions.
     *
     * @param width  number of blocks per row, in the game field
     * @param height number of blocks per column, in the game field
     */
    public GUI(int width, int height) {
        // Integer division: a 96 DPI screen gives scaleFactor 4.
        this(width, height, Toolkit.getDefaultToolkit().getScreenResolution() / 24);
    }

    /**
     * Constructs a GUI for a Tetris game world with given dimensions and given scaling.
     * <p>
     * The size of its components can be tuned with <code>scaleFactor</code> parameter;
     * the default (<code>screenResolution in DPI / 24</code>) is used by the two-argument
     * constructor.
     *
     * @param width       number of blocks per row, in the game field
     * @param height      number of blocks per column, in the game field
     * @param scaleFactor Allows for tuning the size of the game elements on the screen
     */
    public GUI(int width, int height, int scaleFactor) {
        frame = new JFrame("Tetris");
        frame.setLayout(new BorderLayout(0, 0));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setBackground(Color.BLACK);
        frame.setFocusable(true);
        // Key presses arrive only while the frame itself holds focus.
        frame.addKeyListener(new KeyEventHandler());

        fieldPanel = new FieldPanel(width, height, scaleFactor);
        frame.getContentPane().add(fieldPanel, BorderLayout.CENTER);
        controlPanel = new ControlPanel(scaleFactor);
        frame.getContentPane().add(controlPanel, BorderLayout.SOUTH);
        // With scaleFactor 4 the top margin is 24 px and each side margin is 48 px. The bottom is
        // taken by the control panel.
        int spacing = 6 * scaleFactor;
        frame.getContentPane().add(Box.createVerticalStrut(spacing), BorderLayout.NORTH);
        frame.getContentPane().add(Box.createHorizontalStrut(2 * spacing), BorderLayout.WEST);
        frame.getContentPane().add(Box.createHorizontalStrut(2 * spacing), BorderLayout.EAST);

        // pack() must follow all add() calls so the size comes from the children's preferred
        // sizes. It must also precede setLocationRelativeTo(null), which centres the frame using
        // that size.
        frame.pack();
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        soundPlayer = new SoundPlayer();
    }

    /**
     * Registers the <code>handler</code> to be notified on user actions.
     *
     * @param handler to register.
     */
    public void setActionHandler(ActionHandler handler) {
        actionHandler = handler;
    }

    /**
     * Registers the <code>handler</code> to be notified on user status-change actions.
     *
     * @param handler to register.
     */
    public void setStatusHandler(StatusHandler handler) {
        statusHandler = handler;
    }

    /**
     * Lets user provide an action. It takes oldest non-taken event that happened.
     * If all events were previously taken, it waits until next one appears.
     * <p>
     * Internally, events are collected in a bounded queue.
     *
     * @return saved user action (or waits for the next one), or null if interrupted
     */
    public ActionEvent waitEvent() {
        try {
            return eventQueue.take();
        } catch (InterruptedException ex) {
            // Callers must handle null, which means the wait was interrupted, not that an action
            // occurred.
            return null;
        }
    }

    /**
     * Draws a single <code>block</code> on the screen.
     * <p>
     * Blocks outside the bounds of the game field are ignored.
     *
     * @param block to draw
     * @throws IllegalArgumentException if <code>block</code> is null
     */
    public void drawBlock(Block block) {
        if (block == null)
            throw new IllegalArgumentException();
        fieldPanel.addBlock(block);
        // Blocks accumulate on the field until clear() runs; repaint() only schedules a redraw.
        frame.repaint();
    }

    /**
     * Draws a group of blocks <code>blocks</code> on the screen.
     *
     * @param blocks to draw
     * @see GUI#drawBlock(Block)
     */
    public void drawBlocks(Block[] blocks) {
        drawBlocks(Arrays.asList(blocks));
    }

    /**
     * Draws a group of blocks <code>blocks</code> on the screen.
     *
     * @param blocks to draw
     * @see GUI#drawBlock(Block)
     */
    public void drawBlocks(Collection<Block> blocks) {
        // Every element is checked before any is added, so a null anywhere leaves the field
        // unchanged.
        for (Block block : blocks)
            if (block == null)
                throw new IllegalArgumentException();
        fieldPanel.addBlocks(blocks);
        frame.repaint();
    }

    /**
     * Sets a label in control panel with level status.
     *
     * @param level current level
     */
    public void setLevel(int level) {
        controlPanel.setLevel(level);
    }

    /**
     * Sets a label in control panel with score.
     *
     * @param score to display
     */
    public void setScore(int score) {
        controlPanel.setScore(score);
    }

    /**
     * Sets a label in control panel with all-time high-score.
     *
     * @param highScore to display
     */
    public void setHighScore(int highScore) {
        controlPanel.setHighScore(highScore);
    }

    /**
     * Displays the current game status and starts, pauses or stops the sound accordingly.
     *
     * @param status to display
     */
    public void setStatus(Status status) {
        controlPanel.setStatus(status);
        // READY has no case, so the sound keeps its current state.
        switch (status) {
            case RUNNING -> soundPlayer.start();
            case PAUSED -> soundPlayer.pause();
            case OVER -> soundPlayer.stop();
        }
    }

    /**
     * Removes all blocks, resets all statuses and scores.
     */
    public void clear() {
        fieldPanel.clear();
        controlPanel.clear();
        frame.repaint();
    }

    private class QueueActionHandler implements ActionHandler {
        @Override
        public void shiftDown() {
            eventQueue.offer(ActionEvent.SHIFT_DOWN);
        }

        @Override
        public void shiftLeft() {
            eventQueue.offer(ActionEvent.SHIFT_LEFT);
        }

        @Override
        public void shiftRight() {
            eventQueue.offer(ActionEvent.SHIFT_RIGHT);
        }

        @Override
        public void rotateLeft() {
            eventQueue.offer(ActionEvent.ROTATE_LEFT);
        }

        @Override
        public void rotateRight() {
            eventQueue.offer(ActionEvent.ROTATE_RIGHT);
        }

        @Override
        public void drop() {
            eventQueue.offer(ActionEvent.DROP);
        }
    }

    private class KeyEventHandler implements KeyListener {

        @Override
        public void keyPressed(KeyEvent event) {
            try {
                if (statusHandler != null) {
                    // A key press is checked against the status keys, the action keys and the mute
                    // key in turn, and each key matches at most one of them.
                    switch (event.getKeyCode()) {
                        case KeyEvent.VK_S -> statusHandler.startGame();
                        case KeyEvent.VK_P -> statusHandler.pauseGame();
                        case KeyEvent.VK_R -> statusHandler.resumeGame();
                    }
                }
                if (actionHandler != null) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.VK_SPACE -> actionHandler.drop();
                        case KeyEvent.VK_RIGHT -> actionHandler.shiftRight();
                        case KeyEvent.VK_LEFT -> actionHandler.shiftLeft();
                        case KeyEvent.VK_DOWN -> actionHandler.shiftDown();
                        // Up rotates counterclockwise and Shift+Up rotates clockwise.
                        case KeyEvent.VK_UP -> {
                            if (event.isShiftDown())
                                actionHandler.rotateRight();
                            else
                                actionHandler.rotateLeft();
                        }
                    }
                }
                if (event.getKeyCode() == KeyEvent.VK_M) {
                    soundPlayer.mute();
                }
            } catch (Exception ex) {
                // Handler exceptions are caught here so they never leave the key listener. Every
                // one is printed, and those whose class name contains "Collision" beep instead of
                // dumping a stack trace.
                System.err.println(ex);
                // if error object name contains "Collision" substring beep
                if (ex.getClass().getSimpleName().contains("Collision"))
                    Toolkit.getDefaultToolkit().beep();
                else
                    ex.printStackTrace();
            }
        }

        @Override
        public void keyTyped(KeyEvent event) {
        }

        @Override
        public void keyReleased(KeyEvent event) {
        }
    }

}
