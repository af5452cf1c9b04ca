/*
 * Password-field delegate that adds this package's listeners, input handling, keyboard actions,
 * caret and layered painting on top of BasicPasswordFieldUI. createUI gives each field its own
 * instance, because installListeners stores per-field listener objects that uninstallListeners
 * later removes. Painting applies text hints, draws the background layer, lets the basic UI draw
 * the text, then draws an overlay.
 */
package com.nokia.laf;

import com.nokia.laf.text.TextComponentListener;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.util.ComponentChecks;

/**
 * A javax.swing.plaf.PasswordFieldUI implementation.
 *
 */
public class PasswordFieldUI extends javax.swing.plaf.basic.BasicPasswordFieldUI
{
    /**
     * Set in installListeners and used by uninstallListeners; null until then.
     */
    protected InputHandler            inputHandler;
    protected TextComponentListener   textListeners = null;
    private static final String[]     strings = new String[3];
    static
    {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
    }

    /**
     * Reverses the XOR encoding of a stored string using a five-value rolling key.
     */
    private static String decode(String value)
    {
        // Same XOR scheme as PanelUI with other keys, e.g. index 3 gives 3 % 5 = 3 and key 40.
        char[] dec = value.toCharArray();
        for (int index = 0, end = dec.length; index < end; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 95;
                    break;
            }
            dec[index] = (char)(dec[index] ^ key);
        }

        return new String(dec).intern();
    }

    public static javax.swing.plaf.ComponentUI createUI(javax.swing.JComponent c)
    {
        return new PasswordFieldUI();
    }

    protected void installDefaults()
    {
        super.installDefaults();

        // Only when the strings[0] property is absent is the UIManager value under strings[1]
        // copied into property strings[2], so an existing setting is kept.
        if (getComponent().getClientProperty(strings[0]) == null)
        {
            getComponent().putClientProperty(strings[2],
                    javax.swing.UIManager.get(strings[1]));
        }

        // Non-opaque, so BasicTextUI skips its own fill and the background comes only from the
        // layer drawn in paintSafely.
        getComponent().setOpaque(false);
    }

    protected void installListeners()
    {
        super.installListeners();
        textListeners = new TextComponentListener(getPropertyPrefix(),
                getComponent());
        com.nokia.laf.util.UiRefreshListener.getInstance()
                .install(getComponent());

        inputHandler = new InputHandler();
        inputHandler.install(getComponent());
    }

    protected void installKeyboardActions()
    {
        super.installKeyboardActions();
        // Runs after super so the package's actions are added to the basic ones.
        LafUtil.installKeyboardActions(getComponent());
    }

    protected javax.swing.text.Keymap createKeymap()
    {
        javax.swing.text.Keymap map = super.createKeymap();

        // The read-only state is checked when the keymap is built, and only then is the map
        // wrapped in a FilteredKeymap.
        if (ComponentChecks.isReadOnly(getComponent()))
        {
            map = new com.nokia.laf.text.FilteredKeymap(map);
        }

        return map;
    }

    protected void uninstallListeners()
    {
        super.uninstallListeners();
        // Needs installListeners to have run first, since it uses the objects created there.
        textListeners.uninstall(getComponent());
        inputHandler.uninstall(getComponent());
        com.nokia.laf.util.UiRefreshListener.getInstance().uninstall(
                getComponent());
    }

    protected javax.swing.text.Caret createCaret()
    {
        return new com.nokia.laf.text.TextFieldBehavior.DefaultTextFieldBehavior();
    }

    protected void paintSafely(java.awt.Graphics g)
    {
        NokiaLookAndFeel.applyTextHints(g);
        // Drawn explicitly because the field is non-opaque, so the basic paintSafely would not
        // call paintBackground itself.
        paintBackground(g);
        super.paintSafely(g);
        LafUtil.paintOverlay(g, getComponent());
    }

    @Override
    protected void paintBackground(java.awt.Graphics g)
    {
        // Replaces the basic solid fill with the package's background layer.
        LafUtil.paintBackgroundLayer(g, getComponent());
    }
}
