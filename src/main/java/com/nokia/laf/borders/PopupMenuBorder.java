/*
 * Paints the rounded border of a popup menu, or of another component acting as one, with a joint
 * toward the component that opened it. paintBorder turns on antialiasing, finds the invoker and
 * whether it is a top-level menu, then paints three layers in order: an inset gradient around the
 * invoker and body, a filled top shape, and a filled bottom corner strip. It then restores the
 * original rendering hints. Keys for the UIManager and client-property lookups come from STR,
 * built once in the static initializer.
 */
package com.nokia.laf.borders;

import com.nokia.laf.LafColors;
import com.nokia.laf.util.LafUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class PopupMenuBorder extends BaseBorder {

	private static final String[] STR;

	public PopupMenuBorder() {
		super(new Insets(5, 4, 10, 4));
	}

	@Override
	public void paintBorder(Component comp, Graphics g, int x, int y, int w, int h) {
		Object hints = LafUtil.enableAntialiasing(g);
		
		JComponent c = (JComponent) comp;
		int arcSize = LafColors.getMenuArcSize(c);
		
		Component menuInvoker = getMenuInvoker(c);
		boolean isMenuBar = isTopLevelMenuInvoker(c, menuInvoker);
		
		// These 1/4/5/4 insets only shape the gradient painted by paintInvokerBorder. They are
		// separate from the 5/4/10/4 border insets passed to the constructor.
		Insets insets = new Insets(1, 4, 5, 4);
		Graphics2D g2d = (Graphics2D) g;
		// Order matters: the gradient goes down first so the top shape and the bottom strip are
		// filled over it.
		paintInvokerBorder(g2d, c, menuInvoker, x, y, w, h, arcSize, insets, isMenuBar);
		paintMenuBorderShape(g2d, c, x, y, w, arcSize, isMenuBar);
		paintMenuBorderFill(g2d, c, x, y, w, h, arcSize);
		
		// Hands the Graphics back with the hints it arrived with, so later painting on it is not
		// left antialiased.
		LafUtil.restoreRenderingHints(g, hints);
	}
	
	/**
	 * True only for a JPopupMenu whose invoker is a JMenu sitting directly on a menu bar; submenu
	 * popups and non-popup components give false.
	 */
	protected boolean isTopLevelMenuInvoker(JComponent c, Component menuInvoker) {
		if (c instanceof JPopupMenu) { 
			if (menuInvoker instanceof JMenu && ((JMenu)menuInvoker).isTopLevelMenu()) {
				return true; // is menubar popup
			} else {
				return false;
			}
		} 

		return false;
	}

	/** Whether the joint to the invoker is painted at the right edge: this border paints it at the left. */
	public boolean isFlipped() {
		return false;
	}

	protected Component getMenuInvoker(JComponent c) {
		Component menuInvoker;
		
		// Non-popup components carry their invoker in client property STR[1]; when unset this
		// returns null, which paintInvokerBorder treats like a plain popup.
		if (c instanceof JPopupMenu) 
			menuInvoker = ((JPopupMenu) c).getInvoker();
		else
			menuInvoker = (Component) c.getClientProperty(STR[1]);
		
		return menuInvoker;
	}

	/**
	 * Fills the background shape of the popup menu.
	 */
	private void paintMenuBorderShape(Graphics2D g2d, JComponent c, int x, int y, int w, int arcSize, boolean rootMenuBar) {	
		LafUtil.fillShape(c, g2d, createMenuShape(c, x, y, w, arcSize, rootMenuBar));
	}

	private void paintMenuBorderFill(Graphics2D g2d, JComponent c, int x, int y, int w, int h, int arcSize) {
		// The strip starts 4 in and is 7 narrower than the border, matching the top shape. For
		// y=0, h=100 it spans rows 84 to 96, reaching into the 10-pixel bottom inset that starts
		// at 90.
		Shape shape = LafUtil.createCornerShape(c, x + 4, (y + h) - 10 - 6, w - 7, 12, arcSize, 1);
		LafUtil.fillShape(c, g2d, shape);
	}

	private Shape createMenuShape(JComponent c, int x, int y, int w, int arcSize, boolean isMenuBar) {
		int overlapSize = 9;

		Shape shape;
		// Menu-bar popups and non-popup components pass the extra trailing argument 7; plain
		// popups use the overload without it. Either way the shape is 9 pixels high, starting one
		// row below y.
		if(isMenuBar || !(c instanceof JPopupMenu))
			shape = LafUtil.createCornerShape(c, x + 4, y + 1, w - 7, overlapSize, arcSize - 1, 5, 7);
		else
			// plain popup menu
			shape = LafUtil.createCornerShape(c, x + 4, y + 1, w - 7, overlapSize, arcSize - 1, 5);
		return shape;
	}

	private void paintInvokerBorder(Graphics2D g, JComponent c, Component invoker, int x, int y, int width, int height, int arcSize, Insets insets, boolean isMenuBar) {
		Color[] cbkArray = (Color[]) UIManager.get(STR[0]);
		
		// Plain popups, or components with no invoker that are not menu-bar popups, get one
		// unclipped gradient and stop here.
		if( (c instanceof JPopupMenu || invoker == null) && isMenuBar == false) {
			LafUtil.fillInsetGradient(g, cbkArray, insets, x, y, width, height, arcSize);
			return;
		}
					
		// menubar's popup menu
		Shape s = g.getClip();
		
		// create clip rectangle over invoker
		g.clipRect(0, 1, invoker.getWidth(), height);
		
		// Shifting the area 1000 pixels up while keeping its bottom edge puts the gradient's top
		// edge far above the clip, so no top edge shows under the invoker.
		LafUtil.fillInsetGradient(g, cbkArray, insets, x, y-1000, width, height+1000, arcSize );
		g.setClip(s);
		
		// create clip rectangle beside the invoker
		g.clipRect(invoker.getWidth(), 0, width, height);				
		// Beside the invoker the normal area is painted with an arc one smaller.
		LafUtil.fillInsetGradient(g, cbkArray, insets, x, y, width, height, arcSize - 1 );
		g.setClip(s);
		
		// When themeFlag is non-zero, a third pass paints the full gradient without any clip, over
		// both clipped passes.
		if(BaseBorder.themeFlag == 0)
			return;

		LafUtil.fillInsetGradient(g, cbkArray, insets, x, y, width, height, arcSize );
	}
	
	static {
		// Fills STR in one pass per entry. Every char of the current array is XORed with one of
		// five keys chosen by position mod 5. The result is interned and stored at index, and the
		// switch then loads the next array. The default branch leaves the labeled loop after index
		// 1.
		String strings[] = new String[2];
		int index = 0;
		char chars[] = "".toCharArray();
		decode:
		for(;;)
		{
			int pos = 0;
			while(pos < chars.length)
			{
				char key;
				switch(pos % 5)
				{
				case 0:
					key = '\032';
					break;

				case 1:
					key = ']';
					break;

				case 2:
					key = '/';
					break;

				case 3:
					key = 'l';
					break;

				default:
					key = '\017';
					break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			}
			String s = (new String(chars)).intern();
			strings[index] = s;
			switch(index)
			{
			case 0:
				index = 1;
				chars = "".toCharArray();
				break;

			default:
				break decode;
			}
		}
		STR = strings;
	}
}
