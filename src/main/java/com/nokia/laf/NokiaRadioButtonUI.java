/*
 * Draws radio buttons on top of the Metal delegate. A single shared instance keeps per-button
 * state in client properties. Install sets rollover, an icon-text gap taken from defaults, a style
 * and a property binding. Painting fills the background according to its type, then lays out the
 * icon and text with SwingUtilities.layoutCompoundLabel. It draws a state-dependent or default
 * icon, the text with its mnemonic underline, and a focus ring. A shared flags value picks between
 * some painting branches. Default icons and sizes are looked up as the property prefix plus a
 * suffix from resourceKeys.
 */
package com.nokia.laf;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalRadioButtonUI;
import javax.swing.text.View;

import com.nokia.laf.painters.GradientBackground;
import com.nokia.laf.util.ButtonStyles;
import com.nokia.laf.util.PaintUtil;

public class NokiaRadioButtonUI extends MetalRadioButtonUI {
	private static final NokiaRadioButtonUI instance = new NokiaRadioButtonUI();
	/**
	 * Suffixes are filled once at class load. Slots 0 and 1 are sizing icons, 2 and 3 layout
	 * icons, 4 a text View property, 5 an alternate icon, 8 the gap and 9 the binding property.
	 * Slots 6 and 7 are used in uninstallDefaults.
	 */
	private final static String[] resourceKeys = new String[10];
	
	static {
		resourceKeys[0] = decode("");
		resourceKeys[1] = decode("");
		resourceKeys[2] = decode("");
		resourceKeys[3] = decode("");
		resourceKeys[4] = decode("");
		resourceKeys[5] = decode("");
	    resourceKeys[6] = decode("");
	    resourceKeys[7] = decode("");
	    resourceKeys[8] = decode("");
	    resourceKeys[9] = decode("");
	}

	// resource keys are stored XOR-encoded
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 26;
				break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static ComponentUI createUI(JComponent c) {
		return instance;
	}

	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setRolloverEnabled(true);
		// UIManager.getInt returns 0 when the key holds no Integer, so a missing default gives no
		// gap.
		b.setIconTextGap(UIManager.getInt(getPropertyPrefix() + resourceKeys[8]));
		ButtonStyles.applyStyle(b, getPropertyPrefix());
		// The binding lives on the button, not in this shared delegate, so one delegate can serve
		// many buttons.
		b.putClientProperty(resourceKeys[9], com.nokia.widgets.text.status.PropertyBinding.create(b));
	}
	
	@Override
	protected void uninstallDefaults(AbstractButton b)
	{
	    super.uninstallDefaults(b);
	    // A null property skips the release. A value of another type would make the cast throw.
	    com.nokia.widgets.text.status.PropertyBinding listener = (com.nokia.widgets.text.status.PropertyBinding) b.getClientProperty(resourceKeys[6]);
	    if (listener != null) {
	        listener.release(b);
	    }
	    b.putClientProperty(resourceKeys[7], null);
	}
	
	@Override
	public Dimension getPreferredSize(JComponent c) {
		AbstractButton b = (AbstractButton) c;
		String s = b.getText();
		// Only buttons with no children and no text are sized from the icon alone. Example: a
		// 16x16 icon with insets of 2 on each side gives 20x20.
		if ((c.getComponentCount() <= 0) && ((s == null) || (s.length() <= 0))) {
			Icon defaultIcon = b.getIcon();
			if (defaultIcon == null) {
				String key = null;
				if (com.nokia.widgets.util.ComponentChecks.hasAlternateIcons(b)) {
					key = getPropertyPrefix() + resourceKeys[1];
				}
				else {
					key = getPropertyPrefix() + resourceKeys[0]; 
				}
				defaultIcon = UIManager.getIcon(key);
			}
			// Reached when no icon is set and UIManager has none for the key.
			if(defaultIcon == null){
				return super.getPreferredSize(c);
			}
			int w = defaultIcon.getIconWidth();
			int h = defaultIcon.getIconHeight();

			Insets i = b.getInsets();
			w += i.left + i.right;
			h += i.top + i.bottom;
			return new Dimension(w, h);
		} else {
			return super.getPreferredSize(c);
		}
	}

	public void update(Graphics g, JComponent c) {
        int i = NokiaLookAndFeel.flags;
		// Non-opaque buttons skip every background step and go straight to paint.
		if (c.isOpaque()){
			// Buttons painted inside a renderer pane use the superclass fill instead of the
			// container painter.
			if (c.getParent() instanceof CellRendererPane){
				super.update(g, c);
				return;
			}
			if (c.getBackground() instanceof UIResource){
				PaintUtil.paintContainer(c,g);
				// With flags 0, painting ends here, so the plain fill below does not cover the
				// container background.
				if (i == 0){
					paint(g, c);				
					return;
				}
			}
			if (c.getBackground() instanceof GradientBackground){
				GradientBackground p = (GradientBackground)c.getBackground();
				p.paint(g, c);
				p.paint(g,c,c.getWidth(), c.getHeight());
				if (i != 0){
					g.setColor(c.getBackground());
					g.fillRect(0,0, c.getWidth(), c.getHeight());
				}
			}else{
				g.setColor(c.getBackground());
				g.fillRect(0,0, c.getWidth(), c.getHeight());
			}
		}
		paint(g, c);
	}

	/**
	 * Read-only buttons get no mouse, motion or focus listener, so they cannot be clicked or
	 * focused through it. They still get the property and change listeners, so they repaint when
	 * their model changes.
	 */
	protected void installListeners(AbstractButton b) {
		BasicButtonListener listener = this.createButtonListener(b);
		if(listener != null) {
			if(!com.nokia.widgets.util.ComponentChecks.isReadOnly(b)) {
				b.addMouseListener(listener);
				b.addMouseMotionListener(listener);
				b.addFocusListener(listener);
			}
            b.addPropertyChangeListener(listener);
            b.addChangeListener(listener);
		}
	    // Paired with the uninstall call in uninstallListeners.
	    com.nokia.laf.util.UiRefreshListener.getInstance().install(b);
	}
	
	@Override
	protected void uninstallListeners(AbstractButton b)
	{
	    super.uninstallListeners(b);
	    com.nokia.laf.util.UiRefreshListener.getInstance().uninstall(b);
	}

	/**
	 * Synchronized on the shared instance, so paints of all buttons using this delegate run one at
	 * a time.
	 */
	public synchronized void paint(Graphics g, JComponent c) {
		NokiaLookAndFeel.applyTextHints(g);
		AbstractButton btn = (AbstractButton) c;
		
		Dimension size = c.getSize();
		g.setFont(c.getFont());
		FontMetrics fm = g.getFontMetrics();

		Rectangle viewRect = new Rectangle(size);
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();

		Insets i = c.getInsets();
		viewRect.x += i.left;
		viewRect.y += i.top;
		// viewRect.x already holds the left inset, so this removes both insets. Example: width 100
		// with left 4 and right 6 gives x 4 and width 90.
		viewRect.width -= (i.right + viewRect.x);
		viewRect.height -= (i.bottom + viewRect.y);
		
		Icon defaultIcon = btn.getIcon();
		// Without a button icon, the default icon from UIManager is used only to reserve layout
		// space. Key 3 applies only with alternate icons and flags 0.
		if(defaultIcon == null ) {
			String key = null;
			if( com.nokia.widgets.util.ComponentChecks.hasAlternateIcons(btn) && NokiaLookAndFeel.flags == 0) {
				key = getPropertyPrefix()+resourceKeys[3];
			}
			else {
				key = getPropertyPrefix()+resourceKeys[2];
			}
			defaultIcon = UIManager.getIcon(key);
		}
		// Fills iconRect and textRect, and returns the text, clipped if it does not fit.
		String text = SwingUtilities.layoutCompoundLabel(c, fm, btn.getText(),
				defaultIcon , btn.getVerticalAlignment(), btn
						.getHorizontalAlignment(), btn
						.getVerticalTextPosition(), btn
						.getHorizontalTextPosition(), viewRect, iconRect,
				textRect, btn.getIconTextGap());

		paintIcon(g, btn, iconRect);
		paintText(g, btn, text, textRect,fm, iconRect);
	}
	protected void paintIcon(Graphics g, AbstractButton btn, Rectangle iconRect) {
        int i = NokiaLookAndFeel.flags;
		ButtonModel model = btn.getModel();
		Icon icon = btn.getIcon();
		
		// The icon is chosen in order: disabled, then pressed and armed, then selected with
		// rollover, then rollover. Any null result falls back to getIcon. With flags 0, only this
		// icon is drawn.
		if (icon != null) {
			if (!model.isEnabled()) {
				if (model.isSelected()) {
					icon = btn.getDisabledSelectedIcon();
				} else {
					icon = btn.getDisabledIcon();
				}
			} else if (model.isPressed() && model.isArmed()) {
				icon = btn.getPressedIcon();
				if (icon == null) {
					// Use selected icon
					icon = btn.getSelectedIcon();
				}
			} else if (model.isSelected()) {
				if (btn.isRolloverEnabled() && model.isRollover() ) {
					icon = btn.getRolloverSelectedIcon();
					if (icon == null) {
						icon = btn.getSelectedIcon();
					}
				} else {
					icon = btn.getSelectedIcon();
				}
			} else if (btn.isRolloverEnabled() && model.isRollover() ) {
				icon = btn.getRolloverIcon();
			}
			if (icon == null) {
				icon = btn.getIcon();
			}
			icon.paintIcon(btn, g, iconRect.x, iconRect.y);
			if (i == 0){
				return;
			}
		}
		// Buttons without their own icon draw the slot 5 alternate icon when they have alternate
		// icons, and the inherited default radio icon otherwise.
		if((com.nokia.widgets.util.ComponentChecks.hasAlternateIcons(btn))) {
			String key = getPropertyPrefix()+resourceKeys[5];
			UIManager.getIcon(key).paintIcon(btn, g, iconRect.x, iconRect.y);
			if (i == 0){
				return;
			}
		}
		getDefaultIcon().paintIcon(btn, g, iconRect.x, iconRect.y);
	}

	
	protected void paintText(Graphics g, AbstractButton btn, String text, Rectangle textRect,FontMetrics fm, Rectangle iconRect ) {
	    
        int save = NokiaLookAndFeel.flags;
		if (text != null) {
		    // A View stored on the button renders the text instead of the plain string drawing.
		    View v = (View) btn.getClientProperty(resourceKeys[4]);
			if (v != null) {
			    v.paint(g, textRect);
				if(save == 0) {
		            return;
				}
			}
			// Disabled buttons pass -1, which draws no mnemonic underline.
			int mnemIndex = (!btn.isEnabled())?-1:btn.getDisplayedMnemonicIndex();
			if (btn.getModel().isEnabled()) {
				g.setColor(btn.getForeground());
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,
						textRect.y + fm.getAscent());
				if(save != 0) {
				g.setColor(getDisabledTextColor());
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,
						textRect.y + fm.getAscent());

				}
			} else {
				g.setColor(getDisabledTextColor());
				BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemIndex, textRect.x,
						textRect.y + fm.getAscent());
			}
			// Null text skips this, so a button without text never gets the text focus ring.
			if ((btn.hasFocus()) && (btn.isFocusPainted())) {
                paintFocusRing(g, btn, textRect, iconRect);
			}
		}
	}
	
    private void paintFocusRing(Graphics g, AbstractButton btn, Rectangle textRect, Rectangle iconRect)
    {
        if ((textRect.width > 0) && (textRect.height > 0)) {
            // Widens the text rect 3 pixels left and 2 right, and makes it 1 pixel taller.
            // Example: (10,5,40,12) becomes (7,5,45,13).
            Rectangle r = new Rectangle(textRect.x - 3, textRect.y, textRect.width + 5, textRect.height + 1);
            // keep the ring inside the button's own area
            Rectangle bounds = btn.getBounds();
            // getBounds is in parent coordinates, so the origin is reset to 0,0 to clip in the
            // button's own space.
            bounds.y = 0;
            bounds.x = 0;
            r = r.intersection(bounds);
            com.nokia.laf.util.LafUtil.drawFocusRect(g,r.x, r.y, r.width, r.height);
            if (NokiaLookAndFeel.flags == 0) {
                return;
            }
        }
        // Draws a ring 1 pixel outside the icon rect on every side.
        com.nokia.laf.util.LafUtil.drawFocusRect(g,iconRect.x - 1,iconRect.y - 1, iconRect.width + 2, iconRect.height + 2);
    }

}
