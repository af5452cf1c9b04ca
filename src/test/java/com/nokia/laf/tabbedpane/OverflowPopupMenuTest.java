/*
 * Checks OverflowPopupMenu against a tabbed pane. Clicking a row selects that tab unless it is
 * disabled. Dragging from the tabs past the list's edge scrolls it until the drag comes back, and
 * the release selects the tab under the pointer. Each test starts from a shown frame of twelve
 * tabs and an open popup, and the teardown stops scrolling, hides the popup and disposes the
 * frame. Mouse events are dispatched directly, and all state is touched on the event dispatch
 * thread.
 */
package com.nokia.laf.tabbedpane;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverflowPopupMenuTest
{
    /**
     * Shared by the setup, the tests and the teardown, and used only on the event dispatch thread.
     */
    private JFrame frame;
    private JTabbedPane tabs;
    private OverflowPopupMenu popup;

    @BeforeEach
    void showPopupOverTwelveTabs() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            tabs = new JTabbedPane();
            // The model holds tab indices 0 to 11, not titles; the renderer turns index 3 into
            // "Tab 3".
            DefaultListModel<Integer> model = new DefaultListModel<>();
            for (int i = 0; i < 12; i++) {
                tabs.addTab("Tab " + i, new JPanel());
                model.addElement(i);
            }
            frame = new JFrame();
            frame.add(tabs);
            frame.setBounds(100, 100, 300, 200);
            frame.setVisible(true);
            popup = new OverflowPopupMenu(tabs, model);
            popup.setInvoker(tabs);
            popup.setLocation(150, 150);
            // show(...) stops on the missing viewport border; the toggle shows the popup at its own size
            popup.togglePopup();
        });
    }

    @AfterEach
    void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Stops any scrolling a drag test left running before the popup is hidden and the
            // frame disposed.
            popup.stopScrolling();
            popup.setVisible(false);
            frame.dispose();
        });
    }

    @Test
    void listsTheTabsAndAClickSelectsAnEnabledOne() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Component cell = popup.list.getCellRenderer().getListCellRendererComponent(popup.list, popup.getItem(3), 3, false, false);
            assertEquals("Tab 3", ((JLabel) cell).getText());
            // Five rows fit in the popup's visible height.
            assertEquals(5, popup.list.getVisibleRect().height / popup.list.getCellBounds(0, 0).height);

            tabs.setEnabledAt(5, false);
            // Row 5's tab is disabled, so the selection stays on tab 0, yet the click still closes
            // the popup.
            click(5);
            assertEquals(0, tabs.getSelectedIndex());
            assertFalse(popup.isVisible());

            // Reopened first, since the previous click closed it.
            popup.togglePopup();
            click(2);
            assertEquals(2, tabs.getSelectedIndex());
            assertFalse(popup.isVisible());
        });
    }

    @Test
    void draggingPastTheListScrollsItAndTheReleaseSelectsTheTab() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Drags go to the tabbed pane, as when a drag starts on the tabs, at heights given in
            // list coordinates. Two pixels into row 2 highlights row 2.
            dragOverTabs(popup.list.getCellBounds(2, 2).y + 2);
            assertEquals(2, popup.getSelectedIndex());
            // Twenty pixels below the visible rows starts the scrolling, which goes on by itself
            // once the event dispatch thread is released.
            dragOverTabs(popup.list.getVisibleRect().height + 20);
        });
        // Polls for up to five seconds, reading the first visible index on the event dispatch
        // thread, until the list has scrolled past row 0.
        long end = System.currentTimeMillis() + 5000;
        int[] first = new int[1];
        while (first[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> first[0] = popup.list.getFirstVisibleIndex());
        }
        assertTrue(first[0] > 0);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle visible = popup.list.getVisibleRect();
            // Dragging back inside the visible rows stops the scrolling and highlights a row at or
            // after the first visible one.
            dragOverTabs(visible.y + 2);
            assertFalse(popup.scrolling);
            int row = popup.getSelectedIndex();
            assertTrue(row >= first[0]);
            // The release on the tabs selects the highlighted row's tab and closes the popup.
            tabs.dispatchEvent(tabsEvent(MouseEvent.MOUSE_RELEASED, visible.y + 2));
            assertEquals(row, tabs.getSelectedIndex());
            assertFalse(popup.isVisible());
        });
    }

    /**
     * Presses and releases button 1 five pixels inside the row's cell, in list coordinates.
     */
    private void click(int row)
    {
        Rectangle cell = popup.list.getCellBounds(row, row);
        popup.list.dispatchEvent(new MouseEvent(popup.list, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
        popup.list.dispatchEvent(new MouseEvent(popup.list, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
    }

    private void dragOverTabs(int listY)
    {
        tabs.dispatchEvent(tabsEvent(MouseEvent.MOUSE_DRAGGED, listY));
    }

    // a mouse event of the tabbed pane at the height listY of the list
    private MouseEvent tabsEvent(int id, int listY)
    {
        // x is fixed at 5 pixels in from the list's left edge, and the point is converted so the
        // tabbed pane's event lands on the same spot.
        Point p = SwingUtilities.convertPoint(popup.list, 5, listY, tabs);
        return new MouseEvent(tabs, id, 0, MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1);
    }
}
