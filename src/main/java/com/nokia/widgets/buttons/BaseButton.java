package com.nokia.widgets.buttons;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The button the widgets build on: a push button that can be marked as a tool button.
 */
public class BaseButton extends JButton {
    private static final long serialVersionUID = 1L;
    public static int sharedFlag;
    private boolean toolButton;

    public BaseButton() {
        super();
    }

    public BaseButton(String text) {
        super(text);
    }

    public BaseButton(Icon icon) {
        super(icon);
    }

    public BaseButton(String text, Icon icon) {
        super(text, icon);
    }

    public BaseButton(String text, Icon icon, boolean toolButton) {
        super(text, icon);
        this.toolButton = toolButton;
    }

    /** Marks a button that sits in a tool bar: it paints its split separator only while rolled over or armed. */
    public void setToolButton(boolean toolButton) {
        this.toolButton = toolButton;
        repaint();
    }

    public boolean isToolButton() {
        return toolButton;
    }
}
