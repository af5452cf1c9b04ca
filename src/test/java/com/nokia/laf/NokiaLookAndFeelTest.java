/*
 * Tests the global effects of installing the look and feel and its static helpers. These cover the
 * Metal theme and tooltip delays, text anti-aliasing hints, stepped transparent colours, grey
 * disabled icons, error feedback routed to entry-validating fields, focus traversal that skips
 * excluded components, and the cursor lookup. Installation happens once on the event thread, while
 * the tests that touch no Swing component tree run on the test thread.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.widgets.text.EntryListener;
import com.nokia.widgets.text.EntryValidatable;
import com.nokia.widgets.util.ComponentChecks;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NokiaLookAndFeelTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    @Test
    void installSetsTheThemeAndToolTipDelays()
    {
        // The current Metal theme is checked, so installation must replace it with a LafColors
        // instance.
        assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof LafColors);
        // ToolTipManager.sharedInstance() is shared by the whole application, so these delays
        // (5000 ms to dismiss, 500 ms initial) apply to every component.
        assertEquals(5000, ToolTipManager.sharedInstance().getDismissDelay());
        assertEquals(500, ToolTipManager.sharedInstance().getInitialDelay());
    }

    @Test
    void textHintsFollowTheAntiAliasingSetting()
    {
        // The test is skipped through a JUnit assumption whenever useDesktopHints() returns true.
        // The expected values are only asserted for the case where it is false.
        assumeNoDesktopHints();
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // The anti-aliasing setting is static. The test ends by setting it to false, which stays
        // in effect for any later test in the same JVM.
        NokiaLookAndFeel.setTextAntiAliased(true);
        NokiaLookAndFeel.applyTextHints(g);
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
        NokiaLookAndFeel.setTextAntiAliased(false);
        NokiaLookAndFeel.applyTextHints(g);
        assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
        g.dispose();
    }

    private static void assumeNoDesktopHints()
    {
        org.junit.jupiter.api.Assumptions.assumeFalse(com.nokia.widgets.util.WidgetUtil.useDesktopHints());
    }

    @Test
    void transparentColorsStepTheirOpacity()
    {
        // The arguments are a start alpha of 200, a step of -50 and a count of 3, giving alphas
        // 200, 150 and 100.
        Color[] colors = NokiaLookAndFeel.createTransparentColors(200, -50, 3);
        assertEquals(3, colors.length);
        assertEquals(200, colors[0].getAlpha());
        assertEquals(150, colors[1].getAlpha());
        assertEquals(100, colors[2].getAlpha());
    }

    @Test
    void disabledIconIsGreyOfTheSameSizeAndKeepsAlpha()
    {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
        // Pixel (0,0) is opaque red and (1,0) is blue at alpha 0x80. Pixel (2,0) stays at zero,
        // which is fully transparent.
        image.setRGB(0, 0, 0xFFFF0000);
        image.setRGB(1, 0, 0x800000FF);
        Icon disabled = new NokiaLookAndFeel().getDisabledIcon(new JButton(), new ImageIcon(image));

        assertTrue(disabled instanceof UIResource);
        assertEquals(4, disabled.getIconWidth());
        assertEquals(3, disabled.getIconHeight());
        BufferedImage painted = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = painted.createGraphics();
        // The Src composite replaces destination pixels instead of blending with them, so the
        // icon's own alpha can be read back unchanged.
        g.setComposite(java.awt.AlphaComposite.Src);
        disabled.paintIcon(null, g, 0, 0);
        g.dispose();
        // A pixel is grey when its red and green channels both equal its blue channel; the first
        // three pixels of row 0 are checked.
        for (int x = 0; x < 3; x++)
        {
            int rgb = painted.getRGB(x, 0);
            assertEquals((rgb >> 16) & 0xFF, rgb & 0xFF);
            assertEquals((rgb >> 8) & 0xFF, rgb & 0xFF);
        }
        // The alphas 0xFF, 0x80 and 0 must match the source pixels one for one.
        assertEquals(0xFF, painted.getRGB(0, 0) >>> 24);
        assertEquals(0x80, painted.getRGB(1, 0) >>> 24);
        assertEquals(0, painted.getRGB(2, 0) >>> 24);
    }

    /**
     * Counts showInvalidEntry calls, so the test can tell which fields received error feedback.
     */
    static class CheckedField extends JFormattedTextField implements EntryValidatable
    {
        int shown;

        public void showInvalidEntry()
        {
            shown++;
        }

        // the rest of the interface is not asked for here
        public void addEntryListener(EntryListener listener) {}
        public void removeEntryListener(EntryListener listener) {}
        public void setMandatoryEntry(boolean mandatory) {}
        public boolean checkMandatoryEntry() { return false; }
        public boolean checkEditable() { return false; }
        public void validateEntry() {}
    }

    @Test
    void errorFeedbackShowsTheInvalidEntry() throws Exception
    {
        // The fields are built on the test thread, and their counters are read only after
        // invokeAndWait has returned.
        CheckedField field = new CheckedField();
        CheckedField spinnerField = new CheckedField();
        SwingUtilities.invokeAndWait(() -> {
            NokiaLookAndFeel laf = new NokiaLookAndFeel();
            laf.provideErrorFeedback(field);

            JSpinner spinner = new JSpinner();
            JSpinner.DefaultEditor editor = new JSpinner.DefaultEditor(spinner);
            // removeAll drops the editor's own children, leaving spinnerField as the editor's only
            // component.
            editor.removeAll();
            editor.add(spinnerField);
            spinner.setEditor(editor);
            // Feedback on the spinner must reach the field inside its editor. A plain JTextField,
            // which is not EntryValidatable, must be accepted without touching either counter.
            laf.provideErrorFeedback(spinner);
            laf.provideErrorFeedback(new JTextField());
        });
        // One call each shows the field and the spinner's field were each shown the invalid entry
        // exactly once.
        assertEquals(1, field.shown);
        assertEquals(1, spinnerField.shown);
    }

    @Test
    void focusPolicySkipsExcludedComponents() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The policy under test is the default one from the keyboard focus manager, taken
            // after installation.
            FocusTraversalPolicy policy =
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
            JFrame frame = new JFrame();
            JButton first = new JButton();
            JButton excluded = new JButton();
            JButton last = new JButton();
            excluded.putClientProperty(ComponentChecks.EXCLUDED, Boolean.TRUE);
            frame.setLayout(new java.awt.FlowLayout());
            frame.add(first);
            frame.add(excluded);
            frame.add(last);
            frame.setFocusTraversalPolicy(policy);
            frame.pack();
            // The frame is packed and shown so the buttons become displayable, which traversal
            // needs before it will accept them.
            frame.setVisible(true);
            try
            {
                // The excluded middle button is skipped in both directions.
                assertSame(last, policy.getComponentAfter(frame, first));
                assertSame(first, policy.getComponentBefore(frame, last));
            }
            finally
            {
                // Disposing in finally closes the window even when an assertion fails.
                frame.dispose();
            }
        });
    }

    @Test
    void focusPolicyCursorsAreHandAndDefaultOnly()
    {
        // Only the hand and default cursor types are supported; any other type, such as
        // WAIT_CURSOR, throws IllegalArgumentException. The default cursor comes back as a
        // UIResource, the marker Swing uses for values that come from a look and feel.
        assertEquals(Cursor.HAND_CURSOR, FocusPolicy.getCursor(Cursor.HAND_CURSOR).getType());
        assertTrue(FocusPolicy.getCursor(Cursor.DEFAULT_CURSOR) instanceof UIResource);
        assertEquals(Cursor.DEFAULT_CURSOR, FocusPolicy.getCursor(Cursor.DEFAULT_CURSOR).getType());
        assertThrows(IllegalArgumentException.class, () -> FocusPolicy.getCursor(Cursor.WAIT_CURSOR));
    }
}
