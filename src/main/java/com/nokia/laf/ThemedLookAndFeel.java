package com.nokia.laf;
import com.nokia.widgets.RuntimeFlags;
import com.nokia.widgets.util.SystemInfo;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Extension of Metal L&F that uses a custom theme by default.
 */
public class ThemedLookAndFeel extends MetalLookAndFeel implements KeyEventPostProcessor, PropertyChangeListener {

    /** Array of private UI properties. */
    private static final String[] lookupStrings;

    /** Look and Feel label string. */
    public static final String label;

    /** Flag to determine whether rendering hints should be anti-aliased. */
    private static boolean antiAliasText;

    /** Anti-aliasing rendering hint. */
    private static RenderingHints desktopRenderingHints;

    /** Default font changes listener. */
    private static PropertyChangeListener defaultsListener;

    /** Property change support to fire level changes. */
    private static SwingPropertyChangeSupport changeSupport;

    /** The size by which the font size is changed or else the default font size is
     * used. */
    private static int currentLevel;

    /** Frame used for syncing active state with modal dialogs. */
    private static JFrame frame;

    /** Counter advanced in {@link #initClassDefaults(UIDefaults)}. */
    public static int flags;

    private static class LuminanceRangeFilter extends RGBImageFilter {

        private float offset;

        private float scale;

        LuminanceRangeFilter(final int min, final int max) {
            // The filter's operation does not depend on the pixel's location,
            // so IndexColorModels can be filtered directly.
            canFilterIndexColorModel = true;
            offset = min;
            // Maps the 0 to 255 luminance range onto min to max; with min equal to max every pixel
            // becomes the same grey.
            scale = (max - min) / 255f;
        }

        @Override
        public int filterRGB(final int x, final int y, final int rgb) {
            // Channels are unpacked from the default ARGB layout: red in bits 16 to 23, green in 8
            // to 15, blue in 0 to 7.
            final int r = (rgb >> 16) & 0xff;
            final int g = (rgb >> 8) & 0xff;
            final int b = rgb & 0xff;

            // Pick weights for each channel based on how bright the human eye
            // perceives them
            final float luminance = 0.2125f * r + 0.7154f * g + 0.0721f * b + 0.5f;
            // Luminance is at most about 255.5, so the result spans roughly min to max; the clamp
            // only matters when max is above 255. Example: min 100, max 200 gives scale 100/255,
            // so white (luminance 255.5) maps to 200 and black to 100.
            final int newNum = Math.min(0xff, (int) (luminance * scale + offset));
            // The source alpha is kept unchanged, and the grey value is written into all three
            // colour channels.
            return (rgb & 0xff000000) | (newNum << 16) | (newNum << 8) | (newNum << 0);
        }
    }

    // Public methods.

    /** Installs this L&F. */
    public static void installLookAndFeel() {
        try {
            // The class is installed by name, so UIManager creates a new instance and calls
            // initialize on it.
            UIManager.setLookAndFeel(ThemedLookAndFeel.class.getName());
        }
        catch (final Exception e) {
            // A failed install is only printed, and whatever look and feel was active before stays
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * Sets the main application frame to be used when syncing L&F state with modal
     * dialogs.
     * @param frame The main application frame.
     */
    public static void setMainFrame(final JFrame frame) {
        // Only a single frame is kept; a later call replaces the earlier one.
        ThemedLookAndFeel.frame = frame;
    }

    /**
     * Fetches the main application frame set by {@link #setMainFrame(JFrame)}.
     * @return Main application frame.
     */
    public static JFrame getMainFrame() {
        return frame;
    }

    // Public UI properties.

    /** {@inheritDoc} */
    @Override
    public void initialize() {
        super.initialize();
        JDialog.setDefaultLookAndFeelDecorated(true);
        // A new support object is created on each install, so listeners registered under an
        // earlier install are not kept.
        changeSupport = new SwingPropertyChangeSupport(this);
        setCurrentTheme(new LafColors());
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventPostProcessor(this);
        // The defaults listener is attached only when a defaults table exists; uninitialize makes
        // the same check before removing it.
        if (UIManager.getDefaults() != null) {
            UIManager.getDefaults().addPropertyChangeListener(
                    getThemeListener());
        }
        UIManager.addPropertyChangeListener(this);
        refreshDesktopHints();
        Toolkit.getDefaultToolkit().addPropertyChangeListener(
                lookupStrings[1409], this);
        // 5 second dismiss delay for tool tips.
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        // .5 second initial delay for tool tips.
        ToolTipManager.sharedInstance().setInitialDelay(500);
        // This policy is installed first, and the listener below puts it back whenever another
        // LayoutFocusTraversalPolicy replaces it.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .setDefaultFocusTraversalPolicy(
                        new FilteredFocusTraversalPolicy());
        final PropertyChangeListener traversalPolicyListener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                // Only a plain LayoutFocusTraversalPolicy is swapped out. Any other kind of
                // policy, or an existing FilteredFocusTraversalPolicy, is left in place, which
                // also keeps the reset from firing this listener again without end.
                if (!(evt.getNewValue() instanceof LayoutFocusTraversalPolicy)
                        || evt.getNewValue() instanceof FilteredFocusTraversalPolicy) {
                    // Everything is OK.
                    return;
                }
                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                        .setDefaultFocusTraversalPolicy(
                                new FilteredFocusTraversalPolicy());
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addPropertyChangeListener(lookupStrings[1408],
                        traversalPolicyListener);
    }

    @Override
    public void uninitialize() {
        super.uninitialize();
        // Once the support object is cleared, level changes made after uninstall have no listeners
        // to reach.
        changeSupport = null;
        // The level is reset without scaling the fonts back, because the defaults table is
        // replaced when the look and feel changes.
        currentLevel = 0;
        setCurrentTheme(new DefaultMetalTheme());
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .removeKeyEventPostProcessor(this);
        final UIDefaults defaults = UIManager.getDefaults();
        if (defaults != null) {
            defaults.removePropertyChangeListener(defaultsListener);
        }
        UIManager.removePropertyChangeListener(this);
        Toolkit.getDefaultToolkit().removePropertyChangeListener(
                lookupStrings[135], this);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return lookupStrings[130];
    }

    /** {@inheritDoc} */
    @Override
    public String getID() {
        return lookupStrings[106];
    }

    /** {@inheritDoc} */
    @Override
    public boolean isNativeLookAndFeel() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getSupportsWindowDecorations() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return lookupStrings[2];
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSupportedLookAndFeel() {
        return true;
    }

    /**
     * Checks to see whether text hints are anti-aliased.
     * @return <code>true</code> if text hints use anti-aliasing.
     */
    public static boolean isTextAntiAliased() {
        return antiAliasText;
    }

    /**
     * Sets whether or not text hints should use anti-aliasing.
     * @param doAntiAliasing <code>true</code> if anti-aliasing should be used,
     *            <code>false</code> otherwise.
     */
    public static void setTextAntiAliased(final boolean doAntiAliasing) {
        antiAliasText = doAntiAliasing;
        // The stored hint is changed only when desktop text hints are not used; the flag is
        // recorded in either case.
        if (!SystemInfo.useDesktopTextHints()) {
            desktopRenderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                    doAntiAliasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                            : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
    }

    /**
     * Adjusts the font size level by the specified amount and rescales the font
     * defaults.
     * @param size The resize size. If negative, will shrink, otherwise will grow.
     */
    public static void adjustFontSize(final int size) {
        final int prevLevel = currentLevel;
        // The level is updated before scaling, so listeners notified afterwards see the new level
        // while the old one is passed along.
        currentLevel += size;
        scaleFontDefaults(size);
        fireLevelChange(prevLevel);
    }

    /**
     * Sets new font size level to the specified delta and rescales the font
     * defaults.
     * @param fontLevel The font increase or decrease size delta.
     */
    public static void setFontSizeDelta(final int fontLevel) {
        final int prevLevel = currentLevel;
        currentLevel = fontLevel;
        // The defaults are shifted by the difference from the previous level, so calling this
        // twice with the same value changes nothing the second time. Example: going from level 3
        // to level 1 shrinks every font by 2.
        scaleFontDefaults(currentLevel - prevLevel);
        fireLevelChange(prevLevel);
    }

    /**
     * Retrieves the current font size delta.
     * @return The font size delta.
     */
    public static int getFontSizeDelta() {
        return currentLevel;
    }

    /**
     * Resets the default font to its original size.
     */
    public static void resetFontSize() {
        setFontSizeDelta(0);
    }

    /**
     * Returns the current base font size for the default font.
     * @return Base font size.
     */
    public static int getBaseFontSize() {
        return UIManager.getFont(lookupStrings[3]).getSize();
    }

    /**
     * Scales all fonts by increasing or decreasing the font size of the defaults.
     * @param sizeChange The size change.
     */
    private static void scaleFontDefaults(final int sizeChange) {
        // A zero change would only rebuild every window tree for nothing, so it returns early.
        if (sizeChange == 0) {
            return;
        }
        final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        // Only look-and-feel defaults are rescaled; fonts that the application put into the user
        // defaults are left as they are.
        for (final Object key : defaults.keySet()) {
            if (!key.toString().toLowerCase().endsWith(lookupStrings[1])) {
                continue;
            }
            final Object value = defaults.get(key);
            if (value instanceof FontUIResource) {
                final Font font = (Font) value;
                // Each matching font grows by the same absolute amount, not by a ratio; a 12 point
                // font with a change of -2 becomes 10 point. Nothing here stops the result from
                // reaching zero or going negative.
                final int size = font.getSize() + sizeChange;
                // The value is wrapped again as a FontUIResource so the next rescale still finds
                // it and components still treat it as a default they may replace.
                defaults.put(key, new FontUIResource(font.deriveFont((float) size)));
            }
        }
        // Existing components keep their old fonts until their UIs are reinstalled, so every
        // window is refreshed after the table changes.
        updateFrames();
    }

    /**
     * Refreshes the UI of all frames and the windows they own.
     */
    public static void updateFrames() {
        final Frame[] frames = Frame.getFrames();
        for (final Frame frame : frames) {
            updateWindowTree(frame);
        }
    }

    /**
     * Refreshes the UI of the specified window.
     */
    private static void updateWindowTree(final Window w) {
        SwingUtilities.updateComponentTreeUI(w);
        // Owned windows such as dialogs are not children in the component tree, so each one is
        // refreshed through its own recursive call.
        final Window[] windows = w.getOwnedWindows();
        for (final Window element : windows) {
            updateWindowTree(element);
        }
    }

    /**
     * Applies the last set of anti-aliasing hints used by the L&F to the given
     * {@link Graphics} object.
     */
    public static void applyTextHints(final Graphics g) {
        // Rendering hints apply only to Graphics2D; any other Graphics is left unchanged.
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).addRenderingHints(desktopRenderingHints);
        }
    }

    /** Adds component UI defaults. */
    @Override
    protected void initClassDefaults(final UIDefaults table) {
        // The counter is read before the superclass fills the table, so each call advances it by
        // at most one from that value.
        final int savedFlags = flags;
        super.initClassDefaults(table);
        table.putDefaults(new Object[] { lookupStrings[103], lookupStrings[44],
                lookupStrings[61], lookupStrings[38], lookupStrings[73], lookupStrings[21],
                lookupStrings[24], lookupStrings[96], lookupStrings[82], lookupStrings[94],
                lookupStrings[59], lookupStrings[42], lookupStrings[78], lookupStrings[58],
                lookupStrings[36], lookupStrings[52], lookupStrings[75], lookupStrings[62],
                lookupStrings[72], lookupStrings[60], lookupStrings[37], lookupStrings[47],
                lookupStrings[105], lookupStrings[63], lookupStrings[65], lookupStrings[68],
                lookupStrings[84], lookupStrings[100], lookupStrings[49], lookupStrings[39],
                lookupStrings[29], lookupStrings[80], lookupStrings[91], lookupStrings[95],
                lookupStrings[48], lookupStrings[53], lookupStrings[64], lookupStrings[20],
                lookupStrings[66], lookupStrings[32], lookupStrings[22], lookupStrings[30],
                lookupStrings[56], lookupStrings[87], lookupStrings[54], lookupStrings[79],
                lookupStrings[97], lookupStrings[92], lookupStrings[90], lookupStrings[101],
                lookupStrings[71], lookupStrings[104], lookupStrings[99], lookupStrings[67],
                lookupStrings[89], lookupStrings[98], lookupStrings[76], lookupStrings[51],
                lookupStrings[86], lookupStrings[19], lookupStrings[102], lookupStrings[23],
                lookupStrings[28], lookupStrings[70], lookupStrings[46], lookupStrings[77],
                lookupStrings[26], lookupStrings[33], lookupStrings[50], lookupStrings[43],
                lookupStrings[31], lookupStrings[55], lookupStrings[93], lookupStrings[81],
                lookupStrings[34], lookupStrings[45], lookupStrings[88], lookupStrings[85],
                lookupStrings[40], lookupStrings[27], lookupStrings[57], lookupStrings[25],
                lookupStrings[83], lookupStrings[41], lookupStrings[74], lookupStrings[69] });
        // The counter is advanced only while runtime flags are active; otherwise it keeps its
        // value.
        if (RuntimeFlags.active) {
            flags = savedFlags + 1;
        }
    }
}
