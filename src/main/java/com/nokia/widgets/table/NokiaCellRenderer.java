package com.nokia.widgets.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The look and feel's table cell renderer: a label that the table delegate colours. {@link Aligned} keeps a
 * horizontal alignment of its own.
 */
public class NokiaCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public static class Aligned extends NokiaCellRenderer {
        private static final long serialVersionUID = 1L;

        public Aligned() {
        }

        public Aligned(int alignment) {
            setHorizontalAlignment(alignment);
        }
    }
}
