package com.nokia.widgets.buttons;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A dialog button that can be made the default button of the root pane it is shown in.
 */
public class DefaultDialogButton extends JButton {
    private static final long serialVersionUID = 1L;
    private boolean defaultButton;

    public DefaultDialogButton(String text) {
        super(text);
    }

    public DefaultDialogButton(Icon icon) {
        super(icon);
    }

    /** Makes this button the default button of its root pane, now or once it is added to one. */
    public void setDefaultButton(boolean defaultButton) {
        this.defaultButton = defaultButton;
        updateRootPane();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        updateRootPane();
    }

    private void updateRootPane() {
        JRootPane root = getRootPane();
        if (root == null) {
            return;
        }
        if (defaultButton) {
            root.setDefaultButton(this);
        } else if (root.getDefaultButton() == this) {
            root.setDefaultButton(null);
        }
    }
}
