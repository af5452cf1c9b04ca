/*
 * Holds a numeric value with a minimum and maximum for a host component, and tells registered
 * ChangeListeners when any of the three changes. The constructor checks the bounds once. After
 * that, each setter swaps in the new number and fires a shared ChangeEvent only if the new number
 * differs from the old one by equals.
 */
package com.nokia.widgets.numberrangemodel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class NumberRangeModel<T extends Number> implements NumberRangeModel2<T> {
    private T min;
    private T max;
    private T value;
    
    /**
     * Created lazily on the first notification and then reused, since its source is always this
     * model.
     */
    protected transient ChangeEvent changeEvent;
    protected EventListenerList listeners;

    /**
     * Constructor for the NumberRangeModel.
     * <p/>
     * If the min is bigger than max it will throw an IllegalArgumentException.
     *
     * @param value Value to be set for host component.
     * @param min   Minimum range of the host component.
     * @param max   Maximum range of the host component.
     */
    public NumberRangeModel(T value, T min, T max) {
        changeEvent = null;
        listeners = new EventListenerList();

        // Compares as doubles so mixed number types work: min 10 and max 5 gives 5 >= 10 false and
        // throws, equal bounds pass, and a NaN bound also fails the test.
        if (!(max.doubleValue() >= min.doubleValue())) {
            throw new IllegalArgumentException(messageText);
        }

        // Setters store whatever they are given, so the ordering of min and max is checked only
        // here.
        this.value = value;
        this.min = min;
        this.max = max;
    }

    @Override
    public T getMinimum() {
        return min;
    }

    @Override
    public void setMinimum(T min) {
        Number old = this.min;
        this.min = min;

        // The equals result decides whether listeners hear of the change, so setting the same
        // value twice fires at most once.
        if (!old.equals(this.min)) {
            fireStateChanged();
        }
    }

    @Override
    public T getMaximum() {
        return max;
    }

    @Override
    public void setMaximum(T max) {
        Number old = this.max;
        this.max = max;

        if (!old.equals(this.max)) {
            fireStateChanged();
        }
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        Number old = this.value;
        this.value = value;

        if (!old.equals(this.value)) {
            fireStateChanged();
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    protected void fireStateChanged() {
        Object[] list = listeners.getListenerList();
        // Entries are stored as (class, listener) pairs, so the loop steps by two from the last
        // pair and notifies the most recently added listener first.
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) list[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    public static boolean enabled = false;
    private static final String messageText = "";
}
