/*
 * Swing panel delegate that picks each panel's background color from client properties and paints
 * that background. One shared instance serves every panel: createUI returns it, installUI
 * registers it as a property listener and sets a starting background, and propertyChange later
 * re-applies the color, clears opacity for panels with a PanelBorder, or installs a new
 * PanelBorder. update fills the background, draws the PanelBorder top highlight and the overlay,
 * then calls paint. The three color fields are shared by all panels, so installDefaults or
 * uninstallDefaults on any one panel changes them for all of them.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.tree.TreeCellRenderer;

import com.nokia.laf.borders.PanelBorder;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.util.ClientProperties;

/**
 * Panel UI delegate.
 *
 */
public class PanelUI extends BasicPanelUI implements PropertyChangeListener
{
    /**
     * Delegate returned by createUI for every component, built once in the static initializer.
     */
    private static PanelUI    instance;
    /**
     * Loaded from UIManager in installDefaults and cleared in uninstallDefaults; because the
     * instance is shared, the most recent install or uninstall wins for every panel.
     */
    private Color             lightBackground;
    private Color             darkBackground;
    private Color             defaultBackground;

    /**
     * Lookup keys for UIManager colors, client properties and property names; each index keeps a
     * fixed role in the methods below.
     */
    private static final String[] strings = new String[11];
    static
    {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        // Created only after the keys are filled, so the delegate never sees an unset key.
        instance = new PanelUI();
    }

    /**
     * Reverses the XOR encoding of a stored string using a five-value rolling key.
     */
    private static String decode(String value)
    {
        // Each char is XORed with a key chosen by its position mod 5, e.g. index 7 gives 7 % 5 = 2
        // and key 125; the length is kept, and the result is interned so equal keys share one
        // String.
        char[] dec = value.toCharArray();
        for (int index = 0, end = dec.length; index < end; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 63;
                    break;
            }
            dec[index] = (char)(dec[index] ^ key);
        }

        return new String(dec).intern();
    }

    /**
     * Protected so callers obtain the shared instance through createUI, while subclasses can still
     * be made.
     */
    protected PanelUI()
    {
    }

    public static ComponentUI createUI(JComponent c)
    {
        return instance;
    }

    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // Lets later property changes reach propertyChange; uninstallUI removes it again.
        c.addPropertyChangeListener(this);
        // Runs after super.installUI, which calls installDefaults, so the color fields are loaded
        // before a color is chosen.
        applyBackground(c);
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
        c.removePropertyChangeListener(this);
    }

    @Override
    public void installDefaults(JPanel p)
    {
        super.installDefaults(p);

        lightBackground = UIManager.getColor(strings[7]);
        darkBackground = UIManager.getColor(strings[8]);
        defaultBackground = UIManager.getColor(strings[6]);

        // Order matters here: the PanelBorder check runs last, so a renderer panel that also has a
        // PanelBorder ends up non-opaque.
        if (p instanceof TreeCellRenderer)
        {
            p.setOpaque(true);
        }

        if (p.getBorder() instanceof PanelBorder)
        {
            p.setOpaque(false);
        }
    }

    @Override
    public void uninstallDefaults(JPanel p)
    {
        super.uninstallDefaults(p);

        lightBackground = null;
        darkBackground = null;
        defaultBackground = null;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        String eventName = evt.getPropertyName();

        // A change to either property named by strings[3] or strings[4] reruns the color choice
        // for the panel that fired it.
        if (eventName.equals(strings[3]) || eventName.equals(strings[4]))
        {
            applyBackground((JComponent)evt.getSource());
        }

        // For a non-null strings[2] value, a panel without a PanelBorder returns at once and skips
        // the strings[5] check; with a PanelBorder it becomes non-opaque and returns early only
        // when versionContexts is 0.
        if (strings[2].equals(evt.getPropertyName())
                && (evt.getNewValue() != null))
        {
            JComponent c = (JComponent)evt.getSource();

            if (!(c.getBorder() instanceof PanelBorder))
            {
                return;
            }

            c.setOpaque(false);

            if (NokiaLookAndFeel.versionContexts == 0)
            {
                return;
            }
        }

        // Each strings[5] event installs a fresh PanelBorder instance.
        if (strings[5].equals(evt.getPropertyName()))
        {
            ((JComponent)evt.getSource()).setBorder(new PanelBorder());
        }
    }

    @Override
    public void update(Graphics g, final JComponent c)
    {
        // Read once so every step of this paint uses the same value.
        int versionContexts = NokiaLookAndFeel.versionContexts;

        background:
        {
            if (c.isOpaque())
            {
                int colorVal = ClientProperties.getInteger(c, strings[0]);
                // The rounded shape is inset 2 px left and 1 px top and is 4 px smaller in each
                // size, e.g. a 100x40 panel gets a 96x36 shape at (2,1); when versionContexts is 0
                // the labeled break skips the fills below, otherwise they paint over it.
                if (ClientProperties.isTrue(c, strings[1]))
                {
                    PaintUtil.paintContainerAlpha(c, g, 0x01);
                    PaintUtil.paintContainerShape(c, g,
                            LafUtil.createRoundShape((Component)c, 2, 1, c.getWidth() - 4, c
                                    .getHeight() - 4));

                    if (versionContexts == 0)
                    {
                        break background;
                    }
                }

                // The two-tone fill is used only for a UIResource background on a panel that is
                // not stamped by a CellRendererPane and whose color key is not LIGHT; every other
                // case gets a flat fill in the panel's own background.
                if (c.getBackground() instanceof UIResource
                        && !(c.getParent() instanceof CellRendererPane)
                        && colorVal != WidgetKeys.LIGHT.intValue())
                {
                    PaintUtil.fillDefaultTwoToneShape(g, c, new Rectangle(c.getWidth(), c.getHeight()));

                    // When versionContexts is nonzero, the flat fill covers the two-tone shape
                    // just drawn.
                    if (versionContexts != 0)
                    {
                        g.setColor(c.getBackground());
                        g.fillRect(0, 0, c.getWidth(), c.getHeight());
                    }
                }
                else
                {
                    g.setColor(c.getBackground());
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
            }
        }

        // Drawn whether or not the panel is opaque, after any background fill.
        if (c.getBorder() instanceof PanelBorder)
        {
            PanelBorder border = (PanelBorder)c.getBorder();
            border.paintTopHighlight(c, g, c.getWidth());
        }

        LafUtil.paintOverlay(g, c);
        // Called last, so children and text are drawn over the background, highlight and overlay.
        paint(g, c);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        NokiaLookAndFeel.applyTextHints(g);
        super.paint(g, c);
    }

    private void applyBackground(JComponent component)
    {
        int versionContexts = NokiaLookAndFeel.versionContexts;
        Integer colorVal = ClientProperties.getInteger(component,
                strings[9]);
        Color color = component.getBackground();

        // Only a null or UIResource background is replaced, so a color the application set itself
        // is left alone.
        if (color == null || color instanceof UIResource)
        {
            select:
            {
                // When versionContexts is 0, the first matching key sets the color and leaves the
                // block; otherwise every later check still runs and can overwrite the color.
                if (colorVal.equals(WidgetKeys.DEFAULT))
                {
                    color = defaultBackground;

                    if (versionContexts == 0)
                    {
                        break select;
                    }
                }

                if (colorVal.equals(WidgetKeys.DARK))
                {
                    color = darkBackground;

                    if (versionContexts == 0)
                    {
                        break select;
                    }
                }

                if (colorVal.equals(WidgetKeys.LIGHT))
                {
                    color = lightBackground;

                    if (versionContexts == 0)
                    {
                        break select;
                    }
                }

                // A Boolean under strings[10] picks dark for true and default for false, a missing
                // or non-Boolean value picks dark, and a nonzero versionContexts forces dark.
                if (colorVal.equals(WidgetKeys.CONDITIONAL))
                {
                    Object thiz = component.getClientProperty(strings[10]);

                    if (thiz != null && thiz instanceof Boolean)
                    {
                        color = ((Boolean)thiz).booleanValue() ? darkBackground
                                : defaultBackground;

                        if (versionContexts != 0)
                        {
                            color = darkBackground;
                        }
                    }
                    else
                    {
                        color = darkBackground;
                    }
                }
            }

            // If no key matched, the panel's existing background is set back unchanged.
            component.setBackground(color);
        }
    }
}
