package com.nokia.laf;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.RuntimeFlags;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.text.EntryValidatable;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.WidgetUtil;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class NokiaLookAndFeel extends MetalLookAndFeel implements KeyEventPostProcessor, PropertyChangeListener
{
	public static final String label = "";

    private static boolean antiAliasText;
    private static int currentLevel;
    private static RenderingHints desktopRenderingHints = new RenderingHints(null);

    private static PropertyChangeListener defaultsListener;
    private static SwingPropertyChangeSupport changeSupport;
    
    private static JFrame frame;

	public static int flags;
	public static int paintHack;
	public static int altLayout;
	public static int versionContexts;
	public static int modeFlag;
	public static int flowMode;

    private static final String[] strings = new String[135];

    private static final String[] lookupStrings = new String[1410];

    static
    {
        Arrays.fill(strings, "");
        Arrays.fill(lookupStrings, "");
    }

    /**
     * Focus traversal policy that skips components excluded by their client properties.
     */
    private static class FilteredFocusTraversalPolicy extends LayoutFocusTraversalPolicy
    {
        private boolean inDefaultComponentLookup = false;

        private static final String[] focusStrings = new String[] { decode(""), decode("") };

        /**
         * Restores the XOR-encoded key strings.
         */
        private static String decode(String encoded)
        {
            char[] chars = encoded.toCharArray();
            int i = 0;
            while (i < chars.length)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
                i++;
            }
            return new String(chars).intern();
        }


        public Component getDefaultComponent(Container container)
        {
            inDefaultComponentLookup = true;
            Component component = super.getDefaultComponent(container);
            inDefaultComponentLookup = false;
            return component;
        }


        protected boolean accept(Component component)
        {        	
            if(component instanceof JComponent)
            {
            	JComponent jComponent = (JComponent)component;

                if (Boolean.FALSE.equals(jComponent.getClientProperty(
                        focusStrings[0])) || ComponentChecks.isExcluded(jComponent))
                {
                    return false;
                }

                // Only applies while the default component is being looked up.
                if(inDefaultComponentLookup &&
                   Boolean.TRUE.equals(jComponent.getClientProperty(focusStrings[1])))
                    return false;
            }

            return super.accept(component);
        }
    }    

    /**
     * Reinstalls the icon defaults on a property change, unless the watched
     * default is a <code>UIResource</code>.
     */
    protected class ThemeRefreshListener implements PropertyChangeListener
    {
    	private static final String uiKeyName = decode("");

        /**
         * Restores the XOR-encoded key string.
         */
        private static String decode(String encoded)
        {
            char[] chars = encoded.toCharArray();
            int i = 0;
            while (i < chars.length)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 102;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
                i++;
            }
            return new String(chars).intern();
        }
    	
        /**
         * Listens for property change events and updates icons accordingly.
         *
         * @param evt The PropertyChangeEvent containing the property change information
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            if(UIManager.get(uiKeyName) instanceof UIResource)
                return;

            installIconDefaults();
        }
    }

    /**
     * Image filter that maps the luminance of each pixel into a grey range,
     * keeping the alpha channel.  Used for painting disabled icons.
     */
    private static class LuminanceRangeFilter extends RGBImageFilter
    {
        private float offset;
        private float scale;


        LuminanceRangeFilter(int min, int max)
        {
            canFilterIndexColorModel = true;


            offset = min;
            scale = ((float)(max-min)/255.0f);
        }


        public int filterRGB(int x, int y, int rgb)
        {
            // Luminance is computed using
            // 0.2125 * red + 0.7154 * green + 0.0721 * blue
            int l = Math.min(255, (int)((((0.2125F * ((rgb>>16)&0xFF)) +
                   (0.7154F * ((rgb>>8)&0xFF)) + (0.0721F * (rgb&0xFF)) + .5F) *
                   scale) + offset));

            return (rgb & ~0xFFFFFF) | (l<<16) | (l<<8) | (l<<0);
        }
    }

    // Public methods.

    /** Installs this L&F. */
    public static void installLookAndFeel() {
        try {
            // The class is installed by name, so UIManager creates a new instance and calls
            // initialize on it.
            UIManager.setLookAndFeel(NokiaLookAndFeel.class.getName());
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
        NokiaLookAndFeel.frame = frame;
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
        if (!WidgetUtil.useDesktopHints()) {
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

    protected void initSystemColorDefaults(final UIDefaults table)
    {
    	super.initSystemColorDefaults(table);

    	table.put(strings[111], new ColorUIResource(LafUtil.getColor(strings[110])));
    	table.put(strings[112], getCurrentTheme().getControlInfo());

    	table.put(strings[117], LafColors.baseColor);
        table.put(strings[119], getWhite());
        table.put(strings[124], getControlInfo());
        table.put(strings[125], new ColorUIResource(Color.decode(strings[129])));

        table.put(strings[122], LafColors.textColor);
        table.put(strings[128], LafColors.getTextShadowColor());
        table.put(strings[116], LafColors.lightColor);
        table.put(strings[115], LafColors.darkColor);

        table.put(strings[109], LafColors.getBackgroundColor());
        table.put(strings[126], getWhite());

        table.put(strings[118], LafColors.borderColor);
        table.put(strings[121], LafColors.getHighlightBorderColor());

        table.put(strings[127], LafColors.inactiveColor);
        table.put(strings[120], LafColors.inactiveTextColor);
        table.put(strings[123], LafColors.getInactiveBorderColor());

        table.put(strings[108], getWhite());
        table.put(strings[107], getCurrentTheme().getControlInfo());
        table.put(strings[113], new ColorUIResource(LafUtil.getColor(strings[114])));
    }

    /**
     * Installs the icon defaults into the current UIDefaults.
     *
     * @see #getThemeListener()
     */
    protected void installIconDefaults()
    {
        Object[] defaults =
        {
            strings[5], new PointerIcon(16, 6, getFocusColor(), 7),
            strings[14], new PointerIcon(16, 6, getFocusColor(), 3),
            strings[11], IconFactory.createStateIcon(),
            strings[10], IconLoader.load(strings[16], strings[9], strings[15]),
            strings[8], LafUtil.getIcon(strings[12]),
            strings[7], makeIcon(getClass(), strings[6]),
            strings[13], makeIcon(getClass(), strings[4]),
            strings[17], IconFactory.createBlankIcon()
        };

        UIDefaults defs = UIManager.getDefaults();
        if (defs != null) {
            defs.putDefaults(defaults);
        }
    }

    /**
     * Lazily constructs the listener that reinstalls the default icons
     * contained in the UIDefaults.
     *
     * @return The shared <code>PropertyChangeListener</code> that facilitates
     * the replacement of the default icons
     */
    protected PropertyChangeListener getThemeListener()
    {
        if(defaultsListener == null)
        {
            defaultsListener = new ThemeRefreshListener();
        }

        return defaultsListener;
    }

    /**
     * Adds a listener to the look and feel for change events.
     *
     * @param listener The listener to install on the look and feel.
     */
    public static void addChangeListener(PropertyChangeListener listener)
    {
        if(changeSupport != null)
            changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener from the look and feel for change events.
     *
     * @param listener The listener to remove from the look and feel.
     */
    public static void removeChangeListener(PropertyChangeListener listener)
    {
        if(changeSupport != null)
            changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Create a set of transparent colors with from a start opacity and using a
     * particular offset from the opacity of the last colour.
     *
     * @param startOpacity The opacity to use for the first <code>Color</code>.
     * Valid values are in the range <code>(0, 255)</code>.
     * @param increment The difference in opacity between each of the remaining
     * colors.  This value may be positive or negative.  Passing in a value of
     * 0 will result in all colors having the same opacity.
     * @param numEntries The number of entries in total.
     *
     * @return <code>Color</code>[]
     */
    public static Color[] createTransparentColors(int startOpacity,
                                                  int increment,
                                                  int numEntries)
    {
    	int runFlags = NokiaLookAndFeel.flags;
        Color[] colors = new Color[numEntries];

        for(int i = 0; (i == 0 && runFlags != 0) || i < colors.length; i++)
        {
            colors[i] = new Color(0, 0, 0,startOpacity + (i * increment));
        }

        return colors;
    }

    public Icon getDisabledSelectedIcon( JComponent component, Icon icon )
    {
        return this.getDisabledIcon(component, icon);
    }

    public Icon getDisabledIcon( JComponent component, Icon icon )
    {
        if(icon == null)
            return null;

        if(icon.getIconHeight() <= 0 || icon.getIconWidth() <= 0)
            return icon;
        
    	Image sourceImage = null;

    	if (icon instanceof ImageIcon)
    		sourceImage = ((ImageIcon)icon).getImage();
    	else
    		sourceImage = ImageUtil.toImage(component, icon);

		ImageProducer disabledProducer = new FilteredImageSource(sourceImage.getSource(),
											   new LuminanceRangeFilter(180, 245));

        return new IconUIResource(new ImageIcon(Toolkit.getDefaultToolkit().createImage(disabledProducer)));
    }

    public void provideErrorFeedback(Component component)
    {
    	int runFlags = NokiaLookAndFeel.flags;
        if(component instanceof EntryValidatable)
        {
            ((EntryValidatable)component).showInvalidEntry();
            Toolkit.getDefaultToolkit().beep();

            if(runFlags == 0)
                return;
        }

        if(component instanceof JSpinner)
        {
            JSpinner spinner = (JSpinner)component;
            if(!(spinner.getEditor() instanceof JSpinner.DefaultEditor))
                return;

            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
            if(!(editor.getTextField() instanceof EntryValidatable))
                return;

            ((EntryValidatable)editor.getTextField()).showInvalidEntry();
            Toolkit.getDefaultToolkit().beep();

            if(runFlags == 0)
                return;
        }

        super.provideErrorFeedback( component );
    }

    public boolean postProcessKeyEvent(KeyEvent event)
    {
    	int runFlags = NokiaLookAndFeel.flags;
        if(event.isConsumed())
            return false;

        // Key events over an editing table are passed on to the editor's
        // component when the editor is an editable JComboBox or a JSpinner.

        Object source = event.getSource();
        if(source instanceof JTable)
        {
            JTable table = (JTable)source;
            if(table.isVisible() && table.isEditing() && table.isFocusOwner()
               && !Boolean.FALSE.equals(table.getClientProperty(strings[134])))
            {
                JComponent editor = (JComponent)table.getEditorComponent();

                if(editor instanceof JComboBox)
                {
                    JComboBox comp = (JComboBox)editor;
                    if(!comp.isEditable())
                        return false;

                    Component comboEditor = comp.getEditor().getEditorComponent();

                    if(comboEditor != null)
                    {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(comboEditor, event);

                        if(runFlags == 0)
                            return false;
                    }
                    else
                        return false;
                }

                if (editor instanceof JSpinner)
                {
                    editor = (JComponent)(((JSpinner)editor).getEditor());

                    if (editor instanceof JSpinner.DefaultEditor)
                    {
                        JSpinner.DefaultEditor spinEditor = (JSpinner.DefaultEditor)editor;
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(spinEditor.getTextField(), event);

                        if(runFlags == 0)
                            return false;
                    }

                    if (editor instanceof JTextField)
                    {
                        JTextField jtxt = (JTextField)editor;
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(jtxt,event);
                    }
                }
            }

            return false;
        }

        return false;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if(strings[133].equals(e.getPropertyName()) && e.getNewValue() == this)
        {
            try
            {
           	 	String deltaAsString = null;

                deltaAsString = System.getProperty( strings[131] );
                if (deltaAsString != null) {
                    setFontSizeDelta(Integer.valueOf(deltaAsString).intValue());
                }

                return;
            }
            catch( Exception ex )
            {
                if(NokiaLookAndFeel.flags == 0)
                    return;
            }
        }

        if(strings[132].equals(e.getPropertyName()))
        {
        	NokiaLookAndFeel.refreshDesktopHints();
        }
    }

    private static void refreshDesktopHints()
    {
        Object hints = Toolkit.getDefaultToolkit().getDesktopProperty(strings[18]);
        if( hints instanceof Map && WidgetUtil.useDesktopHints())
        {
            desktopRenderingHints.clear();
            desktopRenderingHints.putAll( (Map)hints );
        }
    }

    private static void fireLevelChange(int old)
    {
        if(changeSupport != null)
            changeSupport.firePropertyChange(strings[0], old, currentLevel);
    }
}
