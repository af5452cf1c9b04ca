/*
 * Binds a spinner's current value: each change event from the spinner calls refresh, and
 * currentValue returns whatever the spinner's model now holds.
 */
package com.nokia.widgets.text.status;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinnerBinding extends PropertyBinding implements ChangeListener {
    private JSpinner spinner;

    public SpinnerBinding(JSpinner spinner) {
        super(spinner);
        this.spinner = spinner;
        // Called only once the field is set, since the attach override adds this listener to
        // spinner.
        attach();
    }

    @Override
    public Object currentValue() {
        return spinner.getValue();
    }

    @Override
    protected void attach() {
        super.attach();
        spinner.addChangeListener(this);
    }

    @Override
    protected void detach() {
        super.detach();
        spinner.removeChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        refresh();
    }
}
