/*
 * Supplies the border of a JScrollPane: getBorderInsets sizes the gap around the viewport from the
 * kind of view it holds, and paintBorder draws background strips, a frame and edge details into
 * that gap. Property keys come from a string table filled once in the static initializer, and most
 * methods read the static ScrollArrowLayout.mirrored flag, which turns many early returns off so
 * that later painting steps also run. paintBorder antialiases and translates the Graphics to the
 * border origin, paints the background, then the frame, adding popup and tabbed-pane edges when
 * the scroll pane sits in those containers. A JPanel view with a TitledBorder, or a scroll pane
 * inside a JSplitPane, gets no painting and no top or bottom inset.
 */
package com.nokia.laf.scrollbar;

import com.nokia.laf.LafColors;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 * This class provides the border painted around the contents of a JScrollPane.
 * @see JScrollPane
 */
public class ScrollPaneBorder extends AbstractBorder implements UIResource {
    /**
     * Key table looked up by index throughout the class; filled when the class is initialized,
     * before any method runs.
     */
    private static final String[] keys;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        keys = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            keys[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR masking applied to the string table.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with period five over character positions, so a given position
            // always gets the same mask, and applying decode twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning lets each key share one instance with any other interned string of the same
        // text.
        return new String(chars).intern();
    }

    /**
     * Returns whether the component is visible and its client property is set
     * to true.
     * 
     * @param scrollBar
     *            the component to check
     * @return <code>true</code> if the component is visible and the client
     *         property is set; <code>false</code> otherwise
     */
    private static boolean isClientPropertySet(JComponent scrollBar) {
        return LafUtil.isVisible((Component) scrollBar)
                && Boolean.TRUE.equals(scrollBar
                        .getClientProperty(keys[6]));
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Read once per call; when true, both table and default branches below force top and
        // bottom to 5.
        boolean leftToRight = ScrollArrowLayout.mirrored;
        JScrollPane sp = (JScrollPane) c;
        // A null component returns the passed insets unchanged.
        if (sp == null) {
            return insets;
        }
        Component view = sp.getViewport().getView();

        // titled border inside panel - no top/bottom insets
        if (((view instanceof JPanel) && (((JPanel) view).getBorder() instanceof TitledBorder))
                || (sp.getParent() instanceof JSplitPane)) {
            // Example: a JTable view here gets left = right = 1 and top = bottom = 0; any other
            // view gets all zeros.
            insets.left = (view instanceof JTable) ? 1 : 0;
            insets.right = insets.left;
            insets.top = 0;
            insets.bottom = 0;
            return insets;
        } else if ((view instanceof JTable) && ComponentChecks.isDecorated((JComponent) view)) {
            JTable table = (JTable) view;
            // Top shrinks to 1 when the table header is visible, else 5; the flag below overrides
            // it back to 5.
            insets.top = (LafUtil.isVisible((Component) table.getTableHeader()) ? 1 : 5);
            insets.bottom = 5;

            insets.left = 1;
            insets.right = 1;
            if (leftToRight) {
                insets.top = 5;
                insets.bottom = 5;
            }
        } else {
            // An undecorated table gets zero on every side unless the flag is set, in which case
            // it gets the same 5, 1, 5, 1 as other views.
            insets.top = (view instanceof JTable) ? 0 : 5;
            insets.bottom = (view instanceof JTable) ? 0 : 5;

            insets.left = (view instanceof JTable) ? 0 : 1;
            insets.right = (view instanceof JTable) ? 0 : 1;
            if (leftToRight) {
                insets.top = 5;
                insets.bottom = 5;
                insets.left = 1;
                insets.right = 1;
            }
        }

        // removed border below header
        boolean headerClient = (sp.getColumnHeader() != null && isClientPropertySet((JComponent) sp
                .getColumnHeader().getView()));
        // A column header view carrying the key-6 property drops the top inset to 0 in both
        // non-titled branches, overriding any 5 set above.
        if (headerClient) {
            insets.top = 0;
        }
        return insets;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Fresh insets each call, so callers may change the result freely.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        boolean leftToRight = ScrollArrowLayout.mirrored;
        JScrollPane scroll = (JScrollPane) c;
        Component view = scroll.getViewport().getView();
        if (view == null) {
            return;
        }
        // titled border inside panel - no border painting
        if (((view instanceof JPanel) && (((JPanel) view).getBorder() instanceof TitledBorder))
                || (scroll.getParent() instanceof JSplitPane)) {
            return;
        }

        // xPlus and yPlus start at the border size and grow when a scroll bar carries the key-6
        // property; e.g. width 200 with such a vertical bar and a visible header gives 217, or 227
        // with the flag set.
        int xPlus = width;
        int yPlus = height;
        int arc = LafColors.getArcSize();
        JComponent header = (JComponent) scroll.getClientProperty(keys[9]);

        if (isClientPropertySet(scroll.getVerticalScrollBar())) {
            if (LafUtil.isVisible((Component) header)) {
                xPlus += (10 + 7);
                if (leftToRight) {
                    xPlus += 10;
                }
            } else {
                xPlus += 10;
            }
        }
        if (isClientPropertySet(scroll.getHorizontalScrollBar())) {
            if (LafUtil.isVisible((Component) header)) {
                // With a visible header the growth follows its height: a 24-pixel header adds 20,
                // plus 10 more with the flag.
                yPlus += (header.getHeight() - 4);
                if (leftToRight) {
                    yPlus += 10;
                }
            } else {
                yPlus += 10;
            }
        }

        // Translation is undone before the hints are restored, so the Graphics leaves in the state
        // it arrived in.
        Object hints = LafUtil.enableAntialiasing(g);
        g.translate(x, y);

        paintBackground(g, scroll, view, width, height);
        boolean paintFrame = ClientProperties.getBoolean(scroll, keys[8], true);

        if (paintFrame) {
            paintFrame(g, scroll, view, x, y, width, height, xPlus, yPlus, arc);
        }
        g.translate(-x, -y);
        LafUtil.restoreRenderingHints(g, hints);
    }

    private void paintBackground(Graphics g, JScrollPane scroll, Component view, int width,
            int height) {
        boolean leftToRight = ScrollArrowLayout.mirrored;
        Graphics2D g2 = (Graphics2D) g;
        // Lists, trees and text components fill both tracks with the view background and outline
        // the top track; without the flag the method stops here, with it the generic fill also
        // runs.
        if ((view instanceof JList) || (view instanceof JTree) || (view instanceof JTextComponent)) {
            g2.setColor(view.getBackground());
            g2.fill(createBottomTrack(scroll, width, height));
            Shape shape = createTopTrack(scroll, width);
            g2.fill(shape);
            g2.setColor(UIManager.getColor(keys[5]));
            g2.draw(shape);
            if (!leftToRight) {
                return;
            }
        }

        // The flag again decides whether the generic fill below follows the table painting.
        if (view instanceof JTable) {
            paintTableBackground(g2, scroll, view, width, height);
            if (!leftToRight) {
                return;
            }
        }

        // Each track is filled on its own through fillBackground, top track first.
        fillBackground(g2, scroll, view, createTopTrack(scroll, width));
        fillBackground(g2, scroll, view, createBottomTrack(scroll, width, height));
    }

    private void paintTableBackground(Graphics2D g2, JScrollPane scroll, Component view,
            int width, int height) {
        boolean leftToRight = ScrollArrowLayout.mirrored;
        int hedaderHeight = LafColors.getHeaderHeight(scroll);

        // The key-11 entry must be a Color array of at least two; its second colour draws one line
        // two pixels above the bottom edge.
        Color c = ((Color[]) UIManager.get(keys[11]))[1];
        g2.setColor(c);
        g2.drawLine(2, (height - 2), (width - 2 - 1), (height - 2));

        JTable table = (JTable) view;
        Shape shape = createBottomTrack(scroll, width, height);
        // The header shape spans the top edge at half the header height and is filled only while
        // the table header is hidden.
        Shape headerShape = LafUtil.createCornerShape(scroll, 1, 1, width - 1, hedaderHeight / 2,
                hedaderHeight, 5);

        if (!LafUtil.isVisible((Component) table.getTableHeader())) {
            LafUtil.fillShape(table, g2, headerShape);
        }

        // draw body if color is not set
        if (!(table.getBackground() instanceof UIResource)) {
            // A background set directly on the table, not a UIResource, fills the bottom track,
            // and the header shape when the header is hidden; the previous colour is restored
            // afterwards.
            Color oldColor = g2.getColor();
            g2.setColor(scroll.getViewport().getView().getBackground());
            g2.fill(shape);
            if (!LafUtil.isVisible((Component) table.getTableHeader())) {
                g2.fill(headerShape);
            }
            g2.setColor(oldColor);
            if (!leftToRight) {
                return;
            }
        }
        // draw default editor if exists
        if ((table.getColumnCount() == 1) && (table.getRowCount() > 0)
                && (table.getColumnCount() > 0) && (table.isCellEditable(0, 0))) {
            g2.setColor(table.getBackground());
            g2.fill(shape);
            if (!leftToRight) {
                return;
            }
        }

        // draw panning rectangle if the client component is visible
        boolean headerClient = LafUtil.isVisible((Component) (JComponent) scroll
                .getClientProperty(keys[12]));
        if (headerClient) {
            g2.setColor(((Color[]) UIManager.get(keys[10]))[1]);
            JComponent vs = scroll.getVerticalScrollBar();
            // Example: width 300 with a visible 15-pixel vertical bar gives a 315-wide strip at y
            // = height - 5.
            int scrollWidth = vs != null && vs.isVisible() ? vs.getWidth() : 0;

            g2.fill(LafUtil.createCornerShape(scroll, 1, height - 5, width + scrollWidth, 5,
                    10, 1));
            if (!leftToRight) {
                return;
            }
        }
        // fill body
        PaintUtil.paintContainerShapeAlpha(scroll.getViewport(), g2, shape, 1);
        LafUtil.fillShape(table, g2, shape);
    }

    private void fillBackground(Graphics2D g, JScrollPane scroll, Component view, Shape shape) {
        g.setColor(view.getBackground());
        // The shape is filled with the view background when that colour was set directly or the
        // view's key-7 integer equals OPAQUE_BACKGROUND; otherwise, or also when the flag is set,
        // the scroll pane's container painting covers it.
        boolean fillShape = !(view.getBackground() instanceof UIResource)
                || (ClientProperties.getInteger((JComponent) view,
                        keys[7]) == WidgetKeys.OPAQUE_BACKGROUND.intValue());
        if (fillShape) {
            g.fill(shape);
            if (!ScrollArrowLayout.mirrored) {
                return;
            }
        }
        PaintUtil.paintContainerShape(scroll, g, shape);
    }

    private void paintFrame(Graphics g, JScrollPane c, Component view, int x, int y, int width,
            int height, int xPlus, int yPlus, int arc) {
        boolean leftToRight = ScrollArrowLayout.mirrored;
        boolean plainHeader = hasPlainColumnHeader(c);

        // A column header lacking the key-6 property gives a square frame one pixel inside the
        // extended size; otherwise a rounded frame with the look-and-feel arc.
        Shape shape = plainHeader ? LafUtil.createRectShape((Component) c, 0, 0, xPlus - 1,
                yPlus - 1) : LafUtil.createRoundedShape(c, 0, 0, xPlus, yPlus, arc,
                1, true);
        boolean autoComplete = ClientProperties.isTrue(c, keys[4]);
        if (autoComplete) {
            // draw default popup window border
            shape = LafUtil.createRectShape((Component) c, 0, 0, xPlus - 1, yPlus + 1);
            paintPopupEdge(g, x, y, c, shape);
        }

        // The regular frame is skipped inside an auto-complete popup unless the flag is set.
        if (!autoComplete || leftToRight) {
            if (view instanceof JTable) {
                // Tables use a fixed arc of 10 instead of arc and outline in the border colour;
                // the filled frame from paintClipped follows only with the flag.
                shape = plainHeader ? LafUtil.createRectShape((Component) c, 0, 0, xPlus - 1,
                        yPlus - 1) : LafUtil.createRoundedShape(c, 0, 0, xPlus,
                        yPlus, 10, 1, true);
                g.setColor(LafUtil.getBorderColor(c));
                ((Graphics2D) g).draw(shape);
                if (leftToRight) {
                    paintClipped(g, c, shape, width, height);
                }
            } else {
                paintClipped(g, c, shape, width, height);
            }
        }

        if (c.getParent() instanceof JTabbedPane) {
            paintTabEdge(g, height, c);
        }
    }

    private void paintClipped(Graphics g, JScrollPane scroll, Shape shape, int width, int height) {
        // The clip is narrowed to the border bounds only when both scroll bars are visible,
        // cutting the extended shape there; the old clip is restored after the fill.
        Shape oldClip = g.getClip();
        if (LafUtil.isVisible((Component) scroll.getVerticalScrollBar())
                && LafUtil.isVisible((Component) scroll.getHorizontalScrollBar())) {
            g.clipRect(0, 0, width, height);
        }

        PaintUtil.fillRoundedShapeFromKey(scroll, g, keys[0], shape);
        g.setClip(oldClip);
    }

    private void paintPopupEdge(Graphics g, int x, int y, JScrollPane c, Shape shape) {
        // Needs an ancestor JPopupMenu and a Rectangle under key 3; the rectangle's location is in
        // the invoker's coordinates and is converted to screen.
        JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, c);
        Rectangle acBounds = (Rectangle) c.getClientProperty(keys[3]);
        Component invoker = popup.getInvoker();
        Point pt = acBounds.getLocation();
        SwingUtilities.convertPointToScreen(pt, invoker);

        Point pt2 = popup.getLocationOnScreen();
        // Example: rectangle at screen x 104 and popup at screen x 100 gives diff 0.
        int diff = pt.x - pt2.x - 4;
        // Only when the popup starts exactly at the rectangle's bottom and diff is 0 is a 10 by 10
        // square at the origin merged into the shape.
        if ((pt.y + acBounds.height == pt2.y) && (diff == 0)) {
            Area area = new Area(shape);
            area.add(new Area(new Rectangle(x, y, 10, 10)));
            shape = area;
        }
        PaintUtil.fillRoundedShapeFromKey(c, g, keys[1], shape);
        // Whenever the vertical edges meet, whatever diff is, a key-2 coloured line runs along the
        // top from diff + 1, the rectangle's width minus 3 long.
        if (pt.y + acBounds.height == pt2.y) {
            g.setColor(UIManager.getColor(keys[2]));
            g.drawLine(diff + 1, y, (int) (diff + acBounds.getWidth()) - 2, y);
        }
    }

    private void paintTabEdge(Graphics g, int height, JScrollPane c) {
        boolean leftToRight = ScrollArrowLayout.mirrored;
        JTabbedPane tab = (JTabbedPane) c.getParent();
        // The selected tab's bounds are converted into this scroll pane's coordinates so they can
        // be compared with its edges.
        Rectangle bounds = tab.getUI().getTabBounds(tab, tab.getSelectedIndex());
        bounds = SwingUtilities.convertRectangle(tab, bounds, c);

        g.setColor(tab.getBackground());
        // Without the flag each case returns after its own work; with it TOP continues into BOTTOM
        // and BOTTOM into LEFT, while RIGHT placement draws nothing.
        switch (tab.getTabPlacement()) {
            case JTabbedPane.TOP: {
                if (bounds.y + bounds.height > 0) {
                    g.drawLine(bounds.x + 1, 0, bounds.x + bounds.width - 2, 0);
                }
                g.drawLine(0, height, 0, height);
                if (!leftToRight) {
                    return;
                }
            }
            case JTabbedPane.BOTTOM: {
                // Also ends the method when the tab begins at or below the bottom edge.
                if ((height - bounds.y) <= 0) {
                    return;
                }
                g.drawLine(bounds.x + 1, height - 1, bounds.x + bounds.width - 2, height - 1);
                if (!leftToRight) {
                    return;
                }
            }
            case JTabbedPane.LEFT: {
                if (bounds.x + bounds.width > 0) {
                    g.drawLine(0, bounds.y + 1, 0, bounds.y + bounds.height - 2);
                }
                return;
            }
        }
    }

    /**
     * True when there is no column header or its view does not pass isClientPropertySet.
     */
    private static boolean hasPlainColumnHeader(JScrollPane c) {
        return !((c.getColumnHeader() != null && isClientPropertySet((JComponent) c
                .getColumnHeader().getView())));
    }

    private Shape createBottomTrack(JScrollPane c, int width, int height) {
        Shape shape;
        // With a visible vertical bar the five-pixel strip spans the full width and takes an extra
        // argument 3; otherwise it stops one pixel short.
        if (LafUtil.isVisible((Component) c.getVerticalScrollBar())) {
            shape = LafUtil.createCornerShape(c, 1, height - 5, width, 5, 10, 1, 3);
        } else {
            shape = LafUtil.createCornerShape(c, 1, height - 5, width - 1, 5, 10, 1);
        }
        return shape;
    }

    private Shape createTopTrack(JScrollPane c, int width) {
        Shape shape;
        if (LafUtil.isVisible((Component) c.getVerticalScrollBar())) {
            // Same width rule as createBottomTrack, placed at y = 1 and passing 5 instead of 1 as
            // the sixth argument.
            shape = LafUtil.createCornerShape(c, 1, 1, width, 5, 10, 5, 3);
        } else {
            shape = LafUtil.createCornerShape(c, 1, 1, width - 1, 5, 10, 5);
        }
        return shape;
    }

}
