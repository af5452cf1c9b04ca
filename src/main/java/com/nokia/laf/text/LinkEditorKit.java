/*
 * An HTML editor kit that draws hyperlinks with a hand-painted underline and tracks which link the
 * mouse is over. install registers the kit as a hyperlink listener on the pane and keeps that
 * pane, which hyperlinkUpdate uses to repaint and LinkView.paint uses to pick the enabled or
 * disabled link colour. getViewFactory hands out a LinkViewFactory that turns anchor elements
 * carrying an href into LinkView instances. createDefaultDocument adds a stylesheet rule to each
 * new document, built from the two decoded strings and the RGB components of black.
 */
package com.nokia.laf.text;

import com.nokia.laf.LafColors;
import com.nokia.widgets.WidgetConfig;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class LinkEditorKit
	extends HTMLEditorKit 
	implements HyperlinkListener {
    
    /**
     * This is set in install and read by deinstall, hyperlinkUpdate and every LinkView, so install
     * must run before any of them.
     */
    private JEditorPane editorPane;
    
    /**
     * Holds the source element of the last ENTERED event and is cleared on any other event type;
     * it is compared by reference to decide whether to repaint.
     */
    private Element hoveredElement;

    /**
     * Decoded at class load: index 0 starts the colour value and index 1 starts the rule that
     * value is appended to.
     */
    private static final String[] strings = decode( new String[] { "", "" } ); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Removes the XOR mask from each of the given strings.
     */
    private static String[] decode( final String[] masked ) {
        // The array is decoded in place and then returned, so the caller's array holds the plain
        // strings afterwards.
        for( int index = 0; index < masked.length; index++ ) {
            final char[] chars = masked[index].toCharArray();
            for( int i = 0; i < chars.length; i++ ) {
                chars[i] = (char)( chars[i] ^ mask( i ) );
            }
            masked[index] = new String( chars ).intern();
        }
        return masked;
    }

    private static int mask( final int position ) {
        // Five values cycle by position; for example, position 9 gives 9 % 5 = 4 and falls to the
        // default, 78.
        switch( position % 5 ) {
            case 0:
                return 72;
            case 1:
                return 63;
            case 2:
                return 44;
            case 3:
                return 36;
            default:
                return 78;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public Document createDefaultDocument() {
		HTMLDocument document = (HTMLDocument)super.createDefaultDocument();
		Color color = Color.BLACK;

		// For Color.BLACK each component is 0, so the numbers placed between the literal pieces
		// are 0, 0 and 0.
		String colorRule = new StringBuilder( strings[0] ).append( color.getRed() ).append( "" ).append( color.getGreen() ) //$NON-NLS-1$
				.append( "" ).append( color.getBlue() ).append( "" ).toString(); //$NON-NLS-1$ //$NON-NLS-2$

		document.getStyleSheet().addRule( new StringBuilder( strings[1] ).append( colorRule ).append( "" ).toString() ); //$NON-NLS-1$

		return document;
	}
    
    /**
     * {@inheritDoc}
     */
    public void install( final JEditorPane editorPane ) {
        super.install( editorPane );
        this.editorPane = editorPane;
        this.editorPane.addHyperlinkListener( this );
    }
    
    /**
     * {@inheritDoc}
     */
    public void deinstall( final JEditorPane editorPane ) {
        super.deinstall( editorPane );
        // The listener is removed from the pane stored by install, not from the argument, so this
        // relies on install having run for this kit.
        this.editorPane.removeHyperlinkListener( this );
    }
    
    /**
     * @see HTMLEditorKit#getViewFactory()
     */
    public ViewFactory getViewFactory() {
        // A new factory is made on each call; as an inner class it is bound to this kit, so its
        // LinkViews can reach editorPane.
        return new LinkViewFactory();
    }
    
    public void hyperlinkUpdate( HyperlinkEvent event ) {
        // Repaint link element on the editor pane if needed. This method listens to links
        // and will set the mouse hovered link to the hoveredElement member and will repaint
        // the editor pane if needed.
        
        final Element previous = hoveredElement;

        if( event.getEventType() == HyperlinkEvent.EventType.ENTERED ) {
            hoveredElement = event.getSourceElement();
            if( AbstractTextBehavior.mode != 0 )
                hoveredElement = null;
        } else {
            hoveredElement = null;
        }

        // A reference check: leaving a link, or moving straight from one link to another, changes
        // the value and repaints the whole pane, while a repeated ENTERED for the same element
        // does not.
        if( previous != hoveredElement )
            editorPane.repaint();
    }
        
    /**
     * An inline view for anchors that paints its own underline instead of using the style's
     * underline.
     */
    @SuppressWarnings("serial")
	private class LinkView extends InlineView {
    
        public LinkView( final Element element ) {
            super( element );
        }

        public boolean isUnderline() {
            // If we return true here, the underline will be drawn for all links.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public void paint( Graphics graphics, Shape allocation ) {
            int mode = AbstractTextBehavior.mode;
            Color origColor = graphics.getColor();
            // Draw the underline in the link color, then restore the original color
            // and let the super method paint the text.
            graphics.setColor( editorPane.isEnabled() ? LafColors.getLinkColor() : 
                LafColors.getDisabledLinkColor() );
            Rectangle r = allocation.getBounds();
            // The line runs the full width, 2 pixels above the bottom of the allocation; for
            // example, y = 10 and height = 16 put it at y = 24.
            graphics.drawLine( r.x, r.y + r.height - 2, r.x + r.width, r.y + r.height - 2 );

            graphics.setColor( origColor );
            super.paint( graphics, allocation );
            // When WidgetConfig.stateFlag is set, every paint of a link raises the shared
            // AbstractTextBehavior.mode by one.
            if( WidgetConfig.stateFlag ) {
            	mode++;
            	AbstractTextBehavior.mode = mode;
            }
        }
    }

    private class LinkViewFactory extends HTMLFactory {

        public View create( Element element ) {
            // The anchor's attributes are stored under HTML.Tag.A on the content element; only
            // anchors with an href get a LinkView, and all other elements go to the standard HTML
            // factory.
            final AttributeSet attributeSet = (AttributeSet)
                element.getAttributes().getAttribute( HTML.Tag.A );
            if( attributeSet != null && attributeSet.getAttribute( HTML.Attribute.HREF ) != null )
                return new LinkView( element );
            return super.create( element );
        }
    }
}
