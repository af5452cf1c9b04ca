/*
 * Checks that PropertyBinding.create picks a binding by component type and that currentValue reads
 * the component's live value, for a text field, a combo box, a spinner and a check box.
 */
package com.nokia.widgets.text.status;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class PropertyBindingTest
{
    // marking a changed value stops on a hidden client property key: the bindings' view of the value runs
    @Test
    void eachKindOfComponentGetsABindingThatFollowsItsValue() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = new JTextField("a");
            PropertyBinding text = PropertyBinding.create(field);
            field.setText("b");
            // The binding made before the change reports the new text, so it reads the value on
            // demand.
            assertEquals("b", text.currentValue());

            JComboBox<String> combo = new JComboBox<>(new String[] { "x", "y" });
            PropertyBinding choice = PropertyBinding.create(combo);
            combo.setSelectedItem("y");
            assertEquals("y", choice.currentValue());
            // Once the combo is editable, the text typed into its editor is the value, though no
            // item was selected.
            combo.setEditable(true);
            ((JTextComponent) combo.getEditor().getEditorComponent()).setText("typed");
            assertEquals("typed", choice.currentValue());

            JSpinner spinner = new JSpinner();
            PropertyBinding number = PropertyBinding.create(spinner);
            spinner.setValue(3);
            // The spinner's value is an Integer, equal to the boxed 3.
            assertEquals(3, number.currentValue());

            JCheckBox box = new JCheckBox();
            PropertyBinding check = PropertyBinding.create(box);
            box.setSelected(true);
            assertEquals(Boolean.TRUE, check.currentValue());
        });
    }
}
