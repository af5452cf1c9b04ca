package com.nokia.widgets.search;

import java.awt.Component;
import java.util.EventObject;

/**
 * Tells a {@link Searchable} of a search over the component that is its source.
 */
public class SearchEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public SearchEvent(Component source) {
        super(source);
    }
}
