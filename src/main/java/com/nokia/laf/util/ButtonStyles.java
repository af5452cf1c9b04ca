package com.nokia.laf.util;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * Utility methods for retrieving Button states.
 */
public class ButtonStyles {

    /**
     * Checks if the button component is inactive by calling
     * {@link #isActive(javax.swing.AbstractButton) } 
     * @param d The button to check.
     * @see #isActive(javax.swing.AbstractButton) 
     * @return Returns true if the button component is inactive
     */
    public static boolean isInactive(AbstractButton d) {
        return !isActive(d);
    }

    /**
     * Checks if the button component is active, i.e. enabled and not locked.
     * 
     * @param d The button to check.
     * @return Returns true if the button is enabled and not locked, otherwise false.
     */
    public static boolean isActive(AbstractButton d) {
        return d.isEnabled() && !ComponentChecks.isReadOnly(d);
    }

    /**
     * Checks whether one of the style client properties is set on the button.
     * @param cmp The button to check.
     * @return Returns true if the this button has a style specified.
     */
    public static boolean hasStyleMarker(AbstractButton cmp) {
        if (lookupStrings[2].equals(cmp.getClientProperty(lookupStrings[1])) || lookupStrings[3].equals(cmp.getClientProperty(lookupStrings[0]))) {
            return true;
        }
        return false;
    }

    /**
     * Can be used to determine if a button has been selected, such as some types 
     * of toggle button or check box.
     * 
     * @param d The button to check.
     * @return Returns true if the button is selected.
     */
    public static boolean isChecked(AbstractButton d) {
        return d.isSelected();
    }

    /**
     * Checks if the buttons has the default status.
     * @param cmp The button to check.
     * @return Returns true if the button is related to a default button
     */
    public static boolean isDefault(AbstractButton cmp) {
        if (cmp instanceof JButton) {
            JButton b = (JButton) cmp;
            if (b.isDefaultButton()) {
                return true;
            }
        }
        // Some buttons do not inherit from the JButton class, 
        // they may be marked with a client property instead
        Object p = cmp.getClientProperty(lookupStrings[5]);
        if (p != null) {
            return Boolean.TRUE.equals(p);
        }
        return false;
    }

    /**
     * {@link javax.swing.ButtonModel#isRollover() }
     * @param b The button to check.
     * @return Returns true if the button is in a rollover mode.
     */
    public static boolean isRollover2(AbstractButton b) {
        ButtonModel m = b.getModel();
        return m.isRollover();
    }

    /**
     * Checks if button has a focus ring by checking if the button is
     * focusable, is a focus owner and paints its focus.
     * @param b The button to check.
     * @return Returns true if button has a focus ring, otherwise false.
     */
    public static boolean hasFocusRing(AbstractButton b) {
        if (b.isFocusable() && b.isFocusOwner() && b.isFocusPainted()) {
            return true;
        }
        return false;
    }

    /**
     * Checks if button is in a pressed state.
     * @param b The button to check.
     * @return Returns true if button is in a pressed state, otherwise false
     */
    public static boolean isPressed(AbstractButton b) {
        ButtonModel m = b.getModel();
        if (m.isArmed() && m.isPressed()) {
            return true;
        }
        return false;
    }

    public static void paintShadowBorder(final Graphics g, final Color border_color, final int x, final int y, final int w, final int h) {
        ColorUIResource light_fill_color = LafColors.lightFill;
        ColorUIResource control_dark_shadow_color = NokiaLookAndFeel.getControlDarkShadow();
      
        LafUtil.drawOuterBorder(g, control_dark_shadow_color, border_color, x, y, w - 1, h - 1);
        LafUtil.drawOuterBorder(g, light_fill_color, control_dark_shadow_color, x + 1, y + 1, w - 3, h - 3);
    }

    public static void paintRoundBorder(final Graphics g, final Color border_color, final int x, final int y, final int w, final int h) {
        LafUtil.drawBorder(g, LafColors.getBorderColor(), x , y, w - 1, h - 4 , 12);
    }

    /**
     * Computes the size of the button's content including its insets.
     * @param d The button to compute preferred size for.
     * @param preferredTextIconGap The gap between icon and text.
     * @param checkForChildren Check if the button contains any children.
     * @return The dimension needed for the button, or null if children are
     * checked for and the button has any.
     */
    public static Dimension computeContentSize(AbstractButton d, int preferredTextIconGap,
            boolean checkForChildren) {
        if (checkForChildren) {
            // Buttons with child components are not measured here
            if (d.getComponentCount() > 0) {
                return null;
            }
        }
        Icon icon = d.getIcon();
        String text = d.getText();
        FontMetrics fm = d.getFontMetrics(d.getFont());
        Rectangle vr = new Rectangle();
        Rectangle ir = new Rectangle();
        Rectangle tr = new Rectangle(32767, 32767);
        SwingUtilities.layoutCompoundLabel(d, fm, text, icon,
                d.getVerticalAlignment(), d.getHorizontalAlignment(), d.
                getVerticalTextPosition(), d.getHorizontalTextPosition(),
                tr, ir, vr, (text == null ? 0 : preferredTextIconGap));
        Insets insets = d.getInsets();
        Insets margin = d.getMargin();

        boolean hasLeftRightIconAlignment = d.getVerticalAlignment() == SwingConstants.CENTER && d.
                getHorizontalAlignment() == SwingConstants.CENTER && d.
                getVerticalTextPosition() == SwingConstants.CENTER && d.
                getHorizontalTextPosition() == SwingConstants.TRAILING;
        
        // With small fonts the icon is aligned to the text line
        if (icon != null && fm.getHeight() < 16 && text != null && text.length() > 0
                && hasLeftRightIconAlignment && margin instanceof UIResource && 
                !ClientProperties.isTrue(d, lookupStrings[4])) {

            ir.height = fm.getHeight();
            ir.y = vr.y;
        }
        Rectangle rect = ir.union(vr);
        rect.width += insets.left + insets.right;
        rect.height += insets.top + insets.bottom;
        return rect.getSize();
    }

    /**
     * Calculates a preferred size of the control.
     * @param d The button to compute preferred size for.
     * @param preferredTextIconGap The gap between icon and text.
     * @return The dimension needed for the button.
     */
    public static Dimension computePreferredSize(AbstractButton d, int preferredTextIconGap) {
        Dimension result = computeContentSize(d, preferredTextIconGap, true);
        if (result != null && ComponentChecks.isCircular(d)) {
            int m = Math.max(result.width, result.height);
            result = new Dimension(m, m);
        }
        return result;
    }

    /**
     * 
     * @param c The component to check.
     * @return Returns the shape of the button.
     */
    @Deprecated
    public static Shape getShape(JComponent c) {
        return getShape(c, 0, 0, c.getWidth(), c.getHeight());
    }

    /**
     * 
     * @param c The component to check.
     * @param x The component's x position.
     * @param y The component's y position
     * @param w The component's width.
     * @param h The component's height.
     * @return Returns the shape of the button.
     */
    @Deprecated
    public static Shape getShape(JComponent c, int x, int y, int w, int h) {
        
        if (ClientProperties.isTrue(c, lookupStrings[6])) {
            Shape outer_shape = LafUtil.createCornerShape(c, x, y, w - 1, h - 2, h - 4, 7);
            return outer_shape;
        }
        
        if (ComponentChecks.isCircular(c)) {
            return new Ellipse2D.Double(x, y, w - 1, h - 1);
        }

        if (LafUtil.isRoundedStyle(c)) {  
            int arc = c.getHeight() > 20 ? LafColors.getLargeCornerRadius() : LafColors.getSmallCornerRadius();
            return new RoundRectangle2D.Double(x, y, w - 1, h - 2, arc, arc);
        }  
        
        return LafUtil.createRoundShape(c, x + 2, y + 1, w - 5, h - 5);
    }

    @Deprecated
    public static Shape getOutlineShape(JComponent c) {
        return getOutlineShape(c, 0, 0, c.getWidth(), c.getHeight());
    }

    /** The area inside the component's insets, where its body is painted. */
    public static Rectangle getPaintBounds(JComponent c) {
        return SwingUtilities.calculateInnerArea(c, null);
    }

    private static RectangularShape createRoundRect(Component d, int x, int y, int w, int h) {
        int corner_radius = 12;
        
        if (ComponentChecks.isCompact(d)) {
            corner_radius = d.getHeight() > 25 ? 8
                    : 6;
            return new RoundRectangle2D.Double(x, y, w, h, corner_radius,
                    corner_radius);
        }

        return new RoundRectangle2D.Double(x, y, w, h, corner_radius,
                corner_radius);
    }

    @Deprecated
    public static Shape getOutlineShape(JComponent c, int x, int y, int w, int h) {
        final int min_arc_opt = 2;

        if (ComponentChecks.isCircular(c))
        {
            return new Ellipse2D.Double(x, y, w, h);
        }

        if (LafUtil.isRoundedStyle(c)) {   
            return LafUtil.createRoundShape(c, x, y, w, h - 1);
        }

        if (c.getParent() instanceof JToolBar || ClientProperties.isTrue(c, lookupStrings[15]))
        {
            return LafUtil.createRoundShape(c, x + min_arc_opt, y + 1, w - 4, h - 4);
        }

        if (c.getBorder() instanceof UIResource) {
            return createRoundRect(c, x + min_arc_opt, y + min_arc_opt, w - 4, h - 6);
        }

        return createRoundRect(c, x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Paints background with defined behaviours
     * @param g
     * @param c
     * @param brushes Color array of brushes to apply. If null, the default
     * painting is used; one color draws the outline, two colors paint a gradient.
     */
    @Deprecated
    public static void paintBackground(Graphics g, JComponent c, Color... brushes) {
        paintBackground(g, c, 0, 0, c.getWidth(), c.getHeight(), brushes);
    }

    @Deprecated
    public static void paintBackground(Graphics g, JComponent c, int x, int y, int w, int h, Color... brushes) {
        final int min_arch_opt = 2;
        final int right = - 1;
        final int bottom = - 2;
        final int height_opt = - 4;
        final int w_opt = -3;
        final int h_opt = -4;
        Shape s = null;
       
        if (ClientProperties.isTrue(c, lookupStrings[19])) {
            s = LafUtil.createCornerShape(c, x + min_arch_opt, y + 1, w + w_opt, h + h_opt, 14, 5);
        } else if (ClientProperties.isTrue(c, lookupStrings[17])) {
            s = LafUtil.createCornerShape(c, x + min_arch_opt, y + 1, w + w_opt, h + h_opt, 14, 1);     
        } else if (ClientProperties.isTrue(c, lookupStrings[18])) {
            s = LafUtil.createCornerShape(c, x, y, w + right, h + bottom, h + height_opt, 7);     
        } else {
            s = getShape(c, x, y, w, h);
        }
   
        paintShape(g, c, s, x, y, w, h, brushes);
    }
    
    
    /**
     * Paints the shape with specified brush colors. 
     * 
     * @param g Graphics object.
     * @param c Component.
     * @param s A shape to be painted.
     * @param x x offset of the shape.
     * @param y y offset of the shape.
     * @param w Width of the shape.
     * @param h Hight of the shape.
     * @param brushes Array of brush colors to paint the shape with.
     */
    public static void paintShape(Graphics g, JComponent c, Shape s, int x, int y, int w, int h, Color... brushes) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);     
            
            if (brushes == null) {
                PaintUtil.fillShapeVerticalFromKey(c,g, lookupStrings[16], s);
            } else {
              if (brushes.length == 1) {
                
                Color tmp = g.getColor();
                g.setColor(brushes[0]);
                g2d.draw(s);
                g.setColor(tmp);
             } else if (brushes.length == 2) {
                PaintUtil.fillShapeVertical(c, g, brushes, s);
             }
            }
             g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public static void applyStyle(AbstractButton b, String prefix) {

        Object style = b.getClientProperty(lookupStrings[7]);
        String suffix = style != null ? style.toString() : lookupStrings[8];

        // Special margins      
        if (LafUtil.isUIDefault(b.getMargin())) {
            if (b.getIcon() != null && (b.getText() == null || "".equals(b.getText()))) {

                b.setMargin(ComponentChecks.isCompact(b) && !ComponentChecks.isCircular(b) 
                        ? UIManager.getInsets(prefix + lookupStrings[10]) 
                        : UIManager.getInsets(prefix + lookupStrings[11]));
            } else {
                // Text buttons
                if (lookupStrings[14].equals(suffix) || suffix == null) {
                    suffix = "";
                }

                String icon = "";
                if (b.getIcon() != null) {
                    icon = lookupStrings[13];
                }

              
                Insets m = UIManager.getInsets(prefix + icon + suffix + lookupStrings[12]);

                if (m != null) {
                    if (isTextReversed(b)) {
                        int left = m.left;
                        m.left = m.right;
                        m.right = left;
                    }
                   b.setMargin(m);
                }
            }
        }

        if (ComponentChecks.isCircular(b)) {
             if (LafUtil.isUIDefault(b.getMargin())) {
                b.setMargin(new InsetsUIResource(3, 3, 3, 3));
             }
        }

        if (LafUtil.isUIDefault(b.getFont())) {
            Font f = UIManager.getFont(prefix + suffix + lookupStrings[9]);
            if (f != null) {
                b.setFont(f);
            }
        }
    }

    /**
     * Checks whether the left and right margins of the button are to be swapped.
     *
     * @param b The button to check.
     */
    static boolean isTextReversed(AbstractButton b) {
        return b.getIcon() != null
                && b.getHorizontalTextPosition() == SwingConstants.LEADING
                && !ComponentChecks.isLeftToRight(b) && b.getHorizontalTextPosition() == SwingConstants.LEFT;
    }

    private static final String[] lookupStrings = decodeStrings(
            new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
            });

    // The lookup strings are stored XOR-encoded with a five-value repeating key
    private static String[] decodeStrings(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
}
