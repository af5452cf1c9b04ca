package com.nokia.widgets.toggle;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.borders.ButtonEdgeBorder;
import com.nokia.laf.util.LafUtil;

/**
 * The rounded edge of a toggle button, drawn in the focus colour while the button is selected.
 */
public class ToggleEdgeBorder extends ButtonEdgeBorder {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		if (!(c instanceof AbstractButton) || !((AbstractButton) c).isSelected()) {
			super.paintBorder(c, g, x, y, w, h);
			return;
		}
		Object hints = LafUtil.enableAntialiasing(g);
		g.setColor(NokiaLookAndFeel.getFocusColor());
		((Graphics2D) g).draw(LafUtil.createRoundShape(c, x, y, w - 1, h - 1));
		LafUtil.restoreRenderingHints(g, hints);
	}
}
