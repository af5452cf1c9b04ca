/*
 * Builds a white view header that lays out a title label, an image label and a close button in one
 * grid row, and paints a gradient strip with a filled shape beneath them. The constructor wires
 * the three children once. paintComponent reads the title label's current width on every paint, so
 * the shape grows with the title. The close button is exposed through getCloseButton because the
 * panel itself attaches no listener to it.
 */
package com.nokia.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.CrossedCircleIcon;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.GridConstraints;
import com.nokia.widgets.util.Messages;

/**
 * HeaderPanel shows the header of a view with a title, an image and a close
 * button.
 */
public class HeaderPanel extends WidgetConfig {

	/**
	 * Kept as a field because paintComponent uses its width to size the filled shape.
	 */
	private JLabel titleLabel;
	private JLabel iconLabel;
	private JButton closeButton;

	public HeaderPanel(String title) {

		setLayout(new GridBagLayout());

		// set default background
		setBackground(Color.WHITE);

		// Six pixels of padding at the top and right of the whole row; left and bottom stay zero.
		setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 6));

		// title of the header
		titleLabel = LabelFactory.createHeaderLabel(title);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(22, 0, 4, 12));
		iconLabel = new JLabel(Messages.getIcon(strings[1]));
		iconLabel.setBorder(BorderFactory.createEmptyBorder(6, 64, 2, 12));

		// create default close button
    	CrossedCircleIcon closeIcon = new CrossedCircleIcon();
    	closeIcon.setStrokeWidth(2);
		closeButton = new JButton(closeIcon);
		closeButton.setFocusable(false);
		// Marks the button with a client property whose key is the first decoded string; the value
		// is autoboxed to Boolean.TRUE.
		closeButton.putClientProperty(strings[0], true);

		closeButton.setPreferredSize(new Dimension(22, 22));

		// lay out title, image and close button
		GridConstraints gc = new GridConstraints();
		gc.weightx = 1.;
		gc.weighty = 0.;
		gc.anchor = GridBagConstraints.EAST;
		gc.nextRow();
		gc.weighty = 1.;
		gc.anchor = GridBagConstraints.WEST;
		// The title has horizontal weight 1 and anchors west, so it hugs the left edge while spare
		// width is shared with the image label.
		add(titleLabel, gc);
		gc.nextCell();
		gc.anchor = GridBagConstraints.EAST;
		add(iconLabel, gc);
		gc.nextCell();
		gc.anchor = GridBagConstraints.NORTH;
		// Weight zero keeps the close button at its 22 by 22 preferred size in the last cell
		// instead of taking spare width.
		gc.weightx = 0.;
		add(closeButton, gc);
	}

	public JButton getCloseButton() {
		return closeButton;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Only the top 24 pixels get the grey-to-white gradient. The shape below is max(title
		// width, width/2 - 10) wide and getHeight() - 24 tall, so a 600-pixel panel with a
		// 200-pixel title gives a 290-pixel shape.
		PaintUtil.fillAltGradientInverted(this, g,
				new Color[] {
						new Color(230, 230, 230),
						Color.WHITE
				},
				0, 0, getWidth(), 24);

		// store previous anti-aliasing
		Object hint = com.nokia.laf.util.LafUtil.enableAntialiasing(g);

		// shape reaches at least half the panel width or the title width
		GeneralPath triangle = com.nokia.laf.util.LafUtil.createHeaderPath(g, this,
				Math.max(titleLabel.getWidth(), getWidth() / 2 - 10),
				getHeight() - 24);

		// draw header bottom
		g.setColor(UIManager.getColor(strings[2]));
    ((Graphics2D) g).fill(triangle);

		// restore anti-aliasing
		com.nokia.laf.util.LafUtil.restoreRenderingHints(g, hint);
	}
    /**
     * Decoded keys, looked up by index: the client property key, the image key for Messages and
     * the UIManager colour key for the shape.
     */
    private final static String[] strings;

    // the strings are stored XOR-encoded and decoded once when the class is loaded
    static {
        String[] encoded = { "", "", "" };
        String[] buffer = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // Each character is XORed with one of five keys chosen by pos % 5, so position 7 takes
            // the case 2 key and the cycle repeats every five characters.
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 10;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            buffer[index] = new String(chars).intern();
        }
        strings = buffer;
    }
}
