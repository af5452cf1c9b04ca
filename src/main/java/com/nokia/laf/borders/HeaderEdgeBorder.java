package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.util.LafUtil;

/**
 * The edge of a header cell: a line along its right (unless left out) and its bottom side.
 */
public class HeaderEdgeBorder extends BaseBorder {

	private final boolean rightEdge;

	public HeaderEdgeBorder() {
		this(true);
	}

	public HeaderEdgeBorder(boolean rightEdge) {
		super(0, 0, 1, rightEdge ? 1 : 0);
		this.rightEdge = rightEdge;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.setColor(LafUtil.getBorderColor(c));
		if (rightEdge) {
			g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		}
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	}
}
