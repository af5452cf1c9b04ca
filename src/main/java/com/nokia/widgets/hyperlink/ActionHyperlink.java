package com.nokia.widgets.hyperlink;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;

import com.nokia.laf.LafColors;

/**
 * A hyperlink that shows its action's name, underlined in the link colour, and runs the action when clicked.
 */
public class ActionHyperlink extends JButton {
    private static final long serialVersionUID = 1L;

    public ActionHyperlink(Action action) {
        super(action);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setForeground(LafColors.getLinkColor());
        setFont(getFont().deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
