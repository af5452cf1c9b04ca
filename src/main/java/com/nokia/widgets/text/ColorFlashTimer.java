/*
 * Swing one-shot timer that briefly sets a component's background and foreground to colors looked
 * up from UIManager, then puts back the saved colors when it fires. flashColors applies the flash
 * colors, saves the previous ones and starts the timer, and ColorRestoreListener restores them on
 * expiry and clears the restoring flag. A call while a flash is pending only restarts the timer,
 * so the saved colors are never overwritten by the flash colors themselves.
 */
package com.nokia.widgets.text;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Flashes the foreground and background colors on a component
 * for a specified amount of time.  The component
 * is restored to its original colors automatically.
 */
class ColorFlashTimer extends Timer {

    private Color savedBackground, savedForeground;
    private JComponent component;
    private long lastFlashTime = 0;
    /**
     * True from the start of a flash until the restore listener has run.
     */
    private boolean restoring = false;
    private static final String[] lookupStrings;
static {
    String[] values = {
        "",
        ""
    };
    // each string is stored XOR-encoded with a five-value key
    for (int i = 0; i < values.length; i++) {
        char data[] = values[i].toCharArray();
        int j = 0;
        while (j < data.length) {
            int x = j % 5;
            data[j] ^= (x == 0 ? 72 : x == 1 ? 60 : x == 2 ? 7 : x == 3 ? 17 : 86);
            j++;
        }
        values[i] = new String(data).intern();
    }
    lookupStrings = values;
}

    public ColorFlashTimer(JComponent comp) {
        this(comp, 60);
    }

    public ColorFlashTimer(JComponent comp, int delay) {
        super(delay, null);
        component = comp;
        // One-shot, so each flash triggers exactly one restore.
        setRepeats(false);
        addActionListener(new ColorRestoreListener());
    }

    public void flashColors() {
        // Throttle: with the default 60 ms delay, calls within 72 ms of the last accepted call do
        // nothing; Math.abs also covers a clock that moved backwards.
        if (Math.abs(System.currentTimeMillis()-lastFlashTime)<1.2*getDelay()) {
            return;
        }
        lastFlashTime = System.currentTimeMillis();
        Color oldbg = component.getBackground();
        Color oldfg = component.getForeground();
        // Only components whose background is unset or a look-and-feel default are flashed; an
        // explicitly set background is left untouched.
        if (oldbg==null || oldbg instanceof UIResource) {
            component.setBackground(UIManager.
                                    getColor(lookupStrings[1]));
            component.setForeground(UIManager.
                                    getColor(lookupStrings[0]));
            // Saving here would capture the flash colors, so a pending flash is just extended.
            if (restoring) {
                restart();
                return;
            }
            saveColors( oldbg, oldfg );
            restoring = true;
            start();
        }
    }

    public void saveColors(Color b, Color f) {
        savedBackground = b;
        savedForeground = f;
    }

    private class ColorRestoreListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            component.setBackground(savedBackground);
            component.setForeground(savedForeground);
            restoring = false;	
        }
    }

}
