package com.nokia.laf;

import javax.swing.plaf.metal.MetalButtonUI;

/**
 * The look and feel's base button delegate, which button-like renderers extend.
 */
public class LafButtonUI extends MetalButtonUI {
}
