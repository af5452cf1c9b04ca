/*
 * Paints the border of a button drawn as one segment of a joined group, taking colours from its
 * model state and its shape from client properties. paintBorder reads the segment position (first,
 * middle, last or standalone) and whether the toolbar mode applies. It then paints background,
 * highlight lines, outline and separator lines in that order, each over the previous one. Sides
 * shared with a neighbour are drawn far past the component's bounds, so their end shapes lie
 * outside the visible area and adjacent segments appear to join. All property keys, compared
 * values and colour keys come from the S table.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import com.nokia.laf.borders.BaseButtonBorder;
import com.nokia.laf.util.ButtonStyles;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.tabbutton.SegmentedButtonPanel;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

/**
 * Border for buttons that are painted as segments of a button group.
 */
public class TabButtonBorder extends BaseButtonBorder {

    public Insets getBorderInsets(Component c) {
        // A new zeroed Insets gives the two-argument form a fresh object to fill.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        boolean isToolBar;

        // The base insets are returned unchanged for components that are not JComponents and in
        // the toolbar mode.
        Insets ins = super.getBorderInsets(c, insets);

        if (c instanceof JComponent) {
            // isToolBar is true when the integer property is missing or 0, its default.
            isToolBar = ClientProperties.getInteger((JComponent) c, S[4], 0).intValue() == 0;
        } else {
            return ins;
        }

        // with this flag set, the default border insets are used
        if (isToolBar) {
            return ins;
        }

       // Alignment is tested in the order alignBottom, alignJustify, alignTop. A match on S[2]
       // sets only the bottom to 1, and justify sets top and bottom to 1. A value matching none
       // leaves insets as it stands after the super call.
       Object align = ((JComponent )c).getClientProperty( S[3] );
       boolean alignBottom = S[2].equals( align );
       boolean alignTop = S[0].equals( align );
       boolean alignJustify = S[1].equals( align );

       if( alignBottom ) {
          insets.bottom = 1;
          return insets;
       }
       if( alignJustify ) {
          insets.bottom = 1;
          insets.top = 1;
          return insets;
       }
       if( alignTop ) {
          insets.top = 1;
       }
       return insets;
    }

    public void paintBorder(Component c, Graphics _g, int x, int y, int w, int h) {
        Graphics2D g = (Graphics2D) _g;
        // The cast means this border must only be installed on AbstractButton instances.
        AbstractButton button = (AbstractButton) c;
        ButtonModel b = button.getModel();

        Object clockType = button.getClientProperty( S[7] );
        boolean isSecond = S[11].equals( clockType ) || S[5].equals( clockType );

       boolean isSelected = b.isSelected();
       // A press counts only while the model is also armed, so a press whose pointer has left the
       // button draws as unpressed.
       boolean isPressed = b.isPressed() && b.isArmed();
       boolean isRollover = b.isRollover();

       boolean isFocus = button.isFocusOwner() && button.isFocusPainted();

        // A value matching none of S[8], S[9] or S[12] leaves all three flags false, and the
        // button is painted as standalone.
        Object buttonMode = button.getClientProperty( S[10] );
        boolean isFirst = S[8].equals( buttonMode );
        boolean isMiddle = S[9].equals( buttonMode );
        boolean isLast = S[12].equals( buttonMode );

        // True when the property is missing or 0.
        boolean isToolBar = ClientProperties.getInteger(button,S[6], 0).intValue() == 0;

        Color[] buttonColor;
        if (b.isEnabled()){
            buttonColor = getButtonColors(clockType,isPressed,isSelected,isRollover,isFocus,isSecond);
        } else {
            // Disabled buttons get a one-element array, so buttonColor[0] still exists when it is
            // read later.
            buttonColor = new Color[]{LafColors.getDisabledColor()};
        }

        int bx = 0;
        int by = 0;
        int bwidth = button.getWidth();
        int bheight = button.getHeight();

        // start and length of the highlighted edge
        int edgeX = 0;
        // edgeX and edgeLength bound the toolbar highlight. With w = 80, a first segment gets
        // edgeX 5 and edgeLength 74, a line from x 5 to 79. A standalone button gets 6 and 67,
        // from 6 to 73.
        int edgeLength = w - 1;

        final int margin = 12;

        // Shared sides are pushed out of view: toolbar segments grow sideways by 1000 px, and
        // other segments grow vertically by margin. A middle toolbar segment 80 px wide paints
        // from bx = -1000 across 2080 px, so only its straight interior shows.
        if (isFirst) {
            if (isToolBar) {
                bwidth += 1000;
            } else {
                bheight += margin;
            }
            edgeX = 5;
            edgeLength -= edgeX;

        } else if (isMiddle) {
            if (isToolBar) {
                bx -= 1000;
                bwidth += 2000;
            } else {
                by -= margin;
                bheight += 2 * margin;
            }

        } else if (isLast) {
            if (isToolBar) {
                bx -= 1000;
                bwidth += 1000;
            } else {
                by -= margin;
                bheight += margin;
            }
            // Trims 5 px from the right end for left-to-right buttons and 6 px otherwise.
            edgeLength -= (ComponentChecks.isLeftToRight(button)) ? 5 : 6;

        } else {
            edgeX += 6;
            edgeLength -= 12;
        }

        // Order matters: each later call paints over the earlier ones, so the separator lines end
        // up on top.
        ButtonStyles.paintBackground(_g,button,bx,by,bwidth,bheight,buttonColor);
        paintButtonHighlight(_g,button,isFirst,isToolBar,bwidth,edgeX,edgeLength);
        paintBorderRect( x, y, w, h, g, button,isFirst,isMiddle,isLast,isToolBar );
        paintFocusBorder(button,_g,h,buttonColor[0],isFirst,isMiddle,isLast,isToolBar);
    }

    /**
     *  Get button background colours.
     */
    private static Color[] getButtonColors(Object buttonType,
                                           boolean isPressed,
                                           boolean isSelected,
                                           boolean isRollover,
                                           boolean isFocus,
                                           boolean isSecond) {

        // Priority runs pressed, selected, rollover, focus, then the isSecond variant. A selected
        // button under rollover or focus gets one colour. Other selected states and pressed states
        // take a whole array from UIManager.
        if (isPressed) {
            return (Color[]) UIManager.get( S[23] );

        } else if (isSelected) {
            if (isRollover || isFocus) {
                return new Color[]{LafUtil.getColor(S[22])};

            } else {
                return (Color[]) UIManager.get( S[18] );
            }

        } else if (isRollover) {
            return new Color[]{LafUtil.getColor(S[20])};

        } else if (isFocus) {
            return new Color[]{LafUtil.getColor(S[19])};

        } else if (isSecond) {
            return new Color[]{LafUtil.getColor(S[21])};

        } else {
            return new Color[]{LafUtil.getColor(S[17])};
        }
    }

    /**
     * Paint highlight lines over the button depending on its style.
     */
    private void paintButtonHighlight(Graphics g, AbstractButton button,
                                      boolean isFirst, boolean isToolBar,
                                      int bwidth, int edgeX, int edgeLength){
        // if inactive style no need to paint
        if(ButtonStyles.isInactive(button)){
            return;
        }

        // A checked button with rollover draws nothing unless it is also pressed.
        if(ButtonStyles.isChecked(button)){
            if (!(ButtonStyles.isPressed(button)) && ButtonStyles.isRollover2(button)) {
                return;
            }
            paintSideEdges(g,isFirst,isToolBar,bwidth,edgeX,edgeLength);
            return;
        }

        if (ButtonStyles.isPressed(button) ) {
            paintSideEdges(g,isFirst,isToolBar,bwidth,edgeX,edgeLength);
            return;
        }

        // Rollover, a focus ring or a style marker each suppress the plain top edge.
        if (ButtonStyles.isRollover2(button)
                || ButtonStyles.hasFocusRing(button)
                || ButtonStyles.hasStyleMarker(button)) {

            return;
        }

        paintTopEdge(g,isFirst,isToolBar,bwidth,edgeX,edgeLength);
    }

    private void paintTopEdge(Graphics g, boolean isFirst, boolean isToolBar,
                              int bwidth, int edgeX, int edgeLength) {

        // In the toolbar mode the line is drawn at y 2 along the span computed in paintBorder.
        if(isToolBar){
            g.setColor( LafUtil.getColor( S[26] ) );
            g.drawLine( edgeX, 2, edgeX + edgeLength, 2 );
            return;
        }

        // A first segment's line moves down 1 px and in by 2 px on each side. With bwidth 80 it
        // runs from (4,2) to (73,2), and for other segments from (2,1) to (77,1).
        int matrixY = isFirst ? 1 : 0;
        int matrixX = isFirst ? 2 : 0;

        // top-edge highlight
        g.setColor( LafUtil.getColor( S[25] ) );
        g.drawLine( 2 + matrixX, 1 + matrixY, bwidth - 3 - 2 * matrixX, 1 + matrixY );

    }

    private void paintSideEdges(Graphics g, boolean isFirst, boolean isToolBar,
                                int bwidth, int edgeX, int edgeLength){
        if(isToolBar){
            paintSeparatorLines(g,edgeX,edgeLength);
            return;
        }
        // bwidth here equals the button width, because paintBorder widens it only for toolbar
        // segments.
        paintTopBorderLines(g,isFirst,bwidth);

    }

    private void paintTopBorderLines(Graphics g, boolean isFirst, int bwidth){
        int matrixY = isFirst ? 1 : 0;
        int matrixX = isFirst ? 2 : 0;

        // top highlight
        g.setColor( UIManager.getColor( S[14] ) );
        g.drawLine( 2 + matrixX, 1 + matrixY, bwidth - 3 - 2 * matrixX, 1 + matrixY );

        // The second line sits 1 px below the first. For a first segment with bwidth 80 it ends at
        // x 75, 2 px past the first line. Other segments end it at x 76, 1 px short of the first
        // line.
        g.setColor( UIManager.getColor( S[13] ) );
        if (isFirst) {
            g.drawLine( 2 + matrixX, 2 + matrixY, bwidth - 1 - 2 * matrixX, 2 + matrixY );
        } else {
            g.drawLine( 2 + matrixX, 2 + matrixY, bwidth - 4 - 2 * matrixX, 2 + matrixY );
        }
    }

    private void paintSeparatorLines(Graphics g, int edgeX, int edgeLength){
        g.setColor( LafUtil.getColor( S[15] ) );
        g.drawLine( edgeX, 2, edgeX + edgeLength, 2 );

        g.setColor( LafUtil.getColor( S[16] ) );
        // The lower line starts 1 px further left and ends 2 px further right than the upper one.
        g.drawLine( edgeX-1, 3, edgeX + edgeLength + 2, 3 );
    }

    /** Paints the edge lines between segments in the given colour. */
    private void paintFocusBorder(AbstractButton button, Graphics g, int h,
                                  Color color, boolean isFirst, boolean isMiddle,
                                  boolean isLast, boolean isToolBar) {

        boolean isRollover = button.getModel().isRollover();
        boolean isFocus = button.isFocusOwner() && button.isFocusPainted();
        // Edge lines use the button's first background colour, or the focus colour when that entry
        // is null.
        g.setColor( color == null ? NokiaLookAndFeel.getFocusColor() : color );
        int bwidth = button.getWidth();

        // First and middle segments draw the leftSide line, and middle and last segments draw the
        // rightSide line; standalone buttons draw neither.
        boolean leftSide = (isFirst || isMiddle);
        boolean rightSide = (isMiddle || isLast);

        if(isToolBar){
            paintVerticalEdges(button, g, h, isRollover, isFocus, bwidth, leftSide, rightSide );
        } else {
            paintTopLine(button, g, h, isRollover, isFocus, bwidth, leftSide, rightSide );

        }
    }

    protected void paintTopLine(AbstractButton button, Graphics g, int h,
                                boolean isRollover, boolean isFocus, int bwidth,
                                boolean leftSide, boolean rightSide) {

        if (leftSide) {
            if(isRollover) {
                // The bottom line at y h - 1 appears on rollover, or on focus only when
                // isDetachedTab holds.
                g.drawLine( 2, h - 1, bwidth - 3, h - 1 );
            } else if (isFocus) {
                if (isDetachedTab(button)) {
                    g.drawLine( 2, h - 1, bwidth - 3, h - 1 );
                }
            }
        }
        if(rightSide){
            // A selected button switches g to the first colour of a UIManager array before the
            // line at y 0 is drawn.
            if (button.isSelected()) {
               g.setColor( ( (Color[]) UIManager.get( S[24] ) )[0] );
            }
            g.drawLine( 2, 0, bwidth - 3, 0 );
        }

    }

    protected void paintVerticalEdges(AbstractButton button, Graphics g, int h,
                                      boolean isRollover, boolean isFocus, int bwidth,
                                      boolean leftSide, boolean rightSide) {

        if (leftSide) {
            if(isRollover) {
                // leftSide draws at the rightmost column x = bwidth - 1 and rightSide at column 0,
                // both from y 1 to h - 4.
                g.drawLine( bwidth - 1, 1, bwidth - 1, h - 4 );
            } else if (isFocus) {
                if (isDetachedTab(button)) {
                    g.drawLine( bwidth - 1, 1, bwidth - 1, h - 4 );
                }
            }
        }
        if (rightSide) {
            g.drawLine( 0, 1, 0, h - 4 );
        }
    }

    /** True if the button sits in a segmented panel that does not report it via isNextRollover. */
    private boolean isDetachedTab (AbstractButton button) {
        // Any other parent gives false. Inside a SegmentedButtonPanel, the cast requires the
        // button to be a JToggleButton.
        Container parent = button.getParent();
        if(parent instanceof SegmentedButtonPanel &&
            ! ( (SegmentedButtonPanel)parent ).isNextRollover((JToggleButton)button)){
            return true;
        }
        return false;
    }

    /** Paints the border lines; sides shared with neighbouring segments are pushed out of view. */
    private void paintBorderRect( int x, int y, int w, int h, Graphics2D g,
                                  AbstractButton b, boolean isFirst,
                                  boolean isMiddle, boolean isLast, boolean isToolBar ){

        // Disabled buttons get no outline.
        if(!b.isEnabled()){
            return;
        }

        int bx = x;
        int by = y;
        int bw = w;
        int bh = h;

        // As with the background, shared sides extend 1000 px out of view. A first non-toolbar
        // segment only grows its height, so its bottom edge falls outside the component.
        if(isFirst){
            if(isToolBar){
                bw += 1000;
                LafUtil.drawBorder( (Graphics) g, (JComponent) b, bx, by, bw, bh );
                return;
            } else {
                bh += 1000;
                LafUtil.drawBorder( (Graphics) g, (JComponent) b, bx, by, bw, bh );
                return;
            }
        }

        if(isMiddle){
            if(isToolBar){
                bx = x-1000;
                bw = w+2000;
                LafUtil.drawBorder( (Graphics) g, (JComponent) b, bx, by, bw, bh );
                return;
            } else {
                by = y-1000;
                bh = h+2000;
                LafUtil.drawBorder( (Graphics) g, (JComponent) b, bx, by, bw, bh );
                return;
            }
        }

        // Last segments move their start back by 1000 px, and a standalone button falls through
        // with x, y, w and h unchanged.
        if(isLast){
            if(isToolBar){
                bx = x-1000 ;
                bw = w+1000;
            } else {
                by = y-1000;
                bh = h+1000;
            }
        }

        LafUtil.drawBorder( (Graphics) g, (JComponent) b, bx, by, bw, bh );

    }

    /** Strings are stored masked and unmasked once when the class is loaded. */
    private static String decode( String s ) {
        // Each char is XORed with a key that repeats every five positions, and interning returns
        // the pooled instance of the result.
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            chars[i] ^= (char)( ( i % 5 ) == 0 ? 48 : ( i % 5 ) == 1 ? 93 : ( i % 5 ) == 2 ? 75 : ( i % 5 ) == 3 ? 108 : 93 );
        }
        return new String( chars ).intern();
    }

    /**
     * The 27 entries serve as client-property keys, as values compared against those properties
     * and as colour keys, each read by a fixed index in the methods above.
     */
    private static final String S[] = new String[] {
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
    };
}
