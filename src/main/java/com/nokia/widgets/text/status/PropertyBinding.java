/*
 * Base for bindings that mark a Swing component when its current value differs from an expected
 * value kept in its client properties. Factory overloads choose the subclass for the component
 * type; each subclass supplies currentValue and attaches itself in its constructor. refresh reads
 * the expected value, compares it with currentValue using the component's own comparator or a
 * default one, stores the Boolean result as a client property and repaints. The static updating
 * flag is shared by every binding.
 */
package com.nokia.widgets.text.status;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.WidgetKeys;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

public abstract class PropertyBinding implements PropertyChangeListener {
    protected JComponent component;
    public static boolean updating = false;

    /**
     * Each returned binding is already listening, because the subclass constructors call attach;
     * release stops it.
     */
    public static PropertyBinding create(JTextComponent component) {
        return new TextDocumentBinding(component);
    }

    public static PropertyBinding create(JSpinner spinner) {
        return new SpinnerBinding(spinner);
    }

    public static PropertyBinding create(JComboBox comboBox) {
        return new ComboBoxBinding(comboBox);
    }

    public static PropertyBinding create(AbstractButton button) {
        return new ButtonBinding(button);
    }

    /**
     * No listener is added here; subclasses attach after setting their own fields.
     */
    public PropertyBinding(JComponent component) {
        this.component = component;
    }


    protected void attach() {
        component.addPropertyChangeListener(this);
    }

    protected void detach() {
        component.removePropertyChangeListener(this);
    }

    /**
     * The argument is ignored; the binding detaches from the component it was built with.
     */
    public void release(JComponent component) {
        detach();
    }

    // Now PropertyChangeListener events...
    public void propertyChange(PropertyChangeEvent evt) {
        if (lookupKeys[0].equals(evt.getPropertyName())) {
            refresh();
        }
    }

    protected void refresh() {
        boolean freshLoad = updating;
        // Without the client property under the fifth key, the property under the fourth key is
        // cleared and no comparison is made.
        if (null == component.getClientProperty(lookupKeys[4])) {
            component.putClientProperty(lookupKeys[3], null);
            component.repaint();
            return;
        }

        Object value = currentValue();
        component.putClientProperty(lookupKeys[2],
                valueDiffers(component, value));
        component.repaint();

        if (freshLoad) {
            WidgetConfig.toggled = !WidgetConfig.toggled;
        }
    }

    public abstract Object currentValue();

    /**
     * A missing expected value means the component is never marked as differing.
     */
    private boolean valueDiffers(JComponent component, Object value) {
        Object expectedValue = component.getClientProperty(lookupKeys[1]);
        if (null == expectedValue) {
            return false;
        }

        // A comparator stored under WidgetKeys.VALUE_COMPARATOR overrides the default for this
        // component.
        Comparator comparator = (Comparator) component.getClientProperty(WidgetKeys.VALUE_COMPARATOR);
        if (null == comparator) {
            comparator = valueComparator;
        }

        return 0 != comparator.compare(expectedValue, value);
    }

    private static Comparator<Object> valueComparator = new ValueComparator();

    /**
     * Treats null as equal to any value whose text is empty, so null against "" gives 0 and null
     * against "x" gives -1.
     */
    static private class ValueComparator implements Comparator<Object> {

        public int compare(Object o1, Object o2) {
            // Object equivalence
            if ((null == o1) && (null == o2)) {
                return 0;
            }

            if ((null == o1) && (null != o2)) {
                return (0 == o2.toString().length()) ? 0 : -1;
            }

            if ((null != o1) && (null == o2)) {
                return (0 == o1.toString().length()) ? 0 : 1;
            }

            // BigDecimal numerics
            try {
                // Numeric text compares by value regardless of scale, so "1.0" against "1.00"
                // gives 0; non-numeric text throws NumberFormatException, which is caught, and
                // plain string order follows, so "abc" against "abd" is negative.
                return new BigDecimal(o1.toString()).compareTo(new BigDecimal(o2.toString()));
            } catch (Exception e) {
                // fail through
            }
            // Object toString()
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Property names used by this class, built in the static initializer by the same per-character
     * XOR as in its subclasses.
     */
    private static final String[] lookupKeys;

    static {
        String[] cryptKeys = {"", "", "", "", ""};
        int[] xorKeys = {26, 100, 126, 90, 79};
        lookupKeys = new String[cryptKeys.length];
        for (int i = 0; i < cryptKeys.length; i++) {
            int keyIdx = 0;
            char[] chars = cryptKeys[i].toCharArray();
            for (int j = 0, l = chars.length; j < l; j++, keyIdx++) {
                chars[j] ^= xorKeys[keyIdx % 5];
            }
            lookupKeys[i] = new String(chars).intern();
        }
    }

}
