/*
 * Paints the increment and decrement arrow buttons of a scroll bar, replacing the Metal painting
 * with its own background, arrow and border. paint turns on antialiasing, fills a background
 * shape, draws a PointerIcon arrow, lets the inner ScrollButtonBorder draw the outline, and then
 * restores the rendering hints. The background shape and border both depend on the button
 * direction, on the enclosing JScrollPane (its viewport border, view, corner and client
 * properties) and on the static ScrollArrowLayout.mirrored flag. When that flag is set, many early
 * returns are skipped and later drawing steps also run. The UIManager and client-property keys
 * come from two static tables, built by XOR-ing each character with one of five rotating keys.
 */
package com.nokia.laf.scrollbar;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalScrollButton;

/*****************************************************************************
This class represents the increment and decrement buttons on a scrollbar.

*****************************************************************************/
public final class ScrollBarButton extends MetalScrollButton{


    /**
    * Create a new scroll bar button with the specified direction and size.
    *
    * @param aDirection The direction to display the button
    * @param aButtonSize The size of the button
    */
    public ScrollBarButton( int aDirection, int aButtonSize )
    {
        // The true argument is MetalScrollButton's freeStanding flag; paint below never calls
        // super, so Metal's own drawing is not used.
        super(aDirection, aButtonSize, true);
        // The border supplies the insets and the outline that paint draws last, over the fill and
        // arrow.
        setBorder( new ScrollButtonBorder ());
        // Non-opaque so the parent shows through where the rounded corner shapes leave pixels
        // unfilled.
        setOpaque(false);
    }

    /**
     * Order matters: the arrow sits over the background and the border over both. The state from
     * enableAntialiasing must go back to restoreRenderingHints so the shared Graphics is not left
     * changed for later painting.
     */
    @Override
    public void paint( Graphics g )
    {
        Object oldState = LafUtil.enableAntialiasing( g );

        paintButtonBackground( g );
        paintArrowIcon( g );
        paintBorder( g );

        LafUtil.restoreRenderingHints( g, oldState );
    }

    private void paintButtonBackground( Graphics g )
    {
        final int h = getHeight();
        final int w = getWidth();

        // The colour depends on whether the parent component is enabled, not on the button itself.
        g.setColor( getParent().isEnabled() ? NokiaLookAndFeel.getWhite() : 
                                              NokiaLookAndFeel.getControl() );

        // Lets determine which shape to paint as background
        final JScrollPane scrollPane = getScrollPane( this );
        final boolean parentFlagSet = ClientProperties.isTrue( (JComponent)getParent(), STRINGS[5] );
        final boolean paneFlagSet = ClientProperties.isTrue( scrollPane, STRINGS[6] );
        final Shape s = createBorderShape( h, w, scrollPane, parentFlagSet, paneFlagSet );

        // createBorderShape returns null for EAST and WEST buttons when the parent flag is set and
        // the first full-rectangle case does not apply; nothing is filled then.
        if( s != null )
        {
            // Vertical buttons get a vertical fill from STRINGS[3] and stop there, unless
            // mirrored, in which case STRINGS[4] is also filled over the same shape. Horizontal
            // buttons get only the STRINGS[4] fill.
            if( isVertical() )
            {
                PaintUtil.fillShapeVerticalFromKey( this, g, STRINGS[3], s );
                if( !ScrollArrowLayout.mirrored )
                {
                    return;
                }
            }
            PaintUtil.fillShapeFromKey( this, g, STRINGS[4], s );
        }
    }

    /**
     * True only when the scroll pane holds a component under client property STRINGS[0], and that
     * component has a positive height and is visible; a null pane gives false.
     */
    private boolean isComponentVisible( JScrollPane scrollPane )
    {
        JComponent comp = null;
        if( scrollPane != null )
        {
            comp = (JComponent)scrollPane.getClientProperty( STRINGS[0] );
        }

        if( comp != null && comp.getHeight() > 0 && comp.isVisible() )
        {
            return true;
        }

        return false;
    }

    /**
     * Full rectangle for NORTH with a visible corner, or for SOUTH, EAST and WEST while the
     * client-property component is visible. Otherwise, without the parent flag, the inset arrow
     * shape is used. With the flag, NORTH and SOUTH pick by the pane flag, and EAST and WEST get
     * null. Example: a 17x17 NORTH button with only the parent flag gives a 17x16 rectangle.
     */
    private Shape createBorderShape( 
        int aHeight, 
        int aWidth, 
        JScrollPane aScrollPane, 
        boolean aParentFlagSet, 
        boolean aPaneFlagSet )
    {
        final boolean isVisible = isComponentVisible( aScrollPane );

        if( ( getDirection() == NORTH && hasVisibleCorner( aScrollPane ) ) 
            || ( ( ( getDirection() == SOUTH || getDirection() == WEST ) || ( getDirection() == EAST ) ) && isVisible ) )
        {
            return new Rectangle2D.Double( 0, 0, aWidth, aHeight );
        }

        if ( aParentFlagSet )
        {
            if ( getDirection() == NORTH )
            {
                if ( aPaneFlagSet )
                {
                    return LafUtil.createCornerShape( this, 0, 0, aWidth, aHeight, cornerRadius, SOUTH, WEST );
                }
                return new Rectangle2D.Double( 0, 0, aWidth, aHeight - 1 );
            }
            else if ( getDirection() == SOUTH )
            {
                if ( aPaneFlagSet )
                {
                    return new Rectangle2D.Double( 0, 0, aWidth, aHeight );
                }
                // Starts one pixel above the button and is one pixel wider and taller, so the top
                // edge of the shape falls outside the button.
                return LafUtil.createCornerShape( this,  0, -1, aWidth + 1, aHeight + 1, cornerRadius, NORTH, WEST );
            }

        }
        else
        {
            return getArrowShape( aWidth, aHeight );
        }

        return null;
    }

    /**
     * The arrow inset is a quarter of the width, e.g. 17 / 4 = 4. Enabled buttons use the rollover
     * colour while hovered. Disabled buttons use the disabled colour, unless mirrored and hovered,
     * when they also take the rollover colour.
     */
    private void paintArrowIcon( Graphics g )
    {
        final int w = getWidth();
        int px = w / 4;

		Color arrowColor = ScrollBarButton.arrowColor;
        if ( !isEnabled() )
        {
        	arrowColor = disabledArrowColor;
            if ( ScrollArrowLayout.mirrored && getModel().isRollover() )
            {
                arrowColor = LafColors.getRolloverColor();
            }
        }
        else if ( getModel().isRollover() )
        {
            // Override the default arrow colors if in rollover mode
            arrowColor = LafColors.getRolloverColor();
        }

        PointerIcon icon = new PointerIcon( w, px, arrowColor, getDirection() );
        // The icon is built at the full button width and drawn from the origin, so it covers the
        // whole button.
        icon.paintIcon( this, g, 0 ,0 );
    }

    /**
     * Fixed at 17x17 whatever button size was passed to the constructor.
     */
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension( 17, 17 );
    }



    /**
     * Shrinks the shape by one pixel on the side away from the track, e.g. a 17x17 NORTH button
     * gives createCornerShape(1, 1, 16, 16, cornerRadius - 1). When skipBorder is true, only one
     * side argument is passed instead of two. WEST and any other direction use the EAST side
     * arguments.
     */
    private Shape getArrowShape( int w, int h )
    {
        final boolean skipBorder = shouldSkipBorder( getScrollPane( this ) );
        final int offset = 1;

        final int dir = getDirection();

        if ( dir == NORTH )
        {
            return skipBorder ? LafUtil.createCornerShape( this,  offset, offset, w - offset, h - offset, cornerRadius - offset, SOUTH )
                        : LafUtil.createCornerShape( this,  offset, offset, w - offset, h - offset, cornerRadius - offset, WEST, SOUTH );
        }
        else if ( dir == SOUTH )
        {
            return skipBorder ? LafUtil.createCornerShape( this, offset, 0, w - offset, h, cornerRadius, NORTH )
                        : LafUtil.createCornerShape( this, offset, 0, w - offset, h, cornerRadius, WEST, NORTH );
        }
        else if( dir == EAST )
        {
            return skipBorder ? LafUtil.createCornerShape( this, 0, offset, w, h - offset, cornerRadius, WEST )
                        : LafUtil.createCornerShape( this, 0, offset, w, h - offset, cornerRadius, WEST, NORTH );
        }

        return skipBorder ? LafUtil.createCornerShape( this, 0, offset, w, h - offset, cornerRadius, EAST )
                    : LafUtil.createCornerShape( this, 0, offset, w, h - offset, cornerRadius, EAST, NORTH );
    }

    /**
     * Only NORTH and SOUTH count as vertical; every other direction takes the horizontal paths.
     */
    private boolean isVertical()
    {
        if( getDirection() == NORTH || getDirection() == SOUTH )
        {
            return true;
        }

        return false;
    }

    /**
     * A null scroll pane gives false; the corner looked up is keyed by STRINGS[2].
     */
    private boolean hasVisibleCorner( JScrollPane aScrollPane )
    {
        return ( aScrollPane != null && LafUtil.isVisible( aScrollPane.getCorner( STRINGS[2] ) ) );
    }

    /**
     * Assumes the button has a parent (the scroll bar) and looks one level further up. Any
     * grandparent that is not a JScrollPane gives null.
     */
    private JScrollPane getScrollPane( Component component )
    {
        Container p = component.getParent().getParent();

        if ( p instanceof JScrollPane )
        {
            return (JScrollPane) p;
        }

        return null;
    }

    /**
     * Always false when parent flag STRINGS[1] is set or there is no scroll pane. A missing
     * viewport border or an EmptyBorder gives true. SOUTH buttons have their own rules. Other
     * directions give true only for all-zero insets, so a one-pixel line border gives false.
     */
    private boolean shouldSkipBorder( JScrollPane aScrollPane )
    {
        boolean skipBorder = false;

        if( !ClientProperties.isTrue( (JComponent)getParent(), STRINGS[1] ) && aScrollPane != null )
        {
            Border vpBorder = aScrollPane.getViewportBorder();

            // No viewport border at all
            if ( vpBorder == null )
            {
                skipBorder = true;
            }
            else
            {
                // Read once here and used by the SOUTH bottom-inset test and the zero-insets
                // comparison.
                Insets vpInsets = vpBorder.getBorderInsets( aScrollPane );

                if ( vpBorder instanceof EmptyBorder )
                {
                    skipBorder = true;
                }
                else if ( getDirection() == SOUTH )
                {
                    // For SOUTH, a JTable view, or a visible vertical scroll bar with a positive
                    // left viewport inset, keeps the border. Otherwise the border is skipped only
                    // when the bottom inset is zero.
                    if ( aScrollPane.getViewport().getView() instanceof JTable )
                    {
                        skipBorder = false;
                    }
                    else if ( LafUtil.isVisible( aScrollPane.getVerticalScrollBar() ) && aScrollPane.getViewportBorder() != null &&
                            aScrollPane.getViewportBorder().getBorderInsets( aScrollPane ).left > 0 )
                    {
                        skipBorder = false;
                    }
                    else if ( vpInsets.bottom == 0 )
                    {
                        skipBorder = true;
                    }
                    else
                    {

                        skipBorder = false;
                    }
                }
                else
                {
                    // Compare directly with zero insets
                    skipBorder = vpInsets.equals( new Insets( 0, 0, 0, 0 ) );
                }
            }
        }

        return skipBorder;
    }

    /**
     * Inner, non-static class so it can use the enclosing button's direction, the scroll-pane
     * helpers and cornerRadius.
     */
    private class ScrollButtonBorder
        extends AbstractBorder
    {

        /**
         * All sides start at 1 and the direction widens one side to 2. Without mirroring the
         * matching case returns at once. With mirroring it falls through, and the right side also
         * becomes 2. Example: NORTH gives (2,1,1,1) normally and (2,1,1,2) mirrored; EAST and WEST
         * give (1,1,1,2).
         */
        @Override
        public Insets getBorderInsets( Component c, Insets insets )
        {
        	final boolean RL = ScrollArrowLayout.mirrored;
        	
            insets.top = 1;
            insets.left = 1;
            insets.bottom = 1;
            insets.right = 1;

            if( getDirection() == NORTH )
            {
                insets.top = 2;
                 if(!RL) return insets;
            }

            if( getDirection() == SOUTH )
            {
                insets.bottom = 2;
                if(!RL) return insets;
            }

            if( getDirection() == NORTH_EAST )
            {
                insets.left = 2;
                if(!RL) return insets;
            }

            insets.right = 2;
            return insets;
        }

        @Override
        public Insets getBorderInsets( Component c )
        {
            // Delegates to the two-argument form, using the class's ZERO_INSETS object as the
            // target.
            return getBorderInsets( c, ZERO_INSETS );
        }

        /**
         * Drawing is shifted to x, y. Every exit path restores the translation, colour and
         * rendering hints before returning. c1 is the table's border colour when the view is a
         * JTable, otherwise c0, and the focus flag BORDER_STRINGS[2] on the parent replaces it
         * with the focus colour. v holds the shouldSkipBorder result and goes into each helper's
         * last parameter.
         */
        @Override
        public void paintBorder( Component c, Graphics g_, int x, int y, int w, int h )
        {
        	final boolean RL = ScrollArrowLayout.mirrored;
            g_.translate( x, y );
            final Object state = LafUtil.enableAntialiasing( g_ );
            final Color oc = g_.getColor( );

            final Color c0 = UIManager.getColor( BORDER_STRINGS[1] );
            final JScrollPane jsp = getScrollPane( c );
            final boolean hasTableViewPort = jsp != null && jsp.getViewport().getView() instanceof JTable;
            final boolean focus = ClientProperties.isTrue( (JComponent)getParent(), BORDER_STRINGS[2] );

            Color c1 = hasTableViewPort ? LafUtil.getBorderColor( jsp ) : c0;

            g_.setColor( c0 );
            if (focus)
            {
                c1 = NokiaLookAndFeel.getFocusColor();
            }

            final boolean v = shouldSkipBorder( jsp );

            final Graphics2D g = (Graphics2D)g_;
            // The helpers re-frame this shape with setFrame before drawing it; only its arc size
            // carries over.
            final RoundRectangle2D.Double shape = new RoundRectangle2D.Double( x, y, w, h, cornerRadius, cornerRadius );
            if (getDirection() == NORTH)
            {
                paintUpBorder( c, g, w, h, shape, c0, jsp, c1, focus, v );
                
                // When mirrored, the NORTH path flips the static WidgetConfig.toggled flag and
                // continues into the later direction checks instead of returning.
                if(RL) 
                {
                	WidgetConfig.toggled = !(WidgetConfig.toggled);
                }
                else 
                {
                    g_.translate( - x, -y );
                    g_.setColor( oc );
                    LafUtil.restoreRenderingHints( g_, state );
                    return;
                }
            }
            
            if( getDirection() == SOUTH )
            {
                paintDownBorder( c, g, w, h, shape, c0, jsp, hasTableViewPort, c1, focus, v );
                
                if(!RL) 
                {
                    g_.translate( - x, -y );
                    g_.setColor( oc );
                    LafUtil.restoreRenderingHints( g_, state );
                    return;
                }
            }
            
            if(getDirection() == EAST)
            {
                paintTrailingEdge( g, jsp, w, h, shape, c0, c1, v );
                
                if(!RL) 
                {
                    g_.translate( - x, -y );
                    g_.setColor( oc );
                    LafUtil.restoreRenderingHints( g_, state );
                    return;
                }
            }
            if( getDirection() == WEST)
            {
                paintEndEdge( g, jsp, w, h, shape, c0, c1, v );
            }

            g_.translate( - x, -y );
            g_.setColor( oc );
            LafUtil.restoreRenderingHints( g_, state );
        }

        /**
         * With focus, only the leading edge is drawn, unless mirrored. A visible corner gets the
         * outline (plus the separator when mirrored); otherwise only the separator is drawn. The
         * Graphics is left set to focusColor on exit.
         */
        private void paintUpBorder( Component c, Graphics2D g, int w, int h, RectangularShape shape, Color baseBorder, JScrollPane scrollPane, Color focusColor, boolean hasFocus, boolean skipBorder )
        {
            final boolean RL = ScrollArrowLayout.mirrored;
            // Draw base border
            g.setColor( baseBorder );
            if ( hasFocus )
            {
                paintLeadingEdge( g, scrollPane, w, h, focusColor );
                if(!RL) return;
            }

            if( hasVisibleCorner( scrollPane ) )
            {
                paintOutline( g, w, h, shape );
                if(RL) paintSeparator( c, g, w, h, shape, skipBorder );
            }
            else
            {
                paintSeparator( c, g, w, h, shape, skipBorder );
            }

            g.setColor( focusColor );
        }

        /**
         * The left line is drawn in the colour already set by the caller. The remaining edges use
         * hColor. With pane flag BORDER_STRINGS[7], a corner shape one pixel left and one pixel
         * larger replaces the right and top lines, unless mirrored.
         */
        private void paintLeadingEdge( Graphics2D g, JScrollPane scrollPane, int w, int h, Color hColor )
        {
            g.drawLine( 0, 0, 0, h - 1 );
            g.setColor( hColor );
            if ( ClientProperties.isTrue( scrollPane, BORDER_STRINGS[7] ) )
            {

                Shape s = LafUtil.createCornerShape( ScrollBarButton.this, -1, 0, w + 1, h + 1, cornerRadius, SOUTH, WEST );
                g.draw( s );
                if(!ScrollArrowLayout.mirrored) return;
            }

            g.drawLine( w - 1, 0, w - 1, h - 1 );
            g.drawLine( 0, 0, w - 1, 0 );
        }

        /**
         * The frame reaches 1000 pixels past the left, top and bottom, so only its straight right
         * edge at x = w - 1 lands on the button (x = 16 for width 17). The previous colour is put
         * back after drawing.
         */
        private void paintOutline( Graphics2D g, int w, int h, RectangularShape shape )
        {
            shape.setFrame( -1000, -1000, 1000 + w - 1, h + 1000 + 1000 );
            final Color color = g.getColor();
            g.setColor(UIManager.getColor( BORDER_STRINGS[0] ));
            g.draw( shape );
            g.drawLine( 0, 0, 0 , h - 1 );
            g.setColor( color );
        }

        /**
         * When the viewport border is skipped, the frame runs 1000 pixels below the button, so
         * only its rounded top and the sides show. Otherwise a rounded fill from BORDER_STRINGS[6]
         * covers the button plus one pixel of height, and the left edge is redrawn on top of it.
         */
        private void paintSeparator( Component c, Graphics2D g, int w, int h, RectangularShape shape, boolean skipVPBorder )
        {
            if ( skipVPBorder )
            {
                shape.setFrame( 0 , 0, w - 1, h + 1000 );
                g.draw( shape );
                if(!ScrollArrowLayout.mirrored) return;
            }

            Shape arrowShape = LafUtil.createCornerShape((JComponent)c,  0, 0, ScrollBarButton.this.getWidth(), ScrollBarButton.this.getHeight() + 1, cornerRadius, WEST, SOUTH );
            PaintUtil.fillRoundedShapeFromKey( (JComponent)c, g, BORDER_STRINGS[6], arrowShape );

            // Explicitly draw the left edge of the widget
            g.drawLine( 0, 1, 0, h - 1 );
        }

        /**
         * The UIManager value for BORDER_STRINGS[3] must be a Color array with at least two
         * entries. arrowShape starts one pixel above the button and becomes a plain rectangle
         * while the client-property component is visible.
         */
        private void paintDownBorder( Component c, Graphics2D g, int w, int h, RectangularShape shape, Color s, JScrollPane scrollPane, boolean hasTable, Color focus, boolean hasFocus, boolean skipBorder )
        {
        	final boolean RL = ScrollArrowLayout.mirrored;
            final Color[] g1Bgs = (Color[])UIManager.get( BORDER_STRINGS[3] );

            Shape arrowShape = LafUtil.createCornerShape( (JComponent)c,  0, -1, ScrollBarButton.this.getWidth(), ScrollBarButton.this.getHeight()+1, cornerRadius, WEST, NORTH );

            if( isComponentVisible( scrollPane ) )
            {
                arrowShape = new Rectangle2D.Double( 0, -1, ScrollBarButton.this.getWidth() - 1, ScrollBarButton.this.getHeight() );
            }

            // Breaking out of the block skips to the left-edge line. When mirrored, no break
            // happens, so the skip, table and focus steps can all run in turn.
            paintShape:
            {
                if (skipBorder)
                {
                    // With y at -1000 and height h + 999, the shape ends at h - 1, so only its
                    // rounded bottom shows, in the focus colour.
                    shape.setFrame( 0, -1000, w - 1, h + 1000 - 1);
                    g.setColor( focus );
                    g.draw( shape );
                    if(!RL) break paintShape;
                }

                if( hasTable )
                {
                    g.setColor( LafUtil.getBorderColor( scrollPane ));
                    g.draw( arrowShape );
                    if(!RL) break paintShape;
                }
                if( hasFocus )
                {
                    g.setColor( NokiaLookAndFeel.getFocusColor() );
                    if( ClientProperties.isTrue( scrollPane, BORDER_STRINGS[5] ) )
                    {
                        arrowShape = new Rectangle2D.Double( -1, -1, w , h );
                    }
                    g.draw( arrowShape );
                    if(RL) 
                    {
                    	PaintUtil.fillRoundedShape( (JComponent)c, g , new Color[]{UIManager.getColor( BORDER_STRINGS[4] ), g1Bgs[1] }, arrowShape );
                    }
                }
                else
                {
                	PaintUtil.fillRoundedShape( (JComponent)c, g , new Color[]{UIManager.getColor( BORDER_STRINGS[4] ), g1Bgs[1] }, arrowShape );
                }
            }

            g.setColor(s);
            // The left line stops two pixels above the bottom, so it does not cross the rounded
            // bottom corner.
            if (!skipBorder)
            {
                g.drawLine(0, 0, 0, h - 2);
            }
        }

        /**
         * Its hasFocus parameter receives the shouldSkipBorder result from paintBorder. While the
         * client-property component is visible, the rectangle starts at x = -1 so its left side
         * falls off the button. Otherwise the frame runs 1000 pixels past the left and only the
         * right side shows. With a 0 offset the top-right corner is rounded; with 1000, e.g. y =
         * -1000 and height 1016 for h = 17, the right edge is straight and a top line in the base
         * colour is added.
         */
        private void paintTrailingEdge( Graphics2D g, JScrollPane scrollPane, int w, int h, RectangularShape shape, Color base, Color focus, boolean hasFocus )
        {
            g.setColor( focus );

            if ( isComponentVisible( scrollPane ) )
            {
                // Just draw a rect since we are on the right side of the component
                g.drawRect( -1, 0, ScrollBarButton.this.getWidth(), ScrollBarButton.this.getHeight() - 1 );
                return;
            }

            final int SHCompFactor = hasFocus ? 0 : 1000;

            shape.setFrame( -1000, -SHCompFactor, 1000 + w - 1, h + SHCompFactor - 1);
            g.draw( shape );

            if ( !hasFocus )
            {
                g.setColor(base);
                g.drawLine(0, 0, w - 2, 0);
            }
        }

        /**
         * Mirror of paintTrailingEdge: the frame runs 1000 pixels past the right, so only the left
         * side of the shape shows. The top line spans x = 1 to w - 1.
         */
        private void paintEndEdge( Graphics2D g, JScrollPane scrollPane, int w, int h, RectangularShape shape, Color base, Color focus, boolean hasFocus )
        {
            g.setColor( focus );

            if ( isComponentVisible( scrollPane ) )
            {
                // Just draw a rect due to the fact that we are on the left side of the component
                g.drawRect( 0, 0, ScrollBarButton.this.getWidth(), ScrollBarButton.this.getHeight() - 1 );
                return;
            }

            final int SHCompFactor = hasFocus ? 0 : 1000;

            shape.setFrame( 0, -SHCompFactor, w + 1000 , h + SHCompFactor - 1);
            g.draw( shape );

            if ( !hasFocus )
            {
                g.setColor(base);
                g.drawLine(1, 0, w - 1, 0);
            }
        }

        /**
         * Equals the 1000-pixel overshoot written as literals in the setFrame calls above.
         */
        private static final int LARGE_OFFSET = 1000;

    }

    /**
    * Decodes a lookup key stored in this class.
    */
    private static String decode( String text )
    {
        // Uses the first key set; STRINGS and the two arrow colour keys are built through it.
        return xorDecode( text, 10, 110, 22, 60, 86 );
    }

    /**
    * Decodes a lookup key used by the button border.
    */
    private static String decodeBorder( String text )
    {
        // Uses the second key set; only BORDER_STRINGS is built through it.
        return xorDecode( text, 123, 120, 44, 85, 46 );
    }

    /**
     * Each character is XOR-ed with the key chosen by its index mod 5, e.g. index 7 uses k2. XOR
     * undoes itself, so the same keys turn a plain key into stored text and back. The result is
     * interned.
     */
    private static String xorDecode( String text, int k0, int k1, int k2, int k3, int k4 )
    {
        final char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            final int key;
            switch ( i % 5 )
            {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    /**
     * Index use: 0 is the client property read by isComponentVisible, 1 is the parent flag in
     * shouldSkipBorder, 2 is the corner key, 3 and 4 are the fill keys, and 5 and 6 are the parent
     * and pane flags in paintButtonBackground.
     */
    private static final String[] STRINGS = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" )
    };

    private static final Insets ZERO_INSETS = new Insets( 0, 0, 0, 0 );
    /**
     * Read once when the class loads; a later change of the arc radius is not seen here.
     */
    private static int cornerRadius = LafColors.getArcRadius();

	/**
	 * Both arrow colours are looked up in UIManager once, at class load, and kept for every
	 * button.
	 */
	private static Color arrowColor = UIManager.getColor( decode( "" ) );
	private static Color disabledArrowColor = UIManager.getColor( decode( "" ) );

    /**
     * Index use: 0 is the outline colour, 1 the base border colour, 2 the focus flag, 3 the
     * background colour array, 4 the first fill colour, 5 and 7 the scroll-pane flags, and 6 the
     * separator fill key.
     */
    private static final String[] BORDER_STRINGS = {
        decodeBorder( "" ),
        decodeBorder( "" ),
        decodeBorder( "" ),
        decodeBorder( "" ),
        decodeBorder( "" ),
        decodeBorder( "" ),
        decodeBorder( "" ),
        decodeBorder( "" )
    };
	
}
