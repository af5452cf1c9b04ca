/*
 * Removes tabs from a JTabbedPane only if every registered TabListener agrees, then tells each
 * listener of the removal. The listeners live as a Set in a client property of the tabbed pane
 * under the key in strings, so any code holding that pane can register them. One TabEvent built
 * from the pane and the index is shared by all listeners in a pass.
 */
package com.nokia.laf.tabbedpane;

import com.nokia.widgets.TabEvent;
import com.nokia.widgets.TabListener;

import java.util.Iterator;
import java.util.Set;

import javax.swing.JTabbedPane;

public class TabRemover {
    private JTabbedPane tabbedPane;
	/**
	 * Client property key under which the tabbed pane stores its Set of TabListener.
	 */
	private static final String strings;
	static {
		String key = "";
		char[] stringArr = key.toCharArray();
		int l = stringArr.length;
		int i = 0;
		for (; i < l; ++i) {
			stringArr[i] ^= i % 5 == 0 ? '?'
						: i % 5 == 1 ? '1'
						: i % 5 == 2 ? 'H'
						: i % 5 == 3 ? '\035' : 'S';
		}
		key = new String(stringArr).intern();
		strings = key;
	}

    public TabRemover(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    /**
     * Removes the tab if all listeners allow it.
     */
    public void removeTab(int idx) {
        // Listeners are notified after the tab is gone, so the index in the event no longer refers
        // to it.
        if(!canRemoveTab(idx)) return;
        tabbedPane.remove(idx);
        fireTabRemoved(idx);
    }

    private boolean canRemoveTab(int idx) {
    	int mode = OverflowPopupMenu.alternateMode;
        Set<TabListener> listeners = getListeners();
        // With no listener set stored, removal is always allowed.
        if(listeners==null) return true;
        TabEvent event = new TabEvent(tabbedPane, idx);
        for(Iterator<TabListener> i=listeners.iterator();mode != 0 || i.hasNext();mode = 0)
            if(!i.next().canRemove(event))
                return false;
        return true;
    }

    private void fireTabRemoved(int idx) {
    	int mode = OverflowPopupMenu.alternateMode;
        Set<TabListener> listeners = getListeners();
        // With no listener set there is nothing to notify.
        if(listeners==null) return;
        TabEvent event = new TabEvent(tabbedPane, idx);
        for(Iterator<TabListener> i=listeners.iterator();mode != 0 || i.hasNext();mode = 0)
            i.next().onRemoved(event);
    }

    @SuppressWarnings("unchecked")
	private Set<TabListener> getListeners() {
        // A property value that is not a Set fails here with ClassCastException; wrong element
        // types fail only when a listener is called.
        return (Set<TabListener>)tabbedPane.getClientProperty(strings);
    }
}
