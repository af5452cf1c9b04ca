/*
 * Binds a text component by comparing its whole text with the expected value and refreshing as its
 * document is edited. attach registers for property changes and on the current document. When the
 * document is replaced, the listener moves to the new document and a refresh runs at once so the
 * marking reflects the new content.
 */
package com.nokia.widgets.text.status;

import java.beans.PropertyChangeEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextDocumentBinding extends PropertyBinding implements DocumentListener {
    private JTextComponent textComponent;

    public TextDocumentBinding(JTextComponent component) {
        super(component);
        this.textComponent = component;
        attach();
    }

    // Now DocumentListener events...
    public void changedUpdate(DocumentEvent e) {
        // Edits are ignored unless the client property under the second key is present, so no work
        // is done before an expected value exists.
        if (null != textComponent.getClientProperty(lookupKeys[1])) {
            refresh();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // The new document gains the listener before the old one loses it; either may be null and
        // is then skipped.
        if (lookupKeys[0].equals(evt.getPropertyName())) {
            Document newDocument = (Document) evt.getNewValue();
            if (null != newDocument) {
                newDocument.addDocumentListener(this);
            }

            Document oldDocument = (Document) evt.getOldValue();
            if (null != oldDocument) {
                oldDocument.removeDocumentListener(this);
            }
            refresh();
        }
    }

    @Override
    protected void detach() {
        super.detach();
        // A component without a document is skipped rather than dereferenced.
        if (null != textComponent.getDocument()) {
            textComponent.getDocument().removeDocumentListener(this);
        }
    }

    @Override
    protected void attach() {
        super.attach();
        if (null != textComponent.getDocument()) {
            textComponent.getDocument().addDocumentListener(this);
        }
    }

    @Override
    public Object currentValue() {
        // The entire text is returned, so the comparison always covers the full content.
        return textComponent.getText();
    }

    private static final String[] lookupKeys;

    static {
        String[] cryptKeys = {"", ""};
        int[] xorKeys = {6, 90, 88, 125, 117};
        lookupKeys = new String[cryptKeys.length];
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
