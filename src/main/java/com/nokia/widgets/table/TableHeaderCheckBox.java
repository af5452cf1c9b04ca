/*
 * Renders a Boolean column's header with a tri-state check box and keeps the box in step with the
 * column's values. Each render call records the column, counts checked, unchecked and non-editable
 * rows to choose between selected, unselected and pending, and picks margins; paintComponent then
 * places the check box inside the header cell. Clicking the box writes its selection into every
 * editable cell of that column. Listeners on the table's children, its model and its properties
 * repaint the header when data changes and move the model listener to a replacement model.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import com.nokia.laf.util.ButtonStyles;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.tristatecheckbox.TriStateCheckBox;
import com.nokia.widgets.util.ComponentChecks;

/**
 * Table header renderer with a tri-state check box for boolean columns.
 */
public class TableHeaderCheckBox extends SortHeaderRenderer implements
  ActionListener,
  PropertyChangeListener {

  /**
   * Text margins apply when the header has text and icon margins otherwise, each with a
   * left-to-right and a right-to-left variant.
   */
  private static final Insets textMarginLeft = new Insets(4, 24, 3, 3);
  private static final Insets textMarginRight = new Insets(3, 19, 1, 4);
  private static final Insets iconMarginLeft = new Insets(4, 38, 3, 8);
  private static final Insets iconMarginRight = new Insets(2, 34, 3, 4);

  private TriStateCheckBox checkBox = new TriStateCheckBox();
  private JTable table;
  /**
   * Model index of the column rendered most recently; painting, clicks and the repaint listener
   * all act on this column.
   */
  private int column;
  private TableModelListener modelListener;

  /**
   * Constructor.
   * 
   * @param t
   *          table
   */
  public TableHeaderCheckBox(JTable t) {
    modelListener = new HeaderRepaintListener();
    table = t;
    checkBox.setOpaque(false);
    checkBox.setSizeVariant(strings[1]);
    checkBox.setBorder(BorderFactory.createEmptyBorder());
    add(checkBox);
    checkBox.addActionListener(this);
    // Adding or removing a child of the table, such as a cell editor, repaints the header so the
    // check box reflects the values after editing.
    table.addContainerListener(new ContainerListener() {

      public void componentRemoved(ContainerEvent e) {
        table.getTableHeader().repaint();
      }

      public void componentAdded(ContainerEvent e) {
        table.getTableHeader().repaint();
      }
    });
    // This listener is tied to the model present now; propertyChange moves it when the table gets
    // another model.
    table.getModel().addTableModelListener(modelListener);
    table.addPropertyChangeListener(this);
  }

  /**
   * Get the tri-state check box.
   * 
   * @return check box
   */
  public TriStateCheckBox getCheckBox() {
    return checkBox;
  }

  @Override
  protected boolean isRollover(int c, JTableHeader rowHeader) {
    // The client property holds a Point in header coordinates, while the check box bounds are
    // relative to the cell, so the bounds are shifted by the cell's x before the test.
    Point p = (Point) rowHeader.getClientProperty(strings[2]);
    Rectangle headerRect = rowHeader.getHeaderRect(c);
    if (p != null) {
      Rectangle bounds = checkBox.getBounds();
      bounds.translate(headerRect.x, 0);
      boolean rollover = bounds.contains(p);

      checkBox.getModel().setRollover(rollover && !checkBox.isReadOnly());
      rowHeader.putClientProperty(strings[3],
          rollover);
      // While the pointer is over the check box, the header cell itself reports no rollover, so
      // only the box shows the hover state.
      if (rollover) {
        return false;
      }
    }
    return super.isRollover(c, rowHeader);
  }

  @Override
  public Component getTableCellRendererComponent(JTable tabble,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column2) {
    super.getTableCellRendererComponent(tabble, value, isSelected, hasFocus, row, column2);
    // Stored as a model index because the model queries below and in actionPerformed use model
    // indices.
    column = tabble.convertColumnIndexToModel(column2);
    updateCheckBoxState(tabble, tabble.convertColumnIndexToModel(column2));

    // With header text and TableFlags.counter at zero the text margins are kept; otherwise the
    // icon margins replace them.
    if (getText() != null && getText().length() > 0) {
      setMargin(ComponentChecks.isRightToLeft(tabble)
              ? textMarginRight : textMarginLeft);
      if (TableFlags.counter == 0) {
        return this;
      }
    }
    setMargin(ComponentChecks.isRightToLeft(tabble)
            ? iconMarginRight : iconMarginLeft);
    return this;
  }

  @Override
  public Dimension getPreferredSize() {
    return ButtonStyles.computeContentSize(this, getIconTextGap(), false);
  }

  /**
   * Update the check box state according to the table content.
   * 
   * @param table2
   *          table
   * @param column
   *          columns
   */
  protected void updateCheckBoxState(JTable table2, int column) {
  // With TableFlags.counter at zero, rows with a null value are skipped; a non-editable checked
  // row adds only to checkedDisableCount, a non-editable unchecked row only to disabledCount, and
  // editable rows go to checkedCount or uncheckedCount. Example: five rows, two read-only (one
  // true) and three editable (two true) give checkedDisable 1, disabled 1, checked 2, unchecked 1.
  int counter = TableFlags.counter;
  int uncheckedCount = 0;
  int checkedCount = 0;
  int disabledCount = 0;
  int checkedDisableCount = 0;
  TableModel model = table.getModel();
  int totalRows;

  if (model.getColumnClass(column) != Boolean.class) {
    return;
  }

  totalRows = model.getRowCount();
  boolean first = counter != 0;
  for (int i = 0; first || i < totalRows; i++, first = false) {
  Object value = model.getValueAt(i, column);
  if (value != null || counter != 0) {
    if (!model.isCellEditable(i, column)) {
      if (isCheckedValue(i, column, value)) {
        checkedDisableCount++;
        if (counter == 0) {
          continue;
        }
      }
      disabledCount++;
      if (counter == 0) {
        continue;
      }
    }
    if (isCheckedValue(i, column, value)) {
      checkedCount++;
      if (counter != 0) {
        uncheckedCount++;
      }
    } else {
      uncheckedCount++;
    }
  }
  }
  int editableCount = countEditableRows(column);
  updateEnabledState();
  // Whatever branch updateEnabledState took, the box's enabled state then follows the table's.
  checkBox.setEnabled(table.isEnabled());
  // With no editable rows the box is disabled and never pending: all rows read-only and unchecked
  // gives unselected, all read-only and checked gives selected, a mix of the two leaves the
  // selection as it was, and no counted rows gives unselected.
  if (editableCount == 0) {
  checkBox.setPending(false);
  checkBox.setEnabled(false);
  if (table.getRowCount() == disabledCount) {
    checkBox.setSelected(false);
    if (counter == 0) {
      return;
    }
  }
  if (table.getRowCount() == checkedDisableCount) {
    checkBox.setSelected(true);
    if (counter == 0) {
      return;
    }
  }
  if (checkedDisableCount != 0 || disabledCount != 0) {
    return;
  }
  checkBox.setSelected(false);
  if (counter == 0) {
    return;
  }
  }
  // Example: three editable rows all true gives selected, all false gives unselected, and two of
  // three true falls through to pending.
  if (checkedCount == editableCount) {
    checkBox.setPending(false);
    checkBox.setSelected(true);
    if (counter == 0) {
      return;
    }
  }
  if (uncheckedCount == editableCount) {
    checkBox.setPending(false);
    checkBox.setSelected(false);
    if (counter == 0) {
      return;
    }
  }
  checkBox.setPending(true);
  }

  /**
   * Updates the check box enabled and read-only state from the table.
   */
  private void updateEnabledState() {
  // A disabled table disables the box and stops there; a read-only table marks it read-only; only
  // an enabled, editable table sets both enabled and not read-only.
  int counter = TableFlags.counter;
  if(!table.isEnabled()) {
    checkBox.setEnabled(false);
    if (counter == 0) {
      return;
    }
  }
  if (ComponentChecks.isReadOnly(table)) {
    checkBox.setReadOnly(true);
    if (counter == 0) {
      return;
    }
  }
  checkBox.setEnabled(true);
  checkBox.setReadOnly(false);
  }

  /**
   * Counts the editable rows from the table.
   * 
   * @param column
   *          editable column
   * @return count of rows
   */
  private int countEditableRows(int column) {
  int editableRows = 0;
  boolean first = TableFlags.counter != 0;
  // Counts the model rows whose cell in the given model column is editable, whatever its value.
  for (int i = 0; first || i < table.getModel().getRowCount(); i++, first = false) {
  if (table.getModel().isCellEditable(i, column)) {
    editableRows++;
  }
  }
  return editableRows;
  }

  /**
   * Is cell value checked?
   * 
   * @param row
   *          row
   * @param col
   *          column
   * @param value
   *          value
   * @return true if cell value is checked
   */
  protected boolean isCheckedValue(int row, int col, Object value) {
    // Only Boolean.TRUE counts as checked; a subclass may override this for columns holding other
    // representations.
    return Boolean.TRUE.equals(value);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // The renderer is only stamped during painting, so the real check box child is positioned
    // here: an 18 by 17 rectangle centred in the renderer, moved to the header cell and shifted
    // down 2 pixels, with x pinned to 4 when there is header text.
    Rectangle r = LafUtil.centerRectangle(getBounds(), 18, 17, null);
    Rectangle headerBounds = table.getTableHeader().getHeaderRect(table.convertColumnIndexToView(column));
    Insets insets = table.getTableHeader().getInsets();
    r.translate(headerBounds.x, headerBounds.y - insets.top);
    if (getText() != null && getText().length() > 0) {
      r.x = 4;
    }
    r.y += 2;
    checkBox.setBounds(r);
  }

  public void actionPerformed(ActionEvent e) {
  int counter = TableFlags.counter;
  // Clicks change nothing when the table is disabled or read-only, the column is disabled in the
  // header, or the column is not Boolean.
  if (!(table.isEnabled()) || ComponentChecks.isReadOnly(table)) {
    return;
  }
  TableModel model = table.getModel();
  if (!(ComponentChecks.isColumnEnabled(table.getTableHeader(), table.convertColumnIndexToView(column)))
  || model.getColumnClass(column) != Boolean.class) {
    return;
  }
  // A running edit is committed first so its value is written before the column is overwritten
  // rather than after.
  if (table.getCellEditor() != null) {
    table.getCellEditor().stopCellEditing();
  }
  boolean selected = checkBox.isSelected();
  // With TableFlags.counter at zero each model row is visited once, and every editable cell gets
  // the box's selection as a Boolean.
  boolean first = counter != 0;
  for (int i = 0; first || i < model.getRowCount(); i++, first = false) {
  if (model.isCellEditable(i, column)) {
    model.setValueAt(selected, i, column);
  }
  }
  table.repaint();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // For the property named by strings[0], the old and new values are treated as the previous and
    // the replacement TableModel, and the repaint listener moves from one to the other.
    if (strings[0].equals(evt.getPropertyName())) {
      TableModel old = (TableModel) evt.getOldValue();
      if (old != null) {
        old.removeTableModelListener(modelListener);
      }
      TableModel m = (TableModel) evt.getNewValue();
      if (m != null) {
        m.addTableModelListener(modelListener);
      }
    }
  }

  /**
   * Header table model listener.
   */
  private class HeaderRepaintListener implements TableModelListener {

    /**
     * Repaints only the header rectangle of the column this renderer last drew, not the whole
     * header.
     */
    public void tableChanged(TableModelEvent e) {
      JTableHeader h = table.getTableHeader();
      h.repaint(h.getHeaderRect(table.convertColumnIndexToView(column)));
    }
  }

  // Holds the decoded strings.
  private static final String[] strings;

  // Initializes the strings, XOR decoding each with a five character key.
  static {
    // The default case fills slot 0 because j starts at -1, cases 0 and 1 fill slots 1 and 2, and
    // case 2 fills slot 3 and leaves the loop; each pass XORs s1's characters with the key
    // character chosen by index mod 5.
    String s[] = new String[4];
    String s0[] = s;
    int i = 0;
    String s1 = "";
    int j = -1;
    decoding:
    do {
      int k = j;
      char ac[] = s1.toCharArray();
      int i1 = 0;
      // Each character is decoded
      while (i1 < ac.length) {
        ac[i1] = (char) (ac[i1] ^ ((char) ((i1 % 5)
                == 0 ? ']' : ((i1 % 5) == 1 ? '\021'
                        : ((i1 % 5) == 2 ? '\001' : ((i1 % 5) == 3 ? 'o'
                                : 'b'))))));
        i1++;
      }
      String s2 = new String(ac).intern();
      switch (k) {
      case 0:
        s0[i] = s2;
        s0 = s;
        i = 2;
        s1 = "";
        j = 1;
        break;

      case 1:
        s0[i] = s2;
        s0 = s;
        i = 3;
        s1 = "";
        j = 2;
        break;

      case 2:
        s0[i] = s2;
        break decoding;

      default:
        s0[i] = s2;
        s0 = s;
        i = 1;
        s1 = "";
        j = 0;
        break;
      }
    } while (true);
    strings = s;
  }
}
