package com.nokia.laf.util;

import com.nokia.laf.LafColors;
import com.nokia.widgets.util.Colors;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.net.URL;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Painting, shape and component helpers shared by the look and feel and the widgets.
 */
public class LafUtil {

    private static final String ELLIPSIS = "...";

    // Client property holding a label's text while a marker rewrites it.
    private static final Object PLAIN_TEXT = new Object();

    // ------------------------------------------------------------------------
    // Graphics state
    // ------------------------------------------------------------------------

    /** Turns antialiasing on and answers the previous rendering hints for {@link #restoreRenderingHints}. */
    public static Object enableAntialiasing(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints saved = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return saved;
    }

    public static void restoreRenderingHints(Graphics g, Object saved) {
        ((Graphics2D) g).setRenderingHints((Map<?, ?>) saved);
    }

    public static void disableAntialiasing(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /** Grayscale text antialiasing, which also holds on translucent images. */
    public static void configureTextGraphics(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public static void prepareGraphics(Graphics g, JComponent c) {
        g.setFont(c.getFont());
        g.setColor(c.getForeground());
    }

    // ------------------------------------------------------------------------
    // Colors and icons
    // ------------------------------------------------------------------------

    /** The UI default color of the key as a plain color, so that it is not replaced on a UI update. */
    public static Color getColor(String key) {
        Color color = UIManager.getColor(key);
        return color == null ? null : new Color(color.getRGB(), true);
    }

    public static Color alphaColor(String key, int alpha) {
        return withAlpha(UIManager.getColor(key), alpha);
    }

    public static Color withAlpha(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /** The border color of a component, or of the view of a scroll pane. */
    public static Color getBorderColor(Component c) {
        Component view = c instanceof JScrollPane ? ((JScrollPane) c).getViewport().getView() : c;
        return view == null || view.isEnabled() ? LafColors.getBorderColor() : LafColors.getDisabledBorderColor();
    }

    public static Color getFilterGridColor(JTable table) {
        return table.getGridColor();
    }

    public static Icon getIcon(String key) {
        return UIManager.getIcon(key);
    }

    /** Loads an icon from a class path resource. */
    public static Icon loadIcon(String name) {
        URL url = LafUtil.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }

    public static Insets getInsets(JComponent c) {
        return c.getInsets();
    }

    // ------------------------------------------------------------------------
    // Tests
    // ------------------------------------------------------------------------

    public static boolean isVisible(Component c) {
        return c != null && c.isVisible();
    }

    /** True where a value is unset or comes from the look and feel, so that the look and feel may replace it. */
    public static boolean isUIDefault(Object value) {
        return value == null || value instanceof UIResource;
    }

    /** True where the component's background comes from the look and feel. */
    public static boolean isThemed(JComponent c) {
        return c.getBackground() instanceof UIResource;
    }

    public static boolean isLocked(Component c) {
        return !c.isEnabled() || c instanceof JTextComponent && !((JTextComponent) c).isEditable();
    }

    public static boolean isHighlighted(JTable table) {
        return table.isFocusOwner();
    }

    public static boolean isFocused(JComboBox<?> comboBox) {
        return comboBox.isFocusOwner()
                || comboBox.isEditable() && comboBox.getEditor().getEditorComponent().isFocusOwner();
    }

    /** True where the component has a dark background, so that it needs light text. */
    public static boolean isInverted(JComponent c) {
        Color bg = c.getBackground();
        return bg != null && bg.getRed() * 299 + bg.getGreen() * 587 + bg.getBlue() * 114 < 128000;
    }

    /** True where the button has no border of the look and feel, so that its rounded body fills it. */
    public static boolean isRoundedStyle(JComponent c) {
        return !(c.getBorder() instanceof UIResource);
    }

    /** True where the field keeps the look and feel's border, which the text is aligned to. */
    public static boolean shouldAdjustText(Component c) {
        return c instanceof JComponent && ((JComponent) c).getBorder() instanceof UIResource;
    }

    public static boolean needsShortcutSwap(MouseEvent e) {
        return (e.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
    }

    // ------------------------------------------------------------------------
    // Shapes
    // ------------------------------------------------------------------------

    /**
     * A rounded rectangle whose corners on the given sides (SwingConstants NORTH, EAST, SOUTH, WEST)
     * stay square.
     */
    public static Shape createCornerShape(Component c, int x, int y, int w, int h, int arc, int... squareSides) {
        Area area = new Area(new RoundRectangle2D.Double(x, y, w, h, arc, arc));
        double r = Math.min(arc / 2.0, Math.min(w, h));
        for (int side : squareSides) {
            switch (side) {
                case SwingConstants.NORTH:
                    area.add(new Area(new Rectangle2D.Double(x, y, w, r)));
                    break;
                case SwingConstants.SOUTH:
                    area.add(new Area(new Rectangle2D.Double(x, y + h - r, w, r)));
                    break;
                case SwingConstants.WEST:
                    area.add(new Area(new Rectangle2D.Double(x, y, r, h)));
                    break;
                case SwingConstants.EAST:
                    area.add(new Area(new Rectangle2D.Double(x + w - r, y, r, h)));
                    break;
                default:
            }
        }
        return area;
    }

    /** As {@link #createCornerShape}; an outline shape is one pixel smaller so that its stroke stays inside. */
    public static Shape createRoundedShape(Component c, int x, int y, int w, int h, int arc, int squareSide, boolean outline) {
        return createCornerShape(c, x, y, outline ? w - 1 : w, outline ? h - 1 : h, arc, squareSide);
    }

    public static RoundRectangle2D createRoundRect(Component c, int x, int y, int w, int h, int arc) {
        return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
    }

    /** A rounded rectangle with the corner radius that suits the component's height. */
    public static RoundRectangle2D createRoundShape(Component c, int x, int y, int w, int h) {
        int arc = c.getHeight() > 20 ? LafColors.getLargeCornerRadius() : LafColors.getSmallCornerRadius();
        return createRoundRect(c, x, y, w, h, arc);
    }

    public static Rectangle createRectShape(Component c, int x, int y, int w, int h) {
        return new Rectangle(x, y, w, h);
    }

    /** The rounded area of the component from the given origin, behind its arrow. */
    public static RoundRectangle2D createArrowShape(JComponent c, int x, int y) {
        return createRoundRect(c, x, y, c.getWidth() - x - 1, c.getHeight() - y - 1, LafColors.getArcSize());
    }

    /** The rounded outline of the whole component, for callers to reframe. */
    public static RoundRectangle2D getComponentShape(Component c) {
        return createRoundRect(c, 0, 0, c.getWidth() - 1, c.getHeight() - 1, LafColors.getArcSize());
    }

    /** The band below a header strip: as wide as given, ending in a slanted edge. */
    public static GeneralPath createHeaderPath(Graphics g, JComponent c, int width, int height) {
        int top = c.getHeight() - height;
        GeneralPath path = new GeneralPath();
        path.moveTo(0, top);
        path.lineTo(width + height, top);
        path.lineTo(width, c.getHeight());
        path.lineTo(0, c.getHeight());
        path.closePath();
        return path;
    }

    public static Rectangle centerRectangle(Rectangle bounds, int width, int height, Rectangle result) {
        Rectangle r = result == null ? new Rectangle() : result;
        r.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
        return r;
    }

    // ------------------------------------------------------------------------
    // Painting
    // ------------------------------------------------------------------------

    /** Fills the shape with the component's background. */
    public static void fillShape(JComponent c, Graphics2D g, Shape shape) {
        g.setColor(c.getBackground());
        g.fill(shape);
    }

    /** Fills the rounded edge between the bounds and the area inside the insets with a top-down gradient. */
    public static void fillInsetGradient(Graphics2D g, Color[] colors, Insets insets, int x, int y, int width, int height, int arc) {
        if (colors == null) {
            return;
        }
        Area edge = new Area(createRoundRect(null, x, y, width - 1, height - 1, arc));
        edge.subtract(new Area(createRoundRect(null, x + insets.left, y + insets.top,
                width - insets.left - insets.right - 1, height - insets.top - insets.bottom - 1, arc / 2)));
        Paint paint = g.getPaint();
        g.setPaint(new GradientPaint(0, y, colors[0], 0, y + height, colors[colors.length - 1]));
        g.fill(edge);
        g.setPaint(paint);
    }

    /** {@link #fillInsetGradient} with the colors that the UI defaults hold under the key. */
    public static void paintBorderImage(Graphics2D g, String key, Insets insets, int x, int y, int width, int height, int arc) {
        fillInsetGradient(g, (Color[]) UIManager.get(key), insets, x, y, width, height, arc);
    }

    /** A soft shadow below a border. */
    public static void paintBottomEdge(Graphics2D g, int x, int y, int width) {
        Paint paint = g.getPaint();
        g.setPaint(new GradientPaint(0, y, withAlpha(Color.BLACK, 40), 0, y + 4, withAlpha(Color.BLACK, 0)));
        g.fillRect(x, y, width, 4);
        g.setPaint(paint);
    }

    /** Outlines the area inside the insets. */
    public static void paintRoundedBorder(Component c, Graphics g, int x, int y, int w, int h, Insets insets, int arc) {
        g.setColor(getBorderColor(c));
        ((Graphics2D) g).draw(createRoundRect(c, x + insets.left - 1, y + insets.top - 1,
                w - insets.left - insets.right + 1, h - insets.top - insets.bottom + 1, arc));
    }

    public static void drawBorder(Graphics g, JComponent c, int x, int y, int w, int h) {
        g.setColor(getBorderColor(c));
        ((Graphics2D) g).draw(createRoundShape(c, x, y, w - 1, h - 1));
    }

    public static void drawBorder(Graphics g, Color color, int x, int y, int w, int h, int arc) {
        g.setColor(color);
        ((Graphics2D) g).draw(createRoundRect(null, x, y, w, h, arc));
    }

    /** A rectangle with the first color on its top and left edges and the second on the others. */
    public static void drawOuterBorder(Graphics g, Color topLeft, Color bottomRight, int x, int y, int w, int h) {
        g.setColor(topLeft);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.setColor(bottomRight);
        g.drawLine(x + w, y, x + w, y + h);
        g.drawLine(x, y + h, x + w, y + h);
    }

    public static void drawFocusRect(Graphics g, int x, int y, int w, int h) {
        g.setColor(MetalLookAndFeel.getFocusColor());
        g.drawRect(x, y, w, h);
    }

    public static void paintUnderline(Graphics g, int x, int y, int width, int inset) {
        g.setColor(LafColors.getBorderColor());
        g.drawLine(x + inset, y - 1, x + width - 1 - inset, y - 1);
    }

    public static void paintArmedBorder(Graphics g, JMenuItem item, int x, int y, int w, int h, Rectangle textRect, Color color) {
        Object hints = enableAntialiasing(g);
        drawBorder(g, color, x, y, w, h, LafColors.getArcSize());
        restoreRenderingHints(g, hints);
    }

    /** A small arrow pointing down, at the right end of the component. */
    public static void paintArrow(Graphics2D g, JComponent c, int x, int y) {
        int left = c.getWidth() - 19 + x;
        int top = c.getHeight() / 2 - 2 + y;
        g.setColor(c.getForeground());
        g.fillPolygon(new int[] {left, left + 7, left + 3}, new int[] {top, top, top + 4}, 3);
    }

    /** A small arrow pointing right, ending a pixel left of x - size / 2 and centered on y. */
    public static void paintEditMarker(Graphics g, JComponent c, int x, int y, int size) {
        g.setColor(c.getForeground());
        g.fillPolygon(new int[] {x - size, x - size / 2, x - size}, new int[] {y - size / 2, y, y + size / 2}, 3);
    }

    public static void paintTableBackground(Graphics g, JTable table, Rectangle area) {
        g.setColor(table.getBackground());
        g.fillRect(area.x, area.y, area.width, area.height);
    }

    /** Rings the component in the focus color while it owns the focus. */
    public static void paintOverlay(Graphics g, JComponent c) {
        if (c.isFocusOwner()) {
            Object hints = enableAntialiasing(g);
            g.setColor(MetalLookAndFeel.getFocusColor());
            ((Graphics2D) g).draw(createRoundShape(c, 0, 0, c.getWidth() - 1, c.getHeight() - 1));
            restoreRenderingHints(g, hints);
        }
    }

    /** An editable field shows its own background; any other looks like its container. */
    public static void paintBackgroundLayer(Graphics g, JTextComponent c) {
        boolean own = c.isEnabled() && c.isEditable() || !isUIDefault(c.getBackground()) || c.getParent() == null;
        g.setColor(own ? c.getBackground() : c.getParent().getBackground());
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
    }

    // ------------------------------------------------------------------------
    // Text
    // ------------------------------------------------------------------------

    /** Draws the text in the first color over its shadow in the second, moved down by the offset. */
    public static void drawShadowedString(Graphics g, String text, int mnemonicIndex, int x, int y,
            Color color, Color shadow, int shadowOffset) {
        if (shadow != null) {
            g.setColor(shadow);
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y + shadowOffset);
        }
        g.setColor(color);
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
    }

    /** Draws the text in the component's foreground; answers whether a mnemonic was underlined. */
    public static boolean drawText(JComponent c, Graphics g, String text, int x, int y, int mnemonic, int mnemonicIndex) {
        g.setColor(c.getForeground());
        return drawStringAt(g, text, mnemonic, x, y, mnemonicIndex);
    }

    /**
     * Draws the text, underlining the mnemonic at the index, or where the index is negative at the first
     * occurrence of the mnemonic character; answers whether one was underlined.
     */
    public static boolean drawStringAt(Graphics g, String text, int mnemonic, int x, int y, int mnemonicIndex) {
        int index = mnemonic == 0 ? -1 : mnemonicIndex >= 0 ? mnemonicIndex
                : text.toLowerCase().indexOf(Character.toLowerCase((char) mnemonic));
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, index, x, y);
        return index >= 0 && index < text.length();
    }

    /** Draws the text with the characters from start to end underlined. */
    public static boolean drawClippedText(Graphics g, String text, int x, int y, int mnemonicIndex, int start, int end) {
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
        FontMetrics fm = g.getFontMetrics();
        g.fillRect(x + fm.stringWidth(text.substring(0, start)), y + 1, fm.stringWidth(text.substring(start, end)), 1);
        return mnemonicIndex >= 0 && mnemonicIndex < text.length();
    }

    /** Shortens the text with an ellipsis to the width, at its start where the position is LEADING, else at its end. */
    public static String truncateText(String text, FontMetrics fm, int width, Integer position) {
        boolean leading = position != null && position == SwingConstants.LEADING;
        String kept = text;
        while (!kept.isEmpty() && fm.stringWidth(kept + ELLIPSIS) > width) {
            kept = leading ? kept.substring(1) : kept.substring(0, kept.length() - 1);
        }
        return leading ? ELLIPSIS + kept : kept + ELLIPSIS;
    }

    public static String[] splitLines(String text) {
        return text.split("\r?\n", -1);
    }

    /**
     * Lays the icon and a text block of the given height out as SwingUtilities.layoutCompoundLabel does a
     * single line; answers the clipped text where clip is set, else the text.
     */
    public static String layoutLabelText(JLabel label, FontMetrics fm, String text, Icon icon,
            int verticalAlignment, int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition,
            Rectangle viewR, Rectangle iconR, Rectangle textR, int gap, int textHeight, boolean clip) {
        String clipped = SwingUtilities.layoutCompoundLabel(label, fm, text, icon, verticalAlignment,
                horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewR, iconR, textR, gap);
        int extra = textHeight - textR.height;
        textR.height = textHeight;
        textR.y -= verticalAlignment == SwingConstants.TOP ? 0 : verticalAlignment == SwingConstants.BOTTOM ? extra : extra / 2;
        return clip ? clipped : text;
    }

    /** Lays the label's icon and text out in its area inside the insets. */
    public static void layoutLabel(JLabel label, FontMetrics fm, Rectangle viewR, Rectangle iconR, Rectangle textR, boolean clip) {
        Insets insets = label.getInsets();
        viewR.setBounds(insets.left, insets.top, label.getWidth() - insets.left - insets.right,
                label.getHeight() - insets.top - insets.bottom);
        String text = label.getText();
        int lines = text == null ? 0 : splitLines(text).length;
        layoutLabelText(label, fm, text, label.getIcon(), label.getVerticalAlignment(), label.getHorizontalAlignment(),
                label.getVerticalTextPosition(), label.getHorizontalTextPosition(), viewR, iconR, textR,
                label.getIconTextGap(), lines * fm.getHeight(), clip);
    }

    /** Draws the focus rectangle around the label's text, beside its icon. */
    public static void paintLabel(Graphics g, JComponent c, String text, Icon icon, int textPosition,
            Rectangle viewR, Rectangle iconR, int gap) {
        FontMetrics fm = c.getFontMetrics(c.getFont());
        int width = 0;
        for (String line : splitLines(text == null ? "" : text)) {
            width = Math.max(width, fm.stringWidth(line));
        }
        int x = icon == null ? viewR.x
                : textPosition == SwingConstants.LEFT || textPosition == SwingConstants.LEADING
                        ? iconR.x - gap - width : iconR.x + iconR.width + gap;
        drawFocusRect(g, x - 1, viewR.y, width + 1, viewR.height - 1);
    }

    /** Highlights each occurrence of the marker in the label's text, until {@link #resetMarker}. */
    public static void applyMarker(JLabel label, String marker) {
        String text = label.getText();
        label.putClientProperty(PLAIN_TEXT, text);
        if (text == null || marker.isEmpty()) {
            return;
        }
        String lower = text.toLowerCase();
        StringBuilder html = new StringBuilder("<html>");
        int from = 0;
        for (int at = lower.indexOf(marker.toLowerCase()); at >= 0; at = lower.indexOf(marker.toLowerCase(), from)) {
            html.append(escape(text.substring(from, at))).append(span(Colors.getMatchColor()))
                    .append(escape(text.substring(at, at + marker.length()))).append("</span>");
            from = at + marker.length();
        }
        if (from > 0) {
            label.setText(html.append(escape(text.substring(from))).append("</html>").toString());
        }
    }

    public static void resetMarker(JLabel label) {
        Object text = label.getClientProperty(PLAIN_TEXT);
        label.putClientProperty(PLAIN_TEXT, null);
        label.setText((String) text);
    }

    /** Highlights the characters from start to end of the label's (unmarked) text. */
    public static void highlightText(JLabel label, int start, int end, Color color) {
        Object plain = label.getClientProperty(PLAIN_TEXT);
        String text = plain instanceof String ? (String) plain : label.getText();
        if (text != null && end <= text.length()) {
            label.setText("<html>" + escape(text.substring(0, start)) + span(color)
                    + escape(text.substring(start, end)) + "</span>" + escape(text.substring(end)) + "</html>");
        }
    }

    private static String span(Color color) {
        return String.format("<span style=\"background-color:#%06x\">", color.getRGB() & 0xffffff);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------------
    // Text components
    // ------------------------------------------------------------------------

    /** Gives the component a cut, copy, paste and select-all popup menu where it has none. */
    public static void applyDefaults(final JTextComponent c) {
        if (c.getComponentPopupMenu() != null) {
            return;
        }
        JPopupMenu menu = new TextPopupMenu();
        for (final String name : new String[] {DefaultEditorKit.cutAction, DefaultEditorKit.copyAction,
                DefaultEditorKit.pasteAction, DefaultEditorKit.selectAllAction}) {
            menu.add(Messages.getString(name)).addActionListener(e -> c.getActionMap().get(name)
                    .actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, name)));
        }
        c.setComponentPopupMenu(menu);
    }

    /** Lets shift F10 and the context menu key open the component's popup menu. */
    public static void installKeyboardActions(final JTextComponent c) {
        Action showPopup = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu menu = c.getComponentPopupMenu();
                if (menu != null) {
                    Rectangle visible = c.getVisibleRect();
                    menu.show(c, visible.x, visible.y);
                }
            }
        };
        c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK), showPopup);
        c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), showPopup);
        c.getActionMap().put(showPopup, showPopup);
    }

    private static class TextPopupMenu extends JPopupMenu implements UIResource {
    }
}
