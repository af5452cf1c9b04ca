/*
 * Extends JSpinner so its editor can be a validating text field. createEditor builds a decimal,
 * integer or long text field for the matching model types and otherwise keeps JSpinner's own
 * editor. The EntryValidatable methods forward listeners, the mandatory flag and validation to
 * whichever editor is validatable. setTextFieldToEditor swaps a caller's formatted text field into
 * a default editor and sets a flag, after which setEditor carries that field into each new default
 * editor. Several settings are kept as client properties whose keys come from a string table
 * loaded at class initialization.
 */
package com.nokia.widgets.spinner;

import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.text.EntryListener;
import com.nokia.widgets.text.EntryValidatable;
import com.nokia.widgets.util.ClientProperties;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

/**
 * This is an improved class used to create a spinner.
 */
public class PSpinner extends JSpinner implements EntryValidatable {

    /**
     * Set once a caller's text field has been installed by setTextFieldToEditor; setEditor then
     * moves that field into each new default editor.
     */
    private boolean textFieldAttached = false;
    /**
     * One instance serves every spinner, since the action holds no state.
     */
    private final static Action noOpAction = new NoOpAction();

    public PSpinner() {
        super();
    }

    public PSpinner(SpinnerModel spinnerModel) {
        super(spinnerModel);
    }

    public PSpinner(JFormattedTextField jFormattedTextField) {
        super();
        setTextFieldToEditor(jFormattedTextField);
    }

    /**
     * The model must lead createEditor to a DefaultEditor, because setTextFieldToEditor expects
     * the editor's first child to be a formatted text field; the three model types handled in
     * createEditor yield a SpinnerTextField-based editor instead.
     */
    public PSpinner(SpinnerModel spinnerModel, JFormattedTextField jFormattedTextField) {
        super(spinnerModel);
        setTextFieldToEditor(jFormattedTextField);
    }

    /**
     * Specifies size variant to be set for this component.
     * @param sizeVariant the size variant value
     */
    public void setSizeVariant(String sizeVariant) {
        putClientProperty(strings[3], sizeVariant);
    }

    /**
     * Specifies if this component is readonly.
     * @param readOnly true for a read-only component
     */
    public void setReadOnly(boolean readOnly) {
        putClientProperty(strings[1], readOnly);
    }
    /**
     * Returns whether the client property flag is set on this component.
     * @return true if the flag is set.
     */
    public boolean isPropertyFlagSet() {
        return ClientProperties.isTrue(this, strings[4]);
    }

    /**
     * This method sets editor component to spinner.
     * @param editor
     */
    @Override
    public void setEditor(JComponent editor) {
        // The outgoing SpinnerTextField is detached first, so it no longer listens to this spinner
        // or writes its document edits into it.
        JComponent oldEditor = getEditor();
        if (oldEditor instanceof SpinnerTextField) {
            try{
                ((com.nokia.widgets.spinner.SpinnerTextField)oldEditor).detachFromSpinner((JSpinner) this);
            }catch(IllegalArgumentException aIAE){
                throw aIAE;
            }
        }
        super.setEditor(editor);


        if (!textFieldAttached){
            return;
        }

        try{
            // After super.setEditor the new editor is current, so setTextFieldToEditor moves the
            // old editor's field, the one attached earlier, into it and copies the new default
            // field's settings onto it; a caller's field thus survives the editor being replaced.
            if (oldEditor instanceof DefaultEditor && editor instanceof DefaultEditor) {
                DefaultEditor oldDefaultEditor = (DefaultEditor)oldEditor;
                setTextFieldToEditor(oldDefaultEditor.getTextField());
                this.revalidate();
                this.repaint();
            }
        }catch(IllegalArgumentException aException){
            throw aException;
        }

    }

    /**
     * Builds a matching validating text field for the three custom model types and falls back to
     * JSpinner's editor otherwise. Bounds and step are unboxed, so each must be non-null and of
     * the model's wrapper type, or NullPointerException or ClassCastException follows.
     */
    protected JComponent createEditor(SpinnerModel model) {
        if (model instanceof DoubleSpinnerModel) {
            DoubleSpinnerModel dm = (DoubleSpinnerModel)model;
            double minimum = ((Double)dm.getMinimum()).doubleValue();
            double stepSize = ((Double)dm.getStepSize()).doubleValue();
            double maximum = ((Double)dm.getMaximum()).doubleValue();

            return new DecimalSpinnerTextField(this, dm.getIntegerDigits(),
                    minimum,
                    maximum,
                    stepSize, dm.isRangeOnly());
        }
        else if (model instanceof IntegerSpinnerModel) {
            IntegerSpinnerModel im = (IntegerSpinnerModel)model;
            int minimum = ((Integer)im.getMinimum()).intValue();
            int maximum = ((Integer)im.getMaximum()).intValue();
            int stepSize = ((Integer)im.getStepSize()).intValue();
            return new IntegerSpinnerTextField(this, minimum, maximum, stepSize, im.isRangeOnly());
        }
        else if (model instanceof LongSpinnerModel) {
            LongSpinnerModel im = (LongSpinnerModel)model;
            long minimum = ((Long)im.getMinimum()).longValue();
            long maximum = ((Long)im.getMaximum()).longValue();
            long stepSize = ((Long)im.getStepSize()).longValue();
            return new LongSpinnerTextField(this, minimum, maximum, stepSize, im.isRangeOnly());
        }
        else {
            return super.createEditor(model);
        }
    }

    public void setUnmodifiedValue(Object object) {
        putClientProperty(strings[9], object);
    }

    /**
     * Utility method
     * @return the value property of the component.
     */
    public Object getUnmodifiedValue() {
        return getClientProperty(strings[0]);
    }

    /**
     * Utility method
     * @return an indicator of whether entry is mandatory.
     * @see #setMandatoryEntry(boolean)
     */
    public boolean isMandatoryEntry(){
        // Anything other than Boolean.TRUE, including null when the property was never set, reads
        // as not mandatory.
        Object obj = getClientProperty(strings[2]);
        return (Boolean.TRUE.equals(obj));
    }


    /**
     * Utility method
     * @param comparator the Comparator used to compare values
     */
    public void setValueComparator(Comparator<?> comparator){
        putClientProperty(WidgetKeys.VALUE_COMPARATOR, comparator);
    }

    /**
     * A null from the model means there is no next value, for example at the maximum. The editor's
     * entry is then validated so the field can react, and null is still returned.
     */
    public Object getNextValue() {
        Object retValue = super.getNextValue();
        try {
            if (retValue == null) {
                this.validateEntry();
            }
            return retValue;
        } catch (IllegalArgumentException aException) {
            throw aException;
        }
    }

    /**
     * Same as getNextValue, for the lower end of the range.
     */
    public Object getPreviousValue() {
        Object retValue = super.getPreviousValue();
        try {
            if (retValue == null) {
                this.validateEntry();
            }
            return retValue;
        } catch (IllegalArgumentException aException) {
            throw aException;
        }
    }

    /**
     * This method sets text field to the editor
     * @param textField
     */
    public void setTextFieldToEditor(JFormattedTextField textField) {
        try{
            // A null field is rejected before the editor is touched, so the current field stays in
            // place.
            if (textField ==null){
                throw new IllegalArgumentException(strings[5]);
            }
        }catch(IllegalArgumentException aException){
            throw aException;
        }
        // Assumes the current editor is a DefaultEditor whose first child is its formatted text
        // field.
        JFormattedTextField oldTextField = (JFormattedTextField) this.getEditor().getComponents()[0];
        // Passing the field that is already installed returns early, without firing a change or
        // setting textFieldAttached.
        if (textField == oldTextField){
            return;
        }

        // The DefaultEditor listens to its field's value property to update the model, so that
        // listener moves from the old field to the new one.
        oldTextField.removePropertyChangeListener((DefaultEditor)this.getEditor());
        this.getEditor().removeAll();
        // Settings are copied while neither field is in the editor; the new field takes the old
        // one's value, so the displayed value does not change.
        copyTextFieldSettings( oldTextField, textField );
        textField.addPropertyChangeListener((DefaultEditor)this.getEditor());
        this.getEditor().add( textField );

        try{
            ActionMap actionMap =  textField.getActionMap();
            if ( actionMap != null ){
                // Both action keys are bound to the no-op action, so those key commands do nothing
                // in the new field.
                actionMap.put(strings[7], noOpAction);
                actionMap.put(strings[6], noOpAction);
            }
        }catch(IllegalArgumentException aException){
            throw aException;
        }

        // Listeners receive the old and new field under the property name held in the string
        // table.
        this.firePropertyChange(strings[8], oldTextField, textField);
        this.textFieldAttached = true;
        this.revalidate();
        this.repaint();
    }

    /**
     * Method copies text field properties from one_old text field to text field two.
     * @param one_old - text field from which setting are copied to parameter two
     * @param two - text field which setting are being copied to
     */
    protected void copyTextFieldSettings( JFormattedTextField one_old, JFormattedTextField two ){
        // Only these six properties carry over; listeners, document and key bindings stay with
        // each field.
        two.setName( one_old.getName() );
        two.setValue( one_old.getValue() );
        two.setToolTipText( one_old.getToolTipText() );
        two.setHorizontalAlignment( one_old.getHorizontalAlignment() );
        two.setColumns( one_old.getColumns() );
        two.setFormatterFactory( one_old.getFormatterFactory() );
    }


    /**
     * Sets the column count on whichever text field the editor exposes: the inner field of a
     * DefaultEditor, or the editor itself when it is a JTextField. Any other editor is left
     * unchanged.
     */
    public void setColumns( int columnSize ){
        try{
            if ( this.getEditor() instanceof DefaultEditor){
                JFormattedTextField textField = ((DefaultEditor)this.getEditor()).getTextField();
                textField.setColumns( columnSize );
            }else if ( this.getEditor() instanceof JTextField){
                ((JTextField)this.getEditor()).setColumns( columnSize );
            }
        }catch(IllegalArgumentException aException){
            throw aException;
        }
    }

    /**
     * Null when neither a DefaultEditor's field nor the editor itself is EntryValidatable; every
     * forwarding method below then does nothing.
     */
    public EntryValidatable getTextFieldEditor(){
        EntryValidatable retValue = null;
        if(this.getEditor() instanceof DefaultEditor) {
            JTextField textField = ((DefaultEditor)getEditor()).getTextField();
            if ( textField instanceof EntryValidatable ){
                retValue = (EntryValidatable)textField;
            }
        }else {
            if(this.getEditor() instanceof EntryValidatable) {
                retValue = (EntryValidatable)this.getEditor();
            }
        }
        return retValue;
    }

    /**
     * The method adds entryListener to this object.
     *
     * @param listener
     */
    public void addEntryListener( EntryListener listener ) {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().addEntryListener( listener );
        }
    }

    /**
     * The method removes entry listener from this object.
     *
     * @param listener
     */
    public void removeEntryListener( EntryListener listener ) {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().removeEntryListener( listener );
        }
    }

    /**
     * The method sets whether this PSpinner object is mandatory.
     *
     * @param mandatory
     */
    public void setMandatoryEntry( boolean mandatory ) {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().setMandatoryEntry( mandatory );
        }
    }

    /**
     * Delegates to the text field editor, if present; always returns false.
     */
    public boolean checkMandatoryEntry() {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().checkMandatoryEntry();
        }
        return false;
    }

    /**
     * Delegates to the text field editor, if present; always returns false.
     */
    public boolean checkEditable() {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().checkEditable();
        }
        return false;
    }

    /**
     * The method validates the entry of the text field editor, if present.
     */
    public void validateEntry() {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().validateEntry();
        }
    }

    /**
     * The method shows the invalid entry on the text field editor, if present.
     */
    public void showInvalidEntry() {
        if ( getTextFieldEditor() != null ){
            getTextFieldEditor().showInvalidEntry();
        }
    }

    /**
     * Class which describes no operation actions.
     */
    private static class NoOpAction implements Action {
        public Object getValue(String key) { return null; }
        public void putValue(String key, Object value) { }
        public void setEnabled(boolean b) { }
        /**
         * Because isEnabled returns false, Swing skips this action when its key binding fires.
         */
        public boolean isEnabled() { return false; }
        public void addPropertyChangeListener(PropertyChangeListener listener) { }
        public void removePropertyChangeListener(PropertyChangeListener listener) { }
        public void actionPerformed(ActionEvent e) { }
    }
    /**
     * Static, so one counter is shared by all spinners; the text field classes read it, and
     * IntegerSpinnerTextField may increment it.
     */
    public static int suppressed=0;

    /**
     * Filled once at class initialization, before any constructor runs; every client property key,
     * action key, message and property name used above is taken from it by index.
     */
    private static final String[] strings=loadStrings();
// Decodes the obfuscated string table.
private static String[] loadStrings(){String[]result=new String[10];String[] target = result;
    // n is the slot filled on the next pass and k is the state chosen by the switch. k starts at
    // -1, so the first pass takes the default branch and fills slot 0.
    int n = 0;
    int k = -1;
    String encoded = "";
    
    // Each pass transforms the encoded text and stores it in target[n]. States 0 to 7 each move n
    // on by one, so the ten slots fill in order until state 8 fills slot 9 and returns.
    while (true) {
      int current = k;
      char[] chars = encoded.toCharArray();
      int l = chars.length;
      for (int pos = 0,j = ((l == 1) ? 0 : 1); j==0 || l > pos; ++pos) {
        char[] cs = chars;
        int i = pos;
        char c = cs[i];
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // positions 0, 5 and 10 share a key.
        char ch = switch(pos % 5) {
        case 0 -> (char) (c ^ 117);
        case 1 -> (char) (c ^ 43);
        case 2 -> (char) (c ^ 6);
        case 3 -> (char) (c ^ 6);
        default -> (char) (c ^ 56);
        };
        chars[i] = ch;
        l = l;
        j = 1;
      }
      // intern makes equal results share the pooled String instance.
      String strip= new String(chars).intern();
      switch(current) {
        case 0:
          target[n] = strip;
          encoded= "";
          n = 2;
          k = 1;
          break;
        case 1:
          target[n] = strip;
          encoded= "";
          n = 3;
          k = 2;
          break;
        case 2:
          target[n] = strip;
          encoded= "";
          n = 4;
          k = 3;
          break;
        case 3:
          target[n] = strip;
          encoded= "";
          n = 5;
          k = 4;
          break;
        case 4:
          target[n] = strip;
          encoded= "";
          n = 6;
          k = 5;
          break;
        case 5:
          target[n] = strip;
          encoded= "";
          n = 7;
          k = 6;
          break;
        case 6:
          target[n] = strip;
          encoded= "";
          n = 8;
          k = 7;
          break;
        case 7:
          target[n] = strip;
          encoded= "";
          n = 9;
          k = 8;
          break;
        case 8:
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
