package com.nokia.widgets.text;

/**
 * A component whose entry is validated; the look and feel tells it when an entry is refused.
 */
public interface EntryValidatable
{
    void showInvalidEntry();
}
