/*
 * Hands out Swing borders and caches the ones that can be shared. It keeps one border per color in
 * a map, and creates the focus, header and underline borders once, on first request. Titled
 * borders are built new on each call. Each cached instance may sit on many components at once, so
 * its painting works only from the arguments it is given.
 */
package com.nokia.widgets;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RectangularShape;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class WidgetBorders 
{
	/**
	 * Keyed by Color, which compares by value, so two equal colors map to one shared ColorBorder.
	 */
	private static Map colorBorders = new HashMap();
	private static Border headerBorder = null;
	private static Border focusBorder = null;
	private static Border underlineBorder = null;
	private WidgetBorders()
	{
		
		
	}
	public static Border getDefaultBorder()
	{
	
		return getColorBorder( LafColors.getBorderColor());
	}
	
	public static Border getFocusBorder()
	{
		if(focusBorder == null)
		{
			focusBorder = new FocusBorder();
		}
		return focusBorder;
		
	}
	public static Border getColorBorder(Color color)
	{
		if(!colorBorders.containsKey(color))
		{
			colorBorders.put(color, new ColorBorder(color));
		}
		return (Border)colorBorders.get(color);
	}
	
	public static Border getHeaderBorder()
	{
		if(headerBorder == null)
		{
			headerBorder = new HeaderBorder();
		}
		return headerBorder;
	}
	
	public static Border getUnderlineBorder()
	{
		if(underlineBorder == null)
		{
			underlineBorder = new UnderlineBorder();
		}
		return underlineBorder;
	}
	
	public static Border getTitledBorder(String title)
	{
		return createTitledBorder(title,false);
	}
	
	public static Border createTitledBorder(String title, boolean space)
	{
		// The space flag only changes the left inset, from 3 to 15 pixels.
		EmptyBorder spaceBorder = new EmptyBorder(1,space ? 15 : 3,0,2);
		// The title sits below the top edge, and this spacing border is nested inside the titled
		// border.
		return new CompoundBorder(new TitledBorder(null,title,TitledBorder.LEADING,TitledBorder.BELOW_TOP),spaceBorder); 
	
	}
	
	private static class UnderlineBorder extends EmptyBorder
	{
		
		public UnderlineBorder()
		{
			super(1, 1, 1, 1);
		}
		
		public void paintBorder(Component c, Graphics g,
                int x, int y, int width, int height)
		{
			// Draws the underline along the bottom edge of the area, at y + height, with zero
			// extra offset.
			LafUtil.paintUnderline(g,x,y+ height,width,0);
		}
		
	}
	
	private static class FocusBorder extends EmptyBorder
	{
		
		public FocusBorder()
		{
		super(1, 1, 1, 1);
		}
		
		public void paintBorder(Component c, Graphics g,
		                   int x, int y, int width, int height) 
		{
			 g.setColor(NokiaLookAndFeel.getCurrentTheme().getFocusColor());
			 // drawRect covers width + 1 pixels, so subtracting one keeps the frame inside the
			 // one-pixel insets.
			 g.drawRect(x, y, width-1, height-1);
		}
		
	}
	
	private static class ColorBorder extends EmptyBorder 
	{ 
		private  Color color;
		private static final String colorKey = "";
		public ColorBorder(Color borderColor) 
		{ 
		 super(1, 1, 1, 1); 
		 color = borderColor;
		} 
		
		public void paintBorder(Component c, Graphics g,
                int x, int y, int width, int height)
		{
			Color paintColor = color;
			// An enabled component uses the stored color unless altMode is set; a disabled one
			// always uses the UIManager color.
			if(c.isEnabled())
			{
				if(BuildFlags.altMode)
					paintColor = UIManager.getColor(colorKey);
			}
			else
			{
				 paintColor = UIManager.getColor(colorKey);
			}
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
			Color origColor = g.getColor();
			g.setColor(paintColor);
			
			// The cast means this border can only be placed on a JComponent.
			RectangularShape borderArea = LafUtil.getComponentShape((JComponent) c);
			borderArea.setFrame(x, y, width-1, height-1);
			((Graphics2D)g).draw(borderArea);
			// Restores the caller's color and then switches antialiasing off.
			g.setColor(origColor);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}
	
	private static class HeaderBorder extends EmptyBorder
	{
		
		private static final String[] colorKeys = new String[2];
		static{
			colorKeys[0] = "";
			colorKeys[1] = "";
		}
		
		 
		public HeaderBorder()
		{
			super(new Insets(3,0,0,0));
		}
		public void paintBorder(Component c, Graphics g,
								int x, int y, int width, int height) 
		{
			    // Three rows are inset 18 pixels from each side; with a width of 100 they run from
			    // x 18 to 81, filling the 3-pixel top inset.
			    final int offset = 18;
			    g.translate(x,y);
				Color origColor = g.getColor();
				g.setColor(UIManager.getColor(colorKeys[0]));
				g.drawLine(offset,0,width-1-offset,0);
				g.setColor(UIManager.getColor(colorKeys[1]));
				g.drawLine(offset,1,width-1-offset,1);
				g.setColor(new Color(240,240,240));
				g.drawLine(offset,2,width-1-offset,2);
			    
			    // Moves the origin back so the caller's Graphics is left as it was.
			    g.translate(-x,-y);
			    g.setColor(origColor);
			     
			}  
			
	}
	
	
}
