package com.nokia.laf;

import java.net.URL;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads an icon from a class path resource named by its folder, file name and extension.
 */
public class IconLoader
{
    public static Icon load(String folder, String name, String extension)
    {
        URL url = IconLoader.class.getResource(folder + name + extension);
        return url == null ? null : new ImageIcon(url);
    }
}
