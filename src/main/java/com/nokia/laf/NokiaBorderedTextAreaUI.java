/*
 * Text-area UI for label-style components that adds a border painter and, when the application has
 * not set a background, takes the background color from UIManager defaults. installDefaults
 * creates the painter, and installUI then hands it the component. A property change whose name
 * matches strings[1] reinstalls it, and uninstallDefaults drops it. Text rendering hints are set
 * before the parent class paints.
 */
package com.nokia.laf;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class NokiaBorderedTextAreaUI extends NokiaTextAreaUI {
    private BorderPainter painter;

    /**
     * Each call returns a new instance, because the painter field belongs to a single component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new NokiaBorderedTextAreaUI();
    }

    @Override
    public void installDefaults() {
        super.installDefaults();
        // The painter is created here, not in installUI, because the parent installUI calls
        // installDefaults first, so the painter already exists when installUI passes it the
        // component.
        painter = new BorderPainter();

        // Only a missing or UIResource background is replaced, so a color set by the application
        // survives a reinstall of the UI.
        if ((getComponent().getBackground() == null) ||
                (getComponent().getBackground() instanceof UIResource)) {
            getComponent().setBackground(UIManager.getColor(strings[0]));
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Runs after super.installUI, which has already gone through installDefaults and created
        // the painter.
        painter.install(c);
    }

    @Override
    protected void paintSafely(Graphics g) {
        NokiaLookAndFeel.applyTextHints(g);
        super.paintSafely(g);
    }

    @Override
    public void uninstallDefaults() {
        super.uninstallDefaults();
        painter = null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);

        // Only the property named by strings[1] triggers a reinstall, applied to the component
        // that fired the event.
        if (e.getPropertyName().equals(strings[1])) {
            painter.install((JComponent) e.getSource());
        }
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string constants.
    static {
        // Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5
        // and 10 share one key. Each result is interned and stored at the same index.
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:  key = 28;  break;
                    case 1:  key = 110;  break;
                    case 2:  key = 40;  break;
                    case 3:  key = 77;  break;
                    default: key = 82;  break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
