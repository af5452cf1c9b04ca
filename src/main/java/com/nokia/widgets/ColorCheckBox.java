package com.nokia.widgets;

import com.nokia.laf.LafColors;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.UIManager;

/**
 * A Checkbox that displays and allows you to select the color swatch that is used for the the checkbox icon.
 *
 */
public class ColorCheckBox extends JCheckBox implements ActionListener{
	private ColorSwatchIcon swatch;
    private static final String titleKey = "";
    //The same color chooser is shared by all ColorCheckBoxes, there is no reason to recreate it a lot.
    	static JColorChooser chooser = null; 
    	/**
    	 * Creates a  a ColorCheckBox with no checkbox text.
    	 */
		public ColorCheckBox()
		{
			this(Color.white,null);
		}
		
		/**
		 * Creates a  a ColorCheckBox with the given Color and no checkbox text.
		 * @param color The new color for the checkbox.
		 */
		public ColorCheckBox(Color color)
		{
			this(color,null);
		}
		
		/**
		 * Creates a  a ColorCheckBox with the given Color and the given checkbox text. 
		 * @param color The color of the checkbox icon.
		 * @param text The checkbox text.
		 */
		public ColorCheckBox(Color color, String text)
		{
			super(text);
			swatch = new ColorSwatchIcon();
			swatch.setColor2(color);
			setIcon(swatch);
			super.addActionListener(this);
		}	
		
		public void addActionListener(ActionListener listener) 
		{
			removeActionListener(this);
			super.addActionListener(listener);
			super.addActionListener(this);
		}
		
		/**
		 * Sets the new color for the colorcheck boxes icon.
		 * @param newColor The new color for the checkboxes icon.
		 */
		public void setColor(Color newColor) 
		{
			swatch.setColor2(newColor);
			repaint();
		}
		
		/**
		 * Returns the colorcheckboxes new color.
		 * @return the colorcheckboxes new color
		 */
		public Color getColor() 
		{
			return swatch.getColor();
		}
		
		/**
		 * Sets the height of the checkbox icon.
		 * @param height The new height of the checkbox icon.
		 */
		public void setIconHeight(int height) 
		{
			swatch.setHeight(height);
			repaint(); 
		}
		
		/**
		 *  Sets the width of the checkbox icon.
		 * @param width  The width of the checkbox icon.
		 */
		public void setIconWidth(int width) 
		{
			swatch.setWidth(width);
			repaint();
		}
		
		/**
		 * @return the height of the checkboxes icon.
		 */
		public int getSwatchHeight()
		{
			return swatch.getIconHeight();
		}
		
		/**
		 * @return the width of the checkboxes icon.
		 */
		public int getSwatchWidth()
		
		{
			return swatch.getIconWidth();
		}
		
		public JColorChooser getChooser() 
		{
			if(chooser == null)
			{		
				chooser = new JColorChooser(getColor());
			}
			return chooser;
		}
		/**
		 * Sets the dialog that will be used for displaying the colors for the ColorCheckBox.
		 * Since creating a JColorChooser can be expensive, a JColorChooser is shared among all
		 * ColorCheckBox objects.
		 * @param newChooser The chooser to share; null is ignored.
		 */
		public static void setChooserPane(JColorChooser newChooser)
		{
			if(newChooser != null)
				chooser = newChooser;
		}
		
		/**
		 * Displays the modal color chooser dialog.
		 */
		private void showChooserDialog() 
		{
			String title = Messages.getString(titleKey);
			ColorChooserListener listener = new ColorChooserListener(this);
			getChooser().setColor(getColor());
			JColorChooser.createDialog(this , title,true,  getChooser(), listener,null).setVisible(true);
		}
		
		/**
		 * Processes action events.  If the checkbox is enabled, calls showChooserDialog.
		 * @param event the action which indicates the color should be changed
		 */
		public void actionPerformed(ActionEvent event) 
		{
			if (isEnabled())
			{
				showChooserDialog();
			}
        }
		
		/**
		 * An icon with the current color that is displayed in the colorCheck box.
		 *
		 */
		protected class ColorSwatchIcon implements Icon 
		{
			private int width =12;
			private int height = 12;
			private Color color;
			private static final String colorKey = "";
        
			/**
			 * @return the color set for the ColorCheckBox swatch icon.
			 */
			public Color getColor() 
			{
				return color;
			}
     
			/**
			 * Sets the new a new color for the colorCheckBox swatch icon.
			 * @param c the new color to set
			 */
			public void setColor2(Color c) 
			{
				color = c;
			}
    
			/**
			 * Sets the height of the colorCheckBox swatch icon.
			 * @param height The new height for the swatch
			 */
			public void setHeight(int height) 
			{
				this.height = height;
			}
        
			/**
			 * Sets the width of the colorCheckBox swatch icon.
			 * @param width The new width for the swatch
			 */ 
			public void setWidth(int width)
        	{
				this.width = width;
			}
        
			/**
			 * @return The height of the ColorCheckBox swatch icon.
			 */
			public int getIconHeight() 
			{ 
				return height; 
			}
         
			/**
			 * @return The width of the ColorCheckBox swatch icon.
			 */
			public int getIconWidth() 
			{ 
				return width; 
			}
        
			/**
			 * Paints the ColorCheckBox swatch icon.
			 * @param c the component that the icon belongs to
			 * @param g the graphics object used to paint the icon
			 * @param x the X-coordinate where the icon will be painted
			 * @param y the Y-coordinate where the icon will be painted
			 */ 
			public void paintIcon(Component c, Graphics g, int x, int y) 
			{
				Color savedColor = g.getColor();
				g.setColor(color);
				g.fillRect(x+1, y+1, width-1, height-1);
            
				// Draw border.
				if (model.isEnabled()) 
				{
					g.setColor(LafColors.getBorderColor());
					if(BuildFlags.altMode)
						g.setColor(LafColors.getDisabledColor());
            	
				} 
				else 
				{
					g.setColor(LafColors.getDisabledColor());
				}
            
				g.drawRoundRect(x, y, width, height,2,2);
				if (model.isRollover()) 
				{
					g.setColor(UIManager.getColor(colorKey));
					g.drawRect(x+1, y+1, width-2, height-2);
				}
            
				// Restore the old color.
				g.setColor(savedColor);
			}
		}	
}
