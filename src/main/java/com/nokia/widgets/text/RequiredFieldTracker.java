package com.nokia.widgets.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This is a simple class to track whether a component that is flagged as
 * required has an empty document. The result is stored as a client property
 * of the component.
 */
public class RequiredFieldTracker implements PropertyChangeListener,
		DocumentListener {

	private JTextComponent component;

	private static final String[] strings = { decode(""), decode(""), decode("") };

	/**
	 * Creates a new instance for the given component.
	 * 
	 * @param component the text component to track
	 */
	public RequiredFieldTracker(JTextComponent component) {
		this.component = component;
		this.component.addPropertyChangeListener(this);
		this.component.getDocument().addDocumentListener(this);
	}

	/**
	 * @return whether the component is flagged as <i>required</i>
	 */
	public boolean isRequired() {
		return Boolean.TRUE.equals(component.getClientProperty(strings[0]));
	}

	/*
	 * DocumentListener interface implementation.
	 */

	/**
	 * (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		updateRequiredState();
	}

	/**
	 * (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		updateRequiredState();
	}

	/**
	 * (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		updateRequiredState();
	}

	/**
	 * Re-evaluates the state when the tracked property of the component changes.
	 * 
	 * (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(strings[2])) {
			updateRequiredState();
		}
	}

	/**
	 * Stores in a client property whether the component is required but
	 * has no input yet.
	 */
	private void updateRequiredState() {

		component.putClientProperty(strings[1], (isRequired() && (component.getDocument().getLength() == 0)));

	}

	/**
	 * Reverses the XOR masking of an embedded text.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 2;
				break;
			case 3:
				mask = 112;
				break;
			default:
				mask = 48;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
}
