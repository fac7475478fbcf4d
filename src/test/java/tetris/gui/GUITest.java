/*
 * Tests build a 10 x 20 GUI at scale 4 and read it back from the first displayable frame. They
 * find its panels among the content pane's children, paint the field panel into an image to sample
 * cell centres, and read the control panel's label texts. Keys are fed by calling the frame's key
 * listeners directly on the test thread. Each test gets its own standard error buffer and disposes
 * every frame afterwards, so no window or output carries into the next test.
 */
package tetris.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tetris.Main;

class GUITest {
    /**
     * Kept so that disposeFrames can put the real standard error back after each test.
     */
    private static final PrintStream STDERR = System.err;
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @BeforeEach
    void captureErr() {
        // JUnit makes a new test instance per test, so err holds only what the current test's GUI
        // prints.
        System.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void disposeFrames() {
        System.setErr(STDERR);
        // Disposed frames are no longer displayable, so frame() in the next test finds only the
        // window it opened.
        for (Frame frame : Frame.getFrames())
            frame.dispose();
    }

    private static JFrame frame() {
        // Null while no window is open yet, which the await in mainPlaysARoundWithOneBlock relies
        // on.
        return (JFrame) Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).findFirst().orElse(null);
    }

    private static <T> T part(Class<T> type) {
        // Throws NoSuchElementException when no direct child of the content pane has the given
        // type.
        return Arrays.stream(frame().getContentPane().getComponents())
                .filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** The field panel painted over white, so that what it leaves unpainted shows. */
    private static BufferedImage painted() {
        FieldPanel panel = part(FieldPanel.class);
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Anything the panel leaves unpainted stays white in the image.
        panel.paint(graphics);
        return image;
    }

    /** The colour painted in the middle of cell (x, y) of a 10 x 20 field. */
    private static Color cell(int x, int y) {
        // The width is 52 units of scale, a one-unit border on each side plus ten cells of five
        // units, so 208 / 52 gives 4. Rows are counted from the top here, hence 19 - y. For
        // cell(0, 0) the sampled point is (4 + 0 + 8, 4 + 380 + 8) = (12, 392).
        int scale = part(FieldPanel.class).getWidth() / 52;
        return new Color(painted().getRGB(scale + 5 * scale * x + 2 * scale, scale + 5 * scale * (19 - y) + 2 * scale));
    }

    private static List<String> labels() {
        // Texts come in the panel's order: level, score, high score, status.
        return Arrays.stream(part(ControlPanel.class).getComponents()).map(label -> ((JLabel) label).getText()).toList();
    }

    private static void pressWithModifiers(int keyCode, int modifiers) {
        JFrame frame = frame();
        for (KeyListener listener : frame.getKeyListeners())
            listener.keyPressed(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private static void press(int... keyCodes) {
        for (int keyCode : keyCodes)
            pressWithModifiers(keyCode, 0);
    }

    /** The next event, or null when none comes within 300 ms and the wait is interrupted. */
    private static ActionEvent nextEvent(GUI gui) throws InterruptedException {
        Thread waiter = Thread.currentThread();
        Thread interrupter = new Thread(() -> {
            try {
                Thread.sleep(300);
                waiter.interrupt();
            } catch (InterruptedException ignored) {
            }
        });
        interrupter.start();
        ActionEvent event = gui.waitEvent();
        // Stopping and joining the interrupter keeps it from interrupting a later wait.
        interrupter.interrupt();
        interrupter.join();
        // Clears an interrupt that arrived after waitEvent had already returned an event.
        Thread.interrupted();
        return event;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, giving about five seconds before the final
        // assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void drawsBlocksOnTheField() {
        GUI gui = new GUI(10, 20, 4);
        assertEquals("Tetris", frame().getTitle());
        // 208 = 52 * 4 and 408 = (2 + 20 * 5) * 4.
        assertEquals(208, part(FieldPanel.class).getWidth());
        assertEquals(408, part(FieldPanel.class).getHeight());
        assertEquals(Color.BLACK, new Color(painted().getRGB(100, 402)), "row above the bottom wall");

        gui.drawBlock(new Block(0, 0, 1));
        assertEquals(Color.RED, cell(0, 0));
        // The test expects blocks outside the 10 x 20 field to be skipped without an exception,
        // and earlier blocks to stay, since drawBlocks does not clear.
        gui.drawBlocks(new Block[]{new Block(9, 19, 3), new Block(10, 0, 2), new Block(0, -1, 2)});
        assertEquals(Color.MAGENTA, cell(9, 19));
        assertEquals(Color.RED, cell(0, 0));
        assertEquals(Color.BLACK, cell(9, 0));
        gui.clear();
        gui.drawBlocks(List.of(new Block(9, 19, 3)));
        assertEquals(Color.MAGENTA, cell(9, 19));

        assertThrows(IllegalArgumentException.class, () -> gui.drawBlock(null));
        // The test expects a null anywhere in the list to throw before any block is drawn, so cell
        // (1, 1) stays black.
        assertThrows(IllegalArgumentException.class, () -> gui.drawBlocks(Arrays.asList(new Block(1, 1, 1), null)));
        assertEquals(Color.BLACK, cell(1, 1));
        gui.clear();
        assertEquals(Color.BLACK, cell(9, 19));
        assertEquals(Color.BLACK, cell(0, 0));
    }

    @Test
    void showsLevelScoreHighScoreAndStatus() {
        GUI gui = new GUI(10, 20, 4);
        assertEquals(List.of("Level: 0", "Score: 0", "High score: 0", "READY"), labels());
        gui.setLevel(3);
        gui.setScore(120);
        gui.setHighScore(500);
        gui.setStatus(Status.PAUSED);
        assertEquals(List.of("Level: 3", "Score: 120", "High score: 500", "PAUSED"), labels());
        gui.clear();
        assertEquals(List.of("Level: 0", "Score: 0", "High score: 0", "READY"), labels());
    }

    @Test
    void playsMusicByStatusAndMutesOnM() throws InterruptedException {
        // Taking the default mixer's lines first lets the one line the GUI opens be found as the
        // new one.
        Set<Line> before = Set.of(AudioSystem.getMixer(null).getSourceLines());
        GUI gui = new GUI(10, 20, 4);
        Clip clip = (Clip) Arrays.stream(AudioSystem.getMixer(null).getSourceLines())
                .filter(line -> !before.contains(line)).findFirst().orElseThrow();

        gui.setStatus(Status.RUNNING);
        // The frame position only grows while the clip plays, so this waits for playback to be
        // well under way.
        await(() -> clip.getLongFramePosition() > 100_000_000);
        gui.setStatus(Status.PAUSED);
        await(() -> !clip.isRunning());
        long position = clip.getLongFramePosition();
        assertTrue(position > 100_000_000);
        gui.setStatus(Status.RUNNING);
        // Resuming continues from the paused position rather than from the start.
        assertTrue(clip.getLongFramePosition() >= position);
        await(clip::isRunning);
        // READY alone leaves running music playing, while OVER stops and rewinds it.
        gui.setStatus(Status.READY);
        assertTrue(clip.isRunning());
        gui.setStatus(Status.OVER);
        await(() -> !clip.isRunning());
        // The null device plays so fast that a write under way as the clip stops may still add
        // one buffer after the rewind.
        assertTrue(clip.getLongFramePosition() <= clip.getFrameLength());
        // After OVER, READY does not start the music again.
        gui.setStatus(Status.READY);
        assertFalse(clip.isRunning());

        BooleanControl mute = (BooleanControl) clip.getControl(BooleanControl.Type.MUTE);
        // M flips the clip's MUTE control each time it is pressed.
        press(KeyEvent.VK_M);
        assertTrue(mute.getValue());
        press(KeyEvent.VK_M);
        assertFalse(mute.getValue());
    }

    @Test
    void queuesActionKeysForWaitEvent() throws InterruptedException {
        GUI gui = new GUI(10, 20, 4);
        // With no action handler, LEFT, RIGHT, DOWN, SPACE, UP and Shift+UP queue the six actions
        // in that order.
        press(KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_SPACE, KeyEvent.VK_UP);
        pressWithModifiers(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK);
        for (ActionEvent expected : List.of(ActionEvent.SHIFT_LEFT, ActionEvent.SHIFT_RIGHT, ActionEvent.SHIFT_DOWN,
                ActionEvent.DROP, ActionEvent.ROTATE_LEFT, ActionEvent.ROTATE_RIGHT))
            assertEquals(expected, gui.waitEvent());

        // After ten queued presses, the test expects the eleventh, RIGHT, to be lost, so only ten
        // SHIFT_LEFT events come back.
        for (int i = 0; i < 10; i++)
            press(KeyEvent.VK_LEFT);
        press(KeyEvent.VK_RIGHT);
        for (int i = 0; i < 10; i++)
            assertEquals(ActionEvent.SHIFT_LEFT, gui.waitEvent());
        assertNull(nextEvent(gui));
    }

    @Test
    void callsTheCallersActionHandler() throws InterruptedException {
        GUI gui = new GUI(10, 20, 4);
        // A checked exception of its own so that its name can be looked for in err.
        class CollisionException extends Exception {
        }
        List<String> calls = new ArrayList<>();
        gui.setActionHandler(new ActionHandler() {
            public void shiftDown() {
                calls.add("down");
            }

            public void shiftLeft() throws Exception {
                throw new CollisionException();
            }

            public void shiftRight() {
                throw new IllegalStateException();
            }

            public void rotateLeft() {
                calls.add("left");
            }

            public void rotateRight() {
                calls.add("right");
            }

            public void drop() {
                calls.add("drop");
            }
        });
        // With a handler set, each key calls it at once in press order and nothing is queued.
        press(KeyEvent.VK_DOWN, KeyEvent.VK_SPACE, KeyEvent.VK_UP);
        pressWithModifiers(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK);
        assertEquals(List.of("down", "drop", "left", "right"), calls);
        assertNull(nextEvent(gui));

        press(KeyEvent.VK_LEFT);
        assertTrue(err.toString().contains("CollisionException"));
        // A checked exception from the handler is reported by its name only, with no stack frames.
        assertFalse(err.toString().contains("\tat "));
        press(KeyEvent.VK_RIGHT);
        assertTrue(err.toString().contains("IllegalStateException"));
        // An unchecked one is reported with its stack trace.
        assertTrue(err.toString().contains("\tat "));

        err.reset();
        // The test expects these presses, once the handler is removed, to print nothing and queue
        // no event.
        gui.setActionHandler(null);
        press(KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_SPACE, KeyEvent.VK_UP);
        assertEquals("", err.toString());
        assertNull(nextEvent(gui));
    }

    @Test
    void passesStatusKeysToTheStatusHandler() {
        GUI gui = new GUI(10, 20, 4);
        // With no status handler, S, P and R do nothing and print nothing.
        press(KeyEvent.VK_S, KeyEvent.VK_P, KeyEvent.VK_R);
        assertEquals("", err.toString());

        List<String> calls = new ArrayList<>();
        gui.setStatusHandler(new StatusHandler() {
            public void startGame() {
                calls.add("start");
            }

            public void pauseGame() {
                calls.add("pause");
            }

            public void resumeGame() {
                calls.add("resume");
            }
        });
        press(KeyEvent.VK_S, KeyEvent.VK_P, KeyEvent.VK_R);
        assertEquals(List.of("start", "pause", "resume"), calls);
    }

    @Test
    void mainPlaysARoundWithOneBlock() throws InterruptedException {
        // Main.main loops on waitEvent, so it runs on its own thread and is ended by the interrupt
        // at the end of the test.
        Thread game = new Thread(() -> Main.main(new String[0]));
        game.start();
        await(() -> frame() != null && labels().contains("READY"));

        press(KeyEvent.VK_S);
        // startGame runs synchronously from the key, placing a red block (colour 1) at column 10 /
        // 2 - 1 = 4 in the top row 19.
        assertEquals(Color.RED, cell(4, 19));
        assertTrue(labels().contains("RUNNING"));
        press(KeyEvent.VK_RIGHT);
        // RIGHT goes through the event queue to the game thread, so the move has to be awaited.
        await(() -> cell(5, 19).equals(Color.RED));
        press(KeyEvent.VK_SPACE);
        await(() -> labels().contains("OVER"));
        // DROP sets the row to 0 and ends the round. The one move made while RUNNING gives score
        // 1, which becomes the high score.
        assertEquals(Color.RED, cell(5, 0));
        assertTrue(labels().contains("High score: 1"));

        game.interrupt();
        game.join();
    }
}
