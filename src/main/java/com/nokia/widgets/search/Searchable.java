package com.nokia.widgets.search;

/**
 * A component that a search field tells when its search starts and when it stops.
 */
public interface Searchable {

    void searchStarted(SearchEvent event);

    void searchStopped(SearchEvent event);
}
