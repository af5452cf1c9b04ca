/*
 * Paints a Swing progress bar as a rounded track, filled to the model's completion in determinate
 * mode, or covered with diagonal stripes that slide one pixel per timer tick in indeterminate
 * mode, with an optional icon overlay and progress text. installUI applies defaults and registers
 * the listeners: the change listener caches the integer percent, the property listener reacts to
 * indeterminate, size and icon changes, and the hierarchy listener starts or stops the timer as
 * displayability changes. Each timer tick advances animationOffset and repaints, and
 * paintIndeterminate shifts the stripes by that offset. UI keys and property names come from
 * tables decoded in static initializers, which run before the instance initializer reads
 * strings[0]. uninstallUI removes the listeners that installUI added, so the two calls must be
 * paired.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ProgressBarUI;
import javax.swing.plaf.UIResource;

import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

public class StyledProgressBarUI extends ProgressBarUI
{
    /**
     * Decoded keys looked up by fixed index; each index serves as a UIManager key or a client
     * property name, so the order of entries matters.
     */
    private static final String[] strings;
    /**
     * Integer percent in 0..100, written only by ProgressChangeListener and printed by
     * drawPercentText.
     */
    private int percent;
    /**
     * Read from UIManager in installDefaults.
     */
    private int borderInset;
    private int stringInset;
    private Color accentColor;
    private Color highlightColor;
    /**
     * Copy of progressBar.isIndeterminate(), taken at install and on each indeterminate property
     * change; paint and uninstallUI branch on it.
     */
    private boolean indeterminate = false;
    private AnimationTimer animationTimer;
    private PropertyChangeListener propertyListener;
    protected JProgressBar progressBar;
    protected ChangeListener changeListener;
    protected HierarchyHandler hierarchyListener;
    /**
     * Current animation frame, kept in [0, animationFrames) by advanceAnimation.
     */
    private int animationOffset = 0;
    private static final int STRIPE_WIDTH = 10;
    private static final int STRIPE_OFFSET = -10;
    private static final int STRIPE_OFFSET_ROUND = -5;
    private static final int STRIPE_SPACING = 10;
    private static final int STRIPE_PERIOD = 20;
    /**
     * One frame per pixel of the stripe period, so after 20 ticks the stripes have moved exactly
     * one period and the pattern repeats seamlessly.
     */
    private int animationFrames = STRIPE_PERIOD;
    /**
     * Milliseconds between ticks, set by startAnimation.
     */
    private int animationDelay;
    /**
     * While true, AnimationTimer runs the Swing timer as a one-shot that is rescheduled on every
     * tick.
     */
    private static boolean timerEnabled;
    /**
     * Set by enableIconMode; nothing in this class sets it back to false.
     */
    private boolean iconMode = false;
    /**
     * Compared against strings[37] and strings[9] to choose the regular or thin bar sizes;
     * replaced from a client property by PropertyHandler.
     */
    private String sizeVariant = strings[0];
    /**
     * The vertical and thin sizes are the horizontal ones transposed or with a 10-pixel thickness
     * instead of 15.
     */
    private static final Dimension horizontalSize;
    private static final Dimension verticalSize;
    private static final Dimension thinHorizontalSize;
    private static final Dimension thinVerticalSize;
    /**
     * Static, so the icons are shared by every bar using this UI.
     */
    private static Icon primaryIcon;
    private static Icon secondaryIcon;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded once at class load into the same position, so inserting or
        // removing an entry shifts every key lookup below it.
        strings = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);

        horizontalSize = new Dimension(146, 15);
        verticalSize =  new Dimension(15, 146);
        thinHorizontalSize = new Dimension(146, 10);
        thinVerticalSize =  new Dimension(10, 146);
        timerEnabled = true;
        // Resolved once from UIManager at class load, so a later change of that default does not
        // reach this icon.
        primaryIcon = UIManager.getIcon(decode(""));
        secondaryIcon = IconFactory.getCompactProgressIcon();
    }

    // Strings are stored XOR-encoded with a five-step key and decoded at class load.
    private static String decode(String encoded)
    {
        char[] ary = encoded.toCharArray();
        for(int k = 0; k < ary.length; k++)
            ary[k] = (char)(ary[k] ^ (k % 5 == 3 ? 'p' : k % 5 == 1 ? 's' : k % 5 == 0 ? 20 : k % 5 == 2 ? 6 : '3'));
        // Interning makes equal keys share one instance; lookups elsewhere still compare with
        // equals.
        return new String(ary).intern();
    }

    /**
     * A new delegate per component, because percent, timer and listener state belong to one bar.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new StyledProgressBarUI();
    }

    /**
     * Defaults and listeners must be installed before startAnimation, which registers the
     * hierarchyListener created in installListeners.
     */
    public void installUI(JComponent c)
    {
        progressBar = (JProgressBar) c;
        installDefaults();
        installListeners();

        indeterminate = progressBar.isIndeterminate();
        if(indeterminate)
        {
            startAnimation();
            // Icon mode is only checked here when the bar starts indeterminate; later changes
            // arrive through PropertyHandler.
            Boolean icons = (Boolean) progressBar.getClientProperty(strings[21]);
            if(icons != null && icons)
                enableIconMode();
        }
    }
    
    /**
     * The animation is stopped while the listeners are still present; clearing animationTimer
     * makes a later installUI create a fresh timer.
     */
    public void uninstallUI(JComponent c)
    {
        if(indeterminate)
            stopAnimation();

        uninstallDefaults();
        uninstallListeners();
        animationTimer = null;
        progressBar = null;
    }

    protected void installDefaults()
    {
        // Opaque by default; enableIconMode later turns this off.
        progressBar.setOpaque(true);
        LookAndFeel.installBorder(progressBar, strings[26]);
        LookAndFeel.installColorsAndFont(progressBar, strings[31],
                strings[27], strings[25]);

        borderInset = UIManager.getInt(strings[34]);
        stringInset = UIManager.getInt(strings[32]);
        accentColor = UIManager.getColor(strings[29]);
        highlightColor = UIManager.getColor(strings[33]);

        // Both client properties are installed before refresh so the first layout already sees
        // them.
        ClientProperties.installProperty(progressBar, strings[28]);
        ClientProperties.installProperty(progressBar, strings[30]);
        refresh();
    }
    
    protected void uninstallDefaults()
    {
        LookAndFeel.uninstallBorder(progressBar);
        accentColor = null;
        highlightColor = null;
    }

    /**
     * The hierarchy listener is created here but not registered; startAnimation adds it and
     * stopAnimation removes it, so only animating bars receive hierarchy events.
     */
    protected void installListeners()
    {
        changeListener = new ProgressChangeListener();
        progressBar.addChangeListener(changeListener);
        propertyListener = new PropertyHandler();
        progressBar.addPropertyChangeListener(propertyListener);
        hierarchyListener = new HierarchyHandler();
    }

    protected void uninstallListeners()
    {
        progressBar.removePropertyChangeListener(propertyListener);
        propertyListener = null;
        progressBar.removeChangeListener(changeListener);
        changeListener = null;
        // Also removes the hierarchy listener if the bar was still animating at uninstall.
        progressBar.removeHierarchyListener(hierarchyListener);
        hierarchyListener = null;
    }

    /**
     * With flowMode zero exactly one layer is drawn: the icon when indeterminate in icon mode, the
     * stripes when indeterminate otherwise, and the fill when determinate; with any other flowMode
     * the layers are drawn in turn.
     */
    public void paint(Graphics g, JComponent c)
    {
        if(indeterminate)
        {
            if(iconMode)
            {
                paintOverlayIcon(g, c);
                if(NokiaLookAndFeel.flowMode == 0)
                    return;
            }

            paintIndeterminate(g, c);
            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }

        paintDeterminate(g, c);
    }

    /**
     * Compact bars get the secondary icon, others the primary icon, both painted at the component
     * origin.
     */
    private void paintOverlayIcon(Graphics g, JComponent c)
    {
        if(ComponentChecks.isCompact(progressBar))
        {
            secondaryIcon.paintIcon(c, g, 0, 0);
            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }

        primaryIcon.paintIcon(c, g, 0, 0);
    }

    /**
     * The track is a rounded rectangle from x 0 to width-1; stripes are parallelograms 10 pixels
     * wide repeating every 20 pixels, whose bottom edge is shifted left by offset, making them
     * slant, and each is clipped to the track. Example at animationOffset 0 and offset -10: the
     * first stripe spans -20..-10 on top and is skipped, then the loop draws top 0..10 over bottom
     * -10..0, top 20..30 over bottom 10..20, and so on while the bottom start stays within right.
     */
    public void paintIndeterminate(Graphics g, JComponent c)
    {
        if(!(g instanceof Graphics2D))
            return;

        Insets b = progressBar.getInsets();
        int barRectWidth = progressBar.getWidth() - (b.left + b.right);
        int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
        // Compact bars use the compact arc size and a shallower slant of -5 instead of -10.
        boolean round = ComponentChecks.isCompact(c);
        int r = round ? LafColors.getCompactArcSize() : LafColors.getArcSize();
        int offset = round ? STRIPE_OFFSET_ROUND : STRIPE_OFFSET;

        g.setColor(UIManager.getColor(strings[23]));
        int right = c.getWidth() - 1;
        Area area = new Area(new RoundRectangle2D.Double(0, b.top, right,
                c.getHeight() - 1 - b.top, r, r));
        ((Graphics2D) g).fill(area);
        // Antialiasing covers only the stripes; the track fill above is drawn with the caller's
        // hints.
        Object hint = LafUtil.enableAntialiasing(g);
        g.setColor(UIManager.getColor(strings[24]));
        int[] y = new int[4];
        // Stripes run from one pixel below the top inset to one pixel above the bottom inset.
        y[0] = y[1] = b.top + 1;
        y[2] = y[3] = c.getHeight() - b.bottom - 1;
        // Starting one period to the left of the offset lets a stripe enter smoothly from the left
        // edge as the offset grows.
        int start1 = (getAnimationOffset() - STRIPE_PERIOD);
        int end1 = start1 + STRIPE_WIDTH;
        int start2 = start1 + offset;
        int end2 = start2 + STRIPE_WIDTH;

        // Only drawn if its top edge reaches past x 0; otherwise it lies fully outside the track.
        if(end1 > 0)
            fillStripe(g, area, y, start1, end1, start2, end2);

        // start2 is advanced before the loop test, so the test checks the bottom start of the
        // stripe about to be drawn.
        start2 += STRIPE_PERIOD;

        // With a non-zero flow mode the first stripe is drawn before the bound check.
        boolean skipCheck = NokiaLookAndFeel.flowMode != 0;
        while(skipCheck || start2 <= right)
        {
            skipCheck = false;
            start1 += STRIPE_PERIOD;
            end1 += STRIPE_PERIOD;
            end2 += STRIPE_PERIOD;
            fillStripe(g, area, y, start1, end1, start2, end2);
            start2 += STRIPE_PERIOD;
        }
        LafUtil.restoreRenderingHints(g, hint);
        // The border is painted after the stripes so it stays on top of them.
        PaintUtil.paintShapeBorder(c, g, strings[22], area);
        // Text uses the determinate fill width, which depends on the model's value even while
        // indeterminate.
        paintTextLayer(g, b, barRectWidth, barRectHeight,
                computeFillWidth(b, barRectWidth, barRectHeight));
    }


    /**
     * Vertices go top-left, top-right, bottom-right, bottom-left, so y must hold the two top
     * values followed by the two bottom values; intersecting with clip trims the stripe to the
     * rounded track.
     */
    private void fillStripe(Graphics g, Area clip, int[] y,
                            int start1, int end1, int start2, int end2)
    {
        int[] x = new int[4];
        x[0] = start1;
        x[1] = end1;
        x[2] = end2;
        x[3] = start2;
        Polygon rectangle = new Polygon(x, y, x.length);
        Area stripe = new Area(rectangle);
        stripe.intersect(clip);
        ((Graphics2D) g).fill(stripe);
    }

    /**
     * With flowMode zero, icon mode gives a fixed 37x37 plus insets; horizontal bars start from
     * the regular or thin size and may widen to the string width, and grow taller only if the
     * client property keyed by strings[14] is true and the font is too tall. Example: thin height
     * 10 and a 12-point font, 12 > 7, so the height becomes 16 before insets; a regular height 15
     * grows only for fonts above 12 points.
     */
    public Dimension getPreferredSize(JComponent c)
    {
        Insets b = progressBar.getInsets(); 
        int txtSize = progressBar.getFont().getSize();
        FontMetrics fm = progressBar.getFontMetrics(progressBar.getFont());
        Dimension dim;

        if(iconMode)
        {
            dim = new Dimension(37, 37);
            if(NokiaLookAndFeel.flowMode == 0)
            {
                dim.width += b.left + b.right;
                dim.height += b.top + b.bottom;
                return dim;
            }
        }

        // Indeterminate bars always count as horizontal here; see isHorizontal.
        if(isHorizontal())
        {
            dim = new Dimension(getHorizontalBarSize());
            boolean growToFitText = ClientProperties.isTrue(progressBar, strings[14]);

            if(!progressBar.isStringPainted())
            {
                dim.width += b.left + b.right;
                dim.height += b.top + b.bottom;
                return dim;
            }
            else
            {
                // getString on a JProgressBar supplies the percentage text when no string has been
                // set, so this width is meaningful either way.
                int strLen = fm.stringWidth(progressBar.getString());
                if(strLen > dim.width)
                    dim.width = strLen;
                
                if((growToFitText)
                    && txtSize > (dim.height - 3))
                {
                    dim.height = txtSize + 4;
                    if(NokiaLookAndFeel.flowMode == 0)
                    {
                        dim.width += b.left + b.right;
                        dim.height += b.top + b.bottom;
                        return dim;
                    }
                }
                else
                {
                    dim.width += b.left + b.right;
                    dim.height += b.top + b.bottom;
                    return dim;
                }
            }
        }
        
        // Vertical bars widen to the font size and lengthen to the string width, since their text
        // is drawn rotated.
        dim = new Dimension(getVerticalBarSize());
    
        if(progressBar.isStringPainted())
        {
            String str = progressBar.getString();
            if(txtSize > dim.width)
                dim.width = txtSize;

            int strLen = fm.stringWidth(str);
            if(strLen > dim.height)
                dim.height = strLen;
 
        }

        dim.width += b.left + b.right;
        dim.height += b.top + b.bottom;
        return dim;
    }

    /**
     * Keeps the cross-axis size from the preferred size and lets the bar shrink to 10 pixels along
     * its axis.
     */
    public Dimension getMinimumSize(JComponent c)
    {
        Dimension min = getPreferredSize(progressBar);

        if(isHorizontal())
        {
            min.width = 10;
            if(NokiaLookAndFeel.flowMode == 0)
                return min;
        }

        min.height = 10;
        return min;
    }

    /**
     * Keeps the cross-axis size and lets the bar stretch to 32767, the value of Short.MAX_VALUE,
     * along its axis.
     */
    public Dimension getMaximumSize(JComponent c)
    {
        Dimension max = getPreferredSize(progressBar);

        if(isHorizontal())
        {
            max.width = 32767;
            if(NokiaLookAndFeel.flowMode == 0)
                return max;
        }

        max.height = 32767;
        return max;
    }

    /**
     * Only displayability changes matter; the live isIndeterminate() is checked rather than the
     * cached field, so a stale field cannot start the timer.
     */
    private class HierarchyHandler implements HierarchyListener
    {
        public void hierarchyChanged(HierarchyEvent e)
        {
            long flags = e.getChangeFlags();

            if((flags & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
            {
                if(progressBar.isIndeterminate())
                {
                    if(progressBar.isDisplayable())
                    {
                        startTimerIfNeeded();
                        if(NokiaLookAndFeel.flowMode == 0)
                            return;
                    }
                    stopTimerIfNeeded();
                }
            }
        }
    }

    /**
     * Creates the timer lazily and restarts it with the current animationDelay, which
     * startAnimation must have set first.
     */
    protected void startTimerIfNeeded()
    {
        if(animationTimer == null)
            animationTimer = new AnimationTimer();

        animationTimer.startTimer(getAnimationDelay());
    }
    
    /**
     * Does nothing before the first start, when no timer exists yet.
     */
    protected void stopTimerIfNeeded()
    {
        if(animationTimer != null)
            animationTimer.stopTimer();
    }

    /**
     * Drives advanceAnimation and, while timerEnabled is true, reschedules itself as a one-shot,
     * subtracting how late the previous tick fired from the next delay so the average rate stays
     * near animationDelay.
     */
    private class AnimationTimer implements ActionListener
    {
        private javax.swing.Timer timer;
        private long startTime;
        private long lastTime;
        private int minDelay = 5;

        private void startTimer(int delay)
        {
            // startTime holds the delay last scheduled, not a clock value; actionPerformed
            // compares it with the measured gap between ticks.
            startTime = delay;
            // Resetting lastTime makes the first tick after a start skip drift correction, so a
            // gap spanning a stop is never measured.
            lastTime = 0;

            if(timer == null)
            {
                timer = new javax.swing.Timer(delay, this);

                if(NokiaLookAndFeel.flowMode != 0)
                    timer.setDelay(delay);
            }
            else
                timer.setDelay(delay);

            // As a one-shot, the timer fires once per start, so actionPerformed must call start
            // again for the animation to continue.
            if(timerEnabled)
            {
                timer.setRepeats(false);
                timer.setCoalesce(false);
            }

            timer.start();
        }

        private void stopTimer()
        {
            timer.stop();
        }

        public void actionPerformed(ActionEvent e)
        {
            if(timerEnabled)
            {
                long time = System.currentTimeMillis();

                if(lastTime > 0)
                {
                    // Equals animationDelay minus lateness. Example: delay 100, scheduled 100, but
                    // 112 ms passed since the last tick, so the next delay is 100 - 112 + 100 =
                    // 88.
                    int delay = (int)(startTime - time + lastTime 
                                        + getAnimationDelay());
                    
                    // A tick that fired very late would give a tiny or negative delay; the floor
                    // of 5 ms keeps ticks from bunching together.
                    if(delay < minDelay)
                        delay = minDelay;

                    // A one-shot Swing timer waits its initial delay, so the correction goes there
                    // rather than into setDelay.
                    timer.setInitialDelay(delay);
                    startTime = delay;
                    
                }

                // Restarted before advancing the frame, so repaint time falls inside the next
                // measured interval.
                timer.start();
                lastTime = time;
            }
            
            advanceAnimation();
        }
    }

    /**
     * Dispatches on the fixed indices of propertyNames: 3 toggles the animation, 5 and 6
     * re-layout, 0 may turn on icon mode, and 4 changes the size variant.
     */
    private class PropertyHandler implements PropertyChangeListener
    {
        private static final String[] propertyNames;

        static
        {
            String[] encoded = { "", "", "", "", "", "", "" };
            String[] decoded = new String[encoded.length];
            for(int n = 0; n < encoded.length; n++)
            {
                char[] ary = encoded[n].toCharArray();
                for(int k = 0; k < ary.length; k++)
                    ary[k] = (char)(ary[k] ^ (k % 5 == 3 ? 29 : k % 5 == 1 ? '"' : k % 5 == 0 ? 'g' : k % 5 == 2 ? 's' : '/'));
                // Decoded once per class load with a different key from decode, so these entries
                // are separate from the strings table.
                decoded[n] = new String(ary).intern();
            }
            propertyNames = decoded;
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            String property = e.getPropertyName();

            if(propertyNames[3].equals(property))
            {
                // The cached field is updated before starting or stopping, because paint and
                // uninstallUI read it.
                indeterminate = progressBar.isIndeterminate();

                if(indeterminate)
                {
                    startAnimation();
                    if(NokiaLookAndFeel.flowMode != 0)
                        stopAnimation();
                    
                }
                else
                    stopAnimation();
                
                // Repaint is needed because paint switches between stripes and fill on this flag.
                progressBar.repaint();
                if(NokiaLookAndFeel.flowMode == 0)
                    return;
            }

            if(propertyNames[6].equals(property))
            {
                refresh();
                if(NokiaLookAndFeel.flowMode == 0)
                    return;
            }

            if(propertyNames[5].equals(property))
            {
                refresh();
                if(NokiaLookAndFeel.flowMode == 0)
                    return;
            }

            if(propertyNames[0].equals(property))
            {
                // Only a true value acts; false leaves icon mode as it was, since nothing here
                // turns it off.
                boolean icons = ((Boolean) progressBar.getClientProperty(propertyNames[2]))
                                        .booleanValue();

                if(icons)
                {
                    enableIconMode();
                    if(NokiaLookAndFeel.flowMode == 0)
                        return;
                }
            }

            if(propertyNames[4].equals(property))
            {
                // The variant is read from a different key than the one that triggered the event;
                // refresh then re-layouts with the new preferred size.
                sizeVariant = (String) progressBar.getClientProperty(propertyNames[1]);
                refresh();
            }
        }
    }

    /**
     * Recomputes the integer percent from the model and repaints only when it changes, so changes
     * smaller than a percent cause no repaint.
     */
    public class ProgressChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            BoundedRangeModel brm = progressBar.getModel();
            int nv = brm.getMaximum() - brm.getMinimum();
            int oldPercent = getPercent();
            int percent = 0;
            // Skipping an empty or inverted range avoids division by zero and leaves percent at 0.
            if(nv > 0)
            {
                // Long arithmetic keeps 100 times a large value-minus-minimum from overflowing
                // int. Example: minimum 0, maximum 200, value 50 gives 100 * 50 / 200 = 25.
                percent = (int) (100L * ((long)brm.getValue()
                                        - (long)brm.getMinimum()) / nv);
            
                if(NokiaLookAndFeel.flowMode != 0)
                    percent = 0;
            }
            if(percent != oldPercent)
            {
                setPercent(percent);
                progressBar.repaint();
            }
        }
    }

    protected int getAnimationOffset()
    {
        return animationOffset;
    }

    protected void advanceAnimation()
    {
        // Wraps from 19 back to 0, one pixel step per tick.
        animationOffset = (getAnimationOffset() + 1) % animationFrames;
        progressBar.repaint();
    }

    protected Color getAccentColor()
    {
        return accentColor;
    }

    protected Color getHighlightColor()
    {
        return highlightColor;
    }
    
    protected Dimension getHorizontalBarSize()
    {
        // Only an exact match with strings[37] gives the regular size; any other variant gives the
        // thin size.
        if(sizeVariant.equals(strings[37]))
            return horizontalSize;

        return thinHorizontalSize;
    }
    
    protected Dimension getVerticalBarSize()
    {
       if(sizeVariant.equals(strings[9]))
            return verticalSize;

        return thinVerticalSize;
    }

    protected int getBorderInset()
    {
        if(progressBar.isStringPainted())
            return 1;
        
        return borderInset;
    }

    protected void setBorderInset(int inset)
    {
        borderInset = inset;
    }

    protected int getStringInset()
    {
        if(progressBar.isStringPainted())
            return 0;
        
        return stringInset;
    }

    protected void setStringInset(int inset)
    {
        stringInset = inset;
    }

    /**
     * Rounds the bar's extent along its axis times getPercentComplete. Example: width 140 at 0.37
     * complete gives round(51.8) = 52; an empty range (maximum equal to minimum) gives 0.
     */
    protected int computeFillWidth(Insets b, int barRectWidth,
                                int barRectHeight)
    {
        int fillWidth = 0;
        BoundedRangeModel model = progressBar.getModel();

        if(model.getMaximum() - model.getMinimum() != 0)
        {
            if(isHorizontal())
            {
                fillWidth = (int) Math.round(barRectWidth
                                * progressBar.getPercentComplete());

                if(NokiaLookAndFeel.flowMode == 0)
                    return fillWidth;
            }

            fillWidth = (int) Math.round(barRectHeight
                            * progressBar.getPercentComplete());
        }
        return fillWidth;
    }

    protected Rectangle adjustRect(Rectangle rect)
    {
        return rect;
    }

    protected void onProgressChanged(int percent)
    {
        
    }

    /**
     * Draws the track (only when enabled), then the border, then the fill for the completed part,
     * then text; the clip is restored before the text so text is not cut by the fill shape.
     */
    protected void paintDeterminate(Graphics g, JComponent c)
    {
        if(!(g instanceof Graphics2D))
            return;

        final Insets b = progressBar.getInsets();
        final int barRectWidth = progressBar.getWidth() - (b.left + b.right);
        final int barRectHeight = progressBar.getHeight()
                                    - (b.top + b.bottom);
        final int amountFull = computeFillWidth(b, barRectWidth, barRectHeight);
        final Shape saveClip = g.getClip();
        // Arc diameter 10, or 8 for compact bars, shared by track, border and fill so their
        // corners line up.
        int r = 10;

        if(ComponentChecks.isCompact(c))
            r = 8;

        if(progressBar.isEnabled())
        {
            g.setColor(UIManager.getColor(strings[18]));
            ((Graphics2D) g).fillRoundRect(0, b.top,
                    c.getWidth() - 1, c.getHeight() - 1 - b.top, r, r);
            // Two lines one and two pixels below the top inset, inset 2 pixels from each side, lie
            // inside the rounded corners.
            g.setColor(UIManager.getColor(strings[19]));
            g.drawLine(2, b.top + 1, c.getWidth() - 3, b.top + 1);
            g.setColor(UIManager.getColor(strings[16]));
            g.drawLine(2, b.top + 2, c.getWidth() - 3, b.top + 2);
        }

        paintBorder(g, c, r);

        if(isHorizontal())
        {
            // A rectangle starting at b.left and amountFull + b.left wide, intersected with the
            // rounded outline, gives a fill whose left end is rounded and whose right end is cut
            // square at the fill edge.
            Area container = new Area(new Rectangle(b.left, b.top,
                        amountFull + b.left, barRectHeight));
            
            Area area = new Area(new RoundRectangle2D.Double(0, b.top,
                        c.getWidth(), c.getHeight() - b.top, r, r));

            area.intersect(container);
            PaintUtil.fillShapeFromKey(progressBar, g, strings[17], area);
            // The highlight is clipped to the same area, so it follows the rounded left end and
            // stops at the fill edge.
            paintHighlight(g, b.left, b.top, amountFull, area);

            if(NokiaLookAndFeel.flowMode == 0)
            {
                g.setClip(saveClip);
                paintTextLayer(g, b, barRectWidth, barRectHeight, amountFull);
                return;
            }
        }
        
        // Vertical bars are clipped to the whole rounded component instead of a fill shape.
        Shape clip = new RoundRectangle2D.Double(0, 0, c.getWidth(),
                        c.getHeight(), r, r);
        
        g.setClip(clip);
        // The gradient starts amountFull pixels above the bottom and is barRectHeight tall, so it
        // grows upward. Example: barRectHeight 140 and amountFull 35 start it at b.top + 105; the
        // part below the bar is cut by the clip.
        PaintUtil.fillMultiGradientFromKey(progressBar, g, strings[20], true, false, true,
                b.left,
                b.top + (barRectHeight - amountFull) - 0,
                barRectWidth, barRectHeight + 0);

        g.setClip(saveClip);
        paintTextLayer(g, b, barRectWidth, barRectHeight, amountFull);
    }

    /**
     * right is the fill width, not a coordinate; each line spans from one pixel left of the fill
     * to two past its end and is trimmed by area, and the caller's clip is restored afterward.
     */
    private void paintHighlight(Graphics g, int left, int top, int right,
                                Shape area)
    {
        Shape saveClip = g.getClip();
        g.setClip(area);
        g.setColor(UIManager.getColor(strings[1]));
        g.drawLine(left-1, top, left+right+2, top);
        g.setColor(UIManager.getColor(strings[2]));
        g.drawLine(left-1, top+1, left+right+2, top+1);
        g.setClip(saveClip);
    }

    /**
     * Enabled bars use the border painter keyed by strings[10]; disabled bars get an antialiased
     * outline in the disabled border color, and the caller's color and hints are restored.
     */
    private void paintBorder(Graphics g, JComponent c, int r)
    {
        Insets b = c.getInsets();

        if(progressBar.isEnabled())
        {
            PaintUtil.paintShapeBorder(c, g, strings[10],
                    new RoundRectangle2D.Double(0, b.top,
                    c.getWidth() - 1, c.getHeight() - 1 - b.top, r, r));
            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }

        Object hint = LafUtil.enableAntialiasing(g);
        Color save = g.getColor();
        g.setColor(LafColors.getDisabledBorderColor());
        ((Graphics2D) g).drawRoundRect(0, b.top, c.getWidth() - 1,
                c.getHeight() - 1 - b.top, r, r);
        g.setColor(save);
        LafUtil.restoreRenderingHints(g, hint);
    }

    /**
     * The color set here is restored on exit; drawText sets its own colors, so this one reaches
     * only drawPercentText.
     */
    private void paintTextLayer(Graphics g, Insets b, int width, int height,
                                int fillWidth)
    {
        Color saveColor = g.getColor();
        g.setColor(progressBar.isEnabled() ? getHighlightColor()
                        : UIManager.getColor(strings[11]));

        if(progressBar.isStringPainted())
            paintFill(g, b.left, b.top, width, height, fillWidth, b);

        boolean vertical = !isHorizontal();

        // Percent digits are drawn only for horizontal bars, and only when the client property
        // keyed by strings[12] is true.
        if(!vertical && ClientProperties.isTrue(progressBar, strings[12]))
            drawPercentText(g, b.left, b.top, height);

        g.setColor(saveColor);
    }

    /**
     * justification is where the filled part begins along the axis, and drawText uses it with
     * amountFull to clip a second, white pass of the text. Example: barRectX 2, width 140,
     * amountFull 52 gives 2 for left-to-right and 2 + 140 - 52 = 90 for right-to-left; vertical
     * bars fill up from the bottom.
     */
    protected void paintFill(Graphics g, int barRectX, int barRectY,
            int barRectWidth, int barRectHeight, int amountFull, Insets b)
    {
        int justification;

        if(isHorizontal())
        {
            if(ComponentChecks.isLeftToRight(progressBar))
            {
                // Indeterminate bars use a fixed clip from x 0, 100 pixels wide, since their fill
                // width does not track the stripes.
                if(progressBar.isIndeterminate())
                {
                    drawText(g, barRectX, barRectY, barRectWidth, barRectHeight,
                            0, 100);
                    if(NokiaLookAndFeel.flowMode == 0)
                        return;
                }

                justification = barRectX;
                drawText(g, barRectX, barRectY, barRectWidth, barRectHeight,
                        justification, amountFull);

                if(NokiaLookAndFeel.flowMode == 0)
                    return;
            }

            justification = barRectX + barRectWidth - amountFull;
            drawText(g, barRectX, barRectY, barRectWidth, barRectHeight,
                    justification, amountFull);

            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }
        
        justification = barRectY + barRectHeight - amountFull;

        if(progressBar.isIndeterminate())
        {
            drawText(g, barRectX, barRectY, barRectWidth, barRectHeight,
                    0, 100);
            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }

        drawText(g, barRectX, barRectY, barRectWidth, barRectHeight,
                    justification, amountFull);
    }

    /**
     * Horizontal text either gets two passes, in the enabled or disabled color and then in white
     * clipped to the filled region, or is drawn once in the color keyed by strings[6], shifted up
     * by the font height plus 2; vertical text is drawn with a font rotated by a quarter turn.
     */
    private void drawText(Graphics g, int barRectX, int barRectY,
                          int barRectWidth, int barRectHeight,
                          int justification, int amountFull)
    {
        if(!(g instanceof Graphics2D))
            return;
        
        NokiaLookAndFeel.applyTextHints(g);
        Graphics2D g2D = (Graphics2D) g;
        String progressString = progressBar.getString();
        Font font = progressBar.getFont();
        boolean vertical = !isHorizontal();

        // Only a font that came from UIManager as a UIResource is replaced, so a font the
        // application set on the bar is kept.
        if((font instanceof UIResource) &&
            (vertical || ClientProperties.isTrue(progressBar, strings[8])))
            font = UIManager.getFont(strings[5]);

        g2D.setFont(font);
        Point point = getStringPosition(g2D, progressString, barRectX,
                                        barRectY, barRectWidth, barRectHeight);
        g2D.setColor(progressBar.isEnabled() ? UIManager.getColor(strings[4])
                : UIManager.getColor(strings[3]));
 
        if(!vertical)
        {
            if(ClientProperties.isTrue(progressBar, strings[7]))
            {
                g2D.drawString(progressString, point.x, point.y);
                Shape oldClip = g.getClip();
                g.clipRect(justification, barRectY, amountFull, barRectHeight);
                g.setColor(NokiaLookAndFeel.getWhite());
                g2D.drawString(progressString, point.x, point.y);
                g.setClip(oldClip);
                if(NokiaLookAndFeel.flowMode == 0)
                    return;
            }

            int glyph = g2D.getFontMetrics().getHeight();
            Color color = g2D.getColor();
            g2D.setColor(UIManager.getColor(strings[6]));
            // The translation is undone right after drawing, so later painting on this Graphics is
            // not shifted.
            g2D.translate(0, -glyph - 2);
            g2D.drawString(progressString, point.x, point.y);
            g2D.translate(0, glyph + 2);
            g2D.setColor(color);

            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }

        // In Java's y-down coordinates a positive angle turns the glyphs clockwise, so the text
        // reads from top to bottom.
        Font rotFont = font.deriveFont(AffineTransform.getRotateInstance(Math.PI/2));
        g2D.setFont(rotFont);
        point = getStringPosition(g2D, progressString, barRectX, barRectY,
                                         barRectWidth, barRectHeight);
        g2D.drawString(progressString, point.x, point.y);
    }

    /**
     * Uses the bar's own font metrics. textHeight = ascent - leading - descent; for example ascent
     * 12, leading 0 and descent 3 give 9, so a 15-pixel bar puts the baseline at barRectY + (15 +
     * 9) / 2 = barRectY + 12.
     */
    protected Point getStringPosition(Graphics g, String progressString,
                                      int barRectX, int barRectY,
                                      int barRectWidth, int barRectHeight)
    {
        Font font = progressBar.getFont();
        FontMetrics fontMetrics = progressBar.getFontMetrics(font);
        Point point;
        int textWidth = fontMetrics.stringWidth(progressString);
        int textHeight = fontMetrics.getAscent() - fontMetrics.getLeading()
                            - fontMetrics.getDescent();
        boolean centered = ClientProperties.isTrue(progressBar, strings[13]);

        if(!isHorizontal())
        {
            point = new Point(
                barRectX + (barRectWidth - fontMetrics.getAscent()
                    + fontMetrics.getLeading() + fontMetrics.getDescent()) / 2 + 1,
                barRectY + Math.round((barRectHeight / 2.0f - textWidth / 2.0f)));
        }
        else
        {
            // Centered horizontally only when the client property keyed by strings[13] is true.
            // Example: width 140 and text 40 wide give x = barRectX + 50; otherwise the text
            // starts at barRectX.
            if(centered)
            {
                point = new Point(
                barRectX + Math.round(barRectWidth/ 2.0f - textWidth / 2.0f),
                barRectY + (barRectHeight + textHeight) / 2);
            }
            else
            {
                point = new Point(
                    barRectX, barRectY + (barRectHeight + textHeight) / 2);
            }
        }

        return point;
    }

    private int getPercent()
    {
        return percent;
    }

    private void setPercent(int percent)
    {
        this.percent = percent;
    }

    /**
     * With the client property keyed by strings[35] true, the number is placed at the bar's width
     * minus the width of strings[36] and centered vertically in the bar; otherwise it sits one
     * font height below the bar.
     */
    private void drawPercentText(Graphics g, int x, int y, int height)
    {
        FontMetrics fontMetrics = progressBar.getFontMetrics(progressBar.getFont());
        g.setFont(progressBar.getFont());
        int fontHeight = fontMetrics.getHeight();
        String percentStr = getPercent() + ""; 

        if(ClientProperties.isTrue(progressBar, strings[35]))
        {
            String percentSign = strings[36];
            g.drawString(percentStr, progressBar.getWidth()
                                    - fontMetrics.stringWidth(percentSign),
                                    y + ((height - fontHeight) / 2)
                                    + fontMetrics.getAscent());

            if(NokiaLookAndFeel.flowMode == 0)
                return;
        }

        g.drawString(percentStr, x, y + height + fontMetrics.getHeight());
    }

    private int getAnimationDelay()
    {
        return animationDelay;
    }

    /**
     * UIManager.getInt gives 0 for a missing key, so a missing or non-positive delay falls back to
     * 100 ms. Registering the hierarchy listener lets a bar that is not yet displayable start its
     * timer once it becomes displayable.
     */
    private void startAnimation()
    {
        animationDelay = UIManager.getInt(strings[15]);
        
        if(animationDelay <= 0)
            animationDelay = 100;
        
        animationOffset = 0;
        progressBar.addHierarchyListener(hierarchyListener);
        
        if(progressBar.isDisplayable())
            startTimerIfNeeded();
    }

    private void stopAnimation()
    {
        // A bar that is not displayable gets no stop call here; if it became undisplayable while
        // animating, HierarchyHandler stopped its timer at that change.
        if(progressBar.isDisplayable())
            stopTimerIfNeeded();
        
        animationOffset = 0;
        progressBar.removeHierarchyListener(hierarchyListener);
    }

    /**
     * An indeterminate bar is treated as horizontal whatever its orientation, so vertical layout
     * and painting apply only in determinate mode.
     */
    private boolean isHorizontal()
    {
        if(progressBar.isIndeterminate()
            || progressBar.getOrientation() == JProgressBar.HORIZONTAL)
        {
            return true;
        }

        return false;
    }

    private void refresh()
    {
        // Revalidate before repaint so size changes take effect before the next paint.
        progressBar.revalidate();
        progressBar.repaint();
    }

    /**
     * The bar becomes non-opaque and borderless so the icon paints over the parent, and
     * getPreferredSize switches to the fixed icon size.
     */
    private void enableIconMode()
    {
        progressBar.setOpaque(false);
        LookAndFeel.uninstallBorder(progressBar);
        iconMode = true;
    }

    public void update(Graphics g, JComponent c)
    {
        // When opaque with a UIResource background, the container painter draws the background
        // instead of a plain fill; otherwise ComponentUI.update fills an opaque background with
        // the bar's color and then calls paint.
        if (c.isOpaque() && c.getBackground() instanceof UIResource)
        {
            PaintUtil.paintContainer(c, g);
            paint(g, c);
        }
        else
            super.update(g, c);
    }
}
