package com.nokia.laf.text.caret;

import com.nokia.laf.text.AbstractTextBehavior;

/**
 * The caret of the look and feel's text areas and text panes.
 */
public class TextCaret extends AbstractTextBehavior {
    private static final long serialVersionUID = 1L;
}
