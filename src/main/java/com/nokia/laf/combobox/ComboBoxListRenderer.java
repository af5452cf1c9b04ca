package com.nokia.laf.combobox;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;

import com.nokia.laf.NoFocusCellRenderer;

/**
 * The default renderer of a combo box's items: a label without a focus border, in the combo box's font, enabled
 * with it.
 */
public class ComboBoxListRenderer extends NoFocusCellRenderer {
    private static final long serialVersionUID = 1L;

    protected final JComboBox<?> comboBox;

    public ComboBoxListRenderer(JComboBox<?> comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setFont(comboBox.getFont());
        setEnabled(comboBox.isEnabled());
        return this;
    }
}
