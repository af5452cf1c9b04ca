package com.nokia.laf;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

import com.nokia.laf.util.ButtonStyles;

/**
 * Button listener that applies the button's style again when its text or icon changes, since its margins
 * depend on them.
 */
public class ButtonStateListener extends BasicButtonListener {

    private final String propertyPrefix;

    public ButtonStateListener(AbstractButton b, String propertyPrefix) {
        super(b);
        this.propertyPrefix = propertyPrefix;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        String name = e.getPropertyName();
        if (AbstractButton.TEXT_CHANGED_PROPERTY.equals(name) || AbstractButton.ICON_CHANGED_PROPERTY.equals(name)) {
            ButtonStyles.applyStyle((AbstractButton) e.getSource(), propertyPrefix);
        }
    }
}
