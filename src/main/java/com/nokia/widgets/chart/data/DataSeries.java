package com.nokia.widgets.chart.data;

import com.nokia.widgets.chart.Chart;
import com.nokia.widgets.WidgetConfig;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Random;

import javax.swing.Icon;

/**
 * Data container class of data points
 */
public class DataSeries extends Observable {

    // Members
    protected String name;
    protected List<DataItem> points;

    protected Color color;
    protected Color secondaryColor;
    protected int type;
    protected Icon icon;
    protected Map<Object, Icon> icons; // Points to Icons
    protected Object userData;
    protected Color highlightColor;
    protected Object values;
    protected String description;
    protected Chart chart;
    private boolean visible = true;
    private String title;
    private Point position;

    public static int modCount;

    /**
     * Factory method to create data series from double arrays
     * {xvalues{},yvalues{}}
     *
     * @param name
     *            data series name
     * @param coordinates
     *            double[][], double[xvalues],double[yvalues]
     * @return DataSeries
     */
    public static DataSeries createFromDoubleArrays(final String name, final double[][] coordinates) {

        if (coordinates[0].length != coordinates[1].length) {
            throw new IllegalArgumentException(messages[1]);
        }

        final DataSeries series = new DataSeries(name);

        for (int i = 0; i < coordinates[0].length; i++) {
            series.addPoint(new DataItem(coordinates[0][i], coordinates[1][i]));
        }

        return series;
    }

    public static DataSeries createColored(final String name, final Color color, final double[][] coordinates) {
        final DataSeries series = createFromDoubleArrays(name, coordinates);
        series.setColor(color);

        return series;
    }

    public static DataSeries createColoredFromList(final String name, final Color color, final List<DataItem> list) {
        final DataSeries series = new DataSeries(name, list);
        series.setColor(color);

        return series;
    }

    public static DataSeries createWithColors(
            final String name,
            final Color color,
            final Color sColor,
            final double[][] coordinates) {
        final DataSeries series = createFromDoubleArrays(name, coordinates);
        series.setColors(color, sColor);

        return series;
    }

    /**
     * Factory method to create data series from double array
     * {x,y,x1,y1,x2,y2} format
     */
    public static DataSeries createFromDoubles(final String name, final double[] coordinates) {

        if (coordinates.length % 2 != 0) {
            throw new IllegalArgumentException(messages[2]);
        }

        final DataSeries series = new DataSeries(name);

        for (int i = 0; i < coordinates.length; i += 2) {
            series.addPoint(new DataItem(coordinates[i], coordinates[i + 1]));
        }
        return series;
    }

    /**
     * Factory method to create data series from float array {x,y,x1,y1,x2,y2}
     * format
     */
    public static DataSeries createFromFloats(final String name, final float[] coordinates) {

        if (coordinates.length % 2 != 0) {
            throw new IllegalArgumentException(messages[7]);
        }

        final DataSeries series = new DataSeries(name);

        for (int i = 0; i < coordinates.length; i += 2) {
            series.addPoint(new DataItem(coordinates[i], coordinates[i + 1]));
        }
        return series;
    }

    /**
     * Factory method to create data series from long[] x,y,x1,y1,x2,y2 format
     */
    public static DataSeries createFromLongs(final String name, final long[] coordinates) {

        if (coordinates.length % 2 != 0) {
            throw new IllegalArgumentException(messages[8]);
        }

        final DataSeries series = new DataSeries(name);

        for (int i = 0; i < coordinates.length; i += 2) {
            series.addPoint(new DataItem(coordinates[i], coordinates[i + 1]));
        }
        return series;
    }

    /**
     * Factory method to create data series from long double array
     * {xvalues{},yvalues{}}
     *
     * @param name
     *            data series name
     * @param coordinates
     *            long[][], long[xvalues],long[yvalues]
     * @return DataSeries
     */
    public static DataSeries createFromLongArrays(final String name, final long[][] coordinates) {

        if (coordinates[0].length != coordinates[1].length) {
            throw new IllegalArgumentException(messages[3]);
        }

        final DataSeries series = new DataSeries(name);

        for (int i = 0; i < coordinates[0].length; i++) {
            series.addPoint(new DataItem(coordinates[0][i], coordinates[1][i]));
        }

        return series;
    }

    public static DataSeries createColoredFromLongs(final String name, final Color color, final long[][] coordinates) {

        final DataSeries series = createFromLongArrays(name, coordinates);
        series.setColor(color);

        return series;
    }

    public static DataSeries createWithColorsFromLongs(
            final String name,
            final Color color,
            final Color secondaryColor,
            final long[][] coordinates) {

        final DataSeries series = createFromLongArrays(name, coordinates);
        series.setColors(color, secondaryColor);

        return series;
    }

    /**
     * Factory method to create data series from a list of x values and a list
     * of y values
     *
     * @param name
     *            data series name
     * @param xs
     *            x values
     * @param ys
     *            y values
     * @return DataSeries
     */
    public static DataSeries createFromLists(final String name, final List<?> xs, final List<?> ys) {

        if (xs.size() != ys.size()) {
            throw new IllegalArgumentException(messages[9]);
        }

        final DataSeries series = new DataSeries(name);

        for (int i = 0; i < xs.size(); i++) {
            series.addPoint(new DataItem(xs.get(i), ys.get(i)));
        }
        return series;
    }

    public static DataSeries createColoredFromLists(final String name, final Color color, final List<?> xs, final List<?> ys) {

        final DataSeries series = createFromLists(name, xs, ys);
        series.setColor(color);

        return series;
    }

    public static DataSeries createWithColorsFromLists(
            final String name,
            final Color color,
            final Color secondaryColor,
            final List<?> xs,
            final List<?> ys) {

        final DataSeries series = createFromLists(name, xs, ys);
        series.setColors(color, secondaryColor);

        return series;
    }

    // String messages, stored XOR-encoded and decoded once on class load
    private static final String[] messages;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor for DataSeries. Default type is 0
     *
     * @param name
     *            name of series
     * @param points
     *            series of data points
     */
    public DataSeries(final String name, final List<DataItem> points) {
        if (name != null && name.length() != 0) {
            this.name = name;
        } else {
            throw new IllegalArgumentException(messages[0]);
        }

        this.points = points;
        this.type = 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Constructor for DataSeries
     *
     * @param name
     *            name of series
     */
    public DataSeries(final String name) {
        this(name, new ArrayList<DataItem>());
    }

    /**
     * Adds a point to series list.
     *
     * @param dataItem
     *            point to add
     */
    public void addPoint(DataItem dataItem) {
        points.add(dataItem);
        setChanged();
        notifyObservers();
    }

    /**
     * Add a list of DataItems
     * @param items
     *            points to add
     */
    public void addPoints(List<DataItem> items) {
        points.addAll(items);
        setChanged();
        notifyObservers();
    }

    // Compares only name and points ...
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        DataSeries other = (DataSeries)obj;

        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (points == null) {
            if (other.points != null) {
                return false;
            }
        } else if (!points.equals(other.points)) {
            return false;
        }
        return true;
    }

    // ...which are used for hashCode as well
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((points == null) ? 0 : points.hashCode());
        return result;
    }

    /**
     * @return first point, or null if there are no points
     */
    public DataItem getFirstPoint() {
        if (points.size() > 0) {
            return points.get(0);
        }
        return null;
    }

    /**
     * @return last point, or null if there are no points
     */
    public DataItem getLastPoint() {
        if (points.size() > 0) {
            return points.get(points.size() - 1);
        }
        return null;
    }

    /**
     * Replaces all points with given lists
     *
     * @param xcoords
     *            x values
     * @param ycoords
     *            y values
     */
    public void replacePoints(final List<?> xcoords, final List<?> ycoords) {

        if (xcoords.size() != ycoords.size()) {
            throw new IllegalArgumentException(messages[11]);
        }

        // Clear old points if exists
        if (points.size() > 0) {
            points.clear();
        }
        for (int i = 0; i < xcoords.size(); i++) {
            points.add(new DataItem(xcoords.get(i), ycoords.get(i)));
        }

        setChanged();
        notifyObservers();
    }

    /**
     * @return points of DataSeries
     */
    public List<DataItem> getPoints() {
        return points;
    }

    /**
     * @return number of points in data series
     */
    public int getPointCount() {
        return points.size();
    }

    /**
     * @return max y value of series data
     */
    public double getMaxY() {
        Double max = new Double(0);

        if (points.get(0).isYDouble()) {
            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getYDouble() > max) {
                    max = new Double(dataItem.getYDouble());
                }
            }
        }

        return max;
    }

    /**
     * @return max x value of series data
     */
    public double getMaxX() {
        Double max = new Double(0);

        if (points.get(0).isXDouble()) {
            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getXDouble() > max) {
                    max = new Double(dataItem.getXDouble());
                }
            }
        }

        return max;
    }

    /**
     * @return min y value of series data
     */
    public double getMinY() {
        Double min = new Double(Double.MAX_VALUE);

        if (points.get(0).isYDouble()) {
            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getYDouble() < min) {
                    min = new Double(dataItem.getYDouble());
                }
            }
        }

        return min;
    }

    /**
     * @return min x value of series data
     */
    public double getMinX() {
        Double min = new Double(Double.MAX_VALUE);

        if (points.get(0).isXDouble()) {
            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getXDouble() < min) {
                    min = new Double(dataItem.getXDouble());
                }
            }
        }

        return min;
    }

    /**
     * Utility method to get max value of data points (considers only y-value)
     * Can be use for BAR, AREA and PIE data series
     *
     * @return max value of data points
     */
    public Number getMaxValue() {

        if (points.get(0).isYDecimal()) {
            double max = 0.0;

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getYDouble() > max) {
                    max = dataItem.getYDouble();
                }
            }
            return max;
        }
            long max = 0L;

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getYLong() > max) {
                    max = dataItem.getYLong();
                }
            }
            return max;

    }

    /**
     * @return max value of alternative coordinate (can be x or y depending on
     *         point type)
     */
    public Number getMaxAlternate() {
        DataItem sample = points.get(0);
        if (sample.isXDecimal()) {

            Number max = 0;
            int i = 0;
            do {

                DataItem dataItem = points.get(i);
                if (dataItem.getXDouble() > max.doubleValue()) {
                    max = dataItem.getXDouble();
                }
                i++;
            } while (i < points.size());

            if (sample.isXDouble()) {
                return max;
            }
                return max.floatValue();

        }
            long max = 0L;
            int i = 0;
            do {

                DataItem dataItem = points.get(i);
                if (dataItem.getXLong() > max) {
                    max = dataItem.getXLong();
                }

                i++;

            } while (i < points.size());

            return max;

    }

    /**
     * Utility method to get min value of data points (considers both x and
     * y-values)
     *
     * @return min value of data points
     */
    public Number getMinValue() {
        DataItem sample = points.get(0);
        if (sample.isDomainDecimal()) {
            boolean dvals = sample.isXDouble();
            Number min = dvals ? Double.MAX_VALUE : Float.MAX_VALUE;
            int i = 0;
            do {

                DataItem dataItem = points.get(i);

                if (dvals) {
                    min = Math.min(min.doubleValue(), dataItem.getDomainDouble());
                    if (modCount != 0) {
                        min = Math.min(min.floatValue(), dataItem.getDomainFloat());
                    }

                } else {
                    min = Math.min(min.floatValue(), dataItem.getDomainFloat());
                }

                i++;

            } while (i < points.size());

            return min;
        }
            long min = Long.MAX_VALUE;
            int i = 0;
            do {

                DataItem dataItem = points.get(i);

                min = Math.min(dataItem.getDomainLong(), min);

                i++;

            } while (i < points.size());

            return min;

    }

    /**
     * Utility method to get max domain value
     *
     * @return max value of domain values
     */
    public Number getMaxDomain() {
        DataItem sample = points.get(0);
        if (sample.isDomainDecimal()) {

            Number max = 0;
            int i = 0;
            do {

                DataItem dataItem = points.get(i);
                if (sample.isDomainDouble()) {
                    max = Math.max(dataItem.getDomainDouble(), max.doubleValue());

                    if (modCount != 0) {
                        max = Math.max(dataItem.getDomainFloat(), max.floatValue());
                    }
                } else {
                    max = Math.max(dataItem.getDomainFloat(), max.floatValue());
                }

                i++;

            } while (i < points.size());

            return max;
        }

            long max = 0L;
            int i = 0;
            do {

                DataItem dataItem = points.get(i);

                if (dataItem.getDomainLong() > max) {
                    max = dataItem.getDomainLong();
                }

                i++;

            } while (i < points.size());

            return max;

    }

    /**
     * Utility method to get min value of data points (considers only y-value).
     * This method can be used for BAR, AREA and PIE data series.
     *
     * @return min value of data points
     */
    public Number getMinNumber() {

        if (points.get(0).isYDecimal()) {
            double min = Double.MAX_VALUE;

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getYDouble() < min) {
                    min = dataItem.getYDouble();
                }
            }
            return min;
        }
            long min = Long.MAX_VALUE;

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getYLong() < min) {
                    min = dataItem.getYLong();
                }
            }
            return min;

    }

    /**
     * @return min value of alternative coordinate (can be x or y depending on
     *         point type)
     */
    public Number getMinAlternate() {

        if (points.get(0).isXDecimal()) {
            double min = Double.MAX_VALUE;

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getXDouble() < min) {
                    min = dataItem.getXDouble();
                }
            }
            return min;
        }
            long min = Long.MAX_VALUE;

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);

                if (dataItem.getXLong() < min) {
                    min = dataItem.getXLong();
                }
            }
            return min;

    }

    /**
     * Returns the value of y for the specified x
     *
     * @return value of y for specified x
     */
    public Number getValueFor(Number x) {

        if (x == null) {
            throw new IllegalArgumentException(messages[5]);
        }

        if (points.get(0).isDomainDecimal()) {
            for (int i = 0; i < points.size(); i++) {

                DataItem dataItem = points.get(i);

                if (x.equals(dataItem.getXValue())) {
                    if (dataItem.isDomainDouble()) {
                        return dataItem.getDomainDouble();
                    }
                    return dataItem.getDomainFloat();
                }
            }

            throw new IllegalArgumentException(messages[6] + x);
        }

            for (int i = 0; i < points.size(); i++) {
                DataItem dataItem = points.get(i);
                if (dataItem.getXLong() == x.longValue()) {
                    Long value = dataItem.getDomainLong();
                    if (WidgetConfig.trackLookups) {
                        modCount++;
                    }
                    return value;
                }
            }

            throw new IllegalArgumentException(messages[4] + x);

    }

    /**
     * @return list of x values
     */
    public List<Object> getXValues() {
        List list = new ArrayList<Object>(points.size());

        for (int i = 0; i < points.size(); i++) {
            list.add(points.get(i).getXValue());
        }

        return list;
    }

    /**
     * @return list of y values
     */
    public List<Object> getYValues() {
        List list = new ArrayList<Object>(points.size());

        for (int i = 0; i < points.size(); i++) {
            list.add(points.get(i).getYValue());
        }

        return list;
    }

    /**
     * @return true if point labels exist
     */
    public boolean hasLabels() {

        if (points.size() > 0) {
            // Assume that they all either have labels or not
            if (points.get(0).hasLabel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if point icons exist
     */
    public boolean hasIcons() {
        if (points.size() > 0) {
            // Assume that they all either have icons or not
            if (points.get(0).hasIcon()) {
                return true;
            }
        }
        return false;
    }

    // Accessors
    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setColor(Color color) {
        this.color = color;
        setChanged();
        notifyObservers();
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
        setChanged();
        notifyObservers();
    }

    /**
     * Set both colors
     *
     * @param color
     *            primary color
     * @param secondaryColor
     *            secondary color
     */
    public void setColors(Color color, Color secondaryColor) {
        this.color = color;
        this.secondaryColor = secondaryColor;
        setChanged();
        notifyObservers();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        setChanged();
        notifyObservers();
    }

    /**
     * @return the icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * @return the icons
     */
    public Map<Object, Icon> getIcons() {
        return icons;
    }

    /**
     * @param icons
     *            the icons to set
     */
    public void setIcons(Map<Object, Icon> icons) {
        this.icons = icons;
    }

    /**
     * @return the userData
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * @param userData
     *            the userData to set
     */
    public void setUserData(Object userData) {
        this.userData = userData;
        setChanged();
        notifyObservers();
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * @param highlightColor
     *            Color to highlight this series with.
     */
    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
        setChanged();
        notifyObservers();
    }

    /**
     * @return values of this DataSeries
     */
    public Object getValues() {
        return values;
    }

    public void setValues(Object seriesValues) {
        if (seriesValues instanceof Object[]) {
            if (((Object[])seriesValues).length != getPointCount()) {
                throw new IllegalArgumentException(messages[10]);
            }
        }

        values = seriesValues;
        setChanged();
        notifyObservers();
    }

    /**
     * Randomizes color of series using default seed: hashcode of name and
     * System.currentTimeMillis()
     *
     */
    public void randomizeColor() {
        Random rnd = new Random(System.currentTimeMillis() + name.hashCode());
        color = new Color(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
    }

    /**
     * @return description of data series
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        setChanged();
        notifyObservers();
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible
     *            the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        setChanged();
        notifyObservers();
    }

    /**
     * @param chart
     *            set chart where dataSeries belongs to
     */
    public void setChart(Chart chart) {
        this.chart = chart;
    }

    /**
     * @return chart where data series belongs to
     */
    public Chart getChart() {
        return chart;
    }

    /**
     * Optional title for series
     *
     * @return Title (String)
     */
    public String getTitle() {
        return title;
    }

    /**
     * Optional title for series
     *
     * @param title
     *            Title (String)
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return position
     */
    public Point getPosition() {
        return position;
    }

    /**
     * @param position
     *            position
     */
    public void setPosition(Point position) {
        this.position = position;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("");

        Iterator<DataItem> iterator = points.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next()).append("");
        }

        if (points.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("");
        return sb.toString();
    }

}
