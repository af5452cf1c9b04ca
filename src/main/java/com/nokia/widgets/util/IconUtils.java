package com.nokia.widgets.util;

import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Icons derived from other icons.
 */
public class IconUtils {

    private static final float ROLLOVER_BRIGHTNESS = 1.25f;

    /** The icon with its colours brightened, keeping its transparency, as shown under the mouse. */
    public static Icon createRolloverIcon(JComponent c, Icon icon) {
        BufferedImage image = ImageUtil.toImage(c, icon);
        float[] scales = { ROLLOVER_BRIGHTNESS, ROLLOVER_BRIGHTNESS, ROLLOVER_BRIGHTNESS, 1f };
        return new ImageIcon(new RescaleOp(scales, new float[4], null).filter(image, null));
    }
}
