/*
 * The listeners are registered only while enabled. The "document" property listener moves the
 * document listener onto any new document. Each insert, remove or attribute change then refreshes
 * every RefreshableDocumentListener found on that document.
 */
package com.nokia.widgets.search;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import com.nokia.widgets.text.RefreshableDocumentListener;

/**
 * Search as you type in a text component: while enabled, each change of the text asks the
 * {@link RefreshableDocumentListener}s of its document to refresh. It follows a new document.
 */
public class SearchSupport implements DocumentListener, PropertyChangeListener {

    private final JTextComponent component;
    private boolean enabled;

    public SearchSupport(JTextComponent component) {
        this.component = component;
    }

    public void setEnabled(boolean enabled) {
        // The early return stops a second setEnabled(true) from registering the listeners twice,
        // which would refresh twice per edit.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            component.getDocument().addDocumentListener(this);
            component.addPropertyChangeListener("document", this);
        } else {
            component.getDocument().removeDocumentListener(this);
            component.removePropertyChangeListener("document", this);
        }
    }

    /**
     * Moving the listener means edits to the new document trigger refreshes and edits to the old
     * one no longer do.
     */
    public void propertyChange(PropertyChangeEvent event) {
        ((Document) event.getOldValue()).removeDocumentListener(this);
        ((Document) event.getNewValue()).addDocumentListener(this);
    }

    public void insertUpdate(DocumentEvent event) {
        refresh(event.getDocument());
    }

    public void removeUpdate(DocumentEvent event) {
        refresh(event.getDocument());
    }

    public void changedUpdate(DocumentEvent event) {
        refresh(event.getDocument());
    }

    private void refresh(Document document) {
        // Only an AbstractDocument exposes getDocumentListeners, so edits to any other kind of
        // document refresh nothing.
        if (document instanceof AbstractDocument) {
            for (DocumentListener listener : ((AbstractDocument) document).getDocumentListeners()) {
                if (listener instanceof RefreshableDocumentListener) {
                    ((RefreshableDocumentListener) listener).refresh();
                }
            }
        }
    }
}
