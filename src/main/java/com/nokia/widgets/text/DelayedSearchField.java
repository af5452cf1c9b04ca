package com.nokia.widgets.text;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.search.Searchable;
import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.util.Messages;

/**
 * The DelayedSearchField (SearchField) represents a simple and straight-forward search field
 * component with automatic search triggers right after the user has finished typing.
 * <p/>
 * If no updates occur within a given range (400 milliseconds by default), the search will be started.
 * The search can be disabled and the timer can be adjusted via the setAutoDelay method.
 *
 */
public abstract class DelayedSearchField extends DropdownTextField {
    private Set<Searchable> listeners;
    private SearchEvent searchState;
    private Timer delayTimer;
    protected int maxSearchCount;
    private int searchDelay;

    private static final String[] labels = {decode(""), decode("")};

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DelayedSearchField(Component component) {
        super(10);
        listeners = new HashSet<Searchable>();
        delayTimer = null;
        maxSearchCount = 200;
        searchDelay = 400;
        searchState = new SearchEvent(component);

        setSearchField(true);
        setClearable(true);
        setAutoDelay(400);
        setPrompt(Messages.getString(labels[1]));
        addActionListener(createSearchAction());
        addDocumentListener(new SearchDocumentListener());
        if (WidgetConfig.flag) {
            BaseDocument.counter++;
        }
    }


    /**
     * Adds searchable component as a listener to this search delegate
     *
     * @param s searchable component
     */
    public void addSearchListener(Searchable s) {
        if (s != null) {
            listeners.add(s);
        }
    }

    /**
     * Removes listener from this delegate
     *
     * @param s searchable component
     */
    public void removeSearchListener(Searchable s) {
        listeners.remove(s);
    }


    /**
     * Set to limit number of fetches. Defaults to 200.
     *
     * @return integer max search count for this predicate
     */
    protected int getMaxSearchCount() {
        return maxSearchCount;
    }


    /**
     * Sets the auto-search delay in milliseconds. Negative
     * values disable auto-searching. A 0 value results in immediate searching
     * Default value: 400ms
     *
     * @param ms integer
     */
    public void setAutoDelay(int ms) {
        searchDelay = ms;
        if (ms < 0) {
            if (delayTimer != null) {
                delayTimer.stop();
            }
            delayTimer = null;
        } else if (delayTimer == null) {
            delayTimer = new Timer(ms, createSearchAction());
            delayTimer.setRepeats(false);
        } else {
            delayTimer.setDelay(ms);
            delayTimer.setInitialDelay(ms);
        }
    }


    protected abstract ActionListener createSearchAction();

    protected void fireSearchStarted() {
        for (Searchable s : listeners) {
            s.searchStarted(searchState);
        }
    }

    protected void fireSearchStopped() {
        for (Searchable s : listeners) {
            s.searchStopped(searchState);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (isOverClearButton(event.getPoint())) {
            return Messages.getString(labels[0]);
        }
        return super.getToolTipText(event);
    }


    /**
     * Sets the max search count.
     *
     * @param maxSearchCount int
     */
    public void setMaxSearchCount(int maxSearchCount) {
        this.maxSearchCount = maxSearchCount;
    }


    private final class SearchDocumentListener implements DocumentListener {
        public void removeUpdate(DocumentEvent documentEvent) {
            if (getText() == null || getText().length() == 0 || searchDelay == 0) {
                createSearchAction().actionPerformed(new ActionEvent(this, 1, ""));
            } else if (delayTimer != null) {
                delayTimer.restart();
            }
        }

        public void insertUpdate(DocumentEvent fieldEvent) {
            removeUpdate(fieldEvent);
        }

        public void changedUpdate(DocumentEvent documentEvent) {
            removeUpdate(documentEvent);
        }
    }
}
