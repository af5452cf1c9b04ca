package com.nokia.widgets.navigation;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.buttons.BaseButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * <p>Button showing an action's text and icon, with an optional animation icon on top.</p>
 */
public class NavigationButton extends BaseButton {
    
    protected boolean animationEnabled = true;
    
    // Label showing the animation icon.
    private JLabel animationLabel = new JLabel();
    
    private boolean animationShown = false;
    
    // Is the text currently shown?
    private boolean showText = true;
    
    // The unique string for UIDefaults.
    private static String uiClassId;
    
    // Masked string literals, unmasked on class load.
    private static final String[] strings;
    
    static {
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
        };
        uiClassId = decode("");
    }
    
    // Reverses the XOR masking applied to the string literals.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructs a <code>NavigationButton</code> using the specified <code>action</code>.
     * The button's text, icon, name and mnemonic are initialized based on the 
     * corresponding values set in the <code>Action</code>.
     * 
     * @param action the action providing the button's text and icon
     */
    public NavigationButton(Action action) {
        super((String) action.getValue(strings[5]), (Icon) action.getValue(strings[0]), false);
        setLayout(null);
        setIconTextGap(5);
        
        // Set the button's name and action.
        setName((String) action.getValue(strings[3]));
        setAction(new DelegatingAction(action));
        
        // Update button mnemonic and index, if necessary.
        if((Integer) action.getValue(strings[6]) != null) {
            setMnemonic(((Integer)action.getValue(strings[2])).intValue());
        }
        if((Integer) action.getValue(strings[1]) != null) {
            setDisplayedMnemonicIndex((Integer)action.getValue(strings[4]));
        }
        
        // Initialize the remaining defaults.
        initDefaults();
    }
    
    /** 
     * Configures whether the animation is displayed in the button. 
     * 
     * @param enabled true if to display, false if not
     */
    public void setAnimationEnabled(boolean enabled) {
      
        this.animationEnabled = enabled;
        
        // Remove animation from display if it is disabled.
        if (animationShown && !this.animationEnabled) {
            this.remove(animationLabel);
            animationShown = false;
            repaint();
            if (NavigationPanel.mode == 0) return; 
        }
       
        if (!animationShown && this.animationEnabled) {
            add(animationLabel);
            animationShown = true;
        }
    }
    
    /**
     * Returns whether the animation is enabled.
     * 
     * @return true if enabled, else false
     */
    public boolean getAnimationEnabled() {
        return animationEnabled;
    }
    
    /** 
     * Sets the icon for the animation to be shown in the button. 
     * 
     * @param i the icon to be displayed in the animation label
     */
    public void setAnimationIcon(Icon i) {
        animationLabel.setIcon(i);
        // If icon is null, disable the animation.
        if (i == null || animationShown) {
            this.remove(animationLabel);
            animationShown = false;
        }
        
        if (i != null && animationEnabled) {
            // Set bounds for the animation.
            animationLabel.setSize(i.getIconWidth(), i.getIconHeight());
            add(animationLabel);
            animationShown = true;
        }
    }
    
    /**
     * Returns the icon for the animation.
     * 
     * @return the animation icon
     */
    public Icon getAnimationIcon() {
        return animationLabel.getIcon();
    }
    
    /**
     * Configures whether the text is shown in this button. 
     * 
     * @param show true if text should be shown, false if not
     */
    public void setShowText(boolean show) {
        showText = show;
        repaint();
    }
    
    /**
     * Returns whether the text is currently shown.
     * 
     * @return true if shown, else false
     */
    public boolean getShowText() {
        return showText;
    }
    
    /**
     * Returns the button text.
     * 
     * @return the button text if showText is true, else an empty string
     */
    @Override
    public String getText() {
        if (showText) return super.getText();
        return "";
    }
    
    @Override
    public String getUIClassID() {
        return uiClassId;
    }
    
    /**
     * Installs the navigation button UI and resets the background color to its default.
     */
    @Override
    public void updateUI() {
        setUI(NavigationButtonUI.createUI(this));
        setBackground(NokiaLookAndFeel.getWhite());
    }
    
    // Set the location of the animation label.
    protected void setAnimationLocation(int x, int y) {
        animationLabel.setLocation(x, y);
    }
    
    // Sets the defaults for button properties like rollover, text positions, border, etc.
    protected void initDefaults() {
        this.setOpaque(false);
        this.setRolloverEnabled(true);
        this.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.setHorizontalTextPosition(SwingConstants.CENTER);
        this.setFocusable(false);
        this.setBackground(NokiaLookAndFeel.getWhite());
        this.setBorderPainted(false);
       
    }
    
    class DelegatingAction extends AbstractAction {
        // Masked string literals, unmasked on class load.
        private static final String[] strings;

        static {
            strings = new String[] { decode(""), decode("") };
        }

        // Reverses the XOR masking applied to the string literals.
        private static String decode(String s) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        DelegatingAction(Action action) {
            
            // Initialize delegate action.
            delegate = action;
            // Set defaults.
            putValue(strings[0], NavigationButton.this.getText());
            putValue(strings[1], NavigationButton.this.getIcon());
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            delegate.actionPerformed(e);
        }
        private Action delegate;
    }
    
        
}
