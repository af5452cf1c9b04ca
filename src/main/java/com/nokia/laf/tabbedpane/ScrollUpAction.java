package com.nokia.laf.tabbedpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One timer step of the overflow popup's upward auto-scroll: selects the row above.
 */
public class ScrollUpAction implements ActionListener {

    private final OverflowPopupMenu popup;

    public ScrollUpAction(OverflowPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        popup.selectPrevious();
    }
}
