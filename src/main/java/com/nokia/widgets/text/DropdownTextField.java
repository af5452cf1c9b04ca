/*
 * Adds an optional suggestion list to the text field. setList wraps the list in a popup and
 * installs two handlers: a mouse handler that opens the popup when the pointer is released over
 * the painted arrow, and a key-driven popup controller whose updates also open it. Whether any of
 * this applies depends on hasItems, which needs a non-null list whose model has at least one
 * element. Painting, arrow hit-testing and popup display all check hasItems again, but the
 * handlers are only installed if the list had items when setList ran.
 */
package com.nokia.widgets.text;

import com.nokia.laf.LafColors;
import com.nokia.widgets.icons.PointerIcon;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

/**
 * Extends PTextField and makes it possible to assign a suggestion
 * JList and a drop down popup with the same elements to choose from.
 *
 */
public class DropdownTextField extends PTextField {

    private ListPopupHandler popupHandler = null;
    private JList suggestionList = null;
    private static final PointerIcon arrowIcon = new PointerIcon(4, 4, LafColors.getIconColor());
    private PopupMouseHandler mouseHandler;

    /**
     * Only the height comes from the popup's content; the width always follows the field, so the
     * dropdown lines up exactly under it.
     */
    protected final JPopupMenu popupMenu = new JPopupMenu() {
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            dim.width = DropdownTextField.this.getWidth();
            return dim;
        }
    };

    public DropdownTextField() {
        super();
    }

    public DropdownTextField(String string) {
        super(string);
    }

    public DropdownTextField(int i) {
        super(i);
    }

    public DropdownTextField(String string, int i) {
        super(string, i);
    }

    public DropdownTextField(Document document, String string, int i) {
        super(document, string, i);
    }


    /**
     * Handlers from an earlier list are removed first, so repeated calls don't stack listeners. On
     * the first call mouseHandler is null, and AWT ignores removing a null listener.
     */
    public void setList(JList list) {
        suggestionList = list;
        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
        if (popupHandler != null) {
            popupHandler.uninstall();
            popupHandler = null;
        }

        // New handlers are created only if the list has items right now. A null or empty list
        // leaves the field without popup support until setList is called again.
        if (hasItems()) {
            mouseHandler = new PopupMouseHandler();
            configurePopup(list);
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
            popupHandler = new ListPopupHandler(this, suggestionList, popupMenu);
            popupHandler.install();
        }

        revalidate();
        repaint();
    }

    public JList getList() {
        return suggestionList;
    }

    /**
     * Throws NullPointerException if no list has been set.
     */
    public Object getSelectedItem() {
        return suggestionList.getSelectedValue();
    }


    /**
     * Marks the field with a client property and wraps the list in a scroll pane that only scrolls
     * vertically. Both list and popup are made unfocusable so keyboard focus stays in the text
     * field.
     */
    private void configurePopup(JList list) {
        putClientProperty(popupKey, Boolean.TRUE);
        JScrollPane scrollPane = new JScrollPane(suggestionList,
                                                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollPane.setBorder(null);
        list.setFocusable(false);

        // removeAll drops the scroll pane of any previous list, so the popup only ever holds one
        // child.
        popupMenu.removeAll();
        popupMenu.add(scrollPane);
        popupMenu.setFocusable(false);
        popupMenu.setBorder(BorderFactory.createEmptyBorder());
    }

    public boolean hasItems() {
        if (suggestionList == null) {
            return false;
        }
        if (suggestionList.getModel().getSize() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Rows are capped at eight: a model of 3 items shows 3 rows, and one of 20 shows 8 and
     * scrolls. The popup is re-packed even when already open, so its height follows the model, and
     * it opens at the field's left edge just below it.
     */
    private void showPopup() {
        int size = suggestionList.getModel().getSize();
        if (size == 0) {
            popupMenu.setVisible(false);
            return; // do not show an empty popup
        }

        suggestionList.setVisibleRowCount((size < 8) ? size : 8);
        popupMenu.pack();
        if (!popupMenu.isShowing()) {
            popupMenu.show(this, 0, getHeight());
        }
    }


    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (hasItems()) {
            paintIcon(graphics, getArrowIcon(), arrowLocation(arrowIcon));
        }
    }

    /**
     * The hit zone spans 4 pixels either side of the arrow's x, with both ends excluded. For a
     * field 200 wide the arrow sits at x 175, so x 172 to 178 counts. The y coordinate is not
     * checked.
     */
    protected boolean isOverArrow(Point location) {
        if (hasItems() && isEnabled() && isEditable() && !isReadOnly()) {
            if (location.x > arrowLocation(arrowIcon).x - 4 &&
                    location.x < arrowLocation(arrowIcon).x + 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the icon 25 pixels left of the right edge and centres it vertically. For example, a
     * field 24 high and an icon 4 high give y 10.
     */
    private Point arrowLocation(Icon ic) {
        Dimension comp = getSize();
        int X_OFFSET = (int) comp.getWidth() - 25;
        int Y_OFFSET = (int) comp.getHeight() / 2 - ic.getIconHeight() / 2;

        return new Point(X_OFFSET, Y_OFFSET);
    }

    private Icon getArrowIcon() {
        return arrowIcon;
    }

    /**
     * Connects the field's showPopup to the controller's key handling. The handler it creates is
     * also stored in the inherited keyHandler field.
     */
    private class ListPopupHandler extends com.nokia.laf.util.ListPopupController {

        public ListPopupHandler(PTextField textField, JList list, JPopupMenu popupMenu) {
            super(textField, list, popupMenu);
        }

        @Override
        protected KeyAdapter createKeyHandler() {
            PopupShowAction action = new PopupShowAction();
            keyHandler = action;
            return action;
        }

        protected class PopupShowAction extends com.nokia.laf.util.ListPopupController.KeyHandler {

            protected PopupShowAction() {
                super();
            }

            @Override
            protected void updatePopup() {
                showPopup();
            }

        }
    }

    private class PopupMouseHandler extends PTextField.MouseHandler {

        /**
         * Replaces the superclass's mouseReleased without calling it. Only releases over the arrow
         * open the popup.
         */
        public void mouseReleased(MouseEvent mouseEvent) {
            if (isOverArrow(mouseEvent.getPoint())) {
                showPopup();
            }
        }

        /**
         * Switches to the hand cursor and repaints while the pointer is over the arrow.
         */
        public void mouseMoved(MouseEvent mouseEvent) {
            Point point = mouseEvent.getPoint();
            if (isOverArrow(point)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                repaint();
            }
        }

    }

    /**
     * Client property key that configurePopup sets to TRUE on the field.
     */
    private static final String popupKey = decode("");

    /**
     * XORs each character with one of five keys, chosen by its index modulo 5, and interns the
     * result so equal keys share one String instance.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
