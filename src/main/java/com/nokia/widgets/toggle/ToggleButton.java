package com.nokia.widgets.toggle;

import javax.swing.JToggleButton;
import javax.swing.plaf.ButtonUI;

/**
 * An on/off switch. Its thumb slides from one end to the other when it is clicked, or when the space key
 * is released on it; {@link ToggleButtonUI} paints and animates it.
 */
public class ToggleButton extends JToggleButton {

    @Override
    public void updateUI() {
        setUI((ButtonUI) ToggleButtonUI.createUI(this));
    }

    /** The switch shows its state in its background. */
    public boolean usesStateBackground() {
        return true;
    }
}
