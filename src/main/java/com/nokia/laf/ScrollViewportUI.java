/*
 * A Swing viewport delegate that changes opacity, background painting and the enclosing scroll
 * pane's viewport border according to what kind of view the viewport holds. installUI and
 * componentAdded may replace the scroll pane's viewport border with one from UIManager, keeping
 * the old border in savedViewportBorder, and componentRemoved may put it back. Each viewport gets
 * its own delegate, which is also the viewport's container listener, so later view changes go
 * through componentAdded and componentRemoved. One shared property listener is attached to text
 * component views so that a change to the watched property repaints thin strips at the top and
 * bottom of the scroll pane. UIManager keys come from a string table that a static block fills
 * when the class loads.
 */
package com.nokia.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicViewportUI;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;

public class ScrollViewportUI extends BasicViewportUI implements ContainerListener
{
    /**
     * Swing's factory hook builds a new delegate for each viewport, because the delegate keeps
     * that viewport and its saved border; the cast throws ClassCastException for any component
     * that is not a JViewport.
     */
    public static ComponentUI createUI(JComponent jcomponent)
    {
        return new ScrollViewportUI((JViewport)jcomponent);
    }

    public ScrollViewportUI(JViewport jviewport)
    {
        savedViewportBorder = null;
        // The listener is made once per delegate, so the same instance that was added can later be
        // removed.
        propertyListener = new ViewportPropertyListener();
        viewport = jviewport;
    }

    public void installUI(JComponent jcomponent)
    {
        super.installUI(jcomponent);
        // Only a panel view directly inside a scroll pane qualifies here; labels are handled only
        // when they are added later, through isBorderCandidate.
        if((viewport.getView() instanceof JPanel) && (viewport.getParent() instanceof JScrollPane))
        {
            JScrollPane jscrollpane = (JScrollPane)viewport.getParent();
            // The border is swapped only when a UIManager boolean flag is on and the current
            // viewport border counts as a UI default for LafUtil, so a border the application set
            // itself is left as it is.
            if(UIManager.getBoolean(strings[3]) && LafUtil.isUIDefault(jscrollpane.getViewportBorder()))
            {
                savedViewportBorder = jscrollpane.getViewportBorder();
                jscrollpane.setViewportBorder(UIManager.getBorder(strings[4]));
            }
        }
    }

    protected void installDefaults(JComponent jcomponent)
    {
        super.installDefaults(jcomponent);
        // Mode 0 is JViewport.SIMPLE_SCROLL_MODE, so on scroll the view is repainted in full
        // rather than blitted or buffered.
        viewport.setScrollMode(0);
        jcomponent.addContainerListener(this);
        // A viewport holding a table header is made non-opaque, so the opaque branch of update
        // never fills it; componentAdded repeats this test for views added later.
        jcomponent.setOpaque(!(viewport.getView() instanceof JTableHeader));
        // This covers only the view present at install time; text views added later get the
        // listener in componentAdded.
        if(viewport.getView() instanceof JTextComponent)
            viewport.getView().addPropertyChangeListener(propertyListener);
    }

    protected void uninstallDefaults(JComponent jcomponent)
    {
        super.uninstallDefaults(jcomponent);
        // Removal mirrors installDefaults, so the container listener and the text-view listener
        // are not left on the viewport after the delegate changes.
        jcomponent.removeContainerListener(this);
        if(viewport.getView() instanceof JTextComponent)
            viewport.getView().removePropertyChangeListener(propertyListener);
    }

    public void update(Graphics g, JComponent jcomponent)
    {
        // The custom fill runs only for an opaque viewport whose background is a UIResource; a
        // background colour the application set goes through the basic update instead.
        if(jcomponent.isOpaque() && (jcomponent.getBackground() instanceof UIResource))
        {
            // The last argument is 0 when the view is a panel and 1 for any other view.
            PaintUtil.paintContainerAlpha(jcomponent, g, (viewport.getView() instanceof JPanel) ? 0 : 1);
            if(viewport.getView() instanceof JTable)
            {
                Rectangle rectangle = SwingUtilities.getLocalBounds(viewport);
                // The table background is painted one pixel taller than the viewport, so a
                // viewport 200 pixels high gets a rectangle 201 high.
                rectangle.height++;
                LafUtil.paintTableBackground(g, (JTable)viewport.getView(), rectangle);
            }
            // paint is called directly instead of super.update, because ComponentUI.update would
            // fill the opaque background again over what was just drawn.
            paint(g, jcomponent);
        } else
        {
            super.update(g, jcomponent);
        }
    }

    public void componentAdded(ContainerEvent containerevent)
    {
        // Opacity is set again from each added child, so adding a table header makes the viewport
        // non-opaque and adding anything else makes it opaque.
        viewport.setOpaque(!(containerevent.getChild() instanceof JTableHeader));
        if(isBorderCandidate(containerevent))
        {
            // getComponent is the viewport whose listener fired; isBorderCandidate has already
            // checked that its parent is a scroll pane, so the cast holds.
            JScrollPane jscrollpane = (JScrollPane)containerevent.getComponent().getParent();
            if(LafUtil.isUIDefault(jscrollpane.getViewportBorder()))
            {
                savedViewportBorder = jscrollpane.getViewportBorder();
                // This path uses the border under the key in slot 2, while installUI uses slot 4.
                jscrollpane.setViewportBorder(UIManager.getBorder(strings[2]));
            }
        }
        if(containerevent.getChild() instanceof JTextComponent)
            containerevent.getChild().addPropertyChangeListener(propertyListener);
    }

    public void componentRemoved(ContainerEvent containerevent)
    {
        // The border is put back only when the scroll pane still holds the very Border instance
        // that UIManager returns for the slot 0 key (a reference comparison), so a border replaced
        // in the meantime is kept.
        if(isBorderCandidate(containerevent))
        {
            JScrollPane jscrollpane = (JScrollPane)containerevent.getComponent().getParent();
            if(jscrollpane.getViewportBorder() == UIManager.getBorder(strings[0]))
            {
                jscrollpane.setViewportBorder(savedViewportBorder);
                // Clearing the saved border keeps a later removal from putting back a stale one.
                savedViewportBorder = null;
            }
        }
        if(containerevent.getChild() instanceof JTextComponent)
            containerevent.getChild().removePropertyChangeListener(propertyListener);
    }

    private boolean isBorderCandidate(ContainerEvent containerevent)
    {
        Component component = containerevent.getChild();
        Component component1 = containerevent.getComponent();
        // The child must be a panel or a label, the container must be non-null with a scroll pane
        // as parent, and the UIManager flag under slot 1 must be on; short-circuiting means the
        // flag is read only when the rest hold.
        return ((component instanceof JPanel) || (component instanceof JLabel)) && component1 != null && (component1.getParent() instanceof JScrollPane) && UIManager.getBoolean(strings[1]);
    }

    private JViewport viewport;
    private Border savedViewportBorder;
    private PropertyChangeListener propertyListener;
    /**
     * Five UIManager keys, filled by the static block below and read by index in the methods
     * above.
     */
    private static final String strings[];

    // Decodes the string constants used above.
    static 
    {
        // Each pass of the outer loop XORs every character of one literal with a five-value key
        // cycle chosen by position, interns the result and stores it; step runs default, 0, 1, 2,
        // 3, so indexes 0 to 4 fill in order and case 3 publishes the array.
        String[] values = new String[5];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer:
        while(true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // State 0 decodes characters and state 1 checks whether the buffer is done, so a
            // one-character literal starts by decoding and any other length starts with the check.
            if(length == 1)
                state = 0;
            else
                state = 1;
            while(true)
            {
                if(state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while(true)
                    {
                        char c = work[at];
                        int key;
                        // The key depends on the position modulo 5; for example position 7 gives 7
                        // % 5 = 2 and so key 28.
                        switch(pos % 5)
                        {
                        case 0:
                            key = 67;
                            break;
                        case 1:
                            key = 105;
                            break;
                        case 2:
                            key = 28;
                            break;
                        case 3:
                            key = 60;
                            break;
                        default:
                            key = 14;
                            break;
                        }
                        work[at] = (char)(c ^ key);
                        pos++;
                        // Because limit is nonzero for any non-empty literal, the inner loop
                        // decodes one character per pass and then hands back to the state 1 check.
                        if(limit != 0)
                            break;
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if(limit <= pos)
                {
                    String value = new String(buffer).intern();
                    switch(current)
                    {
                    case 0:
                        target[index] = value;
                        target = values;
                        index = 2;
                        encoded = "";
                        step = 1;
                        continue outer;
                    case 1:
                        target[index] = value;
                        target = values;
                        index = 3;
                        encoded = "";
                        step = 2;
                        continue outer;
                    case 2:
                        target[index] = value;
                        target = values;
                        index = 4;
                        encoded = "";
                        step = 3;
                        continue outer;
                    case 3:
                        target[index] = value;
                        strings = values;
                        break outer;
                    default:
                        target[index] = value;
                        target = values;
                        index = 1;
                        encoded = "";
                        step = 0;
                        continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    private class ViewportPropertyListener
        implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent propertychangeevent)
        {
            // The repaint runs only for the decoded property name and only while the viewport sits
            // inside a scroll pane.
            if(propertyKey.equals(propertychangeevent.getPropertyName()) && viewport != null && (viewport.getParent() instanceof JScrollPane))
            {
                JScrollPane jscrollpane = (JScrollPane)viewport.getParent();
                // Two strips five pixels tall are repainted across the full width; for a scroll
                // pane 100 high they cover rows 0 to 4 and rows 94 to 98.
                jscrollpane.repaint(0, 0, jscrollpane.getWidth(), 5);
                jscrollpane.repaint(0, jscrollpane.getHeight() - 6, jscrollpane.getWidth(), 5);
            }
        }

        private static final String propertyKey;

        // Decodes the watched property name.
        static 
        {
            // The same decoding loop as the outer class, with its own five-value key cycle, yields
            // the single property name that propertyChange compares against.
            char[] chars = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if(length == 1)
                state = 0;
            else
                state = 1;
            while(true)
            {
                if(state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while(true)
                    {
                        char c = work[at];
                        int key;
                        switch(pos % 5)
                        {
                        case 0:
                            key = 120;
                            break;
                        case 1:
                            key = 79;
                            break;
                        case 2:
                            key = 35;
                            break;
                        case 3:
                            key = 103;
                            break;
                        default:
                            key = 91;
                            break;
                        }
                        work[at] = (char)(c ^ key);
                        pos++;
                        if(limit != 0)
                            break;
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if(limit <= pos)
                {
                    propertyKey = new String(buffer).intern();
                    break;
                }
                state = 0;
            }
        }

        /**
         * A private constructor, so only the outer delegate creates the listener.
         */
        private ViewportPropertyListener()
        {
        }

    }

}
