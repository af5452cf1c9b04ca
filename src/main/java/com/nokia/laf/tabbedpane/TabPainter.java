/*
 * Static helpers that build and paint tab outlines. createTabShape traces an open three-sided path
 * with rounded corners at the origin for one of four drop modes, then translates it to x, y.
 * paintTab fills a 9-pixel-high shape clipped to the top 8 rows, draws a top highlight line and
 * single corner pixels, and then draws the two side edges from row 8 down to the bottom. All
 * colours come from UIManager keys in strings, some with alpha applied by LafUtil.
 */
package com.nokia.laf.tabbedpane;

import com.nokia.laf.LafColors;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetConfig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class TabPainter {
	/**
	 * Six UIManager colour keys used by paintTab: side edge, highlight line, two corner-pixel
	 * colours, unselected fill and the other fill colour.
	 */
	private static final String[] strings;
	static {
		strings = new String[6];
		String key = "";
		char[] stringArr = key.toCharArray();
		int l = stringArr.length;
		int i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? 'B'
						: i % 5 == 1 ? 'g'
						: i % 5 == 2 ? 'e'
						: i % 5 == 3 ? '[' : '<';
		}
		key = new String(stringArr).intern();
		strings[0] = key;

		key = "";
		stringArr = key.toCharArray();
		l = stringArr.length;
		i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? 'B'
						: i % 5 == 1 ? 'g'
						: i % 5 == 2 ? 'e'
						: i % 5 == 3 ? '[' : '<';
		}
		key = new String(stringArr).intern();
		strings[1] = key;

		key = "";
		stringArr = key.toCharArray();
		l = stringArr.length;
		i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? 'B'
						: i % 5 == 1 ? 'g'
						: i % 5 == 2 ? 'e'
						: i % 5 == 3 ? '[' : '<';
		}
		key = new String(stringArr).intern();
		strings[2] = key;

		key = "";
		stringArr = key.toCharArray();
		l = stringArr.length;
		i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? 'B'
						: i % 5 == 1 ? 'g'
						: i % 5 == 2 ? 'e'
						: i % 5 == 3 ? '[' : '<';
		}
		key = new String(stringArr).intern();
		strings[3] = key;

		key = "";
		stringArr = key.toCharArray();
		l = stringArr.length;
		i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? 'B'
						: i % 5 == 1 ? 'g'
						: i % 5 == 2 ? 'e'
						: i % 5 == 3 ? '[' : '<';
		}
		key = new String(stringArr).intern();
		strings[4] = key;

		key = "";
		stringArr = key.toCharArray();
		l = stringArr.length;
		i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? 'B'
						: i % 5 == 1 ? 'g'
						: i % 5 == 2 ? 'e'
						: i % 5 == 3 ? '[' : '<';
		}
		key = new String(stringArr).intern();
		strings[5] = key;
	}
	
    /**
     * Creates shape of a tab.
     */
	public static Shape createTabShape(int dropMode, int x, int y, int width, int height) {
		// While mode is 0, each case returns after its own path.
		int mode = OverflowPopupMenu.alternateMode;
		GeneralPath shape = new GeneralPath();
		// Corner size comes from the border size, e.g. border size 2 gives bs 4 and curves
		// spanning 3 pixels.
		int bs = (LafColors.getBorderSize() + 2);
		switch (dropMode) {
		// Mode 1 is open at the bottom with rounded top corners; mode 3 is open at the top; mode 2
		// is open on the right; mode 4 is open on the left.
		case 1:
			shape.moveTo(0, height-1);
			shape.lineTo(0, bs/2+1);
			shape.quadTo(0, 0, bs/2+1, 0);
			shape.lineTo(width-bs/2-2, 0);
			shape.quadTo(width-1, 0, width-1, bs/2+1);
			shape.lineTo(width-1, height-1);
			if(mode == 0) {
				shape.transform(AffineTransform.getTranslateInstance(x, y));
				return shape;
			}
		case 3:
			shape.moveTo(0, 0);
			shape.lineTo(0, height-bs/2-1);
			shape.quadTo(0, height-1, bs/2+1, height-1);
			shape.lineTo(width-bs/2-2, height-1);
			shape.quadTo(width-1, height-1, width-1, height-bs/2-1);
			shape.lineTo(width-1, 0);
			if(mode == 0) {
				shape.transform(AffineTransform.getTranslateInstance(x, y));
				return shape;
			}
		case 2:
			shape.moveTo(width-1, 0);  
			shape.lineTo(bs/2, 0);  
			shape.quadTo(0, 0, 0, bs/2);  
			shape.lineTo(0, height-bs/2);
			shape.quadTo(0, height-1, bs/2, height-1);
			shape.lineTo(width-1, height-1);
			if(mode == 0) {
				shape.transform(AffineTransform.getTranslateInstance(x, y));
				return shape;
			}
		case 4:
			shape.moveTo(0, 0);  
			shape.lineTo(width-bs/2, 0);
			shape.quadTo(width-1, 0, width-1, bs/2);  
			shape.lineTo(width-1, height-bs/2);
			shape.quadTo(width-1, height-1, width-1-bs/2, height-1);
			shape.lineTo(0, height-1);
		// An unknown dropMode returns an empty path.
		default:
			shape.transform(AffineTransform.getTranslateInstance(x, y));
			return shape;
		}
	}
	
	/**
	 * Paints a Tab on tabbed pane.
	 */
	public static void paintTab(JComponent parent, int dropMode, Graphics2D g, int x, int y, int width, int height, boolean selected, Color colorBgr) {
		int mode = OverflowPopupMenu.alternateMode;
		Color bounced = UIManager.getColor(strings[4]);

		Shape oldClip = g.getClip();
		// The shape is 9 pixels high but only 8 rows are painted, so its open edge falls outside
		// the clip and only the rounded top is filled.
		g.clipRect(x, y, width, 8);
		Shape shape = createTabShape(dropMode, x, y, width, 9);
		// The second colour is the caller's background for a selected tab and the strings[3]
		// colour otherwise.
		PaintUtil.fillRoundedShape(parent,
				g, 
				new Color[] { bounced, selected ? colorBgr : UIManager.getColor(strings[3]) }, 
				shape);
		g.setClip(oldClip);
		
		g.setColor(UIManager.getColor(strings[1]));
		// Highlight row at y+1, inset 4 pixels on each side to stay inside the rounded corners.
		g.drawLine(x + 4, y + 1, x + width - 5, y + 1);

		
		g.setColor(LafUtil.alphaColor(strings[2], 110));
		// One-pixel dots at the inner corners on both sides, at alpha 110, then brighter dots at
		// alpha 200 at the ends of the highlight line.
		g.drawLine(x + 3, y + 2, x + 3, y + 2);            
		g.drawLine(x + width - 4, y + 2, x + width - 4, y + 2);
		
		g.setColor(LafUtil.alphaColor(strings[5], 200));
		g.drawLine(x + 4, y + 1, x + 4, y + 1);         
		g.drawLine(x + width - 5, y + 1, x + width - 5, y + 1);

		// Side edges continue the tab below the clipped fill; a selected tab uses its own
		// background so the edges match the fill.
		g.setColor(selected ? colorBgr : UIManager.getColor(strings[0]));
		g.drawLine(x, y + 8, x, y + height - 1);         
		g.drawLine(x + width - 1, y + 8, x + width - 1, y + height - 1); 
		
        if(mode != 0) WidgetConfig.toggled = !WidgetConfig.toggled;
	}
}
