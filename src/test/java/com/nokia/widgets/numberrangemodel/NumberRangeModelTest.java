/*
 * Checks a generic number range model. Setting the value, minimum or maximum to a new number tells
 * change listeners, with the model as the event source; setting the same number tells nothing;
 * bounds out of order are refused.
 */
package com.nokia.widgets.numberrangemodel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.Test;

class NumberRangeModelTest
{
    @Test
    void changesOfValueAndBoundsAreTold()
    {
        // The constructor arguments are value, minimum and maximum, as the getters confirm later.
        NumberRangeModel2<Integer> model = new NumberRangeModel<>(5, 0, 10);
        List<Object> told = new ArrayList<>();
        ChangeListener listener = e -> told.add(e.getSource());
        model.addChangeListener(listener);
        model.setValue(5);
        model.setMinimum(0);
        model.setMaximum(10);
        // Setting each current number again raises no event.
        assertTrue(told.isEmpty());
        model.setValue(7);
        model.setMinimum(1);
        model.setMaximum(20);
        assertEquals(List.of(model, model, model), told);
        assertEquals(List.of(7, 1, 20), List.of(model.getValue(), model.getMinimum(), model.getMaximum()));
        model.removeChangeListener(listener);
        // After removal the listener is no longer told, so the count stays at three.
        model.setValue(8);
        assertEquals(3, told.size());
    }

    @Test
    void refusesAMinimumAboveTheMaximum()
    {
        // A minimum of 2.0 above a maximum of 1.5 throws, while equal bounds with the value on
        // them are allowed.
        assertThrows(IllegalArgumentException.class, () -> new NumberRangeModel<>(1.0, 2.0, 1.5));
        new NumberRangeModel<>(1.0, 1.0, 1.0);
    }
}
