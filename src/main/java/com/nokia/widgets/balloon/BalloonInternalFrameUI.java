/*
 * Swing internal-frame UI delegate for a BalloonDialog. Its north pane is replaced by a title
 * panel that holds a label and, for closable balloons, a close button whose action dismisses the
 * balloon. update fills the frame's shape inside its insets from a UI-defaults key before painting
 * the frame. The inner panel, label and button each paint with the balloon's alpha, then restore
 * BalloonDialog.defaultComposite, so translucency follows the balloon's alpha.
 */
package com.nokia.widgets.balloon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RectangularShape;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.CrossedCircleIcon;
import com.nokia.widgets.labels.LabelFactory;

public class BalloonInternalFrameUI
	extends BasicInternalFrameUI
{
	/**
	 * Read once in the constructor, so a later change to the balloon's title does not reach the
	 * title panel.
	 */
	private String title = null;

	/** The balloon this UI belongs to. */
	private BalloonDialog balloon;
	
	public BalloonInternalFrameUI(BalloonDialog balloon)
	{
		super(balloon);
		this.balloon = balloon;
		title = balloon.getBalloonTitle();
	}
	
	protected JComponent createNorthPane(JInternalFrame w)
	{
		// The basic UI calls this to build the frame's north pane, so the title panel takes the
		// place of the standard title bar.
		return createTitlePanel();
	}
	
	public static ComponentUI createUI(JComponent c)
	{
		// The component is cast to BalloonDialog, so this delegate can be installed only on
		// balloons.
		return new BalloonInternalFrameUI((BalloonDialog)c);
	}

	public String getFrameClassId()
	{ 
		return strings[0];
	}
	
	public void closeBalloon()
	{ 
		balloon.dismiss();
	}
	
	/**
	 * Paints the component's shape inside its insets and then paints the component itself.
	 * @param g
	 * @param w
	 */
	public void update(Graphics g, JComponent w)
	{
		Insets i = w.getInsets(); 

		RectangularShape r2 = LafUtil.getComponentShape(w); 
		// Resizes the shape to the area inside the insets. For example, width 200 with left and
		// right insets of 7 gives 200 - 14 + 1 = 187.
		r2.setFrame(i.left, i.top, 
			r2.getWidth() - (i.left + i.right) + 1.0, r2.getHeight() - (i.top + i.bottom) + 1.0); 

		PaintUtil.fillShapeFromKey(w, g, strings[1], r2); 

		// The shape is filled before paint so the frame's contents are drawn on top of it.
		paint(g, w); 
	}

	/** Creates the title panel.
	 * @return The title panel. */
	private JPanel createTitlePanel()
	{
		// Removes the listeners the basic UI installed, each time the north pane is built.
		this.uninstallListeners(); 
		
		JPanel titlePanel= new TitlePanel(); 
		titlePanel.setLayout(new GridBagLayout()); 
		GridBagConstraints constraints = new GridBagConstraints(); 
		JLabel titleLabel; 

		constraints.gridx=0; 
		constraints.gridy=0;
		constraints.weightx= 0.0;
		constraints.insets = new Insets(10, 10, 8, 10); // top, left, bottom, right
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;

		titleLabel =  new TitleLabel(null); 
		titleLabel.setHorizontalAlignment(SwingConstants.LEADING); 

		// A non-empty title gets the UI-defaults font and white text. When BalloonDialog.flag is
		// set, the balloon text replaces the title; with no title, the label shows the balloon
		// text in its default font.
		if (this.title != null && this.title.length() > 0)
		{
			titleLabel.setFont(UIManager.getFont(strings[2])); 
			titleLabel.setForeground(Color.WHITE); 
			titleLabel.setText(this.title); 
			
			if (BalloonDialog.flag)
			{
				titleLabel.setText(balloon.getBalloonText());
			}
		}
		else
		{
			titleLabel.setText(balloon.getBalloonText()); 
		}

		// -- Title text at top-left corner
		constraints.gridx=1;
		constraints.gridy=0;
		// Weight 1.0 gives the label all extra width, which pushes the close button in column 3 to
		// the right edge.
		constraints.weightx=1.0;
		constraints.insets = new Insets(12, 15, 0, 4); // top, left, bottom, right
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		titlePanel.add(titleLabel, constraints); 

		// Close button section
		CrossedCircleIcon closeIcon = new CrossedCircleIcon(); 
		closeIcon.setSize(16); 
		closeIcon.setFilled(true); 
		closeIcon.setInset(5); 
		closeIcon.setStrokeWidth(2); 

		// The close button is added only for closable balloons; otherwise the row holds just the
		// label.
		if (balloon.isClosable())
		{
			JButton closeButton = new CloseButton(closeIcon); 
			closeButton.setRolloverIcon(closeIcon);

			// -- Close button at top-right corner
			constraints.gridx= 3;
			constraints.gridy= 0;
			constraints.insets = new Insets(14, 2, 0, 10); // top, left, bottom, right
			constraints.anchor = GridBagConstraints.FIRST_LINE_END;
			titlePanel.add(closeButton, constraints); 
		}
		
		return titlePanel; 
	}

	/**
	 * The close button of balloon's title area.
	 * 
	 */
	private final class CloseButton
		extends JButton
	{
		private Dimension preferredSize;
		/**
		 * Set as a client property with value TRUE on each close button.
		 */
		private static final String closeKey=decode("", 58, 81, 38, 28, 74);
		
		// Constructors.

		CloseButton(Icon icon)
		{
			super(icon); 
			setOpaque(false); // Button shall not cover lower layers
			// Fixing preferred, minimum and maximum sizes to the icon's size keeps GridBagLayout
			// from stretching or shrinking the button.
			this.preferredSize = new Dimension(icon.getIconWidth(), icon.getIconHeight()); 
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
			putClientProperty(closeKey, Boolean.TRUE); 

			// Do not let the close button be focusable
			setFocusable(false); 

			setBorderPainted(false); 
	
			addActionListener(new ActionListener()
			{
				/** Invoked when an action occurs. */
				public void actionPerformed(ActionEvent evt)
				{
					// Calls the outer UI's closeBalloon, which dismisses the balloon.
					closeBalloon(); 
				}
			}); 
			
			setContentAreaFilled(false);
		} 

		// Methods.

		public Dimension getPreferredSize()
		{
			return preferredSize; 
		}

		public Dimension getMinimumSize()
		{
			return preferredSize; 
		}

		public Dimension getMaximumSize()
		{
			return preferredSize; 
		}

		protected void paintComponent(Graphics g)
		{
			Graphics2D g2=(Graphics2D)g; 
			// balloon.alpha is read on every paint, so the button fades together with the balloon.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,balloon.alpha)); 
			super.paintComponent(g); 
			g2.setComposite(BalloonDialog.defaultComposite); 
		}
	}

	/**
	 * The title label.
	 * 
	 */
	private final class TitleLabel
		extends LabelFactory
	{
		// Constructors.

		private TitleLabel(Icon image)
		{
			super(image); 
			setAutoTooltipEnabled(false); 
			this.setForeground(Color.WHITE); 
		}

		// Methods.

		protected void paintComponent(Graphics g)
		{
			Graphics2D g2=(Graphics2D)g; 
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,balloon.alpha)); 
			super.paintComponent(g); 
			g2.setComposite(BalloonDialog.defaultComposite); 

		}
	}

	/**
	 * The title panel.
	 * 
	 */
	@SuppressWarnings("serial") 
	private final class TitlePanel
		extends JPanel
	{
		// Methods.

		protected void paintComponent(Graphics g)
		{
			Graphics2D g2=(Graphics2D)g; 

			// Made non-opaque before super paints, so the panel does not fill its own background
			// and the balloon's painted shape shows through.
			setOpaque(false); 
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,balloon.alpha)); 
			super.paintComponent(g); 
			g2.setComposite(BalloonDialog.defaultComposite); 
		}
	}

	/**
	 * Decodes an encoded string constant by XOR-ing its characters with a five-value repeating key.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			// Each character is XOR-ed with the key value its position selects, in place, before
			// the array becomes the result string.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	private static final String strings[] = {
		decode("", 11, 29, 100, 17, 6),
		decode("", 11, 29, 100, 17, 6),
		decode("", 11, 29, 100, 17, 6)
	};
}
