package com.nokia.laf;

import javax.swing.plaf.UIResource;

import com.nokia.widgets.table.SortHeaderRenderer;

/**
 * The header cell renderers the table header delegate installs.
 */
public class HeaderRenderers {

    /** The default header renderer: a sort header renderer that the delegate replaces on uninstall. */
    public static class DefaultRenderer extends SortHeaderRenderer implements UIResource {
        private static final long serialVersionUID = 1L;
    }
}
