/*
 * Checks two text views: PaddedFieldView's padding in a field's preferred size, and
 * LinkEditorKit's underlining and its repaints as the pointer enters and leaves a link. Sizes are
 * compared with the same field using its default view. Repaints are counted by swapping in a
 * RepaintManager that records each dirty region's component.
 */
package com.nokia.laf.text;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.LafColors;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import org.junit.jupiter.api.Test;

class TextViewsTest
{
    /**
     * Builds a field whose UI creates a PaddedFieldView with the arguments 4 and
     * horizontalPadding, or the default view when the padding is negative. So -1 gives the
     * baseline size.
     */
    private static Dimension preferredSize(int horizontalPadding)
    {
        JTextField field = new JTextField("text");
        field.setUI(new BasicTextFieldUI() {
            @Override
            public View create(Element element)
            {
                return horizontalPadding < 0 ? super.create(element) : new PaddedFieldView(element, 4, horizontalPadding);
            }
        });
        return field.getPreferredSize();
    }

    @Test
    void paddedFieldViewAddsItsPaddingToThePreferredSpan() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Dimension plain = preferredSize(-1);
            // A padding of 5 adds 5 on each side, 10 in all, and the 4 adds 4 to the height.
            assertEquals(new Dimension(plain.width + 10, plain.height + 4), preferredSize(5));
            // at least one pixel on each side
            assertEquals(plain.width + 2, preferredSize(0).width);
        });
    }

    @Test
    void linkEditorKitUnderlinesLinksAndRepaintsWhenTheHoveredLinkChanges() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JEditorPane pane = new JEditorPane();
            pane.setEditable(false);
            pane.setEditorKit(new LinkEditorKit());
            // The link is the only text in a 200 by 40 pane, so column 10 crosses it.
            pane.setText("<html><body><a href=\"http://localhost/\">a link</a></body></html>");
            pane.setSize(200, 40);
            BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
            pane.paint(image.getGraphics());
            int underlined = 0;
            for (int y = 0; y < 40; y++) {
                // Counting pixels of the link colour down column 10 finds the underline, exactly
                // one row thick.
                underlined += image.getRGB(10, y) == LafColors.getLinkColor().getRGB() ? 1 : 0;
            }
            assertEquals(1, underlined);

            List<JComponent> repainted = new ArrayList<>();
            // Records the component of each repaint request instead of scheduling it.
            RepaintManager.setCurrentManager(new RepaintManager() {
                @Override
                public void addDirtyRegion(JComponent component, int x, int y, int width, int height)
                {
                    repainted.add(component);
                }
            });
            try {
                // Offset 2 lies inside the link text, so this is the link's character element.
                Element link = ((HTMLDocument) pane.getDocument()).getCharacterElement(2);
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, null, "", link));
                // A second ENTERED for the same link adds no repaint; only a change of hovered
                // link counts.
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, null, "", link));
                assertEquals(List.of(pane), repainted);
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.EXITED, null, "", link));
                // EXITED changes the hovered link again and adds a second repaint.
                assertEquals(List.of(pane, pane), repainted);
            } finally {
                // Resetting in finally keeps the recording manager from reaching later code.
                RepaintManager.setCurrentManager(null);
            }
        });
    }
}
