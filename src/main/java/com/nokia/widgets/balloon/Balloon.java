package com.nokia.widgets.balloon;

import java.awt.Point;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A balloon in the popup layer of a window whose arrow points at a component: a title, a text and an
 * optional action link, closed by its close button or by {@link #hidePopup()}.
 */
public class Balloon
{
	private final Window window;
	private final String text;
	private final String title;
	private final int direction;
	private JComponent target;
	private Action action;
	private BalloonDialog dialog;

	/**
	 * @param owner the component the balloon points at until {@link #pointTo(JComponent)} names another
	 * @param window the window that shows the balloon; null for the window of the component pointed at
	 * @param text the text
	 * @param title the title, or null or empty to show the text in its place
	 * @param direction the arrow position of {@link BalloonDialog}: 0 and 1 below the balloon, 2 and 3 above it
	 */
	public Balloon(JComponent owner, Window window, String text, String title, int direction)
	{
		this.target = owner;
		this.window = window;
		this.text = text;
		this.title = title;
		this.direction = direction;
	}

	/** Sets the action shown as a link below the text from the next {@link #showPopup()} on. */
	public void setAction(Action action)
	{
		this.action = action;
	}

	/** Points the arrow at the middle of the component's upper edge (arrow below the balloon) or lower edge. */
	public void pointTo(JComponent component)
	{
		target = component;
		if (dialog != null && dialog.getParent() != null)
		{
			place();
		}
	}

	/** Shows the balloon, fading in, pointing at its component. */
	public void showPopup()
	{
		JRootPane root = window instanceof RootPaneContainer ? ((RootPaneContainer) window).getRootPane()
				: SwingUtilities.getRootPane(target);
		if (root == null)
		{
			return;
		}
		hidePopup();
		dialog = new BalloonDialog(title, text, action, direction);
		root.getLayeredPane().add(dialog, JLayeredPane.POPUP_LAYER);
		place();
		dialog.setVisible(true);
	}

	public void hidePopup()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	private void place()
	{
		Point at = SwingUtilities.convertPoint(target, target.getWidth() / 2, direction < 2 ? 0 : target.getHeight(),
				dialog.getParent());
		Point tip = dialog.getArrowTip();
		dialog.setLocation(at.x - tip.x, at.y - tip.y);
	}
}
