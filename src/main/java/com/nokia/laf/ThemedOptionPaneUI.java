/*
 * Gives JOptionPane a themed look by overriding how BasicOptionPaneUI builds its message and
 * button areas. createMessageArea lays the message out in a grid-bag panel, with the icon added by
 * addIcon. createButtonArea asks getButtons for the options, and addButtonComponents turns each
 * one into a component that addButtonToArea places. When the pane supplies no options, getButtons
 * creates OptionButton holders from localized UIManager text, mnemonic and icon resources, and
 * each becomes a JButton only when the area is built. Both area builders read colour fields that
 * installDefaults sets and uninstallDefaults clears, and every UIManager key and layout constraint
 * comes from stringTable, which is filled once at class load.
 */
package com.nokia.laf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import com.nokia.widgets.layout.AlignedRowLayout;

public class ThemedOptionPaneUI extends
        BasicOptionPaneUI {

    private Color messageBackground;
    private Color buttonAreaBackground;

    /**
     * Ignores its argument and returns a new instance on each call, so every option pane keeps its
     * own colour fields.
     */
    public static ComponentUI createUI(JComponent c) {
        return new ThemedOptionPaneUI();
    }

    @Override
    public void installDefaults() {
        // The inherited defaults are installed first. Each colour is then read from UIManager
        // under a stringTable key, and it stays null when that key holds no colour.
        super.installDefaults();
        
        buttonAreaBackground = UIManager.getColor(stringTable[3]);
        messageBackground = UIManager.getColor(stringTable[4]);
    }
    
    @Override
    public void uninstallDefaults() {
        super.uninstallDefaults();
        // Clearing both fields lets a later installDefaults reread them from whatever look and
        // feel is current then.
        buttonAreaBackground = null;
        messageBackground = null;
    }

    @Override
    protected Container createMessageArea() {
        JPanel panel = new JPanel();
        panel.setBorder(UIManager.getBorder(stringTable[2]));
        
        panel.setLayout(new BorderLayout());

        // top is the grid-bag panel that receives the message pieces. body wraps it, placing it
        // with the stringTable[0] constraint, and body then goes into the outer panel.
        JPanel top = new JPanel();
        JPanel body = new JPanel();

        body.setLayout(new BorderLayout());
        body.add(top, stringTable[0]);
        top.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        // The constraints start at row 0, column 0 and span the rest of the row, start-aligned
        // with a 4-pixel left inset. The inherited addMessageComponents places each message piece
        // using this object.
        cons.gridy = 0;
        cons.gridx = 0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.anchor = GridBagConstraints.LINE_START;

        cons.insets = new Insets(0, 4, 0, 0);

        Object message = getMessage();

        if ( message instanceof Object[]) {
            Object converted[] = (Object[]) message;
            // a leading String entry is left out of the message area
            if ( converted.length > 1 ) {
                // Only arrays longer than one are trimmed. For example, {"Title", field} becomes
                // {field}, while a lone {"Title"} is left as is and still shown.
                if ( converted[0] instanceof String ) {
                    Object[] retval = new Object[converted.length-1];
                    System.arraycopy(converted,1,retval,0,retval.length);
                    message = retval;
                }
            }
        }
        // The line length limit comes from getMaxCharactersPerLineCount, and false marks the
        // message as supplied by the pane rather than built internally.
        addMessageComponents(top, cons, message, getMaxCharactersPerLineCount(), false);

        panel.add(body,stringTable[1]);
        addIcon(panel);
    
        // This panel takes the colour held in buttonAreaBackground. The empty border set next is
        // the one that stays, padding 18 pixels at the top, 14 left, 24 bottom and 20 right.
        panel.setBackground(buttonAreaBackground);
        panel.setBorder( BorderFactory.createEmptyBorder(18, 14, 24, 20));

        return panel;
    }
    
    @Override
    protected Container createButtonArea() {
        Object[] buttons = getButtons();

        JPanel panel = new JPanel();
        panel.setBorder(UIManager.getBorder(stringTable[9]));
        
        // With no options, the panel is returned at zero preferred size before any layout or
        // background is set, so the dialog shows no button strip.
        if(buttons == null || buttons.length == 0) {
            panel.setPreferredSize(new Dimension(0,0));
            return panel;
        }
        // AlignedRowLayout gets a 24 by 24 dimension, a null and true, and vertical alignment 0.
        // Each button then joins it with the constraint chosen by addButtonToArea.
        AlignedRowLayout layout = new AlignedRowLayout(new Dimension(24,24),null,true);
        layout.setVerticalAlignment(0);
        panel.setLayout(layout);
        addButtonComponents(panel, buttons, getInitialValueIndex());
        panel.setBackground(messageBackground);

        return panel;
    }

    // adds one component per option to the button area
    @Override
    protected void addButtonComponents(Container container, 
        Object[] buttons, int initialIndex) {
        int numButtons = buttons.length;

        // Each option's index is passed to createButtonActionListener, which ties the button's
        // listener to the option at that same position.
        for (int counter = 0; counter < numButtons; counter++) {
            Object button = buttons[counter];
            JComponent realButton;

            if ( button instanceof JComponent ) {
                // A supplied component is added as is, with no listener attached. The inherited
                // hasCustomComponents flag records that the options contain such components.
                hasCustomComponents = true;
                realButton = (JComponent) button;
            } else {
                JButton aButton;
                // OptionButton holders come from getButtons, and Icon and Action options get their
                // matching JButton constructors. Any other option shows its toString text, so a
                // null entry fails here.
                if (button instanceof OptionButton) {
                    aButton = ((OptionButton)button).createButton();
                } else if (button instanceof Icon) {
                    aButton = new JButton((Icon) button);
                } else if (button instanceof Action) {
                    Action action = (Action) button;
                    aButton = new JButton(action);
                    // For an Action, the value it holds under one table key is copied into a
                    // client property on the button under another key.
                    aButton.putClientProperty(stringTable[8],action.getValue(stringTable[7]));
                } else {
                    aButton = new JButton(button.toString());
                }

                // add ability to adjust the behaviour of multi clicking on this button...
                aButton.setName(aButton.getText());
                // UIManager.getInt yields 0 when the key holds no Integer, and a threshold of 0
                // leaves repeated clicks unfiltered.
                aButton.setMultiClickThreshhold(UIManager.getInt(stringTable[6]));

                ActionListener actionListener = createButtonActionListener(counter);
                if (actionListener != null) {
                    aButton.addActionListener(actionListener);
                }
                realButton = aButton;
            }
            addButtonToArea(container, realButton);
     
            // getInitialValueIndex gives the position of the pane's initial value among the
            // options. Only the component at that position becomes initialFocusComponent, and -1
            // matches none.
            if (counter == initialIndex) {
                initialFocusComponent = realButton;
                // The default button is set from an ancestor event because the button has no root
                // pane until it joins a window hierarchy. Every later re-adding sets it again, and
                // a button with no root pane is skipped.
                if ( initialFocusComponent instanceof JButton ) {
                    ((JButton)initialFocusComponent).addAncestorListener(new AncestorListener() {
                        @Override
                        public void ancestorAdded(AncestorEvent event) {
                            final JButton button = (JButton)event.getComponent();
                            final JRootPane root = SwingUtilities.getRootPane(button);
                            if ( root != null ) {
                                root.setDefaultButton(button);
                            }
                        }
                        @Override
                        public void ancestorRemoved(AncestorEvent event) {}
                        @Override
                        public void ancestorMoved(AncestorEvent event) {}
                    });   
                }
            }
        }
    }

    /**
     * Only a client property that is Boolean.TRUE under either key selects the stringTable[10]
     * constraint. A null, FALSE or non-Boolean value falls through to stringTable[11].
     */
    protected void addButtonToArea(Container area, JComponent button) {
        if ( Boolean.TRUE.equals(button.getClientProperty(stringTable[13]) ) ||
                Boolean.TRUE.equals(button.getClientProperty(stringTable[12]) ) ) {
            area.add(button,stringTable[10]);
        } else {
            area.add(button,stringTable[11]);
        }
    }

    @Override
    protected void addIcon(Container top) {

        Icon sideIcon = getIcon();

        // With no icon nothing is added, and the panel holds only the body.
        if (sideIcon != null) {
            JLabel iconLabel = new JLabel(sideIcon);
            // The label keeps the icon at the top, with 4 pixels of padding above and 14 to its
            // right.
            iconLabel.setBorder(BorderFactory.createEmptyBorder(4,0,0,14));
            iconLabel.setVerticalAlignment(SwingConstants.TOP);
            top.add(iconLabel,stringTable[5]);

        }
    }

    /**
     * Returns the buttons to display from the JOptionPane the receiver is
     * providing the look and feel for. If the <code>options</code> property
     * of the JOptionPane is non-null, it is returned as is. If it is
     * null, option buttons are built from the optionType of the JOptionPane.
     * Returns null when no JOptionPane is installed.
     *
     * @return the options or option buttons to display
     */
    @Override
    protected Object[] getButtons() {
        if (optionPane == null) {
            return null;
        }
        Object[] suppliedOptions = optionPane.getOptions();
        OptionButton[] temp;

        if (suppliedOptions == null) {
            int type = optionPane.getOptionType();
            Locale locale = optionPane.getLocale();
            // Each case builds its holders in display order. YES_NO_OPTION and OK_CANCEL_OPTION
            // yield two, YES_NO_CANCEL_OPTION three, and every other type, DEFAULT_OPTION
            // included, yields one. Text and mnemonic are looked up for the pane's locale, but
            // icons are not.
            switch (type) {
            case JOptionPane.YES_NO_OPTION:
                temp = new OptionButton[2];
                temp[0] = new OptionButton(UIManager.getString(stringTable[20], locale),
                                           getIntResource(stringTable[16], locale),
                                           UIManager.getIcon(stringTable[21]));
                temp[1] = new OptionButton(UIManager.getString(stringTable[31], locale),
                                           getIntResource(stringTable[34], locale),
                                           UIManager.getIcon(stringTable[28]));
                return temp;
            case JOptionPane.YES_NO_CANCEL_OPTION:
                temp = new OptionButton[3];
                temp[0] = new OptionButton(UIManager.getString(stringTable[22], locale),
                                           getIntResource(stringTable[30], locale),
                                           UIManager.getIcon(stringTable[18]));
                temp[1] = new OptionButton(UIManager.getString(stringTable[35], locale),
                                           getIntResource(stringTable[27], locale),
                                           UIManager.getIcon(stringTable[15]));
                temp[2] = new OptionButton(UIManager.getString(stringTable[33], locale),
                                           getIntResource(stringTable[26], locale),
                                           UIManager.getIcon(stringTable[32]));
                return temp;
            case JOptionPane.OK_CANCEL_OPTION:
                temp = new OptionButton[2];
                temp[0] = new OptionButton(UIManager.getString(stringTable[25],
                                                                 locale),
                                           getIntResource(stringTable[29], locale),
                                           UIManager.getIcon(stringTable[17]));
                temp[1] = new OptionButton(UIManager.getString(stringTable[37],
                                                                 locale),
                                           getIntResource(stringTable[23], locale),
                                           UIManager.getIcon(stringTable[19]));
                return temp;
            default:
                temp = new OptionButton[1];
                temp[0] = new OptionButton(UIManager.getString(stringTable[36],
                                                               locale),
                                           getIntResource(stringTable[14], locale),
                                           UIManager.getIcon(stringTable[24]));
                return temp;
            }
        }
        return suppliedOptions;
    }

    private int getIntResource(String key, Locale l) {
        // The value is cast to String, so a resource stored as another type throws
        // ClassCastException. A missing value or unparsable text such as "x" gives 0, while "78"
        // gives 78, and OptionButton treats 0 as no mnemonic.
        String value = (String) UIManager.get(key, l);

        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    private final static String[] stringTable;
    protected static final Dimension emptySize;

    static {
        // Every one of the 38 entries is passed through decode once, at class load. Indices 0 to
        // 37 are therefore valid, and all instances share the result.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] table = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            table[i] = decode(encoded[i]);
        }
        stringTable = table;
        emptySize = new Dimension(0,0);
    }

    // each character is XOR-ed with a five-value repeating key
    private static String decode(String s) {
        // The key depends on the position modulo 5. Index 7 gives 7 % 5 = 2 and key 43. Since XOR
        // with the same key undoes itself, applying decode twice returns the input. The result is
        // interned, so equal entries share one String.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 38;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 43;
                break;
            case 3:
                key = 48;
                break;
            default:
                key = 89;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Holds the text, mnemonic and icon until the button area is built. Each createButton call
     * makes a new JButton, adding the icon only when it is non-null and the mnemonic only when it
     * is nonzero.
     */
    private static class OptionButton {
        OptionButton(String text, int mnemonic, Icon icon) {
            this.text = text;
            this.mnemonic = mnemonic;
            this.icon = icon;
        }
        private String text;
        private int mnemonic;
        private Icon icon;
        JButton createButton() {
            JButton button = new JButton(text);
            if ( icon != null ) {
                button.setIcon(icon);
            }
            if ( mnemonic != 0 ) {
                button.setMnemonic(mnemonic);
            }
            return button;
        }
    } 
}
