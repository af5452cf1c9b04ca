/*
 * Fills a component with a top-to-bottom gradient of the first two theme colors, draws a one-pixel
 * line along the top, and, unless the fourth theme entry is true, draws a half-width strip through
 * a StripeFilter. A horizontal theme turns the graphics a quarter turn and swaps width and height,
 * so the rest of paint works in vertical terms. The shared PainterColor.mirrored flag is read at
 * the start and may be inverted at the end, so consecutive paints alternate and ShearFilter sees
 * what the last paint left.
 */
package com.nokia.laf.painters;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.UIManager;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.util.ImageUtil;

/**
 * Paints a vertical gradient with an outline line at the top and, 
 * unless disabled, a stripe passed through a StripeFilter.
 * @see BasePainter
 */


public class GradientPainter extends BasePainter {
	public static final GradientPainter INSTANCE = new GradientPainter(16);
	private static final String[] keys;
	

	static {
		String[] temp = new String[2];
		String first = decode("");
		temp[0] = first;
		String second = decode("");
		temp[1] = second;
		keys = temp;
	}
	
	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	public GradientPainter(int buttonDiameter) {
		super(buttonDiameter);
	}

	@Override
	protected void paint(Component deemed, Graphics graphics, int width, int height, Object[] theme) {
		// Captured before drawing so the whole call uses one value even though the flag may flip
		// at the end.
		boolean mirrorIt = PainterColor.mirrored;
		Graphics2D graphics2d = (Graphics2D) graphics;
		Color[] colors = (Color[]) theme[0];
		boolean isHorizontal = Boolean.TRUE.equals(theme[1]);
		// The theme needs at least four entries; Boolean.TRUE.equals makes a null or non-Boolean
		// entry count as false.
		boolean flipSmoothly = Boolean.TRUE.equals(theme[3]);
		boolean outlineOnLeft = Boolean.TRUE.equals(theme[2]);
		
		// Start by changing width & height 
		
		if (isHorizontal) {
			graphics2d.rotate(-Math.PI/2);
			// After the quarter turn and the shift, user point (x, y) lands at device (y, height -
			// x); for a 100 by 20 component the swapped size is 20 by 100 and user (0, 0) lands at
			// the bottom-left corner.
			graphics2d.translate(-height, 0);
			
			int temp = width;
			width = height;
			height = temp;
			if (flipSmoothly) {
				outlineOnLeft = !outlineOnLeft;
			}
		}
		
		int outlineWidth = 4;
		
		graphics.setColor(deemed.getBackground());
		if (outlineOnLeft) {
			graphics.fillRect(width-outlineWidth, 1, outlineWidth, height-1);
			if (mirrorIt) {
				graphics.fillRect(0, 1, 5, height-1);
			}
		}
		else {
			graphics.fillRect(0, 1, 5, height-1);
		}
		graphics2d.setPaint(new GradientPaint(0, 1, colors[0 ], 
				0, height-1, colors[1 ]));
		graphics2d.fillRect(outlineOnLeft ?0 :1, 0, width, height);
		
		int x1 = 0;
		int x2 = width;
		
		if (isHorizontal) {
			x2++;
		}
		if (!outlineOnLeft) {
			x1 += outlineWidth;
		}
		
		// Example: width 60, not horizontal, outline on the right gives x1 = 8 and x2 = 60; with
		// the outline on the left x1 = 4.
		x1 += 4;
		
		// Draw outline
		
		graphics.setColor(UIManager.getColor(keys[1 ]));
		graphics.drawLine(x1, 0, x2, 0);
		
		// Draw stripes
		
		if (!flipSmoothly) {
			// For width 60 the strip image is 31 pixels wide and is drawn from x 0 when the
			// outline is on the left, else from x 30.
			int pane = (width/2)+1;
			BufferedImage image = ImageUtil.createImage(pane, height, deemed.getBackground());
			Graphics temp = image.getGraphics().create();
			
			temp.setColor(UIManager.getColor(keys[0 ]));
			temp.drawLine(0, 0, pane, 0);
			
			// Only the created copy is disposed
			
			temp.dispose();
	
			StripeFilter smoothFlip = new StripeFilter(width/2, !outlineOnLeft);
			ImageProducer producer = new FilteredImageSource(image.getSource(),
					smoothFlip );
			Image twisted = Toolkit.getDefaultToolkit().createImage(producer);
			graphics.drawImage(twisted, outlineOnLeft ?0 :width/2, 0, pane, height, null);
		}
		
		// If mirroring is enabled toggle the shared mirror flag
		
		if (WidgetConfig.mirrorEnabled) {
			PainterColor.mirrored = !mirrorIt;
		}
	}

}
