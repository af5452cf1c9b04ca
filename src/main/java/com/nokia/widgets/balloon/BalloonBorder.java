/*
 * Paints the balloon's gradient background and, optionally, a triangular arrow pointing above or
 * below it. paintBorder first calls paintBackground, which shrinks the filled area to leave room
 * for the arrow, then paintArrow picks one of four triangle painters by arrowPosition. The
 * triangle painters read the height and pointerOffset fields captured by the constructors.
 * setPaintState sets the arrow colour and the alpha stored by setAlpha. paintBorder then resets
 * the composite to BalloonDialog.defaultComposite.
 */
package com.nokia.widgets.balloon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.GeneralPath;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import com.nokia.laf.util.LafUtil;

/**
 * Handles the border of the BalloonDialog.
 */
class BalloonBorder
	extends AbstractBorder
{
	/**
	 * Starts at 0.0f, so the arrow drawn through setPaintState is fully transparent until setAlpha
	 * is called.
	 */
	private float alpha = 0.0f;

	protected static final int arrowSize = 11;
	protected static final int arrowHeight = 11;
	
	/**
	 * The bottom inset of 11 reserves room for an arrow below the balloon; the first constructor
	 * drops it to 7 when no arrow is shown.
	 */
	protected Insets borderInsets = new Insets(4,7, 11,7); 

	private boolean showArrow = true;

	/**
	 * Set only by the constructors, so the arrows below the balloon are placed from the height
	 * known at construction, not from the height passed to paintBorder.
	 */
	private int height;
	private int arrowPosition=0;

	protected static final int defaultOffset = 27; 
	private int pointerOffset = 0; 
	
	/**
	 * Constructor
	 * @param showArrow whether to show arrow in the balloon
	 * @param pointerOffset not used by this constructor
	 * @param y height of the balloon used for placing the arrow
	 * @param position the arrow position
	 */
	protected BalloonBorder(boolean showArrow, int pointerOffset, int y, int position)
	{
		this.showArrow = showArrow;

		if (!showArrow)
		{
			borderInsets = new Insets(4,7,7,7);
		}
		
		this.height = y;
		this.arrowPosition = position;
	}
	protected BalloonBorder(BalloonDialog balloon, Insets borderInsets, boolean showArrow, int position, int pointerOffset)
	{
		this(borderInsets); 
		this.showArrow = showArrow;
		this.borderInsets = borderInsets;
		this.height = balloon.getSize().height;

		this.arrowPosition=position;
		// Stored one less than the value passed in, so every arrow painter sees the pointer
		// shifted one pixel left.
		this.pointerOffset = pointerOffset - 1; 
	}

	protected BalloonBorder(Insets insets)
	{
		this.borderInsets = insets; 
	}
	
	public void setAlpha(float a)
	{
		alpha = a;
	}

	public Insets getBorderInsets(Component c)
	{
		// Returns the field itself, so a caller that edits the result changes this border; the
		// two-argument form copies into the caller's object instead.
		return borderInsets;
	}

	public Insets getBorderInsets(Component c,Insets insets)
	{
		insets.top=borderInsets.top; 
		insets.left=borderInsets.left; 
		insets.bottom=borderInsets.bottom; 
		insets.right=borderInsets.right; 

		return insets;
	}

	public boolean isBorderOpaque()
	{
		return false;
	}

	/**
	 * Paints the underlying border and arrow.
	 */
	public void paintBorder(Component c, Graphics gc, int x, int y, int width, int height)
	{
		Graphics2D g2=(Graphics2D)gc;

		// The background is filled before the arrow so the triangle is drawn over the gradient.
		paintBackground(c, g2, x,y,width ,height);

		if (showArrow)
		{
			paintArrow(g2,borderInsets);
		}
		
		// Resets the composite so the arrow's alpha does not leak into later painting with the
		// same Graphics.
		g2.setComposite(BalloonDialog.defaultComposite);
	}
	
	/**
	 * Paints the underlying background, leaving room for the arrow.
	 */
	public void paintBackground(Component c, Graphics2D gc, int x, int y, int width, int height)
	{
		Color colors[] = (Color[])UIManager.get(strings[0]);

		Insets in=new Insets(4,7, 7,7);
		if (showArrow)
		{
			// Example for an arrow above: arrowSize 11 minus in.top 4 gives 7, so y moves down 7
			// and height shrinks by 7. When BalloonDialog.flag is set it shrinks by a further 11 -
			// 7 = 4.
			if ((this.arrowPosition==2) || (this.arrowPosition==3))
			{	// arrow is above the balloon
				y+=arrowSize-in.top;
				height-=arrowSize-in.top;
				if(BalloonDialog.flag)
				{
				    height-=arrowSize-in.bottom;
				}
			}else{	
				// arrow is below the balloon
				height-=arrowSize-in.bottom;
			}
		}
		
		LafUtil.fillInsetGradient(gc, colors, in, x, y, width, height,14);
	}

	private void paintArrow(Graphics2D gc,Insets insets)
	{	
	    boolean symbian =BalloonDialog.flag;
		setPaintState(gc);
		Object hint=LafUtil.enableAntialiasing(gc);
		// Without BalloonDialog.flag each branch restores the hints and returns. With it set,
		// control falls through, but arrowPosition holds one value, so no later branch matches
		// before the final restore.
		if(this.arrowPosition==0)
		{	// arrow below the balloon, near the left edge
			paintBottomArrow(gc,insets);
			if(!symbian)
			{
			    LafUtil.restoreRenderingHints(gc,hint);
				return;
			}
		}
		if(this.arrowPosition==1)
		{
			// arrow below the balloon, near the right edge
			paintLeftArrow(gc,insets);
			if(!symbian)
			{
			    LafUtil.restoreRenderingHints(gc,hint);
			    return;
			}
		}
		if(this.arrowPosition==2)
		{
			// arrow above the balloon, near the left edge
			paintTopArrow(gc,insets);
			if(!symbian)
			{
			    LafUtil.restoreRenderingHints(gc,hint);
			    return;
			}
		}
		if(this.arrowPosition==3)
		{
			// arrow above the balloon, near the right edge
			paintRightArrow(gc);
		}
		LafUtil.restoreRenderingHints(gc,hint);
	}

	private void paintBottomArrow(Graphics2D gc, Insets insets)
	{
		GeneralPath gp=new GeneralPath();

		// With pointerOffset 0, the tip sits at x = 27 + 1 + 11 = 39, one arrowHeight below the
		// base. The base runs from x = 28 to x = 50 along height - insets.bottom.
		gp.moveTo(defaultOffset+pointerOffset+1+arrowSize,height-insets.bottom+arrowHeight);
		gp.lineTo(defaultOffset+pointerOffset+1,height-insets.bottom);
		gp.lineTo(defaultOffset+pointerOffset+(arrowSize*2)+1,height-insets.bottom);

		gc.fill(gp);
	}
	private void paintTopArrow(Graphics2D gc, Insets insets)
	{
		GeneralPath gp=new GeneralPath();

		gp.moveTo(defaultOffset+pointerOffset+1+arrowSize,insets.top-arrowHeight);
		gp.lineTo(defaultOffset+pointerOffset+1,insets.top);
		gp.lineTo(defaultOffset+pointerOffset+(arrowSize*2)+1,insets.top);
		gc.fill(gp);
	}

	private void paintRightArrow(Graphics2D gc)
	{
		GeneralPath gp=new GeneralPath();

		// Measured back from pointerOffset rather than forward from defaultOffset, and it uses the
		// borderInsets field instead of an insets parameter.
		gp.moveTo(pointerOffset-defaultOffset-arrowSize,borderInsets.top-arrowHeight);
		gp.lineTo(pointerOffset-defaultOffset-(arrowSize*2),borderInsets.top);
		gp.lineTo(pointerOffset-defaultOffset,borderInsets.top);

		gc.fill(gp);
	}
	private void paintLeftArrow(Graphics2D gc,Insets insets)
	{
		GeneralPath gp=new GeneralPath();
		gp.moveTo(pointerOffset-defaultOffset+1,height-insets.bottom);
		gp.lineTo(pointerOffset-defaultOffset+1-arrowSize,height-insets.bottom+arrowHeight);
		gp.lineTo(pointerOffset-defaultOffset-(arrowSize*2)+2,height-insets.bottom);
		gc.fill(gp);
	}

	private static final String strings[] = {
		decode("", 21, 31, 11, 39, 41),
		decode("", 21, 31, 11, 39, 41)
	};

	/**
	 * Decodes an encoded string constant by XOR-ing its characters with a five-value repeating key.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			int key;
			// index % 5 chooses which of the five key values is applied, so the key repeats every
			// five characters. Interning makes equal results share one instance.
			switch (index % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	private void setPaintState(Graphics2D gc)
	{
		Color colors[] = (Color[])UIManager.get(strings[1]);
		Color outer = colors[1];
		// The arrow takes the first colour when it sits above the balloon and the second when it
		// sits below.
		if (this.arrowPosition==2 || this.arrowPosition==3)
		{
			outer = colors[0];
		}
		gc.setColor(outer);

		gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
	}


}
