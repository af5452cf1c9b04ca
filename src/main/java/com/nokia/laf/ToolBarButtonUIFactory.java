package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Creates the delegates of buttons flagged as tool-bar buttons: each gets its own {@link StyledButtonUI},
 * which paints it as a tool-bar button.
 */
public class ToolBarButtonUIFactory {

    public static ComponentUI createUI(JComponent c) {
        return new StyledButtonUI();
    }
}
