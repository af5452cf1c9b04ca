package com.nokia.widgets.table;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The comparator factory.
 */
public abstract class ColumnComparators {

	/**
	 * Masked parts of the error message used when a comparator cannot be
	 * instantiated.
	 */
	private static final String[] MESSAGES = { decode(""), decode("") };
	/**
	 * Map which caches all instances of comparators.
	 */
	private static Map comparatorCache = new HashMap();
	/**
	 * Regular expression pattern used to compare column values if both are of
	 * the class String.
	 */
	private static Pattern digitPattern = Pattern.compile(decode(""));

	/**
	 * Reverses the XOR masking applied to the string literals of this class.
	 */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Comparator factory.
	 * 
	 * @param type
	 *            the type of class for which to get a Comparator
	 * @return a cached instance reference to a Comparator, corresponding to the
	 *         type. If it is an unknown type then NaturalStringComparator is the
	 *         default.
	 */
	public static Comparator comparatorFor(Class type) {
		Class comparatorType = null;
		if (type == null) {
			comparatorType = NaturalStringComparator.class;
		} else if (Number.class.isAssignableFrom(type)) {
			comparatorType = NumberComparator.class;
		} else if (String.class.isAssignableFrom(type)) {
			comparatorType = NaturalStringComparator.class;
		} else if (Comparable.class.isAssignableFrom(type)) {
			comparatorType = ComparableComparator.class;
		} else if (Calendar.class.isAssignableFrom(type)) {
			comparatorType = CalendarComparator.class;
		} else {
			comparatorType = NaturalStringComparator.class;
		}

		if (comparatorCache.containsKey(comparatorType)) {
			return (Comparator) comparatorCache.get(comparatorType);
		}

		// get an instance of the comparator
		try {
			NullSafeComparator n = new NullSafeComparator((Comparator) comparatorType.newInstance());
			comparatorCache.put(comparatorType, n); // cache the comparator
			return n;
		} catch (Exception ex) {
			throw new RuntimeException(MESSAGES[0] + comparatorType + MESSAGES[1], ex);
		}
	}

	static class NullSafeComparator
			implements Comparator {

		private Comparator delegate;

		public NullSafeComparator(Comparator delegate) {
			this.delegate = delegate;
		}

		public int compare(Object o1, Object o2) {
			if (o1 == null || o2 == null) {
				if (o1 == null && o2 != null)
					return -1;
				if (o1 != null && o2 == null)
					return 1;
				return 0;
			}
			return delegate.compare(o1, o2);
		}
	}

	static class NumberComparator
			implements Comparator {

		public int compare(Object o1, Object o2) {
			if (!(o1 instanceof Number))
				return -1;
			if (!(o2 instanceof Number))
				return 1;

			Number n1 = null;
			Number n2 = null;

			if (o1 instanceof Number || o2 instanceof Number) {
				n1 = (Number) o1;
				n2 = (Number) o2;
				return new Double(n1.doubleValue()).compareTo(new Double(n2.doubleValue()));
			}
			return 0;
		}
	}

	static class NaturalStringComparator
			implements Comparator {

		public int compare(Object o1, Object o2) {
			String s1 = o1.toString().toUpperCase();
			String s2 = o2.toString().toUpperCase();
			Matcher m1num = digitPattern.matcher(s1);
			Matcher m2num = digitPattern.matcher(s2);
			String elem1;
			String elem2;
			while (true) {
				if (m1num.find() && m2num.find()) {
					elem1 = m1num.group();
					elem2 = m2num.group();
				} else {
					return s1.length() - s2.length();
				}

				int result;
				if (Character.isDigit(elem1.charAt(0)) && Character.isDigit(elem2.charAt(0))) {
					NumberComparator numberComparator = new NumberComparator();
					result = numberComparator.compare(Double.valueOf(elem1), Double.valueOf(elem2));
				} else {
					result = elem1.compareTo(elem2);
				}

				if (result != 0) {
					return result;
				}
			}
		}
	}

	static class ComparableComparator
			implements Comparator {

		public int compare(Object o1, Object o2) {
			return ((Comparable) o1).compareTo(o2);
		}
	}

	static class CalendarComparator
			extends ComparableComparator {

		public int compare(Object o1, Object o2) {
			return super.compare(((Calendar) o1).getTime(), ((Calendar) o2).getTime());
		}
	}
}
