package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

import com.nokia.laf.util.LafUtil;

/**
 * Draws the rounded edge of a button in the border colour, lighter while the button is disabled.
 */
public class ButtonEdgeBorder extends BaseButtonBorder {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		Object hints = LafUtil.enableAntialiasing(g);
		LafUtil.drawBorder(g, (JComponent) c, x, y, w, h);
		LafUtil.restoreRenderingHints(g, hints);
	}
}
