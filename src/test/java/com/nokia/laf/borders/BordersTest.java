/*
 * Checks the scroll pane and edge borders by reading their insets and by painting each into a 60
 * by 40 image whose untouched pixels stay black. Insets are asserted as the view, the parent and
 * client properties change. A pixel in the middle of a side tells whether that side was drawn and
 * in which colour. The look and feel is installed once on the event dispatch thread before any
 * test, and the border and focus colours are read from it.
 */
package com.nokia.laf.borders;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.toggle.ToggleEdgeBorder;
import com.nokia.widgets.util.ComponentChecks;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BordersTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /**
     * Sizes the component to the 60 by 40 area and paints only the border. TYPE_INT_RGB starts
     * zeroed, so black marks pixels the border left alone.
     */
    private static BufferedImage paint(Border border, Component c)
    {
        c.setSize(60, 40);
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        border.paintBorder(c, image.createGraphics(), 0, 0, 60, 40);
        return image;
    }

    @Test
    void scrollPaneBordersFollowTheViewAndTheParent()
    {
        JScrollPane panel = new JScrollPane(new JPanel());
        panel.setViewportBorder(null);
        // A plain panel view with no viewport border gets no insets and a list view one at the
        // bottom, while ScrollPaneBorder2 gives the list 2 on every side.
        assertEquals(new Insets(0, 0, 0, 0), new ScrollPaneBorder().getBorderInsets(panel));
        JScrollPane list = new JScrollPane(new JList<String>());
        assertEquals(new Insets(0, 0, 1, 0), new ScrollPaneBorder().getBorderInsets(list));
        assertEquals(new Insets(2, 2, 2, 2), new ScrollPaneBorder2().getBorderInsets(list));
        // The split pane constructor makes the split pane the list pane's parent, and only that
        // parent change matters. Afterwards the insets become 3, 4, 5, 4 and 0, 2, 5, 2.
        new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, list, new JPanel());
        assertEquals(new Insets(3, 4, 5, 4), new ScrollPaneBorder().getBorderInsets(list));
        assertEquals(new Insets(0, 2, 5, 2), new ScrollPaneBorder2().getBorderInsets(list));

        JTable table = new JTable(2, 2);
        JScrollPane tablePane = new JScrollPane(table);
        // A table view gets only a top inset of 1 from ScrollPaneBorder2 until DECORATED is set,
        // which gives 2 on every side.
        assertEquals(new Insets(1, 0, 0, 0), new ScrollPaneBorder2().getBorderInsets(tablePane));
        table.putClientProperty(ComponentChecks.DECORATED, Boolean.TRUE);
        assertEquals(new Insets(2, 2, 2, 2), new ScrollPaneBorder2().getBorderInsets(tablePane));
    }

    @Test
    void scrollPaneBorder2DrawsTheRoundedEdgeUnlessTheTableIsDisabled()
    {
        JScrollPane list = new JScrollPane(new JList<String>());
        BufferedImage image = paint(new ScrollPaneBorder2(), list);
        // Row 1 in the middle of the top edge carries the rounded edge in the border colour.
        assertEquals(LafColors.getBorderColor().getRGB(), image.getRGB(30, 1));

        JTable table = new JTable(2, 2);
        table.putClientProperty(ComponentChecks.DECORATED, Boolean.TRUE);
        table.setEnabled(false);
        // A decorated but disabled table leaves that pixel black, with nothing drawn there.
        assertEquals(Color.BLACK.getRGB(), paint(new ScrollPaneBorder2(), new JScrollPane(table)).getRGB(30, 1));
    }

    @Test
    void edgeBordersDrawTheirOwnSides()
    {
        JPanel panel = new JPanel();
        BufferedImage tab = paint(new TabEdgeBorder(), panel);
        // TabEdgeBorder draws the top row but not the bottom one.
        assertEquals(LafColors.getBorderColor().getRGB(), tab.getRGB(30, 0));
        assertEquals(Color.BLACK.getRGB(), tab.getRGB(30, 39));

        BufferedImage header = paint(new HeaderEdgeBorder(), panel);
        // HeaderEdgeBorder draws the right column and the bottom row, but not the left column.
        assertEquals(LafColors.getBorderColor().getRGB(), header.getRGB(59, 20));
        assertEquals(LafColors.getBorderColor().getRGB(), header.getRGB(30, 39));
        assertEquals(Color.BLACK.getRGB(), header.getRGB(0, 20));

        JToggleButton toggle = new JToggleButton();
        assertEquals(LafColors.getBorderColor().getRGB(), paint(new ToggleEdgeBorder(), toggle).getRGB(30, 0));
        toggle.setSelected(true);
        // ToggleEdgeBorder's top row switches from the border colour to the focus colour once the
        // toggle is selected. CheckBoxEdgeBorder leaves that row black on the same selected
        // toggle.
        assertEquals(NokiaLookAndFeel.getFocusColor().getRGB(), paint(new ToggleEdgeBorder(), toggle).getRGB(30, 0));
        assertEquals(Color.BLACK.getRGB(), paint(new CheckBoxEdgeBorder(), toggle).getRGB(30, 0));
    }
}
