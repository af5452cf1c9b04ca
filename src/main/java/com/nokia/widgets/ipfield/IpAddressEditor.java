package com.nokia.widgets.ipfield;

import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxEditor;

/**
 * Combo box editor using an IP-address field with its own
 * <code>margin</code> and <code>border</code>.
 */
public class IpAddressEditor extends MetalComboBoxEditor {
    /** Creates the editor with its internal editing field */
    public IpAddressEditor() {
        super();
        editor = new IpEditorField();
    }

    /** Internal editing field displaying the items to be edited */
    private static class IpEditorField extends IpAddressField {
        /** Margin of the editing field */
        private final static Insets margin = new Insets(0, 3, 0, 6);
        private final static String borderKey;

        /**
         * Restores an encoded string constant.
         * 
         * @param text
         *            encoded text
         * @return the decoded text
         */
        private static String decode(String text) {
            char[] chars = text.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 59;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        static {
            borderKey = decode("");
        }

        /** Default constructor of the internal editor field */
        public IpEditorField() {
            super("");
            setBorder(UIManager.getBorder(borderKey));
            setMargin(margin);
        }

        /**
         * Sets the text for the field only when it differs from the current
         * text.
         * 
         * @param text
         *            to be put into the edited item
         */
        @Override
        public void setText(String text) {
            if (!getText().equals(text))
                super.setText(text);
        }
    }

}
