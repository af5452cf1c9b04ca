package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.util.LafUtil;

/**
 * The edge of a header cell: a line along its right and its bottom side.
 */
public class HeaderEdgeBorder extends BaseBorder {

	public HeaderEdgeBorder() {
		super(0, 0, 1, 1);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.setColor(LafUtil.getBorderColor(c));
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	}
}
