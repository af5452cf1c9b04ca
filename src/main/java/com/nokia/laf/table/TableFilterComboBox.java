/*
 * An editable combo box filters one table column: typed text reaches the column's ColumnFilter
 * only after a 400 ms pause on the delay timer, while a list choice sets the filter at once
 * through the editor's setItem. Opening the popup starts a ValueListLoader that gathers the
 * column's values in the background and puts them into the FilterComboBoxModel, with EMPTY kept
 * first to mean no filter. The loading, settingItem and skipReload flags are shared with the
 * loader. They keep document events from restarting the timer while items are set, and skipReload
 * keeps the loaded list until the text, the table data or the table's model changes. Each filter
 * change resets the IndexMappingModel and repaints the column's header cell.
 */
package com.nokia.laf.table;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.widgets.BuildFlags;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.table.ColumnFilter;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.table.TableComboBoxRenderer;
import com.nokia.widgets.table.TableSelection;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.BackgroundTask;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Combobox for filter tables.
 */
public class TableFilterComboBox extends PComboBox implements DocumentListener, PopupMenuListener, TableModelListener {
    /** Empty value for combobox item. */
    public static final Object EMPTY = new PlaceholderValue();
    /**
     * Table whose model must be an IndexMappingModel, since filtering, refreshing and value
     * loading all cast it; its grid color also draws the combo's bottom line.
     */
    final JTable table;

    /**
     * Filter for this column, created in the constructor; a null filter text clears it.
     */
    ColumnFilter filter = null;
    /**
     * Model column index; it is converted to a view index wherever the JTable view is queried.
     */
    int column = -1;
    /**
     * One-shot timer restarted on each edit, so the filter applies only 400 ms after the last
     * change to the text.
     */
    private Timer delayTimer;
    /**
     * Set by the loader after a successful load so reopening the popup reuses the list; cleared by
     * edits, table model events and model replacement.
     */
    boolean skipReload = false;
    /**
     * True while ValueListLoader.done rebuilds the list; setItem and the document listener do
     * nothing meanwhile.
     */
    boolean loading = false;
    /**
     * True during super.setItem so the document events it fires do not restart the delay timer.
     */
    private boolean settingItem = false;
    /**
     * Latest value loader; it is cancelled on keystrokes other than up or down and when the popup
     * closes or is cancelled.
     */
    private BackgroundTask<List<Object>> listLoader;
    /**
     * Padding around the label shown in the popup while values load.
     */
    private final static Border labelBorder =
            BorderFactory.createEmptyBorder(2, 3, 2, 4);

    /**
     * Shared by all instances; when set, several branches fall through instead of returning, for
     * example setItem still applies the editor text after EMPTY is chosen.
     */
    public static boolean legacyMode = false;

    public static boolean controlFlag;
    /**
     * Ten strings used as property keys, message keys and size variants, filled once by the static
     * block below.
     */
    private static final String[] strings = new String[10];
    // Decodes the string table.
    static {
        // i names the slot the next result fills: -1 stores slot 0, each case stores its slot and
        // moves on, and slot 9 ends the loop.
        int i = -1;
        String data = "";

        loop0: do {
            char[] encoded = data.toCharArray();

            int key, index = 0;

            while (index < encoded.length) {
                // The key cycles through five fixed values by index mod 5.
                key = index % 5;

                if (key != 0) {
                    if (key != 1) {
                        if (key != 2) {
                            if (key != 3) {
                                key = 88;
                            } else {
                                key = 105;
                            }
                        } else {
                            key = 42;
                        }
                    } else {
                        key = 116;
                    }
                } else {
                    key = 30;
                }

                encoded[index] = (char)(encoded[index] ^ key);
                index++;
            }

            data = new String(encoded).intern();

            switch (i) {
            case 0:
                strings[1] = data;
                data = "";
                i = 1;
                continue;
            case 1:
                strings[2] = data;
                data = "";
                i = 2;
                continue;
            case 2:
                strings[3] = data;
                data = "";
                i = 3;
                continue;
            case 3:
                strings[4] = data;
                data = "";
                i = 4;
                continue;
            case 4:
                strings[5] = data;
                data = "";
                i = 5;
                continue;
            case 5:
                strings[6] = data;
                data = "";
                i = 6;
                continue;
            case 6:
                strings[7] = data;
                data = "";
                i = 7;
                continue;
            case 7:
                strings[8] = data;
                data = "";
                i = 8;
                continue;
            case 8:
                strings[9] = data;

                // end decryption
                break loop0;
            case -1:
                strings[0] = data;
                data = "";
                i = 0;
                continue;
            }
        }while(true);
    }

    /**
     * Combo UI that fills its background with a UIManager color, then draws a one-pixel line in
     * the table's grid color along the bottom edge before the normal paint.
     */
    private class TableComboBoxUI extends NokiaComboBoxUI {
        /**
         * Single UIManager color key used by update, built once in the static block.
         */
        private final static String strings;
        static {
            char[] encoded = "".toCharArray();

            int key, index = 0;

            while (index < encoded.length) {
                key = index % 5;

                if (key != 0) {
                    if (key != 1) {
                        if (key != 2) {
                            if (key != 3) {
                                key = 112;
                            } else {
                                key = 87;
                            }
                        } else {
                            key = 86;
                        }
                    } else {
                        key = 71;
                    }
                } else {
                    key = 106;
                }

                encoded[index] = (char)(encoded[index] ^ key);
                index++;
            }

            strings = new String(encoded).intern();
        }

        @Override
        public void update(Graphics g, JComponent c) {
            g.setColor(UIManager.getColor(strings));
            g.fillRect(0, 0, c.getWidth(), c.getHeight());

            g.setColor(table.getGridColor());
            // Drawn at height minus one so the line falls inside the component bounds.
            g.drawLine(
                    0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);

            // paint is called directly rather than super.update, so the fill above is the only
            // background fill.
            paint(g, c);
        }
    }

    /**
     * Simple combo box editor implementation with support for hints.
     */
    public class FilterEditor extends BasicComboBoxEditor
        implements javax.swing.plaf.UIResource {
        /**
         * Pushes a chosen item straight into the filter without the delay timer. Any pending timer
         * is stopped so a stale text filter cannot overwrite the choice, and super.setItem is
         * wrapped in settingItem so its document events are ignored. EMPTY clears the filter;
         * other items filter on the shown text, and an empty text gets its own prompt. The table
         * refresh is posted to the event queue.
         */
        @Override
        public void setItem(final Object anObject) {
            // Ignored while the text field is processing a non-temporary focus event, so a
            // permanent focus change leaves the typed text as it is.
            if (focusInEditor) {
                return;
            }

            PTextField textField =
                    (PTextField)getEditorComponent();

            if (loading) {
                return;
            }

            if (delayTimer != null) {
                delayTimer.stop();
            }

            settingItem = true;
            super.setItem(anObject);
            settingItem = false;

            textField.putClientProperty(strings[1], Boolean.FALSE);

            // The labelled block lets the EMPTY branch skip the text filter unless legacyMode is
            // set.
            updateFilter: {
                if (getSelectedItem() == EMPTY) {
                    filter.setFilter(null);

                    textField.setPrompt(
                            Messages.getString(strings[3]));
                    if (!legacyMode) { break updateFilter; }
                }

                String text = editor.getText();
                filter.setFilter(text);

                // An empty text from the list sets a flag and a prompt that differ from the EMPTY
                // prompt.
                if ("".equals(text)) {
                    textField.putClientProperty(strings[4], Boolean.TRUE);
                    textField.setPrompt(Messages.getString(strings[2]));
                }
            }

            // Deferred to the event queue so refreshTable runs after this call returns.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshTable();
                }
            });
        }

        /**
         * True only while processFocusEvent handles a non-temporary focus event.
         */
        private boolean focusInEditor = false;
        /**
         * Seven keys for this editor, filled once by the static block below in slot order 0 to 6.
         */
        private final static String[] strings = new String[7];
        static {
            int i = -1;
            String data = "";

            loop0: do {
                char[] encoded = data.toCharArray();

                int key, index = 0;

                while (index < encoded.length) {
                    key = index % 5;

                    if (key != 0) {
                        if (key != 1) {
                            if (key != 2) {
                                if (key != 3) {
                                    key = 12;
                                } else {
                                    key = 121;
                                }
                            } else {
                                key = 41;
                            }
                        } else {
                            key = 74;
                        }
                    } else {
                        key = 37;
                    }

                    encoded[index] = (char)(encoded[index] ^ key);
                    index++;
                }

                data = new String(encoded).intern();

                switch (i) {
                case 0:
                    strings[1] = data;
                    data = "";
                    i = 1;
                    continue;
                case 1:
                    strings[2] = data;
                    data = "";
                    i = 2;
                    continue;
                case 2:
                    strings[3] = data;
                    data = "";
                    i = 3;
                    continue;
                case 3:
                    strings[4] = data;
                    data = "";
                    i = 4;
                    continue;
                case 4:
                    strings[5] = data;
                    data = "";
                    i = 5;
                    continue;
                case 5:
                    strings[6] = data;

                    // end decryption
                    break loop0;
                case -1:
                    strings[0] = data;
                    data = "";
                    i = 0;
                    continue;
                }
            } while(true);
        }

        /** Default constructor. */
        public FilterEditor() {
            // Replaces the default editor with a 9-column PTextField whose overrides skip
            // unchanged text and stop a running load when the user types.
            editor = new PTextField("", 9) {
                @Override
                public void setText(String t) {
                    String text = t;
                    // Equal text returns early so no document event fires and the delay timer is
                    // not restarted.
                    if (getText().equals(text)) { return; }
                    if (text != null && text.length() > 0) {
                        text = "" + text + "";
                    }
                    super.setText(text);
                }

                @Override
                protected void processKeyEvent(KeyEvent e) {
                    // Any key except up or down cancels the value loader and later hides the
                    // popup; the arrow keys still move through the list.
                    if (listLoader != null &&
                            e.getKeyCode() != KeyEvent.VK_UP &&
                            e.getKeyCode() != KeyEvent.VK_DOWN) {
                        listLoader.cancel(true);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                NokiaComboBoxUI ui =
                                        (NokiaComboBoxUI)TableFilterComboBox.this.getUI();
                                ui.getComboPopup().hide();
                            }
                        });
                    }

                    super.processKeyEvent(e);
                }

                @Override
                protected void processFocusEvent(FocusEvent e) {
                    // The flag holds only during the super call, so it affects only setItem calls
                    // made while the focus event is handled.
                    focusInEditor = !e.isTemporary();
                    super.processFocusEvent(e);
                    focusInEditor = false;
                }
            };
            editor.setMargin(new Insets(0, 0, 1, 1));
            editor.putClientProperty(strings[6], true);
            editor.setBorder(UIManager.getBorder(strings[5]));
        }

        @Override
        public Component getEditorComponent() {
            // The combo's alignment property is read on every request, so later changes reach the
            // text field; the default alignment leaves the field unchanged.
            Integer alignment = ClientProperties.getInteger(
                    TableFilterComboBox.this, strings[0]);
            if (!WidgetKeys.DEFAULT_ALIGNMENT.equals(alignment)) {
                editor.setHorizontalAlignment(alignment);
            }

            return super.getEditorComponent();
        }
    }

    /**
     * Selection model that swaps a non-string value for the table's own stored object from the
     * matching row, so the shown item matches the column data; EMPTY, null and strings are
     * selected unchanged.
     */
    private class FilterComboBoxModel extends DefaultComboBoxModel {
        @Override
        public void setSelectedItem(Object obj) {
            Object value = obj;

            if(!EMPTY.equals(value)) {
                if(value != null) {
                    if(!(value instanceof String)
                        && !"".equals(value)) {
                        // JTable.getColumnClass takes a view index, so the model column is
                        // converted first.
                        int tableColumn =
                            table.convertColumnIndexToView(column);
                        Class columnClass =
                            table.getColumnClass(tableColumn);

                        if(columnClass != null
                            && !columnClass.isInstance(value)) {
                            // A number in a Double column is widened, e.g. Integer 3 becomes 3.0,
                            // so indexOf can match it; any other type mismatch leaves the
                            // selection unchanged.
                            if(columnClass == Double.class
                                && value instanceof Number) {
                                value = ((Number)value).doubleValue();
                                if(legacyMode) { return; }
                            } else {
                                return;
                            }
                        }

                        IndexMappingModel model =
                            (IndexMappingModel)table.getModel();
                        int index = model.indexOf(value, column);

                        // A negative index means no row holds the value, and the selection becomes
                        // the empty string.
                        if(index < 0) {
                            super.setSelectedItem("");
                            if(!legacyMode) { return; }
                        }

                        // The index from indexOf goes through convertRowIndexToModel before
                        // valueAt reads the stored object.
                        super.setSelectedItem(model.valueAt(
                            model.convertRowIndexToModel(index), column));
                    } else {
                        super.setSelectedItem(value);
                    }
                } else {
                    super.setSelectedItem(value);
                }
            } else {
                super.setSelectedItem(value);
            }
        }
    }

    /** Creates a filter combo box for the given table column. */
    public TableFilterComboBox(JTable table, int column) {
        boolean b = legacyMode;
        this.table = table;
        setSizeVariant(strings[5]);

        setUI(new TableComboBoxUI());

        filter = new ColumnFilter(null, column);
        this.column = column;
        setEditable(true);
        // Fires once, 400 ms after the last restart from the document listener; empty text clears
        // the filter with null, and legacyMode then sets the empty string instead.
        delayTimer = new Timer(400, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String text = ((JTextComponent)getEditorField()).getText();

                if (text != null && "".equals(text)) {
                    filter.setFilter(null);
                    if (legacyMode) {
                        filter.setFilter(text);
                    }
                } else {
                    filter.setFilter(text);
                }

                refreshTable();
            }
        });
        delayTimer.setRepeats(false);

        ToolTipManager.sharedInstance().registerComponent(this);
        putClientProperty(strings[2], Boolean.TRUE);

        // EMPTY is the first and selected item, so a new combo starts with no filter.
        DefaultComboBoxModel model = new FilterComboBoxModel();
        model.addElement(EMPTY);
        setModel(model);
        setSelectedItem(EMPTY);

        setMaximumRowCount(16);
        addPopupMenuListener(this);

        // Model events clear skipReload so the next popup reloads changed data.
        table.getModel().addTableModelListener(this);
        table.addPropertyChangeListener(strings[4], this);

        setPackPopupWidth(true);

        setRenderer(new TableComboBoxRenderer(this, table, this.column));

        // The editor field needs its prompt and this document listener; setEditor repeats this for
        // each new editor.
        configureEditorField();

        setHorizontalAlignment();

        putClientProperty(strings[3], LafColors.getDefault());

        // When BuildFlags.legacyLayout is set, the shared legacyMode ends as the inverse of its
        // value on entry, which affects every instance.
        if (BuildFlags.legacyLayout) {
            legacyMode = !b;
        }
    }

    @Override
    public void updateUI() {
        // Look-and-feel changes reinstall the custom UI instead of the one UIManager would supply.
        setUI(new TableComboBoxUI());
    }

    /** Clears selection of the combo box. */
    public void clearSelection() {
        PTextField textField = (PTextField)getEditorField();

        setSelectedItem(EMPTY);
        textField.setText("");
    }

    /**
     * The editor passed in is ignored and a new FilterEditor is installed; the document listener
     * is first removed from the old field so events are not received twice.
     */
    @Override
    public void setEditor(ComboBoxEditor editor) {
        PTextField textField = (PTextField)getEditorField();
        if (textField != null) { textField.removeDocumentListener(this); }
        super.setEditor(new FilterEditor());

        // configureEditorField runs only for a non-null argument.
        if (editor != null) {
            configureEditorField();
        }
    }

    /**
     * Makes the field clearable, sets its prompt, client property and size variant, and adds this
     * combo as document listener so typing drives the delay timer.
     */
    private void configureEditorField() {
        PTextField editorTextField = (PTextField)getEditorField();
        editorTextField.setClearable(true);
        editorTextField.setPrompt(Messages.getString(strings[9]));

        editorTextField.putClientProperty(strings[8], true);
        editorTextField.addDocumentListener(this);

        editorTextField.setSizeVariant(strings[7]);
    }

    /**
     * Checks if there is an active filter connected to the column.
     *
     * @return <code>true</code> if there is an active filter
     * in the column, otherwise <code>false</code>.
     */
    public boolean isFilterActive() { return filter.isActive(); }

    /**
     * Creates a new filter handler for this combo box.
     *
     * @return a new filter handler for the combo box.
     */
    public TableSelection createFilterHandler() {
        return new FilterHandler(this);
    }

    /**
     * Set combo box value list button visibility.
     *
     * @param visible if <code>true</code>, will be visible,
     * otherwise invisible.
     */
    public void setComboBoxButtonVisible(boolean visible) {
        // Stored inverted: the property holds true when the button is to be hidden.
        this.putClientProperty(strings[1], !visible);
    }

    /** Sets proper alignment in the field. */
    public void setHorizontalAlignment() {
        // Numbers align right and Booleans center, judged by the model's column class; any other
        // class aligns leading, and a null class leaves alignment unchanged. In legacyMode each
        // match falls through, so leading alignment is set last.
        boolean b = legacyMode;
        Class columnClass = table.getModel().getColumnClass(column);
        if (columnClass == null) { return; }

        if (Number.class.isAssignableFrom(columnClass)) {
            setHorizontalAlignment(SwingConstants.RIGHT);
            if (!b) { return; }
        }

        if (Boolean.class.isAssignableFrom(columnClass)) {
            setHorizontalAlignment(SwingConstants.CENTER);
            if (!b) { return; }
        }

        setHorizontalAlignment(SwingConstants.LEADING);
    }

    /**
     * Gets the attached column index in the table model.
     *
     * @return column index in table.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Attribute changes take the same path as insertions and also restart the timer.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Text set while the loader rebuilds the list or during setItem is not typed input and
        // must not restart the timer.
        if (loading) { return; }
        if (!settingItem) {
            // New text changes the filtered rows, so the next popup must reload its values.
            skipReload = false;
            delayTimer.restart();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) { insertUpdate(e); }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        // A cancelled popup stops the loader and resets the mapping model.
        if (listLoader != null) {
            listLoader.cancel(true);
            ((IndexMappingModel)table.getModel()).reset();
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Closing cancels an unfinished load, but not while done is rebuilding the list.
        if (listLoader != null && !loading) {
            listLoader.cancel(true);
        }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The previous list is kept when skipReload is set; otherwise a new loader runs while a
        // label fills the popup until done restores the scroller.
        if (skipReload) { return; }

        listLoader = createListLoader();
        NokiaComboBoxUI ui = (NokiaComboBoxUI)getUI();
        ui.getComboPopup().setComponent(createPopupLabel());
        listLoader.execute();
    }

    private JLabel createPopupLabel() {
        JLabel label = LabelFactory.createLabel(Messages.getString(strings[6]));
        label.setBorder(labelBorder);
        label.setBackground(Color.WHITE);
        label.setOpaque(true);
        return label;
    }

    private BackgroundTask<List<Object>> createListLoader() {
        return new ValueListLoader(this);
    }

    /**
     * Resets the mapping model so rows are filtered again, then repaints only this column's header
     * cell, found by view index.
     */
    private void refreshTable() {
        ((IndexMappingModel)table.getModel()).reset();
        JTableHeader header = table.getTableHeader();
        header.repaint(header.getHeaderRect(table.convertColumnIndexToView(column)));
    }

    @Override
    public void tableChanged(TableModelEvent e) { skipReload = false; }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        // When this named table property changes, the listener moves from the old TableModel value
        // to the new one and the list is marked for reload.
        if (strings[0].equals(e.getPropertyName()) &&
                e.getSource() == table) {
            ((TableModel)e.getOldValue()).removeTableModelListener(this);
            ((TableModel)e.getNewValue()).addTableModelListener(this);
            skipReload = false;
        }
    }

    /**
     * Class of EMPTY; toString returns an empty string, so the EMPTY item shows no text.
     */
    private static class PlaceholderValue {
        @Override
        public String toString() { return ""; }

        public Object resolve(String name) {
            return this;
        }
    }
}
