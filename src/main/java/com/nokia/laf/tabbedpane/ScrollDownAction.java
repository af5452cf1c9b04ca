package com.nokia.laf.tabbedpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One timer step of the overflow popup's downward auto-scroll: selects the row below.
 */
public class ScrollDownAction implements ActionListener {

    private final OverflowPopupMenu popup;

    public ScrollDownAction(OverflowPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        popup.selectNext();
    }
}
