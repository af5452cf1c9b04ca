/*
 * Keeps a speedometer's value, minimum and maximum in a NumberRangeModel and holds the display
 * settings (tick spacing and lengths, labels, angles, margins, fonts, pointer color, caption text)
 * that the installed SpeedometerUI delegate can read. Each setter stores its new setting and then
 * fires a property change named by an entry of propertyNames, a table the static block builds once
 * from encoded strings. Value, minimum and maximum writes go to the model. formatValue and
 * formatTickLabel turn numbers into text through NumberFormatter instances, with fallbacks for a
 * missing formatter or a formatting error.
 */
package com.nokia.widgets.speedometer;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.numberrangemodel.NumberRangeModel;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.NumberFormatter;

public class Speedometer<T extends Number> extends JComponent {

    private Color pointerColor = Color.RED;
    private NumberRangeModel<T> model = null;
    private T tickSpacing;
    private T minorTickSpacing;

    private int innerMargin = 20;
    private int outerMargin = 20;

    private int radius = 160;
    private int majorTickCount = 10;
    private int majorTickLength = 15;
    private int minorTickLength = 8;
    private int labelGap = 12;
    private double maxAngle = 0.6283185307179586;
    private double minAngle = -3.7699111843077517;

    private String text = "";
    private boolean paintMajorTicks = true;
    private boolean paintMinorTicks = true;
    private boolean paintLabels = true;
    private boolean valueDisplayed = true;

    /**
     * The value format shows exactly one fraction digit and no grouping: 42 becomes "42.0" and
     * 1234.56 becomes "1234.6", with a locale-dependent decimal separator.
     */
    private InternationalFormatter valueFormatter = createFormatter(1, 1);
    /**
     * Tick labels show at most one fraction digit, so 40 becomes "40" while 12.5 stays "12.5".
     */
    private InternationalFormatter tickLabelFormatter = createFormatter(1, 0);

    private boolean showOuterGlow = true;

    /**
     * The instance initializers can index propertyNames even though it is declared further down,
     * because the static block runs when the class is initialized, before any instance exists. If
     * UIManager has no font under the key, getFont returns null and deriveFont throws
     * NullPointerException.
     */
    private Font currentValueFont = UIManager.getFont(propertyNames[8]).deriveFont(Font.BOLD, 38f);
    private Font textFont = UIManager.getFont(propertyNames[9]).deriveFont(Font.BOLD, 17f);

    public Speedometer(T low, T high) {
        // The initial value is the low bound.
        this(new NumberRangeModel<T>(low, low, high));
    }

    public Speedometer(T initialValue, T low, T high) {
        this(new NumberRangeModel<T>(initialValue, low, high));
    }

    public Speedometer() {
        // This builds a raw model holding Double values whatever T is, so the Integer check below
        // fails and the one-digit value format is kept.
        this(new NumberRangeModel(0.0, 0.0, 100.0));
    }

    public Speedometer(NumberRangeModel<T> model) {
        final int count = SpeedometerUI.paintCount;

        // The UI delegate is installed before the model field is assigned, so model is still null
        // at that point.
        updateUI();

        setForeground(Color.WHITE);
        setBackground(Color.BLACK);
        setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));

        Font speedometerBaseFont = UIManager.getFont(propertyNames[7]).deriveFont(java.awt.Font.BOLD);
        setFont(speedometerBaseFont.deriveFont(18f));

        this.model = model;

        // Only the value present at construction picks the integer format; setModel does not
        // revisit this choice. With no fraction digits, NumberFormat's default half-even rounding
        // turns 2.5 into "2".
        if (this.model.getValue() instanceof Integer) {
            valueFormatter = createIntegerFormatter();
        }
        if (count != 0)
            WidgetConfig.countingEnabled = !WidgetConfig.countingEnabled;
    }

    @Override
    public void updateUI() {
        // Each call installs a new SpeedometerUI, as happens when Swing refreshes the look and
        // feel.
        setUI(new SpeedometerUI<T>());
    }

    public SpeedometerUI getSpeedometerUI() {
        // The cast holds while the delegate is the one updateUI installs.
        return (SpeedometerUI) ui;
    }

    public void setShowOuterGlow(boolean outerGlow) {
        boolean oldValue = this.showOuterGlow;
        this.showOuterGlow = outerGlow;
        // Like the other setters, this relies on JComponent's firePropertyChange, which sends
        // nothing when the old and new values are equal.
        firePropertyChange(propertyNames[17], oldValue, showOuterGlow);
    }

    public boolean isShowOuterGlow() {
        return showOuterGlow;
    }

    public void setRadius(int radius) {
        int oldValue = this.radius;
        this.radius = radius;
        firePropertyChange(propertyNames[3], oldValue, this.radius);
    }

    public int getRadius() {
        return this.radius;
    }

    public boolean isPaintLabels() {
        return this.paintLabels;
    }

    public NumberRangeModel<T> getModel() {
        return model;
    }

    public String formatValue(double n) {
        try {
            // A null formatter and a ParseException both fall back to Double's own text, such as
            // "42.0" or "1.0E7".
            return valueFormatter == null ? String.valueOf(n) : valueFormatter.valueToString(n);
        } catch (ParseException e) {
            return String.valueOf(n);
        }
    }

    public String formatTickLabel(double n) {
        try {
            // With no tick formatter, labels use the value formatter and its fallbacks.
            return tickLabelFormatter == null ? formatValue(n) : tickLabelFormatter.valueToString(n);
        } catch (ParseException e) {
            return String.valueOf(n);
        }
    }

    public void setModel(NumberRangeModel<T> newModel) {
        // The value formatter chosen in the constructor stays in place for the new model.
        NumberRangeModel oldModel = model;
        this.model = newModel;
        firePropertyChange(propertyNames[16], oldModel, this.model);
    }

    public T getValue() {
        return getModel().getValue();
    }

    /**
     * Sets the current speedometer value.
     * 
     * @param newValue
     *            The new value.
     */
    public void setValue(T newValue) {
        NumberRangeModel model = getModel();
        Number oldValue = model.getValue();

        // equals also compares types, so Integer 5 against a stored Double 5.0 still counts as a
        // change. A null newValue throws NullPointerException here.
        if (newValue.equals(oldValue)) {
            return;
        }

        model.setValue(newValue);
        // accessibleContext is only created once getAccessibleContext has been called, so until
        // then only ordinary listeners hear of the change.
        if (accessibleContext != null) {
            accessibleContext.firePropertyChange(propertyNames[23], oldValue, model.getValue());
        }
        // Ordinary listeners receive the argument as the new value, while the accessible event
        // above carries the value read back from the model.
        firePropertyChange(propertyNames[24], oldValue, newValue);
    }

    public Number getMinimum() {
        return this.getModel().getMinimum();
    }

    /**
     * Sets the current minimum value.
     * 
     * @param minimum
     *            new minimum value
     */
    public void setMinimum(T minimum) {
        Number oldMin = getModel().getMinimum();
        getModel().setMinimum(minimum);
        // The event carries the argument, not a value read back from the model.
        firePropertyChange(propertyNames[19], oldMin, minimum);
    }

    public Number getMaximum() {
        return getModel().getMaximum();
    }

    /**
     * Sets the current maximum value.
     * 
     * @param maximum
     *            new maximum value
     * @see #getModel
     */
    public void setMaximum(T maximum) {
        Number oldMax = getModel().getMaximum();
        getModel().setMaximum(maximum);
        // As with setMinimum, the argument is reported, not the value read back from the model.
        firePropertyChange(propertyNames[13], oldMax, maximum);
    }

    public void setPaintLabels(boolean b) {
        boolean oldValue = paintLabels;
        paintLabels = b;
        firePropertyChange(propertyNames[11], oldValue, paintLabels);
    }

    public T getTickSpacing() {
        return this.tickSpacing;
    }

    /**
     * Sets the tick spacing.
     * 
     * @param n
     *            new tick spacing
     */
    public void setTickSpacing(T n) {
        T old = tickSpacing;
        tickSpacing = n;
        firePropertyChange(propertyNames[18], old, tickSpacing);
    }

    public void setTickLabelFormatter(InternationalFormatter labelFormatter) {
        InternationalFormatter oldFormatter = tickLabelFormatter;
        tickLabelFormatter = labelFormatter;
        firePropertyChange(propertyNames[0], oldFormatter, tickLabelFormatter);
    }

    public void setPointerColor(Color pointerColor) {
        Color oldValue = this.pointerColor;
        this.pointerColor = pointerColor;
        firePropertyChange(propertyNames[15], oldValue, this.pointerColor);
    }

    public Color getPointerColor() {
        return pointerColor;
    }

    public boolean isPaintMajorTicks() {
        return paintMajorTicks;
    }

    public void setPaintMinorTicks(boolean paintTicks) {
        boolean oldPaintTicks = paintMinorTicks;
        paintMinorTicks = paintTicks;
        firePropertyChange(propertyNames[20], oldPaintTicks, paintMinorTicks);
    }

    public void setPaintMajorTicks(boolean paintTicks) {
        boolean oldPaintTicks = paintMajorTicks;
        paintMajorTicks = paintTicks;
        firePropertyChange(propertyNames[12], oldPaintTicks, paintMajorTicks);
    }

    public boolean isPaintMinorTicks() {
        return paintMinorTicks;
    }

    public int getMajorTickCount() {
        return majorTickCount;
    }

    public int getMajorTickLength() {
        return majorTickLength;
    }

    public int getMinorTickLength() {
        return minorTickLength;
    }

    /** The space between the inner end of the major ticks and their labels. */
    public int getLabelGap() {
        return labelGap;
    }

    public int getOuterMargin() {
        return outerMargin;
    }

    public T getMinorTickSpacing() {
        return this.minorTickSpacing;
    }

    public void setMinorTickSpacing(T minorSpace) {
        T old = minorTickSpacing;
        minorTickSpacing = minorSpace;
        firePropertyChange(propertyNames[22], old, minorTickSpacing);
    }

    public void setText(String txt) {
        String oldTxt = text;
        text = txt;
        firePropertyChange(propertyNames[14], oldTxt, text);
    }

    public String getText() {
        return this.text;
    }

    public boolean isValueDisplayed() {
        return this.valueDisplayed;
    }

    public void setValueIsDisplayed(boolean isDisplayed) {
        boolean oldVal = valueDisplayed;
        valueDisplayed = isDisplayed;
        firePropertyChange(propertyNames[6], oldVal, this.valueDisplayed);
    }

    public void setValueFormatter(InternationalFormatter formatter) {
        InternationalFormatter oldFormatter = this.valueFormatter;
        valueFormatter = formatter;
        firePropertyChange(propertyNames[1], oldFormatter, this.valueFormatter);
    }

    public int getInnerMargin() {
        return innerMargin;
    }

    public void setInnerMargin(int marginSize) {
        int oldMargin = this.innerMargin;
        this.innerMargin = marginSize;
        firePropertyChange(propertyNames[5], oldMargin, this.innerMargin);
    }

    /**
     * The maximum fraction digit count comes first, so createFormatter(1, 0) means at most one and
     * at least zero fraction digits.
     */
    private static NumberFormatter createFormatter(int max, int min) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(min);
        format.setMaximumFractionDigits(max);
        format.setGroupingUsed(false);

        NumberFormatter formatter = new NumberFormatter(format);
        return formatter;
    }

    private static NumberFormatter createIntegerFormatter() {
        return createFormatter(0, 0);
    }

    public double getMinAngle() {
        return this.minAngle;
    }

    public void setMinAngle(double minAngle) {
        double oldAngle = this.minAngle;
        this.minAngle = minAngle;
        firePropertyChange(propertyNames[2], oldAngle, this.minAngle);
    }

    public double getMaxAngle() {
        return this.maxAngle;
    }

    public void setMaxAngle(double maxAngle) {
        double oldAngle = this.maxAngle;
        this.maxAngle = maxAngle;
        firePropertyChange(propertyNames[10], oldAngle, this.maxAngle);
    }

    public Font getCurrentValueFont() {
        return this.currentValueFont;
    }

    public void setCurrentValueFont(Font font) {
        Font oldFont = this.currentValueFont;
        this.currentValueFont = font;
        firePropertyChange(propertyNames[4], oldFont, this.currentValueFont);
    }

    public Font getTextFont() {
        return this.textFont;
    }

    public void setTextFont(Font font) {
        Font oldFont = this.textFont;
        this.textFont = font;
        firePropertyChange(propertyNames[21], oldFont, this.textFont);
    }

    /**
     * propertyNames is assigned once in the static block below and then only read, by index, as
     * property names and UIManager font keys.
     */
    private static final String[] propertyNames;

    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "" };
        // The decoded array is the same length as the encoded one, so every index used by the
        // setters maps to one entry.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // each character is XORed with a five-value repeating key
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key index restarts at zero for each string because position counts from the
                // start of the current string.
                switch (position % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 101;
                    break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // intern returns the pooled instance, so any equal string elsewhere in the program is
            // the identical object.
            decoded[index] = new String(chars).intern();
        }
        propertyNames = decoded;
    }
}
