package com.nokia.laf.text;

import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;

/**
 * The base of the carets the look and feel's text delegates create; a UI resource, so that a change of
 * delegate replaces it.
 */
public abstract class AbstractTextBehavior extends DefaultCaret implements UIResource {
    private static final long serialVersionUID = 1L;

    public static int mode;
}
