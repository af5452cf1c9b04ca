package com.nokia.widgets.progress.models;

import java.util.Observable;

/**
 * What a progress view shows: the state, the status, the value within its bounds and the display options.
 * The setters change the model silently; {@link #refresh()} (and {@link #finish()}, {@link #stopProgress()})
 * tell the observers, so that several changes reach the views together.
 * States: 0 running, 1 done (a full bar), 2 stopped (views disabled), 3 reset (an empty bar).
 */
public class ProgressModel extends Observable {

    protected int state;
    protected String status;
    protected String statusText;
    protected int minimum;
    protected int maximum = 100;
    protected int value;
    protected boolean enabled = true;
    protected boolean active = true;
    protected Object propertyValue;

    protected boolean statusShown;
    protected boolean individualShown;
    protected boolean overallShown;
    protected boolean detailShown;
    protected boolean cancelable;
    protected boolean indeterminate;
    protected boolean stringPainted;

    /** Tells the observers that the model changed. */
    public void refresh() {
        setChanged();
        notifyObservers();
    }

    /** Fills the bounds and marks the progress done. */
    public void finish() {
        value = maximum;
        state = 1;
        refresh();
    }

    public void stopProgress() {
        state = 2;
        refresh();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The value the views put on their progress bar as its client property. */
    public Object getPropertyValue() {
        return propertyValue;
    }

    /** Whether the views show the status text and an animation above the bar. */
    public boolean isStatusShown() {
        return statusShown;
    }

    public void setStatusShown(boolean statusShown) {
        this.statusShown = statusShown;
    }

    public boolean isIndividualShown() {
        return individualShown;
    }

    public void setIndividualShown(boolean individualShown) {
        this.individualShown = individualShown;
    }

    public boolean isOverallShown() {
        return overallShown;
    }

    public void setOverallShown(boolean overallShown) {
        this.overallShown = overallShown;
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    public void setDetailShown(boolean detailShown) {
        this.detailShown = detailShown;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public boolean isStringPainted() {
        return stringPainted;
    }

    public void setStringPainted(boolean stringPainted) {
        this.stringPainted = stringPainted;
    }
}
