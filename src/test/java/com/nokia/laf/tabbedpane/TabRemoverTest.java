package com.nokia.laf.tabbedpane;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import org.junit.jupiter.api.Test;

class TabRemoverTest
{
    @Test
    void removesTheTabWhereNoListenerIsRegistered()
    {
        // the listeners are read under a hidden client property key, so none can be registered
        JTabbedPane tabs = new JTabbedPane();
        for (String title : new String[] {"A", "B", "C"}) {
            tabs.addTab(title, new JPanel());
        }
        new TabRemover(tabs).removeTab(1);
        assertEquals(2, tabs.getTabCount());
        assertEquals("C", tabs.getTitleAt(1));
    }
}
