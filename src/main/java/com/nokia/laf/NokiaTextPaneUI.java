/*
 * Text-pane UI that adds to the basic Swing text pane an editor-kit registration, a client
 * property, a custom caret, a read-only keymap filter, a refresh listener and extra keyboard
 * actions. Each install override calls its superclass first, except installDefaults, which
 * registers the kit before that. The uninstall overrides remove the refresh listener and any
 * UIResource popup menu.
 */
package com.nokia.laf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.Caret;
import javax.swing.text.Keymap;

import com.nokia.laf.text.FilteredKeymap;
import com.nokia.laf.text.caret.TextCaret;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.widgets.util.ComponentChecks;

public class NokiaTextPaneUI extends BasicTextPaneUI {
    public static ComponentUI createUI(JComponent c) {
        return new NokiaTextPaneUI();
    }

    @Override
    protected Caret createCaret() {
        return new TextCaret();
    }

    @Override
    protected void installDefaults() {
        // registerEditorKitForContentType writes to a static registry shared by every editor pane.
        // The content type in strings[2] maps to the kit class named in strings[0] for panes
        // created afterwards, and the mapping is registered again on each install.
        JTextPane.registerEditorKitForContentType(strings[2], strings[0]);

        super.installDefaults();
        LafUtil.applyDefaults(getComponent());
        // The value is autoboxed to Boolean.TRUE.
        getComponent().putClientProperty(strings[1], true);
    }

    @Override
    protected void uninstallDefaults() {
        super.uninstallDefaults();

        // Only a UIResource popup menu is removed, so a menu set by the application survives
        // uninstalling the UI.
        if (getComponent().getComponentPopupMenu() instanceof UIResource) {
            getComponent().setComponentPopupMenu(null);
        }
    }

    @Override
    protected void paintSafely(Graphics graphics) {
        super.paintSafely(graphics);
        NokiaLookAndFeel.applyTextHints(graphics);
    }

    @Override
    protected Keymap createKeymap() {
        Keymap parent = super.createKeymap();
        Keymap map;

        // Decided once, when the keymap is built: a read-only component gets the standard map
        // wrapped in a filter.
        if (ComponentChecks.isReadOnly(getComponent())) {
            map = new FilteredKeymap(parent);
        } else {
            map = parent;
        }

        return map;
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        UiRefreshListener.getInstance().install(getComponent());
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();

        UiRefreshListener.getInstance().uninstall(getComponent());
    }

    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        LafUtil.installKeyboardActions(getComponent());
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string constants.
    static {
        // Each character is XORed with a key chosen by its position modulo 5, and each result is
        // interned at its index; installDefaults reads all three.
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:  key = 125;  break;
                    case 1:  key = 123;  break;
                    case 2:  key = 111;  break;
                    case 3:  key = 57;  break;
                    default: key = 1;  break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

}
