package com.nokia.widgets.spinner;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner model of int values: a {@link PSpinner} edits it in a field that checks the range of an entry and,
 * unless the model is range only, its step. The value is null while that field is empty.
 */
public class IntegerSpinnerModel extends SpinnerNumberModel {
    private final boolean rangeOnly;
    private boolean empty;

    public IntegerSpinnerModel(int value, int minimum, int maximum, int stepSize, boolean rangeOnly) {
        super(Integer.valueOf(value), Integer.valueOf(minimum), Integer.valueOf(maximum), Integer.valueOf(stepSize));
        this.rangeOnly = rangeOnly;
    }

    public boolean isRangeOnly() {
        return rangeOnly;
    }

    @Override
    public Object getValue() {
        return empty ? null : super.getValue();
    }

    /** Takes null where the field is emptied; the arrows then go on from the last number. */
    @Override
    public void setValue(Object value) {
        boolean changed = empty != (value == null);
        empty = value == null;
        if (!empty) {
            super.setValue(value);
        }
        if (changed) {
            fireStateChanged();
        }
    }
}
