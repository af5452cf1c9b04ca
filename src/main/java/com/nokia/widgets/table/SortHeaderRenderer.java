/*
 * Renders JTable header cells as a toggle button whose appearance follows the table and its model.
 * Each call to getTableCellRendererComponent resets text and icon from the cell value, then takes
 * colors, font, alignment, enabled state, mnemonic and a combined icon from the header, the
 * table's client properties and, when the model is an IndexMappingModel, its sort columns. That
 * call also stores tableHeader, editableCellCount and filterActive in outer fields, which the
 * inner HeaderButtonUI and CountBadgeIcon read while painting, so the cell must be configured
 * before it is painted. HeaderButtonUI paints a shaped two-tone background and sets truncation
 * tooltips, while CountBadgeIcon lays out an optional count badge, a sort pointer and a filter
 * marker.
 */
package com.nokia.widgets.table;

import com.nokia.laf.LafButtonUI;
import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ScaleUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Header cell renderer with sort icon support.
 */
public class SortHeaderRenderer extends JToggleButton implements TableCellRenderer  {

    /**
     * Header seen on the last configure call; HeaderButtonUI reads it for colors and, when it is
     * still null, looks for the header through the component's parents instead.
     */
    protected JTableHeader tableHeader;
    /**
     * Both pointer icons are built once when the class loads, so they keep the control text color
     * from that moment for every renderer instance.
     */
    protected static final Icon sortAscIcon = new PointerIcon(4, 4, NokiaLookAndFeel.getControlTextColor(), SwingConstants.NORTH);
    protected static final Icon sortDescIcon = new PointerIcon(4, 4, NokiaLookAndFeel.getControlTextColor(), SwingConstants.SOUTH);

    private boolean groupHeader = false;
    
    /**
     * Number of editable cells shown in the count badge; it stays -1 until the first configure
     * call with a header, and the badge is only drawn while it is above zero.
     */
    private int editableCellCount = -1;

    /**
     * Whether the filter marker is drawn; set from the header's client property when configuring
     * and again from the button's own client property at the start of each update.
     */
    private boolean filterActive = false;

    /**
     * Set by every setHorizontalAlignment call; the automatic alignment choices below reset it to
     * false afterwards so that only alignments set from outside stop the per-column choice.
     */
    protected boolean alignmentOverridden = false;

	/**
	 * Default margins
	 */
    protected static final Insets defaultMargin = new Insets(4, 8, 3, 8);

	/**
	 * Default margins in compact mode.
	 */
	protected static final Insets compactMargin = new Insets(3, 4, 2, 4);

    private static final String[] STRINGS = decodeStrings(
            new String[] {"", "", "", "", "", "", "", "", ""},
            new int[] {122, 17, 48, 102, 105});

    /**
     * Decodes the XOR-masked string table.
     */
    private static String[] decodeStrings(String[] encoded, int[] key) {
        // Each character is XORed with the key entry at its position modulo the key length; an
        // input with no characters gives an empty result.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
            }
            // Interning lets the decoded keys be compared by identity wherever client property
            // lookups rely on that.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    public SortHeaderRenderer() {
        super();
        // The custom UI supplies the header background painting and the tooltip logic for clipped
        // text.
        setUI(new HeaderButtonUI());
        putClientProperty(STRINGS[8], Boolean.TRUE);
        setOpaque(false);
        setIconTextGap(5);
    }

    /**
     * Because this goes through the overridden setHorizontalAlignment, the given alignment is
     * marked as overridden and the per-column automatic alignment is skipped.
     */
    public SortHeaderRenderer (final int alignment) {
        this();
        setHorizontalAlignment(alignment);
    }

    /**
     * Group headers get a bold or client-supplied font, leading alignment, a disabled state and no
     * badge or sort icon.
     */
    public void setGroupHeaderRenderer() {
        groupHeader = true;
    }

    @Override
    public void updateUI() {
        // Replacing the UI here keeps the header look when the look and feel changes, instead of
        // falling back to a plain toggle button UI.
        setUI(new HeaderButtonUI());
    }

    @Override
    public void setHorizontalAlignment(final int alignment) {
        super.setHorizontalAlignment(alignment);
        alignmentOverridden = true;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The renderer is reused across cells, so text and icon are cleared first to stop the
        // previous cell's values from showing.
        setText(null);
        setIcon(null);
        if(value instanceof Icon) {
            setIcon((Icon)value);
            if(!alignmentOverridden) {
                // Icon-only cells are centered unless an alignment was set explicitly; the flag is
                // reset so this choice does not count as an override.
                setHorizontalAlignment(CENTER);
                alignmentOverridden = false;
            }
        } else {
            if(value != null) {
                setText(value.toString());
            }
        }
        final boolean compact = ComponentChecks.isCompact(table);
        setMargin(compact ? compactMargin : defaultMargin);
        setBorder(UIManager.getBorder(STRINGS[2]));

        if ( table != null && table.getTableHeader() != null ) {
            filterActive = Boolean.TRUE.equals(table.getTableHeader().getClientProperty(STRINGS[0]));
        	// Reset on every call so a table without the counting property shows no badge left
        	// over from another table.
        	editableCellCount = 0;
        	// Counting runs only when the table enables it through a client property and has at
        	// least one row.
        	if(ClientProperties.getBoolean(table, STRINGS[7], false) && table.getRowCount() > 0) {
        	    editableCellCount = countEditableCells(table, column);
        	}

            JTableHeader header = table.getTableHeader();
            Object columnFreezing = table.getClientProperty(STRINGS[5]);
            boolean rollover = isRollover(column, header);
            // The rollover flag is copied to the button only when the freezing property is absent
            // or TRUE; any other value leaves the previous flag in place.
            if(columnFreezing == null || Boolean.TRUE.equals(columnFreezing)) {
                putClientProperty(STRINGS[6], rollover);
            }
            setHorizontalTextPosition(LEADING);
            setRolloverEnabled(true);

            tableHeader = header;

            Color foreground = header.getForeground();
            getModel().setRollover(rollover);
            // When the table is disabled the text uses a UI default color instead of the header
            // foreground.
            setForeground(table.isEnabled() ? foreground : UIManager.getColor(STRINGS[3]));
            setBackground(header.getBackground());

            if (groupHeader) {
                final Object font = table.getClientProperty(STRINGS[4]);
                // A font client property on the table replaces the group header style with an
                // empty border, a UI color foreground and a white background; without it the
                // header font is simply made bold.
                if(font != null && font instanceof Font) {
                    setFont((Font)font);
                    setBorder(BorderFactory.createEmptyBorder());
                    setForeground(UIManager.getColor(STRINGS[1]));
                    setBackground(Color.WHITE);
                }
                else {
                    setFont(header.getFont().deriveFont(Font.BOLD));
                }
            }
            else {
                setFont(header.getFont());
            }

            if(!alignmentOverridden) {
                // Alignment follows the column class: Number subclasses go right, Boolean centered
                // and everything else leading; a null class leaves the alignment unchanged.
                if (table != null && column >= 0 && column < table.getColumnCount()) {
                    Class columnClass = table.getColumnClass(column);
                    if (columnClass != null) {
                        if(Number.class.isAssignableFrom(columnClass)) {
                            setHorizontalAlignment(RIGHT);
                        }
                        else if(Boolean.class.isAssignableFrom(columnClass)) {
                            setHorizontalAlignment(CENTER);
                        }
                        else {
                            setHorizontalAlignment(LEADING);
                        }
                        alignmentOverridden = false;
                    }
                }
            }

            if(groupHeader) {
                // This call goes through the override and leaves the flag true, so for group
                // headers the per-column alignment is skipped on later calls.
                setHorizontalAlignment(LEADING);
            }
            // Group headers are always disabled; for other columns the enabled state may be
            // replaced further down by the model's sortable flag.
            setEnabled(header.isEnabled() && table.isEnabled() && !groupHeader);

            TableColumnModel tmpModel = header.getColumnModel();
            // Columns outside the header's column model skip the icon, sort and mnemonic setup and
            // get only the styling above.
            if (column < tmpModel.getColumnCount() && column >= 0) {
                int modelIndex = tmpModel.getColumn(column).getModelIndex();

                // The same badge icon is used for normal, rollover and disabled states so the
                // badge stays visible when a non-sortable column is disabled.
                if(LafUtil.isUIDefault(getIcon()) && !groupHeader) {
                    final CountBadgeIcon compoundIcon = createBadgeIcon();
                    setIcon(compoundIcon);
                    setRolloverIcon(compoundIcon);
                    setDisabledIcon(compoundIcon);
                }

                if (((table.getModel() != null && table.getModel() instanceof IndexMappingModel) && !groupHeader)) {
                    final IndexMappingModel indexMappingModel = (IndexMappingModel) table.getModel();
                    // Replaces the enabled state set above with the model's sortable flag for this
                    // column; HeaderButtonUI keeps the text in the header foreground while the
                    // table is enabled.
                    setEnabled(indexMappingModel.isSortable(modelIndex));

                    updateSortIcon(indexMappingModel, modelIndex);

                    char key = indexMappingModel.getMnemonic(modelIndex);
                    setMnemonic(key);
                    int index = indexMappingModel.getMnemonicIndex(modelIndex);
                    // A mnemonic index of zero or less is not applied and the button keeps its
                    // default underline position.
                    if(index > 0) {
                        setDisplayedMnemonicIndex(index);
                    }
                }
                else {
                    setBackground(header.getBackground());
                }

                // The gap is removed when there is no icon or the icon has zero width, so text is
                // not pushed aside by an empty icon.
                setIconTextGap(getIcon() != null && getIcon().getIconWidth() > 0 ? 5 : 0);

                return this;
            }
        }

        return this;
    }

    /**
     * Override this method to use a different icon.
     * @return the icon combining the count badge and the sort icon
     */
    protected CountBadgeIcon createBadgeIcon() {
        return new CountBadgeIcon();
    }

    /**
     * Counts rows whose cell is editable and either unconditional, or conditional with its
     * condition met and the cell active; for example three editable rows where one is conditional
     * with an unmet condition give 2. Disabled tables and other model types give 0.
     */
    private int countEditableCells(JTable table, int column) {
        if(!table.isEnabled()) {
            return 0;
        } else {
            TableModel model = table.getModel();
            if(model instanceof FilterTableModel) {
                FilterTableModel mdl = (FilterTableModel)model;
                int count = 0;
                // The view column is converted to a model index because the FilterTableModel is
                // queried in model coordinates.
                int modelIndex = table.convertColumnIndexToModel(column);
                for(int i = 0; i < table.getRowCount(); i++) {
                    if (mdl.isCellEditable(i, modelIndex)) {
                        if (mdl.isConditional(i, modelIndex)) {
                            if (mdl.isConditionMet(i, modelIndex)) {
                                if (mdl.isCellActive(i, modelIndex)) {
                                    count++;
                                }
                            }
                        }else {
                            count++;
                        }
                    }
                }
                return count;
            } else {
                return 0;
            }
        }
    }

    /**
     * Subclasses can override this to choose differently which column shows the rollover state.
     */
    protected boolean isRollover(int column, JTableHeader header) {
        return ComponentChecks.isRolloverColumn(header, column);
    }

    private void updateSortIcon(IndexMappingModel model, int i) {
        final Icon icon = getIcon();
        // Only null icons or UIResource icons such as CountBadgeIcon are replaced, so an icon
        // supplied as the cell value is kept.
        if(icon == null || icon instanceof UIResource) {
            // A sort order of 1 counts as ascending, any other value as descending; the same order
            // chooses the pointer for primary, secondary and tertiary sort columns.
            boolean ascSort = (model.getSortOrder(i) == 1), isSorted = false;
            final CountBadgeIcon compoundIcon = createBadgeIcon();
            if (model.getPrimarySortColumn() == i) {
                compoundIcon.setIcon2((ascSort ? sortAscIcon : sortDescIcon));
                setIcon(compoundIcon);
                setRolloverIcon(compoundIcon);
                isSorted = true;
            }
            if (model.getSecondarySortColumn() == i) {
                compoundIcon.setIcon2((ascSort ? sortAscIcon : sortDescIcon));
                setIcon(compoundIcon);
                setRolloverIcon(compoundIcon);
                isSorted = true;
            }
            if (model.getTertiarySortColumn() == i) {
                compoundIcon.setIcon2((ascSort ? sortAscIcon : sortDescIcon));
                isSorted = true;
            }

            // A column that is not among the three sort columns keeps the badge and filter marker
            // but shows no pointer.
            if (!isSorted) {
                compoundIcon.setIcon2(null);
            }
            setIcon(compoundIcon);
            setRolloverIcon(compoundIcon);
        }
    }

    class HeaderButtonUI extends LafButtonUI {

        private static final String[] UI_STRINGS = decodeStrings(
                new String[] {"", "", "", "", "", "", "", "", "", "", "", ""},
                new int[] {74, 55, 95, 58, 68});

        @Override
        protected Color getDisabledTextColor() {
            // While the table is enabled, disabled buttons such as non-sortable columns keep the
            // header foreground, so only a disabled table grays the text.
            if (tableHeader != null && tableHeader.getTable() != null && tableHeader.getTable().isEnabled()) {
                return tableHeader.getForeground();
            } else {
                return super.getDisabledTextColor();
            }
        }

        @Override
        protected void installKeyboardActions(AbstractButton b) {
            // Header buttons do not install keyboard actions.
        }

        public void update(Graphics g, JComponent c) {

            // The filter flag is refreshed from the button's own client property each time it is
            // painted.
            filterActive = ClientProperties.getBoolean(c, UI_STRINGS[9], false);

            // Without content area filling, the background is skipped and only the label and icon
            // are painted.
            if (!((AbstractButton) c).isContentAreaFilled()) {
                paint(g, c);
                return;
            }

            JTableHeader tableHeader = SortHeaderRenderer.this.tableHeader;
            if(tableHeader == null) {
                // Swing paints renderers inside a CellRendererPane whose parent is the header, so
                // the grandparent is tried when no header was recorded.
                Container button = SortHeaderRenderer.this.getParent().getParent();
                if(button instanceof JTableHeader) {
                    tableHeader = (JTableHeader)button;
                }
            }

            // The cell counts as grayed when either the header or its table is disabled.
            boolean grayed = ((tableHeader != null) && !tableHeader.isEnabled()) ||
                             ((tableHeader != null) && (tableHeader.getTable() != null) && !tableHeader.getTable().isEnabled());

            if (c.isOpaque()) {
                PaintUtil.paintContainer(tableHeader, g);
            }

            final Object oldHints = LafUtil.enableAntialiasing(g);


            // This table flag is stored on the button and also stops createBackgroundShape from
            // rounding the corners.
            final boolean underText = tableHeader != null && tableHeader.getTable() != null && Boolean.TRUE.equals(tableHeader.getTable().getClientProperty(UI_STRINGS[5]));
            c.putClientProperty(UI_STRINGS[4], underText);

            final Shape backgroundShape = createBackgroundShape(c, underText);

            // A UIResource background means no color was set explicitly, so the look and feel's
            // white is used for the base fill.
            final Color bright = (getBackground() instanceof UIResource) ? NokiaLookAndFeel.getWhite() : getBackground();

            // Grayed header color
            if (grayed) {
                g.setColor(LafUtil.isThemed(tableHeader) ? UIManager.getColor(UI_STRINGS[6]) : LafColors.getDisabledBackground());
                ((Graphics2D) g).fill(backgroundShape);

                // Rendering hints are restored before the label is painted so text rendering is
                // not affected by the antialiasing turned on for the shapes.
                LafUtil.restoreRenderingHints(g, oldHints);
                paint(g, c);
                return;
            }

            // The whole shape is first filled with one flat color; the gradient below covers only
            // the lower part.
            PaintUtil.fillShapeVertical(c, g, new Color[]{
                bright,
                bright
            }, backgroundShape);

            // Standard header color
            final boolean darken = Boolean.TRUE.equals(c.getClientProperty(UI_STRINGS[3]));

            final Color dark = (getBackground() instanceof UIResource) ? UIManager.getColor(UI_STRINGS[8]) : getBackground();
            final Color darker = UIManager.getColor(UI_STRINGS[7]);

            // The gradient runs from the flat color to the darker tone over the lower two thirds;
            // for a height of 24 it starts at y 11 with height 13, ending at the bottom edge.
            PaintUtil.fillShapeVertical(c, g, new Color[]{
                bright,
                darken ? darker : dark
            }, new Rectangle2D.Double(1, c.getHeight() / 3 + 3, c.getWidth() - 2, (2 * c.getHeight() / 3) - 3));

            LafUtil.restoreRenderingHints(g, oldHints);
            paint(g, c);
        }

        private Shape createBackgroundShape(JComponent c, boolean frozen) {
            // Rounding is refused when the frozen flag is set, whatever the button's own property
            // says.
            final boolean roundedColumn = Boolean.TRUE.equals(c.getClientProperty(UI_STRINGS[10])) && !frozen;
            final boolean midColumn = Boolean.TRUE.equals(c.getClientProperty(UI_STRINGS[11]));
            int arc = LafColors.getArcSize();
            if(roundedColumn) {
                if (midColumn) {
                    return LafUtil.createCornerShape(c, 1, 1, c.getWidth() - 1, c.getHeight() - 1, arc, 5);
                } else {
                    return LafUtil.createCornerShape(c, 1, 1, c.getWidth() - 1, c.getHeight() - 1, arc, SwingConstants.EAST, 5);
                }
            } else {
                if (midColumn) {
                    return LafUtil.createCornerShape(c, 1, 1, c.getWidth() - 1, c.getHeight() - 1, arc, SwingConstants.WEST, 5);
                } else {
                    // Without rounding or the middle-column flag a plain rectangle offset by one
                    // pixel is used.
                    return new Rectangle2D.Double(1, 1, c.getWidth(), c.getHeight());
                }
            }
        }

        @Override
        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            super.paintText(g, b, textRect, text);

            // Only when the header has no tooltip of its own and the button opts in does the full
            // text become the tooltip if the painted text differs and starts or ends with one of
            // the configured markers.
            if (tableHeader != null && tableHeader.getToolTipText() == null && Boolean.TRUE.equals(b.getClientProperty(UI_STRINGS[0]))) {
                if (getText() != null) {
                    if (text != null && !getText().equals(text) && (text.endsWith(UI_STRINGS[2]) || text.startsWith(UI_STRINGS[1]))) {
                        setToolTipText(getText());
                    } else {
                        setToolTipText(null);
                    }
                }
            }

        }
    }


    protected class CountBadgeIcon implements Icon, UIResource {

        /**
         * Gap between the badge and the next icon, used both when painting and when measuring
         * width.
         */
        protected final int iconGap = 4;

        private Icon icon;

        private static final String[] ICON_STRINGS = decodeStrings(
                new String[] {"", ""},
                new int[] {107, 26, 66, 92, 43});

        public void setIcon2(Icon icon) {
            this.icon = icon;
        }

        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            int xx = x;
            // Every part is placed after the badge; paintCountBadge returns its width so the
            // pointer follows badge width plus gap.
            if (editableCellCount > 0) {
                xx += paintCountBadge(c, g, x, y);
                xx += iconGap;
            }
            if (icon != null) {
                // The pointer is centered on the component height from the fixed 16-pixel icon
                // height, then moved down by 3.
                icon.paintIcon(c, g, xx, y + c.getHeight()/2 - this.getIconHeight()/2 + 3);
            }
            if (filterActive) {
                Icon triangle = IconFactory.getFilterIcon();
                // The filter marker is placed from the component's right edge, not from x, so it
                // stays at the right whatever the text length.
                triangle.paintIcon(c, g, c.getWidth() - triangle.getIconWidth() - 4, getHeight() / 2 - triangle.getIconHeight() / 2);
            }
        }

        private int paintCountBadge(Component c, Graphics g, int x, int y) {
            final Object oldHints = LafUtil.enableAntialiasing(g);

            int width = badgeWidth();
            float fontSize = ScaleUtil.scale(10);
            // Badge height is the scaled font size plus 6, for example 16 at a scale of 1.
            RectangularShape circle = LafUtil.createRoundRect((JComponent) c, x, y, width, (int) (fontSize + 6), 14);
            g.setColor(UIManager.getColor(ICON_STRINGS[1]));
            ((Graphics2D) g).fill(circle);

            g.setColor(UIManager.getColor(ICON_STRINGS[0]));
            Font old = g.getFont();
            g.setFont(g.getFont().deriveFont(fontSize).deriveFont(Font.BOLD));
            int strWidth = g.getFontMetrics().stringWidth(String.valueOf(editableCellCount));
            // The count is centered horizontally in the badge and its baseline sits one ascent
            // below the top edge.
            g.drawString(String.valueOf(editableCellCount), x + width/2 - strWidth/2, y + g.getFontMetrics().getAscent());

            g.setFont(old);
            LafUtil.restoreRenderingHints(g, oldHints);

            return width;
        }

        private int badgeWidth() {
        	// Width grows by 5 for each digit after the first before scaling: a count of 7 gives
        	// 14 and 123 gives 24.
        	return ScaleUtil.scale(14 + (String.valueOf(editableCellCount).length() - 1) * 5);
        }

        /**
         * Must match paintIcon's layout: badge plus gap before an icon, then the icon width, then
         * filter width plus 1, less 4 when there is no pointer icon.
         */
        public int getIconWidth() {
            int width = 0;
            if (editableCellCount > 0){
                width += badgeWidth();

                if (icon != null) {
                    width += iconGap;
                }
            }
            if (icon != null) {
                width += icon.getIconWidth();
            }
            if (filterActive) {
                width += IconFactory.getFilterIcon().getIconWidth() + 1;
                if (icon == null) {
                    width -= 4;
                }
            }
            return width;
        }

        public int getIconHeight() {
            // Height is fixed at 16 and is also used by paintIcon to center the pointer
            // vertically.
            return 16;
        }
    }
}
