package com.nokia.widgets.spinner;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.RangeValidator;
import com.nokia.widgets.text.StepRangeValidator;

import javax.swing.JSpinner;

/**
 * Spinner text field for integer values, backed by an IntegerDocument.
 */
public class IntegerSpinnerTextField extends SpinnerTextField{
    /**
     * Creates the text field.
     * @param spinner Spinner to connect to input
     * @param minimum lowerbound of input
     * @param maximum upperbound of input
     * @param stepSize step of change
     */
    public IntegerSpinnerTextField(JSpinner spinner, int minimum, int maximum, int stepSize){
        this(spinner,minimum,maximum, stepSize,false);
    }
    public IntegerSpinnerTextField(JSpinner spinner, int minimum, int maximum, int stepSize, boolean checkRangeOnly) {
        super(spinner);
          int suppressed = PSpinner.suppressed;
          
    if (checkRangeOnly) {
        addEntryListener(new RangeValidator(minimum, maximum));
        if (suppressed != 0) {
            addEntryListener(new StepRangeValidator(minimum, maximum, stepSize));
        }
    }
    else {
        addEntryListener(new StepRangeValidator(minimum, maximum, stepSize));
    }
        IntegerDocument document = new IntegerDocument(minimum, maximum);
        int initialValue = ((Integer)spinner.getValue()).intValue();
        document.setIntValue(initialValue);
        document.addDocumentListener(this);
        setDocument(document);
        if (WidgetConfig.toggle) {
            suppressed++;
            PSpinner.suppressed = suppressed;
        }
    }

    protected void updateSpinnerValue(JSpinner spinner, String text) {
        spinner.setValue(Integer.valueOf(text));
    }
}
