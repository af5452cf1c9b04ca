package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A check box shows no frame: its rounded edge is drawn only while it owns the focus.
 */
public class CheckBoxEdgeBorder extends ButtonEdgeBorder {

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		if (c.isFocusOwner()) {
			super.paintBorder(c, g, x, y, w, h);
		}
	}
}
