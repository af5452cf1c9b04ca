package com.nokia.widgets.balloon;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.Timer;

import com.nokia.widgets.hyperlink.ActionHyperlink;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.GridConstraints;

/**
 * The internal frame of a balloon: a title, a text and an optional action link, drawn by
 * {@link BalloonInternalFrameUI} inside a {@link BalloonBorder} whose arrow points out of the balloon.
 * It fades in when shown and is closed by its close button.
 */
@SuppressWarnings("serial")
public class BalloonDialog
	extends JInternalFrame
{
	/** The composite that painting with the balloon's alpha restores. */
	static final Composite defaultComposite = AlphaComposite.SrcOver;

	public static boolean flag;

	/** The opacity of the balloon, from 0 when shown to 1 once faded in. */
	float alpha = 1.0f;

	private final String balloonTitle;
	private final String balloonText;
	private final int arrowPosition;
	private final BalloonBorder border;
	private final Timer fadeTimer;

	/**
	 * @param title the title, or null or empty to show the text in its place
	 * @param text the text
	 * @param action the action shown as a link below the text, or null
	 * @param arrowPosition where the arrow stands: 0 below the balloon near its left edge, 1 below near its
	 *            right edge, 2 above near the left edge, 3 above near the right edge
	 */
	public BalloonDialog(String title, String text, Action action, int arrowPosition)
	{
		this.balloonTitle = title;
		this.balloonText = text;
		this.arrowPosition = arrowPosition;
		setClosable(true);
		// the delegate reads the title and the text
		updateUI();
		setOpaque(false);

		Container content = getContentPane();
		((JComponent) content).setOpaque(false);
		content.setLayout(new GridBagLayout());
		GridConstraints constraints = new GridConstraints();
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(0, 15, 10, 10);
		if (title != null && title.length() > 0)
		{
			content.add(LabelFactory.createLabel(text), constraints);
			constraints.nextRow();
		}
		if (action != null)
		{
			content.add(new ActionHyperlink(action), constraints);
		}

		Insets insets = arrowPosition < 2 ? new Insets(4, 7, 11, 7) : new Insets(11, 7, 7, 7);
		setBorder(new BalloonBorder(insets));
		pack();
		border = new BalloonBorder(this, insets, true, arrowPosition, arrowPosition % 2 == 0 ? 0 : getWidth());
		setBorder(border);

		fadeTimer = new Timer(40, new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				setAlpha(Math.min(1.0f, alpha + 0.1f));
				if (alpha >= 1.0f)
				{
					fadeTimer.stop();
				}
			}
		});
	}

	@Override
	public void updateUI()
	{
		setUI(new BalloonInternalFrameUI(this));
	}

	public String getBalloonTitle()
	{
		return balloonTitle;
	}

	public String getBalloonText()
	{
		return balloonText;
	}

	/** The point of the arrow, in the balloon's coordinates. */
	public Point getArrowTip()
	{
		int offset = BalloonBorder.defaultOffset + BalloonBorder.arrowSize;
		return new Point(arrowPosition % 2 == 0 ? offset : getWidth() - offset, arrowPosition < 2 ? getHeight() : 0);
	}

	/** Shows the balloon fading in, or hides it. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && !isVisible())
		{
			setAlpha(0.0f);
			fadeTimer.restart();
		}
		super.setVisible(visible);
	}

	/** Hides the balloon and takes it out of its parent. */
	public void dismiss()
	{
		fadeTimer.stop();
		setVisible(false);
		Container parent = getParent();
		if (parent != null)
		{
			parent.remove(this);
			parent.repaint();
		}
	}

	private void setAlpha(float alpha)
	{
		this.alpha = alpha;
		border.setAlpha(alpha);
		repaint();
	}
}
