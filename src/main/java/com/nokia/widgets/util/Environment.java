package com.nokia.widgets.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * What the screen the program runs on can show.
 */
public class Environment {

    /** Icon effects change an icon's colours, which needs a screen of more than 256 colours. */
    public static boolean isIconEffectSupported() {
        return !GraphicsEnvironment.isHeadless() && Toolkit.getDefaultToolkit().getColorModel().getPixelSize() > 8;
    }
}
