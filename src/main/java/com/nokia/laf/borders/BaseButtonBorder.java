package com.nokia.laf.borders;

/**
 * The base of the button borders: the room around a button's content.
 */
public class BaseButtonBorder extends BaseBorder {

	public BaseButtonBorder() {
		super(3, 3, 3, 3);
	}
}
