package com.nokia.widgets.labels.highlight;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Paints around a label's text, given the bounds of its icon and text: before the label is painted and
 * after its text. The label's caller hands one in.
 */
public interface HighlightDecorator {

    void decorateBefore(Graphics g, JLabel label, Rectangle bounds);

    void decorateAfter(Graphics g, JLabel label, Rectangle bounds);
}
