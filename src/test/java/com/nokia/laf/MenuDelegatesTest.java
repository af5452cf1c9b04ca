/*
 * Tests the menu item delegates by installing the look and feel once on the event thread, building
 * menu items, painting them into images and checking where and in which colours they paint. paint
 * renders a component at a chosen width and its preferred height. inkColumns finds the horizontal
 * extent of every pixel that differs from the reference pixel, and the table delegate test reuses
 * it. contains looks for one exact colour. Each test wraps its Swing work in invokeAndWait, so
 * components are built and painted on the event dispatch thread.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.widgets.ToolbarPanel;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.MenuItemUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuDelegatesTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        // invokeAndWait blocks until installation has finished, so every test in the class runs
        // with the look and feel in place.
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    /**
     * The height comes from getPreferredSize, so the delegate under test decides it. A new
     * TYPE_INT_RGB image starts out black and has no alpha, so every pixel that is read back is
     * opaque.
     */
    private static BufferedImage paint(JComponent c, int width)
    {
        c.setSize(width, c.getPreferredSize().height);
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        return image;
    }

    /** The leftmost and rightmost columns painted in another colour than the top left corner. */
    static int[] inkColumns(BufferedImage image)
    {
        // Starting with first at the width and last at -1 means an image with no ink returns
        // {width, -1}. Callers check that last is at least 0 before trusting the range.
        int first = image.getWidth();
        int last = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            // The scan starts at column 2, so columns 0 and 1 never count as ink.
            for (int x = 2; x < image.getWidth(); x++) {
                // The reference is pixel (1,1), one pixel in from the corner, not (0,0).
                if (image.getRGB(x, y) != image.getRGB(1, 1)) {
                    first = Math.min(first, x);
                    last = Math.max(last, x);
                }
            }
        }
        return new int[] { first, last };
    }

    private static boolean contains(BufferedImage image, Color color)
    {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // getRGB returns opaque ARGB for an RGB image, so an exact match against an opaque
                // Color works.
                if (image.getRGB(x, y) == color.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void acceleratorColumnSitsAtTheTrailingEdge() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Both orientations run through the same checks. The item has no text, so the
            // accelerator is what paints ink.
            for (boolean leftToRight : new boolean[] { true, false }) {
                JMenuItem item = new JMenuItem();
                item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
                if (!leftToRight) {
                    item.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
                item.setUI((MenuItemUI) AcceleratorMenuItemUI.createUI(item));
                int[] ink = inkColumns(paint(item, 200));
                // Without this check an empty image would give ink[0] = 200, which would pass the
                // left-to-right test by accident.
                assertTrue(ink[1] >= 0);
                // At 200 pixels wide, 100 is the midpoint. Left to right, the whole ink range must
                // lie past 100 (for example 150..190); right to left, it must lie at or before
                // 100.
                assertEquals(leftToRight, ink[0] > 100, "accelerator at " + ink[0] + ".." + ink[1]);
                assertEquals(leftToRight, ink[1] > 100);
            }
        });
    }

    @Test
    void menuIconsAreBroughtToSixteenPixels() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // A 32x24 icon is scaled down to width 16 and keeps its aspect ratio: 24 * 16 / 32 =
            // 12.
            JMenuItem large = new JMenuItem("Large", ButtonDelegatesTest.square(Color.RED, 32, 24));
            large.setUI((MenuItemUI) AcceleratorMenuItemUI.createUI(large));
            assertEquals(16, large.getIcon().getIconWidth());
            assertEquals(12, large.getIcon().getIconHeight());

            // An 8x8 icon is not enlarged but padded to 16x16. Pixel (8,8) falls on the red image
            // and (1,1) on fully transparent padding (alpha 0).
            JMenuItem small = new JMenuItem("Small", ButtonDelegatesTest.square(Color.RED, 8, 8));
            small.setUI((MenuItemUI) AcceleratorMenuItemUI.createUI(small));
            Icon icon = small.getIcon();
            assertEquals(16, icon.getIconWidth());
            assertEquals(16, icon.getIconHeight());
            BufferedImage image = (BufferedImage) ((ImageIcon) icon).getImage();
            assertEquals(Color.RED.getRGB(), image.getRGB(8, 8));
            assertEquals(0, image.getRGB(1, 1) >>> 24);

            // The rollover icon is set after the delegate is installed. An unarmed item still
            // paints the red icon, while an armed one paints only the blue rollover icon, with no
            // red left showing.
            small.setRolloverIcon(ButtonDelegatesTest.square(Color.BLUE, 16, 16));
            assertTrue(contains(paint(small, 150), Color.RED));
            small.setArmed(true);
            image = paint(small, 150);
            assertTrue(contains(image, Color.BLUE));
            assertFalse(contains(image, Color.RED));
        });
    }

    @Test
    void topLevelMenuGetsItsBackgroundWhileOpen() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = new JMenuBar();
            bar.setBackground(Color.RED);
            JMenu menu = new JMenu("File");
            bar.add(menu);
            menu.setBackground(Color.BLUE);
            menu.setOpaque(true);
            menu.setUI((MenuItemUI) MenuItemStyleUI.createUI(menu));
            // While the top-level menu is closed, the pixel shows the bar's red even though the
            // menu is opaque with a blue background. Once the menu is selected, its own blue
            // appears.
            assertEquals(Color.RED.getRGB(), paint(menu, 60).getRGB(40, 10));
            menu.setSelected(true);
            assertEquals(Color.BLUE.getRGB(), paint(menu, 60).getRGB(40, 10));

            // in a tool-bar panel the menu is transparent
            JMenu inToolbar = new JMenu("Edit");
            new ToolbarPanel().add(inToolbar);
            inToolbar.setOpaque(true);
            inToolbar.setUI((MenuItemUI) MenuItemStyleUI.createUI(inToolbar));
            // Installing the delegate under a ToolbarPanel overrides the earlier setOpaque(true).
            assertFalse(inToolbar.isOpaque());
        });
    }

    @Test
    void menuIconWithoutADisabledIconGetsOneMadeFromTheWholeIcon() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JMenu menu = new JMenu("File");
            menu.setIcon(ButtonDelegatesTest.square(Color.RED, 16, 16));
            // The icon sits behind an 8-pixel left border. The delegate wraps the disabled icon in
            // an InsetWrapperIcon, and the test unwraps it to paint the inner icon alone.
            menu.setBorder(new EmptyBorder(0, 8, 0, 0));
            // installed straight, as setUI drops a look-and-feel disabled icon after installing
            MenuItemStyleUI.createUI(menu).installUI(menu);
            Icon disabled = ((MenuItemStyleUI.InsetWrapperIcon) menu.getDisabledIcon()).getIcon();
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            disabled.paintIcon(menu, image.getGraphics(), 0, 0);
            // Pixel (1,8) lies at the icon's left edge. A non-zero alpha there shows the disabled
            // icon covers the whole 16-pixel source, left edge included.
            assertNotEquals(0, image.getRGB(1, 8) >>> 24);
        });
    }
}
