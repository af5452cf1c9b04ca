/*
 * Internal frame delegate that keeps the basic behaviour but builds its title bar, the north pane,
 * from the library's own title pane class.
 */
package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * The base of the library's internal frame delegates.
 */
public class BaseInternalFrameUI extends BasicInternalFrameUI {

    public BaseInternalFrameUI(JInternalFrame frame) {
        super(frame);
    }

    protected JComponent createNorthPane(JInternalFrame frame) {
        return new NokiaInternalFrameTitlePane(frame);
    }
}
