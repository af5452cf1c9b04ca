package com.nokia.widgets.text;

import javax.swing.text.Document;

/**
 * What an {@link EntryListener} validates: the document of a text component.
 */
public interface ValidationTarget
{
    Document getDocument();
}
