/*
 * Tests KeyBindingAction, which looks up an action bound on a component and forwards an event to
 * it. The forward helper builds anonymous subclasses whose actionPerformed just calls
 * performAction, using the KeyStroke constructor for key strokes and the Object constructor for
 * anything else, including null. The panel binds F5 in its WHEN_IN_FOCUSED_WINDOW input map to a
 * recording action, and the count of recorded events shows which lookups reached it.
 */
package com.nokia.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class KeyBindingActionTest
{
    private static KeyBindingAction forward(JComponent c, Object binding)
    {
        // The cast selects the KeyStroke overload at compile time; without it a KeyStroke would go
        // to the Object constructor.
        if (binding instanceof KeyStroke)
        {
            return new KeyBindingAction(c, (KeyStroke) binding)
            {
                public void actionPerformed(ActionEvent e)
                {
                    performAction(e);
                }
            };
        }
        return new KeyBindingAction(c, binding)
        {
            public void actionPerformed(ActionEvent e)
            {
                performAction(e);
            }
        };
    }

    @Test
    void runsTheActionBoundToAKeyStroke()
    {
        JPanel panel = new JPanel();
        List<ActionEvent> runs = new ArrayList<>();
        panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "refresh");
        panel.getActionMap().put("refresh", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                runs.add(e);
            }
        });
        ActionEvent event = new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "run");
        forward(panel, KeyStroke.getKeyStroke("F5")).actionPerformed(event);
        assertEquals(List.of(event), runs);

        // A plain action-map key reaches the same action without going through an input map.
        forward(panel, "refresh").actionPerformed(event);
        assertEquals(2, runs.size());

        // an unbound key stroke, a name with no action and no name run nothing
        panel.getInputMap().put(KeyStroke.getKeyStroke("F6"), "missing");
        forward(panel, KeyStroke.getKeyStroke("F7")).actionPerformed(event);
        forward(panel, KeyStroke.getKeyStroke("F6")).actionPerformed(event);
        forward(panel, null).actionPerformed(event);
        assertEquals(2, runs.size());
    }
}
