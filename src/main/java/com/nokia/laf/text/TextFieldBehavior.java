/*
 * A caret behavior that selects all of a field's text when it gains focus, unless a mouse click
 * came first. mousePressed and mouseReleased clear the selectOnFocus flag, focusLost sets it again
 * only on a permanent loss, and focusGained reads it, so a click suppresses selection only if it
 * is handled before focusGained. paint shifts drawing 3 pixels right while a selection runs to the
 * end of the text.
 */
package com.nokia.laf.text;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.nokia.widgets.labels.LabeledPanel;

/**
 * Caret behavior for text components that selects their text when they gain focus.
 */
public class TextFieldBehavior extends AbstractTextBehavior {

	/**
	 * Two client property keys decoded at class load; a non-null value under either makes
	 * focusGained repaint the component.
	 */
	private static final String[] propertyKeys = decode( new String[] { "", "" } ); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Constructor.
	 */
	public TextFieldBehavior() {
		/* empty */
	}

	/**
	 * Removes the XOR mask from each of the given strings.
	 */
	private static String[] decode( final String[] masked ) {
		// Decodes in place, so the returned array is the same one that was passed in.
		for (int index = 0; index < masked.length; index++) {
			final char[] chars = masked[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ mask(i));
			}
			masked[index] = new String(chars).intern();
		}
		return masked;
	}

	private static int mask( final int position ) {
		// A cycle of five values; position 5 wraps to case 0 and gets 98.
		switch (position % 5) {
			case 0:
				return 98;
			case 1:
				return 57;
			case 2:
				return 37;
			case 3:
				return 110;
			default:
				return 69;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void paint( final Graphics graphics ) {

		final JTextComponent textComponent = getComponent();
		// A selection counts only when mark and dot differ and the dot sits at the end of the
		// text: with length 5, mark 2 and dot 5 it qualifies, but mark 5 and dot 2 does not.
		final boolean hasSelection = getMark() >= 0 && getDot() == textComponent.getText().length()
				&& getMark() != getDot();

		// shift the painting while a selection ends at the end of the text
		if (hasSelection) {
			graphics.translate(3, 0);
		}
		super.paint(graphics);
		if (hasSelection) {
			// Undoing the translation keeps later painting on the same Graphics from being
			// shifted.
			graphics.translate(-3, 0);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void focusGained( final FocusEvent fe ) {
		final JTextComponent textComponent = getComponent();

		final Object o1 = textComponent.getClientProperty(propertyKeys[0]);
		final Object o2 = textComponent.getClientProperty(propertyKeys[1]);
		if (o1 != null || o2 != null) {
			textComponent.repaint();
		}

		final Container textComponentParent = textComponent.getParent();

		// The parent and grandparent null checks protect the chained getParent calls below; a null
		// great-grandparent simply fails instanceof.
		if (textComponent.isEnabled() && textComponent.isEditable() && selectOnFocus && textComponentParent != null
				&& textComponentParent.getParent() != null) {
			// Fields inside a LabeledPanel, or up to three levels below a JTable, keep their caret
			// instead of selecting all.
			if (!(textComponentParent instanceof LabeledPanel)
					&& !((textComponentParent instanceof JTable) || (textComponentParent.getParent() instanceof JTable) || (textComponentParent
							.getParent().getParent() instanceof JTable))) {
				if (textComponent instanceof JFormattedTextField) {
					// For formatted fields, selectAll is also queued so that it runs again after
					// the events already waiting on the queue.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							textComponent.selectAll();
						}
					});

					if (AbstractTextBehavior.mode != 0) {
						textComponent.selectAll();
					}
				} else {
					textComponent.selectAll();
				}
			}
		}

		super.focusGained(fe);
	}

	/**
	 * {@inheritDoc}
	 */
	public void focusLost( final FocusEvent fe ) {
		super.focusLost(fe);

		// After a temporary loss the flag stays as it was, so regaining focus does not select
		// again.
		if (!fe.isTemporary()) {
			selectOnFocus = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void mousePressed( final MouseEvent me ) {
		// Deactivate the selectOnFocus event as the user has clicked the mouse.
		if (SwingUtilities.isLeftMouseButton(me) || SwingUtilities.isRightMouseButton(me) || me.isPopupTrigger()) {
			// A left or right click, or a popup trigger, stops the next focus gain from selecting
			// all.
			selectOnFocus = false;
		}
		super.mousePressed(me);
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseReleased( final MouseEvent me ) {
		super.mouseReleased(me);

		// A popup trigger deactivates selectOnFocus and requests the focus.
		if (me.isPopupTrigger()) {
			// Popup triggers can arrive on release rather than press, so the flag is also cleared
			// here before focus is requested.
			selectOnFocus = false;
			final JTextComponent textComponent = getComponent();

			// Focus is requested only for fields that are enabled, editable and accept focus
			// requests.
			if (textComponent != null && textComponent.isEnabled() && textComponent.isEditable()
					&& textComponent.isRequestFocusEnabled()) {
				textComponent.requestFocus();
			}
		}
	}

	/**
	 * Starts true, so the first focus gain selects all; a permanent focus loss sets it back to
	 * true.
	 */
	private boolean selectOnFocus = true;

	/**
	 * Default text field behavior.
	 */
	public static class DefaultTextFieldBehavior extends TextFieldBehavior {
		
	}
	
}
