/*
 * Paints a single-line text field, and when the field's client property under lookupKey holds the
 * primary or secondary draw mode and no text is selected, it draws the whole field text through
 * LafUtil.drawText. Padding comes from PaddedFieldView, and one constructor passes the caller's
 * vertical padding with zero horizontal padding. The property key is built once at class load by
 * decode, which combines each character with a value from mask.
 */
package com.nokia.laf.text;

import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.text.Element;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.util.ClientProperties;

public class HintFieldView
	extends PaddedFieldView {
    
	/**
	 * Create a HintFieldView for the given element.
	 * 
	 * @param element  the element for the view
	 */
	public HintFieldView( final Element element, int verticalPadding ) {
		// Horizontal padding is fixed at 0 here, so only the vertical padding comes from the
		// caller.
		super( element, verticalPadding, 0 );
	}
	
	/**
	 * Create a HintFieldView for the given element.
	 * 
	 * @param element  the element for the view
	 */
	public HintFieldView( final Element element ) {
		super( element );
	}

    /**
     * {@inheritDoc}
     */
    protected void drawLine( int line, final Graphics graphics, int x, int y ) {
        final int mode = AbstractTextBehavior.mode;
        final Container container = getContainer();
        if( container instanceof JTextField ) {
            final JTextField text = (JTextField)container;
            final Integer displayMode = ClientProperties.getInteger( text, lookupKey );
            final String selectedText = text.getSelectedText();
            // Any selection sends painting down the normal superclass path so the highlighted text
            // is drawn as usual.
            if( selectedText == null && ( displayMode.equals( WidgetKeys.DRAW_MODE_PRIMARY ) || displayMode.equals( WidgetKeys.DRAW_MODE_SECONDARY ) ) ) {
                LafUtil.drawText( text,graphics, text.getText(), x, y, 0, -1 );
                // With mode 0, the LafUtil draw replaces the superclass paint for this line.
                if( mode == 0 )
                    return;
            }
            super.drawLine( line, graphics, x, y );
            if( mode == 0 )
                return;
        }
        super.drawLine( line, graphics, x, y );
    }

    /**
     * Removes the XOR mask from the given string.
     */
    private static String decode( final String masked ) {
        final char[] chars = masked.toCharArray();
        for( int i = 0; i < chars.length; i++ ) {
            // Each char is XORed with the value for its position, so applying the same step twice
            // gives back the input.
            chars[i] = (char)( chars[i] ^ mask( i ) );
        }
        return new String( chars ).intern();
    }

    private static int mask( final int position ) {
        // The values repeat every five positions: position 7 gives 7 % 5 = 2, which returns 67.
        switch( position % 5 ) {
            case 0:
                return 57;
            case 1:
                return 112;
            case 2:
                return 67;
            case 3:
                return 41;
            default:
                return 104;
        }
    }
    
    /**
     * This is resolved once when the class is initialised, before drawLine ever reads it.
     */
    private static final String lookupKey  = decode( "" ); //$NON-NLS-1$

}
