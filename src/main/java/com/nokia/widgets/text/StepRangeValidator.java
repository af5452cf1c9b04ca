package com.nokia.widgets.text;

import java.math.BigDecimal;
import java.text.MessageFormat;

import javax.swing.text.BadLocationException;

import com.nokia.widgets.util.Messages;

/**
 * 
 * The class <code>StepRangeValidator</code> is an extension of the RangeValidator 
 * providing also a step based validation. This means that the validator checks for
 * the following condition: (number - min) / step = integer
 *
 */
public class StepRangeValidator extends RangeValidator {

	protected int precision = -1;
	protected double step;

	private static final String[] strings = { decode(""), decode("") };

	/**
	 * Creates a new instance of <code>StepRangeValidator</code>.
	 * 
	 * @param minValue minimum value for min to max range.
	 * @param maxValue maximum value for min to max range.
	 * @param stepValue the step amount for (number - min) / step = integer
	 */
	public StepRangeValidator(double minValue, double maxValue, double stepValue) {
		super(minValue, maxValue);
		// steps of zero are rejected
		if(BigDecimal.valueOf(stepValue).compareTo(BigDecimal.ZERO) == 0){
			throw new IllegalArgumentException(strings[0]);
		}
		step = stepValue;
	}
	
	/**
	 * Creates a new instance of <code>StepRangeValidator</code>.
	 * @param minValue minimum value for min to max range.
	 * @param maxValue maximum value for min to max range.
	 * @param stepValue the step amount for (number - min) / step = integer
	 * @param precision the maximum precision for the given values.
	 */
	public StepRangeValidator(double minValue, double maxValue, double stepValue, int precision) {
		this(minValue, maxValue, stepValue);
		this.precision = precision;
	}

	/**
	 * Used to update the step value for the current instance.
	 * @param stepValue
	 */
	public void setStep(double stepValue) {
		step = stepValue;
	}

	/**
	 * Used to update the current precision for the current instance.
	 * @param precisionValue
	 */
	public void setPrecision(int precisionValue) {
		precision = precisionValue;
	}

	/* (non-Javadoc)
	 * @see com.nokia.widgets.text.RangeValidator#validate(com.nokia.widgets.text.ValidationTarget)
	 */
	@Override
	public void validate(ValidationTarget target) throws ValidationException {
		String value = null;
		try {
			value = target.getDocument().getText(0, target.getDocument().getLength());
		} catch (BadLocationException e) {
			throw new ValidationException();
		}
		if (value.trim().length() == 0) {
			return;
		}
		try{
			BigDecimal amount = BigDecimal.valueOf(Double.parseDouble(value));
			amount = amount.subtract(BigDecimal.valueOf(getMinValue()));
			if( !this.isOutOfRange(value) && (amount.remainder(BigDecimal.valueOf(step)).compareTo(BigDecimal.ZERO) == 0)){
				return;
			}
		
			String format = Messages.getString(strings[1]);
			if (target.getDocument() != null
					&& (target.getDocument() instanceof IntegerDocument || target.getDocument() instanceof LongDocument)) {
				format = MessageFormat.format(format, new Object[] {
						value, String.valueOf(Math.round(getMinValue())),
						String.valueOf(Math.round(getMinValue()) + Math.round(step)), String.valueOf(Math.round(getMaxValue())) });
			}

			final String stepp = String.valueOf(step);
			final int stepFractionDigits = stepp.substring(stepp.indexOf("")).length() - 1;
			final String min = String.valueOf(getMinValue());
			final int minFractionDigits  = min.substring(min.indexOf("")).length() - 1;
			final int maxFractionDigits = Math.max(stepFractionDigits, minFractionDigits);
		
			format = MessageFormat.format(format, new Object[] { value,
					String.valueOf(min),
					String.valueOf(new BigDecimal(getMinValue() + step).setScale(maxFractionDigits, BigDecimal.ROUND_HALF_UP)),
					String.valueOf(getMaxValue()) });

			throw new ValidationException(format);
		} catch (NumberFormatException e) {
			throw new ValidationException();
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
				mask = 76;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 31;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
}
