/*
 * Binds a button's selected state as a property value: each item event, whether a selection or a
 * deselection, calls refresh, and currentValue reports isSelected boxed as a Boolean.
 */
package com.nokia.widgets.text.status;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

public class ButtonBinding extends PropertyBinding implements ItemListener {
    private AbstractButton button;

    public ButtonBinding(AbstractButton button) {
        super(button);
        this.button = button;
        // Called here, after the field is set, because the attach override reads button.
        attach();
    }

    @Override
    public Object currentValue() {
        return button.isSelected();
    }

    @Override
    protected void attach() {
        super.attach();
        button.addItemListener(this);
    }

    @Override
    protected void detach() {
        super.detach();
        button.removeItemListener(this);
    }

    public void itemStateChanged(ItemEvent e) {
        refresh();
    }
}
