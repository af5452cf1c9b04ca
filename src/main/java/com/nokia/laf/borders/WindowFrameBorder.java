/*
 * Paints the decorated frame of a JRootPane's window: layered outer lines, a top line and white
 * highlight rows, a gradient title background, small highlight lines and corner marks. paintBorder
 * is the only entry point. It picks color arrays from UIManager with keys chosen by the pane's
 * window decoration style (warning dialog, error dialog, or any other), and calls its helpers in
 * painting order so later strokes cover earlier ones. An active window changes the outer lines and
 * allows the corner marks. BaseBorder.themeFlag set to 0 cuts several steps short.
 */
package com.nokia.laf.borders;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WindowFrameBorder extends BaseBorder {

	private static final String[] STR;

	public WindowFrameBorder() {
		super(4, 4, 5, 4);
	}

	@Override
	public void paintBorder(Component jcomponent, Graphics g, int x, int y, int w, int h) {

		int _antiAliasEnabled = BaseBorder.themeFlag;
		
		// The window is null when the component has no window ancestor; both paintWindowBorders
		// and the corner-mark test check for that.
		Window window = SwingUtilities.getWindowAncestor(jcomponent);
		// Any component other than a JRootPane fails this cast.
		JRootPane rootPane = (JRootPane) jcomponent;
		
		// Outer lines come first, so the top line and title gradient paint over them.
		paintWindowBorders(jcomponent, g, x, y, w, h, window);
		
		// Index 0 colors the corner background and index 1 the error-dialog top line, so the array
		// needs at least two entries.
		Color[] lineColors = (Color[]) UIManager.get(getLineColorsKey(rootPane));


		boolean renderHighlight = false;
		// Chooses the color of the top line. For a warning dialog with themeFlag 0, the STR[0]
		// color is kept. With a non-zero flag, the warning case falls through to the final else,
		// which draws a white row at y+2 and leaves white current. For an error dialog,
		// lineColors[1] is used unless the flag is non-zero, when the same white row and white
		// color replace it.
		paintTop: {
			if (rootPane.getWindowDecorationStyle() == JRootPane.WARNING_DIALOG) {
				g.setColor(LafUtil.getColor(STR[0]));
				
				if (_antiAliasEnabled == 0) {
					break paintTop;
				}
			}
			if (rootPane.getWindowDecorationStyle() == JRootPane.ERROR_DIALOG) {
				g.setColor(lineColors[1]);
				
				if (_antiAliasEnabled != 0) {
					renderHighlight = true;
					g.setColor(NokiaLookAndFeel.getWhite());
					g.fillRect(x + 1, y + 2, w - 2, 1);
				}
			} else {
				renderHighlight = true;
				g.setColor(NokiaLookAndFeel.getWhite());
				g.fillRect(x + 1, y + 2, w - 2, 1);
			}
		}
		
		// paint top line
		g.drawLine(x + 1, y + 1, w - 2, (y + 1));
		
		Insets insets = getBorderInsets(jcomponent);

		int topInset = insets.top;
		
		// Compact panes start the gradient two rows down instead of at the top inset.
		if(ComponentChecks.isCompact(rootPane))
			topInset = 2;
		
		// paint the gradient title background
		PaintUtil.fillAltGradientInverted((JComponent) jcomponent,g, lineColors, x + 5,y + topInset, w - 6, 32 - topInset);
		g.setColor(lineColors[0]);
		// A 4-by-9 patch at the top left covers the left side of the title area.
		g.fillRect(x + 1, y + 2, 4, 9); // corner background

		// Rows 2 and 3 are drawn white again over the gradient's top, at absolute y values.
		if (renderHighlight) {
			g.setColor(NokiaLookAndFeel.getWhite());
			g.drawLine(x + 1, 2, x + w - 2, 2);
			g.drawLine(x + 1, 3, x + w - 2, 3); 
		}
		
		paintFrameHighlights(g, x, y, w, rootPane);

		// Corner marks appear only for an active, non-compact window whose highlight was drawn.
		if (renderHighlight && window != null && window.isActive() && !ComponentChecks.isCompact(rootPane)) { 
			paintCornerMarks(g);
		}
	}

	/**
	 * Paints highlight lines on the frame's title area.
	 */
	private void paintFrameHighlights(Graphics g, int x, int y,
			int w, JRootPane rootPane) {
		// colors[0] draws a short line at y+10 on the left and colors[1] one at y+31 on the right,
		// followed by a single white pixel at (x+w-4, y+32).
		Color[] colors = (Color[]) UIManager.get(getColorsKey(rootPane));
		g.setColor(colors[0]);
		g.drawLine(x+1, y+10, x + 4, y+10);
		g.setColor(colors[1]);
		g.drawLine(x + w - 5, y + 31, x + w - 2, y + 31);
		g.setColor(NokiaLookAndFeel.getWhite());
		g.drawLine(x + w - 6 + 2, y + 31 + 1, x + w - 6 + 2, y + 31 + 1);
	}

	/**
	 * Paints the outer frame lines of the window; an active window gets an extra bottom line.
	 */
	private void paintWindowBorders(Component component, Graphics g, int x, int y, int w, int h,
			Window window) {

		Border grayborder;
		Border whiteborder;
		Border blackborder;

		// An active window gets a bottom line in the STR[8] color on the last row. h then drops by
		// one, so the three line borders sit above that line: a 4-wide near-white one, a 3-wide
		// white one and a 1-wide frame-color one.
		if (window != null && window.isActive()) {

			// line below the window
			g.setColor(UIManager.getColor(STR[8]));
			g.drawLine(0, h-1, w-1, h-1);			
		
			h--;
			
			grayborder = BorderFactory.createLineBorder(new Color(250,250,250), 4);
			grayborder.paintBorder(component, g, x, y, w, h);
		
			whiteborder = BorderFactory.createLineBorder(new Color(255,255,255), 3);	
			whiteborder.paintBorder(component, g, x, y, w, h);
		
			blackborder = BorderFactory.createLineBorder(LafColors.FRAME_BORDER_COLOR, 1);
			blackborder.paintBorder(component, g, x, y, w, h);
			
			// With themeFlag 0 an active window keeps those layers. Otherwise the inactive layers
			// below paint over them, within the height already reduced.
			if(BaseBorder.themeFlag == 0)
				return;
		} 

		whiteborder = BorderFactory.createLineBorder(new Color(255,255,255), 4); 
		whiteborder.paintBorder(component, g, x, y, w, h);

		grayborder = BorderFactory.createLineBorder(new Color(235,235,235), 3); 
		grayborder.paintBorder(component, g, x, y, w, h);

		blackborder = BorderFactory.createLineBorder(LafColors.FRAME_BORDER_COLOR, 1);
		blackborder.paintBorder(component, g, x, y, w, h);
	
	}

	/**
	 * Paints the marks at the frame corner.
	 */
	private void paintCornerMarks(Graphics g) {
		// Paints a white 3-by-3 square at (1,8), then rows 8, 9 and 10 in lineColors[0], [1] and
		// [2], so the STR[7] array needs three colors.
		g.setColor(NokiaLookAndFeel.getWhite());	
		g.fillRect(1,8, 3, 3);		
	
		Color[] lineColors = (Color[]) UIManager.get(STR[7]);
		g.setColor(lineColors[0]);
		g.drawLine(1, 8, 3, 8);
		g.setColor(lineColors[1]);	
		g.drawLine(1, 9, 3, 9);
		g.setColor(lineColors[2]);
		g.drawLine(1, 10, 3, 10);
	}

	/**
	 * Mapping for the highlight colors: warning uses STR[5], error uses STR[4], and every other
	 * style uses STR[6]. paintFrameHighlights needs two colors from the result.
	 */
	private String getColorsKey(JRootPane rootPane) {

		int decorStyle = rootPane.getWindowDecorationStyle();

		if (decorStyle == JRootPane.WARNING_DIALOG)
			return STR[5];

		if (decorStyle == JRootPane.ERROR_DIALOG)
			return STR[4];

		return STR[6];

	}

	/**
	 * Mapping for the title line colors: warning uses STR[1], error uses STR[2], and every other
	 * style uses STR[3].
	 */
	private String getLineColorsKey(JRootPane rootPane) {

		int decorStyle = rootPane.getWindowDecorationStyle();

		if (decorStyle == JRootPane.WARNING_DIALOG)
			return STR[1];

		if (decorStyle == JRootPane.ERROR_DIALOG)
			return STR[2];

		return STR[3];
	}

	static {
		// Fills STR: each char array is XORed with five keys cycling by position mod 5, interned
		// and stored at index. The switch steps through indexes 1 to 8 and leaves the labeled loop
		// on the default branch.
		String strings[] = new String[9];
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
					key = 'w';
					break;

				case 1:
					key = '\t';
					break;

				case 2:
					key = '[';
					break;

				case 3:
					key = '0';
					break;

				default:
					key = 'w';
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

			case 4:
				index = 5;
				chars = "".toCharArray();
				break;

			case 5:
				index = 6;
				chars = "".toCharArray();
				break;

			case 6:
				index = 7;
				chars = "".toCharArray();
				break;

			case 7:
				index = 8;
				chars = "".toCharArray();
				break;

			default:
				break decode;
			}
		}
		STR = strings;
	}
}
