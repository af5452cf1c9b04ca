/*
 * Supplies a table look: on install it sets default renderers and editors, row height, intercell
 * spacing, the hover point and a border that depends on whether the table sits in a scroll pane,
 * then adds listeners that keep these in step with property, mouse, focus, container and selection
 * changes. Each repaint runs update, which refreshes the model references and fills the
 * background, then paint, which turns the clip into a row and column range and draws grid lines
 * before cells. Every cell goes through paintCell, prepareCellRenderer and the renderer pane, then
 * gets edit markers and icons. Client-property and UIManager keys come from position-indexed
 * STRINGS tables built once per class.
 */
package com.nokia.laf;

import com.nokia.laf.borders.TableBorder;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.table.CellIconModel;
import com.nokia.widgets.table.EditableTableModel;
import com.nokia.widgets.table.HeaderFilterTable;
import com.nokia.widgets.table.HighlightableModel;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.table.Match;
import com.nokia.widgets.table.NokiaCellRenderer;
import com.nokia.widgets.table.SizeVariantRenderer;
import com.nokia.widgets.table.SizeVariantValue;
import com.nokia.widgets.table.TextCellEditor;
import com.nokia.widgets.text.DecimalDocument;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.LongDocument;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.Colors;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.WidgetUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

/**
 * Table ui delegate for Nokia Look and Feel.
 */
public class NokiaTableUI extends BasicTableUI
{
  /**
   * Looked up once in the static initializer and shared by every instance, so later UIManager
   * changes to these keys are not seen.
   */
  private static Color evenRowBackground;
  private static Color oddRowBackground;
  private static Color evenRowGridColor;
  private static Color oddRowGridColor;
  private static Color verticalGridColor;
  private static Color unselectedForeground;
  private static Color leadSelectionBackground;
  private static Color leadForeground;
  private static Color disabledBackground;
  /**
   * editableIcon is drawn for editable cells and sortIcon for sorted ones; the width of sortIcon
   * also sets the x position of both.
   */
  private static Icon sortIcon;
  private static Icon editableIcon;

  /**
   * One listener object per UI instance, so uninstallListeners removes exactly the objects that
   * installListeners added.
   */
  private PropertyChangeListener propertyListener = new PropertyChangeHandler();
  private MouseInputAdapter mouseHandler = new MouseHandler();
  private ContainerListener containerListener = new ContainerHandler();
  private FocusListener focusListener = new FocusHandler();
  /**
   * Filled in place by table.getInsets(Insets) on every paintCells call, so no new Insets is
   * allocated while painting.
   */
  private Insets cellInsets = new Insets(0, 0, 0, 0);

  /**
   * Recomputed at the start of every paint and read by setCellBackground and setCellForeground
   * through the cells painted after it.
   */
  private boolean useCustomStripes = false;
  /**
   * Holds either the Method found in installDefaults or the last non-null value of the row-mapping
   * property; convertRowIndex only tests it for null, so a null value turns row conversion off.
   */
  private Object cachedObject;

  /**
   * Found lazily on the first convertRowIndex call and cleared when the row-mapping property
   * changes, so it is looked up again on the next call.
   */
  private Method convertRowMethod;

  /**
   * Index of the first column painted near the left edge, detected while
   * painting.
   */
  private int leadColumn = -1;

  /**
   * Table model when it implements EditableTableModel, otherwise null.
   */
  private EditableTableModel editableModel;

  /**
   * Table model when it implements HighlightableModel, otherwise null.
   * Highlighted cells are drawn as disabled.
   */
  private HighlightableModel highlightModel;

  /**
   * Repaints the first cell when the selection changes.
   */
  private ListSelectionListener selectionListener = new SelectionHandler();

  /**
   * Client-property and UIManager keys used by position throughout the outer class; the inner
   * classes keep separate tables.
   */
  private static final String[] STRINGS;

  static {
    // The order of the entries fixes the meaning of every STRINGS index used below, so entries can
    // only be added at the end.
    STRINGS = decodeStrings(new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", ""
    }, 65, 124, 35, 55, 12);

    // Nine keys read in order into the nine colour fields; each index is tied to the field
    // assigned from it just below.
    String[] colorKeys = decodeStrings(new String[] {
        "", "", "", "", "", "", "", "", ""
    }, 65, 124, 35, 55, 12);
    evenRowBackground = UIManager.getColor(colorKeys[0]);
    oddRowBackground = UIManager.getColor(colorKeys[1]);
    evenRowGridColor = UIManager.getColor(colorKeys[2]);
    oddRowGridColor = UIManager.getColor(colorKeys[3]);
    verticalGridColor = UIManager.getColor(colorKeys[4]);
    unselectedForeground = UIManager.getColor(colorKeys[5]);
    leadForeground = UIManager.getColor(colorKeys[6]);
    leadSelectionBackground = UIManager.getColor(colorKeys[7]);
    disabledBackground = UIManager.getColor(colorKeys[8]);
    // Both icons are fetched once for the class; the icon painting code reads the static fields.
    sortIcon = IconFactory.getSortIcon();
    editableIcon = IconFactory.getEditableIcon();
  }

  /**
   * Decodes a table of obfuscated strings; each character is XOR-ed with one
   * of five key values, chosen by its position.
   */
  private static String[] decodeStrings(String[] encoded, int k0, int k1, int k2, int k3, int k4)
  {
    // The result array has the same length and order as the input, so callers index it just as
    // they index the input.
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // The key cycles with the character position: positions 0, 5 and 10 use k0, and position 7
        // uses k2 because 7 % 5 is 2.
        switch (pos % 5) {
          case 0:
            key = k0;
            break;
          case 1:
            key = k1;
            break;
          case 2:
            key = k2;
            break;
          case 3:
            key = k3;
            break;
          default:
            key = k4;
            break;
        }
        // XOR is applied to a copy of the characters; running the same keys over the result again
        // gives back the input.
        chars[pos] ^= key;
      }
      // Interned, so equal results share one String instance.
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }

  /**
   *  Creates user interface component
   * @param c component
   */
  public static ComponentUI createUI(JComponent c)
  {
    // A new instance per table, because each UI object holds per-table state such as leadColumn,
    // the model references and its own listeners.
    return new NokiaTableUI();
  }

  /**
   * Installs default ui settings.
   */
  protected void installDefaults()
  {
    super.installDefaults();

    // surrendersFocusOnKeystroke makes a key that starts editing move focus into the editor
    // component.
    table.putClientProperty(STRINGS[6], Boolean.TRUE);
    table.setSurrendersFocusOnKeystroke(true);

    // An absent setting counts as TRUE; any other non-TRUE value leaves the STRINGS[4] client
    // property unset.
    Object grid = UIManager.get(STRINGS[5]);
    if (grid == null || Boolean.TRUE.equals(grid))
      table.putClientProperty(STRINGS[4], Boolean.TRUE);

    // Renderers and editors are replaced on each install; updateRowHeight is called again inside
    // updateIntercellSpacing, so the final height is the same either way.
    installDefaultRenderers();
    installEditors();
    updateRowHeight();

    // The hover point is a mutable Point that MouseHandler and PropertyChangeHandler move in
    // place; (-1, -1) lies outside every cell, so rowAtPoint gives -1 until the mouse moves.
    table.putClientProperty(STRINGS[2], new Point(-1, -1));
    updateIntercellSpacing();

    // Tables inside a scroll pane have no border of their own
    if ((table.getParent() instanceof JViewport)
        && (table.getParent().getParent() instanceof JScrollPane))
    {
      LookAndFeel.uninstallBorder(table);
      if (table.getTableHeader() != null)
        LookAndFeel.uninstallBorder(table.getTableHeader());
    }
    else {
      LookAndFeel.installBorder(table, STRINGS[3]);
      if (table.getTableHeader() != null)
        LookAndFeel.installBorder(table.getTableHeader(), STRINGS[1]);
    }

    // Only when row mapping is enabled is a public no-argument method named by STRINGS[0] looked
    // up on the table's class; a failed lookup leaves cachedObject null, which makes
    // convertRowIndex return rows unchanged.
    if (WidgetUtil.isRowMappingEnabled()) {
      try {
        cachedObject = table.getClass().getMethod(STRINGS[0]);
      }
      catch (Exception ignore) {}
    }
  }

  /**
   * Updates intercell spacing depending from used grid painting.
   */
  private void updateIntercellSpacing()
  {
    // With a plain grid or no horizontal lines, rows get no vertical gap; otherwise a 1-pixel gap
    // leaves room for the row line that paintGridLines draws at y - 1.
    if (isPlainGrid() || !table.getShowHorizontalLines()) {
      table.setIntercellSpacing(new DimensionUIResource(1, 0));
      updateRowHeight();
    }
    else {
      table.setIntercellSpacing(new DimensionUIResource(1, 1));
      updateRowHeight();
    }
  }

  /**
   * Updates row height depending from used font size.
   */
  private void updateRowHeight()
  {
    // The base height is scaled by delta/14 and truncated: base 26 with delta 2 gives 26 + 3.71 =
    // 29.71, so 29; compact base 20 with delta 2 gives 22.86, so 22; delta -1 on 26 gives 24.14,
    // so 24.
    int delta = NokiaLookAndFeel.getFontSizeDelta();
    int defaultHeight = 26;
    if (ComponentChecks.isCompact(table)) {
      defaultHeight = 20;
    }
    table.setRowHeight((int)(defaultHeight + defaultHeight/14f*delta));
  }

  /**
   * Installs default editors for the common table types.
   */
  private void installEditors()
  {
    // JTable looks editors up by the column class and then its superclasses, so Number.class also
    // serves Integer, Long and Double columns, and Object.class catches every class without its
    // own editor.
    table.setDefaultEditor(Boolean.class, new CheckBoxEditor());
    table.setDefaultEditor(Object.class, new ObjectEditor());
    table.setDefaultEditor(Number.class, new NumberEditor());
  }

  /**
   * Installs default renderers for the common table types.
   */
  private void installDefaultRenderers()
  {
    // Integer and other Number classes use the right-aligned renderer with plain text, while
    // Double and Float go through NumberFormat; classes without their own entry fall back through
    // their superclasses, ending at NokiaCellRenderer for Object.
    table.setDefaultRenderer(Number.class, new NumberRenderer());
    table.setDefaultRenderer(Integer.class, new NumberRenderer());
    table.setDefaultRenderer(Double.class, new NumberFormatRenderer());
    table.setDefaultRenderer(Float.class, new NumberFormatRenderer());
    table.setDefaultRenderer(Object.class, new NokiaCellRenderer());
    table.setDefaultRenderer(Icon.class, new IconRenderer());
    table.setDefaultRenderer(ImageIcon.class, new IconRenderer());
    table.setDefaultRenderer(Date.class, new DateRenderer());
    table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
    SizeVariantRenderer sizeRenderer = new SizeVariantRenderer();
    // The size renderer gets the variant named by STRINGS[17] before it is registered.
    sizeRenderer.setSizeVariant(STRINGS[17]);
    table.setDefaultRenderer(SizeVariantValue.class, sizeRenderer);
  }

  /**
   * Overriden for changing enter behavior from default TableUI implementation.
   */
  protected void installKeyboardActions()
  {
    // Only the action behind the STRINGS[20] keystroke is replaced; the input-map binding stays,
    // so that key now runs EnterKeyAction.
    super.installKeyboardActions();
    InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    Object ks = im.get(KeyStroke.getKeyStroke(STRINGS[20]));
    ActionMap am = table.getActionMap();
    am.put(ks, new EnterKeyAction());
  }

  /**
   * The action is removed before super runs, while the UI input map still holds the binding used
   * to find the action key.
   */
  protected void uninstallKeyboardActions() {
    InputMap im = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    Object ks = im.get(KeyStroke.getKeyStroke(STRINGS[40]));
    ActionMap am = table.getActionMap();
    am.remove(ks);
    super.uninstallKeyboardActions();
  }

  /**
   * Installs listeners for table.
   */
  protected void installListeners()
  {
    super.installListeners();

    // mouseHandler is registered for both motion and button events; the selection listener follows
    // later model swaps through PropertyChangeHandler.
    table.addPropertyChangeListener(propertyListener);
    table.addMouseMotionListener(mouseHandler);
    table.addMouseListener(mouseHandler);
    table.addContainerListener(containerListener);
    table.addFocusListener(focusListener);
    if (table.getSelectionModel() != null)
      table.getSelectionModel().addListSelectionListener(selectionListener);
    UiRefreshListener.getInstance().install(table);
  }

  /**
   * Deistalls listeners from table.
   */
  protected void uninstallListeners()
  {
    // Mirrors installListeners; the selection listener is removed from whichever selection model
    // the table holds now.
    super.uninstallListeners();

    table.removePropertyChangeListener(propertyListener);
    table.removeMouseMotionListener(mouseHandler);
    table.removeMouseListener(mouseHandler);
    table.removeContainerListener(containerListener);
    table.removeFocusListener(focusListener);
    if (table.getSelectionModel() != null)
      table.getSelectionModel().removeListSelectionListener(selectionListener);
    UiRefreshListener.getInstance().uninstall(table);
  }

  /**
   * Paints background and then the table.
   *
   * @param g Graphics
   * @param c c
   */
  public void update(Graphics g, JComponent c)
  {
    // Model references are refreshed on every update, so a model swap is picked up before the
    // paint helpers read editableModel and highlightModel.
    updateModelReferences();

    // if not opaque call super visible baground painting
    if (!c.isOpaque()) {
      // A non-opaque table goes straight to super, which fills nothing and then calls paint.
      super.update(g, c);
      return;
    }

    // The original colour is restored after the fills below, so paint starts with the colour it
    // was given.
    Color bgColor = g.getColor();
    PaintUtil.paintContainerAlpha(c, g, c.getParent() instanceof JViewport ? 1 : 0);

    // Assumes one row height for all rows: 5 rows of 26 give 130, so in a 300-pixel viewport the
    // band from y 130 down is filled with the table background under a temporary clip, which is
    // then restored.
    int bottomSpace = table.getRowCount() * table.getRowHeight();
    if ((c.getParent() instanceof JViewport) && bottomSpace < c.getParent().getHeight()) {
      Shape clip = g.getClip();
      g.clipRect(0, bottomSpace, table.getWidth(), table.getHeight());

      LafUtil.paintTableBackground(g, table, SwingUtilities.getLocalBounds(c));
      g.setClip(clip);
    }

    // A background set by the application (not a UIResource) is painted over the whole table, on
    // top of the base fill.
    if (!(c.getBackground() instanceof UIResource)) {
      g.setColor(c.getBackground());
      g.fillRect(0, 0, table.getWidth(), table.getHeight());
    }
    g.setColor(bgColor);

    paint(g, c);
  }

  protected void updateModelReferences()
  {
    TableModel tm = table.getModel();
    editableModel = (tm instanceof EditableTableModel) ? (EditableTableModel) tm : null;
    highlightModel = (tm instanceof HighlightableModel) ? (HighlightableModel) tm : null;
  }

  /**
   * Paints customized grid and column markers
   *
   * @param g Graphics
   * @param c c
   */
  public void paint(Graphics g, JComponent c)
  {
    // With no rows or no columns only the empty text is drawn; grid and cells are skipped.
    NokiaLookAndFeel.applyTextHints(g);

    if (table.getRowCount() <= 0 || table.getColumnCount() <= 0) {
      paintEmptyText(g);
      return;
    }

    // Reset so that paintCell records the first cell it meets whose x lies within 4 pixels of the
    // left edge.
    leadColumn = -1;
    useCustomStripes = ComponentChecks.hasCustomStripes(table);

    Rectangle clipBounds = g.getClipBounds();

    // lowerRight is the last pixel inside the clip: clip (0, 50, 200, 100) gives (199, 149).
    Point upperLeft = clipBounds.getLocation();
    Point lowerRight = new Point(clipBounds.x + clipBounds.width - 1,
                                 clipBounds.y + clipBounds.height - 1);

    // rowAtPoint returns -1 outside the rows; a clip that starts above row 0 is treated as
    // starting at row 0.
    int rMin = table.rowAtPoint(upperLeft);
    int rMax = table.rowAtPoint(lowerRight);

    if (rMin == -1)
      rMin = 0;

    // Clip reaches below the last row
    if (rMax == -1)
      rMax = table.getRowCount() - 1;

    boolean isLeftToRight = table.getComponentOrientation().isLeftToRight();
    // In right-to-left order column 0 is at the right, so the lowest column index is found at the
    // lower-right corner.
    int cMin = table.columnAtPoint(isLeftToRight ? upperLeft : lowerRight);
    int cMax = table.columnAtPoint(isLeftToRight ? lowerRight : upperLeft);

    if (cMin == -1)
      cMin = 0;

    // Clip reaches beyond the last column
    if (cMax == -1)
      cMax = table.getColumnCount() - 1;

    // Grid lines go first and cells are painted over them; cell rectangles exclude the column
    // margin, so the lines show in the gaps.
    paintGridLines(g, rMin, rMax, cMin, cMax);
    paintCells(g, rMin, rMax, cMin, cMax);
  }

  /**
   * Paints default text to be visible when there is no data in table.
   *
   * @param g graphics
   */
  protected void paintEmptyText(Graphics g)
  {
    // Returns at once when neither the table nor UIManager supplies a text.
    String emptyText = getEmptyText();
    if (emptyText == null)
      return;

    FontMetrics fm = g.getFontMetrics();
    Insets insets = table.getInsets();

    // Fill the table white when it has a table border and is enabled
    if (table.getBorder() instanceof TableBorder && table.isEnabled()) {
      // The fill stops one pixel short of the right and bottom edges and leaves out the left,
      // right and bottom insets.
      g.setColor(NokiaLookAndFeel.getWhite());
      g.fillRect(insets.left, 0, table.getWidth() - 1 - (insets.left + insets.right),
                 table.getHeight() - 1 - insets.bottom);
    }

    // Paint focus marker if table has focus
    if (table.isFocusOwner()) {
      // The focus border covers only one text line at the top, where the text is drawn.
      Border b = UIManager.getBorder(STRINGS[41]);
      b.paintBorder(table, g, insets.left, insets.top,
                    table.getWidth() - (insets.left + insets.right), fm.getHeight() + 1);
    }

    g.setColor(table.isEnabled() ? UIManager.getColor(STRINGS[42]) :
               UIManager.getColor(STRINGS[43]));
    // The text starts 10 pixels from the left, with its baseline one pixel below the font's
    // maximum ascent.
    g.drawString(emptyText, 10,
                 fm.getMaxAscent() + 1);
  }

  public Dimension getPreferredSize(JComponent c)
  {
    // Example: super gives 300 x 0, there are no rows, empty text is set with a 16-pixel font, the
    // table is in a viewport and every inset is 1, so the height becomes 0 + 17 + 1 + 2 = 20 and
    // the width 302.
    Dimension d = super.getPreferredSize(c);

    if (table.getRowCount() <= 0 && getEmptyText() != null) {
      FontMetrics fm = table.getFontMetrics(table.getFont());
      d.height += fm.getHeight() + 1;
    }

    Insets insets = table.getInsets();
    if (table.getParent() instanceof JViewport)
      d.height += 1;
    d.height += insets.top + insets.bottom;
    // When the STRINGS[18] client property is true, the side insets are not added to the width.
    if (!ClientProperties.isTrue(table, STRINGS[18]))
      d.width += insets.left + insets.right;
    return d;
  }

  public Dimension getMinimumSize(JComponent c)
  {
    // Same as getPreferredSize except that no room is added for the empty text and the side insets
    // are always added.
    Dimension d = super.getMinimumSize(c);

    Insets insets = table.getInsets();
    if (table.getParent() instanceof JViewport)
      d.height += 1;
    d.height += insets.top + insets.bottom;
    d.width += insets.left + insets.right;
    return d;
  }

  /**
   * Returns empty text for table
   *
   * @return empty text for table
   */
  protected String getEmptyText()
  {
    // A table client property overrides the UIManager default; any non-null object is shown
    // through its toString.
    Object emptyText = table.getClientProperty(STRINGS[23]);

    if (emptyText == null)
      emptyText = UIManager.get(STRINGS[22]);

    return (emptyText == null) ? null : emptyText.toString();
  }

  /**
   * Paints grid.
   *
   * @param g g
   * @param rMin rMin
   * @param rMax rMax
   * @param cMin cMin
   * @param cMax cMax
   */
  private void paintGridLines(Graphics g, int rMin, int rMax, int cMin, int cMax)
  {

    // The damaged area is the union of the corner cells including margins, so all lines are drawn
    // inside the repainted region.
    Rectangle minCell = table.getCellRect(rMin, cMin, true);
    Rectangle maxCell = table.getCellRect(rMax, cMax, true);
    Rectangle damagedArea = minCell.union(maxCell);

    // A grid colour set by the application is used for every line; a UIResource grid colour
    // switches to the row-striped colours below.
    boolean useDefaultColor = !(table.getGridColor() instanceof UIResource);
    boolean plainGrid = isPlainGrid();

    if (table.getShowHorizontalLines() && !plainGrid) {

      // tableWidth is the right edge of the damaged area, not the table width.
      int tableWidth = damagedArea.x + damagedArea.width;
      Color rowColor;
      int y = damagedArea.y;

      for (int row = rMin; row <= rMax; row++) {

        if (useDefaultColor) {
          rowColor = table.getGridColor();
        }
        else {
          // Even rows and rows with an editable second column use the even
          // grid color while the table is enabled
          if (row % 2 == 0
              || (table.getColumnCount() > 1 && table.isCellEditable(row, 1))) {
            if (table.isEnabled())
              rowColor = evenRowGridColor;
            else {
              // A disabled table uses the odd grid colour for every row, so its rows show no
              // striping.
              rowColor = oddRowGridColor;
            }
          }
          else
            rowColor = oddRowGridColor;
        }

        // y gathers each row's own height, so the line falls on the last pixel of the row even
        // when row heights differ: starting at 52 with 26-pixel rows gives lines at 77 and 103.
        y += table.getRowHeight(row);

        g.setColor(rowColor);
        g.drawLine(damagedArea.x, y - 1, tableWidth - 1, y - 1);
      }
    }

    if (table.getShowVerticalLines()) {

      if (useDefaultColor) {
        g.setColor(table.getGridColor());
      }

      else {
        // Draw with whole table enabled state
        g.setColor(table.isEnabled() ? verticalGridColor : UIManager.getColor(STRINGS[19]));
      }

      // Both directions step across columns by their widths from the edge of the damaged area,
      // drawing from the top of the table to the bottom of the damaged area.
      TableColumnModel cm = table.getColumnModel();
      int tableHeight = damagedArea.y + damagedArea.height;

      if (table.getComponentOrientation().isLeftToRight()) {
        // Each line lands on the last pixel of its column; the table's last column gets no line.
        for (int x = damagedArea.x, column = cMin; column <= cMax; column++) {

          // No line after the last column
          if (column != table.getColumnCount() - 1) {
            x += cm.getColumn(column).getWidth();
            g.drawLine(x - 1,
                       0,
                       x - 1,
                       (column < table.getColumnCount() - 1 ? tableHeight - 1 : tableHeight - 4));
          }
        }
      }

      else {
        // Example: area x 0, width 300, three 100-pixel columns: x goes 300 to 200 (line at 199),
        // then to 100 (line at 99), then the last step brings x to 0 and draws at 0.
        int x = damagedArea.x + damagedArea.width;
        for (int column = cMin; column < cMax; column++) {
          x -= cm.getColumn(column).getWidth();
          g.drawLine(x - 1,
                     0,
                     x - 1,
                     tableHeight - 1);
        }

        // Line at the left edge of the last column
        x -= cm.getColumn(cMax).getWidth();
        g.drawLine(x,
                   0,
                   x,
                   tableHeight - 1);
      }

    }
  }

  /**
   * Paints the cells in the given range, the bottom grid line, the side
   * lines and the dragged column.
   *
   * @param g g
   * @param rMin rMin
   * @param rMax rMax
   * @param cMin cMin
   * @param cMax cMax
   */
  private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax)
  {
    JTableHeader header = table.getTableHeader();
    // The dragged column is skipped in the loops and painted last by paintDraggedColumn at its
    // dragged offset.
    TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

    TableColumnModel cm = table.getColumnModel();
    // Each cell is narrowed by the column margin so the grid drawn before shows in the gap.
    int cMargin = cm.getColumnMargin();

    Rectangle cellRect = null;
    TableColumn aColumn = null;
    int columnMargin = 0;

    if (!(table instanceof HeaderFilterTable)) {
      // Column 0 is shifted right by the left inset and narrowed by the same amount, then
      // restored, so cellRect.x keeps advancing by the plain column widths: inset 2, width 100 and
      // margin 1 give x 2 and width 97.
      table.getInsets(cellInsets);

      // The first column is shifted by the table's left inset
      columnMargin = cellInsets.left;
    }

    // The marker read here is passed to every paintCell; the dragged column reads its marker from
    // STRINGS[24] instead.
    String c = (String) table.getClientProperty(STRINGS[45]);

    if (table.getComponentOrientation().isLeftToRight()) {
      for (int row = rMin; row <= rMax; row++) {
        // Each row starts at the rectangle of column cMin and moves right by each column's full
        // width.
        cellRect = table.getCellRect(row, cMin, false);

        int column = cMin;
        for (; column <= cMax; column++) {
          aColumn = cm.getColumn(column);
          int w = aColumn.getWidth();
          cellRect.width = w - cMargin;

          // Last column of a header filter table in a viewport is one pixel wider
          if (column == table.getColumnCount() - 1 && (table instanceof HeaderFilterTable) && table.getParent() instanceof JViewport)
            cellRect.width++;

          boolean firstColumn = (column == 0);

          if (firstColumn) {
            cellRect.x += columnMargin;
            cellRect.width -= columnMargin;
          }

          // Dragged column is painted separately afterwards
          if (aColumn != draggedColumn) {
            paintCell(g, cellRect, c, row, column);
          }
          if (firstColumn) {
            cellRect.x -= columnMargin;
            cellRect.width += columnMargin;
          }

          cellRect.x += w;
        }
      }
    }
    else {
      for (int row = rMin; row <= rMax; row++) {
        // Right to left: column cMin is painted at its own rectangle, then each following column
        // is placed by subtracting its width, moving left.
        cellRect = table.getCellRect(row, cMin, false);
        aColumn = cm.getColumn(cMin);
        if (aColumn != draggedColumn) {
          int w = aColumn.getWidth();
          cellRect.width = w - cMargin;
          paintCell(g, cellRect, c, row, cMin);
        }
        for (int column = cMin + 1; column <= cMax; column++) {
          aColumn = cm.getColumn(column);
          int w = aColumn.getWidth();
          cellRect.width = w - cMargin;
          cellRect.x -= w;

          if (aColumn != draggedColumn)
            paintCell(g, cellRect, c, row, column);
        }
      }
    }

    // cellRect still holds the last cell painted, so the bottom line is placed from the last row
    // in the range.
    if (table.getShowHorizontalLines())
      paintBottomLine(g, rMax, cellRect);

    if (!ComponentChecks.hasSideLines(table) && (table.getParent() instanceof JViewport)
        && (table.getParent().getParent() instanceof JScrollPane)
        // Do not paint side lines if vertical scrollbar is visible
        && !((JScrollPane) table.getParent().getParent()).getVerticalScrollBar().isVisible()
        && table.getShowHorizontalLines()) {
      // The side lines are drawn only when horizontal lines are shown, the vertical scroll bar is
      // hidden and ComponentChecks reports no side lines for the table.
      g.setColor(UIManager.getColor(STRINGS[44]));
      g.drawLine(0, 0, 0, table.getHeight() - 2);
      g.drawLine(table.getWidth() - 1, 0, table.getWidth() - 1, table.getHeight() - 2);
    }

    if (draggedColumn != null) {
      paintDraggedColumn(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
    }

    // Renderer components are removed from the renderer pane after painting, so none stays a child
    // between paints.
    rendererPane.removeAll();
  }

  private void paintBottomLine(Graphics g, int rMax, Rectangle cellRect)
  {
    // Drawn only when the last row lies inside the painted range, one pixel below that row, across
    // the table width minus its side insets.
    if (table.getRowCount() == 0)
      return;

    if (cellRect != null && rMax == table.getRowCount() - 1) {
      // Paint horizontal line to bottom if last row is visible
      Insets i = table.getInsets();

      g.setColor(UIManager.getColor(STRINGS[38]));
      g.drawLine(i.left,
                 cellRect.y + cellRect.height,
                 table.getWidth() - 1 - i.right,
                 cellRect.y + cellRect.height);
    }
  }

  private void paintCell(Graphics g, Rectangle cellRect, String markerObject, int row, int column)
  {
    // The first cell starting within 4 pixels of the left edge becomes leadColumn;
    // prepareCellRenderer uses it to flag the left edge of a selection run.
    if (leadColumn < 0 & cellRect.x < 4)
      leadColumn = column;

    boolean hasFocus;

    boolean leadingRow, leadingCol, leadingSelected;

    ListSelectionModel rsm = table.getSelectionModel();
    TableColumnModel cm = table.getColumnModel();

    leadingRow = (rsm.getLeadSelectionIndex() == row);

    leadingCol = (cm.getSelectionModel().getLeadSelectionIndex() == column);

    leadingSelected = (leadingRow && leadingCol);

    // A focused table with no lead row or column shows focus on cell (0, 0); FocusHandler and
    // SelectionHandler repaint that cell for this reason.
    hasFocus =
        leadingSelected
        && (table.isFocusOwner());
    if (table.isFocusOwner() && (rsm.getLeadSelectionIndex() < 0 || cm.getSelectionModel().getLeadSelectionIndex() < 0)) {
      hasFocus = (row == 0 && column == 0);
    }

    // The cell being edited shows its editor instead of the renderer
    if (table.isEditing()
        && table.getEditingRow() == row
        && table.getEditingColumn() == column) {

      // The editor is a child component that paints itself; here it only gets the cell's bounds,
      // including the first-column inset shift.
      Component component = table.getEditorComponent();
      component.setBounds(cellRect);
      component.validate();

      return;
    }

    TableCellRenderer renderer = table.getCellRenderer(row, column);
    Component component = prepareCellRenderer(renderer, row, column, hasFocus);

    // prepareCellRenderer disables the renderer for highlighted cells, so highlighted cells count
    // as disabled here.
    boolean disabled =
      (table != null && !table.isEnabled())
      || (component != null && !component.isEnabled());

    // Runs after prepareCellRenderer, so it sees the foreground chosen there and may replace it.
    applyDefaultStyle(g, cellRect, row, column, component);

    JLabel label = null;
    // The marker and format are applied to the label only for this paint and undone after
    // painting, so a renderer shared by many cells does not carry them into the next cell.
    if (markerObject != null && component instanceof JLabel) {
      label = (JLabel) component;
      LafUtil.applyMarker(label, markerObject);
      decorateLabel(label, row, column);
    }
    rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);

    // In an enabled table, disabled cells in odd rows other than row 0, unfocused and unselected,
    // get a line along the top and, unless in the last row, along the bottom.
    if (table.isEnabled() && disabled && row > 0 && !hasFocus && !table.isCellSelected(row, column) && row % 2 == 1) {
      g.setColor(UIManager.getColor(STRINGS[16]));
      g.drawLine(cellRect.x, cellRect.y, cellRect.x + cellRect.width - 1, cellRect.y);

      if (row < table.getRowCount() - 1)
        g.drawLine(cellRect.x, cellRect.y + cellRect.height - 1, cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height - 1);
    }

    if (component != null) {
      // The edit marker is drawn before the icons, so an icon overlaps the marker where both land.
      paintEditableMarker(g, cellRect, row, column, component, hasFocus);
      paintCellIcons(g, cellRect, row, column, component, hasFocus);

      if (label != null) {
        LafUtil.resetMarker(label);
      }
    }
  }

  /**
   * Decorates label by using any format settings if user has defined for this
   * label.
   *
   * @param label label to be decorated
   * @param row row index
   * @param column column index
   */
  @SuppressWarnings({"SameParameterValue"})
  protected void decorateLabel(JLabel label, int row, int column)
  {
    // Nothing is decorated unless the table holds a Match in the STRINGS[7] client property.
    Match format = (Match) table.getClientProperty(STRINGS[7]);

    if (format == null)
      return;

    // The format's row is a model row; map it to the view when possible
    int r = format.getRow();
    // Without an IndexMappingModel the Match row is compared to the view row unchanged.
    if (table.getModel() instanceof IndexMappingModel)
      r = ((IndexMappingModel) table.getModel()).convertRowIndexToView(r);

    if (row == r && column == table.convertColumnIndexToView(format.getColumn())) {
      // Only the single cell at the mapped row and column gets the highlight.
      applyLabelFormat(label, format);
    }
  }

  protected void paintCellIcons(Graphics g, Rectangle cellRect, int row, int column, Component component, boolean hasFocus)
  {

    Shape oldClip;

    CellIconModel sm = null;
    // Icons appear only while the table is enabled and its model is a CellIconModel; the model is
    // asked with model indices.
    if (table.isEnabled() && (table.getModel() instanceof CellIconModel))
      sm = (CellIconModel) table.getModel();

    int modelColumn = table.convertColumnIndexToModel(column);
    int modelRow = convertRowIndex(row);
    boolean sorted = (sm != null && sm.isSorted(modelRow, modelColumn));
    boolean editable = (sm != null && sm.isEditable(modelRow, modelColumn));

    // The icon sits 5 pixels in from the right edge: cell x 100, width 80 and a 10-pixel icon give
    // x 165.
    int sortIconX = cellRect.x + cellRect.width - sortIcon.getIconWidth() - 5;

    int widthAdjustment = 0;
    // A renderer carrying the STRINGS[10] property shifts the icons by the integer in STRINGS[11].
    if ((component instanceof JComponent)
        && ClientProperties.contains((JComponent) component, (Object) STRINGS[10]))
    {
      widthAdjustment = ClientProperties.getInteger((JComponent) component, STRINGS[11]);
    }

    // The editable icon takes precedence: when it is drawn, the sort icon is never drawn for that
    // cell. Each icon is clipped to the cell and centred vertically.
    if (editable) {
      oldClip = g.getClip();
      g.setClip(cellRect);
      Icon editIcon = editableIcon;
      editIcon.paintIcon(table, g, sortIconX + widthAdjustment, cellRect.y + cellRect.height / 2 - editIcon.getIconHeight() / 2);
      g.setClip(oldClip);
      return;
    }
    if (sorted) {
      oldClip = g.getClip();
      g.setClip(cellRect);
      Icon sortIcon = NokiaTableUI.sortIcon;
      // The sort icon is placed 3 pixels further right than the editable icon would be.
      sortIcon.paintIcon(table, g, sortIconX + widthAdjustment + 3, cellRect.y + cellRect.height / 2 - sortIcon.getIconHeight() / 2);
      g.setClip(oldClip);
    }
  }

  protected void paintEditableMarker(Graphics g, Rectangle cellRect, int row, int column, Component component, boolean hasFocus)
  {
    // Needs an enabled table, an EditableTableModel and a cell that JTable reports editable; the
    // model must then also report the cell editable and ask for the marker.
    if (!table.isEnabled() || editableModel == null || !table.isCellEditable(row, column))
      return;

    int modelColumn = table.convertColumnIndexToModel(column);
    int modelRow = convertRowIndex(row);

    boolean editable = editableModel.isEditable(modelRow, modelColumn);
    if (!editable || !editableModel.isMarkerShown(modelRow, modelColumn))
      return;

    int widthAdjustment = 0;
    // A renderer carrying the STRINGS[9] property shifts the marker by the integer in STRINGS[8].
    if ((component instanceof JComponent) && ClientProperties.contains((JComponent) component, (Object) STRINGS[9]))
    {
      widthAdjustment = ClientProperties.getInteger((JComponent) component, STRINGS[8]);
    }

    // The marker is anchored 5 pixels in from the right edge and one pixel below the vertical
    // middle; 8 is passed as its size.
    LafUtil.paintEditMarker(g, (JComponent) component, cellRect.x + cellRect.width - 5 + widthAdjustment, cellRect.y + cellRect.height / 2 + 1, 8);
  }

  protected int convertRowIndex(int row)
  {
    // View rows are returned unchanged unless row mapping is enabled and cachedObject is set.
    if (!WidgetUtil.isRowMappingEnabled() || cachedObject == null)
      return row;

    try {

      // The int-taking method named by STRINGS[15] is looked up on the table's class once and
      // cached until the row-mapping property changes.
      if (convertRowMethod == null) {
        convertRowMethod = table.getClass().getMethod(STRINGS[15], Integer.TYPE);
      }

      return (Integer) convertRowMethod.invoke(table, row);

    } catch(Exception e) {
      // Any failure, in lookup or in invoke, falls back to the view row.
      return row;
    }
  }

  protected void applyDefaultStyle(Graphics g, Rectangle cellRect, int row, int column, Component component)
  {
    // Applies only to an enabled table with an EditableTableModel, for cells without their own
    // style, and only when the foreground is null or a UIResource, so colours set by the
    // application stay.
    if (editableModel == null)
      return;

    int modelColumn = table.convertColumnIndexToModel(column);
    int modelRow = convertRowIndex(row);
    boolean customStyle = editableModel.hasCustomStyle(modelRow, modelColumn);

    if (customStyle || !table.isEnabled())
      return;

    Color fg = component.getForeground();
    if (fg == null || fg instanceof UIResource) {
      component.setForeground(UIManager.getColor(STRINGS[36]));
      component.setFont(UIManager.getFont(STRINGS[37]));
    }

  }

  protected Component prepareCellRenderer(TableCellRenderer renderer, int row, int column, boolean isFocusOwner)
  {

    // JTable.prepareRenderer supplies value, selection and focus to the renderer; the steps below
    // then overlay this look's state.
    Component component = table.prepareRenderer(renderer, row, column);

    // If nothing to paint then paint nothing
    if (component == null) {
      return null;
    }

    // Setup renderer details
    boolean editable = isEditableCell(table, row, column) && table.isEnabled();
    boolean disabled = !table.isEnabled() || isHighlightedCell(table, row, column);
    // The edit highlight is on by default and turned off only when the STRINGS[29] table property
    // is false.
    boolean showEditHighlight = (table.isCellEditable(row, column) && table.isEnabled()
                                 && ClientProperties.getBoolean(table, STRINGS[29], true));

    boolean showLeadMarker = false;

    if (component instanceof JComponent) {
      JComponent jComponent = (JComponent) component;
      // Flags read by the renderer's own painting: selected, edit highlight, even row, rollover,
      // focus, enabled, and STRINGS[27] copied from the table's STRINGS[28].
      jComponent.putClientProperty(STRINGS[30], table.isCellSelected(row, column));
      jComponent.putClientProperty(STRINGS[33], showEditHighlight);
      // Edge flags of a selected run: with columns 2 to 4 selected, column 2 gets the left flag
      // (STRINGS[26]), column 4 the right flag (STRINGS[25]) and column 3 neither.
      jComponent.putClientProperty(STRINGS[26], (leadColumn == column || !table.isCellSelected(row, column - 1)));
      jComponent.putClientProperty(STRINGS[25], !(column < table.getColumnCount() - 1 && table.isCellSelected(row, column + 1)));
      jComponent.putClientProperty(STRINGS[32], (row % 2 == 0));
      jComponent.putClientProperty(STRINGS[35], ComponentChecks.isRolloverCell(table, row, column));
      jComponent.putClientProperty(STRINGS[34], isFocusOwner);
      jComponent.putClientProperty(STRINGS[31], table.isEnabled());
      jComponent.putClientProperty(STRINGS[27], table.getClientProperty(STRINGS[28]));
      // Only a disabled, themed table gets disabledBackground, and only over a UIResource
      // background.
      showLeadMarker = !table.isEnabled() && LafUtil.isThemed(table);
    }

    setCellBackground(row, column, isFocusOwner, component, editable, disabled);
    setCellForeground(row, column, component, editable, disabled, showEditHighlight);

    // Disabling the renderer is how highlighted cells are drawn as disabled.
    component.setEnabled(!disabled);

    if (showLeadMarker && component.getBackground() instanceof UIResource)
      component.setBackground(disabledBackground);

    return component;
  }

  protected void setCellForeground(int row, int column, Component component, boolean editable, boolean disabled, boolean showEditHighlight)
  {
    // Setup foreground details

    Color foreground = component.getForeground();
    // A foreground set on the renderer by the application is left alone.
    if (foreground == null || foreground instanceof UIResource) {
      if (!table.isCellSelected(row, column)) {
        // Unselected cells: editable gives the control colour, disabled gives leadForeground,
        // others unselectedForeground; selected editable cells with the edit highlight keep
        // unselectedForeground, other selected cells take the selection foreground.
        if (editable)
          foreground = NokiaLookAndFeel.getControlInfo();
        else if (disabled)
          foreground = leadForeground;
        else
          foreground = unselectedForeground;
      }
      else if (editable && showEditHighlight)
        foreground = unselectedForeground;
      else
        foreground = table.getSelectionForeground();
      component.setForeground(foreground);
    }

  }

  protected void setCellBackground(int row, int column, boolean hasFocus, Component component, boolean editable, boolean disabled)
  {
    // Setup background details

    Color background = component.getBackground();
    // Only a null or UIResource background is replaced, so application colours stay.
    if (background == null || background instanceof UIResource) {
      boolean plainGrid = isPlainGrid();

      // Rolled-over cell, or rolled-over row when whole rows are selected
      boolean rollover = ComponentChecks.isRolloverCell(table, row, column) ||
                         (table.getRowSelectionAllowed() && !table.getCellSelectionEnabled()
                          && ComponentChecks.isRolloverRow(table, row));

      if (!table.isCellSelected(row, column)) {
        // A non-plain grid gives unselected cells white or the rollover colour (or
        // oddRowBackground with custom stripes); a plain grid stripes even and odd rows, each with
        // its own rollover colour, and disabled cells take oddRowBackground.
        if (!plainGrid) {
          if (useCustomStripes)
            background = oddRowBackground;
          else
            background = rollover ? UIManager.getColor(STRINGS[12]) : NokiaLookAndFeel.getWhite();
        }
        else if (disabled)
          background = oddRowBackground;
        else if (row % 2 == 0)
          background = rollover ? UIManager.getColor(STRINGS[14]) : evenRowBackground;
        else
          background = rollover ? UIManager.getColor(STRINGS[13]) : oddRowBackground;
      }
      else if (hasFocus && editable && (table.getColumnCount() > 1) && !useCustomStripes)
        background = leadSelectionBackground;
      else
        background = table.getSelectionBackground();

      component.setBackground(background);
    }

  }

  /**
   * Returns true if plain grid painting should be used.
   *
   * @return true if plain grid painting should be used
   */
  protected boolean isPlainGrid()
  {
    Object plainGrid = table.getClientProperty(STRINGS[21]);
    // An absent property counts as a plain grid; only a non-null value other than TRUE selects the
    // striped grid.
    return !(plainGrid != null && !Boolean.TRUE.equals(plainGrid));
  }

  /**
   * Returns true if cell is editable
   *
   * @param table table
   * @param row row index
   * @param column column index
   * @return editable editable
   */
  @SuppressWarnings({"UnusedDeclaration"})
  protected boolean isEditableCell(JTable table, int row, int column) {
    // Overridable hook; it asks the table passed in, not the table field.
    return table.isCellEditable(row, column);
  }

  /**
   * Returns true if cell should be drawn as highlighted.
   *
   * @param table table
   * @param row row index
   * @param column column index
   * @return true if cell should be drawn as highlighted
   */
  protected boolean isHighlightedCell(JTable table, int row, int column)
  {
    // Use model indexes when requested
    if (ClientProperties.getBoolean(this.table, STRINGS[39], false)) {
      row = table.convertRowIndexToModel(row);
      column = table.convertColumnIndexToModel(column);
    }

    // A table without a HighlightableModel has no highlighted cells.
    if (highlightModel != null && highlightModel.isHighlighted(row, column))
      return true;

    return false;
  }

  /**
   * Paints the column currently dragged in the header.
   */
  private void paintDraggedColumn(Graphics g, int rMin, int rMax,
                                  TableColumn aColumn, int offset)
  {
    // The column is found by identity in the column model; its original strip is filled with the
    // parent's background, then a strip moved by the drag offset is filled with the table
    // background.
    int column = getColumnIndex(aColumn);

    String markerObject = (String) table.getClientProperty(STRINGS[24]);

    Rectangle minCell = table.getCellRect(rMin, column, true);
    Rectangle maxCell = table.getCellRect(rMax, column, true);

    Rectangle cellRect = minCell.union(maxCell);

    g.setColor(table.getParent().getBackground());
    g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
    cellRect.x += offset;
    g.setColor(table.getBackground());
    g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);

    // Paint grid straight from table
    if (table.getShowVerticalLines()) {
      g.setColor(table.getGridColor());

      int x1 = cellRect.x;
      int y1 = cellRect.y;
      int x2 = x1 + cellRect.width - 1;
      int y2 = y1 + cellRect.height - 1;

      // left
      g.drawLine(x1 - 1, y1, x1 - 1, y2);
      // right
      g.drawLine(x2, y1, x2, y2);
    }

    // Each cell is painted through paintCell at the shifted position, followed by a bottom line
    // when horizontal lines are shown; an offset of 30 moves everything 30 pixels right.
    for (int row = rMin; row <= rMax; row++) {

      // Paint cell contents
      Rectangle r = table.getCellRect(row, column, false);

      r.x += offset;

      paintCell(g, r, markerObject, row, column);

      if (table.getShowHorizontalLines()) {
        g.setColor(table.getGridColor());
        r = table.getCellRect(row, column, true);
        r.x += offset;

        int x1 = r.x;
        int y1 = r.y;
        int x2 = x1 + r.width - 1;
        int y2 = y1 + r.height - 1;

        g.drawLine(x1, y2, x2, y2);
      }
    }
  }

  private int getColumnIndex(TableColumn aColumn)
  {
    TableColumnModel cm = table.getColumnModel();
    // Matches by identity, so an equal but distinct TableColumn is not found; -1 means no match.
    for (int column = 0; column < cm.getColumnCount(); column++) {
      if (cm.getColumn(column) == aColumn)
        return column;
    }
    return -1;
  }

  private void applyLabelFormat(JLabel label, Match format)
  {
    // The highlight covers the matched text from its start: start 3 and text "abc" give characters
    // 3 to 6.
    LafUtil.highlightText(label, format.getStart(), format.getStart() + format.getText().length(), Colors.getMatchColor());
  }

  /**
   * Repaints what paintCell draws differently with focus: cell (0, 0) when there is no lead cell,
   * and the whole table when it is empty, where paintEmptyText draws the focus border. Focus loss
   * runs the same repaint, since the same areas change.
   */
  public class FocusHandler implements FocusListener
  {

    public void focusGained(FocusEvent e)
    {
      ListSelectionModel rsm = table.getSelectionModel();
      TableColumnModel cm = table.getColumnModel();

      boolean hasLeadSelectionRow = rsm.getLeadSelectionIndex() >= 0;
      boolean hasLeadSelectionCol = cm.getSelectionModel().getLeadSelectionIndex() >= 0;

      if (!hasLeadSelectionRow || !hasLeadSelectionCol) {

        Rectangle r = table.getCellRect(0, 0, true);
        if (r != null) {
          table.repaint(r);
        }

      }
      // Repaint table if table is empty
      if (table.getRowCount() <= 0)
        table.repaint();
    }

    public void focusLost(FocusEvent e)
    {
      focusGained(e);
    }
  }

  /**
   * Tracks the hover point kept in a table client property and repaints the full-width band of the
   * row the mouse leaves and the row it enters, so row-wide rollover colours follow the mouse.
   * Entering counts as a move; exiting resets the point to (-1, -1) and repaints the row that was
   * under it.
   */
  public class MouseHandler extends MouseInputAdapter
  {
    private static final String[] STRINGS = decodeStrings(new String[] {"", ""}, 19, 7, 49, 1, 120);

    public void mouseEntered(MouseEvent e)
    {
      mouseMoved(e);
    }

    public void mouseExited(MouseEvent me)
    {
      Point prev = (Point) table.getClientProperty(STRINGS[1]);
      // The point is cloned before being reset, so the repaint still uses the last position.
      Point p = (Point) prev.clone();
      prev.move(-1, -1);

      int row = table.rowAtPoint(p);
      int column = table.columnAtPoint(p);
      Rectangle cellRect = table.getCellRect(row, column, true);
      cellRect.setFrame(0, cellRect.getY(), table.getWidth(), cellRect.getHeight());
      table.repaint(cellRect);

    }

    public void mouseMoved(MouseEvent me)
    {
      // Relies on the Point stored by installDefaults; it is moved in place, so every reader of
      // the property sees the new position.
      Point prev = (Point) table.getClientProperty(STRINGS[0]);

      int prevRow = table.rowAtPoint(prev);
      int prevColumn = table.columnAtPoint(prev);

      Point newp = me.getPoint();

      int row = table.rowAtPoint(newp);
      int column = table.columnAtPoint(newp);

      // Update prev position
      prev.move((int) newp.getX(), (int) newp.getY());

      // Paint previous marker area
      Rectangle cellRect = table.getCellRect(prevRow, prevColumn, true);
      // A point outside every row gives row -1, whose cell rectangle has no height, so that
      // repaint covers nothing.
      cellRect.setFrame(0, cellRect.getY(), table.getWidth(), cellRect.getHeight());
      table.repaint(cellRect);

      // Paint new marker area
      cellRect = table.getCellRect(row, column, true);
      cellRect.setFrame(0, cellRect.getY(), table.getWidth(), cellRect.getHeight());
      table.repaint(cellRect);
    }
  }


  /**
   * Runs whenever a child is added; when that child is the current editor it tags it with a client
   * property, right-aligns text fields with integer, long or decimal documents, and pushes an
   * editor that starts inside the left inset to the right of it.
   */
  public class ContainerHandler extends ContainerAdapter
  {
    private static final String[] STRINGS = decodeStrings(new String[] {"", ""}, 81, 61, 103, 67, 25);

    public void componentAdded(ContainerEvent e)
    {
      if (table == null)
        return;

      Component editorComponent = table.getEditorComponent();
      Insets inset = table.getInsets();

      if (editorComponent instanceof JComponent)
        ((JComponent) editorComponent).putClientProperty(STRINGS[1], STRINGS[0]);

      // Numeric text field editors are aligned to the right
      if (editorComponent instanceof JTextField) {
        JTextField tf = ((JTextField) editorComponent);
        Document document = tf.getDocument();

        if (document instanceof IntegerDocument ||
            document instanceof LongDocument ||
            document instanceof DecimalDocument)
          tf.setHorizontalAlignment(SwingConstants.RIGHT);
      }

      // Keep the added editor inside the table's left inset
      if (editorComponent != null && editorComponent == e.getChild()) {
        if (inset != null && inset.left > 0) {
          Rectangle compBounds = editorComponent.getBounds();

          if (compBounds.x < inset.left) {
            // Inset 3 with editor bounds x 0 and width 100 gives x 3 and width 97, so the right
            // edge stays put.
            compBounds.x += inset.left;
            compBounds.width -= inset.left;
            editorComponent.setBounds(compBounds);
          }
        }
      }

    }
  }


  /**
   * Dispatches on the property name against its own STRINGS table: a parent change resets borders
   * and the hover point, row-mapping changes reset the cached conversion, font and grid changes
   * recompute row height or spacing, one name repaints the enclosing scroll pane, and a
   * selection-model change moves the selection listener.
   */
  public class PropertyChangeHandler implements PropertyChangeListener
  {
    private static final String[] STRINGS = decodeStrings(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", ""
    }, 70, 96, 104, 75, 83);

    public void propertyChange(PropertyChangeEvent evt)
    {
      if (table == null)
        return;

      // Parent changed: only tables outside a scroll pane keep their own border
      if (STRINGS[9].equals(evt.getPropertyName())) {
        Component p = (Component) evt.getNewValue();
        if ((p instanceof JViewport && p.getParent() instanceof JScrollPane)) {
          LookAndFeel.uninstallBorder(table);
          if (table.getTableHeader() != null)
            LookAndFeel.uninstallBorder(table.getTableHeader());
        }
        else {
          LookAndFeel.installBorder(table, STRINGS[2]);
          if (table.getTableHeader() != null)
            LookAndFeel.installBorder(table.getTableHeader(), STRINGS[4]);
        }
        if (evt.getNewValue() == null && table != null) {
          // A null new parent means the table was removed, so the hover point is reset to outside
          // every cell.
          Point prev = (Point) table.getClientProperty(STRINGS[3]);
          if (prev != null)
            prev.move(-1, -1);
        }
      }

      // Stores the new row mapping source and resets the cached conversion method
      if (STRINGS[8].equals(evt.getPropertyName())) {
        // A null row-mapping value is ignored, leaving the previous source in place.
        if (evt.getNewValue() == null)
          return;

        table.putClientProperty(STRINGS[5], (evt.getNewValue() != null));
        cachedObject = evt.getNewValue();
        convertRowMethod = null;
        return;
      }

      if (STRINGS[0].equals(evt.getPropertyName())) {
        table.revalidate();
        table.repaint();
        return;
      }

      if (STRINGS[1].equals(evt.getPropertyName())) {

        // Recompute row height for the current font size
        updateRowHeight();

        table.revalidate();
        table.repaint();
        return;
      }

      if (STRINGS[11].equals(evt.getPropertyName())
          || STRINGS[7].equals(evt.getPropertyName())) {
        // Spacing and row height are recomputed before revalidating, so the layout uses the new
        // values.
        updateIntercellSpacing();
        table.revalidate();
        table.repaint();
        return;
      }

      if (STRINGS[10].equals(evt.getPropertyName())) {
        // Returns unless the table's parent sits directly inside a JScrollPane.
        if (table.getParent() == null ||
            !(table.getParent().getParent() instanceof JScrollPane))
          return;
        JScrollPane pane = (JScrollPane) table.getParent().getParent();
        pane.repaint();
        return;
      }

      if (STRINGS[6].equals(evt.getPropertyName())) {
        Object o;
        // The listener is taken off the old model and added to the new one, so selection changes
        // keep repainting cell (0, 0).
        if ((o = evt.getOldValue()) instanceof ListSelectionModel)
          ((ListSelectionModel) o).removeListSelectionListener(selectionListener);
        if ((o = evt.getNewValue()) instanceof ListSelectionModel)
          ((ListSelectionModel) o).addListSelectionListener(selectionListener);
      }
    }
  }

  /**
   * Repaints cell (0, 0) on each final selection change, because paintCell shows focus there while
   * no lead cell exists.
   */
  public class SelectionHandler implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e) {

      // Ignore intermediate events
      if(e.getValueIsAdjusting())
        return;

      Rectangle r = table.getCellRect(0, 0, true);
      if (r != null) {
        table.repaint(r);
      }
    }
  }

  private class EnterKeyAction extends AbstractAction
  {
    public EnterKeyAction()
    {
    }

    /**
     * While editing, Enter only commits; when stopCellEditing returns false, as ObjectEditor does
     * on bad input, editing continues. Otherwise Enter goes to the root pane's window-level
     * binding, usually the default button.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (table == null)
        return;
      if (table.isEditing()) {
        table.getCellEditor().stopCellEditing();
        return;
      }
      JRootPane rootPane = table.getRootPane();
      if (rootPane != null) {
        // get key binding for Enter
        InputMap im = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = rootPane.getActionMap();
        if ((im != null) && (am != null)) {
          Object obj = im.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
          if (obj != null) {
            // let the JRootPane deal with the Enter action
            Action action = am.get(obj);
            if (action != null) {
              // The forwarded event names the root pane as its source and keeps the original id,
              // command, time and modifiers.
              ActionEvent enter = new ActionEvent(rootPane, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers());
              action.actionPerformed(enter);
            }
          }
        }
      }
    }
  }

  /**
   *  Right aligned renderer for Number objects.
   */
  static class NumberRenderer extends NokiaCellRenderer.Aligned
  {
    public NumberRenderer()
    {
      super(4);
    }
  }

  /**
   *  Renderer that formats Number objects with the instance returned by
   *  <code>NumberFormat.getInstance()</code>.
   */
  static class NumberFormatRenderer extends NumberRenderer
  {
    /**
     * Created on first use and then kept for this renderer; a null value shows empty text.
     */
    NumberFormat numberFormat;

    public void setValue(Object value)
    {
      if (numberFormat == null)
        numberFormat = NumberFormat.getInstance();
      setText((value == null) ? "" : numberFormat.format(value));
    }
  }

  /**
   * Renderer that formats Date objects
   * using format given by <code>DateFormat.getDateInstance()</code>.
   */
  static class DateRenderer extends NokiaCellRenderer.Aligned
  {
    DateFormat dateFormat;

    public void setValue(Object value)
    {
      // Created on first use and then kept for this renderer; a null value shows empty text.
      if (dateFormat == null)
        dateFormat = DateFormat.getDateInstance();
      setText((value == null) ? "" : dateFormat.format(value));
    }
  }

  /**
   *  Renderer that shows Icon values as the label icon.
   */
  static class IconRenderer extends NokiaCellRenderer.Aligned
  {

    public void setValue(Object value)
    {
      // Any non-Icon value, including null, clears the icon; the text is not set here.
      setIcon((value instanceof Icon) ? (Icon) value : null);
    }
  }

  static class CheckBoxEditor extends DefaultCellEditor
  {
    private static final String[] STRINGS = decodeStrings(new String[] {"", ""}, 47, 53, 66, 117, 105);

    public CheckBoxEditor()
    {
      // DefaultCellEditor built on a checkbox reports the checkbox's selected state as the cell
      // value.
      super(new JCheckBox());
      JCheckBox jCheckBox = (JCheckBox) getComponent();
      jCheckBox.setHorizontalAlignment(JCheckBox.CENTER);
      jCheckBox.putClientProperty(STRINGS[1], STRINGS[0]);
      jCheckBox.setFocusPainted(false);
    }
  }

  static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer, UIResource
  {
    private static final String[] STRINGS = decodeStrings(new String[] {"", "", ""}, 19, 112, 62, 12, 68);
    private final static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    public CheckBoxRenderer()
    {
      setHorizontalAlignment(JLabel.CENTER);
      putClientProperty(STRINGS[0], STRINGS[1]);
      setBorderPainted(true);
    }

    /**
     *  "Repaint" renderer so it looks like checkbox
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Shown enabled only when the cell is editable and the table enabled, both on the component
      // and on its button model.
      boolean enabled = table.isCellEditable(row, column) && table.isEnabled();
      setEnabled(enabled);

      if (isSelected) {
        setForeground(table.getSelectionForeground());
        super.setBackground(table.getSelectionBackground());
      }
      else {
        setForeground(table.getForeground());
        setBackground(table.getBackground());
      }

      // A null value shows an unchecked box.
      setSelected((value != null && ((Boolean) value).booleanValue()));
      getModel().setRollover(ComponentChecks.isRolloverCell(table, row, column));
      getModel().setEnabled(enabled);


      // A focused cell gets the STRINGS[2] border from UIManager; other cells get a fixed 1-pixel
      // empty border.
      if (hasFocus) {
        setBorder(UIManager.getBorder(STRINGS[2]));
        return this;
      }

      setBorder(emptyBorder);

      return this;
    }


  }

  /**
   * Turns the edited text into a value of the column's class through that class's String
   * constructor; Object columns are edited as String. A value that the constructor rejects keeps
   * editing open and shows the text in an error colour.
   */
  static class ObjectEditor extends TextCellEditor
  {
    private static final String[] STRINGS = decodeStrings(new String[] {"", "", ""}, 126, 12, 53, 106, 15);

    Object editorValue;

    public ObjectEditor()
    {
      super(new JTextField());
      Component c = getComponent();
      c.setName(STRINGS[2]);
    }

    public boolean stopCellEditing()
    {
      String s = (String) super.getCellEditorValue();

      // Empty input: strings keep "", other types get null
      if ("".equals(s)) {
        // Empty input gives "" for String columns; other columns get null, set when editing began.
        if (valueConstructor.getDeclaringClass() == String.class) {
          editorValue = s;
        }
        return super.stopCellEditing();
      }

      try {
        // An Integer column with "42" gives an Integer of 42; "4x2" makes the constructor fail and
        // editing stays open.
        editorValue = valueConstructor.newInstance(s);
      }
      catch (Exception e) {
        ((JComponent) getComponent()).setForeground(UIManager.getColor(STRINGS[0]));
        return false;
      }
      return super.stopCellEditing();
    }


    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      // Clears the last value and error colour so each edit starts fresh.
      editorValue = null;
      ((JComponent) getComponent()).setForeground(UIManager.getColor(STRINGS[1]));

      ((JComponent) getComponent()).setBorder(editorBorder);
      try {
        Class type = table.getColumnClass(column);
        if (type == Object.class) {
          type = String.class;
        }
        // A column class without a public String constructor makes this return null, so no editor
        // is shown.
        valueConstructor = type.getConstructor(argumentTypes);
      }
      catch (Exception e) {
        return null;
      }
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue()
    {
      // Returns the constructed value, not the raw text.
      return editorValue;
    }

    private Class<?>[] argumentTypes = new Class<?>[]{String.class};
    private Constructor<?> valueConstructor;
  }

  /**
   * Right-aligned variant of ObjectEditor; the constructor is still taken from the column's class,
   * so an Integer column builds Integer values.
   */
  static class NumberEditor extends ObjectEditor
  {
    public NumberEditor()
    {
      ((JTextField) super.getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }
  }
}
