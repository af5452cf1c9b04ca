package com.nokia.laf;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Repaints a slider or text component when the mouse enters or leaves it and when it gains or
 * loses the focus, so that its rollover and focus painting follow the user's input.
 */
public class InputHandler extends MouseAdapter implements FocusListener {

    public void install(JComponent component) {
        component.addMouseListener(this);
        component.addFocusListener(this);
    }

    public void uninstall(JComponent component) {
        component.removeMouseListener(this);
        component.removeFocusListener(this);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void focusGained(FocusEvent e) {
        e.getComponent().repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        e.getComponent().repaint();
    }
}
