package com.nokia.widgets.text;

import javax.swing.event.DocumentListener;

/**
 * A document listener that can be asked to refresh what it derives from the text, as
 * {@link com.nokia.widgets.search.SearchSupport} does while search is on.
 */
public interface RefreshableDocumentListener extends DocumentListener {

    void refresh();
}
