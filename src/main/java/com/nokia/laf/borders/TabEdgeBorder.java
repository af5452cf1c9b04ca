package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import com.nokia.laf.LafColors;
import com.nokia.laf.util.LafUtil;

/**
 * The edge of a tab: rounded at the top and open at the bottom, where the tab meets its page.
 */
public class TabEdgeBorder extends BaseBorder {

	public TabEdgeBorder() {
		super(3, 3, 0, 3);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		int arc = LafColors.getArcSize();
		Graphics tab = g.create(x, y, w, h);
		Object hints = LafUtil.enableAntialiasing(tab);
		// the rounded rectangle reaches below the clip, so that its bottom side is not drawn
		LafUtil.drawBorder(tab, LafUtil.getBorderColor(c), 0, 0, w - 1, h + arc, arc);
		LafUtil.restoreRenderingHints(tab, hints);
		tab.dispose();
	}
}
