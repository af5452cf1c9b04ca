package com.nokia.widgets.text;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * The DecimalDocument is a Document which is used to enter decimal values. The
 * DecimalDocument ensures any characters typed or pasted into a text component
 * using this Document is a Number. In addition the number of digits and the
 * maximum and minimum values of the Number can be controlled.
 * 
 */
public class DecimalDocument extends BaseDocument
{
	protected int integerDigits;
	protected int decimalPlaces;
	protected double myMaxValue;
	protected double myMinValue;
	private final static String[] lookupStrings;
	static {
		String[] strings = new String[6];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		lookupStrings = strings;
	}

	/**
	 * XOR-decodes an obfuscated lookup string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 57;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}


	/**
	 * Constructs a DecimalDocument with the specified decimal places, minimum
	 * value and maximum value.
	 */
	public DecimalDocument(int decimalPlaces, double minValue, double maxValue) {
		super();
		this.myMaxValue = maxValue;
		this.myMinValue = minValue;
		integerDigits = computeIntegerDigits(this.myMinValue, this.myMaxValue);
		this.decimalPlaces = decimalPlaces;
	}
	
	/**
	 * Constructs a DecimalDocument with the specified decimal places, minimum
	 * value and maximum value.
	 */
	public DecimalDocument(int decimalPlaces, float minValue, float maxValue) {
		this(decimalPlaces, Double.parseDouble(String.valueOf(minValue)), Double.parseDouble(String.valueOf(maxValue)));
	}

	/**
	 * Returns the number of integer digits needed for the larger absolute
	 * value of the given bounds.
	 */
	protected int computeIntegerDigits(double minValue, double maxValue) {
		int maxIntegerNumber=Math.max(Math.abs((int)minValue), Math.abs((int)maxValue));
		String maxIntegerNumberAsStr=String.valueOf(maxIntegerNumber);
		return maxIntegerNumberAsStr.length();
	}

	/**
	 * Sets the number of decimal places of this document.
	 * @param decimalPlaces
	 */
	public final void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
	
	/**
	 * Sets the max value for this document. 
	 * @param maxValue
	 */
	public void setMaxValue(double maxValue) {
		double oldValue = this.myMaxValue;
		this.myMaxValue = maxValue;
		integerDigits = computeIntegerDigits(myMinValue, this.myMaxValue);
		propertyChangeSupport.firePropertyChange(lookupStrings[0], new Double(oldValue), new Double(this.myMaxValue));
	}

	/**
	 * Sets the min value for this document.
	 * @param minValue
	 */

	public void setMinValue(double minValue) {
		double oldValue = this.myMinValue;
		this.myMinValue = minValue;
		integerDigits = computeIntegerDigits(this.myMinValue, myMaxValue);
		propertyChangeSupport.firePropertyChange(lookupStrings[3], new Double(oldValue), new Double(this.myMinValue));
	}

	/**
	 * Sets the max value for this document.
	 * @param maxValue
	 */
	public void setMaxValue(float maxValue) {
		setMaxValue(Double.parseDouble(String.valueOf(maxValue)));
	}

	/**
	 * Sets the min value for this document.
	 * @param minValue
	 */
	public void setMinValue(float minValue) {
		setMinValue(Double.parseDouble(String.valueOf(minValue)));
	}

	/**
	 * Sets the value for this document in BigDecimal format
	 * @param value BigDecimal
	 */
	public void setDecimalValue(BigDecimal value) {
		try {
			remove(0, getLength());
			value = value.setScale(decimalPlaces, RoundingMode.HALF_UP);
			insertString(0, value.toPlainString(), null);
		} catch (BadLocationException e) {
			// should not occur as the whole content is replaced
		}
	}

	/**
	 * Sets the value for this document.
	 * @param value double
	 */
	public void setValue(double value) {
		try {
			remove(0, getLength());
			BigDecimal bigDecimal = BigDecimal.valueOf(value);
			insertString(0, bigDecimal.toPlainString(), null);
		} catch (BadLocationException e) {
			// should not occur as the whole content is replaced
		}
	}

	/**
	 * Sets the value for this document.
	 * 
	 * @param value
	 *            float
	 */
	public void setValue(float value) {
		setValue(Double.parseDouble(String.valueOf(value)));
	}

	/**
	 * Returns the value.
	 * 
	 * @return double
	 */
	public double getValue() {
		try {
			String currentText = getText(0, getLength());
			return Double.parseDouble(currentText); 
		} catch (BadLocationException e) {
			throw new NumberFormatException(lookupStrings[2]);
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Inserts the string only if the resulting text is a number that fits the
	 * documents configuration.
	 * 
	 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		StringBuffer currentText = new StringBuffer(getText(0, getLength()));
		String processedStr = trimDecimals(str).replaceAll(lookupStrings[4], "");
		String resultNumber = currentText.insert(offs, processedStr).toString();

		if (decimalPlaces <= 0 && resultNumber.contains("")) {
			rejectInput();
			return;
		}

		if (resultNumber.equals("")) {
			// an empty result is only accepted when negative values are allowed
			if (myMinValue >= 0.) {
				rejectInput();
				return;
			}
			super.insertString(offs, processedStr, a);
			return;
		} else if (resultNumber.startsWith("")) {
			rejectInput();
			return;
		} else if (resultNumber.startsWith("") && myMinValue >= 0.) {
			rejectInput();
			return;
		}

		if (processedStr.endsWith("") || processedStr.endsWith("")
				|| processedStr.endsWith("") || processedStr.endsWith("")) {
			rejectInput();
			return;
		}

		double numVal;
		try {
			numVal = Double.parseDouble(resultNumber);
		} catch (Exception e) {
			rejectInput();
			return;
		}

		String[] resultTokens = resultNumber.split(lookupStrings[5]);
		if (resultTokens.length > 0 && (resultTokens[0] == null || resultTokens[0].length() == 0)) {
			rejectInput();
			return;
		}

		try {
			Long.parseLong(resultTokens[0]);
		} catch (Exception e) {
			rejectInput();
			return;
		}

		// strip a leading sign from the integer part before counting its digits
		if (numVal <= 0.) {
			if (resultTokens.length > 0 && resultTokens[0] != null
					&& (resultTokens[0].startsWith("") || resultTokens[0].startsWith(""))) {
				resultTokens[0] = resultTokens[0].substring(1);
				if (resultTokens[0] != null && resultTokens[0].length() == 0) {
					resultTokens[0] = "";
				}
			}
		} else if (resultTokens.length > 0 && resultTokens[0] != null && resultTokens[0].startsWith("")) {
			resultTokens[0] = resultTokens[0].substring(1);
			if (resultTokens[0] != null && resultTokens[0].length() == 0) {
				resultTokens[0] = "";
			}
		}

		if (resultTokens[0].length() > integerDigits
				|| (resultTokens.length > 1 && resultTokens[1].length() > decimalPlaces)
				|| ((myMaxValue >= 0 && numVal > myMaxValue) || (myMaxValue < 0 && numVal > 0))
				|| ((myMinValue <= 0 && numVal < myMinValue) || (myMinValue > 0 && numVal < 0))
				|| (Long.valueOf(resultTokens[0]) < (long)myMinValue && str.contains(""))) {
			rejectInput();
			return; // discard input
		}

		super.insertString(offs, processedStr, a);
	}

	/**
	 * Removes useless decimal places.
	 * 
	 * @param number
	 * @return String
	 */
	protected String trimDecimals(String number) {
		if (number == null) {
			return number;
		}
		String[] tokens = number.split(lookupStrings[1]);
		if (tokens.length <= 1) {
			return number;
		}
		if (tokens[1].length() > decimalPlaces) {
			if (number.endsWith("")) {
				// trim useless decimal
				return trimDecimals(number.substring(0, number.length() - 1));
			}
			return number;
		}
		return number;
	}
}
