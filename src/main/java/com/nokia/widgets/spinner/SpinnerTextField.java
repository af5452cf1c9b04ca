package com.nokia.widgets.spinner;

import com.nokia.widgets.text.PTextField;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.NumberFormatter;

/**
 * Text field used as the editor of a spinner.
 * This abstract class prepares base for more specific filtering and editing needed for each different type of spinners:
 *  - to listen changes in the model
 *  - to notice changes in text field and update model
 */
public abstract class SpinnerTextField extends PTextField implements ChangeListener, DocumentListener {
  private static final Action noOpAction = new NoOpAction();

  public SpinnerTextField(JSpinner spinner) {
    super();

    setValidateOnFocusLost(true);

    String tooltipText = spinner.getToolTipText();
    if (tooltipText != null) {
      setToolTipText(tooltipText);
    }

    ActionMap actionMap = getActionMap();
    if (actionMap != null) {
      actionMap.put(strings[0], noOpAction);
      actionMap.put(strings[1], noOpAction);
    }
    spinner.addChangeListener(this);

    SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
    Object value = model.getValue();
    String number = value.toString();
    setText(number);

    NumberFormatter numberFormatter = new NumberFormatter(NumberFormat.getNumberInstance(spinner.getLocale()));
    try {
      String minimum = numberFormatter.valueToString(model.getMinimum());
      String maximum = numberFormatter.valueToString(model.getMaximum());
      setColumns(Math.max(minimum.length(), maximum.length()));
    } catch (ParseException pe) {
      // column count is left unchanged
    }
  }

  public void detachFromSpinner(JSpinner spinner) {
    spinner.removeChangeListener(this);
    if (getDocument() != null) {
      getDocument().removeDocumentListener(this);
    }
  }

  //------------------------------------------------------------------------

  //Listener needed for text field, because it is editor in this implementation
  public void stateChanged(ChangeEvent e) {
    //Get the source of the change event...
    JSpinner spinner = (JSpinner)e.getSource();

    //Display the new value in the text field
    Object object = spinner.getValue();
    String value = "";
    if (object != null) {
      value = object.toString();
    }
    setText(value);
  }

  //------------------------------------------------------------------------

  //Listeners reacting to change in editor
  //Needed to mirror the change into the spinner model
  public void insertUpdate(DocumentEvent e) {
    JSpinner spinner = (JSpinner)this.getParent();
    Document source = e.getDocument();
    String text;
    try {
      text = source.getText(0, source.getLength());
    } catch (BadLocationException ex) {
      text = "";
    }

    //accept empty string
    if (text.length() == 0) {
      //Update the model without triggering state change on the field
      spinner.removeChangeListener(this);
      spinner.setValue(null);
      spinner.addChangeListener(this);
      if (PSpinner.suppressed == 0) {
        return;
      }
    }
    spinner.removeChangeListener(this);
    try {
      updateSpinnerValue(spinner, text);
    } catch (NumberFormatException forbidden) {
      //Update the model without triggering state change on the field
      spinner.setValue(null);
    }

    spinner.addChangeListener(this);

  }

  protected abstract void updateSpinnerValue(JSpinner spinner, String text);

  public void removeUpdate(DocumentEvent e) {
    insertUpdate(e);
  }

  public void changedUpdate(DocumentEvent e) {
    insertUpdate(e);
  }

  /**
   * Class which describes no operation actions.
   */
  private static class NoOpAction implements Action {
    public Object getValue(String key) { return null; }
    public void putValue(String key, Object value) { }
    public void setEnabled(boolean b) { }
    public boolean isEnabled() { return false; }
    public void addPropertyChangeListener(PropertyChangeListener listener) { }
    public void removePropertyChangeListener(PropertyChangeListener listener) { }
    public void actionPerformed(ActionEvent e) { }
  }

  private static final String[] strings=loadStrings();
// Decodes the obfuscated string table.
private static String[] loadStrings(){String[]result=new String[2];String[] target = result;
    int n = 0;
    int k = -1;
    String encoded = "";
    
    while (true) {
      int current = k;
      char[] chars = encoded.toCharArray();
      int l = chars.length;
      for (int pos = 0,j = ((l == 1) ? 0 : 1); j==0 || l > pos; ++pos) {
        char[] cs = chars;
        int i = pos;
        char c = cs[i];
        char ch = switch(pos % 5) {
        case 0 -> (char) (c ^ 77);
        case 1 -> (char) (c ^ 55);
        case 2 -> (char) (c ^ 27);
        case 3 -> (char) (c ^ 78);
        default -> (char) (c ^ 6);
        };
        chars[i] = ch;
        l = l;
        j = 1;
      }
      String strip= new String(chars).intern();
      switch(current) {
        case 0:
          target[n] = strip;return target;
        default:
          target[n] = strip;
          encoded= "";
          n = 1;
          k = 0;
          break;
      }
    }
  }
}
