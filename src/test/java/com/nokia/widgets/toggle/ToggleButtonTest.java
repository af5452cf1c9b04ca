/*
 * Installs the program's look and feel, then drives a ToggleButton with mouse and key events and
 * checks its ToggleButtonUI's state, animation timer and thumb position. A click or space starts a
 * slide that ends later, so the test waits with awaitState between EDT tasks, leaving the EDT free
 * while the animation runs.
 */
package com.nokia.widgets.toggle;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.NokiaLookAndFeel;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToggleButtonTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        // Runs once before all tests, so every ToggleButton made later gets the ToggleButtonUI the
        // casts expect.
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /**
     * invokeAndWait returns nothing, so the callable runs inside a FutureTask whose get hands back
     * its result, or its exception wrapped in ExecutionException.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static void click(ToggleButton button)
    {
        // A press followed by a release with the first button at (10, 10), inside the 60 by 24
        // button, makes a click.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                                10, 10, 1, false, MouseEvent.BUTTON1));
        }
    }

    // as the focus manager hands a key to the focused switch
    private static void releaseSpace(ToggleButton button)
    {
        // Key listeners are called directly, so the button needs no focus.
        KeyEvent event = new KeyEvent(button, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' ');
        for (KeyListener listener : button.getKeyListeners()) {
            listener.keyReleased(event);
        }
    }

    private static void awaitState(ToggleButton button, int state) throws Exception
    {
        // Polls every 10 ms, reading the state on the EDT, and fails after 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (onEdt(() -> ((ToggleButtonUI) button.getUI()).getState()) != state) {
            assertTrue(System.currentTimeMillis() < end, "the animation did not end");
            Thread.sleep(10);
        }
    }

    // the track and thumb images are read under hidden keys; the thumb's slide runs
    @Test
    void clickAndSpaceKeySlideTheThumbFromOneEndToTheOther() throws Exception
    {
        ToggleButton button = onEdt(() -> {
            ToggleButton b = new ToggleButton();
            b.setSize(60, 24);
            return b;
        });
        ToggleButtonUI ui = (ToggleButtonUI) button.getUI();
        // A new button starts in STATE_ON.
        assertEquals(ToggleButtonUI.STATE_ON, ui.getState());

        SwingUtilities.invokeAndWait(() -> {
            click(button);
            // The click selects the button and starts the turning animation and its timer.
            assertEquals(ToggleButtonUI.STATE_TURNING_ON, ui.getState());
            assertTrue(ui.getAnimationTimer().isRunning());
            assertTrue(button.isSelected());
        });
        awaitState(button, ToggleButtonUI.STATE_OFF);
        SwingUtilities.invokeAndWait(() -> {
            // At the end of the slide the thumb sits at x 30 of the 60-pixel width and the timer
            // has stopped.
            assertEquals(30, ui.getThumbX());
            assertFalse(ui.getAnimationTimer().isRunning());
            // Paints the end state into an offscreen image of the button's size.
            button.paint(new BufferedImage(60, 24, BufferedImage.TYPE_INT_ARGB).getGraphics());

            // Releasing space starts the slide back, which ends in STATE_ON with the thumb at x 2.
            releaseSpace(button);
            assertEquals(ToggleButtonUI.STATE_TURNING_OFF, ui.getState());
        });
        awaitState(button, ToggleButtonUI.STATE_ON);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(2, ui.getThumbX());
            // a disabled switch stays where it is
            button.setEnabled(false);
            releaseSpace(button);
            assertEquals(ToggleButtonUI.STATE_ON, ui.getState());
        });
    }
}
