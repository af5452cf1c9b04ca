package com.nokia.widgets.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.text.BadLocationException;

import com.nokia.widgets.text.utils.NumberChecker;
import com.nokia.widgets.util.Messages;

/**
 * 
 * The class <code>RangeValidator</code> validates a static range (i.e. 
 * min to max). The <code>RangeValidator</code> can be registered as an 
 * <code>EntryListener</code> to a component.
 */

public class RangeValidator implements EntryListener,
		PropertyChangeListener {

	private double minValue = Double.MIN_VALUE;
	private double maxValue = Double.MAX_VALUE;

	private static final String[] strings = { decode(""), decode(""), decode("") };

	/**
	 * Constructs the class instance to validate the given range
	 * 
	 * @param min as double, lower border of the range to check
	 * @param max as double, upper border of the range to check
	 */
	public RangeValidator(double min, double max) {
		minValue = min;
		maxValue = max;
	}

	/**
	 * Changes the lower border of the range to check
	 *  
	 * @param min as double,  new lower border of the range to check
	 */
	public void setMinValue(double min) {
		this.minValue = min;
	}

	/**
	 * Changes the upper border of the range to check
	 * 
	 * @param max as double,  new upper border of the range to check
	 */
	public void setMaxValue(double max) {
		this.maxValue = max;
	}
	
	/**
	 * @return the value specified for the minimum
	 */
	public double getMinValue(){
		return minValue;
	}
	
	/**
	 * @return the value specified for the maximum
	 */
	public double getMaxValue(){
		return maxValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nokia.widgets.text.EntryListener#validate(com.nokia.widgets.text.ValidationTarget)
	 */
	@Override
	public void validate(ValidationTarget target) throws ValidationException {
		String value = "";
		try {
			value = target.getDocument().getText(0, target.getDocument().getLength());
		} catch (BadLocationException e) {
			throw new ValidationException();
		}
		if (value.trim().length() == 0) {
			return;
		}
		try {
			if (isOutOfRange(value)) {
				String format = Messages.getString(strings[0]);
				if (target.getDocument() != null
						&& (target.getDocument() instanceof IntegerDocument || target.getDocument() instanceof LongDocument)) {
					format = MessageFormat.format(format, new Object[] {
							value, String.valueOf(Math.round(minValue)), String.valueOf(Math.round(maxValue)) });
				}

				format = MessageFormat.format(format, new Object[] { value,
						String.valueOf(minValue),
						String.valueOf(maxValue) });

				throw new ValidationException(format);
			}
		} catch (NumberFormatException e) {
			throw new ValidationException();
		}
	}

	/**
	 * Checks whether given input is out of range or not
	 * 
	 * @param input as String, number to test
	 * @return true if given input is out of range
	 */
	protected boolean isOutOfRange(String input) {
		boolean result = false;
		if (NumberChecker.isNumeric(input.trim())) {
			final double number = Double.parseDouble(input);
			if (number < minValue) {
				result = true;
			} else if (number > maxValue) {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		Object newValue = evt.getNewValue();
		if (newValue instanceof Number) {
			double incomingValue = ((Number) newValue).doubleValue();
			if (strings[2].equals(propertyName)) {
				minValue = incomingValue;
			} else if (strings[1].equals(propertyName)) {
				maxValue = incomingValue;
			}
		}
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
				mask = 28;
				break;
			case 1:
				mask = 103;
				break;
			case 2:
				mask = 71;
				break;
			case 3:
				mask = 59;
				break;
			default:
				mask = 33;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
}
