package com.nokia.widgets.progress.models;

/**
 * The progress model of the bar views; a named property set on it is carried to their progress bar.
 */
public class PersistentProgressModel extends ProgressModel {

    /** Sets the property value and tells the observers, with the property's name. */
    public void setProperty(String name, boolean value) {
        propertyValue = Boolean.valueOf(value);
        setChanged();
        notifyObservers(name);
    }
}
