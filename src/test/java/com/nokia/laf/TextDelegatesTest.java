/*
 * Checks the text area, text pane and password field delegates by driving real Swing components on
 * the event dispatch thread. Each test types through key bindings, paints into images and reads
 * single pixels, or moves the focus in a shown frame. The static helpers type and pixel take the
 * place of keyboard input and screen output. BandedBackground's half-height red band shows which
 * way the background was painted. Where the read-only client property matters, it is set before
 * setUI installs the delegate.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.painters.GradientBackground;
import com.nokia.laf.text.caret.TextCaret;
import com.nokia.widgets.labels.LabelComponent;
import com.nokia.widgets.labels.LabeledPanel;
import com.nokia.widgets.util.ComponentChecks;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Test;

class TextDelegatesTest
{
    /**
     * Sends one typed character through the component's own bindings without needing keyboard
     * focus. The KEY_TYPED event becomes a KeyStroke, the input map gives the binding and the
     * action map the action, which notifyAction runs. It returns the text afterwards, so typing
     * 'a' into an empty editable component gives "a".
     */
    private static String type(JTextComponent component, char key)
    {
        // the key binding step of JComponent.processKeyBinding, which needs the focus
        KeyEvent event = new KeyEvent(component, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key);
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(event);
        Object binding = component.getInputMap().get(stroke);
        // With no binding for the stroke nothing runs, and the text comes back unchanged.
        if (binding != null) {
            SwingUtilities.notifyAction(component.getActionMap().get(binding), stroke, event, component, 0);
        }
        return component.getText();
    }

    /**
     * Paints the whole component into an RGB image of its current size and returns one pixel. The
     * component needs a non-zero size first, since BufferedImage rejects a zero width or height,
     * which is why each caller sets a size.
     */
    private static int pixel(JComponent component, int x, int y)
    {
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        component.paint(image.getGraphics());
        return image.getRGB(x, y);
    }

    /** A background that paints a red band over its base colour. */
    static class BandedBackground extends ColorUIResource implements GradientBackground
    {
        /**
         * A white base colour, so the plain fill and the band are told apart as white against red.
         */
        BandedBackground()
        {
            super(Color.WHITE);
        }

        /**
         * Fills the whole component with the base white.
         */
        public void paint(Graphics graphics, JComponent component)
        {
            graphics.setColor(this);
            graphics.fillRect(0, 0, component.getWidth(), component.getHeight());
        }

        /**
         * Paints only the top half red over the given size: with a height of 20, row 5 is red and
         * rows 10 and down are untouched.
         */
        public void paint(Graphics graphics, JComponent component, int width, int height)
        {
            graphics.setColor(Color.RED);
            graphics.fillRect(0, 0, width, height / 2);
        }
    }

    @Test
    void textAreaHasItsOwnCaretAndIgnoresTypingWhileReadOnly() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextArea area = new JTextArea();
            // createUI returns a ComponentUI, hence the cast; the caret check follows straight
            // after installation.
            area.setUI((TextUI) NokiaTextAreaUI.createUI(area));
            assertTrue(area.getCaret() instanceof TextCaret);
            assertEquals("a", type(area, 'a'));

            JTextArea readOnly = new JTextArea();
            readOnly.putClientProperty(ComponentChecks.READ_ONLY, Boolean.TRUE);
            readOnly.setUI((TextUI) NokiaTextAreaUI.createUI(readOnly));
            // Typing leaves the read-only area empty.
            assertEquals("", type(readOnly, 'a'));

            // another delegate replaces the caret
            area.setUI(new BasicTextAreaUI());
            assertFalse(area.getCaret() instanceof TextCaret);
        });
    }

    @Test
    void textAreaPaintsItsBackgroundPlainWhenDisabledOrReadOnlyOutsideAViewport() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextArea area = new JTextArea();
            area.setUI((TextUI) NokiaTextAreaUI.createUI(area));
            // Red at (20, 5) in this 40 by 20 area lies in the top half that only the band covers,
            // while white means the base colour alone.
            area.setBackground(new BandedBackground());
            area.setSize(40, 20);
            assertEquals(Color.RED.getRGB(), pixel(area, 20, 5));

            // Disabling and the read-only property each turn the band off; the area is re-enabled
            // in between so the next check sees the read-only property alone.
            area.setEnabled(false);
            assertEquals(Color.WHITE.getRGB(), pixel(area, 20, 5));
            area.setEnabled(true);
            area.putClientProperty(ComponentChecks.READ_ONLY, Boolean.TRUE);
            assertEquals(Color.WHITE.getRGB(), pixel(area, 20, 5));

            // Inside a viewport the band comes back even though the area is still read-only; only
            // the parent change matters, so the viewport is not kept.
            new JViewport().setView(area);
            assertEquals(Color.RED.getRGB(), pixel(area, 20, 5));
        });
    }

    @Test
    void labelComponentGetsTheBorderedDelegateUnlessItHasABorderOfItsOwn() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            LabelComponent label = new LabelComponent("text");
            // For a LabelComponent the factory gives the bordered delegate, with a left inset of 5
            // and the border colour at (40, 0) on the top row.
            label.setUI((TextUI) NokiaTextAreaUI.createUI(label));
            assertTrue(label.getUI() instanceof NokiaBorderedTextAreaUI);
            assertEquals(5, label.getInsets().left);
            label.setSize(80, 30);
            assertEquals(LafColors.getBorderColor().getRGB(), pixel(label, 40, 0));

            LabelComponent bordered = new LabelComponent("text");
            EmptyBorder own = new EmptyBorder(1, 1, 1, 1);
            // A border set before installation is kept as the very same instance.
            bordered.setBorder(own);
            bordered.setUI((TextUI) NokiaTextAreaUI.createUI(bordered));
            assertSame(own, bordered.getBorder());
        });
    }

    @Test
    void textPaneHasItsOwnCaretAndIgnoresTypingWhileReadOnly() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextPane pane = new JTextPane();
            pane.setUI((TextUI) NokiaTextPaneUI.createUI(pane));
            assertTrue(pane.getCaret() instanceof TextCaret);
            assertEquals("a", type(pane, 'a'));

            JTextPane readOnly = new JTextPane();
            readOnly.putClientProperty(ComponentChecks.READ_ONLY, Boolean.TRUE);
            readOnly.setUI((TextUI) NokiaTextPaneUI.createUI(readOnly));
            assertEquals("", type(readOnly, 'a'));
        });
    }

    @Test
    void passwordFieldSelectsItsTextWhenItGainsTheFocusUnlessInALabeledPanel() throws Exception
    {
        // One-element arrays let the lambdas store values that the test thread reads later.
        JPasswordField[] fields = new JPasswordField[2];
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel(new GridLayout(2, 1));
            LabeledPanel labeled = new LabeledPanel();
            for (int index = 0; index < 2; index++) {
                fields[index] = new JPasswordField("secret");
                fields[index].setUI((PasswordFieldUI) PasswordFieldUI.createUI(fields[index]));
                // Caret at 0 with no selection, so any selection seen later comes from gaining the
                // focus.
                fields[index].setCaretPosition(0);
            }
            panel.add(fields[0]);
            // The second field sits inside a LabeledPanel, the first directly in the plain panel.
            labeled.add(fields[1]);
            panel.add(labeled);
            frame[0] = new JFrame();
            frame[0].add(panel);
            frame[0].pack();
            frame[0].setVisible(true);
            fields[0].requestFocus();
        });
        try {
            // Focus arrives asynchronously, so the test polls; "secret" has six characters, so a
            // full selection runs from 0 to 6.
            waitFor(() -> fields[0].getSelectionEnd() == 6);
            assertEquals(0, fields[0].getSelectionStart());

            SwingUtilities.invokeAndWait(fields[1]::requestFocus);
            waitFor(fields[1]::isFocusOwner);
            // Inside the labeled panel the field gains the focus without selecting anything.
            SwingUtilities.invokeAndWait(() -> assertNull(fields[1].getSelectedText()));
        } finally {
            // Disposing in finally removes the frame even when an assertion fails.
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    /**
     * Polls the condition up to 100 times, 50 ms apart, about five seconds in all. It then asserts
     * once more, so a condition that never holds fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception
    {
        for (int tries = 0; tries < 100 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
