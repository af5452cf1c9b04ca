package com.nokia.widgets.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.nokia.widgets.util.ImageUtil;

/**
 * Scales icons down to the 16 pixel width of menu icons, keeping their proportions.
 */
public final class IconScaler {

    private static final int SIZE = 16;

    private IconScaler() {
    }

    public static Icon scale(Icon icon) {
        int height = Math.max(1, icon.getIconHeight() * SIZE / icon.getIconWidth());
        return new ImageIcon(ImageUtil.scale(ImageUtil.toImage(null, icon), SIZE, height));
    }
}
