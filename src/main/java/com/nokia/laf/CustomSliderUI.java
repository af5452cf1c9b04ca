/*
 * Swing slider look built on the Metal slider that paints the track, fill, ticks and thumb from
 * icons and colors looked up in UIManager under key strings decoded when the class loads.
 * installUI reads a set of shared static colors the first time any slider is installed.
 * installListeners and uninstallListeners add and remove a mouse handler, an InputHandler and the
 * UiRefreshListener. For read-only sliders they also drop Metal's track listener, and
 * installKeyboardActions skips keyboard actions. paintTrack works in track-relative coordinates:
 * it computes the track edges, draws a stretched body image with start and end caps, then fills
 * from the track edge to the thumb centre. Many branches depend on NokiaLookAndFeel.flags: when it
 * is zero a horizontal slider takes only the horizontal path, and when it is nonzero the vertical
 * drawing also runs after the horizontal one.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalSliderUI;

import com.nokia.laf.painters.GradientBackground;
import com.nokia.laf.util.PaintUtil;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.widgets.util.ComponentChecks;

/**
 * Instances are created only through createUI, which returns a new UI per slider, while the colors
 * below are static and shared by every slider.
 */
public class CustomSliderUI extends MetalSliderUI {

    /**
     * Added in installListeners unless the slider is read-only with flags zero, and removed
     * unconditionally in uninstallListeners.
     */
    protected MouseInputListener mouseHandler = new SliderMouseHandler();
    /**
     * These color fields and tickOffset are static, so the first installUI fills them for all
     * later sliders; they are not reread on later installs.
     */
    protected static Color filledTrackColor;
    protected static Color disabledTickColor;
    protected static Color tickColor;
    public static Color focusColor;
    public static Color borderColor;
    public static Color highlightColor;
    /**
     * Starting coordinate of every tick line, measured from the tick area's origin; installUI sets
     * it to 2.
     */
    public static int tickOffset;
    /**
     * Installed in the same places as mouseHandler and uninstalled together with it.
     */
    InputHandler sliderHelper = new InputHandler();
    /**
     * UIManager lookup keys, read by index in installUI (colors), paintTrack (track images and
     * colors) and paintThumb (thumb icons).
     */
    private static final String[] keys;

    // Keys are stored encoded and decoded once when the class loads.
    static {
        // Each character is XORed with a mask picked by its position modulo 5, so the five masks
        // repeat every five characters; the decoded text is interned.
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        keys = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // For example position 7 gives 7 % 5 = 2 and uses mask 63, and position 10 wraps
                // back to case 0 with mask 3.
                switch (pos % 5) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            keys[index] = new String(chars).intern();
        }
    }

    protected CustomSliderUI() {
    }

    @Override
    protected void installKeyboardActions(JSlider slider) {
        // Read-only sliders get no keyboard bindings, so arrow and page keys cannot change their
        // value.
        if (ComponentChecks.isReadOnly(slider)) {
            return;
        } else {
            super.installKeyboardActions(slider);
            return;
        }
    }

    @Override
    public void installUI(JComponent component) {
        // All six colors are assigned together, so testing one covers them all; UIManager.getColor
        // returns null for a missing or non-Color entry, in which case the lookup repeats on the
        // next install.
        if (filledTrackColor == null) {
            filledTrackColor = UIManager.getColor(keys[19]);
            disabledTickColor = UIManager.getColor(keys[17]);
            tickColor = UIManager.getColor(keys[21]);
            focusColor = UIManager.getColor(keys[16]);
            borderColor = UIManager.getColor(keys[18]);
            highlightColor = UIManager.getColor(keys[20]);
            tickOffset = 2;
        }
        super.installUI(component);
    }

    /**
     * Registers listeners
     *
     * @param sl
     *      the slider component
     */
    @Override
    protected void installListeners(JSlider sl) {
        // The superclass registers trackListener here, which is why the read-only branch can
        // remove it right afterwards.
        super.installListeners(sl);
        boolean inrd = ComponentChecks.isReadOnly(sl);
        // A read-only slider loses click and drag handling on the track; the helper and
        // mouseHandler are added for it only when flags is nonzero.
        if (inrd) {
            sl.removeMouseListener(trackListener);
            sl.removeMouseMotionListener(trackListener);
            if (NokiaLookAndFeel.flags != 0) {
                sliderHelper.install(sl);
                sl.addMouseListener(mouseHandler);
            }
        } else {
            sliderHelper.install(sl);
            sl.addMouseListener(mouseHandler);
        }
        UiRefreshListener.getInstance().install(sl);
        // Read-only sliders have focus traversal keys turned off, so Tab and Shift-Tab key events
        // reach the slider instead of moving focus.
        sl.setFocusTraversalKeysEnabled(!inrd);
    }

    @Override
    public int getTickLength() {
        // Horizontal sliders use tickLength + 2 and vertical ones tickLength + 7; with tickLength
        // 6 that is 8 or 13 pixels.
        return slider.getOrientation() == JSlider.HORIZONTAL ? tickLength + 4 - 2 : tickLength + 4 + 3;
    }

    /** Unregisters listeners from slider.
     * @param s slider**/
    @Override
    protected void uninstallListeners(JSlider s) {
        super.uninstallListeners(s);
        // The helper and mouseHandler are removed even when installListeners never added them, as
        // for a read-only slider with flags zero; AWT ignores removal of an unregistered listener.
        sliderHelper.uninstall(s);
        s.removeMouseListener(mouseHandler);
        UiRefreshListener.getInstance().uninstall(s);
    }

    @Override
    protected int getTrackWidth() {
        // The track is one pixel thinner than Metal's; this width feeds getThumbOverhang and every
        // track edge in paintTrack.
        return super.getTrackWidth() - 1;
    }

    public static ComponentUI createUI(JComponent j) {
        return new CustomSliderUI();
    }

    @Override
    protected Dimension getThumbSize() {
        Dimension size = new Dimension();
        size.width = 16;
        size.height = 16;
        return size;
    }

    @Override
    protected int getThumbOverhang() {
        // Overhang is half of how far the thumb extends past the track across it. With track width
        // 7 the cast gives 16 - 7 = 9 and 9 / 2 = 4 after integer division.
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            return (int) (getThumbSize().getHeight() - getTrackWidth()) / 2;
        } else {
            return (int) (getThumbSize().getWidth() - getTrackWidth()) / 2;
        }
    }

    /**
     * Paints the background, using the gradient painter when the background is one.
     */
    @Override
    public void update(Graphics g, JComponent c) {
        // Only opaque sliders paint a background: a GradientBackground paints itself through both
        // of its paint overloads, any other background goes through PaintUtil. paint(g, c) runs in
        // every case.
        if (c.isOpaque()) {
            if (c.getBackground() instanceof GradientBackground) {
                GradientBackground rb = (GradientBackground) c.getBackground();
                rb.paint(g, c);
                rb.paint(g, c, c.getWidth(), c.getHeight());
                if (NokiaLookAndFeel.flags != 0) {
                    PaintUtil.paintContainer(c, g);
                }
            } else {
                PaintUtil.paintContainer(c, g);
            }
        }
        paint(g, c);
    }

    @Override
    protected void paintHorizontalLabel(Graphics g, int y, Component label) {
        // A null label is skipped. A foreground still marked UIResource was not set by the
        // application, so it is replaced with the theme's control-info color, while colors the
        // application set explicitly are kept.
        if (label != null) {
            if (label.getForeground() instanceof UIResource) {
                label.setForeground(NokiaLookAndFeel.getCurrentTheme().getControlInfo());
            }
            super.paintHorizontalLabel(g, y, label);
        }
    }

    @Override
    protected void paintVerticalLabel(Graphics g, int x, Component label) {
        // Same label color rule as the horizontal case.
        if (label != null) {
            if (label.getForeground() instanceof UIResource) {
                label.setForeground(NokiaLookAndFeel.getCurrentTheme().getControlInfo());
            }
            super.paintVerticalLabel(g, x, label);
        }
    }

    @Override
    public void paintTrack(Graphics g) {
        int flags = NokiaLookAndFeel.flags;
        boolean isRTL = ComponentChecks.isRightToLeft((Component) slider);
        // trackBounds refers to trackRect itself; translating makes every coordinate below
        // relative to the track, and the translate back at the end must stay paired with this one.
        Rectangle trackBounds = trackRect;
        // Draw the track
        g.translate(trackBounds.x, trackBounds.y);

        int trackLeft = 0;
        int trackTop = 0;
        int trackRight = 0;
        int trackBottom = 0;

        // For a horizontal slider with flags zero the block ends after the horizontal edges;
        // otherwise the vertical code runs and overwrites left, right and bottom, keeping trackTop
        // (0 for vertical sliders).
        trackEdges:
        {
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                // Example: trackRect.height 20, overhang 4, track width 7 gives trackBottom 15 and
                // trackTop 15 - 6 = 9.
                trackBottom = (trackRect.height - 1) - getThumbOverhang();
                trackTop = trackBottom - (getTrackWidth() - 1);
                trackRight = trackRect.width - 1;
                if (flags == 0) {
                    break trackEdges;
                }
            }
            // In right-to-left vertical layout the track hugs the right side, e.g. width 30,
            // overhang 4, track width 7 gives left 19 and right 25; a nonzero flags value switches
            // back to the left-hand position.
            if (isRTL) {
                trackLeft = trackRect.width - getThumbOverhang() - getTrackWidth();
                trackRight = (trackRect.width - getThumbOverhang() - 1);
                if (flags != 0) {
                    trackLeft = getThumbOverhang();
                    trackRight = (getThumbOverhang() + getTrackWidth() - 1);
                }
            } else {
                trackLeft = getThumbOverhang();
                trackRight = (getThumbOverhang() + getTrackWidth() - 1);
            }
            trackBottom = (trackRect.height - 1);
        }

        // Each orientation draws three images: a body stretched between the edges and start and
        // end caps at their natural size; horizontal images sit 2 pixels above trackTop.
        trackImages:
        {
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                ImageIcon trackIcon;
                ImageIcon startIcon;
                ImageIcon endIcon;
                // Enabled, editable sliders get one image set; disabled or read-only ones get
                // another, and a nonzero flags value also forces that second set.
                if (slider.isEnabled() && !ComponentChecks.isReadOnly(slider)) {
                    trackIcon = (ImageIcon) UIManager.get(keys[8]);
                    startIcon = (ImageIcon) UIManager.get(keys[10]);
                    endIcon = (ImageIcon) UIManager.get(keys[14]);
                    if (flags != 0) {
                        trackIcon = (ImageIcon) UIManager.get(keys[9]);
                        startIcon = (ImageIcon) UIManager.get(keys[3]);
                        endIcon = (ImageIcon) UIManager.get(keys[4]);
                    }
                } else {
                    trackIcon = (ImageIcon) UIManager.get(keys[9]);
                    startIcon = (ImageIcon) UIManager.get(keys[3]);
                    endIcon = (ImageIcon) UIManager.get(keys[4]);
                }
                g.drawImage(trackIcon.getImage(), trackLeft, trackTop - 2, trackRight - trackLeft - 1, trackIcon.getIconHeight(), null);
                g.drawImage(startIcon.getImage(), trackLeft, trackTop - 2, startIcon.getIconWidth(), startIcon.getIconHeight(), null);
                g.drawImage(endIcon.getImage(), trackRight - 1, trackTop - 2, endIcon.getIconWidth(), endIcon.getIconHeight(), null);
                if (flags == 0) {
                    break trackImages;
                }
            }
            ImageIcon trackIcon;
            ImageIcon startIcon;
            ImageIcon endIcon;
            if (slider.isEnabled() && !ComponentChecks.isReadOnly(slider)) {
                trackIcon = (ImageIcon) UIManager.get(keys[7]);
                startIcon = (ImageIcon) UIManager.get(keys[11]);
                endIcon = (ImageIcon) UIManager.get(keys[15]);
                if (flags != 0) {
                    trackIcon = (ImageIcon) UIManager.get(keys[2]);
                    startIcon = (ImageIcon) UIManager.get(keys[6]);
                    endIcon = (ImageIcon) UIManager.get(keys[12]);
                }
            } else {
                trackIcon = (ImageIcon) UIManager.get(keys[2]);
                startIcon = (ImageIcon) UIManager.get(keys[6]);
                endIcon = (ImageIcon) UIManager.get(keys[12]);
            }
            // The vertical body stretches from trackTop to trackBottom - 1, and its end cap is
            // placed 5 pixels above trackBottom.
            g.drawImage(trackIcon.getImage(), trackLeft, trackTop, trackIcon.getIconWidth(), trackBottom - trackTop - 1, null);
            g.drawImage(startIcon.getImage(), trackLeft, trackTop - 1, startIcon.getIconWidth(), startIcon.getIconHeight(), null);
            g.drawImage(endIcon.getImage(), trackLeft, trackBottom - 5, endIcon.getIconWidth(), endIcon.getIconHeight(), null);
        }

        // filledSlider is inherited from MetalSliderUI; when it is false only the track images are
        // drawn.
        if (filledSlider) {
            int fillTop;
            int fillBottom;
            int fillLeft;
            int fillRight;

            fillBounds:
            {
                if (slider.getOrientation() == JSlider.HORIZONTAL) {
                    // The thumb centre is made track-relative to match the translated Graphics;
                    // thumbRect.x 50, width 16 and trackRect.x 10 give 48.
                    int middleOfThumb = thumbRect.x + (thumbRect.width / 2) - trackRect.x;
                    fillTop = !slider.isEnabled() ? trackTop : trackTop - 1;
                    fillBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom - 1;
                    // A normal slider fills from the left edge to the thumb centre; an inverted
                    // one fills from the thumb centre to the right edge.
                    if (!drawInverted()) {
                        fillLeft = !slider.isEnabled() ? trackLeft : trackLeft + 1;
                        fillRight = middleOfThumb;
                        if (flags == 0) {
                            break fillBounds;
                        }
                    }
                    fillLeft = middleOfThumb;
                    fillRight = !slider.isEnabled() ? trackRight - 1 : trackRight - 2;
                    if (flags == 0) {
                        break fillBounds;
                    }
                }
                // Vertical fill: normally from the thumb centre down to the bottom, or from the
                // top down to the thumb centre when inverted or when flags is nonzero.
                int middleOfThumb = thumbRect.y + (thumbRect.height / 2) - trackRect.y;
                fillLeft = !slider.isEnabled() ? trackLeft : trackLeft;
                fillRight = !slider.isEnabled() ? trackRight - 1 : trackRight + 1;
                if (!drawInverted()) {
                    fillTop = middleOfThumb;
                    fillBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom;
                    if (flags != 0) {
                        fillTop = !slider.isEnabled() ? trackTop : trackTop + 1;
                        fillBottom = middleOfThumb;
                    }
                } else {
                    fillTop = !slider.isEnabled() ? trackTop : trackTop + 1;
                    fillBottom = middleOfThumb;
                }
            }
            // Only enabled sliders get a fill. The horizontal fill adds an oval with a diameter of
            // trackBottom - trackTop at the left end to round it off.
            if (slider.isEnabled()) {
                g.setColor(filledTrackColor);

                if (slider.getOrientation() == JSlider.HORIZONTAL) {
                    g.fillRect(fillLeft, fillTop, fillRight - fillLeft, fillBottom - fillTop + 1);
                    g.fillOval(trackLeft, trackTop, trackBottom - trackTop, trackBottom - trackTop);
                    g.setColor(UIManager.getColor(keys[5]));

                    if (flags != 0) {
                        g.fillRect(fillLeft + 1, fillTop + 1, fillRight - fillLeft, fillBottom - fillTop - 3);
                        g.fillOval(trackLeft + 2, trackBottom - 7, trackRight - trackLeft, trackRight - trackLeft);
                        g.setColor(UIManager.getColor(keys[13]));
                    }
                } else {
                    // The vertical fill is inset by one pixel and gets a rounded oval near the
                    // bottom, seven pixels above trackBottom.
                    g.fillRect(fillLeft + 1, fillTop + 1, fillRight - fillLeft, fillBottom - fillTop - 3);
                    g.fillOval(trackLeft + 2, trackBottom - 7, trackRight - trackLeft, trackRight - trackLeft);
                    g.setColor(UIManager.getColor(keys[13]));
                }
            }

        }
        g.translate(-trackBounds.x, -trackBounds.y);
    }

    @Override
    public void setThumbLocation(int _x, int _y) {
        super.setThumbLocation(_x, _y);
        // Metal repaints only the old and new thumb areas; vertical sliders repaint the whole
        // component so the track fill drawn relative to the thumb stays current.
        if (slider.getOrientation() == JSlider.VERTICAL) {
            slider.repaint();
        }
    }

    @Override
    protected void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
        // Ticks use tickColor or disabledTickColor. Minor ticks are half length: with tickOffset 2
        // and tickLength 6 a minor tick spans 2 to 4 and a major tick spans 2 to 7.
        g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
        g.drawLine(x, tickOffset, x, tickOffset + tickLength / 2 - 1);


    }

    @Override
    protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
        g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
        g.drawLine(x, tickOffset, x, tickOffset + (tickLength - 1));
    }

    @Override
    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);
        // Right-to-left vertical ticks start at tickOffset; left-to-right ones start at 0, and a
        // nonzero flags value draws both lines.
        if (ComponentChecks.isRightToLeft((Component) slider)) {
            g.drawLine(tickOffset, y, tickOffset + tickLength / 2 - 1, y);
            if (NokiaLookAndFeel.flags == 0) {
                return;
            }
        }


        g.drawLine(0, y, tickLength / 2, y);
    }

    @Override
    protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(slider.isEnabled() ? tickColor : disabledTickColor);

        // Same right-to-left rule as the minor vertical tick, at full tick length.
        if (ComponentChecks.isRightToLeft((Component) slider)) {
            g.drawLine(tickOffset, y, tickOffset + tickLength - 1, y);
            if (NokiaLookAndFeel.flags == 0) {
                return;
            }
        }
        g.drawLine(0, y, tickLength, y);
    }

    @Override
    public void paintThumb(Graphics g) {
        // The thumb icon is chosen by orientation and painted at the thumbRect origin; with a
        // nonzero flags value a horizontal slider also paints the second icon over the first.
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            Icon thumbIcon = UIManager.getIcon(keys[0]);
            thumbIcon.paintIcon(slider, g, thumbRect.x, thumbRect.y);
            if (NokiaLookAndFeel.flags == 0) {
                return;
            }
        }
        Icon thumbIcon = UIManager.getIcon(keys[1]);
        thumbIcon.paintIcon(slider, g, thumbRect.x, thumbRect.y);
    }

    /**
     * Mouse listener that records press and release state as slider client properties; it has its
     * own key table, decoded at class load.
     */
    public class SliderMouseHandler extends MouseInputAdapter {

        private static final String[] keys;

        // Keys are stored encoded and decoded once when the class loads.
        static {
            // Same position modulo 5 XOR decoding as the outer class, with a different set of five
            // masks.
            String[] encoded = new String[]{"", ""};
            keys = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 2;
                            break;
                        case 1:
                            mask = 54;
                            break;
                        case 2:
                            mask = 64;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        default:
                            mask = 54;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                }
                keys[index] = new String(chars).intern();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Entering the slider is handled like a mouse move.
            mouseMoved(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Stores Boolean true under the first key, which notifies the slider's property
            // listeners, then repaints so the pressed state can be drawn.
            slider.putClientProperty(keys[0], true);
            slider.repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);
            // Stores Boolean false under the second key after the adapter's own handling.
            slider.putClientProperty(keys[1], false);
        }
    }
}
