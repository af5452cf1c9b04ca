/*
 * Gives radio buttons an alternate delegate that differs from its parent only in the property
 * prefix it returns. Every UIManager key that the inherited install, sizing and painting code
 * builds from getPropertyPrefix therefore reads a separate set of defaults. One shared instance
 * serves all buttons.
 */
package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class NokiaAltRadioButtonUI extends com.nokia.laf.NokiaRadioButtonUI {
	private static final NokiaAltRadioButtonUI instance;
	private final static String descriptorKey;
	private final static String propertyPrefix;
	
	static {
		propertyPrefix = decode("");
		descriptorKey = decode("");
		instance = new NokiaAltRadioButtonUI();
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		// Decodes with the same position-modulo-5 scheme as the parent, using its own five keys.
		// Interning makes equal results share one String.
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 97;
				break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
		
	public static ComponentUI createUI(JComponent c) {
		return instance;
	}
	
	/**
	 * Replaces the prefix the parent prepends to each resource-key suffix.
	 */
	@Override
	public String getPropertyPrefix() {
		return propertyPrefix;
	}
}
