/*
 * Shows an info tip while the mouse is over the arrow area at the right edge of a text component
 * and hides it otherwise. Mouse entry is routed through mouseMoved, while a press or exit hides
 * the tip. The tip appears only when a boolean client property (default true) allows it, the
 * component is enabled, a second client property is true, the component passes ComponentChecks and
 * LafUtil does not report it locked. The cursor turns to default over the arrow area and back to a
 * text cursor elsewhere.
 */
package com.nokia.widgets.text;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.text.JTextComponent;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

class InfoTipMouseListener
	extends MouseAdapter
	implements MouseMotionListener
{
    private final JTextComponent textComponent;
    private InfoTip infoTip;

    private static final String TIP_PROPERTY_KEY = decode("");
    private static final String ARROW_PROPERTY_KEY = decode("");

    public InfoTipMouseListener(JTextComponent component, String tip)
	{
		this.textComponent = component;
		setTipText(tip);
	}

	public void setTipText(String tip)
	{
		// Hide the old tip before replacing it, so it does not stay on screen with nothing
		// referring to it.
		if (infoTip != null)
		{
			infoTip.setVisible(false);
		}
		// tip must not be null, because toString is called on it.
		infoTip = new InfoTip(textComponent, tip.toString());
		infoTip.setDisplayStrategy(3);
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
		mouseMoved(event);
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		if (infoTip != null)
		{
			infoTip.setVisible(false);
		}
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
		if (infoTip != null)
		{
			infoTip.setVisible(false);
		}
	}

	@Override
	public void mouseMoved(MouseEvent event)
	{
		if (!ClientProperties.getBoolean(textComponent, TIP_PROPERTY_KEY, true) || infoTip == null || !textComponent.isEnabled())
		{
			return;
		}

		// Returning here keeps a tip that is already shown from being repositioned on every move
		// inside the arrow area.
		if (infoTip.isVisible() && isInArrowArea(event.getPoint()))
		{
			return;
		}
		else if (infoTip != null && isInArrowArea(event.getPoint()) && ClientProperties.isTrue(textComponent, ARROW_PROPERTY_KEY) && ComponentChecks.isSupported(textComponent) && !LafUtil.isLocked((Component) textComponent))
		{
			textComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Insets insets = infoTip.getInsets();
			// Right-aligns the tip just below the component; with width 200, preferred width 150
			// and insets 2 and 2, x is -150+200+4+4 = 58.
			infoTip.setPreferredLocation(new Point(-infoTip.getPreferredSize().width + textComponent.getWidth() + insets.left + insets.right + 4, textComponent.getHeight() + 1));
			infoTip.setArrowLocation(textComponent.getWidth() - 10);
			infoTip.show();
		}
		else
		{
			if (infoTip != null)
			{
				infoTip.setVisible(false);
				textComponent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent event)
	{
	}

    protected boolean isInArrowArea(Point point)
	{
		if (!ComponentChecks.isSupported(textComponent))
		{
			return false;
		}

		// The area is the right strip about one component height wide; with width 200 and height
		// 24, x must exceed 178.
		if (point.x > textComponent.getWidth() - textComponent.getHeight() + 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Decodes a string constant kept in XOR-scrambled form.
	 */
	private static String decode(String s)
	{
		// XORs each char with one of five keys picked by index mod 5, so applying the same keys
		// again restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 36;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
