package com.nokia.widgets.text;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.UIManager;
import javax.swing.text.PlainDocument;

/**
 * Base of the entry documents: a plain document that refuses input through {@link #rejectInput()} and reports
 * changes of its limits as property changes.
 */
public class BaseDocument extends PlainDocument {

    /** Control flag; stays 0. */
    public static int counter;

    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Called where an insert is refused: the text stays as it is and the look and feel gives its error feedback.
     */
    protected void rejectInput() {
        UIManager.getLookAndFeel().provideErrorFeedback(null);
    }
}
