package com.nokia.widgets.ipfield;

import javax.swing.text.PlainDocument;

/**
 * Document of an {@link IpAddressField}. In {@link IpAddressField#MODE_ZERO}, the mode of IPv4 addresses, a segment
 * filter keeps its text to digits and dots in segments within their bounds.
 */
public class IpAddressDocument extends PlainDocument {

    public IpAddressDocument(IpAddressField field, int mode) {
        if (mode == IpAddressField.MODE_ZERO) {
            setDocumentFilter(new IpSegmentFilter(field));
        }
    }
}
