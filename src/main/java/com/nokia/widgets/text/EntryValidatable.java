package com.nokia.widgets.text;

/**
 * A component whose entry is validated; the look and feel tells it when an entry is refused.
 */
public interface EntryValidatable
{
    void showInvalidEntry();

    void addEntryListener(EntryListener listener);

    void removeEntryListener(EntryListener listener);

    void setMandatoryEntry(boolean mandatory);

    /** Answers true where an entry is mandatory and missing. */
    boolean checkMandatoryEntry();

    /** Answers true where the component takes no entry: not editable, disabled or read-only. */
    boolean checkEditable();

    /** Validates the entry with the entry listeners and the mandatory check; an invalid entry is shown. */
    void validateEntry();
}
