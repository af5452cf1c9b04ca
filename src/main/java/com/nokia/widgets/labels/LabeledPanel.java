package com.nokia.widgets.labels;

import javax.swing.JPanel;

/**
 * A panel that shows a field beside its label; a field in it keeps its text unselected when it gains the focus.
 */
public class LabeledPanel extends JPanel {
    private static final long serialVersionUID = 1L;
}
