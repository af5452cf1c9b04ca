/*
 * Metal split pane look that supplies a NokiaSplitPaneDivider and its own property-change
 * listener. BasicSplitPaneUI obtains the divider from createDefaultDivider and the listener from
 * createPropertyChangeListener. The listener lets the base handler process each event first. It
 * then re-lays out the split pane when the first decoded property changes on it, and schedules a
 * repaint on the event thread when the second one changes. With flags zero, an event matching the
 * first property returns before the second check.
 */
package com.nokia.laf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.metal.MetalSplitPaneUI;

public class CustomSplitPaneUI extends MetalSplitPaneUI {

    /**
     * Instances come from createUI, which makes a new UI for each split pane.
     */
    protected CustomSplitPaneUI() {
        super();
    }

    public static ComponentUI createUI(JComponent c) {
        return new CustomSplitPaneUI();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
    }

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        // BasicSplitPaneUI calls this factory when it builds the divider, so every split pane with
        // this UI gets a NokiaSplitPaneDivider.
        return new NokiaSplitPaneDivider(this);
    }

    public class SplitPropertyHandler extends BasicSplitPaneUI.PropertyHandler {

        private static final String[] keys;

        // Keys are stored encoded and decoded once when the class loads.
        static {
            // Same position modulo 5 XOR decoding as the slider classes, with masks of its own.
            String[] encoded = new String[]{"", ""};
            keys = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 37;
                            break;
                        case 1:
                            mask = 46;
                            break;
                        case 2:
                            mask = 30;
                            break;
                        case 3:
                            mask = 107;
                            break;
                        default:
                            mask = 19;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                }
                keys[index] = new String(chars).intern();
            }
        }

        public SplitPropertyHandler() {
            super();
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // The base handler runs first, so its own updates are done before the extra layout and
            // repaint below.
            super.propertyChange(e);
            // Only events whose source is this UI's split pane trigger the layout.
            if( e.getSource() == splitPane
                    && keys[0].equals(e.getPropertyName())) {
                if( splitPane == null ) {
                    return;
                }

                splitPane.doLayout();
                // With flags zero a matched first property ends here; otherwise the same event is
                // also checked against the second key.
                if (NokiaLookAndFeel.flags == 0) {
                    return;
                }

            }
            if( keys[1].equals(e.getPropertyName())) {

                // The repaint is deferred to run after the current event finishes; run checks
                // splitPane again because the UI may be uninstalled before it executes.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if( splitPane != null ) {
                            splitPane.repaint();
                        }
                    }
                });

            }
        }
    }

    @Override
    protected PropertyChangeListener createPropertyChangeListener() {
        // Replaces the base PropertyHandler so BasicSplitPaneUI installs the subclass above on the
        // split pane.
        return new SplitPropertyHandler();
    }
}
