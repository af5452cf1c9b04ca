package com.nokia.widgets.rollingcounter;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.numberrangemodel.NumberRangeModel2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

/**
 * RollingCounter displays an animated numerical value. It is very much suitable
 * when the value range is small and the possible values of the counter can be
 * listed.
 * <p>
 * This animated counter has a maximum and minimum value and an increment step
 * value. The value increments / decrements similar to mechanical odometer
 * counters. Various parameters like spacing, speed and number format can be
 * configured.
 * <p>
 * <strong>Fires</strong>: <tt>PropertyChangeEvent</tt>s when the value, the
 * minimum, the maximum or a display property changes.
 */
@SuppressWarnings({ "SameParameterValue", "ConstantConditions" })
public class RollingCounter<T extends Number> extends JComponent {
	private NumberRangeModel2<T> model;
	private InternationalFormatter valueFormatter = createValueFormatter();
	private int stepSpacing = 100; // 100 pixels
	private Number step;

	private Icon icon = null; // icon to be shown

	// animation parameters

	// when set, the rolling step and the timer delay are derived from the
	// distance to roll and from the time since the previous value change
	private boolean interpolateRollingSpeed = true;

	// the numbers itself are painted by default, if a different graphical
	// representation is preferred (e.g. custom icons)
	// set this flag to false
	private boolean paintLabels = true;

	// show the pointers over the top and the bottom of the counter
	private boolean showPointer = true;

	// wrap values above the maximum back into the range
	private boolean wrapOnOverflow = true;

	// padding between the edges and the numbers
	private int innerMargin = 16;

	// flag indicating if the counter should paint the numbers as if they are
	// dialed on an odometer
	private boolean circleProjection = true;

	// flag indicating if the numbers should be painted with faded edges
	private boolean dimmedEdges = true;

	private boolean animateBackwardRolling = false;

	public static boolean inverted = false;

	/**
	 * Create a RollingCounter with the specified model and step
	 */
	public RollingCounter(NumberRangeModel2<T> model, Number step) {
		boolean wasInverted = inverted;
		this.model = model;
		this.step = step;
		setFont(UIManager.getFont(lookups[4]).deriveFont(22.0f));
		setBackground(Color.WHITE);
		setBorder(new Border2());
		updateUI();
		if (WidgetConfig.toggled)
			inverted = !wasInverted;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateUI() {
		setUI(new RollingCounterUI<T>());
	}

	/**
	 * Returns the UI delegate of this counter
	 */
	public RollingCounterUI getCounterUI() {
		return (RollingCounterUI) ui;
	}

	/**
	 * Returns if the counter should paint the numbers as if they are dialed on
	 * an odometer
	 *
	 * @return boolean - true to display numbers from an odometer perspective
	 */
	public boolean isCircleProjection() {
		return circleProjection;
	}

	/**
	 * Set this flag to true to paint the numbers as on an odometer
	 *
	 * @param circleProjection
	 *            boolean
	 */
	public void setCircleProjection(boolean circleProjection) {
		boolean old = this.circleProjection;
		this.circleProjection = circleProjection;
		firePropertyChange(lookups[7], old, this.circleProjection);
	}

	/**
	 * Returns true if the numbers should be painted with a special effect in
	 * order to dim out the edges. The center of the counter which paints the
	 * current mechanism value is always opaque.
	 *
	 * @return boolean - true if the numbers should be dimmed out on the sides
	 */
	public boolean isDimmedEdges() {
		return dimmedEdges;
	}

	/**
	 * This property describes if the RollingCounter should wrap values
	 * exceeding the maximum back into the range
	 */
	public void setWrapOnOverflow(boolean wrapOnOverflow) {
		this.wrapOnOverflow = wrapOnOverflow;
	}

	/**
	 * Set this flag to true to dim out the numbers on the left and right
	 * borders.
	 *
	 * @param dimmedEdges
	 *            boolean - true to dim the edges
	 */
	public void setDimmedEdges(boolean dimmedEdges) {
		boolean old = this.dimmedEdges;
		this.dimmedEdges = dimmedEdges;
		firePropertyChange(lookups[1], old, this.dimmedEdges);
	}

	/**
	 * If paint labels is true, the labels representing the values are painted
	 * under the dials.
	 *
	 * @param paintLabels
	 *            boolean - true to make the labels with the values to be
	 *            painted, false to hide them
	 */
	public void setPaintLabels(boolean paintLabels) {
		boolean old = this.paintLabels;
		this.paintLabels = paintLabels;
		firePropertyChange(lookups[6], old, this.paintLabels);
	}

	/**
	 * Returns true if this flag is true the numbers are painted as labels
	 * directly under the dials. If this property is false and an {@link Icon}
	 * is provided for the current value, the icon is drawn by itself without a
	 * label.
	 */
	public boolean isPaintLabels() {
		return paintLabels;
	}

	/**
	 * If show pointer is true, the counter paints a pointer at the top and at
	 * the bottom of the counter
	 *
	 * @param showPointer
	 *            boolean - true if the pointers at the top and bottom should be
	 *            shown
	 */
	public void setShowPointer(boolean showPointer) {
		boolean old = this.showPointer;
		this.showPointer = showPointer;
		firePropertyChange(lookups[8], old, this.showPointer);
	}

	/**
	 * True if the 2 pointers are drawn at the top and at the bottom of the
	 * dialers.
	 */
	public boolean isShowPointer() {
		return showPointer;
	}

	/**
	 * If true, the rolling step and the timer delay are derived from the
	 * distance to roll and from the time since the previous value change.
	 *
	 * @param interpolateRollingSpeed
	 *            boolean - true to derive the animation speed from the
	 *            distance and the update rate
	 */
	public void setInterpolateRollingSpeed(boolean interpolateRollingSpeed) {
		this.interpolateRollingSpeed = interpolateRollingSpeed;
	}

	/**
	 * If true, the rolling step and the timer delay are derived from the
	 * distance to roll and from the time since the previous value change.
	 *
	 * @return boolean - true to derive the animation speed from the distance
	 *         and the update rate
	 */
	public boolean isInterpolateRollingSpeed() {
		return interpolateRollingSpeed;
	}

	/**
	 * Set the icon that is painted for the values of the counter.
	 *
	 * @param icon
	 *            - The icon that is displayed for the values
	 */
	public void setIcon(Icon icon) {
		Icon old = this.icon;
		this.icon = icon;
		firePropertyChange(lookups[0], old, this.icon);
	}

	/**
	 * Returns the Icon that is painted for the values of the counter.
	 *
	 * @return icon - The current icon that is displayed
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Use this method to provide a different icon for each value label. This
	 * method may be overwritten to return a per-value icon. The default
	 * implementation will return the same icon for all values
	 *
	 * @param value
	 *            double - the label for which to retrieve the icon.
	 * @return Icon - the icon to paint, or null if no icon is provided, in
	 *         which case only the text value is painted
	 */
	public Icon getIconFor(double value) {
		return getIcon();
	}

	/**
	 * Sets the distance between successive annotations, in pixels.
	 * 
	 * @see #getStepSpacing
	 */
	public void setStepSpacing(int stepSpacing) {
		this.stepSpacing = stepSpacing;
	}

	/**
	 * Returns the distance between successive labels, in pixels.
	 * 
	 * @see #setStepSpacing
	 */
	public int getStepSpacing() {
		return stepSpacing;
	}

	/**
	 * Set the new format for the values.
	 */
	public void setValueFormatter(InternationalFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	/**
	 * Updates the value of the counter, which then rolls to the new value. If
	 * wrap on overflow is set, values above the maximum are wrapped back into
	 * the range.
	 *
	 * @param newVal
	 *            T extends Number - the new value for the counter
	 */
	public void setValue(T newVal) {
		Number oldVal = model.getValue();
		Number actualVal = wrap(newVal);
		((NumberRangeModel2) model).setValue(actualVal);
		firePropertyChange(lookups[3], oldVal, actualVal);
	}

	private T wrap(T newVal) {
		double val = newVal.doubleValue();
		double maxVal = model.getMaximum().doubleValue();
		if (wrapOnOverflow && val > maxVal) {
			double minVal = model.getMinimum().doubleValue();
			double attrRange = maxVal - minVal;
			val -= Math.floor((val - minVal) / attrRange) * attrRange;
			if (newVal instanceof Integer) return (T) Integer.valueOf((int) val);
			if (newVal instanceof Long) return (T) Long.valueOf((long) val);
			if (newVal instanceof Float) return (T) Float.valueOf((float) val);
			return (T) new Double(val);
		}
		return newVal;
	}

	public void setAnimateBackwardRolling(boolean animateBackwardRolling) {
		this.animateBackwardRolling = animateBackwardRolling;
	}

	public boolean isAnimateBackwardRolling() {
		return animateBackwardRolling;
	}

	/**
	 * Returns the description of a label at the given index. The default
	 * implementation is as follows: - if a label formatter is set, the label is
	 * created by formatting the label with the provided a decimal format - if
	 * no label formatter is set, a generic string format is used
	 *
	 * @param value
	 *            double - the value for which to retrieve the description
	 * @return String - the description
	 */
	public String formatValue(double value) {
		if (valueFormatter != null) {
			try {
				return valueFormatter.valueToString(value);
			} catch (ParseException e) {
				return String.valueOf(value);
			}
		} else
			return String.valueOf(value);
	}

	/**
	 * Returns the current value for the counter
	 *
	 * @return T extends Number - the current value for the counter
	 */
	public T getValue() {
		return getModel().getValue();
	}

	private NumberRangeModel2<T> getModel() {
		return model;
	}

	/**
	 * Default formatter for the value The formatter shows only the integer, with
	 * no grouping (no thousand separators). This is suitable for showing e.g.
	 * range values. A different formatter may be used
	 *
	 * @return NumberFormatter for the value
	 */
	private static NumberFormatter createValueFormatter() {
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(0);
		fmt.setGroupingUsed(false);
		return new NumberFormatter(fmt);
	}

	/**
	 * Returns the step value of the counter
	 *
	 * @return Number - the step amount
	 */
	public Number getStep() {
		return step;
	}

	/**
	 * Returns the minimum value for the counter
	 *
	 * @return T extends Number - the minimum value of the counter
	 */
	public T getMinimum() {
		return getModel().getMinimum();
	}

	/**
	 * Set the minimum value of the counter.
	 *
	 * @param minimum
	 *            T extends Number - the new minimum value for this counter
	 */
	public void setMinimum(T minimum) {
		Number oldMin = getModel().getMinimum();
		getModel().setMinimum(minimum);
		firePropertyChange(lookups[5], oldMin, minimum);
	}

	/**
	 * Returns the maximum value of this counter
	 *
	 * @return Number - the maximum value for this counter
	 */
	public Number getMaximum() {
		return getModel().getMaximum();
	}

	/**
	 * Set the size of the margin between the edge of the counter and the
	 * numbers inside.
	 *
	 * @param innerMargin
	 *            int - the number of pixels for this space between the counter
	 *            border and the numbers inside
	 */
	public void setInnerMargin(int innerMargin) {
		int old = this.innerMargin;
		this.innerMargin = innerMargin;
		if (old != innerMargin) {
			revalidate();
			repaint();
		}
	}

	public int getInnerMargin() {
		return innerMargin;
	}

	/**
	 * Set a new maximum value for the counter.
	 *
	 * @param maximum
	 *            T extends Number - the maximum value to be set
	 */
	public void setMaximum(T maximum) {
		Number oldVal = getModel().getMaximum();
		getModel().setMaximum(maximum);
		firePropertyChange(lookups[2], oldVal, maximum);
	}

	/**
	 * Utility border class consisting of shadow lines at the bottom
	 */
	private static class Border2 extends AbstractBorder {
		private static Color[] colors = new Color[] {
				LafUtil.withAlpha(Color.BLACK, 4),
				LafUtil.withAlpha(Color.BLACK, 5),
				LafUtil.withAlpha(Color.BLACK, 5),
				LafUtil.withAlpha(Color.BLACK, 3) };

		public void paintBorder(Component c, Graphics g, int x, int y, int width,
				int height) {
			g.setColor(colors[0]);
			g.drawLine(x + 50, height - 3, width - 50, height - 3);
			g.setColor(colors[1]);
			g.drawLine(x + 22, height - 3, width - 22, height - 3);
			g.setColor(colors[2]);
			g.drawLine(x + 31, height - 2, width - 31, height - 2);
			g.setColor(colors[3]);
			g.drawLine(x + 36, height - 1, width - 36, height - 1);
			if (inverted)
				WidgetConfig.toggled = !WidgetConfig.toggled;
		}

		public Insets getBorderInsets(Component c, Insets insets) {
			insets.top = 0;
			insets.left = 0;
			insets.right = 0;
			insets.bottom = 3;
			return insets;
		}

		public Insets getBorderInsets(Component c) {
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}
	}

	// ==================== DECODE ====================
	private static final String[] lookups;

	static {
		lookups = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("") };
	}

	/**
	 * Restores a string that is stored XOR-masked
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 46;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 14;
				break;
			default:
				mask = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	// ================== END DECODE ==================
}
