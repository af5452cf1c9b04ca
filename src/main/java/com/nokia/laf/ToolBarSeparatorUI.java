/*
 * A toolbar separator delegate that sizes separators from a UIManager dimension and draws
 * separator lines over the basic painting. installDefaults and a property listener both call
 * updateSeparatorSize, which replaces only a size that is null or a UIResource, so a size the
 * application set survives. The delegate registers itself as a property listener on the separator
 * during installListeners and removes itself in uninstallListeners. Its key names come from a
 * two-entry string table filled at class load.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class ToolBarSeparatorUI extends BasicToolBarSeparatorUI implements PropertyChangeListener
{
    public static ComponentUI createUI(JComponent jcomponent)
    {
        // A new delegate is made for each separator; the delegate holds no per-component fields.
        return new ToolBarSeparatorUI();
    }

    protected void installListeners(JSeparator jseparator)
    {
        super.installListeners(jseparator);
        jseparator.addPropertyChangeListener(this);
    }

    protected void uninstallListeners(JSeparator jseparator)
    {
        super.uninstallListeners(jseparator);
        jseparator.removePropertyChangeListener(this);
    }

    protected void installDefaults(JSeparator jseparator)
    {
        updateSeparatorSize(jseparator);
    }

    private void updateSeparatorSize(JSeparator jseparator)
    {
        // The cast assumes a JToolBar.Separator; a plain JSeparator would throw ClassCastException
        // here.
        Dimension dimension = ((JToolBar.Separator)jseparator).getSeparatorSize();
        if(dimension == null || (dimension instanceof UIResource))
        {
            JToolBar.Separator separator = (JToolBar.Separator)jseparator;
            Dimension dimension1 = (Dimension)UIManager.get(strings[1]);
            if(dimension1 != null)
            {
                // Orientation 1 is SwingConstants.VERTICAL, so width and height swap, turning a 10
                // by 4 default into 4 by 10; the swapped copy is a DimensionUIResource, so a later
                // update still sees it as replaceable.
                if(separator.getOrientation() == 1)
                    dimension1 = new DimensionUIResource(dimension1.height, dimension1.width);
                separator.setSeparatorSize(dimension1);
            }
        }
    }

    public void paint(Graphics g, JComponent jcomponent)
    {
        super.paint(g, jcomponent);
        // The basic painting runs first, and the custom lines are drawn only for JSeparator
        // components.
        if(!(jcomponent instanceof JSeparator))
            return;
        JSeparator jseparator = (JSeparator)jcomponent;
        // The caller's colour is saved and set back on both exit paths.
        Color color = g.getColor();
        g.setColor(LafColors.getSeparatorColor());
        Insets insets = jcomponent.getInsets();
        if(jseparator.getOrientation() == 1)
        {
            // A vertical separator gets a line in the separator colour on the centre column and a
            // white line one column to the right, so a width of 8 gives x = 4 and x = 5, spanning
            // from the top inset to the height minus the bottom inset.
            int i = jcomponent.getWidth() / 2;
            int j = insets.top;
            g.drawLine(i, j, i, jcomponent.getHeight() - insets.bottom);
            g.setColor(NokiaLookAndFeel.getWhite());
            g.drawLine(i + 1, j, i + 1, jcomponent.getHeight() - insets.bottom);
            // When the flag is zero the method returns right after the vertical lines; otherwise
            // control falls through, and the orientation 0 block does not run for a vertical
            // separator.
            if(NokiaLookAndFeel.flags == 0)
            {
                g.setColor(color);
                return;
            }
        }
        if(jseparator.getOrientation() == 0)
        {
            // A horizontal separator gets one line in the separator colour on its middle row, so a
            // height of 6 gives y = 3, between the left and right insets.
            int j = jcomponent.getHeight() / 2;
            g.drawLine(insets.left, j, jcomponent.getWidth() - insets.right, j);
        }
        g.setColor(color);
    }

    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        // Sizing is recomputed only when the property named by slot 0 changes; the event source is
        // assumed to be the separator this delegate listens to.
        if(strings[0].equals(propertychangeevent.getPropertyName()))
            updateSeparatorSize((JSeparator)propertychangeevent.getSource());
    }

    /**
     * Slot 0 holds the watched property name and slot 1 the UIManager key for the default size.
     */
    private static final String strings[];

    // Decodes the string constants used above.
    static 
    {
        // Each outer pass XORs one literal's characters with a five-value key cycle by position,
        // interns the result and stores it; step runs default then 0, filling index 0 and then
        // index 1 before the array is published.
        String[] values = new String[2];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer:
        while(true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if(length == 1)
                state = 0;
            else
                state = 1;
            while(true)
            {
                if(state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while(true)
                    {
                        char c = work[at];
                        int key;
                        // As in the viewport delegate, the key is picked by position modulo 5, so
                        // position 6 uses 6 % 5 = 1 and key 105.
                        switch(pos % 5)
                        {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 105;
                            break;
                        case 2:
                            key = 33;
                            break;
                        case 3:
                            key = 111;
                            break;
                        default:
                            key = 125;
                            break;
                        }
                        work[at] = (char)(c ^ key);
                        pos++;
                        if(limit != 0)
                            break;
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if(limit <= pos)
                {
                    String value = new String(buffer).intern();
                    switch(current)
                    {
                    case 0:
                        target[index] = value;
                        strings = values;
                        break outer;
                    default:
                        target[index] = value;
                        target = values;
                        index = 1;
                        encoded = "";
                        step = 0;
                        continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
