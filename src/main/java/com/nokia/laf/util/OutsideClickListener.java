package com.nokia.laf.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JPopupMenu;

/**
 * Hides a popup menu when the mouse is pressed outside it (and its submenus) or a window is deactivated; the popup adds it to the
 * toolkit for mouse and window events while it shows.
 */
public class OutsideClickListener implements AWTEventListener {

    private final JPopupMenu popup;

    public OutsideClickListener(JPopupMenu popup) {
        this.popup = popup;
    }

    public void eventDispatched(AWTEvent event) {
        if (!popup.isVisible()) {
            return;
        }
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            if (!isInside((Component) event.getSource())) {
                popup.setVisible(false);
            }
        } else if (event.getID() == WindowEvent.WINDOW_DEACTIVATED) {
            popup.setVisible(false);
        }
    }

    /** Whether the component is in the popup or in a submenu opened from it. */
    private boolean isInside(Component c) {
        while (c != null) {
            if (c == popup) {
                return true;
            }
            c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
        }
        return false;
    }
}
