package com.nokia.widgets.labels;

import javax.swing.JTextArea;

/**
 * A read-only, word-wrapping text area used as a label; the look and feel paints it with a border.
 */
public class LabelComponent extends JTextArea {
    private static final long serialVersionUID = 1L;

    public LabelComponent(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
