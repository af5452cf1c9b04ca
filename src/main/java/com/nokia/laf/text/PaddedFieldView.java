package com.nokia.laf.text;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.Element;
import javax.swing.text.FieldView;

import com.nokia.laf.util.LafUtil;

/**
 * A simple extension to FieldView, allowing a padding that
 * will be applied to text when painted.
 * <p>
 * By default, the horizontal padding is 3 and the vertical padding is 2.
 * Both can be set as part of the constructor.
 */
public class PaddedFieldView extends FieldView {
	
	/**
	 * Create a PaddedFieldView for the given element.
	 * 
	 * @param element  the element for the view
	 */
	public PaddedFieldView( final Element element, int verticalPadding, int horizontalPadding ) {
		super( element );
		this.verticalPadding = verticalPadding;
		this.horizontalPadding = horizontalPadding;
	}

	/**
	 * Create a PaddedFieldView for the given element.
	 * 
	 * @param element  the element for the view
	 */
	public PaddedFieldView( final Element element, int verticalPadding ) {
		super( element );
		this.verticalPadding = verticalPadding;
	}

	/**
	 * Create a PaddedFieldView for the given element.
	 * 
	 * @param element  the element for the view
	 */
	public PaddedFieldView( final Element element ) {
		super( element );
	}

	/**
	 * {@inheritDoc}
	 */
	protected Rectangle lineToRect( final Shape shape, final int line ) {
		final Rectangle rect = super.lineToRect( shape, line );

		rect.x += horizontalPadding;
		
		// Get text alignment from the text component and move the text left or right accordingly.
		final Container container = getContainer();
		if( container instanceof JTextField ) {
			final JTextField text = (JTextField)container; 
			if( LafUtil.shouldAdjustText( (Component)text ) ) {
				boolean alignRight = false;
				final int alignment = text.getHorizontalAlignment();
				switch( alignment ) {
					case JTextField.RIGHT:
					case JTextField.TRAILING:
						alignRight = true;
						break;
				}
			

				rect.y++;
				int offset = 3;
				if( text.getParent() instanceof JComboBox )
					offset = 1;
				rect.x += (alignRight ? offset : -1);
			}
		}
	
		return rect;
	}

	/**
	 * {@inheritDoc}
	 */
	public float getPreferredSpan( final int axis ) {
		float size = super.getPreferredSpan( axis );
		if( axis == X_AXIS ) {
			// Pad both sides horizontally.
			size += (float)Math.max( 2 * horizontalPadding, 2 );
			if( AbstractTextBehavior.mode == 0 )
				return size;
		}
		if( axis == Y_AXIS )
			size += verticalPadding;
		return size;
	}

	private int horizontalPadding = 3;
	private int verticalPadding = 2;
	
}
