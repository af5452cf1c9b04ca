package com.nokia.widgets.table;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * A cell editor that edits a cell's text in a text field, framed by the editor border.
 */
public class TextCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    protected Border editorBorder = new LineBorder(Color.BLACK);

    public TextCellEditor(JTextField textField) {
        super(textField);
    }
}
