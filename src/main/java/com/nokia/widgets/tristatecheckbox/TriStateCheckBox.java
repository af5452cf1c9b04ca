/*
 * Adds a pending state to a check box, drawn as a short bar; setPending repaints, and any fired
 * action clears the flag before the listeners run. The read-only state and the size variant live
 * in client properties.
 */
package com.nokia.widgets.tristatecheckbox;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.ComponentChecks;

/**
 * A check box with a third, pending (mixed) state, painted as a bar over the box. A user's click ends the
 * pending state; a read-only box ignores the mouse.
 */
public class TriStateCheckBox extends JCheckBox {
    private static final long serialVersionUID = 1L;

    private boolean pending;

    public void setPending(boolean pending) {
        this.pending = pending;
        repaint();
    }

    public void setReadOnly(boolean readOnly) {
        putClientProperty(ComponentChecks.READ_ONLY, readOnly);
    }

    public boolean isReadOnly() {
        return ComponentChecks.isReadOnly(this);
    }

    public void setSizeVariant(String sizeVariant) {
        putClientProperty(PTextField.SIZE_VARIANT, sizeVariant);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Dropping every mouse event keeps a read-only box from being pressed by the mouse, so its
        // selection and pending flag stay as set.
        if (!isReadOnly()) {
            super.processMouseEvent(e);
        }
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        pending = false;
        super.fireActionPerformed(event);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (pending) {
            Insets insets = getInsets();
            g.setColor(isEnabled() ? getForeground() : getBackground().darker());
            // A 7 by 2 pixel bar, 3 pixels in from the left inset, straddling the vertical middle;
            // a disabled box draws it in a darker shade of its background.
            g.fillRect(insets.left + 3, getHeight() / 2 - 1, 7, 2);
        }
    }
}
