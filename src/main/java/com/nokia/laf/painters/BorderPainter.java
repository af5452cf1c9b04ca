/*
 * Paints a component's background as a gradient of the colors inherited from PainterColor, and in
 * the sized variant draws an outline whose color is read from UIManager under a key built once at
 * class load. BorderPainterResource only adds the UIResource marker, which Swing uses to tell
 * look-and-feel defaults from values the application sets.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;

public class BorderPainter extends PainterColor {
	private static final String colorKey = decodeKey("");
	
	// XORs each character with a repeating five-value key
	private static String decodeKey(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BorderPainter(Color[] colors) {
		super(colors);
	}
	
	@Override
	public void paint(Graphics graphics, JComponent deemed) {
		PaintUtil.fillGradient(deemed, graphics, getColors(), deemed.getWidth()-2, 
				deemed.getHeight()-1, 1, 0);
	}
	
	@Override
	public void paint(Graphics graphics, JComponent deemed, int width, int height) {
		// Uses the passed size rather than the component's, and looks the color up on every call,
		// so a changed UIManager default shows on the next paint.
		LafUtil.drawBorder(graphics, UIManager.getColor(colorKey), 
				0, 0,  width-1, height-1, 7);
	}
	
	
	
	public static class BorderPainterResource extends BorderPainter implements UIResource {
		public BorderPainterResource(Color[] colors) {
			super(colors);
		}
	}

}
