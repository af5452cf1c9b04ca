package com.nokia.laf;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.text.EntryValidatable;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.WidgetUtil;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class NokiaLookAndFeel extends MetalLookAndFeel implements KeyEventPostProcessor, PropertyChangeListener
{
	public static final String label;

    private static boolean antiAliasText;
    private static int currentLevel;
    private static RenderingHints desktopRenderingHints;

    private static PropertyChangeListener defaultsListener;
    private static SwingPropertyChangeSupport changeSupport;
    
    private static JFrame frame;

	public static int flags;

    private static final String[] strings;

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
            do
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
            while (i < chars.length);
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
            do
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
            while (i < chars.length);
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
