package com.nokia.widgets.numberrangemodel;

import javax.swing.event.ChangeListener;

/**
 * A bounded number whose changes are told to change listeners.
 */
public interface NumberRangeModel2<T extends Number> {

    T getMinimum();

    void setMinimum(T min);

    T getMaximum();

    void setMaximum(T max);

    T getValue();

    void setValue(T value);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
