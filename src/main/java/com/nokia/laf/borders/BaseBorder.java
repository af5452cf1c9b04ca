/*
 * Border that paints nothing itself and only reserves fixed space; subclasses add the painting.
 */
package com.nokia.laf.borders;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border with fixed insets, given when it is made.
 */
public class BaseBorder extends AbstractBorder {

	public static int themeFlag;

	private final Insets borderInsets;

	public BaseBorder(Insets insets) {
		// Stored without copying, so later changes to the passed Insets show up in this border.
		this.borderInsets = insets;
	}

	public BaseBorder(int top, int left, int bottom, int right) {
		this(new Insets(top, left, bottom, right));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Copies into the caller's Insets, so the stored one cannot be changed through the return
		// value.
		insets.set(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right);
		return insets;
	}
}
