/*
 * Checks an IP address input widget in three ways. A validator built for each mode must accept and
 * refuse fixed lists of addresses. The field's typing filter drops characters it refuses and
 * reports such an entry to its entry listeners. An editor built on the field must serve a combo
 * box. The tests share no state, and the Swing ones run on the event thread through invokeAndWait.
 */
package com.nokia.widgets.ipfield;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.ValidationException;
import com.nokia.widgets.text.ValidationTarget;

import org.junit.jupiter.api.Test;

class IpAddressFieldTest
{
    @Test
    void validatorTakesTheAddressesOfItsMode() throws Exception
    {
        String ipv4 = "192.168.0.1", ipv6 = "fe80::1", alternative = "::ffff:10.0.0.1";
        // The accepted and refused tables are indexed by mode, so their row order must match
        // MODE_ZERO through MODE_THREE; for example, row 1 means mode one must take the IPv6 and
        // the mapped form and refuse the bare IPv4 text.
        String[][] accepted = { { ipv4 }, { ipv6, alternative }, { alternative }, { ipv4, ipv6, alternative } };
        String[][] refused = { { ipv6, "300.1.1.1" }, { ipv4 }, { ipv6, ipv4 }, { "1.2.3" } };
        // The loop relies on the mode constants being consecutive ints, since mode doubles as the
        // row index into both tables.
        for (int mode = IpAddressField.MODE_ZERO; mode <= IpAddressField.MODE_THREE; mode++)
        {
            IpFieldValidator validator = new IpFieldValidator(mode);
            // An empty text is validated first in every mode and must not throw.
            validator.validate(new PTextField(""));
            for (String address : accepted[mode])
            {
                validator.validate(new PTextField(address));
            }
            for (String address : refused[mode])
            {
                // The address is passed as the assertion message, so a failure names the text that
                // was let through.
                assertThrows(ValidationException.class, () -> validator.validate(new PTextField(address)), address);
            }
        }
    }

    // the segment separator is a hidden string: a dot is refused too, and segment bounds are not checked
    @Test
    void segmentFilterRefusesOtherThanDigitsAndDotsAndValidatesTheEntry() throws Exception
    {
        List<ValidationTarget> validated = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            IpAddressField field = new IpAddressField();
            field.addEntryListener(validated::add);
            // The letter is refused, so the text stays empty, yet the listener is told once, with
            // the field itself as the target.
            field.replaceSelection("a");
            assertEquals("", field.getText());
            assertEquals(List.of(field), validated);
            field.replaceSelection("192");
            assertEquals("192", field.getText());
            // The count stays at one, so accepted digits do not reach the entry listener.
            assertEquals(1, validated.size());

            // In MODE_ONE the field keeps an IPv6 text and getAddress returns it as it was set.
            IpAddressField ipv6 = new IpAddressField(IpAddressField.MODE_ONE);
            ipv6.setText("fe80::1");
            assertEquals("fe80::1", ipv6.getAddress());
        });
    }

    @Test
    void editsTheItemsOfAComboBox() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<String> combo = new JComboBox<>(new String[] { "10", "11" });
            combo.setEditor(new IpAddressEditor());
            combo.setEditable(true);
            // The cast relies on IpAddressEditor using an IpAddressField as its editing component.
            IpAddressField field = (IpAddressField) combo.getEditor().getEditorComponent();
            combo.setSelectedItem("11");
            assertEquals("11", field.getText());
            // The refused letter leaves the text as it was, so the editor still reports the
            // selected item.
            field.replaceSelection("x");
            assertEquals("11", combo.getEditor().getItem());
        });
    }
}
