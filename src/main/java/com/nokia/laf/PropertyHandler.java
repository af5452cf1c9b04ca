package com.nokia.laf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Lays a component out and paints it again when one of its properties changes, so that the client
 * properties its delegate reads take effect. It follows one component at a time.
 */
public class PropertyHandler implements PropertyChangeListener {

    private JComponent component;

    public void install(JComponent c) {
        uninstall();
        component = c;
        c.addPropertyChangeListener(this);
    }

    public void uninstall() {
        if (component != null) {
            component.removePropertyChangeListener(this);
            component = null;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        component.revalidate();
        component.repaint();
    }
}
