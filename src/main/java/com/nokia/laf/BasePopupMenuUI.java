package com.nokia.laf;

import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * The look and feel's base popup menu delegate, which its popups' delegates extend.
 */
public class BasePopupMenuUI extends BasicPopupMenuUI {
}
