package com.nokia.widgets.spinner;

import java.math.BigDecimal;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner model of decimal values: a {@link PSpinner} edits it in a field that takes a number of decimal places and
 * checks the range of an entry and, unless the model is range only, its step. The bounds and the step are Doubles,
 * the value a BigDecimal, null while that field is empty; steps are taken in decimal arithmetic.
 */
public class DoubleSpinnerModel extends SpinnerNumberModel {
    private final int decimalPlaces;
    private final boolean rangeOnly;
    private boolean empty;

    public DoubleSpinnerModel(double value, double minimum, double maximum, double stepSize, int decimalPlaces,
            boolean rangeOnly) {
        super(value, minimum, maximum, stepSize);
        this.decimalPlaces = decimalPlaces;
        this.rangeOnly = rangeOnly;
    }

    /** The number of decimal places that the editing field takes (PSpinner hands it to the field as such). */
    public int getIntegerDigits() {
        return decimalPlaces;
    }

    public boolean isRangeOnly() {
        return rangeOnly;
    }

    @Override
    public Object getValue() {
        return empty ? null : BigDecimal.valueOf(getNumber().doubleValue());
    }

    /** Takes any number, and null where the field is emptied; the arrows then go on from the last number. */
    @Override
    public void setValue(Object value) {
        boolean changed = empty != (value == null);
        empty = value == null;
        if (!empty) {
            super.setValue(((Number) value).doubleValue());
        }
        if (changed) {
            fireStateChanged();
        }
    }

    @Override
    public Object getNextValue() {
        return step(BigDecimal.ONE);
    }

    @Override
    public Object getPreviousValue() {
        return step(BigDecimal.ONE.negate());
    }

    private Object step(BigDecimal direction) {
        BigDecimal stepSize = BigDecimal.valueOf(getStepSize().doubleValue());
        BigDecimal next = BigDecimal.valueOf(getNumber().doubleValue()).add(stepSize.multiply(direction));
        double number = next.doubleValue();
        return number < (Double) getMinimum() || number > (Double) getMaximum() ? null : next;
    }
}
