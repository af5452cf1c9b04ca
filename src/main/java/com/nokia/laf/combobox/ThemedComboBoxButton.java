/*
 * Paints a combo box button built on the Metal one: an optional icon, separator and edge lines,
 * the arrow area and the selected item drawn through the combo's own renderer. Each part's colors
 * come from combo state: enabled, read-only, editable, rollover, popup open and focus.
 * paintComponent hands all painting to paintButton, which calls drawEditableSeparator,
 * drawLeftEdge and paintArrow, then paints the renderer component and restores that component's
 * opacity and enabled state. Several color and branch chains read ComboBoxFlags.flowFlag: when it
 * is zero the first matching branch ends the chain, otherwise later branches also run and
 * override. propertyChange recomputes iconOnly for three property names and mirrors tooltip
 * changes, with updatingToolTip marking changes the button itself makes.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.ButtonStyles;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.WidgetIcons;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RectangularShape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.table.JTableHeader;

/**
 * Themed implementation of a combo box button.
 */
public class ThemedComboBoxButton extends MetalComboBoxButton implements PropertyChangeListener
	{
    /**
     * Width measured back from the right edge where the decorated arrow background may paint;
     * paintArrow starts its clip at the component width minus this.
     */
    private static final int ICON_AREA_WIDTH = 52;

	/**
	 * Set only while paintButton copies the renderer's tooltip onto the combo, so propertyChange
	 * can tell that change apart from outside ones.
	 */
	private boolean updatingToolTip = false;

	/**
	 * Table of 28 keys, shared by all instances and read only by index; it is filled once in the
	 * static initializer.
	 */
	private static final String[] STRINGS;

	/**
	 * Icon painted over the arrow area.
	 */
	private static Icon arrowIcon;
	
	 static {
	        // The table is as long as the encoded array, and each slot holds the decoded entry at
	        // the same index.
	        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
	                "", "", "", "", "", "", "", "" };
	        final String[] strings = new String[encoded.length];
	        for ( int i = 0; i < encoded.length; i++ )
	            {
	            strings[i] = decode( encoded[i] );
	            }
	        STRINGS = strings;
	        // Loaded once for every instance; paintArrow draws it only in the decorated branch.
	        arrowIcon = LafUtil.loadIcon( decode( "" ) );
	    }

	/**
	 * Restores a string table entry by XOR-ing each character with a five-value key cycle.
	 */
	private static String decode( final String encoded )
		{
		// toCharArray returns a copy, so the argument string is left untouched while characters
		// are replaced in place.
		final char[] chars = encoded.toCharArray();
		for ( int offset = 0; offset < chars.length; offset++ )
			{
			char constant;
			// The key character is chosen by position modulo 5; for example offset 7 gives 7 % 5 =
			// 2 and uses the space character.
			switch ( offset % 5 )
				{
				case 0:
					constant = '\35';
					break;
				case 1:
					constant = ',';
					break;
				case 2:
					constant = ' ';
					break;
				case 3:
					constant = 'C';
					break;
				default:
					constant = 'c';
				}
			// XOR with the same key twice gives back the original character, so the result always
			// has the same length as the input.
			chars[offset] = (char) ( chars[offset] ^ constant );
			}
		// Interning lets equal results share one String instance.
		return new String( chars ).intern();
		}

	/**
	 * Constructor.
	 * 
	 * @param comboBox combo box the button is associated with
	 * @param icon <code>Icon</code> to display in the button
	 * @param iconOnly <code>boolean</code> indicating if the <code>Icon</code> should be displayed without the Editor or not.
	 * @param rendererPane the <code>CellRendererPane</code> from the combo box
	 * @param listBox the <code>JList</code> that paints the combo box elements
	 * @param arrowButton unused
	 */
	public ThemedComboBoxButton( final JComboBox comboBox, final Icon icon, final boolean iconOnly, final CellRendererPane rendererPane,
			final JList listBox, final boolean arrowButton )
		{
		// The superclass stores comboBox, comboIcon, iconOnly, rendererPane and listBox in fields
		// that the painting methods below read.
		super( comboBox, icon, iconOnly, rendererPane, listBox );
		// Hover changes colors that drawLeftEdge and paintBorder choose, so the whole combo is
		// repainted on enter and exit, not just this button.
		addMouseListener( new MouseAdapter()
		{
		@Override
		public void mouseEntered( final MouseEvent e )
		    {
			comboBox.repaint();
		    }

		@Override
		public void mouseExited( final MouseEvent e )
		    {
			comboBox.repaint();
		    }
		} );

		// Sets the starting iconOnly from the combo's current editable, enabled and read-only
		// state.
		updateIconOnly();
		}

    @Override
	public void setEnabled( final boolean aFlag )
		{
		super.setEnabled( aFlag );
		// The background is reset only when enabling; disabling keeps whatever background was set
		// before.
		if (aFlag)
			{
			setBackground(UIManager.getColor(STRINGS[26]));
			}
		}

	/**
	 * Paints the button.
	 * 
	 * @param g Graphics to use for drawing
	 */
	public void paintButton( final Graphics g )
		{
		// when the flag is zero, each matching branch ends its chain
		final int flag = ComboBoxFlags.flowFlag;
		
		boolean rightToLeft = ComponentChecks.isRightToLeft((Component) comboBox);

        // ui.update gets its own copy of the Graphics so any color or transform it sets does not
        // leak into the painting below; the copy is disposed even if update throws.
        if ( ui != null )
			{
            final Graphics scratchGraphics = ( g == null ) ? null : g.create();
			try
				{
                ui.update( scratchGraphics, this );
				}
			finally
				{
                if ( scratchGraphics != null )
                    {
                    scratchGraphics.dispose();
                    }
				}
			}

		final Insets insets = getInsets();

		// Content size excluding insets; for example a 100-wide button with left inset 2 and right
		// inset 3 gives width 95 and right = 2 + 94 = 96.
		final int width = getWidth() - ( insets.left + insets.right );
		final int height = getHeight() - ( insets.top + insets.bottom );

		if ( height > 0 && width > 0 )
			{
			int left = insets.left;
			int top = insets.top;
			int right = left + ( width - 1 );
			int bottom = top + ( height - 1 );

            int rectWidth = 0;
			int x = rightToLeft ? right : left;

            boolean spinner = ComponentChecks.isReadOnly((Component) comboBox);

			if ( comboIcon != null )
				{
                rectWidth = comboIcon.getIconWidth();
                final int iconHeight = comboIcon.getIconHeight();

				int iconX = 0;
				int iconY = 0;

				// Icon-only mode centers the icon; a 40-wide button with a 16-wide icon gives
				// iconX = 20 - 8 - 2 = 10.
				if ( iconOnly )
					{
                    iconX = getWidth() / 2 - rectWidth / 2 - 2;
					iconY = getHeight() / 2 - iconHeight / 2 + 1;
					}
                // Otherwise the icon is centered vertically inside the insets and sits at the
                // left, or in right-to-left near the right edge; with left 0, width 100 and height
                // 20 that is 0 + 99 - 5 + 1 = 95.
                if ( !iconOnly || flag != 0 )
                    {
					iconY = top + ( bottom - top ) / 2 - iconHeight / 2;
                    
                    if (rightToLeft)
                        {
                        iconX = left + (width - 1) - getHeight() / 4 + 1;
                        if (spinner)
                            {
                            iconX += 2;
                            iconX = Math.max(2, iconX);
                            
                            if ( flag != 0 )
                                {
                                iconX = left;
                                }
                            }
                        }
                    else
                        {
                        iconX = left;
                        }
                    }
				comboIcon.paintIcon( this, g, iconX, iconY );
				}

			// The top separator is drawn only while the popup is open on an enabled combo that is
			// not read-only.
			if ( comboBox.isEnabled() && !ComponentChecks.isReadOnly( comboBox ) && comboBox.isPopupVisible() )
				{
				drawEditableSeparator( g );
				}
			drawLeftEdge( g, height );

			// Editable combos get no arrow area here.
			if ( !comboBox.isEditable() )
				{
				paintArrow( (Graphics2D) g, this, comboBox.getSelectedItem() );
				}
			if ( !iconOnly && comboBox != null )
				{
				javax.swing.ListCellRenderer ren = comboBox.getRenderer();
				// Index -1 asks the renderer for the combo's display area rather than a list row;
				// the component is made transparent so the button's own background shows behind
				// it.
				Component cmp = ren.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, true, false );
				if ( cmp instanceof JComponent )
					{
					( (JComponent) cmp ).setOpaque( false );
					}

				cmp.setFont( rendererPane.getFont() );

				// Disabled colors are tried first, then popup or rollover, then the normal
				// foreground for non-inverted combos.
				colors:
					{
					if ( !comboBox.isEnabled() )
						{
						if ( isOpaque() )
							{
							cmp.setBackground( UIManager.getColor(STRINGS[16]) );
							}
						cmp.setForeground( UIManager.getColor( STRINGS[14] ) );
						if ( flag == 0 )
							{
							break colors;
							}
						}
					if ( comboBox.isPopupVisible() || model.isRollover() )
						{
						cmp.setForeground( LafUtil.getColor( STRINGS[8] ) );
						if ( flag == 0 )
							{
							break colors;
							}
						}
					if ( !LafUtil.isInverted( comboBox ) )
						{
						cmp.setForeground( LafUtil.getColor( STRINGS[13] ) );
						}
					}

				// Text width leaves room for the icon, which takes rectWidth pixels.
				int w = width - rectWidth;

				boolean blackText = false;
                boolean isEnabled = cmp.isEnabled();
				// The last argument of CellRendererPane.paintComponent is its shouldValidate flag,
				// so only JPanel renderers are laid out before painting.
				if ( cmp instanceof JPanel )
					{
					blackText = true;
					}
				if ( cmp instanceof JLabel )
					{
					// shouldWhite is true only when the popup is closed, the button is not pressed
					// and the combo is inverted; it picks the label color stored in the client
					// property below.
					boolean shouldWhite = !comboBox.isPopupVisible() && !ButtonStyles.isPressed( this )
							&& LafUtil.isInverted( comboBox );
					( (JLabel) cmp ).putClientProperty( STRINGS[15], shouldWhite );
					cmp.setEnabled( comboBox.isEnabled() );
					if ( comboBox.isEnabled() )
						{
						( (JLabel) cmp ).putClientProperty( STRINGS[12], shouldWhite ? Color.BLACK : LafColors.getLabelColor() );
						}
					}
				// In right-to-left the icon sits on the right, so the text starts at left without
				// shifting by the icon width.
				if ( rightToLeft )
					{
					rendererPane.paintComponent( g, cmp, this, left, top, w, height, blackText );
                    if ( flag != 0 )
                        {
    					rendererPane.paintComponent( g, cmp, this, left + rectWidth, top, w, height, blackText );
                        }
					}
				else
					{
					rendererPane.paintComponent( g, cmp, this, left + rectWidth, top, w, height, blackText );
					}
				// Restores the enabled state and, below, the opacity the renderer component had
				// before, so later users of it see what they had before this paint.
				cmp.setEnabled(isEnabled);
				if ( cmp instanceof JComponent )
					{
					( (JComponent) cmp ).setOpaque( true );
					( (JComponent) cmp ).putClientProperty( STRINGS[9], false );
					((JComponent) cmp).putClientProperty( STRINGS[11], null );
					// The renderer's tooltip is copied onto the combo only when the combo has no
					// value under this key; the flag around the call lets propertyChange skip the
					// resulting event.
					if (comboBox.getClientProperty( STRINGS[7]) == null )
					    {
    					updatingToolTip = true;
                        comboBox.setToolTipText( ( (JComponent) cmp ).getToolTipText() );
                        updatingToolTip = false;
					    }
                    ( (JComponent) cmp ).putClientProperty( STRINGS[6], null);
                    ( (JComponent) cmp ).putClientProperty( STRINGS[10], null);
					}
				}
			}
		else
			{
			// With no usable height but negative width, the icon is drawn at x 0 and centered
			// vertically; otherwise nothing is painted.
			if ( width < 0 )
				{
				comboIcon
						.paintIcon( this, g, 0, getHeight() / 2 - comboIcon.getIconHeight() / 2 );
				}
			}
		}

	private void drawEditableSeparator( final Graphics g )
		{
		// With an arrow width of 20 on a 100-wide button, an editable combo gets a line from 0 to
		// 87 at y 1, and otherwise one from 9 to 90.
		int separatorX = LafColors.getArrowWidth( comboBox );
		g.setColor( LafUtil.getColor( STRINGS[27] ) );		
        if (comboBox.isEditable())
            {
            g.drawLine( 0, 1, getWidth() - separatorX / 2 - 3, 1 );
            if ( ComboBoxFlags.flowFlag == 0 )
                {
                return;
                }
            }
		g.drawLine( separatorX / 2 - 1, 1, getWidth() - separatorX / 2, 1 );
		}

	@Override
	protected void paintBorder( final Graphics g )
		{
		super.paintBorder( g );
		// Two single rollover-colored pixels, at the top and bottom of the left column, are drawn
		// on hovered editable enabled combos whose popup is closed; the previous color is then
		// restored.
		if ( comboBox.isEditable() && comboBox.isEnabled() && ( getModel().isRollover() || isEditorRollover() )
				&& !comboBox.getUI().isPopupVisible( comboBox ) )
			{
			Color col = g.getColor();
			g.setColor( LafColors.getRolloverColor() );
			g.drawLine( 0, 0, 0, 0 );
			g.drawLine( 0, getHeight() - 1, 0, getHeight() - 1 );
			g.setColor( col );
			}
		}

	/**
	 * Paints the arrow area of the button.
	 * 
	 * @param g The <code>Graphics2D</code> of the component
	 * @param c The <code>JComponent</code> to paint on.
	 * @param object Not used.
	 */
	public void paintArrow( final Graphics2D g, final JComponent c, final Object object )
		{
        final int flag = ComboBoxFlags.flowFlag;
        
		final boolean calendarPicker = ClientProperties.getBoolean( c, STRINGS[25], true );

		// Height is capped at 23, so iconsX is -16 for heights of 23 and above, and, for example,
		// -11 for height 18.
		int arrowOffset = Math.min( 23, getHeight() ) ;
		
		final int iconsX = -(arrowOffset - 7);
		final int iconsY = 0;
		
		// Simple arrows are skipped entirely when the combo sits directly in a JTable.
		if ( ComponentChecks.isSimpleArrow( comboBox ) )
			{
			if (comboBox.getParent() instanceof JTable)
				{
				return;
				}
			LafUtil.paintArrow( g, c, iconsX, 1 );
            if ( flag == 0 )
                {
                return;
                }
			}

		// calendarPicker defaults to true when the client property is unset.
		if ( ComponentChecks.isDecorated( comboBox ) && calendarPicker )
			{
			final RectangularShape arrowShape = LafUtil.createArrowShape( c, 1, 0 );

			Shape oldClip = g.getClip();
			// The clip covers the last 52 pixels and extends past the right edge; it is restored
			// before the icon is drawn so the icon is not clipped.
			g.clipRect( c.getWidth() - ICON_AREA_WIDTH, 0, 152, c.getHeight() );
			
			if ( c.isEnabled() )
				{
            	PaintUtil.fillShapeVerticalFromKey( c, g, STRINGS[24], arrowShape );
                if ( flag != 0 )
                    {
					g.setColor( UIManager.getColor( STRINGS[23] ) );
					g.fill( arrowShape );
                    }
				}
			else
				{
				g.setColor( UIManager.getColor( STRINGS[23] ) );
				g.fill( arrowShape );
				}
			g.setClip( oldClip );
			paintIconAt( g, c, arrowIcon, iconsX, iconsY );
            if ( flag == 0 )
                {
                return;
                }
			}

		// The calendar icon is drawn only for non-editable combos whose client property is exactly
		// Boolean.TRUE, and is tinted while the combo has focus.
		if ( Boolean.TRUE.equals( comboBox.getClientProperty( STRINGS[22] ) ) && !comboBox.isEditable() )
			{
			ImageIcon calendarIcon = WidgetIcons
					.getIcon( c, WidgetIcons.calendarIcon() );

			if ( comboBox.isFocusOwner() )
				{
				calendarIcon = ImageUtil.tint( c, calendarIcon, Color.decode( STRINGS[21] ) );
				}
			paintIconAt( g, c, calendarIcon, iconsX, iconsY );
			}
		}

	private static void paintIconAt( final Graphics2D g, final JComponent c, final Icon icon, int iconsX, int iconsY )
		{
		// A 100-wide component with iconsX -16 puts the icon at x = 100 - 21 - 16 + 2 = 65,
		// centered vertically and shifted by iconsY.
		icon.paintIcon( c, g, c.getWidth() - 21 + iconsX + 2, c.getHeight() / 2
				- icon.getIconHeight() / 2 + iconsY );
		}

	private void drawLeftEdge( final Graphics g, final int height )
		{
        final int flag = ComboBoxFlags.flowFlag;

        // The line color starts from UIManager and is replaced by the disabled or read-only color,
        // then rollover (unless compact outside a table header), then focus.
        Color lineColor = UIManager.getColor( STRINGS[20] );
		lineColors:
			{
			if ( !comboBox.isEnabled() || ComponentChecks.isReadOnly( comboBox ) )
				{
				lineColor = LafColors.getDisabledColor();
				if ( flag == 0 )
					{
					break lineColors;
					}
				}
			if ( ( getModel().isRollover() || isEditorRollover() )
					&& !comboBox.getUI().isPopupVisible( comboBox )
					&& ( !ComponentChecks.isCompact( comboBox ) || comboBox.getParent() instanceof JTableHeader ) )
				{
				lineColor = LafColors.getRolloverColor();
				if ( flag == 0 )
					{
					break lineColors;
					}
				}
			if ( comboBox.isFocusOwner() )
				{
				lineColor = UIManager.getColor( STRINGS[18] );
				}
			}
		g.setColor( lineColor );
		int separatorX = getSeparatorX();
		g.drawLine( separatorX, 1, separatorX, height );

		// The highlight line is drawn only when enabled and not read-only, and for enabled combos
		// the last branch always sets a color, so the line never reuses the edge color.
		highlightColors:
		    {
		    if ( comboBox.isPopupVisible() )
		        {
		        g.setColor( LafUtil.getColor( STRINGS[19] ) );
		        if ( flag == 0 )
		            {
		            break highlightColors;
		            }
		        }
		    if ( ButtonStyles.isPressed( this ) )
		        {
		        g.setColor( Color.WHITE );
		        if ( flag == 0 )
		            {
		            break highlightColors;
		            }
		        }
		    if ( comboBox.isFocusOwner() )
		        {
		        g.setColor( NokiaLookAndFeel.getCurrentTheme().getFocusColor() );
		        if ( flag == 0 )
		            {
		            break highlightColors;
		            }
		        }
		    if ( comboBox.isEnabled() )
		        {
		        g.setColor( NokiaLookAndFeel.getWhite() );
		        }
		    }
		if ( comboBox.isEnabled() && !ComponentChecks.isReadOnly( comboBox ) )
		    {
		    g.drawLine( separatorX - 1, 0, separatorX - 1, height );
		    }
		}

	private int getSeparatorX()
		{
		// For example, a 100-wide non-compact button gives 100 - 20 + 1 = 81 at height 20 and 78
		// at height 30.
		if ( ComponentChecks.isCompact( comboBox ) && !comboBox.isEditable() )
			{
			return getWidth() - 14;
			}
		else
			{
			if ( comboBox.isEditable() && comboBox.isEnabled()
					&& !ComponentChecks.isReadOnly( comboBox ) )
				{
				return 0;
				}
			}
		return getWidth() - Math.min( getHeight(), 23 ) + 1;
		}

	private boolean isEditorRollover()
		{
		// True only for an editable combo whose editor is a JComponent in rollover and not marked
		// by the key at index 0.
		Component editor = comboBox.getEditor().getEditorComponent();
		if ( comboBox.isEditable() && editor instanceof JComponent
				&& ComponentChecks.isRollover( (JComponent) editor )
				&& !ClientProperties.isTrue( (JComponent) editor, STRINGS[0] ) )
			{
			return true;
			}
		return false;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintComponent( final Graphics g )
		{
		// All painting goes through paintButton; the superclass paintComponent is not called.
		paintButton( g );
		}

	/**
	 * Listens for property changes of the <code>JComboBox</code>.
 	 * 
	 * @param e
	 *            The PropertyChangeEvent
	 */
	 @Override
	 public void propertyChange( PropertyChangeEvent e )
	 {
	     // Three property names trigger recomputing iconOnly; with flag zero the method stops
	     // there.
	     if (STRINGS[5].equals( e.getPropertyName()) ||
	         STRINGS[1].equals(e.getPropertyName()) ||
	         STRINGS[3].equals( e.getPropertyName()))
	         {
	         updateIconOnly();
	         if ( ComboBoxFlags.flowFlag == 0 )
	             return;
	         }
	     if (e.getPropertyName().equals(STRINGS[2]))
	         {
	          if (!updatingToolTip)
	             {
	             // Outside tooltip changes are stored on the combo under a separate key; changes
	             // made during paintButton's copy are ignored.
	             comboBox.putClientProperty( STRINGS[4], e.getNewValue() );
	             }
	         }
	 }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUIClassID()
		{
		// UIManager uses this ID to look up the button's delegate.
		return STRINGS[17];
		}

	private void updateIconOnly()
	 {
	     // Editable combos that are disabled or read-only show the editor, not the icon alone;
	     // with flag zero the method revalidates and stops.
	     if ((!comboBox.isEnabled() ||
	         ComponentChecks.isReadOnly( comboBox ))
	         && comboBox.isEditable())
	             {
	             setIconOnly( false );
	             if ( ComboBoxFlags.flowFlag == 0 )
	                 {
	                 comboBox.revalidate();
	                 return;
	                 }
	             }
	     // Other editable combos are icon-only unless read-only, while non-editable combos keep
	     // their current iconOnly; revalidate lets the layout pick up the change.
	     if (comboBox.isEditable())
	         {
             setIconOnly( !ComponentChecks.isReadOnly( comboBox ) );
	         }
	     comboBox.revalidate();
	 }
	}
