package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.EntryValidatable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter accepting segmented address text whose segments stay within
 * their bounds.
 */
public class IpSegmentFilter extends IpFieldFilter {

    private static final int segmentCount = 3;

    /** Upper bounds of allowed values for the address segments */
    private int[] segmentMax = new int[] { 255, 255, 255, 255 };

    /** Lower bounds of allowed values for the address segments */
    private int[] segmentMin = new int[] { 0, 0, 0, 0 };

    /** Separator used to split the text into segments */
    private static final String separator;

    /**
     * Constructs the segment filter for the given IP-address field
     * 
     * @param modelOwner
     *            handling processing of elements edited
     */
    public IpSegmentFilter(EntryValidatable modelOwner) {
        super(modelOwner);
    }

    /**
     * Performs the replacement only if the inserted text holds digits and dots
     * and every resulting segment stays within its bounds; otherwise only
     * {@link #commitChange()} is called.
     * 
     * @param bypass
     *            bypass to the document
     * @param offs
     *            start offset of text to be replaced
     * @param length
     *            length of text to be replaced
     * @param str
     *            string to insert into the field
     * @param attrs
     *            attribute set of the inserted text
     * @throws BadLocationException
     */
    @Override
    public void replace(DocumentFilter.FilterBypass bypass, int offs, int length, String str, AttributeSet attrs)
            throws BadLocationException {
        int internalNumber = IpFieldFilter.instanceCount;

        // Do insert only if all the digit can make up IP address element and all the
        // digit are between 0 and 255
        if (str == null) {
            commitChange();
            return;
        }

        int i = 0;

        while (i < str.length()) {
            if ((!Character.isDigit(str.charAt(i))) && (str.charAt(i) != '.')) {
                commitChange();
                return;
            }
            i++;
        }

        StringBuffer fullBuf = new StringBuffer(bypass.getDocument().getText(0, bypass.getDocument()
            .getLength()));

        // Acquire updated IP text.
        fullBuf.replace(offs, offs + length, str);

        // Split the text into the separate segments.
        String[] segment = fullBuf.toString().split(separator, segmentCount + 1);

        // Reject text with a dot after the start of the last segment.
        if (segment[segment.length - 1].indexOf('.') > 0) {
            commitChange();
            return;
        }

        // Reject any segment containing bad values.
        for (i = 0; i < segment.length; i++) {

            // Do not evaluate any empty IP-address segment.
            if (!((segment[i].length() == 0) && (internalNumber == 0))) {
                if (segment[i].length() <= 3) {

                    int value = -1;

                    try {
                        value = Integer.parseInt(segment[i]);
                    }
                    catch (NumberFormatException nfe) {
                        commitChange();
                        return;
                    }
                    if (!((segmentMin[i] <= value) && (value <= segmentMax[i]))) {
                        commitChange();
                        return;
                    }
                }
                else {
                    commitChange();
                    return;
                }
            }
        }
        super.replace(bypass, offs, length, str, attrs);
    }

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
                key = 31;
                break;
            case 1:
                key = 41;
                break;
            case 2:
                key = 34;
                break;
            case 3:
                key = 9;
                break;
            default:
                key = 24;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        separator = decode("");
    }
}
