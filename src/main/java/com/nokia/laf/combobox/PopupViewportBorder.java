package com.nokia.laf.combobox;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComboBox;

import com.nokia.laf.borders.BaseBorder;
import com.nokia.laf.util.LafUtil;

/**
 * The border of a combo box popup's list: a line in the combo box's border colour along its sides and bottom.
 */
public class PopupViewportBorder extends BaseBorder {
    private static final long serialVersionUID = 1L;

    private final JComboBox<?> comboBox;

    public PopupViewportBorder(JComboBox<?> comboBox) {
        super(0, 1, 1, 1);
        this.comboBox = comboBox;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        g.setColor(LafUtil.getBorderColor(comboBox));
        g.drawLine(x, y, x, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
    }
}
