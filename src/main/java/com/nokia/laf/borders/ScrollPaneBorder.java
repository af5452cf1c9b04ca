/*
 * Border for scroll panes that picks its insets and painting from the pane's surroundings. Inside
 * a JSplitPane, both insets and painting go to the shared PanelBorder held in defaultBorder, with
 * a rounded background fill added for list and tree views. Otherwise getBorderInsets and
 * paintBorder apply the same tests. shouldPaintScrollBorder decides whether a bottom edge is
 * reserved and drawn, and a JPanel view with a blank viewport border drops the border entirely.
 * STR holds the lookup keys and is filled in the static initializer before defaultBorder is
 * created.
 */
package com.nokia.laf.borders;

import com.nokia.laf.LafColors;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public class ScrollPaneBorder extends BaseBorder {

	/**
	 * Rows reserved below the view when the bottom edge is painted; paintBorder draws that edge at
	 * h - bottomPadding.
	 */
	private int bottomPadding = 5 * 2; 

	private static Border defaultBorder;

	private static final String[] STR;
	
	public ScrollPaneBorder() {
		super(new Insets(0, 0, 1, 0));
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// A fresh Insets on each call, so callers may change the result freely.
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets borderInsets = super.getBorderInsets(c, insets);

		// A split-pane child takes all four insets from defaultBorder and skips every rule below.
		if(c.getParent() instanceof JSplitPane) {
			Insets panelInsets = defaultBorder.getBorderInsets(c);
			borderInsets.top = panelInsets.top;
			borderInsets.left = panelInsets.left;
			borderInsets.right = panelInsets.right;
			borderInsets.bottom = panelInsets.bottom;
			return borderInsets;
		}
    
		JScrollPane sp = null;
		if( shouldPaintScrollBorder(c) ) {
			// The padding is also written into the caller's insets argument, not only into the
			// returned object.
			borderInsets.bottom = bottomPadding;
			insets.bottom = borderInsets.bottom;
		}

		if(c instanceof JScrollPane) {		
			sp = (JScrollPane) c;

			// A JPanel view with a blank viewport border, or client property STR[1] set true,
			// zeroes every inset. This overrides the bottom padding set just above.
			if( (sp.getViewport().getView() instanceof JPanel && hasBlankViewportBorder(sp)) ||
					ClientProperties.isTrue(sp, STR[1])) {
				borderInsets.top = 0;
				borderInsets.left = 0;
				borderInsets.right = 0;
				borderInsets.bottom = 0;
			}
		}
		
		return borderInsets;
	}
	
	private boolean hasBlankViewportBorder(JScrollPane sp) {
		Border viewportBorder = sp.getViewportBorder();
		// Null and EmptyBorder count as blank; any other border counts as blank only when all four
		// of its insets are zero.
		if( viewportBorder == null || viewportBorder instanceof EmptyBorder) {
			return true;
		} else {
			Insets ins = viewportBorder.getBorderInsets(sp);
			return (ins.top == 0 && ins.left == 0 && ins.right == 0 && ins.bottom == 0);
		}
	}

	@Override
	public void paintBorder(Component comp, Graphics g, int x, int y, int w, int h) {
		if (!(comp instanceof JScrollPane)) {
			return;
		}
		
		JScrollPane sp = (JScrollPane) comp;
		
		if(sp.getParent() instanceof JSplitPane) {
			paintSplitPaneScroll(sp, g, x, y, w, h);
			return;
		}
		
		int borderWidth = 0;

		// The same JPanel test that zeroes the insets, so nothing is painted where no room was
		// reserved.
		if(sp.getViewport()!= null && sp.getViewport().getView() instanceof JPanel && hasBlankViewportBorder(sp))
			return;
		
		Color originalColor = g.getColor();
		
		Color borderColor = UIManager.getColor(STR[0]);
		g.setColor(borderColor);
		
		Border viewportBorder = sp.getViewportBorder();

		borderWidth = 1; 
		
		// Worked example: with both scroll bars visible and a vertical bar 15 wide, borderWidth
		// becomes 16. The bottom edge then stops 16 short of the right side, under the vertical
		// bar.
		if(LafUtil.isVisible(sp.getVerticalScrollBar()) && LafUtil.isVisible(sp.getHorizontalScrollBar())) {
			borderWidth += sp.getVerticalScrollBar().getWidth();
		}

		if(shouldPaintScrollBorder(sp)) {
			LafUtil.paintBottomEdge((Graphics2D) g, x, (h - bottomPadding), w - borderWidth);
	
			// With themeFlag 0, painting ends after the bottom edge and the viewport-border line
			// below is skipped; the caller's color is restored first.
			if(BaseBorder.themeFlag == 0) {
				g.setColor(originalColor);
				return;
			}
		}
		
		// Draws a one-pixel line on the last row, from x=4 to w-6, when the viewport border has a
		// bottom inset and is not an EmptyBorder.
		if(viewportBorder != null && viewportBorder.getBorderInsets(comp).bottom > 0 && !(viewportBorder instanceof EmptyBorder)) {
			g.drawLine(4, h - 1, w - 6, h - 1);
		}
		
		g.setColor(originalColor);
	}

	private void paintSplitPaneScroll(JScrollPane sp, Graphics g, int x, int y, int w, int h) {
		Component c = sp.getViewport().getView();
		// Only list and tree views get the fill. The rounded rectangle is inset 2 from the left
		// and 1 from the top, and is 4 narrower and 3 shorter than the pane.
		if( c instanceof JList || c instanceof JTree) {
			g.setColor(c.getBackground());
			Object hints = LafUtil.enableAntialiasing(g);
			
			// fill the rounded area with the view's background color
			((Graphics2D) g).fill(LafUtil.createRoundRect(sp, 2, 1, sp.getWidth()-4, sp.getHeight()-3, LafColors.getArcSize()));
			
			LafUtil.restoreRenderingHints(g, hints);
		}
		
		// The panel border is painted after the fill so that its outline lies on top.
		defaultBorder.paintBorder(sp, g, x, y, w, h);
	}

	private boolean shouldPaintScrollBorder(Component c) {  
		if(!(c instanceof JScrollPane)) {
			return false;
		}
		
		JScrollPane sp = (JScrollPane) c;

		// Any non-null value of STR[2] turns off the two early false results below. The final
		// answer is read through ClientProperties.getBoolean from STR[3], with the UIManager
		// boolean STR[4] as the default argument.
		Object shouldPaint = sp.getClientProperty(STR[2]);
		
		if(shouldPaint == null &&  sp.getViewport().getView() instanceof JTextComponent)
			return false;
		
		if(shouldPaint == null && isViewportBorderEmpty(sp)) {
			return false;
		}

		return ClientProperties.getBoolean(sp, STR[3], UIManager.getBoolean(STR[4]) );
	}

	/**
	 * Applies the same blank test as hasBlankViewportBorder, but is public and static for use
	 * outside this class.
	 */
	public static boolean isViewportBorderEmpty(JScrollPane sp) {
		if(sp.getViewportBorder() == null || sp.getViewportBorder() instanceof EmptyBorder)
			return true;
		
		Insets viewportInsets = sp.getViewportBorder().getBorderInsets(sp);
		
		// a border with zero insets counts as empty
		if( (sp.getViewportBorder()  != null) && (viewportInsets.top == 0 && viewportInsets.bottom == 0 && viewportInsets.left == 0 && viewportInsets.right == 0) ) {
			return true;
		}
		
		return false;
	}

	static {
		// Fills STR: each char array is XORed with five keys cycling by position mod 5, interned
		// and stored at index. The switch then moves on through indexes 1 to 4 and exits on the
		// default branch. defaultBorder is created only after STR is set.
		String strings[] = new String[5];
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
					key = 'y';
					break;

				case 1:
					key = '+';
					break;

				case 2:
					key = '=';
					break;

				case 3:
					key = '\002';
					break;

				default:
					key = 'b';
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

			case 1:
				index = 2;
				chars = "".toCharArray();
				break;

			case 2:
				index = 3;
				chars = "".toCharArray();
				break;

			case 3:
				index = 4;
				chars = "".toCharArray();
				break;

			default:
				break decode;
			}
		}
		STR = strings;
		defaultBorder = new PanelBorder();
	} 
}
