package com.nokia.widgets.ipfield;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.EntryListener;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;

import javax.swing.text.Document;

/**
 * Text field for entering an IP-address.
 */
public class IpAddressField extends PTextField {

    public static final int MODE_ZERO = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    public static final int MODE_THREE = 3;

    private static final String PRIMARY_TEXT;

    private static final String SECONDARY_TEXT;

    private static final String TERTIARY_TEXT;

    /** Current model instance handling the segments of the text field. */
    private EntryListener segmentModel;

    /** Model mode of this field. */
    private int mode = MODE_ZERO;

    /** Fixed width overriding the preferred width when non-zero. */
    private int fixedWidth = 0;

    /** Comparator registered as a client property of the field. */
    private static Comparator<Object> comparator = null;

    /** Sample texts whose widths determine the field size. */
    private static final String[] sampleWidthTexts;

    /**
     * Default constructor creates a new field in mode {@link #MODE_ZERO}.
     */
    public IpAddressField() {
        this(MODE_ZERO);
    }

    /**
     * Instantiates a new IP-address field.
     * 
     * @param mode
     *            indicates the IP-versions supported.
     */
    public IpAddressField(int mode) {
        this.mode = mode;
        setDocument(createDefaultModel());
        segmentModel = createSegmentModel();
        addEntryListener(segmentModel);
    }

    /**
     * Instantiates a new IP-address field with a given width.
     * 
     * @param mode
     *            indicates the IP-versions supported.
     * @param width
     *            to override the preferred field size
     */
    public IpAddressField(int mode, int width) {
        int internalNumber = IpFieldFilter.instanceCount;
        fixedWidth = width;
        this.mode = mode;
        setDocument(createDefaultModel());
        segmentModel = createSegmentModel();
        addEntryListener(segmentModel);
        if (WidgetConfig.toggled) {
            IpFieldFilter.instanceCount = internalNumber + 1;
        }
    }

    /**
     * Initializing constructor for an IP-address field with a given text and
     * mode.
     * 
     * @param text
     *            to be placed into the field after creation
     * @param mode
     *            indicates the IP-versions supported.
     */
    public IpAddressField(String text, int mode) {
        super(text);
        int internalNumber = IpFieldFilter.instanceCount;
        this.mode = mode;
        setDocument(createDefaultModel());
        setText(text);
        segmentModel = createSegmentModel();
        addEntryListener(segmentModel);
        if (internalNumber != 0) {
            WidgetConfig.toggled = !WidgetConfig.toggled;
        }
    }

    /**
     * Initializing constructor for an IP-address field in mode
     * {@link #MODE_ZERO} with a given text.
     * 
     * @param text
     *            to be placed into the field after creation
     */
    public IpAddressField(String text) {
        this(text, MODE_ZERO);
    }

    /**
     * Returns the IP-address text of the field.
     * 
     * @return the underlying IP-address text
     */
    public String getAddress() {
        return getText();
    }

    /**
     * Returns the IP-versions supported by this field.
     * 
     * @return the active IP-versions
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the IP-address of the field.
     * 
     * @param address
     *            an IP-address value
     */
    public void setAddress(String address) {
        setText(address);
    }

    /**
     * Re-configures the field to support another IP-version after creation.
     * 
     * @param fieldVersion
     *            supported by the field
     */
    public void setSupportedVersion(int fieldVersion) {
        mode = fieldVersion;
        removeEntryListener(segmentModel);
        segmentModel = createSegmentModel();
        addEntryListener(segmentModel);
        setDocument(createDefaultModel());
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredSize() {
        int internalNumber = IpFieldFilter.instanceCount;
        Dimension size = super.getPreferredSize();

        // The cases fall through only while the shared counter is non-zero.
        switch (mode) {
        case MODE_ZERO:
            size.width = getFontMetrics(getFont()).stringWidth(sampleWidthTexts[1]);
            if (internalNumber == 0)
                break;

        case MODE_ONE:
            size.width = getFontMetrics(getFont()).stringWidth(sampleWidthTexts[3]);
            if (internalNumber == 0)
                break;

        case MODE_THREE:
            size.width = getFontMetrics(getFont()).stringWidth(sampleWidthTexts[0]);
            if (internalNumber == 0)
                break;

        case MODE_TWO:
            size.width = getFontMetrics(getFont()).stringWidth(sampleWidthTexts[2]);
        } // End of switch.

        // Include left and right insets.
        Insets i = getInsets();
        if (i != null)
            size.width += i.left + i.right + 5;
        if (fixedWidth != 0) {
            size.width = fixedWidth;
        }
        return size;
    }

    /**
     * Creates the model handling the segments of the field.
     * 
     * @return the new segment model
     */
    protected EntryListener createSegmentModel() {
        return new IpFieldValidator(mode);
    }

    /** {@inheritDoc} */
    @Override
    protected Document createDefaultModel() {
        return (new IpAddressDocument(this, mode));
    }

    /** {@inheritDoc} */
    @Override
    protected void configure() {
        super.configure();
        setValidateOnFocusLost(true);
        putClientProperty(WidgetKeys.VALUE_COMPARATOR, comparator);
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
                key = 20;
                break;
            case 1:
                key = 100;
                break;
            case 2:
                key = 72;
                break;
            case 3:
                key = 87;
                break;
            default:
                key = 17;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        PRIMARY_TEXT = decode("");
        TERTIARY_TEXT = decode("");
        SECONDARY_TEXT = decode("");
        String[] texts = new String[4];
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        sampleWidthTexts = texts;
        comparator = new IpAddressComparator();
    }
}
