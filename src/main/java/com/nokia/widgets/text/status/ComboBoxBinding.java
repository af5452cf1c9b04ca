/*
 * Keeps a combo box's "differs from expected" marking current by running the shared refresh
 * whenever the selection, the editor's text or certain watched properties change. The constructor
 * registers this object as property, item and document listener through attach, and detach removes
 * the same registrations. When the editor is replaced, document listening moves from the old
 * editor's text component to the new one, so typing keeps triggering refresh. The compared value
 * is the typed text for an editable box with a text editor, otherwise the selected item.
 */
package com.nokia.widgets.text.status;

import com.nokia.widgets.WidgetConfig;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class ComboBoxBinding extends PropertyBinding implements ItemListener, DocumentListener {
    private JComboBox comboBox;

    /**
     * attach runs only after comboBox is assigned, because attach and findEditorText read that
     * field.
     */
    public ComboBoxBinding(JComboBox comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
        attach();
    }

    @Override
    public Object currentValue() {
        // For an editable box the uncommitted text wins, so typing "12" yields "12" even while the
        // selected item is still the earlier one.
        JTextComponent editorTextComponent = findEditorText();
        if (comboBox.isEditable() && (null != editorTextComponent)) {
            return editorTextComponent.getText();
        }
        return comboBox.getSelectedItem();
    }

    @Override
    protected void attach() {
        super.attach();
        comboBox.addItemListener(this);
        // Only an editor backed by a text component gets a document listener; with any other
        // editor, changes arrive through item events alone.
        JTextComponent editorTextComponent = findEditorText();
        if (null != editorTextComponent) {
            editorTextComponent.getDocument().addDocumentListener(this);
        }
    }

    @Override
    protected void detach() {
        super.detach();
        comboBox.removeItemListener(this);
        // The editor is looked up at detach time, which matches the one listened to because
        // propertyChange moves the listener on every editor swap.
        JTextComponent editorTextComponent = findEditorText();
        if (null != editorTextComponent) {
            editorTextComponent.getDocument().removeDocumentListener(this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean freshLoad = updating;
        super.propertyChange(evt);
        // The event for the second key carries the old and new editors; either may be null or
        // non-text, and textComponentOf then returns null so that side is skipped.
        if (lookupKeys[1].equals(evt.getPropertyName())) {
            ComboBoxEditor oldEditor = (ComboBoxEditor) evt.getOldValue();
            ComboBoxEditor newEditor = (ComboBoxEditor) evt.getNewValue();

            JTextComponent oldEditorTextComponent = textComponentOf(oldEditor);
            if (null != oldEditorTextComponent) {
                oldEditorTextComponent.getDocument().removeDocumentListener(this);
            }

            JTextComponent newEditorTextComponent = textComponentOf(newEditor);
            if (null != newEditorTextComponent) {
                newEditorTextComponent.getDocument().addDocumentListener(this);
            }
        }

        // Events for the first or third key recompute the marking against the component's current
        // state.
        if (lookupKeys[0].equals(evt.getPropertyName())
                || lookupKeys[2].equals(evt.getPropertyName())) {
            refresh();
        }

        if (WidgetConfig.toggled) {
            updating = !freshLoad;
        }
    }

    /**
     * A selection change delivers both a deselect and a select event, so refresh may run twice,
     * each time recomputing from the current value.
     */
    public void itemStateChanged(ItemEvent e) {
        refresh();
    }

    public void changedUpdate(DocumentEvent e) {
        refresh();
    }

    /**
     * Insertions and removals share changedUpdate, so every edit refreshes.
     */
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Returns null when there is no editor or its component is not a JTextComponent.
     */
    private JTextComponent textComponentOf(ComboBoxEditor editor) {
        if ((null != editor) && (editor.getEditorComponent() instanceof JTextComponent)) {
            return (JTextComponent) editor.getEditorComponent();
        }

        return null;
    }

    private JTextComponent findEditorText() {
        ComboBoxEditor editor = comboBox.getEditor();
        return textComponentOf(editor);
    }

    /**
     * Property names matched against incoming event names, built once in the static initializer.
     */
    private static final String[] lookupKeys;

    static {
        String[] cryptKeys = {"", "", ""};
        int[] xorKeys = {108, 108, 54, 127, 50};

        lookupKeys = new String[cryptKeys.length];
        // Each character is XORed with the xorKeys entry at its position modulo five, and the
        // result is interned so equal names share one instance.
        for (int i = 0; i < cryptKeys.length; i++) {
            int keyIdx = 0;
            char[] chars = cryptKeys[i].toCharArray();
            for (int j = 0, l = chars.length; j < l; j++, keyIdx++) {
                chars[j] ^= xorKeys[keyIdx % 5];
            }
            lookupKeys[i] = new String(chars).intern();
        }
    }

}
