/*
 * Checks that PSpinner gives each model type its own text-field editor (integer, long or decimal)
 * and that stepping stays within the model's bounds. It also checks that a model can hold no value
 * and still step from 5, and that entry listeners and the mandatory-entry flag set on the spinner
 * reach the editor. Swing work runs on the event thread through invokeAndWait, which rethrows a
 * failed assertion from the lambda wrapped in an exception, so the test still fails.
 */
package com.nokia.widgets.spinner;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.nokia.widgets.text.EntryListener;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.ValidationTarget;

import org.junit.jupiter.api.Test;

class PSpinnerTest
{
    // the editors' documents refuse every insert on hidden strings: the editors stay empty
    @Test
    void eachModelIsEditedInItsFieldAndSteppedWithinItsBounds() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // From 5 with step 5 and maximum 10, one step lands exactly on 10. A further step
            // would pass the maximum, so getNextValue is then expected to give null rather than a
            // clamped value.
            PSpinner integers = new PSpinner(new IntegerSpinnerModel(5, 0, 10, 5, false));
            assertTrue(integers.getEditor() instanceof IntegerSpinnerTextField);
            integers.setValue(integers.getNextValue());
            assertEquals(10, integers.getValue());
            assertNull(integers.getNextValue());

            PSpinner longs = new PSpinner(new LongSpinnerModel(5L, 0L, 10L, 1L, true));
            assertTrue(longs.getEditor() instanceof LongSpinnerTextField);
            // The previous value of 5 with step 1 is 4, and it is expected to stay a Long (4L)
            // rather than become an Integer.
            longs.setValue(longs.getPreviousValue());
            assertEquals(4L, longs.getValue());

            // The editor's width is expected to fit the minimum -1 written with the model's two
            // decimals: "-1.00", five columns.
            PSpinner decimals = new PSpinner(new DoubleSpinnerModel(0.2, -1, 1, 0.1, 2, false));
            assertTrue(decimals.getEditor() instanceof DecimalSpinnerTextField);
            assertEquals("-1.00".length(), ((PTextField) decimals.getEditor()).getColumns());
            // BigDecimal.equals also compares scale, so 0.2 plus 0.1 must come back as exactly 0.3
            // with scale 1, with no binary rounding residue from adding doubles.
            decimals.setValue(decimals.getNextValue());
            assertEquals(new BigDecimal("0.3"), decimals.getValue());
            // A value with more decimals than the model's two is expected to be kept as 0.125, not
            // rounded to 0.13.
            decimals.setValue(0.125);
            assertEquals(new BigDecimal("0.125"), decimals.getValue());
        });
    }

    @Test
    void anEmptiedEditorLeavesTheModelWithoutValue()
    {
        // The listener records the model value at each change event, so the list shows the order
        // of values the listeners saw: first null, then 5.
        IntegerSpinnerModel model = new IntegerSpinnerModel(5, 0, 10, 1, false);
        List<Object> values = new ArrayList<>();
        model.addChangeListener(e -> values.add(model.getValue()));
        model.setValue(null);
        model.setValue(5);
        assertEquals(java.util.Arrays.asList(null, 5), values);
        // With the value cleared again, the next value is still expected to be 6, that is 5 plus
        // the step 1.
        model.setValue(null);
        assertEquals(6, model.getNextValue());
    }

    @Test
    void entryListenersAndMandatoryEntryReachTheEditor() throws Exception
    {
        // The list is filled on the event thread, and invokeAndWait returns only after the lambda,
        // including its assertion, has run.
        List<ValidationTarget> validated = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            PSpinner spinner = new PSpinner(new IntegerSpinnerModel(5, 0, 10, 1, false));
            PTextField editor = (PTextField) spinner.getEditor();
            EntryListener listener = validated::add;
            spinner.addEntryListener(listener);
            // The first validation reaches the listener with the editor as target. After removal,
            // the second validation adds nothing, so exactly one entry is expected.
            spinner.validateEntry();
            spinner.removeEntryListener(listener);
            spinner.validateEntry();
            assertEquals(List.of(editor), validated);

            // The flag set on the spinner is expected to be what the editor's checkMandatoryEntry
            // reports, and turning it off must clear it there too.
            spinner.setMandatoryEntry(true);
            assertTrue(editor.checkMandatoryEntry());
            spinner.setMandatoryEntry(false);
            assertFalse(editor.checkMandatoryEntry());
        });
    }
}
