package com.nokia.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentInputMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.nokia.laf.table.ClearFilterPanel;
import com.nokia.laf.table.TableFilterComboBox;
import com.nokia.laf.table.TableHeaderPopupMenu;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.table.ColumnFilterState;
import com.nokia.widgets.table.FilterCellRenderer;
import com.nokia.widgets.table.FilterGroup;
import com.nokia.widgets.table.HeaderFilterTable;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.table.ObservableTableModel;
import com.nokia.widgets.table.RefreshableTableModel;
import com.nokia.widgets.table.SortHeaderRenderer;
import com.nokia.widgets.table.TableChangeEvent;
import com.nokia.widgets.table.TableChangeListener;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ScaleUtil;

/**
 * Extended implementation of the basic table header UI. Besides the regular
 * header cells it paints an optional bottom row, group headers and filter
 * cells, and supports sorting by mouse and keyboard.
 * The filter cells are available through {@link #getCellComponents() getCellComponents}
 * and are created by {@link #createCellComponent(int column) createCellComponent}.
 */
public class TableHeaderUi extends BasicTableHeaderUI implements PropertyChangeListener, TableChangeListener,
        TableModelListener {
    /* Renderers */
    /**
     * The original default renderer of the header, restored on uninstall.
     */
    protected TableCellRenderer defaultRenderer;
    /**
     * Data rendered in the bottom row of every column.
     */
    protected Object[] rowData = null;
    /**
     * Additional header height for the bottom row.
     */
    protected int bottomRowHeight = 0;
    /**
     * True if bottom row visible.
     */
    protected boolean showBottomRow = false;
    /**
     * The header cell renderer that this UI installs when the header's
     * default renderer is a UI resource.
     */
    protected TableCellRenderer headerRenderer = new HeaderRenderers.DefaultRenderer();
    /**
     * The renderer for the bottom row cells.
     */
    protected TableCellRenderer primaryRenderer;
    /**
     * The group header renderer.
     */
    protected TableCellRenderer groupHeaderRenderer;
    /**
     * The height of the group header row (0 if none).
     */
    private int groupHeaderHeight;
    /**
     * Bounds for the header cell.
     */
    private static final Rectangle cellBounds = new Rectangle();
    /**
     * The input map holding the column key bindings.
     */
    private InputMap keyMap;
    /**
     * Map of key codes to column indexes.
     */
    private Map keyColumnMap = new HashMap();
    /**
     * Right click popup menu
     */
    private TableHeaderPopupMenu popupMenu;
    private int filterHeight;
    /* Component array */
    /**
     * Array of extended header components.
     */
    private Map<Integer, TableFilterComboBox> cellComponents = new HashMap<Integer, TableFilterComboBox>();
    private FilterGroup headerGroups = new FilterGroup();
    private Cursor savedCursor;
    private int resizingColumnIndex = 0;

    /**
     * Array of selected rows in view coordinates.
     */
    private int[] selectedRows;
    /**
     * The lead selection index for rows.
     */
    private int leadRow = -1;

    /**
     * Array of selected columns in view coordinates.
     */
    private int[] selectedColumns;
    /**
     * The lead selection index for columns.
     */
    private int leadColumn = -1;
    private MouseInputAdapter mouseHandler = new HoverTracker();
    private static final String[] strings;

    /* Builds the string table. */
    static {
        String[] t = new String[68];
        String[] t0 = t;
        int n = 0;
        String s = "";
        int n0 = -1;
        while (true) {
            int n1 = n0;
            char[] a = s.toCharArray();
            int i = a.length;
            int i0 = 0;
            int n2 = i;
            char[] a0 = a;
            boolean b = i == 1;
            boolean b0 = b;
            while (true) {
                if (b0) {
                    char[] a1 = a0;
                    int i1 = i0;
                    while (true) {
                        int i2 = n2;
                        char c = a1[i1];
                        char c0;
                        label0: {
                            switch (i0 % 5) {
                                case 0: {
                                    c0 = '\u0003';
                                    break label0;
                                }
                                case 1: {
                                    c0 = '!';
                                    break label0;
                                }
                                case 2: {
                                    c0 = '}';
                                    break label0;
                                }
                                case 3: {
                                    c0 = '\n';
                                    break label0;
                                }
                                default: {
                                    c0 = '\u0012';
                                }
                            }
                        }
                        a0[i1] = (char) (c ^ c0);
                        i0 = i0 + 1;
                        if (i2 == 0) {
                            a1 = a0;
                            i1 = i2;
                        } else {
                            b0 = false;
                            break;
                        }
                    }
                }
                if (n2 <= i0) {
                    break;
                } else {
                    b0 = true;
                }
            }
            String s0 = new String(a0).intern();
            if (n1 == 66) {
                t[n] = s0;
                strings = t0;
                break;
            }
            t[n] = s0;
            t0 = t;
            n = n1 + 2;
            s = "";
            n0 = n1 + 1;
        }
    }

    /**
     * Creates the UI delegate for the specified component.
     *
     * @param h
     *            a JComponent
     * @return a TableHeaderUI object for the specified component
     */
    public static ComponentUI createUI(JComponent h) {
        return new TableHeaderUi();
    }

    /**
     * Installs the UI delegate for the specified component.
     *
     * @param c
     *            a JComponent
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        c.putClientProperty(strings[61], Boolean.TRUE);

        /*
         * We don't use background color from the PLAF. Just set it to opaque
         * and let the renderers paint.
         */
        c.setOpaque(false);
        header.putClientProperty(strings[58], new Point(-1, -1));

        defaultRenderer = header.getDefaultRenderer();

        primaryRenderer = createHeaderRenderer();
        groupHeaderRenderer = createGroupHeaderRenderer();

        JTable table = header.getTable();

        ActionMap map = createActionMap();
        SwingUtilities.replaceUIActionMap(header, map);

        /*
         * Only attach new renderers if the default renderer isn't a custom
         * renderer.
         */
        if (defaultRenderer instanceof UIResource) {
            header.setDefaultRenderer(headerRenderer);
        }

        /* Update the extra data, if needed */
        if (table != null) {
            rowData = (Object[]) table.getClientProperty(strings[60]);
            showBottomRow = Boolean.TRUE.equals(table.getClientProperty(strings[59]));

            if (table.getModel() instanceof IndexMappingModel) {
                updateFilterCells((IndexMappingModel) table.getModel());

                if (ClientProperties.isTrue(table, strings[57])) {
                    installFilterCells((IndexMappingModel) table.getModel());
                }
            }
        }

        if (getFilterModel() != null) {
            if ((header.getComponentPopupMenu() == null) || (header.getComponentPopupMenu() instanceof UIResource)) {
                popupMenu = new TableHeaderPopupMenu(header);
                header.setComponentPopupMenu(popupMenu);
            }
        }
        header.putClientProperty(strings[62], new Point(-1, -1));
        updateResizeCursor();
        savedCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    }

    /**
     * Gets the preferred size of the header: the sum of the preferred column
     * widths and the computed header height.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        Enumeration<TableColumn> enumeration = header.getColumnModel().getColumns();
        for (; enumeration.hasMoreElements();) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getPreferredWidth();
        }
        Dimension dim = createDimension(width);
        Insets insets = header.getInsets();
        dim.width += insets.left + insets.right;
        return dim;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        Dimension d = super.getMinimumSize(c);
        Insets insets = header.getInsets();
        d.width += insets.left + insets.right;
        d.height += insets.top;
        return d;
    }

    public Map<Integer, TableFilterComboBox> getCellComponents() {
        return new HashMap<Integer, TableFilterComboBox>(cellComponents);
    }

    public void disposeCells() {
        Iterator iterator = getCellComponents().values().iterator();
        while (iterator.hasNext()) {
            TableFilterComboBox cc = (TableFilterComboBox) iterator.next();
            cc.clearSelection();
        }
    }

    public int getFilterHeight() {
        return filterHeight;
    }

    /**
     * Uninstalls the UI delegate from the specified component.
     *
     * @param c
     *            the component
     */
    @Override
    public void uninstallUI(JComponent c) {
        // we should bring back the original default renderer if we saved one
        if (header.getDefaultRenderer() instanceof UIResource) {
            this.header.setDefaultRenderer(defaultRenderer);
        }

        if (popupMenu != null) {
            if (header.getComponentPopupMenu() == popupMenu) {
                popupMenu.uninstallListeners();
                header.setComponentPopupMenu(null);
            }
        }
        rowData = null;
        clearKeyMap();

        JTable table = header.getTable();
        if ((table != null) && (table.getModel() instanceof IndexMappingModel)) {
            removeFilterCells((IndexMappingModel) table.getModel());
        }

        /*
         * Clear the UI action and input maps.
         */
        SwingUtilities.replaceUIActionMap(c, null);
        SwingUtilities.replaceUIInputMap(c, JComponent.WHEN_IN_FOCUSED_WINDOW, null);
        super.uninstallUI(c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        NokiaLookAndFeel.applyTextHints(g);
        if (this.header.getColumnModel().getColumnCount() <= 0) {
            return;
        }
        boolean ltr = header.getComponentOrientation().isLeftToRight();
        Rectangle clip = g.getClipBounds();
        Point left = clip.getLocation();
        Point right = new Point((clip.x + clip.width) - 1, clip.y);
        TableColumnModel cm = header.getColumnModel();
        int cMin = header.columnAtPoint(ltr ? left : right);
        int cMax = header.columnAtPoint(ltr ? right : left);
        if (cMin == -1) {
            cMin = 0;
        }
        // If the table does not have enough columns to fill the view we'll get
        // -1.
        // Replace this with the index of the last column.
        if (cMax == -1) {
            cMax = cm.getColumnCount() - 1;
        }

        TableColumn draggedColumn = header.getDraggedColumn();
        int columnWidth;
        int columnMargin = cm.getColumnMargin();
        Rectangle cellRect = header.getHeaderRect(cMin);
        TableColumn aColumn;
        boolean hasVerticalScrollbar = header.getParent() instanceof JViewport;
        boolean hasValidHeader = false;
        Container parent = header.getParent().getParent();
        if (hasVerticalScrollbar && parent instanceof JScrollPane) {
            if ((((JScrollPane) parent).getCorner(strings[64]) != null) &&
                    (((JScrollPane) parent).getCorner(strings[63]).getWidth() > 0)) {
                hasValidHeader = true;
            }
        }
        Insets insets = header.getInsets();
        if (ltr) {
            for (int column = cMin; column <= cMax; column++) {
                aColumn = cm.getColumn(column);
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth - columnMargin;
                cellBounds.setBounds(cellRect);
                cellBounds.y = cellBounds.y + insets.top;
                cellBounds.x = cellBounds.x + insets.left;
                cellBounds.width = header.getTable().getCellRect(0, column, false).width;
                boolean tableSupportsJComboBox = header.getTable() instanceof HeaderFilterTable;
                boolean viewportContainsTable = header.getTable().getParent() instanceof JViewport;
                if ((column == header.getTable().getColumnCount() - 1) && tableSupportsJComboBox && viewportContainsTable) {
                    cellBounds.width = cellBounds.width - 1;
                }
                cellBounds.height = cellBounds.height - (insets.top + insets.bottom);
                if (viewportContainsTable || tableSupportsJComboBox) {
                    cellBounds.width = cellBounds.width + 2;
                } else {
                    cellBounds.width = cellBounds.width + 1;
                    cellBounds.x = cellBounds.x - 3;
                    if (column == 0) {
                        cellBounds.x = cellBounds.x + 3;
                        cellBounds.width = cellBounds.width - 2;
                        if (NokiaLookAndFeel.flags != 0) {
                            cellBounds.width = cellBounds.width + 1;
                        }
                    } else {
                        cellBounds.width = cellBounds.width + 1;
                    }
                }
                if (!ComponentChecks.isBordered(header.getTable()) && (column > 0)) {
                    if (column > 0) {
                        cellBounds.x = cellBounds.x - 1;
                    }
                    if ((column == header.getColumnModel().getColumnCount() - 1) && !hasValidHeader) {
                        cellBounds.width = cellBounds.width - 1;
                    }
                }
                if (column == cm.getColumnCount() - 1) {
                    if (((cellBounds.x + cellBounds.width < header.getVisibleRect().width) && hasVerticalScrollbar) ||
                            hasValidHeader) {
                        cellBounds.width = cellBounds.width + 1;
                        if (NokiaLookAndFeel.flags != 0) {
                            if (!hasVerticalScrollbar) {
                                cellBounds.width = cellBounds.width - 1;
                                if (header.getTable().getRowCount() == 0) {
                                    cellBounds.width = cellBounds.width - 1;
                                }
                            }
                        }
                    } else if (!hasVerticalScrollbar) {
                        cellBounds.width = cellBounds.width - 1;
                        if (header.getTable().getRowCount() == 0) {
                            cellBounds.width = cellBounds.width - 1;
                        }
                    }
                }
                if (!hasVerticalScrollbar && (column == cm.getColumnCount() - 1)) {
                    cellBounds.width = cellBounds.width + 1;
                }

                if (aColumn != draggedColumn) {
                    paintColumn(g, cellBounds, column);
                }
                cellRect.x += columnWidth;
            }
            // Line below the filter row
            if (filterHeight > 0) {
                g.setColor(header.getTable().getGridColor());
                g.drawLine(0, header.getHeight() - 1, header.getWidth() - 1, header.getHeight() - 1);
            }
        } else {
            aColumn = cm.getColumn(cMin);
            if (aColumn != draggedColumn) {
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth - columnMargin;
                cellRect.x += columnMargin;
                cellBounds.setBounds(cellRect);
                cellBounds.width = cellBounds.width + 2;

                paintColumn(g, cellBounds, cMin);
            }

            for (int column = cMin + 1; column <= cMax; column++) {
                aColumn = cm.getColumn(column);
                columnWidth = aColumn.getWidth();
                cellRect.width = columnWidth - columnMargin;
                cellRect.x -= columnWidth;

                if (aColumn != draggedColumn) {
                    cellBounds.setBounds(cellRect);
                    cellBounds.width = cellBounds.width + 2;
                    paintColumn(g, cellBounds, column);
                }
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            int draggedColumnIndex = getColumnIndex(draggedColumn);
            Rectangle draggedColumnRect = header.getHeaderRect(draggedColumnIndex);
            g.setColor(header.getParent().getBackground());

            /*
             * Fill the place the column was dragged from.
             */
            g.fillRect(draggedColumnRect.x, draggedColumnRect.y + groupHeaderHeight,
                    draggedColumnRect.width - 1, draggedColumnRect.height - groupHeaderHeight);

            draggedColumnRect.x += header.getDraggedDistance();

            /*
             * Fill the background.
             */
            g.setColor(header.getBackground());
            g.fillRect(draggedColumnRect.x, draggedColumnRect.y + groupHeaderHeight, draggedColumnRect.width,
                    draggedColumnRect.height - groupHeaderHeight);

            paintColumn(g, draggedColumnRect, draggedColumnIndex);
            TableFilterComboBox componentUi = cellComponents.get(header.getTable().convertColumnIndexToModel(
                    draggedColumnIndex));
            if (componentUi != null) {
                Rectangle rectangle = header.getHeaderRect(draggedColumnIndex);
                rectangle.y = rectangle.height - filterHeight;
                rectangle.height = filterHeight;
                rectangle.width = rectangle.width + 1;
                rectangle.x = draggedColumnRect.x;
                componentUi.setBounds(rectangle);
                componentUi.doLayout();
            }
        }
        // Remove all components in the rendererPane.
        rendererPane.removeAll();
    }

    @Override
    public void update(Graphics g, JComponent c) {
        if (c.isOpaque()) {
            if (c.getBackground() instanceof UIResource) {
                PaintUtil.paintContainer(c, g);
                if (NokiaLookAndFeel.flags != 0) {
                    g.setColor(c.getBackground());
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
            } else {
                g.setColor(c.getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        }
        paintFilterBar(g, c);
        this.paint(g, c);
    }

    private void paintFilterBar(Graphics g, JComponent c) {
        if (filterHeight > 0) {
            g.setColor(UIManager.getColor(strings[4]));
            g.fillRect(0, filterHeight - 4, c.getWidth(), c.getHeight());
        }
    }

    /**
     * Reacts to property changes of the header, the table and the model.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        TableModel model = null;
        if (strings[9].equals(propertyName) && (header != null)) {
            header.repaint();
        }

        if (strings[18].equals(propertyName)) {
            if ((header.getTable() != null) && (header.getTable().getModel() instanceof IndexMappingModel)) {
                IndexMappingModel filterModel = (IndexMappingModel) header.getTable().getModel();
                if (Boolean.TRUE.equals(event.getNewValue())) {
                    installFilterCells(filterModel);
                    if (NokiaLookAndFeel.flags == 0) {
                        return;
                    }
                }
                removeFilterCells(filterModel);
            }
            return;
        }
        if (strings[16].equals(propertyName)) {
            if ((header.getTable() != null) && (header.getTable().getModel() instanceof IndexMappingModel)) {
                applyCellFilters();
            }
            return;
        }

        if (strings[17].equals(propertyName)) {
            if (header != null) {
                setClearFilterVisible(ClientProperties.isTrue(header.getTable(), strings[10]));
            }
        }

        if (strings[14].equals(propertyName)) {
            updateResizeCursor();
            return;
        }

        if (!strings[13].equals(propertyName) && !strings[15].equals(propertyName) &&
                !strings[12].equals(propertyName) && !strings[11].equals(propertyName)) {
            return;
        }
        if (strings[19].equals(propertyName)) {
            rowData = (Object[]) event.getNewValue();
            return;
        } else if (strings[20].equals(propertyName)) {
            showBottomRow = Boolean.TRUE.equals(event.getNewValue());
            // need to revalidate
            header.revalidate();
            return;
        } else if (strings[7].equals(propertyName)) {
            updateResizeCursor();
            JTable newTable = (JTable) event.getNewValue();
            JTable oldTable = (JTable) event.getOldValue();

            if (newTable != null) {
                newTable.addPropertyChangeListener(this);
                model = newTable.getModel();
                registerModelListener(newTable);
            }

            if (oldTable != null) {
                oldTable.removePropertyChangeListener(this);
                unregisterModelListener(oldTable);
            }
        } else if (strings[8].equals(propertyName)) {
            updateResizeCursor();
            model = (TableModel) event.getNewValue();
            TableModel oldModel = (TableModel) event.getOldValue();

            if ((header != null) && (header.getTable() != null)) {
                if (oldModel instanceof ObservableTableModel) {
                    ((ObservableTableModel) oldModel).removeTableChangeListener(this);
                }
                if (model != null) {
                    registerModelListener(header.getTable());
                }
            }

            if (oldModel instanceof RefreshableTableModel) {
                oldModel.removeTableModelListener(this);
            }
            if (model instanceof RefreshableTableModel) {
                model.addTableModelListener(this);
            }
        }

        /*
         * Only index mapping models carry column key bindings.
         */
        if ((header != null) && (header.getDefaultRenderer() instanceof UIResource)) {
            if (model instanceof IndexMappingModel) {
                updateFilterCells((IndexMappingModel) model);
                if (NokiaLookAndFeel.flags != 0) {
                    clearKeyMap();
                }
            } else {
                clearKeyMap();
            }
            /*
             * If user updates the default renderer later this will not be a
             * UIResource.
             */
            header.repaint();
        }
    }

    private void applyCellFilters() {
        if ((header != null) && (header.getTable() != null)) {
            ColumnFilterState filterState =
                    (ColumnFilterState) header.getTable().getClientProperty(strings[0]);
            if (filterState != null) {
                Iterator iterator = this.cellComponents.values().iterator();
                while (iterator.hasNext()) {
                    TableFilterComboBox cell = (TableFilterComboBox) iterator.next();
                    applyCellSettings(cell, filterState);
                }
            }
        }
    }

    private void applyCellSettings(TableFilterComboBox cell, ColumnFilterState filterState) {
        int modelIndex = cell.getColumn();
        cell.setVisible(filterState.isColumnVisible(modelIndex));
        boolean showBox = filterState.isButtonVisible(modelIndex);
        cell.setComboBoxButtonVisible(showBox);
        JComponent editor = (JComponent) cell.getEditorField();
        if (editor != null) {
            editor.putClientProperty(strings[23], showBox);
        }
        // Set renderer to the comboBox
        ListCellRenderer renderer = filterState.getRenderer(modelIndex);
        if (renderer != null) {
            cell.setRenderer(renderer);
        }
    }

    /**
     * Instantiates the single mouse listener that we will use to handle all of
     * the events we are interested in.
     * @return the mouse input listener we are going to use.
     */
    @Override
    protected MouseInputListener createMouseInputListener() {
        return new ResizeMouseHandler();
    }

    /**
     * Adds event listeners to the table header
     */
    @Override
    protected void installListeners() {
        super.installListeners();

        header.addMouseMotionListener(mouseHandler);
        header.addMouseListener(mouseHandler);

        header.addPropertyChangeListener(strings[21], this);
        header.addPropertyChangeListener(strings[22], this);

        JTable table = header.getTable();
        if (table != null) {
            table.addPropertyChangeListener(this);
            registerModelListener(table);

            if (table.getModel() instanceof RefreshableTableModel) {
                table.getModel().addTableModelListener(this);
            }
        }
    }

    /**
     * Removes event listeners from the table header
     */
    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();

        header.removeMouseMotionListener(mouseHandler);
        header.removeMouseListener(mouseHandler);

        header.removePropertyChangeListener(strings[44], this);
        header.removePropertyChangeListener(strings[45], this);
        JTable table = header.getTable();
        if (table != null) {
            table.removePropertyChangeListener(this);
            unregisterModelListener(table);
        }
    }

    private void registerModelListener(JTable table) {
        if (table.getModel() instanceof ObservableTableModel) {
            ((ObservableTableModel) table.getModel()).addTableChangeListener(this);
        }
    }

    private void updateResizeCursor() {
        if (header == null) {
            return;
        }
        JTable table = header.getTable();
        if (table == null) {
            if (header.getCursor() == FocusPolicy.getCursor(12)) {
                header.setCursor(null);
            }
            return;
        }
        boolean isClientEnabledProperty = ClientProperties.isTrue(table, strings[65]);
        if ((table.getModel() instanceof ObservableTableModel) || isClientEnabledProperty) {
            if (header.getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)) {
                return;
            }
            header.setCursor(FocusPolicy.getCursor(12));
            if (NokiaLookAndFeel.flags == 0) {
                return;
            }
        }
        if (header.getCursor() == FocusPolicy.getCursor(12)) {
            header.setCursor(null);
        }
    }

    private void unregisterModelListener(JTable table) {
        if (table.getModel() instanceof ObservableTableModel) {
            ((ObservableTableModel) table.getModel()).removeTableChangeListener(this);
        }
    }

    /**
     * Creates the keyboard action map for table header.
     */
    protected ActionMap createActionMap() {
        ActionMap map = new ActionMapUIResource();
        map.put(strings[6], new HeaderKeyAction());
        return map;
    }

    /**
     * Creates the renderer used for the bottom row.
     */
    protected TableCellRenderer createHeaderRenderer() {
        return new HeaderRowRenderer();
    }

    protected TableCellRenderer createFilterRenderer() {
        return new FilterCellRenderer(true);
    }

    /**
     * Creates default group header renderer.
     */
    protected TableCellRenderer createGroupHeaderRenderer() {
        TableCellRenderer renderer = new SortHeaderRenderer();
        if (renderer instanceof SortHeaderRenderer) {
            ((SortHeaderRenderer) renderer).setGroupHeaderRenderer();
        }

        return renderer;
    }

    /**
     * Gets the bottom row component for a view column index.
     */
    protected Component getHeaderComponent(int viewIndex) {
        Object value = null;
        int index = header.getTable().convertColumnIndexToModel(viewIndex);
        if (index < rowData.length) {
            value = rowData[index];
        }
        return primaryRenderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, viewIndex);
    }

    /**
     * Gets the group header component.
     */
    protected Component getGroupComponent(int viewIndex) {
        Map groupedColumns = getGroupMap();
        if ((groupedColumns != null) && (groupedColumns.containsKey(viewIndex))) {
            Object property = header.getClientProperty(strings[49]);
            if ((property != null) && (property instanceof Boolean) && ((Boolean) property).booleanValue()) {
                return header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(),
                        groupedColumns.get(viewIndex), false, false, -2, viewIndex);
            }
            return groupHeaderRenderer.getTableCellRendererComponent(header.getTable(),
                    groupedColumns.get(viewIndex), false, false, -1, viewIndex);
        }
        return null;
    }

    private IndexMappingModel getFilterModel() {
        if ((header != null) && (header.getTable() != null)) {
            if (header.getTable().getModel() instanceof IndexMappingModel) {
                return (IndexMappingModel) header.getTable().getModel();
            }
        }
        return null;
    }

    /**
     * Repaints the header when the table model changes.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (header != null) {
            this.header.repaint();
        }

    }

    /**
     * Indicates whether the specified column is resizable.
     *
     * @param aColumn
     *            The column that will be tested
     * @return true if the specified column is resizable, false otherwise
     */
    private static boolean isResizable(TableColumn aColumn, JTableHeader anHeader) {
        if ((aColumn != null) && anHeader.getResizingAllowed() && aColumn.getResizable()) {
            return true;
        }
        return false;
    }

    /**
     * Gets the list renderer configured for the filter cell of this column.
     *
     * @param column
     *            the column for which the renderer is being requested.
     * @return a ListCellRenderer to use for this column of the table
     */
    private ListCellRenderer getCellRenderer(int column) {
        ColumnFilterState properties =
                (ColumnFilterState) header.getTable().getClientProperty(strings[3]);
        if (properties == null) {
            return null;
        }
        return properties.getRenderer(column);
    }

    /**
     * Resizes the column to the given width.
     *
     * @param aColumn
     *            the column to be resized
     * @param header
     *            the header belonging to the column
     * @param startColumnWidth
     *            original width
     * @param endColumnWidth
     *            requested width
     * @return the amount the view position was moved
     */
    private int resizeColumn(TableColumn aColumn, JTableHeader header, int startColumnWidth, int endColumnWidth) {
        aColumn.setWidth(endColumnWidth);
        if ((header.getParent() != null) && (header.getParent().getParent() != null)) {
            /* Only fix the table sizing if we have a JScrollPane. */
            Container scrollPane = header.getParent().getParent();
            if ((scrollPane != null) && (scrollPane instanceof JScrollPane)) {
                JTable table = header.getTable();
                if (table != null) {
                    if (!scrollPane.getComponentOrientation().isLeftToRight()
                            && !header.getComponentOrientation().isLeftToRight()) {
                        JViewport viewport = ((JScrollPane) scrollPane).getViewport();
                        int viewportWidth = viewport.getWidth();
                        int change = endColumnWidth - startColumnWidth;
                        int newHeaderWidth = table.getWidth() + change;
                        Dimension tableSize = table.getSize();
                        tableSize.width += change;
                        table.setSize(tableSize);
                        if (newHeaderWidth >= viewportWidth) {
                            int autoResize = table.getAutoResizeMode();
                            if (autoResize == JTable.AUTO_RESIZE_OFF) {
                                /*
                                 * Move the view position along with the
                                 * resized column.
                                 */
                                Point position = viewport.getViewPosition();
                                position.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, position.x + change));
                                viewport.setViewPosition(position);
                                return change;
                            }
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Returns the index of column that is being resized. This is used for
     * keyboard resizing.
     *
     * @return the index of the column
     */
    private int getResizingColumnIndex() {
        int columns = header.getColumnModel().getColumnCount();
        if (resizingColumnIndex >= columns && columns > 0) {
            // column can be removed while resizing by keyboard
            resizingColumnIndex = columns - 1;
        }
        return resizingColumnIndex;
    }

    /**
     * Resizes the column that is under resizingColumnIndex() by one pixel.
     *
     * @param shrink
     *            if true resize column smaller, otherwise larger
     * @param header
     *            table header
     * @param ui
     *            table header ui
     */
    private void resizeByKeyboard(boolean shrink, JTableHeader header, TableHeaderUi ui) {
        int resizeColumnIndex = ui.getResizingColumnIndex();
        TableColumn tableColumn = header.getColumnModel().getColumn(resizeColumnIndex);
        header.setResizingColumn(tableColumn);
        int width = tableColumn.getWidth();
        int newWidth = width;

        if (header.getComponentOrientation().isLeftToRight()) {
            newWidth += shrink ? -1 : 1;
            if (NokiaLookAndFeel.flags != 0) {
                newWidth += shrink ? 1 : -1;
            }
        } else {
            newWidth += shrink ? 1 : -1;
        }

        ui.resizeColumn(tableColumn, header, width, newWidth);
    }

    private void installFilterCells(IndexMappingModel filterModel) {
        headerGroups = new FilterGroup();
        for (int column = 0; column < this.header.getTable().getColumnCount(); column++) {
            int modelColumn = this.header.getTable().convertColumnIndexToModel(column);
            TableFilterComboBox cellComponent = createCellComponent(modelColumn);
            header.add(cellComponent);
            cellComponents.put(modelColumn, cellComponent);
            ListCellRenderer renderer = getCellRenderer(modelColumn);
            if (renderer != null) {
                cellComponent.setRenderer(renderer);
            }
            headerGroups.addFilter(cellComponent.createFilterHandler());
        }
        filterModel.setFilterGroup(headerGroups);
        setClearFilterVisible(true);
    }

    private void setClearFilterVisible(boolean isVisible) {
        if (header == null) {
            return;
        }
        ClearFilterPanel corner = getFilterCorner();
        if (corner != null) {
            corner.setClearFilterButtonShown(isVisible);
        }
    }

    private ClearFilterPanel getFilterCorner() {
        JScrollPane scrollPane =
                (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this.header);
        if ((scrollPane != null)) {
            Object object = scrollPane.getCorner(strings[43]);
            if (object instanceof ClearFilterPanel) {
                return (ClearFilterPanel) scrollPane.getCorner(strings[42]);
            }
        }
        return null;
    }

    private void removeFilterCells(IndexMappingModel filterModel) {
        if (headerGroups == null) {
            return; // Already removed
        }
        Iterator iterator = cellComponents.values().iterator();
        while (iterator.hasNext()) {
            Component cell = (Component) iterator.next();
            header.remove(cell);
        }
        cellComponents.clear();
        headerGroups.removeAll();
        headerGroups = null;
        filterModel.setFilterGroup(null);
        setClearFilterVisible(false);
    }

    /**
     * Paints a specified column. The column will be synchronized with a
     * rectangle
     *
     * @param g
     *            graphics object
     * @param cellBounds
     *            cell layout
     * @param column
     *            column index
     */
    private void paintColumn(Graphics g, Rectangle cellBounds, int column) {
        // Update shared clientProperties
        Component component = getHeaderColumnComponent(column);
        if (component instanceof JComponent) {
            updateCellClientProperties(cellBounds, column, component);
        }
        if (filterHeight > 0) {
            paintCellComponent(g, column, component);
            paintColumnGrid(g, cellBounds, column);
        }
        rendererPane.paintComponent(g, component, header, cellBounds.x, cellBounds.y + groupHeaderHeight,
                cellBounds.width, cellBounds.height - bottomRowHeight - groupHeaderHeight - filterHeight, true);

        if ((rowData != null) && showBottomRow) {
            /*
             * Paint the 2nd row component(s)
             */
            paintRowBottom(g, cellBounds, column);
        }

        // need to check if we have group header, if do, need to paint them
        if (groupHeaderHeight > 0) {
            paintGroupRow(g, cellBounds, column);
        }
    }

    private void updateCellClientProperties(Rectangle cellBounds, int column, Component component) {
        JComponent headerCell = (JComponent) component;
        headerCell.putClientProperty(strings[25], true);
        headerCell.putClientProperty(strings[26],
                (cellBounds.x < 4) && (groupHeaderHeight <= 0));
        headerCell.putClientProperty(strings[34],
                (groupHeaderHeight > 0) && (cellBounds.x < 4));
        JTable table = header.getTable();

        /*
         * Update shared clientProperties from JTable
         */
        if (table != null) {
            headerCell.putClientProperty(strings[38],
                    table.getClientProperty(strings[39]));
            headerCell.putClientProperty(strings[40], table.isEnabled());
            headerCell.putClientProperty(strings[33],
                    table.getRowCount() == 0);
            headerCell.putClientProperty(strings[36],
                    table.isFocusOwner() && (table.getSelectedRowCount() == 0) && (table.getSelectedColumnCount() == 0));
            headerCell.putClientProperty(strings[24], table.getClientProperty(strings[35]));
            headerCell.putClientProperty(strings[37], table.getClientProperty(strings[28]));
            headerCell.putClientProperty(strings[31],
                    ComponentChecks.isColumnEnabled(header, column));

            headerCell.putClientProperty(strings[30], false);
        }
        /*
         * Update cell component from JScrollPane (if it exists)
         */
        if (header.getParent().getParent() instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) header.getParent().getParent();
            headerCell.putClientProperty(strings[29], true);
            headerCell.putClientProperty(strings[41],
                    scrollPane.getClientProperty(strings[27]));
        }

        /*
         * For right most cell
         */
        headerCell.putClientProperty(strings[32], (column >= header.getColumnModel().getColumnCount() - 1) &&
                !hasVerticalScrollBar() && (groupHeaderHeight <= 0));
    }

    private boolean hasVerticalScrollBar() {
        Container container = header.getParent().getParent();
        if ((container instanceof JScrollPane) && ((JScrollPane) container).getVerticalScrollBar().isVisible()) {
            return true;
        }
        return false;
    }

    private void paintRowBottom(Graphics g, Rectangle cellBounds, int column) {
        Component rComponent = getHeaderComponent(column);
        rendererPane.paintComponent(g, rComponent, header, cellBounds.x, (cellBounds.y +
                cellBounds.height) - bottomRowHeight - filterHeight, cellBounds.width, bottomRowHeight, true);
    }

    private void paintGroupRow(Graphics g, Rectangle cellBounds, int column) {
        Component groupComponent = getGroupComponent(column);
        if (groupComponent != null) {

            int groupWidth = getGroupWidth(column); // get width of the grouping

            if (groupComponent instanceof JComponent) {
                JComponent comp = (JComponent) groupComponent;
                comp.putClientProperty(strings[47], cellBounds.x < 4);
                comp.putClientProperty(strings[48],
                        !hasVerticalScrollBar() && ((cellBounds.x + groupWidth) > header.getWidth() - 4));
                comp.putClientProperty(strings[46], true);
            }

            if (groupWidth > 0) {
                int draggedDistance = 0;
                if (header.getDraggedColumn() != null) {
                    if (header.getTable().convertColumnIndexToView(header.getDraggedColumn().getModelIndex()) ==
                            column) {
                        draggedDistance = header.getDraggedDistance();
                    }
                }
                // paint grouping
                rendererPane.paintComponent(g, groupComponent, header, cellBounds.x - draggedDistance, cellBounds.y,
                        groupWidth + 1, groupHeaderHeight + 1, true);
            }
        }
    }

    private void paintColumnGrid(Graphics g, Rectangle cellBounds, int column) {
        g.setColor(LafUtil.getFilterGridColor(header.getTable()));
        g.drawLine(cellBounds.x, cellBounds.y + cellBounds.height - filterHeight, cellBounds.x,
                cellBounds.y + cellBounds.height + filterHeight);
        if (column == header.getColumnModel().getColumnCount() - 1) {
            g.drawLine(cellBounds.x + cellBounds.width - 1, (cellBounds.y + cellBounds.height) - filterHeight,
                    (cellBounds.x + cellBounds.width) - 1, cellBounds.y + cellBounds.height + filterHeight);
        }
    }

    private void paintCellComponent(Graphics g, int column, Component comp) {
        ColumnFilterState filterState =
                (ColumnFilterState) header.getTable().getClientProperty(strings[55]);

        int modelIndex = this.header.getTable().convertColumnIndexToModel(column);
        if (comp instanceof JComponent) {
            ((JComponent) comp).putClientProperty(strings[56], false);
        }
        TableFilterComboBox cell = cellComponents.get(modelIndex);
        if (cell == null) {
            // Fallback when no cell is registered for the column
            cell = createCellComponent(column);
        }

        if (filterState != null) {
            cell.setHorizontalAlignment();
            applyCellFilters();
        }
        Rectangle bounds = getCellBounds(column);
        if (!bounds.equals(cell.getBounds())) {
            cell.setBounds(bounds);
            cell.doLayout();
        }
        if (comp instanceof JComponent) {
            ((JComponent) comp).putClientProperty(strings[54],
                    cell.createFilterHandler().isActive());
        }
        paintCellBorders(g, bounds);
    }

    private Rectangle getCellBounds(int column) {
        Rectangle bounds = header.getHeaderRect(column);
        bounds.y = (bounds.height - filterHeight) + 2;
        bounds.height = filterHeight - 2;
        bounds.width = bounds.width - 2;
        bounds.x = bounds.x + 2;
        if (column == header.getColumnModel().getColumnCount() - 1) {
            bounds.width = bounds.width + 1;
        }
        return bounds;
    }

    private void paintCellBorders(Graphics g, Rectangle bounds) {
        int y = bounds.y - 2;
        g.setColor(NokiaLookAndFeel.getWhite());
        g.drawLine(bounds.x, y, bounds.x + bounds.width, y);
        g.setColor(header.getTable().getGridColor());
        g.drawLine(bounds.x, (bounds.y + bounds.height) - 1, bounds.x + bounds.width, (bounds.y + bounds.height) - 1);
    }

    /**
     * Creates the filter cell for the given column.
     */
    protected TableFilterComboBox createCellComponent(int column) {
        return new TableFilterComboBox(header.getTable(), column);
    }

    private int getGroupWidth(int columnIndex) {
        int groupWidth = -1;
        Map groupedColumns = getGroupMap();
        if ((groupedColumns != null) && (groupedColumns.get(columnIndex) != null)) {
            for (int i = columnIndex; i < this.header.getColumnModel().getColumnCount(); i++) {
                groupWidth += header.getTable().getCellRect(0, i, true).width;
                if (groupedColumns.get(i + 1) != null) {
                    // we found the end of grouping
                    return groupWidth + 2;
                }
            }
            return groupWidth + 1;
        }
        return -1;
    }

    private int getColumnIndex(TableColumn column) {
        TableColumnModel cm = header.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            if (cm.getColumn(i) == column) {
                return i;
            }
        }
        return -1;
    }

    private Component getHeaderColumnComponent(int column) {
        TableColumn aColumn = header.getColumnModel().getColumn(column);
        TableCellRenderer renderer = aColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        TableFilterComboBox cell = cellComponents.get(aColumn.getModelIndex());
        boolean active = cell == null ? false : cell.createFilterHandler().isActive();
        header.putClientProperty(strings[52], active);
        return renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false,
                -1, column);
    }

    private void updateFilterCells(IndexMappingModel model) {
        clearKeyMap();
        for (int column = header.getColumnModel().getColumnCount() - 1; column >= 0; column--) {
            int keyCode = model.getColumnKey(column);
            if (keyCode > 0) {
                registerColumnKey(column, keyCode);
            }
        }
    }

    private void registerColumnKey(int column, int keyCode) {
        if (keyMap == null) {
            createKeyMap();
        }
        // 8 is the Alt modifier
        keyMap.put(KeyStroke.getKeyStroke(keyCode, 8), strings[51]);
        keyColumnMap.put(keyCode, column);
    }

    private void createKeyMap() {
        keyMap = new ComponentInputMapUIResource(header);
        keyMap.setParent(SwingUtilities.getUIInputMap(header, JComponent.WHEN_IN_FOCUSED_WINDOW));
        SwingUtilities.replaceUIInputMap(header, JComponent.WHEN_IN_FOCUSED_WINDOW, keyMap);
    }

    private void clearKeyMap() {
        if (keyMap != null) {
            keyColumnMap.clear();
            keyMap.clear();
        }
    }

    private Dimension createDimension(long width) {
        long limited = width;
        if (limited > Integer.MAX_VALUE) {
            limited = Integer.MAX_VALUE;
        }
        return new Dimension((int) limited, calculateHeaderHeight());
    }

    /**
     * Computes the header height and updates the heights of the bottom,
     * group and filter rows.
     */
    private int calculateHeaderHeight() {
        int height = 0;
        if ((header != null) && (header.getTable() != null)) {
            boolean accomodatedDefault = false;
            TableColumnModel columnModel = header.getColumnModel();
            bottomRowHeight = 0;
            filterHeight = 0;
            groupHeaderHeight = 0;
            if (getGroupMap() != null) {
                for (int column = 0; column < columnModel.getColumnCount(); column++) {
                    Component groupComponent = getGroupComponent(column);
                    if (groupComponent != null) {
                        if (groupHeaderHeight <= 0) {
                            groupHeaderHeight = ScaleUtil.scale(21);
                        }
                        groupHeaderHeight = Math.max(groupHeaderHeight, groupComponent.getPreferredSize().height);
                    }
                }
            }
            if (ClientProperties.isTrue(header.getTable(), strings[67])) {
                filterHeight = ScaleUtil.scale(header.getTable().getRowHeight() + 3);
            }
            for (int column = 0; column < columnModel.getColumnCount(); column++) {
                if ((rowData != null) && showBottomRow) {
                    int rowHeight = getHeaderComponent(column).getPreferredSize().height;
                    bottomRowHeight = Math.max(bottomRowHeight, rowHeight);
                }
                TableColumn aColumn = columnModel.getColumn(column);
                boolean measureAll = (header.getTable() != null)
                        && Boolean.TRUE.equals(header.getTable().getClientProperty(strings[66]));
                if ((aColumn.getHeaderRenderer() != null) || measureAll || !accomodatedDefault) {
                    Component component = getHeaderColumnComponent(column);
                    int rendererInsets = 0;
                    if (component instanceof JComponent) {
                        Insets insets = ((JComponent) component).getInsets();
                        if (insets != null) {
                            rendererInsets = insets.top + insets.bottom;
                        }
                    }
                    int rendererHeight = component.getPreferredSize().height;
                    height = Math.max(height, rendererHeight);
                    if (rendererHeight > rendererInsets) {
                        accomodatedDefault = true;
                    }
                }
            }
            Insets insets = header.getInsets();
            return height + (insets.top + insets.bottom) + bottomRowHeight + groupHeaderHeight + filterHeight;
        }
        return height;
    }

    /**
     * Mouse handler for column resizing, sorting and group headers.
     */
    public class ResizeMouseHandler extends BasicTableHeaderUI.MouseInputHandler {
        private static final String[] strings;

        static {
            String[] t = new String[2];
            String[] t0 = t;
            int n = 0;
            String s = "";
            int n0 = -1;
            while (true) {
                int n1 = n0;
                char[] a = s.toCharArray();
                int i = a.length;
                int i0 = 0;
                int n2 = i;
                char[] a0 = a;
                boolean b = i == 1;
                boolean b0 = b;
                while (true) {
                    if (b0) {
                        char[] a1 = a0;
                        int i1 = i0;
                        while (true) {
                            int i2 = n2;
                            char c = a1[i1];
                            char c0;
                            label0: {
                                switch (i0 % 5) {
                                    case 0: {
                                        c0 = 'w';
                                        break label0;
                                    }
                                    case 1: {
                                        c0 = '\'';
                                        break label0;
                                    }
                                    case 2: {
                                        c0 = '2';
                                        break label0;
                                    }
                                    case 3: {
                                        c0 = '#';
                                        break label0;
                                    }
                                    default: {
                                        c0 = '\u0003';
                                    }
                                }
                            }
                            a0[i1] = (char) (c ^ c0);
                            i0 = i0 + 1;
                            if (i2 == 0) {
                                a1 = a0;
                                i1 = i2;
                            } else {
                                b0 = false;
                                break;
                            }
                        }
                    }
                    if (n2 <= i0) {
                        break;
                    } else {
                        b0 = true;
                    }
                }
                String s0 = new String(a0).intern();
                switch (n1) {
                    case 0: {
                        t[n] = s0;
                        strings = t0;
                        break;
                    }
                    default: {
                        t[n] = s0;
                        t0 = t;
                        n = 1;
                        s = "";
                        n0 = 0;
                        continue;
                    }
                }
                break;
            }
        }

        public ResizeMouseHandler() {
            super();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (groupHeaderHeight > 0) {
                header.repaint();
                setHoverColumn(-1);
                return;
            } else {
                if (getHoverColumn() != -1 && getHoverColumn() < header.getColumnModel().getColumnCount()) {
                    header.repaint();
                    setHoverColumn(-1);
                }
            }
            if (header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)) {
                restoreCursor();
            }
            super.mouseExited(e);
        }

        public void restoreCursor() {
            Cursor tmp = header.getCursor();
            header.setCursor(savedCursor);
            savedCursor = tmp;
        }

        /**
         * Indicates whether the specified column is resizable.
         *
         * @param aColumn
         *            The column that will be tested
         * @param anHeader
         *            header in which the column was found
         * @return true if the specified column is resizable, false otherwise
         */
        private boolean isResizableColumn(TableColumn aColumn, JTableHeader anHeader) {
            if ((aColumn != null) && anHeader.getResizingAllowed() && aColumn.getResizable()) {
                return true;
            }
            return false;
        }

        /**
         * Returns the column <b>before</b> or <b>after</b> the specified index
         * depending on the orientation and the mouse location, i.e. the column
         * whose edge is closest to the mouse.
         *
         * @param p
         *            Event triggered at p
         * @param column
         *            column index of the header cell
         * @return the column to resize during a drag
         */
        private TableColumn getResizeColumn(Point p, int column) {
            if (column == -1) {
                return null;
            }
            Rectangle r = header.getHeaderRect(column);
            r.grow(-3, 0);
            if (r.contains(p)) {
                return null;
            }
            int midPoint = r.x + (r.width / 2);
            int columnIndex;
            if (header.getComponentOrientation().isLeftToRight()) {
                columnIndex = (p.x < midPoint) ? column - 1 : column;
                if (NokiaLookAndFeel.flags != 0) {
                    columnIndex = (p.x < midPoint) ? column : column - 1;
                }
            } else {
                columnIndex = (p.x < midPoint) ? column : column - 1;
            }
            if (columnIndex == -1) {
                return null;
            }
            return header.getColumnModel().getColumn(columnIndex);
        }

        
        @Override
        public void mouseMoved(MouseEvent e) {
            if ((header == null)
                    || (header.isEnabled() == false)) {
                return;
            }
            if (isResizableColumn(getResizeColumn(e.getPoint(),
                    header.columnAtPoint(e.getPoint())), header) != (header.getCursor() == Cursor
                    .getPredefinedCursor(Cursor.E_RESIZE_CURSOR))) {
                restoreCursor();
            }
            Rectangle r2 = getGroupBounds(header.getTable().columnAtPoint(e.getPoint()));
            r2.grow(-3, 0);
            if (!r2.contains(e.getPoint())
                    || header.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)) {
                super.mouseMoved(e);
            }
            if (groupHeaderHeight > 0) {
                header.repaint();
            }
            int col = header.getTable().columnAtPoint(e.getPoint());
            boolean isBottom = e.getY() > header.getSize().height - bottomRowHeight;
            boolean isGroup = e.getY() < groupHeaderHeight;
            boolean isFilter = e.getY() > header.getHeight() - filterHeight;
            if (isBottom || isGroup || isFilter) {
                setHoverColumn(-1);
                header.repaint();
                return;
            }
            if (((col != getHoverColumn()) && (getHoverColumn() != -1))) {
                if (getHoverColumn() >= 0 && getHoverColumn() < header.getColumnModel().getColumnCount()) {
                    Rectangle c = header.getHeaderRect(getHoverColumn());
                    header.repaint(c.x, c.y, c.width + 2, c.height);
                }
                if (col == -1) {
                    setHoverColumn(-1);
                }
            }
            if (col >= 0 && col < header.getColumnModel().getColumnCount() && col != getHoverColumn()) {
                setHoverColumn(col);
                header.repaint();
            }
        }

        /**
         * Gets preferred column width of the header column.
         */
        public int getPreferredColumnWidth(int columnIndex) {
            JTable table = header.getTable();
            int padding = 10;
            int width = padding;
            if ((table != null) && (table.getModel() != null)) {
                for (int i = 0; i < table.getRowCount(); i++) {
                    Component component =
                            table.prepareRenderer(table.getCellRenderer(i, columnIndex), i, columnIndex);
                    if ((component instanceof JLabel)
                            && ClientProperties.isTrue((JLabel) component, strings[1])) {
                        JLabel label = (JLabel) component;
                        if (label.getUI().getPreferredSize(label) != null) {
                            width =
                                    Math.max(width, label.getUI().getPreferredSize(label).width);
                            if (NokiaLookAndFeel.flags != 0) {
                                width = Math.max(width, component.getPreferredSize().width);
                            }
                        }
                    } else {
                        width = Math.max(width, component.getPreferredSize().width);
                    }
                }
                width = Math.max(width, getHeaderComponent(columnIndex).getPreferredSize().width) +
                        table.getIntercellSpacing().width;
                if (columnIndex == header.getColumnModel().getColumnCount() - 1) {
                    width += table.getIntercellSpacing().width + 1;
                }
            }
            return width + 1;
        }

        /**
         * Gets the width that given column may be expanded.
         */
        public int getExpandableWidth(int column, boolean closing) {
            int extraWidth = 0;
            if (column == header.getColumnModel().getColumnCount() - 1) {
                /* no expanded width for the last column */
                return 0;
            }
            for (int i = column + 1; i < header.getColumnModel().getColumnCount(); i++) {
                TableColumn c = header.getColumnModel().getColumn(i);
                int change;
                compute: {
                    if (closing) {
                        change = c.getWidth() - c.getMinWidth();
                        if (NokiaLookAndFeel.flags == 0) {
                            break compute;
                        }
                    }
                    if (c.getMaxWidth() == Integer.MAX_VALUE) {
                        return Integer.MAX_VALUE;
                    }
                    change = c.getMaxWidth() - c.getWidth();
                }
                extraWidth += change;
            }

            return extraWidth;
        }

        /**
         * Returns the index of column that should be resized due drag operation.
         */
        private int getResizeColumnAt(MouseEvent e) {
            Point point = e.getPoint();
            int col = header.columnAtPoint(point);

            if (col < 0) {
                return -1;
            }
            Rectangle r = header.getHeaderRect(col);
            r.grow(-3, 0);
            if (r.contains(point)) {
                return -1;
            }
            if (point.getX() < r.getX() + r.getWidth() / 2.0) {
                if (col <= 0) {
                    return -1;
                } else {
                    col--;
                }
            }

            TableColumn resizeColumn = header.getColumnModel().getColumn(col);
            if (!isResizable(resizeColumn, header)) {
                return -1;
            }
            return col;
        }

        /**
         * Returns the column header component for column
         * @param col
         * @return header component
         */
        private Component getHeaderComponent(int col) {
            TableColumn aColumn = header.getColumnModel().getColumn(col);
            TableCellRenderer renderer = aColumn.getHeaderRenderer();
            if (renderer == null) {
                renderer = header.getDefaultRenderer();
            }
            Component component =
                    renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(),
                            false, false, -1, col);
            return component;
        }

        /**
         * Mouse clicked:
         * <ul>
         * <li>a double click resizes the column to fit its content.
         * <li>a click on a sortable column of an IndexMappingModel sorts it and
         * restores the selection.
         * <li>otherwise the header component may be clicked.
         * </ul>
         */
        @Override
        public void mouseClicked(MouseEvent e) {

            int resizeColumnIndex = getResizeColumnAt(e);
            if (resizeColumnIndex < 0) {
                super.mouseClicked(e);
            }
            if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) {
                // double click
                resizeToFit(resizeColumnIndex);
                if (resizeColumnIndex >= 0) {
                    if (filterHeight > 0) {
                        resizeByKeyboard(true, header, TableHeaderUi.this);
                        header.revalidate();
                        header.doLayout();
                        header.repaint();
                    }
                }
                return;
            }

            TableModel model = header.getTable().getModel();
            int col = header.columnAtPoint(e.getPoint());
            boolean isGroup = e.getY() < groupHeaderHeight;
            if (!isGroup) {
                Rectangle cellRect = header.getHeaderRect(col);
                cellRect.y += groupHeaderHeight;
                cellRect.height -= groupHeaderHeight;
                cellRect.x = cellRect.x - 2;
                cellRect.width = cellRect.width + 2;
                header.paintImmediately(cellRect);
            }
            boolean hasJComboBoxes = ClientProperties.isTrue(header, strings[0]);
            if (!(model instanceof IndexMappingModel) || (resizeColumnIndex >= 0)) {
                if (hasJComboBoxes) {
                    clickHeaderComponent(col);
                }
                return;
            }
            IndexMappingModel grid = (IndexMappingModel) model;
            JTableHeader th = (JTableHeader) e.getSource();
            if (th.isEnabled() == false) {
                return;
            }

            // ignore right click
            if (SwingUtilities.isRightMouseButton(e)) {
                return;
            }
            int modelColumn = th.getTable().convertColumnIndexToModel(col);

            boolean isBottom = e.getY() > (th.getSize().height - bottomRowHeight);
            if (isBottom || isGroup || hasJComboBoxes || e.getY() >= th.getSize().height - filterHeight) {
                if (hasJComboBoxes) {
                    clickHeaderComponent(col);
                }
                return; // ignore click
            }
            handleColumnSelection(th, grid, modelColumn, e.isControlDown());
        }

        /**
         * Simulates click for the header component.
         */
        private void clickHeaderComponent(int col) {
            Component component = getHeaderComponent(col);
            if (component instanceof Container) {
                Container container = (Container) component;
                if ((container.getComponentCount() > 0)
                        && (container.getComponent(0) instanceof AbstractButton)) {
                    ((AbstractButton) container.getComponent(0)).doClick();
                    header.repaint(header.getHeaderRect(col));
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();
            Rectangle r1 = getGroupBounds(header.columnAtPoint(p));
            r1.grow(-3, 0);
            if (r1.contains(p)) {
                return;
            } else {
                super.mousePressed(e);
            }

        }

        private int findGroupStart(int columnStopper) {
            int groupStart = 0;
            Map<Integer, Object> groupMap = getGroupMap();
            if (groupMap == null) {
                return -1;
            } else {
                Iterator iterator = groupMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    if (key > columnStopper) {
                        break;
                    } else {
                        groupStart = key;
                        if (NokiaLookAndFeel.flags != 0) {
                            break;
                        }
                    }
                }
            }
            return groupStart;
        }

        private Rectangle getGroupBounds(int columnStopper) {
            int column = findGroupStart(columnStopper);
            Rectangle r1 = header.getHeaderRect(column);
            r1.width = getGroupWidth(column);
            r1.height = groupHeaderHeight;
            return r1;
        }

        protected void resizeToFit(int column) {
            if (column < 0) {
                return;
            }
            TableColumn tableColumn = header.getColumnModel().getColumn(column);
            int startColumnWidth = tableColumn.getWidth(); // starting width
            int endColumnWidth = getPreferredColumnWidth(column); // ending width
            int delta = endColumnWidth - startColumnWidth;
            if (delta == 0) {
                return;
            }
            if (header.getTable().getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                header.setResizingColumn(tableColumn);
                tableColumn.setWidth(endColumnWidth);
                Dimension dim = header.getTable().getSize();
                dim.width += delta;
                header.getTable().setSize(dim);
                header.setResizingColumn(null);
                header.revalidate();
                header.getTable().repaint();
                header.repaint();
                return;
            }
            boolean opening = delta > 0;
            int autoMode = -1;
            if (Math.abs(getExpandableWidth(column, opening)) < Math.abs(delta)) {
                autoMode = header.getTable().getAutoResizeMode();
                header.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            }
            header.setResizingColumn(tableColumn);
            for (int i = 0; i < 10; i++) {
                tableColumn.setWidth(endColumnWidth);
                tableColumn.setPreferredWidth(endColumnWidth);
                header.getTable().doLayout();
            }
            header.revalidate();
            header.getTable().repaint();
            header.repaint();
            header.setResizingColumn(null);
            if (autoMode != -1) {
                header.getTable().setAutoResizeMode(autoMode);
            }
        }
    }

    public class HoverTracker extends MouseInputAdapter {
        private static final String[] strings;

        static {
            String[] t = new String[2];
            String[] t0 = t;
            int n = 0;
            String s = "";
            int n0 = -1;
            while (true) {
                int n1 = n0;
                char[] a = s.toCharArray();
                int i = a.length;
                int i0 = 0;
                int n2 = i;
                char[] a0 = a;
                boolean b = i == 1;
                boolean b0 = b;
                while (true) {
                    if (b0) {
                        char[] a1 = a0;
                        int i1 = i0;
                        while (true) {
                            int i2 = n2;
                            char c = a1[i1];
                            char c0;
                            label0: {
                                switch (i0 % 5) {
                                    case 0: {
                                        c0 = '[';
                                        break label0;
                                    }
                                    case 1: {
                                        c0 = '!';
                                        break label0;
                                    }
                                    case 2: {
                                        c0 = '\u0006';
                                        break label0;
                                    }
                                    case 3: {
                                        c0 = '\u0001';
                                        break label0;
                                    }
                                    default: {
                                        c0 = 'E';
                                    }
                                }
                            }
                            a0[i1] = (char) (c ^ c0);
                            i0 = i0 + 1;
                            if (i2 == 0) {
                                a1 = a0;
                                i1 = i2;
                            } else {
                                b0 = false;
                                break;
                            }
                        }
                    }
                    if (n2 <= i0) {
                        break;
                    } else {
                        b0 = true;
                    }
                }
                String s0 = new String(a0).intern();
                switch (n1) {
                    case 0: {
                        t[n] = s0;
                        strings = t0;
                        break;
                    }
                    default: {
                        t[n] = s0;
                        t0 = t;
                        n = 1;
                        s = "";
                        n0 = 0;
                        continue;
                    }
                }
                break;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            mouseMoved(e);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseExited(MouseEvent e) {
            Point p = (Point) header.getClientProperty(strings[1]);
            Point pold = (Point) p.clone();
            p.move(-1, -1);
            int col = header.columnAtPoint(pold);
            header.repaint(header.getHeaderRect(col));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            Point p = (Point) header.getClientProperty(strings[0]);
            int old = header.columnAtPoint(p);
            Point np = e.getPoint();
            p.move((int) np.getX(), (int) np.getY());
            header.repaint(header.getHeaderRect(old));
            header.repaint();
        }
    }

    /**
     * Action handler class for key actions in the header.
     */
    private class HeaderKeyAction extends AbstractAction {
        /**
         * perform action based on passed event.
         *
         * @param e
         *            the ActionEvent from the action.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!(e.getSource() instanceof JTableHeader)) {
                return;
            }
            JTableHeader th = (JTableHeader) e.getSource();
            if (th.isEnabled() == false) {
                return;
            }

            TableModel model = th.getTable().getModel();
            if (!(model instanceof IndexMappingModel)) {
                return;
            }

            IndexMappingModel grid = (IndexMappingModel) model;

            String keystring = e.getActionCommand();
            int columnTablePropertyKey = -1;
            if (keystring != null && keystring.length() > 0) {
                int keyChar = keystring.charAt(0);
                if (keyChar >= 'a' && keyChar <= 'z') {
                    keyChar -= 'z' - 'Z';
                }

                Integer ci = (Integer) keyColumnMap.get(keyChar);
                if (ci != null) {
                    columnTablePropertyKey = ci.intValue();
                }
            }

            handleColumnSelection(th, grid, columnTablePropertyKey, false);
        }
    }

    private void handleColumnSelection(JTableHeader th, IndexMappingModel grid, int col, boolean isControlDown) {
        JTable table = th.getTable();
        if ((table != null) && table.isEnabled() && (col >= 0) && grid.isSortable(col)) {
            if (table.isEditing() && (table.getCellEditor() != null)) {
                /*
                 * Attempt to stop the edit, cancel it if that fails.
                 */
                if (!table.getCellEditor().stopCellEditing()) {
                    table.getCellEditor().cancelCellEditing();
                }
            }
            /* preserve current selection */
            int rows[] = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                rows[i] = grid.convertRowIndexToModel(rows[i]);
            }
            int row = table.getSelectionModel().getLeadSelectionIndex();
            if (row > -1) {
                row = grid.convertRowIndexToModel(row);
            }
            int cols[] = table.getSelectedColumns();
            int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

            th.repaint();

            /* Sort based on selected column */
            if (isControlDown) {
                grid.addSort(true, col);
                if (NokiaLookAndFeel.flags != 0) {
                    grid.sort(true, col);
                }
            } else {
                grid.sort(true, col);
            }

            /* restore the selection */
            th.getTable().clearSelection();
            for (int i = 0; i < rows.length; i++) {
                rows[i] = grid.convertRowIndexToView(rows[i]);
            }
            if (row > -1) {
                row = grid.convertRowIndexToView(row);
            }
            if (!this.isContiguous(rows) || !this.isContiguous(cols)) {
                /*
                 * Non-contiguous selections are restored one index at a time,
                 * followed by the lead selection index.
                 */
                if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION) return;
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] > -1 && rows[i] != row && rows[i] < table.getRowCount()) {
                        table.addRowSelectionInterval(rows[i], rows[i]);
                    }
                }
                if (row > -1 && rows.length > 0 && row < table.getRowCount()) {
                    table.addRowSelectionInterval(row, row);
                }
                for (int i = 0; i < cols.length; i++) {
                    if (cols[i] > -1 && cols[i] != column) {
                        table.addColumnSelectionInterval(cols[i], cols[i]);
                    }
                }
                if (column > -1 && cols.length > 0) {
                    table.addColumnSelectionInterval(column, column);
                }
                return;
            }

            /*
             * Contiguous selections are restored as intervals, keeping the lead
             * index at the end where it was.
             */
            if (rows.length <= 0 || rows[0] <= -1 || rows[rows.length-1] <= -1 || cols.length <= 0 || cols[0] <= -1 || cols[cols.length-1] <= -1 ||
                rows[rows.length-1] >= table.getRowCount() || rows[0] >= table.getRowCount()) return;
            if (rows[0] == row) {
                table.addRowSelectionInterval(rows[rows.length - 1], rows[0]);
                if (NokiaLookAndFeel.flags != 0) {
                    table.addRowSelectionInterval(rows[0], rows[rows.length - 1]);
                }
            } else {
                table.addRowSelectionInterval(rows[0], rows[rows.length - 1]);
            }
            if (cols[0] == column) {
                table.addColumnSelectionInterval(cols[cols.length - 1], cols[0]);
                if (NokiaLookAndFeel.flags != 0) {
                    table.addColumnSelectionInterval(cols[0], cols[cols.length - 1]);
                }
            } else {
                table.addColumnSelectionInterval(cols[0], cols[cols.length - 1]);
            }
            if (NokiaLookAndFeel.flags != 0) {
                table.addColumnSelectionInterval(cols[0], cols[cols.length - 1]);
            }
        }
    }

    private boolean isContiguous(int[] a) {
        for (int i = 0; i < a.length; i++) {
            if ((i > 0) && Math.abs(a[i - 1] - a[i]) != 1) {
                return false;
            }
        }
        return true;
    }

    int getHoverColumn() {
        Point p =
                (Point) header.getClientProperty(strings[50]);
        if (p != null) {
            return (int) p.getX();
        }
        return -1;
    }

    void setHoverColumn(int column) {
        Point p =
                (Point) header.getClientProperty(strings[53]);
        if (p != null) {
            p.setLocation(column, 0);
        }
    }

    @Override
    public void restoreSelection(TableChangeEvent event) {
        if ((selectedRows == null) || (selectedColumns == null)) {
            return;
        }
        JTable table = header.getTable();
        if (!ClientProperties.getBoolean(table, strings[2], true)) {
            return;
        }
        table.clearSelection();
        IndexMappingModel grid = (IndexMappingModel) header.getTable().getModel();

        for (int i = 0; i < selectedRows.length; i++) {
            selectedRows[i] = grid.convertRowIndexToView(selectedRows[i]);
        }

        /* Keep only the rows that are still shown after filtering */
        if (event.getType() == TableChangeEvent.FILTER) {
            ClearFilterPanel corner = getFilterCorner();
            if (corner != null && getFilterModel() != null && getFilterModel().getFilterGroup() != null) {
                corner.setClearAllButtonActive(getFilterModel().getFilterGroup().isActive());
                corner.repaint();
            }
            List<Integer> filteredSelectedRow = new ArrayList<Integer>();
            for (int row : selectedRows) {
                if (row >= 0) {
                    filteredSelectedRow.add(row);
                }
            }
            if (filteredSelectedRow.size() == 0) {
                table.repaint();
                return;
            }
            selectedRows = new int[filteredSelectedRow.size()];
            int i = 0;
            for (int row : filteredSelectedRow) {
                selectedRows[i++] = row;
            }
        }
        if (leadRow > -1) {
            leadRow = grid.convertRowIndexToView(leadRow);
        }
        if (!this.isContiguous(selectedRows) || !this.isContiguous(selectedColumns)) {
            /*
             * Non-contiguous selections are restored one index at a time,
             * followed by the lead selection index.
             */
            if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION) return;
            for (int i = 0; i < selectedRows.length; i++) {
                if (selectedRows[i] > -1 && selectedRows[i] != leadRow) {
                    table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
                }
            }
            if (leadRow > -1 && selectedRows.length > 0) {
                table.addRowSelectionInterval(leadRow, leadRow);
            }
            for (int i = 0; i < selectedColumns.length; i++) {
                if (selectedColumns[i] > -1 && selectedColumns[i] != leadColumn) {
                    table.addColumnSelectionInterval(selectedColumns[i], selectedColumns[i]);
                }
            }
            if (leadColumn > -1 && selectedColumns.length > 0) {
                table.addColumnSelectionInterval(leadColumn, leadColumn);
            }
            table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
            table.repaint();
            return;
        }

        /*
         * Contiguous selections are restored as intervals, keeping the lead
         * index at the end where it was.
         */
        if (selectedRows.length <= 0 ||
                selectedRows[0] <= -1 ||
                selectedRows[selectedRows.length - 1] <= -1 ||
                selectedColumns.length <= 0 ||
                selectedColumns[0] <= -1 ||
                selectedColumns[selectedColumns.length - 1] <= -1) {
            table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
            table.repaint();
            return;
        }

        if (selectedRows[0] == leadRow) {
            table.addRowSelectionInterval(selectedRows[selectedRows.length - 1], selectedRows[0]);
            if (NokiaLookAndFeel.flags != 0) {
                table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
            }
        } else {
            table.addRowSelectionInterval(selectedRows[0], selectedRows[selectedRows.length - 1]);
        }
        if (selectedColumns[0] == leadColumn) {
            table.addColumnSelectionInterval(
                    selectedColumns[selectedColumns.length - 1],
                    selectedColumns[0]);
            if (NokiaLookAndFeel.flags == 0) {
                table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
                table.repaint();
                return;
            }
        }
        table.addColumnSelectionInterval(
                selectedColumns[0],
                selectedColumns[selectedColumns.length - 1]);
        if (NokiaLookAndFeel.flags == 0) {
            table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
            table.repaint();
            return;
        }
        if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION) {
            return;
        }
        for (int i = 0; i < selectedRows.length; i++) {
            if (selectedRows[i] > -1 && selectedRows[i] != leadRow) {
                table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
            }
        }
        if (leadRow > -1 && selectedRows.length > 0) {
            table.addRowSelectionInterval(leadRow, leadRow);
        }
        for (int i = 0; i < selectedColumns.length; i++) {
            if (selectedColumns[i] > -1 && selectedColumns[i] != leadColumn) {
                table.addColumnSelectionInterval(selectedColumns[i], selectedColumns[i]);
            }
        }
        if (leadColumn > -1 && selectedColumns.length > 0) {
            table.addColumnSelectionInterval(leadColumn, leadColumn);
        }
        table.scrollRectToVisible(table.getCellRect(leadRow, leadColumn, true));
        table.repaint();
    }

    @Override
    public void saveSelection(TableChangeEvent event) {
        try {
            JTable table = header.getTable();
            if (!ClientProperties.getBoolean(table, strings[1], true)) {
                return;
            }
            IndexMappingModel grid = (IndexMappingModel) header.getTable().getModel();
            selectedRows = table.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                selectedRows[i] = grid.convertRowIndexToModel(selectedRows[i]);
            }
            leadRow = table.getSelectionModel().getLeadSelectionIndex();
            if (leadRow > -1) {
                leadRow = grid.convertRowIndexToModel(leadRow);
            }
            selectedColumns = table.getSelectedColumns();
            leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        } catch (Exception e) {
            selectedRows = null;
            leadRow = -1;
        }
    }

    /**
     * Get group header map
     *
     * @return Map of grouped columns
     */
    private Map<Integer, Object> getGroupMap() {
        return (Map) (header.getTable().getClientProperty(strings[5]));
    }
}
