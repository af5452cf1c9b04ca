package com.nokia.laf.text;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Repaints a text component when it gains or loses the focus, so that the focus ring its delegate paints
 * over it (LafUtil.paintOverlay) comes and goes; installed on the component when made.
 */
public class TextComponentListener implements FocusListener {

    /** The prefix names the delegate's kind of component; the ring is the same for all. */
    public TextComponentListener(String propertyPrefix, JTextComponent component) {
        component.addFocusListener(this);
    }

    public void uninstall(JTextComponent component) {
        component.removeFocusListener(this);
    }

    public void focusGained(FocusEvent e) {
        e.getComponent().repaint();
    }

    public void focusLost(FocusEvent e) {
        e.getComponent().repaint();
    }
}
