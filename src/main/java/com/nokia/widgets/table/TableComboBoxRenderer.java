/*
 * Renders each entry of a combo box list used for a table column, turning the value into the text
 * the table shows for it. Index 0 or below gets a fixed message text and, when not selected, a
 * separator line that paintComponent draws along its bottom edge. Blank text gets a second
 * message, Boolean columns reuse the table's own cell renderer, and other values are looked up in
 * the IndexMappingModel for their display text. The drawSeparator flag links the two methods: each
 * render call sets it and the next paint reads it.
 */
package com.nokia.widgets.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;

import com.nokia.laf.combobox.ComboBoxListRenderer;
import com.nokia.widgets.util.Messages;

/**
 * Renderer for table combobox.
 */
public class TableComboBoxRenderer extends ComboBoxListRenderer {

  private JTable table;
  private int column;
  /**
   * One renderer instance paints every list cell, so this flag only describes the cell most
   * recently prepared by getListCellRendererComponent.
   */
  private boolean drawSeparator = false;

  /**
   * Constructor.
   * 
   * @param comboBox
   *          combo box
   * @param table2
   *          table
   * @param column2
   *          column
   */
  public TableComboBoxRenderer(JComboBox comboBox, JTable table2, int column2) {
    super(comboBox);
    table = table2;
    column = column2;
  }

  @Override
  public Component getListCellRendererComponent(JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    // Reset before anything else so a separator chosen for the first entry does not carry over to
    // the next cell this shared instance renders.
    drawSeparator = false;
    super.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
    // JList passes -1 when rendering the closed combo box's own display, so that case and entry 0
    // both get the message text.
    if (index <= 0) {
      setText(Messages.getString(strings[1]));
      drawSeparator = !isSelected;
      return this;
    }

    if ("".equals(getText())) {
      setText(Messages.getString(strings[2]));
      return this;
    }
    // column is kept as a model index; getColumnClass and getCellRenderer take view indices, so it
    // is converted first.
    int viewColumn = table.convertColumnIndexToView(column);
    Class clazz = table.getColumnClass(viewColumn);
    IndexMappingModel model = (IndexMappingModel) table.getModel();
    int row = model.indexOf(value, column);
    if (clazz == Boolean.class) {
      // The table's renderer for this column draws the Boolean, and its background is then set to
      // this cell's background so the list's selection colour still shows.
      Component c = table.getCellRenderer(index, viewColumn)
          .getTableCellRendererComponent(table,
              value, isSelected, cellHasFocus, row, viewColumn);
      c.setBackground(getBackground());
      return c;
    }

    if (row >= 0) {
      // The row found by indexOf is converted to a model row before the display text is read; if
      // either step gives a negative row, the text set by the superclass stays.
      row = model.convertRowIndexToModel(row);
      if (row >= 0) {
        setText(model.getDisplayText(row, column));
      }
    }
    return this;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (drawSeparator) {
    g.setColor(UIManager.getColor(strings[0]));
    // The line is inset 3 pixels on the left and 4 on the right and lies on the cell's last pixel
    // row.
    g.drawLine(3, getHeight() - 1, getWidth() - 4, getHeight() - 1);
    }
  }

  // Holds the decoded strings.
  private static final String[] strings;

  // Initializes the strings, XOR decoding each with a five character key.
  static {
    // The default case fills slot 0 because j starts at -1, case 0 fills slot 1 and case 1 fills
    // slot 2 and leaves the loop; each pass XORs the characters of s1 with the key character
    // chosen by index mod 5.
    String s[] = new String[3];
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
                == 0 ? '@' : ((i1 % 5) == 1 ? '1'
                        : ((i1 % 5) == 2 ? 'U' : ((i1 % 5) == 3 ? '\031'
                                : 'a'))))));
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
