/*
 * Paints Swing menu items for this look and feel. installDefaults sets the text-icon gap,
 * normalizes the item icon to 16 pixels and reads the accelerator separator. installListeners adds
 * a property listener and, for special items, replaces the basic mouse and key handling with a
 * click listener that clears the menu selection. Each paint resets the shared static rectangles
 * and lays out the icon, check, text and accelerator bounds in layoutMenuItem, then paints the
 * background, selection decoration, icons, text, accelerator and armed border in that order. Every
 * instance writes into the same rectangle objects, and the paint helpers read whatever layout the
 * last paintMenuItem left there.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.text.View;

import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.widgets.icons.IconScaler;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.WidgetUtil;

/**
 * UI delegate for menu items and check box menu items associated with accelerator keys.
 */
public class AcceleratorMenuItemUI extends BasicMenuItemUI
        implements PropertyChangeListener
{
    /**
     * Text put between the modifier names and the key name; installDefaults sets it to an empty
     * string when UIManager has no value, so it is never null after install.
     */
    private String acceleratorSeparator;
    private static final String encodedKey;
    /** A zero-dimension rectangle. */
    private static Rectangle zeroBounds;
    /** The rectangle used to hold the item's own icon. */
    private static Rectangle checkRect;
    /** The rectangle used to hold the text label. */
    private static Rectangle textRect;
    /** The rectangle used to hold the accelerator text. */
    private static Rectangle acceleratorRect;
    /** The rectangle used to hold the check icon. */
    private static Rectangle iconRect;
    /** The area available for laying out the item. */
    private static Rectangle viewRect;
    /** Listener used to clear menu item selection on click. */
    protected MouseListener clickListener = null;
    /**
     * UIManager and client property keys, looked up by index; filled once in the static
     * initializer before any instance exists.
     */
    private static final String[] strings;

    /**
     * Creates a new <code>AcceleratorMenuItemUI</code> instance.
     */
    protected AcceleratorMenuItemUI()
    {
        super();
    }


    /**
     * Factory method to create a <code>ComponentUI</code> for
     * the specified component. This method is required by all
     * L&F UI delegates.
     *
     * @param component the component for which to create a UI delegate object
     */
    public static ComponentUI createUI(final JComponent component) {
        // Each component gets its own delegate, but all delegates share the static layout
        // rectangles.
        return new AcceleratorMenuItemUI();
    }


    /**
     * Sets the text icon gap, normalizes the icon size and reads the
     * separator placed between accelerator modifiers and key.
     */
    @Override
    protected void installDefaults()
    {
        super.installDefaults();
        // Overrides the gap the basic delegate read from defaults, so every item is laid out with
        // a 5-pixel text-icon gap.
        defaultTextIconGap = 5;
        // Runs after super.installDefaults so menuItem is already assigned; the item's icon may be
        // replaced here.
        normalizeIconSize();
        // Read once per install; a later change in UIManager is seen only after the UI is
        // installed again.
        acceleratorSeparator = UIManager.getString(strings[0]);
        if (acceleratorSeparator == null) {
            acceleratorSeparator = "";
        }

    }


    /**
     * Custom install method; for special items the default mouse, drag and
     * key listeners are replaced with a listener that clears the selection
     * on click.
     */
    @Override
    protected void installListeners()
    {
        super.installListeners();

        // With the basic mouse, motion, drag and key listeners removed, a special item no longer
        // acts as a normal menu item, and a click only clears the selected path.
        if (ComponentChecks.isSpecialItem(menuItem)) {
            menuItem.removeMouseListener(mouseInputListener);
            menuItem.removeMouseMotionListener(mouseInputListener);

            menuItem.removeMenuDragMouseListener(menuDragMouseListener);
            menuItem.removeMenuKeyListener(menuKeyListener);

            // One listener is kept per delegate, so installing again does not create a second
            // instance.
            if (clickListener == null) {
                clickListener = new ClearSelectionListener();
            }
            menuItem.addMouseListener(clickListener);
        }
        // Added for every item so icon normalization can run again when the watched property
        // changes.
        menuItem.addPropertyChangeListener(this);
        UiRefreshListener.getInstance().install(menuItem);
    }

    @Override
    protected void uninstallListeners()
    {
        super.uninstallListeners();
        menuItem.removePropertyChangeListener(this);
        // The click listener is removed even from items that are not special; AWT ignores the
        // removal of a listener that was never added.
        if (clickListener != null) {
            menuItem.removeMouseListener(clickListener);
        }
        UiRefreshListener.getInstance().uninstall(menuItem);
    }

    /**
     * Custom method to reset all the rectangle bounds.
     */
    private void resetRects() {
        // Clears the layout left by the previous paint; the rectangles are shared, and
        // layoutMenuItem adds to some x values instead of assigning them.
        checkRect.setBounds(zeroBounds);
        textRect.setBounds(zeroBounds);
        acceleratorRect.setBounds(zeroBounds);
        iconRect.setBounds(zeroBounds);
        // viewRect starts out unbounded; paintMenuItem narrows it to the item's size right after.
        viewRect.setBounds(0, 0, 32767, 32767);
    }


    /**
     * Applies the text hints and paints the menu item.
     */
    @Override
    public void paint(final Graphics graphics, final JComponent component)
    {
        // Sets the text rendering hints before any text is drawn, so the label and the accelerator
        // start from them.
        NokiaLookAndFeel.applyTextHints(graphics);
        // The background and foreground arguments are the selection colours, passed along with the
        // delegate's own icons and gap.
        paintMenuItem(graphics, component, checkIcon, arrowIcon,
                      selectionBackground, selectionForeground, defaultTextIconGap);
    }

    @Override
    protected Dimension getPreferredMenuItemSize(final JComponent component,
            final Icon checkIcon, final Icon arrowIcon, final int defaultTextIconGap)
    {
        // Starts from the basic size, trims one pixel, grows to fit the check icon plus insets in
        // non-compact mode, and adds the font size delta when it is between 1 and 5.
        final Dimension menuItemSize = super.getPreferredMenuItemSize(component, checkIcon,
                                       arrowIcon, defaultTextIconGap);
        //remove one pixel of the basic L&F height
        --menuItemSize.height;

        //change item size to accommodate icon height in non-compact mode
        if (!WidgetUtil.isCompactMode() && checkIcon != null) {
            // For example, a 16-pixel check icon with 2-pixel top and bottom insets needs 20, so a
            // 19-pixel row grows to 20.
            int iconSize = checkIcon.getIconHeight();
            final Insets iconMargin = menuItem.getInsets();
            if (iconMargin != null) {
                iconSize += iconMargin.top + iconMargin.bottom;
            }
            menuItemSize.height = Math.max(menuItemSize.height, iconSize);
        }

        // Only deltas from 1 to 5 add height; zero, negative values and 6 or more leave the height
        // unchanged.
        if (NokiaLookAndFeel.getFontSizeDelta() > 0
                && NokiaLookAndFeel.getFontSizeDelta() < 6) {
            menuItemSize.height += NokiaLookAndFeel.getFontSizeDelta();
        }
        return menuItemSize;
    }


    @Override
    protected void paintMenuItem(final Graphics graphics, final JComponent component,
            final Icon checkIcon,
            final Icon arrowIcon, final Color background, final Color foreground,
            final int defaultTextIconGap)
    {
        // The cast assumes this delegate is installed only on JMenuItem instances.
        final JMenuItem item = (JMenuItem) component;
        final ButtonModel model = item.getModel();
        final int menuWidth = item.getWidth();
        final int menuHeight = item.getHeight();
        final Insets insets = component.getInsets();
        resetRects();
        // viewRect becomes the area inside the insets; for example, width 200 with left 3 and
        // right 4 gives x 3 and width 200 - (4 + 3) = 193.
        viewRect.setBounds(0, 0, menuWidth, menuHeight);
        viewRect.x += insets.left;
        viewRect.y += insets.top;
        viewRect.width -= (insets.right + viewRect.x);
        viewRect.height -= (insets.bottom + viewRect.y);
        final FontMetrics fontMetrics = graphics.getFontMetrics(component.getFont());
        final FontMetrics accFontMetrics = graphics.getFontMetrics(acceleratorFont);
        final String accText = getAcceleratorText(item);
        final String text = layoutMenuItem(fontMetrics, item.getText(), accFontMetrics,
                                           accText, item.getIcon(), checkIcon,
                                           item.getVerticalAlignment(), item.getHorizontalAlignment(),
                                           item.getVerticalTextPosition(), item.getHorizontalTextPosition(),
                                           viewRect, checkRect, textRect, acceleratorRect, iconRect,
                                           defaultTextIconGap);
        paintBackground(graphics, item, background);
        // The selected highlight is drawn only for check style items that are selected; plain
        // items never get it.
        final boolean checkstyle = isCheckStyle();
        final boolean isSelected = checkstyle && model.isSelected();

        if (isSelected) {
            // Selected background
            PaintUtil.fillShapeVerticalFromKey(
                    menuItem,
                    graphics, strings[8],
                    LafUtil.createRoundRect(component, checkRect.x - 2,
                                            checkRect.y - 1, checkRect.width + 4,
                                            checkRect.height + 3, 7));

        }

        // Icons and text are painted after the selection fill so they appear on top of it.
        paintMenuIcon(graphics, checkIcon, item);
        paintItemIcon(graphics, item);
        paintMenuText(graphics, item, text);
        paintAccelerator(graphics, item, accFontMetrics, accText);
        // Armed border
        if (menuItem.getModel().isArmed()) {
            // When the selected highlight is present, the armed border starts at 3 pixels instead
            // of 1 and its width shrinks by the same amount.
            int padding = isSelected ? 3 : 1;

            LafUtil.paintArmedBorder(
                    graphics,
                    menuItem,
                    padding,
                    1,
                    menuItem.getWidth() - 3 - padding,
                    menuItem.getHeight() - 3,
                    textRect,
                    UIManager.getColor(strings[4]));
        }

        // Finishes the highlight with two coloured lines along its top edge and a rounded border,
        // drawn last so they lie over the icon.
        if (isSelected) {
            // The caller's colour is restored before drawBorder, which is given its own colour.
            Color tmp = graphics.getColor();
            graphics.setColor(UIManager.getColor(strings[6]));
            graphics.drawLine(checkRect.x + 1, checkRect.y - 1,
                              checkRect.x + checkRect.width - 2, checkRect.y - 1);
            graphics.setColor(UIManager.getColor(strings[7]));
            graphics.drawLine(checkRect.x, checkRect.y,
                              checkRect.x + checkRect.width, checkRect.y);
            graphics.setColor(tmp);
            LafUtil.drawBorder(graphics,
                               UIManager.getColor(strings[5]),
                               checkRect.x - 2, checkRect.y - 2,
                               checkRect.width + 3, checkRect.height + 3, 7);
        }
    }



    /**
     * Lays out the icon, text, check icon and accelerator bounds of a menu
     * item and returns the item text.
     */
    private String layoutMenuItem(final FontMetrics fm, final String txt,
                                  final FontMetrics aFm,
                                  final String accelerator, final Icon icn,
                                  final Icon check, final int vertAlignment,
                                  final int horAlignment, final int vertTextPosition,
                                  final int horizTextPosition, final Rectangle viewR,
                                  final Rectangle checkR, final Rectangle textR,
                                  final Rectangle accelR,
                                  final Rectangle iconR, final int textIconGap)
    {
        // The layout branches on the shared look-and-feel flags; with zero flags, check icon width
        // is kept only for items without their own icon.
        int flags = NokiaLookAndFeel.flags;
        String text = txt;
        String accText = accelerator;

        // Lays out the item's own icon into checkR and the text into textR with no gap; the check
        // icon and accelerator are then placed around that result by hand.
        SwingUtilities.layoutCompoundLabel(
            menuItem, fm, text, icn,
            vertAlignment, horAlignment,
            vertTextPosition, horizTextPosition,
            viewR, checkR, textR, 0);

        /* Initialize the accelerator bounds rectangle accelR. A null or
         * empty accelerator is replaced by "" and takes no space.
         */
        if ((accText == null) || "".equals(accText)) {
            accelR.height = 0;
            accelR.width = 0;
            accText = "";
            // With nonzero flags the empty string is still measured, giving zero width but the
            // full font height.
            if (flags != 0) {
                accelR.width = SwingUtilities.computeStringWidth(aFm, accText);
                accelR.height = aFm.getHeight();
            }
        } else {
            accelR.width = SwingUtilities.computeStringWidth(aFm, accText);
            accelR.height = aFm.getHeight();
        }

        /* Initialize the check icon bounds rectangle iconR. Its width is
         * only kept when the item has no icon of its own.
         */

        if ((icn == null) && (check != null)) {
            iconR.width = check.getIconWidth();
            iconR.height = check.getIconHeight();
        }
        // Overrides the previous step: when the item has its own icon, or the flags are nonzero,
        // the check icon takes no width and keeps only its height for vertical centring.
        if ((check != null) && ((icn != null) || (flags != 0))) {
            iconR.width = 0;
            iconR.height = check.getIconHeight();
        }


        // Union of the icon and text bounds before any x shift, used at the end to centre the
        // accelerator and check icon vertically.
        Rectangle gap = checkR.union(textR);
        // Treated as right-to-left until the orientation check says otherwise.
        boolean layoutReversed = true;

        if (ComponentChecks.isLeftToRight((Component) menuItem)) {
            layoutReversed = false;
            // Right-aligns the accelerator; for example, viewR x 3 and width 193, gap 5 and
            // accelerator width 40 give x 196 - 5 - 40 - 2 = 149.
            accelR.x = (viewR.x + viewR.width) - textIconGap - accelR.width - 2;
            iconR.x =  viewR.x;
            // The text moves right past the gap and, for items that are not check style, past the
            // check icon area as well.
            textR.x += textIconGap;

            if (!isCheckStyle()) {
                textR.x += iconR.width;
            }

            if (iconR.width > 0) {
                // The item's own icon also moves past the check icon area when that area has
                // width.
                checkR.x = checkR.x + textIconGap + iconR.width;
            }

            if ((horizTextPosition == SwingUtilities.LEFT)
                    || (horizTextPosition
                        == SwingUtilities.LEADING)) {
                // Text set to the left of the icon pushes the icon two gaps further; with a check
                // icon, both the icon and the text also move by its width.
                checkR.x = checkR.x + 2 * textIconGap;

                if (check != null) {
                    checkR.x += check.getIconWidth();
                    textR.x += check.getIconWidth();
                    // With nonzero flags, the mirrored adjustments below also run for this
                    // left-to-right item.
                    layoutReversed = flags != 0;
                }
            }

        }
        // Mirrored placement: the accelerator goes to the left edge, the check icon to the right
        // edge, and the text and icon shift left.
        if (layoutReversed) {
            // The text moves left by two gaps in all, here and again three lines below.
            textR.x -= textIconGap;
            accelR.x = viewR.x + textIconGap;
            iconR.x =  (viewR.x + viewR.width) - iconR.width;
            textR.x = textR.x - textIconGap;
            if (!isCheckStyle()) {
                textR.x -= iconR.width;
            }
            if (iconR.width > 0) {
                checkR.x = checkR.x - textIconGap - iconR.width;
            }

        }
        // Centres within the icon-text union; for example, union y 2 and height 20 with
        // accelerator height 14 gives y 2 + 3 = 5.
        accelR.y = gap.y + (gap.height - accelR.height) / 2;
        iconR.y = gap.y + (gap.height - iconR.height) / 2;
        if (isCheckStyle()) {
            // Check style items centre the check icon area on the item icon's height instead of
            // the check icon's own height.
            iconR.y = gap.y + (gap.height - checkR.height) / 2;
        }
        // The text comes back unchanged; it is not clipped to the available width.
        return text;
    }



    /**
     * Returns true if this is a check box menu item or a radio button
     * menu item, and it has an icon or a selected icon.
     */
    protected boolean isCheckStyle()
    {
        // Plain check box or radio items without icons are not check style, so they keep the
        // standard check icon painting.
        if ((menuItem.getIcon() != null)
                || (menuItem.getSelectedIcon() != null)) {
            if ((menuItem instanceof JRadioButtonMenuItem)
                    || (menuItem instanceof JCheckBoxMenuItem)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Get text representation of current accelerator.
     * @param item the menu item whose accelerator representation is wanted
     * @return the accelerator text, or an empty string if there is no accelerator
     */
    private String getAcceleratorText(final JMenuItem item)
    {
        String accText = "";
        final KeyStroke strokeLocal = item.getAccelerator();
        if (strokeLocal != null) {
            final int modifiers = strokeLocal.getModifiers();
            // Any modifier bits produce their names followed by the separator, before the key part
            // is added.
            if (modifiers > 0) {
                accText = KeyEvent.getKeyModifiersText(modifiers) + acceleratorSeparator;
            }

            final int keyCode = strokeLocal.getKeyCode();
            // A key code of zero means a typed-character stroke, so only the key character is
            // added; with zero flags, a key-code stroke stops after the key name.
            if (keyCode != 0) {
                accText += KeyEvent.getKeyText(keyCode);
                if (NokiaLookAndFeel.flags == 0) {
                    return accText;
                }
            }
            // Reached for character strokes, and also after the key name when the flags are
            // nonzero.
            accText += strokeLocal.getKeyChar();
        }
        return accText;
    }


    /**
     * Paint the check icon; for check style items the icon matching the
     * item's state is painted instead.
     */
    private void paintMenuIcon(final Graphics graphics, final Icon checkIcon, final JMenuItem item)
    {
        // Nothing is painted without a check icon, even for check style items that have icons of
        // their own.
        if (checkIcon != null) {
            if (isCheckStyle()) {
                Icon icon = null;
                // Picks the icon for the item's state: selected or disabled-selected for selected
                // items, disabled for disabled ones, with the plain icon used when the chosen one
                // is null.
                if (menuItem.isSelected()) {
                    icon = menuItem.isEnabled()
                           ? item.getSelectedIcon()
                           : item.getDisabledSelectedIcon();
                } else if (!menuItem.isEnabled()) {
                    icon = item.getDisabledIcon();
                }
                if (icon == null) {
                    icon = item.getIcon();
                }
                //Check the rollover icon and show it if we have one.
                if (menuItem.getModel().isArmed()) {
                    Icon rolloverIcon = item.getRolloverIcon();
                    if (rolloverIcon != null) {
                        icon = rolloverIcon;
                    }
                }

                // With no icon at all, the check icon is skipped as well.
                if (icon == null) {
                    return;
                }
                // Painted at iconRect, the check icon area, not at the item icon area.
                icon.paintIcon(item, graphics, iconRect.x, iconRect.y);
                // With zero flags the state icon stands in for the check icon; otherwise the check
                // icon is drawn over it.
                if (NokiaLookAndFeel.flags == 0) {
                    return;
                }
            }
            checkIcon.paintIcon(item, graphics, iconRect.x, iconRect.y);
        }
    }

    /**
     * Method to paint the menu text, using the item's text view if it has one.
     */
    protected void paintMenuText(final Graphics graphics, final JMenuItem item,
                                 final String text)
    {
        if (text != null) {
            // A View stored on the item under a client property key paints the text into textRect;
            // with zero flags the plain string is then skipped.
            final View v = (View) item.getClientProperty(strings[3]);
            if (v != null) {
                v.paint(graphics, textRect);
                if (NokiaLookAndFeel.flags == 0) {
                    return;
                }
            }
            paintText(graphics, item, textRect, text);
        }
    }

    /**
     * Method to paint menu item icon.
     */
    protected void paintItemIcon(final Graphics graphics, final JMenuItem item)
    {
        int flags = NokiaLookAndFeel.flags;
        final ButtonModel model = item.getModel();
        // Only items that are not check style paint their icon here; check style icons go through
        // paintMenuIcon.
        if (item.getIcon() != null && isCheckStyle() == false) {
            Icon icon = null;
            // Disabled items use the disabled icon; with nonzero flags it is then replaced by the
            // pressed or plain icon.
            if (!model.isEnabled()) {
                icon = item.getDisabledIcon();
            }
            if (model.isEnabled() || flags != 0) {
                // An item both pressed and armed uses the pressed icon, or the plain one if no
                // pressed icon is set.
                if (model.isPressed() && model.isArmed()) {
                    icon = item.getPressedIcon();
                    if (icon == null) {
                        icon = item.getIcon();
                        if (flags != 0) {
                            icon = item.getIcon();
                        }
                    }
                } else {
                    icon = item.getIcon();
                }
            }
            //Check the rollover icon and show it if we have one.
            if (model.isArmed()) {
                Icon rolloverIcon = item.getRolloverIcon();
                if (rolloverIcon != null) {
                    icon = rolloverIcon;
                }
            }
            if (icon != null) {
                // Drawn at checkRect, where layoutMenuItem placed the item's own icon.
                icon.paintIcon(item, graphics, checkRect.x, checkRect.y);
            }
        }
    }

    /**
     * Paint the accelerator text for the menu item
     * @param graphics the graphics to paint with
     * @param item the menu item
     * @param metrics the font metrics of the accelerator font
     * @param text the accelerator text
     */
    protected void paintAccelerator(final Graphics graphics, final JMenuItem item,
                                    final FontMetrics metrics, final String text)
    {
        int flags = NokiaLookAndFeel.flags;
        // An empty accelerator draws nothing and leaves the rendering hints untouched.
        if ((text == null) || "".equals(text)) {
            return;
        }

        // The saved hints are restored after the labelled block, so every path through it ends
        // with the hints put back.
        final Object savedHints = LafUtil.enableAntialiasing(graphics);
        NokiaLookAndFeel.applyTextHints(graphics);

        final ButtonModel model = item.getModel();
        // Shift the accelerator by the difference between the width stored
        // on the parent and this item's accelerator width.
        int rightEdge = 0;
        // The parent may store a shared accelerator width, and the difference from this item's
        // width shifts the text left so the accelerators line up: a stored 60 and an own width of
        // 40 move it 20 pixels left. With no stored value or no parent, there is no shift.
        final Container parent = menuItem.getParent();
        if ((parent != null) && parent instanceof JComponent) {
            Integer width = (Integer) ((JComponent) parent).getClientProperty(strings[9]);
            if (width != null) {
                rightEdge = width.intValue();
            } else {
                rightEdge = acceleratorRect.width;
            }
            rightEdge = rightEdge - acceleratorRect.width;
        }

        graphics.setFont(acceleratorFont);
        drawText:
        {
            // Disabled items draw in the disabled foreground when one is set; otherwise, or with
            // nonzero flags, they draw an embossed pair in lighter and darker background shades
            // one pixel apart.
            if (!model.isEnabled()) {
                if (disabledForeground != null) {
                    graphics.setColor(disabledForeground);
                    BasicGraphicsUtils.drawString(graphics, text, 0,
                                                  acceleratorRect.x - rightEdge,
                                                  acceleratorRect.y + metrics.getAscent());
                    if (flags == 0) {
                        break drawText;
                    }
                }
                graphics.setColor(item.getBackground().brighter());
                BasicGraphicsUtils.drawString(graphics, text, 0,
                                              acceleratorRect.x - rightEdge,
                                              acceleratorRect.y + metrics.getAscent());
                graphics.setColor(item.getBackground().darker());
                BasicGraphicsUtils.drawString(graphics, text, 0,
                                              acceleratorRect.x - rightEdge - 1,
                                              acceleratorRect.y + metrics.getAscent() - 1);
                if (flags == 0) {
                    break drawText;
                }
            }
            // With nonzero flags, armed items use the normal accelerator colour instead of the
            // selection colour.
            if (model.isArmed()) {
                graphics.setColor(acceleratorSelectionForeground);
                if (flags != 0) {
                    graphics.setColor(acceleratorForeground);
                }
            } else {
                graphics.setColor(acceleratorForeground);
            }
            // Reached for enabled items, and for disabled items only when the flags are nonzero.
            BasicGraphicsUtils.drawString(graphics, text, 0,
                                          acceleratorRect.x - rightEdge,
                                          acceleratorRect.y + metrics.getAscent());
        }
        LafUtil.restoreRenderingHints(graphics, savedHints);
    }


    /**
     * Paints the item text; disabled and special items get an embossed look,
     * others a shadowed string.
     */
    @Override
    protected void paintText(final Graphics graphics, final JMenuItem item,
                             final Rectangle textRect, final String text)
    {
        int flags = NokiaLookAndFeel.flags;
        final ButtonModel model = item.getModel();
        final FontMetrics fontMetrics = graphics.getFontMetrics();

        // Disabled items show no mnemonic underline; an index of -1 makes
        // drawStringUnderlineCharAt underline nothing.
        int mnemDispIdx = item.isEnabled()
                          ? item.getDisplayedMnemonicIndex()
                          : -1;

        graphics.setColor(item.getForeground());

        // Disabled and special items use a colour from UIManager when one key holds a Color;
        // otherwise, or with nonzero flags, they draw an embossed pair in background shades.
        if (!model.isEnabled() || ComponentChecks.isSpecialItem(item)) {
            if (UIManager.get(strings[2]) instanceof Color) {
                graphics.setColor(UIManager.getColor(strings[1]));
                BasicGraphicsUtils.drawStringUnderlineCharAt(
                    graphics, text, mnemDispIdx, textRect.x,
                    textRect.y + fontMetrics.getAscent());
                if (flags == 0) {
                    return;
                }
            }
            graphics.setColor(item.getBackground().brighter());
            BasicGraphicsUtils.drawStringUnderlineCharAt(
                graphics, text, mnemDispIdx, textRect.x,
                textRect.y + fontMetrics.getAscent());

            graphics.setColor(item.getBackground().darker());
            BasicGraphicsUtils.drawStringUnderlineCharAt(
                graphics, text, mnemDispIdx, textRect.x - 1,
                textRect.y + fontMetrics.getAscent() - 1);
            if (flags == 0) {
                return;
            }
        }
        // Armed items draw in the selection foreground without a shadow; other items keep the item
        // foreground and the shared text shadow colour.
        ColorUIResource shadowColor = LafColors.getTextShadowColor();
        if (model.isArmed()) {
            graphics.setColor(selectionForeground);
            shadowColor = null;
        }
        LafUtil.drawShadowedString(graphics, text, mnemDispIdx,
                                   textRect.x, textRect.y + fontMetrics.getAscent(),
                                   graphics.getColor(), shadowColor, 1);
    }

    /**
     * Normalizes the icon size again when the watched property changes.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event)
    {
        // Only the property under the watched key starts normalization; other changes are ignored.
        if (strings[10].equals(event.getPropertyName())) {
            // Removing to prevent it from going to loop. Add at the end
            menuItem.removePropertyChangeListener(this);
            normalizeIconSize();
            // Attached again after normalization so later changes are handled.
            menuItem.addPropertyChangeListener(this);
        }
    }

    /**
     * Scales icons wider than 16 pixels down and centres narrower ones
     * on a 16x16 image.
     */
    private void normalizeIconSize()
    {
        Icon icon = menuItem.getIcon();
        if (icon != null) {
            // Icons wider than 16 pixels are replaced by the scaled icon; with zero flags that
            // ends the work.
            if (icon.getIconWidth() > 16) {
                menuItem.setIcon(IconScaler.scale(icon));
                if (NokiaLookAndFeel.flags == 0) {
                    return;
                }
            }
            // Still reads the original icon, so an oversized icon is never padded, because its
            // width is above 16.
            if (icon.getIconWidth() < 16) {
                BufferedImage image = ImageUtil.createImage(16, 16);
                // Centres the icon; for example, a 10x12 icon gets offsets 3 and 2 on the 16x16
                // image.
                int offX = (16 - icon.getIconWidth()) / 2;
                int offY = (16 - icon.getIconHeight()) / 2;
                // An icon taller than 16 gets a negative y offset and is clipped by the image; the
                // 16-pixel-wide result is left alone on later calls.
                icon.paintIcon(menuItem, image.getGraphics(), offX, offY);
                menuItem.setIcon(new ImageIcon(image));
            }
        }
    }

    /**
     * Rechecks at click time and, for special items, closes the menus by clearing the selected
     * path of the default MenuSelectionManager.
     */
    private class ClearSelectionListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(final MouseEvent event) {
            if (ComponentChecks.isSpecialItem(menuItem)) {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        }
    }

    /**
     * Decodes an obfuscated lookup key.
     */
    private static String decode(final String encoded)
    {
        // XORs each character with a mask chosen by its position modulo 5, then interns the result
        // so equal keys share one String instance.
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    // Decodes the lookup keys used by this delegate and creates the shared rectangles.
    static {
        encodedKey = decode("");
        // Keys are looked up by index throughout the class, so their order must not change.
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        // Created once and shared by every instance; painting relies on them existing before any
        // delegate is created.
        zeroBounds = new Rectangle(0, 0, 0, 0);
        checkRect = new Rectangle();
        textRect = new Rectangle();
        acceleratorRect = new Rectangle();
        iconRect = new Rectangle();
        // Starts with an unbounded size until resetRects and paintMenuItem set it.
        viewRect = new Rectangle(32767, 32767);
    }
}
