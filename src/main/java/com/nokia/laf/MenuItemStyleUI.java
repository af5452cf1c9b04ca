/*
 * A menu UI delegate built on the basic menu UI that adjusts how menus look and lay out.
 * Installation turns on rollover, makes the menu transparent inside a toolbar panel, and wraps its
 * icons in InsetWrapperIcon, which draws them against the component's left or right inset. The
 * delegate also listens to property changes on its own menu item, so icons set later are wrapped
 * too and transparency is applied again. Painting adds rounded highlights for top-level menus,
 * extra height for submenus, and its own text drawing. Both painting and listening read the static
 * strings table and JA_LOCATION, which the static initializer fills once.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicMenuUI;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.ToolbarPanel;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.WidgetUtil;

public class MenuItemStyleUI extends BasicMenuUI implements PropertyChangeListener {
	/**
	 * Key names that paintText, propertyChange and shouldBeTransparent look up by index. They are
	 * filled once in the static block below.
	 */
	private static final String[] strings;
	static {
		// the stored strings are XOR-masked with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] charArray = encoded[i].toCharArray();
			for (int j = 0; j < charArray.length; j++) {
				int key;
				// Character j is masked with the key at position j mod 5. For example, j = 7 gives
				// 7 % 5 = 2, which is key 35.
				switch (j % 5) {
					case 0:
						key = 86;
						break;
					case 1:
						key = 62;
						break;
					case 2:
						key = 35;
						break;
					case 3:
						key = 77;
						break;
					default:
						key = 18;
						break;
				}
				charArray[j] = (char) (charArray[j] ^ key);
			}
			strings[i] = new String(charArray).intern();
		}
		// The qualified name allows assignment before the declaration below. That declaration has
		// no initializer, so the value set here stays: 2, or 32 under the alternate layout.
		com.nokia.laf.MenuItemStyleUI.JA_LOCATION = 2;
		if (WidgetUtil.isAlternateLayout()) {
			com.nokia.laf.MenuItemStyleUI.JA_LOCATION += 30;
		}
	}
	protected static int JA_LOCATION;
	protected final static int baseHeight = 22;
	
	public static ComponentUI createUI(JComponent c) {
		return new MenuItemStyleUI();
	}
	
	
	protected void installDefaults() {
		super.installDefaults();
		menuItem.setRolloverEnabled(true);
		// always opaque by default, unless we're in a toolbar
		if (shouldBeTransparent(menuItem))
			menuItem.setOpaque(false);
		Icon disabledIcon = menuItem.getDisabledIcon(); // made from the icon before it is wrapped
		// Checking for an existing wrapper keeps a second install from wrapping the icon twice.
		if (menuItem.getIcon() != null && ! (menuItem.getIcon() instanceof InsetWrapperIcon)) {
			menuItem.setIcon(new InsetWrapperIcon(menuItem.getIcon()));
		}
		if (disabledIcon != null && ! (disabledIcon instanceof InsetWrapperIcon)) {
			menuItem.setDisabledIcon(new InsetWrapperIcon(disabledIcon));
		}
	}
	protected void installListeners() {
		super.installListeners();
		// This pairs with the removal in uninstallListeners, so the delegate stops receiving
		// events once it is uninstalled.
		menuItem.addPropertyChangeListener(this);
	}
	protected void uninstallListeners() {
		super.uninstallListeners();
		menuItem.removePropertyChangeListener(this);
	}
	
	public void paint(Graphics g, JComponent c) {
		// The hints are applied before the basic painting, so all text drawn by the superclass
		// uses them.
		NokiaLookAndFeel.applyTextHints(g);
		super.paint(g, c);
	}
	
	/**
	 * Makes sub menu rows at least as tall as the check icon plus insets,
	 * and adds room for a small font size delta.
	 */
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon minimumCheckIcon, Icon arrowIcon, int defaultTextIconGap) {
		Dimension oldSize = super.getPreferredMenuItemSize(c, minimumCheckIcon, arrowIcon, defaultTextIconGap);
		// This assumes the item is a JMenu. For example, a 16-pixel check icon with 2-pixel top
		// and bottom insets needs 20 pixels, so a computed height of 18 grows to 20.
		if (! WidgetUtil.isAlternateLayout()) {
			JMenu menu = (JMenu)menuItem;
			if (! menu.isTopLevelMenu()) {
				// the row must be at least as tall as the icon
				if (minimumCheckIcon != null) {
					int iconHeight = minimumCheckIcon.getIconHeight();
					Insets m = menu.getInsets();
					if (m != null)
						iconHeight += m.top + m.bottom;
					oldSize.height = Math.max(oldSize.height, iconHeight);
				}
			}
		}
		// A delta between 1 and 5 is added directly, so a delta of 3 turns 20 into 23. A delta of
		// 0 or 6 and above leaves the height unchanged.
		int fontSizeDeterminant = NokiaLookAndFeel.getFontSizeDelta();
		if (isSubMenu() && (fontSizeDeterminant > 0 && fontSizeDeterminant < 6))
			oldSize.height += fontSizeDeterminant;
		return oldSize;	
	}
	
	private boolean isSubMenu() {
		// This also returns true for a plain JMenuItem that is not a JMenu.
		return !(menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu());
	}
	
	protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
		ButtonModel model = menuItem.getModel();
		// The arc size both narrows the highlight shape and rounds its corners.
		int translucency = LafColors.getMenuArcSize(menuItem);
		boolean paintBackground = (model.isArmed() || (menuItem instanceof JMenu && model.isSelected()));
		if (((JMenu)menuItem).isTopLevelMenu()) {
			Object previousHint = LafUtil.enableAntialiasing(g);
			java.awt.Color restoreColor = g.getColor();
			java.awt.Container parent = menuItem.getParent();
			// Filling with the parent's background first makes the area around the rounded shape
			// match the toolbar or menu bar.
			if (menuItem.isOpaque()) {
				//parent could be toolbar (fillrect fills with toolbar background) or a menubar
				g.setColor(parent.getBackground());
				g.fillRect(0,0, menuItem.getWidth(), menuItem.getHeight());
			}
			if (paintBackground) {
				g.setColor(menuItem.getBackground());
				java.awt.Shape shape = LafUtil.createCornerShape(menuItem, 4, 1,
						menuItem.getWidth() - translucency, menuItem.getHeight(), 
						translucency, 5);
				((java.awt.Graphics2D)g).fill(shape);
			}
			// The color and rendering hints are restored, so later painting on the same Graphics
			// is unaffected.
			g.setColor(restoreColor);
			LafUtil.restoreRenderingHints(g, previousHint);
		}
		else {
			super.paintBackground(g, menuItem, bgColor);
		}
	}

	
	
	
	/**
	 * An icon that takes its width and height from the wrapped icon but picks its own horizontal
	 * position when painting.
	 */
	public static class InsetWrapperIcon implements Icon, UIResource {
		
		Icon icon;
		
		public InsetWrapperIcon(Icon icon) {
			this.icon = icon;
		}
		
		public Icon getIcon() {
			return icon;
		}
		
		public int getIconHeight() {
			return icon.getIconHeight();
		}
		
		public int getIconWidth() {
			return icon.getIconWidth();
		}
		
		// WARNING - super dependant comp cast
		public void paintIcon(Component c, Graphics g, int x, int y) {
			JComponent jc = (JComponent) c;
			Insets insets = jc.getInsets();
			// The passed x is ignored. For example, with right-to-left text, a width of 100, a
			// right inset of 4 and an icon width of 16, the icon is drawn at x = 100 - 4 - 16 =
			// 80.
			if (ComponentChecks.isLeftToRight(c)) {
				icon.paintIcon(c, g, insets.left, y);
			}
			else {
				int xRight = c.getWidth() - insets.right - getIconWidth();
				icon.paintIcon(c, g, xRight, y);
			}
		}
		
	}

	
	protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text) {
		// top-level menus keep the computed text position
		if (ComponentChecks.isLeftToRight(menuItem)) {
			if (!((JMenu)menuItem).isTopLevelMenu()) {
				textRect.x = 27;
			}
		}
		else if (! ((JMenu)menuItem).isTopLevelMenu()) {
			textRect.x += JA_LOCATION;
		}
		
		
		ButtonModel model = menuItem.getModel();
		FontMetrics metrics = g.getFontMetrics(menuItem.getFont());
		// An index of -1 draws no mnemonic underline, so disabled text is never underlined.
		int mnemIndex = menuItem.isEnabled() ? menuItem.getDisplayedMnemonicIndex() : -1;
		if (!model.isEnabled()) {
			// Disabled state is special and always overrides
			if (UIManager.get(strings[3]) instanceof Color) {
				g.setColor(UIManager.getColor(strings[4]));
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x, textRect.y + metrics.getAscent());
			}
			else {
				// default disabled emboss style
				g.setColor(menuItem.getBackground().brighter());
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x, textRect.y + metrics.getAscent());
				g.setColor(menuItem.getBackground().darker());
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x - 1, textRect.y + metrics.getAscent() - 1);
			}
		} else {
			// Highlighted text gets the selection color and no shadow. Other text first gets a
			// shadow one pixel lower, then is drawn in the original color on top.
			if (model.isRollover() || 
					(!((JMenu)menuItem).isTopLevelMenu() && (model.isArmed() || model.isSelected()))) {
				g.setColor(selectionForeground);
			}
			else { 
				// nearly normal menu item
				Color restoreColor = g.getColor();
				g.setColor(LafColors.getTextShadowColor());
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x, textRect.y + metrics.getAscent() + 1);
				g.setColor(restoreColor);
			}
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x, textRect.y + metrics.getAscent());
		}
		// A selected submenu gets an armed border inset by 1 pixel, using the width and height
		// minus 3.
		if (!((JMenu)menuItem).isTopLevelMenu() && menuItem.isSelected()) {
			LafUtil.paintArmedBorder(g, menuItem, 1, 1, menuItem.getWidth()-3, menuItem.getHeight()-3,
					textRect, 
					UIManager.getColor(strings[5]));
		}
	}
	
	/**
	 * Re-wraps the icons when they change and re-applies transparency.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (strings[2].equals(evt.getPropertyName())) {
			// The listener is detached while the icon is set, because setIcon fires another
			// property change that would otherwise re-enter this method.
			menuItem.removePropertyChangeListener(this);
			if (menuItem.getIcon() != null && ! (menuItem.getIcon() instanceof InsetWrapperIcon)) {
				menuItem.setIcon(new InsetWrapperIcon(menuItem.getIcon()));
			}
			menuItem.addPropertyChangeListener(this);
		}
		else if (strings[1].equals(evt.getPropertyName())) {
			menuItem.removePropertyChangeListener(this);
			if (menuItem.getIcon() != null && ! (menuItem.getDisabledIcon() instanceof InsetWrapperIcon)) {
				menuItem.setDisabledIcon(new InsetWrapperIcon(menuItem.getDisabledIcon()));
			}
			menuItem.addPropertyChangeListener(this);
		}
		else if (strings[0].equals(evt.getPropertyName())) {
			if (shouldBeTransparent(menuItem))
				menuItem.setOpaque(false);
		}
	}
	
	/*
	 * Menu items placed in a toolbar, or in a parent carrying a specific
	 * client property, are transparent.
	 */
	private boolean shouldBeTransparent(Component c) {
		// Only the direct parent is checked. Either a toolbar panel or a parent carrying the
		// client property makes the item transparent.
		if (c.getParent() instanceof ToolbarPanel)
			return true;
		if (c.getParent() instanceof JComponent) {
			JComponent jc = (JComponent) c.getParent();
			if (jc.getClientProperty(strings[6]) != null)
				return true;
		}
		return false;
	}
}
