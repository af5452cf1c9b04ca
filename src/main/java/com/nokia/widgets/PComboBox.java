package com.nokia.widgets;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

import com.nokia.widgets.text.PTextField;

/**
 * The library's combo box. It keeps its size variant, the horizontal alignment of its editor and whether its
 * popup is as wide as its widest item in client properties, and repaints when something it listens to changes.
 */
public class PComboBox extends JComboBox<Object> implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    /** Client property keys of the editor's horizontal alignment (an Integer) and of the popup's width packing. */
    public static final String HORIZONTAL_ALIGNMENT = "horizontalAlignment";
    public static final String PACK_POPUP_WIDTH = "packPopupWidth";

    public void setSizeVariant(String sizeVariant) {
        putClientProperty(PTextField.SIZE_VARIANT, sizeVariant);
    }

    public void setHorizontalAlignment(int alignment) {
        putClientProperty(HORIZONTAL_ALIGNMENT, alignment);
    }

    public void setPackPopupWidth(boolean pack) {
        putClientProperty(PACK_POPUP_WIDTH, pack);
    }

    /** The component of the editor, or null where there is no editor. */
    public Component getEditorField() {
        return getEditor() == null ? null : getEditor().getEditorComponent();
    }

    public void propertyChange(PropertyChangeEvent e) {
        repaint();
    }
}
