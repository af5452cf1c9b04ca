/*
 * Edits a spinner's long value as text. The constructor picks a range or step-and-range validator,
 * then seeds a bounded LongDocument with the spinner's value, and updateSpinnerValue sends parsed
 * text back as a Long.
 */
package com.nokia.widgets.spinner;

import com.nokia.widgets.text.LongDocument;
import com.nokia.widgets.text.RangeValidator;
import com.nokia.widgets.text.StepRangeValidator;

import javax.swing.JSpinner;

/**
 * Spinner text field for long values, backed by a LongDocument.
 */
public class LongSpinnerTextField extends SpinnerTextField {

    public LongSpinnerTextField(JSpinner spinner, long minimum, long maximum, long stepSize, boolean checkRangeOnly) {
        super(spinner);
        if (checkRangeOnly) {
            addEntryListener(new RangeValidator(minimum, maximum));
        }
        else {
            addEntryListener(new StepRangeValidator(minimum, maximum, stepSize));
        }
        LongDocument document = new LongDocument(minimum, maximum);
        // The spinner's value must be a non-null Long here, or the cast or unboxing throws.
        document.setValue(((Long) spinner.getValue()).longValue());
        // Listening only after setValue keeps the seeding from reaching this field.
        document.addDocumentListener(this);
        setDocument(document);
    }

    protected void updateSpinnerValue(JSpinner spinner, String text) {
        spinner.setValue(Long.valueOf(text));
    }
}
