package com.nokia.laf.painters;

import java.awt.image.RGBImageFilter;

/**
 * Fades an image across the given width: opaque at its left edge and clear at the width, or the
 * other way round where it rises.
 */
public class StripeFilter extends RGBImageFilter {
	private final int width;
	private final boolean rising;

	public StripeFilter(int width, boolean rising) {
		this.width = Math.max(width, 1);
		this.rising = rising;
		canFilterIndexColorModel = false;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int step = Math.min(Math.max(rising ? x : width - x, 0), width);
		int alpha = (rgb >>> 24) * step / width;
		return (alpha << 24) | (rgb & 0xffffff);
	}
}
