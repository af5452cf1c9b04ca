/*
 * Serves as the editor of a decimal spinner. A range validator checks typed entries, and a
 * DecimalDocument built from a digit count and the bounds holds the text. Spinner changes arrive
 * in stateChanged, which first copies any changed model bounds into both the validator and the
 * document and then shows the value. Text edits reach the spinner through the superclass's
 * insertUpdate, which calls updateSpinnerValue to parse the text as a Double.
 */
package com.nokia.widgets.spinner;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.text.ColumnSizing;
import com.nokia.widgets.text.DecimalDocument;
import com.nokia.widgets.text.RangeValidator;
import com.nokia.widgets.text.StepRangeValidator;

import java.math.BigDecimal;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * Spinner text field for decimal values.
 * Texfield and spinner are kept synchronized through a DecimalDocument.
 */
public class DecimalSpinnerTextField extends SpinnerTextField{
    private RangeValidator rangeFilter;
    private DecimalDocument document;


  public DecimalSpinnerTextField(PSpinner spinner, int maxDecimalDigits, double minimum, double maximum, double stepSize) {
    this(spinner, maxDecimalDigits, minimum, maximum, stepSize, false);
  }

  public DecimalSpinnerTextField(PSpinner spinner, int maxDecimalDigits, double minimum, double maximum, double stepSize, boolean checkRangeOnly) {
    super(spinner);
      
    boolean toggle = PSpinner.suppressed != 0;
    setColumns(ColumnSizing.computeColumns(maxDecimalDigits, minimum, maximum));

    if (checkRangeOnly) {
      rangeFilter = new RangeValidator(minimum, maximum);
      if(toggle) {
        WidgetConfig.toggle=!WidgetConfig.toggle;
        rangeFilter = new StepRangeValidator(minimum, maximum, stepSize);
      }
    }
    else {
      // Without checkRangeOnly, entries are checked against both the bounds and the step size.
      rangeFilter = new StepRangeValidator(minimum, maximum, stepSize);
    }

      this.addEntryListener(rangeFilter);

    document = new DecimalDocument(maxDecimalDigits, minimum, maximum);

    // The spinner's value must be a BigDecimal or null; null leaves the document's initial content
    // as it is.
    BigDecimal value = (BigDecimal)spinner.getValue();
    if (value != null) {
      document.setDecimalValue(value);
    }

    // The listener is added after the initial value is set, so loading that value does not echo
    // back into the spinner through insertUpdate.
    document.addDocumentListener(this);
    setDocument(document);
  }



    protected int getColumnWidth() {
        // JTextField multiplies this by the column count for its preferred width; the width of one
        // '0' glyph plus a pixel sizes each column to a digit rather than to the default 'm'
        // width.
        return getFontMetrics(getFont()).charWidth('0') + 1;
    }

    //master change:  spinner -> textfield
    public void stateChanged(ChangeEvent e) {
        //Get the source of the change event...
        JSpinner spinner = (JSpinner)e.getSource();

        Object objectValue = spinner.getValue();

        SpinnerModel model = spinner.getModel();
        if ((model instanceof SpinnerNumberModel)) {
            SpinnerNumberModel snm = (SpinnerNumberModel) model;

            // Bounds must be Double or null. A null bound fails the equals test below, but the
            // instanceof check then skips it, so the old bound is kept.
            Double minimum = (Double)snm.getMinimum();
            Double maximum = (Double)snm.getMaximum();

            //update range filter if it is necessary
            if (!new Double(rangeFilter.getMinValue()).equals(minimum)){
                if ((minimum instanceof Double)) {
                    rangeFilter.setMinValue(((Double)minimum).doubleValue());
                    document.setMinValue(((Double)minimum).doubleValue());
                }
            }
            if (!new Double(rangeFilter.getMaxValue()).equals(maximum)){
                if ((maximum instanceof Double)) {
                    rangeFilter.setMaxValue(((Double)maximum).doubleValue());
                    document.setMaxValue(((Double)maximum).doubleValue());
                }
            }
        }

        //Display the new value in the text field
        if ((getDocument() instanceof DecimalDocument) && objectValue != null) {
            ((DecimalDocument)getDocument()).setDecimalValue((BigDecimal)objectValue);
            if (PSpinner.suppressed == 0) {
                return;
            }
        }
        super.stateChanged(e);
    }

    protected void updateSpinnerValue(JSpinner spinner, String text) {
        // Unparsable text throws NumberFormatException, which the superclass's insertUpdate
        // catches by setting the spinner value to null.
        spinner.setValue(new Double(text));
    }
}
