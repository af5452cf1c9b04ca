/*
 * Tests panel, label and viewport delegates on the event dispatch thread after installing the look
 * and feel once, mostly by painting into a black off-screen image and reading pixels. A plain
 * panel fills with its own background, while a panel with a panel border stays clear apart from
 * its top highlight. A viewport's opacity and fill follow its view.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.*;

import com.nokia.laf.borders.PanelBorder;
import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DelegatesTest
{
    @BeforeAll
    static void install() throws Exception
    {
        // the program's look and feel before this one is installed
        UIManager.getLookAndFeel();
        SwingUtilities.invokeAndWait(NokiaLookAndFeel::installLookAndFeel);
    }

    @Test
    void panelUiPaintsThePanelsOwnBackground() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel();
            panel.setUI((PanelUI) PanelUI.createUI(panel));
            // createUI answers one shared delegate, whatever panel it is given.
            assertSame(PanelUI.createUI(new JPanel()), panel.getUI());
            panel.setBackground(Color.RED);
            panel.setSize(40, 30);
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            panel.paint(image.getGraphics());
            assertEquals(Color.RED.getRGB(), image.getRGB(20, 15));
        });
    }

    @Test
    void panelWithAPanelBorderIsClearAndGetsItsTopHighlight() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel();
            panel.setBorder(new PanelBorder());
            panel.setUI((PanelUI) PanelUI.createUI(panel));
            assertFalse(panel.isOpaque());
            panel.setSize(60, 30);
            BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
            // update is called on the delegate directly, so only its own painting reaches the
            // image.
            panel.getUI().update(image.getGraphics(), panel);
            assertEquals(Color.WHITE.getRGB(), image.getRGB(30, 1));
            // The image starts black, so black in the middle shows the clear panel filled nothing
            // there.
            assertEquals(Color.BLACK.getRGB(), image.getRGB(30, 15));
        });
    }

    @Test
    void stackedLabelTextHasNoCharacterLeftUnfilled() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The delegate is made with no component, so creating it does not need one.
            HighlightLabelUI ui = (HighlightLabelUI) HighlightLabelUI.createUI(null);
            // the default prefix between three lines, no suffix
            assertEquals("  ", ui.buildSeparatedText(new JLabel(), 3));
        });
    }

    @Test
    void scrollViewportUiFillsTheAreaBelowTheRowsWithTheTableBackground() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(2, 2);
            table.setBackground(Color.YELLOW);
            JScrollPane scrollPane = new JScrollPane(table);
            JViewport viewport = scrollPane.getViewport();
            viewport.setUI((ScrollViewportUI) ScrollViewportUI.createUI(viewport));
            scrollPane.setColumnHeaderView(table.getTableHeader());
            JViewport header = scrollPane.getColumnHeader();
            header.setUI((ScrollViewportUI) ScrollViewportUI.createUI(header));
            assertTrue(viewport.isOpaque());
            assertFalse(header.isOpaque());

            scrollPane.setSize(200, 200);
            scrollPane.doLayout();
            BufferedImage image = new BufferedImage(viewport.getWidth(), viewport.getHeight(), BufferedImage.TYPE_INT_RGB);
            viewport.getUI().update(image.getGraphics(), viewport);
            // Two rows fill only the top of the viewport, so a pixel 5 from its bottom lies below
            // them and must show the table's yellow background.
            assertEquals(Color.YELLOW.getRGB(), image.getRGB(50, viewport.getHeight() - 5));

            viewport.setView(new JTableHeader());
            // The viewport's opacity follows its view: clear for a header, as with the column
            // header viewport.
            assertFalse(viewport.isOpaque());
        });
    }
}
