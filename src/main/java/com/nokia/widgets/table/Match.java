package com.nokia.widgets.table;

/**
 * A place where a search found its text: the cell (model row and column) and where the text starts in it.
 */
public class Match {

    private final int row;
    private final int column;
    private final int start;
    private final String text;

    public Match(int row, int column, int start, String text) {
        this.row = row;
        this.column = column;
        this.start = start;
        this.text = text;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Match)) {
            return false;
        }
        Match m = (Match) o;
        return row == m.row && column == m.column && start == m.start && text.equals(m.text);
    }

    @Override
    public int hashCode() {
        return ((row * 31 + column) * 31 + start) * 31 + text.hashCode();
    }
}
