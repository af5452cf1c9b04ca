/*
 * Paints and wires Swing buttons for a custom look and feel built on the Metal button delegate.
 * createUI hands out one shared delegate, or a tool-bar delegate when a client property asks for
 * it. The install hooks set defaults and attach a per-button state listener plus two property
 * listeners, which each delegate creates once and reuses for its buttons. update picks a
 * background key and shape from the button's inactive, pressed, rollover, default and compact
 * states, fills that shape, then paints icon and text with a shadow. The nested handlers keep the
 * root pane's default button in step with property and hierarchy changes.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

import com.nokia.laf.util.ButtonStyles;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.Environment;
import com.nokia.widgets.util.IconUtils;

public class StyledButtonUI extends MetalButtonUI {
	/**
	 * Keys used by position throughout the class, each passed through decode during class
	 * initialization. The table must stay declared before sharedInstance, because that field's
	 * constructor reads it and static fields initialize in textual order.
	 */
	private static final String[] lookupStrings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode("")
	};
	/**
	 * Returned by createUI for every ordinary button, so its fields must not hold per-button
	 * state.
	 */
	private static final StyledButtonUI sharedInstance = new StyledButtonUI();
	/**
	 * Keys handed to PaintUtil.fillShapeVerticalFromKey. They are protected fields, so a subclass
	 * can point the same painting code at other keys.
	 */
	protected String defaultBackgroundKey;
	protected String pressedBackgroundKey;
	protected String rolloverBackgroundKey;
	protected String focusBackgroundKey;
	protected String armedBackgroundKey;
	protected String hoverBackgroundKey;
	protected String selectedBackgroundKey;
	protected String checkedBackgroundKey;
	protected String disabledBackgroundKey;
	
	/**
	 * Created lazily on the first install and then added to every button this delegate serves.
	 */
	protected DefaultButtonHandler defaultButtonListener;
	protected MarginChangeListener marginListener;
	
	/**
	 * Table entries 11 to 19 are assigned out of field order, so changing one assignment means
	 * checking the table position it reads.
	 */
	public StyledButtonUI() {
		super();
		defaultBackgroundKey = lookupStrings[11];
		pressedBackgroundKey = lookupStrings[13];
		focusBackgroundKey = lookupStrings[12];
		rolloverBackgroundKey = lookupStrings[16];
		armedBackgroundKey = lookupStrings[15];
		disabledBackgroundKey = lookupStrings[19];
		hoverBackgroundKey = lookupStrings[14];
		selectedBackgroundKey = lookupStrings[18];
		checkedBackgroundKey = lookupStrings[17];
	}
	
	/**
	 * Reverses the XOR masking applied to the string table.
	 */
	private static String decode(String masked) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// position 7 uses the case 2 key. Running the same pass twice gives back the input, and
		// interning makes equal results the same String instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 15;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static ComponentUI createUI(JComponent c) {
		// Only a Boolean.TRUE property selects the tool-bar factory; a missing property or any
		// other value gets the shared instance.
		if (Boolean.TRUE.equals(c.getClientProperty(lookupStrings[23]))) {
			return ToolBarButtonUIFactory.createUI(c);
		}
		return sharedInstance;
	}
	
	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		// installProperty leaves the value alone if the application has already set this property
		// explicitly.
		LookAndFeel.installProperty(b, lookupStrings[7], 7);
		b.setRolloverEnabled(true);
		// With opacity off, update skips its rectangular fill and only the shaped background is
		// drawn.
		b.setOpaque(false);
		// When this client flag is TRUE, border and colors come from prefixed keys and the button
		// leaves focus traversal.
		if (Boolean.TRUE.equals(b.getClientProperty(lookupStrings[8]))) {
			LookAndFeel.installBorder(b, getPropertyPrefix()+lookupStrings[10]);
			LookAndFeel.installColors(b, lookupStrings[6],
					getPropertyPrefix()+lookupStrings[9]);
			b.setFocusable(false);
		}
		
		// Runs last, so the style can override anything set above.
		ButtonStyles.applyStyle(b, getPropertyPrefix());
	}
	
	@Override
	protected void installListeners(AbstractButton button) {
		// Replaces the superclass wiring rather than calling super, so every listener a button
		// gets is added here.
		BasicButtonListener listener = createButtonListener(button);
		if (listener != null) {
			// Pointer and focus input is withheld only from a read-only button whose pressed
			// background is painted. Property and change events are still delivered, so repaints
			// keep following model changes.
			if (!ComponentChecks.isReadOnly(button) || !shouldPaintPressedBackground(button)) {
				button.addMouseListener(listener);
				button.addMouseMotionListener(listener);
				button.addFocusListener(listener);
			}
			button.addPropertyChangeListener(listener);
			button.addChangeListener(listener);
		}
		// One handler per delegate, shared by all its buttons, so it holds no per-button state.
		if (defaultButtonListener == null) {
			defaultButtonListener = createDefaultButtonHandler();
		}
		button.addPropertyChangeListener(lookupStrings[24], defaultButtonListener);
		
		if (marginListener == null) {
			marginListener = createMarginListener();
		}
		button.addPropertyChangeListener(lookupStrings[25], marginListener);
		
		// Registers with a singleton; uninstallListeners removes the button again, so install and
		// uninstall must come in pairs.
		UiRefreshListener.getInstance().install(button);
	}
	
	@Override
	protected void installKeyboardActions(AbstractButton button) {
		// Read-only buttons get no keyboard bindings, matching the input gating in
		// installListeners.
		if (!ComponentChecks.isReadOnly(button)) {
			super.installKeyboardActions(button);
		}
	}
	
	@Override
	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		b.removePropertyChangeListener(lookupStrings[20], defaultButtonListener);
		b.removePropertyChangeListener(lookupStrings[21], marginListener);
		UiRefreshListener.getInstance().uninstall(b);
	}
	
	/**
	 * Factory hooks let a subclass supply its own handler types while keeping the lazy creation
	 * above.
	 */
	protected DefaultButtonHandler createDefaultButtonHandler() {
		return new DefaultButtonHandler();
	}
	
	protected MarginChangeListener createMarginListener() {
		return new MarginChangeListener();
	}
	
	@Override
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		AbstractButton b = (AbstractButton) c;
		// Writes ButtonStyles.isActive into the model before painting, so the icon follows that
		// state rather than the enabled flag. This changes the model on every paint.
		b.getModel().setEnabled(ButtonStyles.isActive(b));
		Icon icon = b.getIcon();
		// The rollover icon is built only when the environment supports icon effects; otherwise
		// Metal paints the icon.
		if (shouldPaintIcon(b, icon) && Environment.isIconEffectSupported()) {
			Icon theIcon = IconUtils.createRolloverIcon(c, icon);
			theIcon.paintIcon(b, g, iconRect.x, iconRect.y);
		} else {
			super.paintIcon(g, b, iconRect);
		}
	}
	
	/**
	 * True only with an icon present, the focus-ring state held, and the button neither pressed
	 * nor compact.
	 */
	protected boolean shouldPaintIcon(AbstractButton b, Icon icon) {
		return icon != null
			&& !isPressedState(b)
			&& !isCompactState(b)
			&& isRolloverState(b);
	}
	
	@Override
	public Dimension getPreferredSize(JComponent c) {
		AbstractButton b = (AbstractButton) c;
		// Size comes entirely from ButtonStyles; the Metal computation is not consulted.
		return ButtonStyles.computePreferredSize(b, b.getIconTextGap());
	}
	
	@Override
	public Dimension getMaximumSize(JComponent c) {
		Dimension dim = super.getMaximumSize(c);
		
		// Tool bar buttons are at least as high as a 16 pixel icon plus insets.
		AbstractButton b = (AbstractButton) c;
		// Applies to buttons flagged as tool-bar buttons or sitting directly in a JToolBar, and
		// only while the border is a UIResource. For example, insets of 3 on top and 4 at the
		// bottom raise a 20 pixel maximum height to 23.
		if ((ClientProperties.isTrue(c, lookupStrings[0]) || c.getParent() instanceof JToolBar)
				&& b.getBorder() instanceof UIResource) {
			Insets insets = b.getInsets();
			int height = 16 + insets.top + insets.bottom;
			if (dim.height < height) {
				dim.height = height;
			}
		}
		return dim;
	}
	
	/**
	 * Left empty, so no focus rectangle is drawn; focus shows through the rollover background key
	 * instead.
	 */
	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
	}
	
	/**
	 * Overridden to make use of background images when pressed.
	 */
	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		// A filled button gets the pressed key in its background shape. Metal's flat pressed fill
		// is drawn on top only when paintHack is nonzero.
		if (b.isContentAreaFilled()) {
			com.nokia.laf.util.PaintUtil.fillShapeVerticalFromKey(b,
					g, pressedBackgroundKey, getBackgroundShape(b));
			if (NokiaLookAndFeel.paintHack != 0) {
				super.paintButtonPressed(g, b);
			}
		} else {
			super.paintButtonPressed(g, b);
		}
		// Set after painting the background so that paintText draws pressed text at the shifted
		// offset.
		setTextShiftOffset();
	}
	
	/**
	 * Overridden to paint the text with a shadow.
	 */
	@Override
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton) c;
		FontMetrics fm = g.getFontMetrics();
		int mnemonicIndex = b.getDisplayedMnemonicIndex();
		
		// Select foreground/shadow color based on button state
		Color foreground = b.getForeground();
		Color shadowColor = LafColors.getTextShadowColor();
		int shadowOffsetY = 1;
		
		// Active default or focus-ringed buttons that are neither pressed nor compact switch to
		// white text, unless the application set a foreground. They also take the UIManager shadow
		// color, with the shadow one pixel above; every other active button keeps its foreground
		// and a shadow one pixel below.
		if (ButtonStyles.isActive(b)) {
			if ((ButtonStyles.isDefault(b)
					|| ButtonStyles.hasFocusRing(b))
					&& !ButtonStyles.isPressed(b) && !isCompactState(b)) {
				foreground = b.getForeground() instanceof UIResource
					? NokiaLookAndFeel.getWhite()
					: b.getForeground();
				shadowColor = UIManager.getColor(lookupStrings[22]);
				shadowOffsetY = -1;
			}
			com.nokia.laf.util.LafUtil
				.drawShadowedString(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset(),
						foreground, shadowColor, shadowOffsetY);
		} else {
			// Inactive text uses the disabled color with no shadow color and passes -1 instead of
			// the mnemonic index.
			Color disabledTextColor = getDisabledTextColor();
			com.nokia.laf.util.LafUtil
				.drawShadowedString(g, text, -1, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset(),
						disabledTextColor, null, shadowOffsetY);
		}
	}
	
	/**
	 * Hook returning true here; a subclass returning false lets read-only buttons still receive
	 * mouse and focus input.
	 */
	protected boolean shouldPaintPressedBackground(AbstractButton b) {
		return true;
	}
	
	@Override
	protected BasicButtonListener createButtonListener(AbstractButton b) {
		// Each button gets its own state listener, built from the property prefix.
		return new ButtonStateListener(b, getPropertyPrefix());
	}
	
	@Override
	public void update(Graphics g, JComponent c) {
		int shouldPaint = NokiaLookAndFeel.paintHack;
		// An opaque button with a look-and-feel background paints its container first. One whose
		// background the application set fills the whole rectangle with that color.
		if (c.isOpaque()) {
			if (c.getBackground() instanceof UIResource) {
				com.nokia.laf.util.PaintUtil.paintContainer(c, g);
				if (shouldPaint != 0) {
					g.setColor(c.getBackground());
					g.fillRect(0, 0, c.getWidth(), c.getHeight());
				}
			} else {
				g.setColor(c.getBackground());
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			}
		}
		
		NokiaLookAndFeel.applyTextHints(g);
		AbstractButton b = (AbstractButton) c;
		Color buttonBackground = b.getBackground();
		// Same tool-bar test as getMaximumSize: a TRUE client property or a JToolBar parent.
		boolean tbButton = Boolean.TRUE.equals(b.getClientProperty(lookupStrings[4]))
				|| b.getParent() instanceof JToolBar;
		// Compact tool-bar buttons fill the focus key into the outline shape, paint their content,
		// and never reach super.update.
		if (tbButton && isCompactState(b)) {
			if (b.isContentAreaFilled()) {
				com.nokia.laf.util.PaintUtil.fillShapeVerticalFromKey(c,
						g, focusBackgroundKey, ButtonStyles.getOutlineShape(c));
			}
			paint(g, c);
		} else {
			Shape shape = getBackgroundShape(c);
			// Inactive buttons outside tool bars may get a separate background, see the else branch
			if (tbButton || !ButtonStyles.isInactive(b)
					|| !com.nokia.laf.util.LafUtil.isThemed((JComponent)b)) {
				// A compact, filled button gets the focus key for a look-and-feel background, or
				// white for an application one, then its content. It returns at once unless
				// paintHack is nonzero, in which case the steps below paint again.
				if (isCompactState(b) && b.isContentAreaFilled()) {
					Color oldColor = g.getColor();
					if (buttonBackground instanceof UIResource) {
						com.nokia.laf.util.PaintUtil.fillShapeVerticalFromKey(c,
								g, focusBackgroundKey, shape);
						if (shouldPaint != 0) {
							g.setColor(NokiaLookAndFeel.getWhite());
							g.fillRect(0, 0,
									c.getWidth(), c.getHeight());
						}
					} else {
						g.setColor(NokiaLookAndFeel.getWhite());
						g.fillRect(0, 0,
								c.getWidth(), c.getHeight());
					}
					paint(g, c);
					g.setColor(oldColor);
					if (shouldPaint == 0) {
						return;
					}
				}
				// Only look-and-feel backgrounds use the state key; an application color falls
				// through to super.update.
				if (buttonBackground instanceof UIResource) {
					Color oldColor = g.getColor();
					String backgroundKey = getBackgroundKey(b, tbButton);
					// Don't fill background if default key is used in tool bar button
					if ((!tbButton || !backgroundKey.equals(
							defaultBackgroundKey)) && b.isContentAreaFilled()) {
						com.nokia.laf.util.PaintUtil.fillShapeVerticalFromKey(
								c, g, backgroundKey, shape);
					}
					paint(g, c);
					g.setColor(oldColor);
					if (shouldPaint == 0) {
						return;
					}
				}
				// Reached for application-set backgrounds, and after the branches above when
				// paintHack is nonzero; Metal's update then paints the button.
				super.update(g, b);
            } else {
                // Themed, inactive buttons outside tool bars use table entry 5 as their fill key
                // instead of the state keys.
                com.nokia.laf.util.PaintUtil.fillShapeVerticalFromKey(
                        c, g, StyledButtonUI.lookupStrings[5], shape);
				paint(g, c);
            }
        }
    }
	
	protected boolean isCompactState(AbstractButton b) {
		return ButtonStyles.isRollover2(b);
	}
	
	/**
	 * The order of checks sets precedence: inactive outside a tool bar, then pressed, focus ring,
	 * default, and finally the plain key. A pressed default button therefore gets the pressed key,
	 * and an inactive tool-bar button still falls through to the state checks.
	 */
	private String getBackgroundKey(AbstractButton button, boolean tbButton) {
		if (ButtonStyles.isInactive(button) && !tbButton) {
			return disabledBackgroundKey;
		} else if (isPressedState(button)) {
			return pressedBackgroundKey;
		} else if (isRolloverState(button)) {
			return rolloverBackgroundKey;
		} else if (ButtonStyles.isDefault(button)) {
		    return checkedBackgroundKey;
		} else {
			return defaultBackgroundKey;
		}
	}
	
	protected boolean isPressedState(AbstractButton b) {
		return ButtonStyles.isPressed(b);
	}
	
	protected boolean isRolloverState(AbstractButton b) {
		return ButtonStyles.hasFocusRing(b);
	}
	
	/**
	 * The first matching client property wins. The first two shapes are inset by 2 on the left and
	 * 1 at the top and shrink by 3 each way, differing only in the last argument. The third spans
	 * the whole component with a corner value of height minus 4, so a 24 pixel high button gives
	 * 20.
	 */
	protected Shape getBackgroundShape(JComponent c) {
		if (ClientProperties.isTrue(c, lookupStrings[3])) {
			return com.nokia.laf.util.LafUtil.createCornerShape(c,
					2,
					1,
					c.getWidth() - 3,
					c.getHeight() - 3,
					14, 5);
		} else if (ClientProperties.isTrue(c, lookupStrings[1])) {
			return com.nokia.laf.util.LafUtil.createCornerShape(c,
					2,
					1,
					c.getWidth() - 3,
					c.getHeight() - 3,
					14, 1);
		} else if (ClientProperties.isTrue(c, lookupStrings[2])) {
			return com.nokia.laf.util.LafUtil.createCornerShape(c,
					0,
					0,
					c.getWidth() - 1,
					c.getHeight() - 1,
					c.getHeight() - 4, 7);
		}
		return ButtonStyles.getOutlineShape(c);
	}
	
	/**
	 * When the watched property changes on a button carrying the flag, sets the top margin to 0
	 * and the bottom to 1, keeps left and right, and relayouts.
	 */
	protected static class MarginChangeListener implements PropertyChangeListener {
		private static final String[] lookupStrings = {
			decode(""), decode("")
		};
		
		protected MarginChangeListener() {
			super();
		}
		
		/**
		 * Reverses the XOR masking applied to the string table.
		 */
		private static String decode(String masked) {
			char[] chars = masked.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 50;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent ev) {
			// The cast relies on this listener being registered only on AbstractButtons.
			AbstractButton button = (AbstractButton) ev.getSource();
			if (lookupStrings[0].equals(ev.getPropertyName())) {
				if (ClientProperties.isTrue(button, lookupStrings[1])) {
					Insets margin = button.getMargin();
					button.setMargin(new Insets(0, margin.left, 1, margin.right));
					button.revalidate();
					button.repaint();
				}
			}
		}
	}
	
	/**
	 * Watches one button property and parent changes to move the root pane's default-button role
	 * to a flagged button, clearing a client flag on the previous holder.
	 */
	protected static class DefaultButtonHandler implements PropertyChangeListener, HierarchyListener {
		private static final String[] lookupStrings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("")
		};
		
		protected DefaultButtonHandler() {
			super();
		}
		
		/**
		 * Reverses the XOR masking applied to the string table.
		 */
		private static String decode(String masked) {
			char[] chars = masked.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 54;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent ev) {
			// A TRUE new value clears the flag on the button recorded on the root pane. It then
			// either records this button as pending, while another default button owns focus, or
			// makes it the default. Any other value clears the default only if this button holds
			// it.
			int shouldPaint = NokiaLookAndFeel.paintHack;
			JComponent button = (JComponent) ev.getSource();
			if (lookupStrings[3].equals(ev.getPropertyName())) {
				boolean defaultCapable = Boolean.TRUE.equals(ev
						.getNewValue());
				JRootPane rootPane = SwingUtilities.getRootPane(button);
				
				if (defaultCapable) {
					if (rootPane != null) {
						JComponent defaultButton = (JComponent) rootPane
								.getClientProperty(lookupStrings[5]);
						if (defaultButton != null && defaultButton != button) {
							defaultButton.putClientProperty(lookupStrings[2], null);
						}
						// While another default button owns the focus, the new one is only remembered on the root pane.
						if (rootPane.getDefaultButton() != null
								&& rootPane.getDefaultButton() != button
								&& rootPane.getDefaultButton().isFocusOwner()) {
							rootPane.putClientProperty(lookupStrings[4], button);
							if (shouldPaint != 0) {
								rootPane.setDefaultButton((JButton) button);
							}
						} else {
							// Requires the event source to be a JButton; any other source throws
							// ClassCastException here.
							rootPane.setDefaultButton((JButton) button);
						}
					}
					// Prevents adding this handler twice when the property is toggled repeatedly,
					// since hierarchy listeners are not deduplicated.
					if (ComponentUtils.hasListener(button,
							HierarchyListener.class, this)) {
						return;
					}
					button.addHierarchyListener(this);
					
					if (shouldPaint == 0) {
						return;
					}
				}
				
				// Reached for a non-TRUE value, or after the TRUE branch when paintHack is
				// nonzero. Returns early unless this button is the current default, so unflagging
				// another button leaves the default alone.
				if (rootPane != null) {
					if (rootPane.getDefaultButton() != button) {
						return;
					}
					rootPane.setDefaultButton(null);
					if (shouldPaint == 0) {
						return;
					}
				}
				// With no root pane yet, the handler still listens for hierarchy changes so it can
				// act once the button is placed in a window.
				if (ComponentUtils.hasListener(button,
						HierarchyListener.class, this)) {
					return;
				}
				button.addHierarchyListener(this);
			}
		}
		
		@Override
		public void hierarchyChanged(HierarchyEvent ev) {
			// Only parent changes are handled; showing and displayability changes are ignored.
			if ((ev.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
				JButton button = (JButton) ev.getComponent();
				JRootPane root = SwingUtilities.getRootPane(button);
				
				if (root != null) {
					// A button flagged as default becomes the root pane's default button.
					if (ClientProperties.isTrue(button, lookupStrings[0])) {
						JButton defButton = root.getDefaultButton();
						if (defButton != null && defButton != button) {
							defButton.putClientProperty(lookupStrings[1], null);
						}
						root.setDefaultButton(button);
						if (NokiaLookAndFeel.paintHack == 0) {
							return;
						}
					}
					// An unflagged button that still holds the default role gives it up after
					// being reparented.
					if (root.getDefaultButton() == button) {
						root.setDefaultButton(null);
					}
				}
			}
		}
	}
}
