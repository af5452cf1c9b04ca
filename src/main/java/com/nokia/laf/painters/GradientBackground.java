package com.nokia.laf.painters;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A background colour that paints the component's background itself: first its base, then what
 * fills the given size.
 */
public interface GradientBackground {

	void paint(Graphics graphics, JComponent deemed);

	void paint(Graphics graphics, JComponent deemed, int width, int height);
}
