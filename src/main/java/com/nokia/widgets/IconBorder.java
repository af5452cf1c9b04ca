package com.nokia.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

import com.nokia.widgets.icons.IconFactory;

/**
 * An icon border that can be placed on the edge of any component.
 * The size of the icon in the border will determine the amount
 * of space that will be left in the border to paint the icon.
 *
 */
public class IconBorder extends AbstractBorder 
{
	private transient Icon icon = IconFactory.getInfoIcon(); 
	private int iconGap = 0;
	private Insets padding = new Insets(0,0,0,0);
	private int horizontalAlign = SwingConstants.LEFT;
	private int verticalAlign = SwingConstants.CENTER;
	/**
	 *Creates a new IconBorder with the default icon.
	 */
	public IconBorder()
	{
		
	}
	/**
	 * Creates a new IconBorder with the specified
	 * padding around the icon border icon.
	 * @param top  The top padding for the icon.
	 * @param bottom The lower padding for the icon.
	 * @param left The left padding for the icon.
	 * @param right The right padding for the icon.
	 */
	public IconBorder(int top, int bottom, int left, int right)
	{
		padding.top = top;
		padding.bottom = bottom;
		padding.left = left;
		padding.right = right;
	}
	
	/**
	 * Creates a new IconBorder with the specified
	 * padding around the icon border icon.
	 * @param top  The top padding for the icon.
	 * @param bottom The lower padding for the icon.
	 * @param left The left padding for the icon.
	 * @param right The right padding for the icon.
	 * @param iconGap The gap between the icon and what it is being placed beside.
	 */
	public IconBorder(int top, int bottom, int left, int right,int iconGap)
	{
		this(top,bottom,left,right);
		this.iconGap = iconGap;
	}
	
	/**
	 * Creates an IconBorder with the specified icon.
	 * @param borderIcon The icon that will be used around the icon border.
	 */
	public IconBorder(Icon borderIcon)
	{
		icon = borderIcon;
	}
	
	/**
	 * Sets the icon to be used for this IconBorder.
	 * @param icon The new border icon.
	 */
	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}
	
	/**
	 * Sets the padding to be around the icon in the border.
	 * @param padding The padding around the top, left, right and bottom of
	 * the icon.
	 */
	public void setPadding(Insets padding)
	{
		this.padding = padding;
	}
	
	/**
	 * Returns the padding offset around the icon border icon.
	 * @return The padding offset around the icon border icon.
	 */
	public Insets getPadding()
	{
		return new Insets(padding.top,padding.left,padding.bottom,padding.right);
	}
	
	
	/**
	 * Sets the vertical alignment of the border icon.  
	 * SwingConstants.TOP, SwingConstants.BOTTOM, and SwingConstants.CENTER are supported.
	 * @param align The new vertical alignment.
	 */
	public void setVerticalAlign(int align)
	{
		verticalAlign = align;
	}
	
	/**
	 * Sets the horizontal alignment of the  border icon.  
	 * SwingConstants.LEFT, SwingConstants.RIGHT, and SwingConstants.CENTER are supported.
	 * @param align The new horizontal alignment.
	 */
	public void setHorizontalAlign(int align)
	{
		
		horizontalAlign = align;
	}
	
	/**
	 * Sets the gap between the border icon and the edge of the component, the component has this
	 * border applied to.
	 * @param gap The gap between the border icon and the edge of the component, the component has this
	 * border applied to.
	 */
	public void setIconGap(int gap)
	{
		iconGap = gap;
	}
	
	/**     
	 * Returns the insets of this border in a new Insets object.
	 * @param c The component to work with.
	 * @see #getBorderInsets(java.awt.Component, java.awt.Insets) 
	 */
	public Insets getBorderInsets(Component c) 
	{   
	    return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	/**
	 * Reinitializes the given insets with the widths of the border,
	 * made up of the icon size, the icon gap and the padding, and returns it.
	 * @param c The component to work with.
	 * @param insets The insets object to fill in.
	 * @see #getBorderInsets(java.awt.Component c)
	 */
	public Insets getBorderInsets(Component c, Insets insets) 
	{
		
	    insets.right = 0;
	    insets.left = 0;
	    insets.bottom = 0;
	    insets.top = 0;
	    int iconW = icon.getIconWidth();
	    int iconH =  icon.getIconHeight();
	    switch(horizontalAlign)
	    {
	    	case SwingConstants.LEFT:
		    	insets.left = iconW + iconGap;
		    	if(BuildFlags.altMode)
		    		insets.right = iconW + iconGap;
		    break;
		    case SwingConstants.RIGHT:
		    	insets.right = iconW + iconGap;
		    break;
		}
	    
	    switch(verticalAlign)
	    {
	    	case SwingConstants.TOP:
		    	insets.top = iconH + iconGap;
		    	 
		    break;
		    case SwingConstants.BOTTOM:
		    	insets.bottom = iconH + iconGap;
		    	if(BuildFlags.altMode)
		    			insets.top = iconH + iconGap;
		    break;
		}
	    
	    insets.top += padding.top;
	    insets.bottom += padding.bottom;
	    insets.left += padding.left;
	    insets.right += padding.right;
	    
	   
	    return insets;
	}
	
	/**
     * Paints the border for the specified component 
     * with the specified position and size.
     * @param c             the component for which this border is being painted
     * @param g             the paint graphics
     * @param x             the x position of the painted border
     * @param y             the y position of the painted border
     * @param width         the width of the painted border
     * @param height        the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
    {
    	
    	int tx = 0;
    	int ty = 0;
    	switch(horizontalAlign)
	    {
	    	case SwingConstants.LEFT:
	    		tx = x + padding.left;
	    		if(BuildFlags.altMode)	 
	    			tx = x + (width - icon.getIconWidth())/2;
		    break;
		    case SwingConstants.RIGHT:
		    	tx = (x + width) - icon.getIconWidth() - padding.right;
		    	if(BuildFlags.altMode)	 
	    			tx = x + (width - icon.getIconWidth())/2;
		    
		    break;
		    case SwingConstants.CENTER:
		    	tx = x + (width - icon.getIconWidth())/2;
		    break;		
    	}
    	 
    	switch(verticalAlign)
	    {
	    	case SwingConstants.TOP:
	    			ty = y + padding.top;
	    			if(BuildFlags.altMode)	 
		    			ty = y + (height - icon.getIconHeight())/2;
		    break;
		    case SwingConstants.BOTTOM:
		    ty = (y + height) - icon.getIconHeight() - padding.bottom;
		    if(BuildFlags.altMode)	 
    			ty = y + (height - icon.getIconHeight())/2;
		    break;
		    case SwingConstants.CENTER:
		    ty = y + (height - icon.getIconHeight())/2;
	    	break;	    
		}

    	icon.paintIcon(c,g,tx,ty);
    	
    }

}
