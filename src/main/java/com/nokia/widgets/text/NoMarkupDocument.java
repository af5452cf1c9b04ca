/*
 * Length-limited document that strips every occurrence of a system-property value and all newlines
 * from inserted text, then rejects the whole insertion if any remaining character is outside
 * printable ASCII 32 to 126 or, unless permissive, is '&', '<' or '>'.
 */
package com.nokia.widgets.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A NoMarkupDocument rejects characters that are not allowed in non-HTML text.
 */
public class NoMarkupDocument extends LengthLimitedDocument {
	
	
	private static final long serialVersionUID = 1L;
	private static String propertyValue;
	static {
		{
		   // the property name is stored XOR-encoded with a five-value key
		   char[] data0 = "".toCharArray();
		   int j = 0;
		   while (j < data0.length) {
			   int x = j % 5;
			   data0[j] ^= (x == 0 ? 10 : x == 1 ? 28 : x == 2 ? 21 : x == 3 ? 59 : 27);
			   j++;
		   }
	
		// Read once when the class loads; replaceAll later treats this value as a regular
		// expression.
		propertyValue = System.getProperty(new String(data0).intern());
		}

	}
	
	private boolean permissive = false;

	public NoMarkupDocument(int maxLength, boolean permissive) {
		super(maxLength);
		this.permissive = permissive;
	}
	
	public NoMarkupDocument(int maxLength) {
		super(maxLength);
	}


    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

	if (str.indexOf(propertyValue) >= 0) str = str.replaceAll(propertyValue,"");
	if (str.indexOf('\n') >= 0) str = str.replaceAll("\n","");
	
	// A single disallowed character, such as a tab or any non-ASCII character, rejects the entire
	// string.
	for (int x=0; x<str.length(); x++) {
	    if (!isAllowed(str.charAt(x))) {
		rejectInput();
		return;
	    }
	}
	super.insertString(offs, str, a);

    }
    
    public boolean isAllowed(char c) {
	if (permissive) return (c>=32 && c<=126);
	return (c>=32 && c<=126 && c!='&' && c!='<' && c!='>');
    }
    
}
