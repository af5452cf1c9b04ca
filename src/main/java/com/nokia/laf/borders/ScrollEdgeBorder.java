package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.util.LafUtil;

/**
 * The square edge of a scroll bar part, one pixel wide.
 */
public class ScrollEdgeBorder extends BaseBorder {

	public ScrollEdgeBorder() {
		super(1, 1, 1, 1);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.setColor(LafUtil.getBorderColor(c));
		g.drawRect(x, y, w - 1, h - 1);
	}
}
