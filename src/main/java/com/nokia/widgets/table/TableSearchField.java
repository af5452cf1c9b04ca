package com.nokia.widgets.table;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.nokia.widgets.text.DelayedSearchField;

/**
 * The search field of a table: after each pause in typing it finds every place where its text stands in the
 * table's cells (ignoring case; a cell's text is its value's, or what the string converter makes of it), in view
 * order, up to one more than the maximum search count, and tells its search listeners. Matches keep model rows
 * and columns.
 */
public class TableSearchField extends DelayedSearchField {
    private static final long serialVersionUID = 1L;

    private final JTable table;
    private final List<Match> matches = new ArrayList<Match>();
    private StringConverter stringConverter;

    public TableSearchField(JTable table) {
        super(table);
        this.table = table;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public StringConverter getStringConverter() {
        return stringConverter;
    }

    public void setStringConverter(StringConverter stringConverter) {
        this.stringConverter = stringConverter;
    }

    @Override
    protected ActionListener createSearchAction() {
        return e -> updateMatches(true);
    }

    /** Finds the matches anew; notify tells the search listeners that the search starts and stops. */
    public void updateMatches(boolean notify) {
        if (notify) {
            fireSearchStarted();
        }
        matches.clear();
        String text = getText().toLowerCase(Locale.ROOT);
        TableModel model = table.getModel();
        for (int row = 0; text.length() > 0 && row < table.getRowCount(); row++) {
            int modelRow = model instanceof IndexMappingModel
                ? ((IndexMappingModel) model).convertRowIndexToModel(row) : row;
            for (int column = 0; column < table.getColumnCount(); column++) {
                Object value = table.getValueAt(row, column);
                String cell = stringConverter != null ? stringConverter.convert(value)
                    : value == null ? "" : value.toString();
                cell = cell.toLowerCase(Locale.ROOT);
                for (int start = cell.indexOf(text); start >= 0; start = cell.indexOf(text, start + text.length())) {
                    if (maxSearchCount >= 0 && matches.size() > maxSearchCount) {
                        break;
                    }
                    matches.add(new Match(modelRow, table.convertColumnIndexToModel(column), start, getText()));
                }
            }
        }
        if (notify) {
            fireSearchStopped();
        }
    }
}
