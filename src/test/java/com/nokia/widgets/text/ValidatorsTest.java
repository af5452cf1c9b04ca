/*
 * Feeds strings through each validator, each string wrapped in a new PTextField, and checks which
 * ones throw ValidationException.
 */
package com.nokia.widgets.text;

import static org.junit.jupiter.api.Assertions.*;

import java.text.DecimalFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatorsTest
{
    /**
     * validate throws on a refused entry, so returning normally means every text passed.
     */
    static void passes(EntryListener validator, String... texts) throws Exception
    {
        for (String text : texts)
        {
            validator.validate(new PTextField(text));
        }
    }

    static void fails(EntryListener validator, String... texts)
    {
        for (String text : texts)
        {
            // The text is the assertion message, so a failure names the entry that slipped
            // through.
            assertThrows(ValidationException.class, () -> validator.validate(new PTextField(text)), text);
        }
    }

    @Test
    void rangeValidatorsPassNumbersInRangeAndRefuseTheRest() throws Exception
    {
        RangeValidator range = new RangeValidator(0, 10);
        // Empty and blank entries pass, as do a leading sign or a leading point.
        passes(range, "", "  ", "0", "+5", ".5", "10");
        fails(range, "-1", "10.5", "1e3", "abc");

        StepRangeValidator steps = new StepRangeValidator(1, 10, 2.5);
        // From 1 in steps of 2.5 the allowed values are 1, 3.5, 6 and 8.5; 2 is off the steps and
        // 11 beyond the maximum.
        passes(steps, "1", "3.5", "8.5");
        fails(steps, "2", "11", "x");
        // A step of 0 is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new StepRangeValidator(0, 10, 0));

        FormattedRangeValidator formatted = new FormattedRangeValidator(-1, 1, new DecimalFormat("0.0"));
        // The DecimalFormat parses the text, so "one" is refused and 1.5 lies above the maximum of
        // 1.
        passes(formatted, "-1", "0.25");
        fails(formatted, "1.5", "one");
    }

    @Test
    void listValidatorsPassOnlyListedValues() throws Exception
    {
        // The integer list refuses "3.0" even though its value, 3, is listed.
        passes(new IntegerListValidator(new int[] { 1, 3 }), "3", "");
        fails(new IntegerListValidator(new int[] { 1, 3 }), "2", "3.0");
        // The long list holds a value beyond the int range.
        passes(new LongListValidator(new long[] { 5000000000L }), "5000000000");
        fails(new LongListValidator(new long[] { 5000000000L }), "5");
        // Doubles compare by value, so "0.50" matches 0.5.
        passes(new DoubleListValidator(new double[] { 0.5 }), "0.5", "0.50");
        fails(new DoubleListValidator(new double[] { 0.5 }), "1", "half");

        // Values of the wrong element type end in IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new IntegerListValidator(List.of(1L)));
        assertThrows(IllegalArgumentException.class, () -> new DoubleListValidator(List.of(1)).setValues(List.of("1")));
    }
}
