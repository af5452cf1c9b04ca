/*
 * Tests the look and feel's borders by painting each onto an image filled with an odd ground
 * colour and counting the pixels it changed, and checks the insets some borders answer by
 * component state. A table of getters checks that every border meant to show changes pixels.
 * Further tests cover the tool bar button border's rollover, the toggle button border's padding by
 * compact style and own margin, and the table border inside a viewport.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.widgets.util.ComponentChecks;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LafBordersTest
{
    /**
     * Any pixel a border paints in exactly this colour counts as unchanged.
     */
    private static final int GROUND = 0x010203;

    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /**
     * A 60 by 30 button with a margin of 1 on each side, made fresh for each use so no case shares
     * state.
     */
    private static JButton button()
    {
        JButton button = new JButton("x");
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setSize(60, 30);
        return button;
    }

    private static Insets insets(int top, int left, int bottom, int right)
    {
        return new Insets(top, left, bottom, right);
    }

    /** The pixels that painting the border changed. */
    private static int paint(Border border, Component c)
    {
        // The component is grown, never shrunk, to at least 60 by 30, so even a zero-sized one
        // gives the border room.
        c.setSize(Math.max(c.getWidth(), 60), Math.max(c.getHeight(), 30));
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(GROUND));
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        border.paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
        int changed = 0;
        for (int x = 0; x < image.getWidth(); x++)
        {
            for (int y = 0; y < image.getHeight(); y++)
            {
                // The mask drops the alpha byte that getRGB adds, so only colour is compared.
                changed += (image.getRGB(x, y) & 0xffffff) == GROUND ? 0 : 1;
            }
        }
        // The count is the border's footprint; zero means it left the image untouched.
        return changed;
    }

    @Test
    void eachGetterAnswersABorderThatPaints()
    {
        // A menu in a menu bar with no margin, for the menu border.
        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu("menu");
        menu.setMargin(insets(0, 0, 0, 0));
        bar.add(menu);
        JPanel parent = new JPanel();
        // The green parent gives the parent background border a colour that differs from the
        // ground.
        parent.setBackground(Color.GREEN);
        JButton child = button();
        parent.add(child);
        Object[][] cases = {
            // getter, component, whether the painting shows (hidden colours do not)
            {(Supplier<Border>) LafBorders::getDefaultBorder, button(), true},
            {(Supplier<Border>) LafBorders::getBlackOutlineBorder, button(), true},
            {(Supplier<Border>) LafBorders::getInternalFrameBorder, new JInternalFrame(), true},
            {(Supplier<Border>) LafBorders::getFocusRectBorder, button(), true},
            {(Supplier<Border>) LafBorders::getTextBorder, button(), true},
            {(Supplier<Border>) LafBorders::getToggleBorder, button(), true},
            {(Supplier<Border>) LafBorders::getProgressBarBorder, new JProgressBar(), false},
            {(Supplier<Border>) LafBorders::getButtonBorder, button(), true},
            {(Supplier<Border>) LafBorders::getRoundedFocusBorder, button(), false},
            {(Supplier<Border>) LafBorders::getLineBorder, button(), true},
            {(Supplier<Border>) LafBorders::getEmptyBorder, button(), false},
            {(Supplier<Border>) LafBorders::getHeaderBorder, button(), true},
            {(Supplier<Border>) LafBorders::getScrollBorder, button(), true},
            {(Supplier<Border>) LafBorders::getTabBorder, button(), true},
            {(Supplier<Border>) LafBorders::getNullBorder, button(), false},
            {(Supplier<Border>) LafBorders::getCheckBoxBorder, button(), false},
            {(Supplier<Border>) LafBorders::getWindowCornerBorder, new JPanel(), true},
            {(Supplier<Border>) LafBorders::getMenuBorder, menu, false},
            {(Supplier<Border>) LafBorders::getMarginOnlyBorder, button(), false},
            {(Supplier<Border>) LafBorders::getTwoToneBorder, button(), false},
            {(Supplier<Border>) LafBorders::getFooterBorder, new JPanel(), false},
            {(Supplier<Border>) LafBorders::getToolBarButtonBorder, button(), true},
            {(Supplier<Border>) LafBorders::getToggleButtonBorder, button(), true},
            {(Supplier<Border>) LafBorders::getSpacingBorder, button(), false},
            {(Supplier<Border>) LafBorders::getDoubleBevelBorder, button(), true},
            {(Supplier<Border>) LafBorders::getTableBorder, new JTable(), false},
            {(Supplier<Border>) LafBorders::getParentBackgroundBorder, child, true},
            {(Supplier<Border>) () -> LafBorders.getColorBorder(Color.RED), button(), true},
        };
        for (Object[] row : cases)
        {
            @SuppressWarnings("unchecked")
            Supplier<Border> getter = (Supplier<Border>) row[0];
            Component c = (Component) row[1];
            Border border = getter.get();
            int changed = paint(border, c);
            // Cases marked false pass whether or not pixels changed, so they only check that the
            // border paints without throwing; the border's text names the case that failed.
            assertTrue(changed > 0 || !(Boolean) row[2], border.toString());
        }
    }

    @Test
    void toolBarButtonBorderPaintsOnlyOnRolloverInAToolBar()
    {
        JButton button = button();
        // Inside a tool bar and not under the mouse, the border paints nothing; rollover makes it
        // show.
        new JToolBar().add(button);
        Border border = LafBorders.getToolBarButtonBorder();
        assertEquals(0, paint(border, button));
        button.getModel().setRollover(true);
        assertTrue(paint(border, button) > 0);
    }

    @Test
    void toggleButtonBorderPadsBySizeUnlessTheMarginIsOwn()
    {
        JButton button = new JButton("x");
        Border border = LafBorders.getToggleButtonBorder();
        // At the default size the border pads 9 on each side; under the compact style it pads 6.
        assertEquals(insets(9, 9, 9, 9), border.getBorderInsets(button));
        button.putClientProperty(ComponentChecks.COMPACT, Boolean.TRUE);
        assertEquals(insets(6, 6, 6, 6), border.getBorderInsets(button));
        assertEquals(insets(4, 6, 4, 6), LafBorders.getFocusRectBorder().getBorderInsets(button));
        button.setMargin(insets(2, 5, 2, 5));
        // An own margin of 2 and 5, still compact, gives 5 and 8: the margin plus 3 on each side.
        assertEquals(insets(5, 8, 5, 8), border.getBorderInsets(button));
    }

    @Test
    void tableBorderLeavesTablesInAViewportAlone()
    {
        JTable table = new JTable(3, 2);
        // Wrapping the table in a scroll pane puts it in a viewport, where the table border takes
        // no space and paints nothing.
        new JScrollPane(table);
        assertEquals(insets(0, 0, 0, 0), LafBorders.getTableBorder().getBorderInsets(table));
        assertEquals(0, paint(LafBorders.getTableBorder(), table));
    }
}
