/*
 * Paints and lays out a Swing scroll bar with a rounded, gradient-filled track and thumb, hooked
 * into BasicScrollBarUI's install, layout and paint steps. installDefaults reads the button size
 * and unit increment from UIManager before the base class builds the arrow buttons.
 * layoutVScrollbar and layoutHScrollbar then place the buttons, track and thumb. update fills the
 * background behind the track and hands off to paint, which draws the track and thumb. The inner
 * ScrollTrackListener keeps thumbHovered, thumbHoverPrev and thumbPressed current from mouse
 * events, and paintThumb chooses its colours from those flags.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.laf.scrollbar.ScrollBarButton;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.util.ClientProperties;

/**
 * Registered as a property listener on its own scroll bar in installDefaults when a themed unit
 * increment is applied, and removed in uninstallDefaults.
 */
public class NokiaScrollBarUI extends BasicScrollBarUI implements PropertyChangeListener
{
    /**
     * Static, so every instance shares one colour; configureScrollBarColors loads it only while it
     * is still null.
     */
    private static Color trackColor;
    /**
     * Thickness of each arrow button. It must be set before the base class calls
     * createDecreaseButton and createIncreaseButton, and update also uses it to size the track
     * gradient.
     */
    private int buttonSize;
    private JButton decreaseBtn;
    private JButton increaseBtn;
    /**
     * thumbHoverPrev holds the hover state last repainted, so the listener repaints only when the
     * hover state actually changes.
     */
    protected boolean thumbHovered;
    protected boolean thumbHoverPrev;
    /**
     * True while a press that began on the thumb is held; in paintThumb it overrides the hover
     * colours.
     */
    protected boolean thumbPressed;
    protected static final int CORNER_RADIUS = 5;
    /**
     * Arc diameter for the rounded track and thumb, taken from LafColors when the class loads.
     */
    protected static final int CORNER_ARC;
    private static final String[] strings;

    public static ComponentUI createUI(final JComponent jComponent) {
        // A new instance per component, because the hover, press and size fields belong to one
        // scroll bar.
        return new NokiaScrollBarUI();
    }

    protected void installDefaults() {
        // BasicScrollBarUI.installUI calls installComponents, which creates the buttons, only
        // after installDefaults, so the buttons get this size. A missing or non-positive value
        // falls back to 17.
        this.buttonSize = UIManager.getInt(NokiaScrollBarUI.strings[12]);
        if (this.buttonSize <= 0) {
            this.buttonSize = 17;
        }
        super.installDefaults();
        // The themed unit increment is skipped when the bar carries TRUE under this key, and also
        // when the theme value is not positive.
        if (!Boolean.TRUE.equals(this.scrollbar.getClientProperty(NokiaScrollBarUI.strings[13]))) {
            final int int1 = UIManager.getInt(NokiaScrollBarUI.strings[14]);
            if (int1 > 0) {
                // The listener is detached around setUnitIncrement, so any property event from
                // this change cannot reach propertyChange.
                this.scrollbar.removePropertyChangeListener(this);
                this.scrollbar.setUnitIncrement(int1);
                this.scrollbar.addPropertyChangeListener(this);
            }
        }
        this.scrollbar.putClientProperty(NokiaScrollBarUI.strings[11], Boolean.TRUE);
        // Non-opaque, so update skips painting the container unless opacity is turned back on
        // later.
        this.scrollbar.setOpaque(false);
    }
    
    protected void uninstallDefaults() {
        super.uninstallDefaults();
        if (this.scrollbar != null) {
            this.scrollbar.removePropertyChangeListener(this);
        }
    }

    /**
     * Draws the track gradient before paint. The fill starts one pixel inside each button, sized
     * from buttonSize rather than from the laid-out buttons. For a vertical bar 200 high with
     * buttonSize 17, the fill starts at y 16 and is 167 tall, so it ends at 183.
     */
    public void update(final Graphics graphics, final JComponent c) {
        if (this.scrollbar.isOpaque() && !ClientProperties.isTrue(c, NokiaScrollBarUI.strings[17])) {
            PaintUtil.paintContainer(c, graphics);
        }
        // The caller's colour is saved and put back before paint, so the background fill does not
        // leak into later drawing.
        final Color color = graphics.getColor();
        graphics.setColor(c.getBackground());
        if (this.isVertical()) {
            PaintUtil.fillGradientFromKey(c, graphics, NokiaScrollBarUI.strings[15], 1, this.buttonSize - 1, c.getWidth() - 1, c.getHeight() - 2 * this.buttonSize + 1);
            // When the shared flags value is zero, a vertical bar returns here; otherwise the
            // horizontal gradient is drawn as well.
            if (NokiaLookAndFeel.flags == 0) {
                graphics.setColor(color);
                this.paint(graphics, c);
                return;
            }
        }
        PaintUtil.fillLinearGradientFromKey(c, graphics, NokiaScrollBarUI.strings[16], this.buttonSize - 1, 1, c.getWidth() - 2 * this.buttonSize + 1, c.getHeight() - 2);
        graphics.setColor(color);
        this.paint(graphics, c);
    }
    
    protected void configureScrollBarColors() {
        super.configureScrollBarColors();
        if (NokiaScrollBarUI.trackColor == null) {
            NokiaScrollBarUI.trackColor = UIManager.getColor(NokiaScrollBarUI.strings[9]);
        }
    }

    protected JButton createDecreaseButton(final int orientation) {
        // The base class stores the returned button in decrButton, which the layout methods read.
        return this.decreaseBtn = new ScrollBarButton(orientation, this.buttonSize);
    }
    
    protected JButton createIncreaseButton(final int orientation) {
        return this.increaseBtn = new ScrollBarButton(orientation, this.buttonSize);
    }
    
    public void paint(final Graphics graphics, final JComponent component) {
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // BasicScrollBarUI.paint calls paintTrack and paintThumb, so both draw with antialiasing
        // on; afterwards the hint is set to off.
        super.paint(graphics, component);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    
    protected void paintTrack(final Graphics graphics, final JComponent component, final Rectangle trackBounds) {
        // Moves to the track's origin so the helpers can draw in track-local coordinates. The last
        // step undoes this, so every path through the method must reach it.
        graphics.translate(trackBounds.x, trackBounds.y);
        final Color trackColor = this.getTrackColor(component);
        // The outer edge line uses the plain track colour and the inner edge line uses the
        // focus-aware colour.
        final Color focusAwareColor = this.getFocusAwareColor(component);
        if (this.isVertical()) {
            this.paintVerticalTrack(graphics, component, trackBounds, trackColor, focusAwareColor);
            if (NokiaLookAndFeel.flags != 0) {
                this.paintHorizontalTrack(graphics, component, trackBounds, trackColor, focusAwareColor);
            }
        }
        else {
            this.paintHorizontalTrack(graphics, component, trackBounds, trackColor, focusAwareColor);
        }
        graphics.translate(-trackBounds.x, -trackBounds.y);
    }
    
    private Color getTrackColor(final JComponent component) {
        return component.isEnabled() ? NokiaScrollBarUI.trackColor : NokiaScrollBarUI.trackColor;
    }
    
    /**
     * Returns the scroll pane's border colour when the pane shows a JTable. Returns the theme
     * focus colour when the bar has this client property, sits two levels under a SearchComboPopup
     * and that popup's combo box has focus. Otherwise it returns the track colour.
     */
    private Color getFocusAwareColor(final JComponent component) {
        if (component.getParent() instanceof JScrollPane) {
            final JScrollPane scrollPane = (JScrollPane)component.getParent();
            if (scrollPane.getViewport().getView() instanceof JTable) {
                return LafUtil.getBorderColor(scrollPane);
            }
        }
        // The null check on the parent runs before the grandparent lookup; short-circuiting keeps
        // that lookup and the cast from running without a parent.
        if (ClientProperties.isTrue(component, NokiaScrollBarUI.strings[10]) && component.getParent() != null && component.getParent().getParent() instanceof SearchComboPopup && LafUtil.isFocused(((SearchComboPopup)component.getParent().getParent()).getComboBox())) {
            return NokiaLookAndFeel.getCurrentTheme().getFocusColor();
        }
        return this.getTrackColor(component);
    }
    
    private void paintHorizontalTrack(final Graphics graphics, final JComponent component, final Rectangle rectangle, final Color color, final Color color2) {
        graphics.setColor(color);
        final int n = this.getInnerTrackLength(rectangle);
        graphics.drawLine(0, 0, rectangle.width, 0);
        graphics.setColor(color2);
        graphics.drawLine(0, rectangle.height - 1, rectangle.width, rectangle.height - 1);
        graphics.setColor(UIManager.getColor(NokiaScrollBarUI.strings[1]));
        // The rounded body starts 5 pixels in and is the bar's thickness minus 10, leaving 5-pixel
        // margins. On a track 17 high it covers y 5 to 12.
        final RoundRectangle2D.Double roundRectangle = new RoundRectangle2D.Double(0.0, 5.0, rectangle.width, n, NokiaScrollBarUI.CORNER_ARC, NokiaScrollBarUI.CORNER_ARC);
        PaintUtil.fillShapeFromKey(component, graphics, NokiaScrollBarUI.strings[0], roundRectangle);
    }
    
    private void paintVerticalTrack(final Graphics graphics, final JComponent component, final Rectangle rectangle, final Color color, final Color color2) {
        graphics.setColor(color);
        final int n = this.getInnerTrackLength(rectangle);
        graphics.drawLine(0, 0, 0, rectangle.height);
        graphics.setColor(color2);
        graphics.drawLine(rectangle.width - 1, 0, rectangle.width - 1, rectangle.height);
        graphics.setColor(UIManager.getColor(NokiaScrollBarUI.strings[3]));
        // Same 5-pixel margins as the horizontal case, applied across the width; on a track 17
        // wide the body covers x 5 to 12.
        final RoundRectangle2D.Double roundRectangle = new RoundRectangle2D.Double(5.0, 0.0, n, rectangle.height, NokiaScrollBarUI.CORNER_ARC, NokiaScrollBarUI.CORNER_ARC);
        PaintUtil.fillShapeVerticalFromKey(component, graphics, NokiaScrollBarUI.strings[2], roundRectangle);
    }
    
    private int getInnerTrackLength(final Rectangle rectangle) {
        // Measures across the bar, not along it: width for a vertical bar, height for a horizontal
        // one, minus 5 per side. A bar 10 pixels thick or less gives zero or a negative length.
        return this.isVertical() ? (rectangle.width - 10) : (rectangle.height - 10);
    }
    
    protected void paintThumb(final Graphics graphics, final JComponent component, final Rectangle rectangle) {
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.translate(rectangle.x, rectangle.y);
        // A pressed thumb takes priority over hover, and hover takes priority over normal; each
        // colour set is a Color array from UIManager.
        Color[] array = this.thumbHovered ? ((Color[])UIManager.get(NokiaScrollBarUI.strings[8])) : ((Color[])UIManager.get(NokiaScrollBarUI.strings[7]));
        if (this.thumbPressed) {
            array = (Color[])UIManager.get(NokiaScrollBarUI.strings[5]);
        }
        // rectangle is the thumb here, but it has the track's thickness, so the margins match the
        // track body.
        final int n = this.getInnerTrackLength(rectangle);
        if (this.isVertical()) {
            PaintUtil.fillShapeVertical(component, graphics, array, new RoundRectangle2D.Double(5.0, 0.0, n, rectangle.height, NokiaScrollBarUI.CORNER_ARC, NokiaScrollBarUI.CORNER_ARC));
            // A hovered thumb gets no highlight line, so it returns right after the fill, undoing
            // the translation first.
            if (this.thumbHovered) {
                graphics.translate(-rectangle.x, -rectangle.y);
                return;
            }
            graphics.setColor(UIManager.getColor(NokiaScrollBarUI.strings[6]));
            // The highlight runs down the thumb's left edge at x 5, inset 3 pixels from the top
            // and 4 from the bottom.
            graphics.drawLine(5, 3, 5, rectangle.height - 4);
            if (NokiaLookAndFeel.flags == 0) {
                graphics.translate(-rectangle.x, -rectangle.y);
                return;
            }
        }
        PaintUtil.fillShape(component, graphics, array, new RoundRectangle2D.Double(0.0, 5.0, rectangle.width, n, NokiaScrollBarUI.CORNER_ARC, NokiaScrollBarUI.CORNER_ARC));
        // The horizontal highlight sits along the top edge at y 5, skipped while the thumb is
        // hovered.
        if (!this.thumbHovered) {
            graphics.setColor(UIManager.getColor(NokiaScrollBarUI.strings[4]));
            graphics.drawLine(3, 5, rectangle.width - 4, 5);
        }
        graphics.translate(-rectangle.x, -rectangle.y);
    }
    
    private boolean isVertical() {
        // 1 is JScrollBar.VERTICAL.
        return this.scrollbar.getOrientation() == 1;
    }

    protected TrackListener createTrackListener() {
        // Replaces the base listener so that mouse movement over the thumb updates the hover and
        // press flags used by paintThumb.
        return new ScrollTrackListener();
    }
    
    public void propertyChange(final PropertyChangeEvent evt) {
        // Marks the bar with TRUE under a second key when the named property changes. The change
        // made inside installDefaults is kept from reaching this method.
        if (NokiaScrollBarUI.strings[18].equals(evt.getPropertyName()) && this.scrollbar != null) {
            this.scrollbar.putClientProperty(NokiaScrollBarUI.strings[19], Boolean.TRUE);
        }
    }

    protected void scrollByUnit(final int direction) {
        super.scrollByUnit(direction);
        // Repaints the whole bar after each unit step, not only the thumb.
        this.scrollbar.repaint();
    }
    
    protected void layoutVScrollbar(final JScrollBar sb) {
        // Same steps as the base vertical layout, plus a one-pixel gap kept between the thumb and
        // each button.
        final Dimension size = sb.getSize();
        final Insets insets = sb.getInsets();
        final int n = size.width - (insets.left + insets.right);
        final int left = insets.left;
        int height = this.decrButton.getPreferredSize().height;
        final int top = insets.top;
        int height2 = this.incrButton.getPreferredSize().height;
        int n2 = size.height - (insets.bottom + height2);
        final int n3 = insets.top + insets.bottom;
        final int n4 = height + height2;
        final float n5 = size.height - (n3 + n4);
        final float minimum = sb.getMinimum();
        final float visibleAmount = sb.getVisibleAmount();
        final float n6 = sb.getMaximum() - minimum;
        final float value = sb.getValue();
        // The thumb length is the visible share of the range times the free track length, clamped
        // to the minimum and maximum thumb sizes. An empty or negative range gives the maximum
        // size. Example: track 166, range 0–100, visible 25 gives 166 × 0.25 = 41.5, truncated to
        // 41.
        final int n7 = Math.min(Math.max((n6 <= 0.0f) ? this.getMaximumThumbSize().height : ((int)(n5 * (visibleAmount / n6))), this.getMinimumThumbSize().height), this.getMaximumThumbSize().height);
        // Default position: the thumb ends flush against the increase button, kept when the value
        // is at or past its last position.
        int n8 = n2 - n7;
        if (sb.getValue() < sb.getMaximum() - sb.getVisibleAmount()) {
            // Example: free length 166 − 41 = 125 at value 50 of 75 scrollable gives 0.5 + 83.3,
            // truncated to 83, plus the 17-pixel top button, which is 100.
            n8 = (int)(0.5f + (n5 - n7) * ((value - minimum) / (n6 - visibleAmount))) + (top + height);
        }
        final int availableHeight = size.height - n3;
        // When the bar is shorter than both buttons, each button gets half the room; an inner
        // height of 20 gives two buttons of 10. The thumb was sized earlier from the full button
        // heights.
        if (availableHeight < n4) {
            height2 = height = availableHeight / 2;
            n2 = size.height - (insets.bottom + height2);
        }
        this.decrButton.setBounds(left, top, n, height);
        this.incrButton.setBounds(left, n2, n, height2);
        final int trackTop = top + height;
        this.trackRect.setBounds(left, trackTop, n, n2 - trackTop);
        // A thumb as long as the track is hidden with empty bounds.
        if (n7 >= (int)n5) {
            this.setThumbBounds(0, 0, 0, 0);
            if (NokiaLookAndFeel.flags == 0) {
                return;
            }
        }
        // The far-end clamp runs first and the near-end clamp second, so when both apply the thumb
        // starts one pixel after the decrease button.
        if (n8 + n7 > n2 - 1) {
            n8 = n2 - 1 - n7;
        }
        if (n8 < top + height + 1) {
            n8 = top + height + 1;
        }
        this.setThumbBounds(left, n8, n, n7);
    }
    
    protected void layoutHScrollbar(final JScrollBar sb) {
        final int flags = NokiaLookAndFeel.flags;
        // super.layoutHScrollbar runs first, and every bound it sets is recomputed and overwritten
        // below.
        super.layoutHScrollbar(sb);
        final Dimension size = sb.getSize();
        final Insets insets = sb.getInsets();
        final int height = size.height - (insets.top + insets.bottom);
        final int top = insets.top;
        final boolean leftToRight = sb.getComponentOrientation().isLeftToRight();
        // In right-to-left orientation the increase button is on the left, so the leading width
        // comes from it.
        int width = (leftToRight ? this.decrButton : this.incrButton).getPreferredSize().width;
        int width2 = (leftToRight ? this.incrButton : this.decrButton).getPreferredSize().width;
        final int left = insets.left;
        int n = size.width - (insets.right + width2);
        final int n2 = insets.left + insets.right;
        final int n3 = width + width2;
        final float n4 = size.width - (n2 + n3);
        final float minimum = sb.getMinimum();
        final float maximum = sb.getMaximum();
        final float visibleAmount = sb.getVisibleAmount();
        final float n5 = maximum - minimum;
        final float value = sb.getValue();
        final int n6 = Math.min(Math.max((n5 <= 0.0f) ? this.getMaximumThumbSize().width : ((int)(n4 * (visibleAmount / n5))), this.getMinimumThumbSize().width), this.getMaximumThumbSize().width);
        int n7 = leftToRight ? (n - n6) : (left + width);
        if (sb.getValue() < maximum - sb.getVisibleAmount()) {
            final float n8 = n4 - n6;
            // Right-to-left mirrors the fraction. With range 0–100, visible 20 and value 0, it
            // gives (80 − 0) / 80 = 1, putting the thumb at the far end of the free track.
            n7 = leftToRight ? ((int)(0.5f + n8 * ((value - minimum) / (n5 - visibleAmount)))) : ((int)(0.5f + n8 * ((maximum - visibleAmount - value) / (n5 - visibleAmount))));
            if (flags != 0) {
                n7 = (int)(0.5f + n8 * ((maximum - visibleAmount - value) / (n5 - visibleAmount)));
            }
            // Offsets past the leading button, whichever button that is.
            n7 += left + width;
        }
        final int availableWidth = size.width - n2;
        if (availableWidth < n3) {
            width2 = width = availableWidth / 2;
            n = size.width - (insets.right + width2);
        }
        (leftToRight ? this.decrButton : this.incrButton).setBounds(left, top, width, height);
        (leftToRight ? this.incrButton : this.decrButton).setBounds(n, top, width2, height);
        final int trackLeft = left + width;
        // The track runs from the end of the leading button to the start of the trailing one.
        this.trackRect.setBounds(trackLeft, top, n - trackLeft, height);
        if (n6 >= (int)n4) {
            this.setThumbBounds(0, 0, 0, 0);
            if (flags == 0) {
                return;
            }
        }
        // Same order of clamps as the vertical layout, with a one-pixel gap before the trailing
        // button.
        if (n7 + n6 > n - 1) {
            n7 = n - 1 - n6;
        }
        if (n7 < left + width + 1) {
            n7 = left + width + 1;
        }
        this.setThumbBounds(n7, top, n6, height);
    }
    
    static {
        // the lookup keys are stored XOR-masked and unmasked once at class load
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        final String[] strings2 = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] charArray = encoded[index].toCharArray();
            // Each character's mask depends only on its position modulo 5. For example, positions
            // 2, 7 and 12 all use 74.
            for (int pos = 0; pos < charArray.length; pos++) {
                final int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                charArray[pos] = (char)(charArray[pos] ^ mask);
            }
            // Interned so every lookup reuses one shared instance of each key.
            strings2[index] = new String(charArray).intern();
        }
        strings = strings2;
        // Set after the key table, still during class initialisation, before any instance exists.
        CORNER_ARC = LafColors.getArcSize();
    }
    
    protected class ScrollTrackListener extends TrackListener
    {
        @Override
        public void mousePressed(final MouseEvent mouseEvent) {
            super.mousePressed(mouseEvent);
            // On a disabled bar the press flag is left untouched.
            if (!NokiaScrollBarUI.this.scrollbar.isEnabled()) {
                return;
            }
            // Uses the press position stored in currentMouseX and currentMouseY, so it must run
            // after the base handler.
            NokiaScrollBarUI.this.thumbPressed = (NokiaScrollBarUI.this.thumbRect.contains(super.currentMouseX, super.currentMouseY) ? (NokiaScrollBarUI.this.thumbPressed = true) : (NokiaScrollBarUI.this.thumbPressed = false));
            NokiaScrollBarUI.this.scrollbar.repaint(NokiaScrollBarUI.this.thumbRect);
        }
        
        @Override
        public void mouseReleased(final MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);
            NokiaScrollBarUI.this.thumbPressed = false;
            NokiaScrollBarUI.this.scrollbar.repaint(NokiaScrollBarUI.this.thumbRect);
        }
        
        @Override
        public void mouseEntered(final MouseEvent event) {
            // Entering resets both flags without repainting; a later move or exit compares against
            // the reset previous state.
            NokiaScrollBarUI.this.thumbHovered = false;
            NokiaScrollBarUI.this.thumbHoverPrev = false;
            if (NokiaScrollBarUI.this.getThumbBounds().contains(event.getX(), event.getY())) {
                NokiaScrollBarUI.this.thumbHovered = true;
            }
        }
        
        @Override
        public void mouseExited(final MouseEvent event) {
            NokiaScrollBarUI.this.thumbHovered = false;
            // Repaints only if the thumb was last drawn as hovered.
            if (NokiaScrollBarUI.this.thumbHovered != NokiaScrollBarUI.this.thumbHoverPrev) {
                NokiaScrollBarUI.this.scrollbar.repaint(NokiaScrollBarUI.this.thumbRect);
                NokiaScrollBarUI.this.thumbHoverPrev = NokiaScrollBarUI.this.thumbHovered;
            }
        }
        
        @Override
        public void mouseDragged(final MouseEvent e) {
            if (NokiaScrollBarUI.this.getThumbBounds().contains(e.getX(), e.getY())) {
                NokiaScrollBarUI.this.thumbHovered = true;
            }
            super.mouseDragged(e);
            // 0 is JScrollBar.HORIZONTAL; after the base drag moves the thumb, horizontal bars are
            // repainted in full.
            if (NokiaScrollBarUI.this.scrollbar.getOrientation() == 0) {
                NokiaScrollBarUI.this.scrollbar.repaint();
            }
        }
        
        @Override
        public void mouseMoved(final MouseEvent mouseEvent) {
            // Moving onto the thumb repaints once, when hover first becomes true. Later moves over
            // it return early because the previous state already matches. Moving off the thumb
            // repaints once when hover turns false.
            if (NokiaScrollBarUI.this.getThumbBounds().contains(mouseEvent.getX(), mouseEvent.getY())) {
                NokiaScrollBarUI.this.thumbHovered = true;
                if (NokiaScrollBarUI.this.thumbHovered == NokiaScrollBarUI.this.thumbHoverPrev) {
                    return;
                }
                NokiaScrollBarUI.this.scrollbar.repaint(NokiaScrollBarUI.this.thumbRect);
                NokiaScrollBarUI.this.thumbHoverPrev = NokiaScrollBarUI.this.thumbHovered;
                if (NokiaLookAndFeel.flags == 0) {
                    return;
                }
            }
            NokiaScrollBarUI.this.thumbHovered = false;
            if (NokiaScrollBarUI.this.thumbHovered != NokiaScrollBarUI.this.thumbHoverPrev) {
                NokiaScrollBarUI.this.scrollbar.repaint(NokiaScrollBarUI.this.thumbRect);
                NokiaScrollBarUI.this.thumbHoverPrev = NokiaScrollBarUI.this.thumbHovered;
            }
        }
    }
}
