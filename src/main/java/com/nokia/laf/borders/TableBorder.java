package com.nokia.laf.borders;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.table.HeaderFilterTable;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * This class represents the border of a JTable.
 */
public class TableBorder extends BaseBorder {

    /** Client property and UIManager keys */
    private static final String[] KEYS = {"", "", "", "", "", ""};

    /** Client property key enabling the fill color for odd row counts */
    private static final String FILL_PROPERTY_KEY = KEYS[0];

    /** UIManager key of the fill color for odd row counts */
    private static final String FILL_COLOR_KEY = KEYS[1];

    /** Table outer edge arc radius */
    private static final int arcRadius = LafColors.getArcRadius();

    /**
     * Create a TableBorder
     */
    public TableBorder() {
        super(2, 2, 6, 2);
    }

    // ------------------------------------------------------------------------
    // Interface methods
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getBorderInsets(Component c) {
        return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {

        super.getBorderInsets(c, insets);

        // Standard tables use narrower left and right insets
        if (!usesNokiaTable(c)) {
            insets.left = 1;
            insets.right = 1;
        }

        if (c instanceof JTable) {
            insets.top = 0;
            insets.bottom = 6;
            insets.left = 3;
            insets.right = 2;

        }

        if (c instanceof JTableHeader) {
            insets.bottom = 0;
            insets.right = 3;
            insets.left = 2;
        }

        return insets;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

        // Save graphics state
        final Object savedState = LafUtil.enableAntialiasing(g);
        final Color savedColor = g.getColor();

        boolean useNokiaTable = usesNokiaTable(c);

        if (c instanceof JTable) {

            // Draw background
            JTable table = (JTable) c;
            Insets tableInsets = table.getInsets();

            int drawLeft = tableInsets.left;
            int drawBottom = tableInsets.bottom;

            int offset = useNokiaTable ? 0 : 2;
            int emptyOffset = table.getRowCount() == 0 ? 1 : 0;

            int rectTop = h - drawBottom - emptyOffset;
            int rectLeft = x + drawLeft - 1;
            int rectWidth = w - drawLeft - tableInsets.right + 1 + offset;

            Shape fillShape = LafUtil.createRoundedShape(table, rectLeft, rectTop,
                    rectWidth, 4 + emptyOffset, arcRadius, 1, true);
            g.setColor(this.getTableBackground(table));

            if (table.isEnabled() || table.getRowCount() > 0) {
                ((Graphics2D) g).fill(fillShape);
            }

            Shape clip = g.getClip();

            // Draw normal border top and sides
            g.clipRect(x, y, w, y + h - 6);
            g.setColor(LafUtil.getBorderColor(table));

            int borderH = y + h - drawBottom + 4;

            final Shape shape = LafUtil.createRoundedShape(table, rectLeft, y, rectWidth,
                    borderH, arcRadius, 1, true);
            ((Graphics2D) g).draw(shape);
            g.setClip(clip);

            // Draw border bottom
            g.clipRect(x, y + h - 6, w, 6);

            if (LafUtil.isHighlighted(table)) {
                g.setColor(UIManager.getColor(
                        KEYS[3]));
            } else {
                g.setColor(UIManager.getColor(
                        KEYS[2]));
            }

            ((Graphics2D) g).draw(shape);

            g.setClip(clip);

            this.paintVerticalGridLines(g, table, h, drawBottom);

            // Return if disabled
            if (!c.isEnabled()) {
                return;
            }

            // Shift the painted area up while the table header is displayed
            if (LafUtil.isVisible(table.getTableHeader())) {
                y -= 1000;
                h += 1000;
            }
        } else if (c instanceof JTableHeader) {
            JTableHeader th = (JTableHeader) c;

            // Return if the table is disabled
            if (th.getTable() != null
                    && !th.getTable().isEnabled()) {
                return;
            }

            // Extend the painted area below the header
            h += 1000;
        }

        // Widen the painted area of standard table headers
        if (c instanceof JTableHeader && !useNokiaTable) {
            x--;
            w += 3;
        }

        LafUtil.paintRoundedBorder(c, g, x, y, w, h, getPaintInsets(c), arcRadius);

        // Restore graphics state
        LafUtil.restoreRenderingHints(g, savedState);
        g.setColor(savedColor);
    }

    // ------------------------------------------------------------------------
    // Protected methods
    // ------------------------------------------------------------------------

    /**
     * Return true if the given component is, or is the header of, a
     * HeaderFilterTable.
     * 
     * @param component JComponent with this border
     * @return true if the component is or belongs to a HeaderFilterTable
     */
    private static boolean usesNokiaTable(Component component) {
        if (component instanceof JTable) {
            return component instanceof HeaderFilterTable;
        }

        if (component instanceof JTableHeader) {
            JTable table = ((JTableHeader) component).getTable();
            return table instanceof HeaderFilterTable;
        }

        return false;
    }

    /**
     * Get the insets used to paint this border.
     * 
     * @param c JComponent with this border
     * @return insets to use
     */
    protected Insets getPaintInsets(Component c) {
        if (usesNokiaTable(c)) {
            return new Insets(2, 2, 2, 2);
        }

        if (c instanceof JTableHeader) {
            return new Insets(2, 2, 2, 2);
        }

        return new Insets(1, 1, 2, 1);
    }

    /**
     * Return the table background color.
     * 
     * @param table JTable
     * @return background color of the given table
     */
    protected Color getTableBackground(JTable table) {
        if (!table.isEnabled()) {
            return LafColors.getDisabledBackground();
        }
        boolean fill = ClientProperties.getBoolean(table, FILL_PROPERTY_KEY, true);
        if (table.getRowCount() == 0 || table.getRowCount() % 2 == 0
                || !fill) {
            return NokiaLookAndFeel.getWhite();
        }

        return UIManager.getColor(FILL_COLOR_KEY);
    }

    /**
     * Paint vertical grid lines.
     * 
     * @param g Graphics context
     * @param table JTable
     * @param h Height of the border
     * @param insetsBottom Lower insets
     */
    private void paintVerticalGridLines(Graphics g, JTable table, int h,
            int insetsBottom) {
        if (table.getRowCount() > 0
                && table.getShowVerticalLines()) {
            int draggedColumnIndex = getDraggedColumnIndex(table);

            // Set color
            boolean useGridColor =
                    table.getGridColor() instanceof UIResource ? false : true;
            Color gridColor = useGridColor ? table.getGridColor()
                    : UIManager.getColor(table.isEnabled()
                            ? KEYS[4]
                            : KEYS[5]);
            g.setColor(gridColor);

            // Paint vertical grid lines
            for (int i = 0; i < table.getColumnCount() - 1; i++) {

                if (draggedColumnIndex != i) {
                    Rectangle rect = table.getCellRect(0, i, false);
                    if (rect.width > 0) {
                        g.drawLine(rect.x + rect.width, h - insetsBottom - 1,
                                rect.x + rect.width, h - insetsBottom + 2);
                    }
                }
            }
        }
    }

    /**
     * Return the index (view index) of the dragged column if the table is
     * currently being re-ordered.
     * 
     * @param table JTable
     * @return viewColumnIndex
     */
    protected int getDraggedColumnIndex(JTable table) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = header != null ? header.getDraggedColumn()
                : null;
        return draggedColumn == null ? -1
                : table.convertColumnIndexToView(draggedColumn.getModelIndex());
    }
}
