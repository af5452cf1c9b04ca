/*
 * Places a table's scroll pane next to a narrow toggle button that lines up with the table header,
 * and reports the toggle's state to the table as a client property. The constructor takes the
 * JTable from the scroll pane's viewport, so the scroll pane must already hold a table.
 * InfoRowLayout gives the toggle the header's height and the scroll pane the remaining width,
 * mirroring the arrangement for right-to-left orientation. The panel is the toggle's item
 * listener. The info row is kept in table client properties whose keys come from a five-entry
 * table decoded at class load.
 */
package com.nokia.widgets.table;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.buttons.SegmentedToggleButton;
import com.nokia.widgets.icons.CompoundIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.util.ImageUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;

public class TableInfoPanel extends WidgetConfig implements ItemListener {

	private JTable table;
	private JScrollPane scrollPane;
	private JToggleButton infoToggle;
	/**
	 * Header height used for the toggle, where -1 means not yet measured; any value of 1 or less
	 * is read again on the next layout, so a header that had no size yet gets measured later.
	 */
	private int rowHeight = -1;

	public TableInfoPanel(final JScrollPane scrollPane, final Object[] infoRow) {
		setLayout(new InfoRowLayout());
		// Throws ClassCastException if the viewport's view is not a JTable.
		table = (JTable) scrollPane.getViewport().getView();
		table.putClientProperty(keys[2], true);
		// Must come after table is assigned, because setInfoRow writes to it.
		setInfoRow(infoRow);
		// add returns its argument, so the field ends up referring to the scroll pane that was
		// passed in.
		this.scrollPane = (JScrollPane) add(scrollPane);
		infoToggle = (JToggleButton) add(new InfoToggleButton());
		infoToggle.setName(keys[3]);
	}

	public Object[] getInfoRow() {
		// Returns whatever is stored under the key in slot 1, or null if nothing is stored there.
		return (Object[]) table.getClientProperty(keys[1]);
	}

	public void setInfoRow(final Object[] infoRow) {
		table.putClientProperty(keys[0], infoRow);
	}

	private class InfoRowLayout implements LayoutManager {

		@Override
		public void addLayoutComponent(final String name, final Component comp) {
		}

		@Override
		public void removeLayoutComponent(final Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(final Container parent) {
			// Width is the scroll pane's width plus the toggle's width; height follows the scroll
			// pane alone, because the toggle sits within that height next to the header.
			return new Dimension(scrollPane.getPreferredSize().width + infoToggle.getPreferredSize().width, scrollPane.getPreferredSize().height);
		}

		@Override
		public Dimension minimumLayoutSize(final Container parent) {
			// Minimum size is the same as preferred size, so the panel never asks to shrink below
			// it.
			final Dimension size = preferredLayoutSize(parent);
			return size;
		}

		@Override
		public void layoutContainer(final Container parent) {
			final Insets insets = parent.getInsets();
			final Dimension size = parent.getSize();
			if (rowHeight <= 1) {
				rowHeight = table.getTableHeader().getHeight();
			}
			// Left-to-right places the toggle at the left inset and shifts the scroll pane right
			// by the toggle's width.
			if (getComponentOrientation().isLeftToRight()) {
				final int headerMargin = 1;
				final int infoButtonMargin = 4;
				// layout info button
				infoToggle.setLocation(insets.left, table.getTableHeader().getY() + headerMargin);
				// Toggle starts one pixel below the header top and is four pixels taller than the
				// header; for example, a 24-pixel header gives a toggle 28 pixels tall.
				infoToggle.setSize(infoToggle.getPreferredSize().width, rowHeight + infoButtonMargin);

				scrollPane.setLocation(infoToggle.getX() + infoToggle.getWidth(), insets.top);
				scrollPane.setSize(size.width - infoToggle.getWidth(), size.height);
				if (HeaderFilterTable.branchGuard == 0) {
					return;
				}
			}
			// Right-to-left places the toggle flush with the right inset, at the header's top and
			// exactly the header's height.
			infoToggle.setLocation(size.width - insets.right - infoToggle.getPreferredSize().width, table.getTableHeader().getY());
			infoToggle.setSize(infoToggle.getPreferredSize().width, rowHeight);

			scrollPane.setLocation(insets.left, insets.top);
			// Scroll pane width is the panel width minus the toggle's width; for example, 300 - 20
			// gives 280.
			scrollPane.setSize(size.width - infoToggle.getWidth(), size.height);
		}
	}

	/**
	 * Toggle showing a 14×14 info icon followed by a pointer. The pressed and unpressed icons
	 * differ only in the last PointerIcon argument, 5 versus 3.
	 */
	private class InfoToggleButton extends SegmentedToggleButton {
		/**
		 * Single decoded string, passed to setSegmentPosition.
		 */
		private final static String keys;

		static {
			// Same XOR scheme as the outer class, applied to a single literal.
			char[] chars = "".toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 117;
							break;
						case 1:
							mask = 4;
							break;
						case 2:
							mask = 77;
							break;
						case 3:
							mask = 127;
							break;
						default:
							mask = 105;
							break;
						}
						work[at] = (char) (ch ^ mask);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					phase = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					keys = value;
					break;
				}
				phase = 0;
			}
		}

		public InfoToggleButton() {
			int guard = HeaderFilterTable.branchGuard;
			// Draws the factory info icon into an image for this component, then scales it to
			// 14×14 so both compound icons can share it.
			BufferedImage buffer = ImageUtil.toImage(this, IconFactory.getInfoIcon());
			ImageIcon image = new ImageIcon(ImageUtil.scale(buffer, 14, 14));
			CompoundIcon pressed = new CompoundIcon(image, new PointerIcon(6, 3, NokiaLookAndFeel.getControlInfo(), 5));

			pressed.setIconGap(4);
			pressed.setPointerGap(3);

			Insets margin = new Insets(1, 2, 1, 4);
			pressed.setMargin(margin);
			CompoundIcon unpressed = new CompoundIcon(image, new PointerIcon(6, 3, NokiaLookAndFeel.getControlInfo(), 3));
			unpressed.setMargin(margin);
			unpressed.setIconGap(4);
			unpressed.setPointerGap(3);
			setIcon(unpressed);
			setRolloverIcon(unpressed);
			setSelectedIcon(pressed);
			setRolloverSelectedIcon(pressed);
			// Every toggle change reaches the outer panel's itemStateChanged.
			addItemListener(TableInfoPanel.this);

			setSegmentPosition(keys);
			// Not focusable, so the button never takes keyboard focus.
			setFocusable(false);
			if (guard != 0) {
				WidgetConfig.toggleFlag = !WidgetConfig.toggleFlag;
			}
		}

		@Override
		protected void paintBorder(Graphics g) {
			super.paintBorder(g);

			// Vertical separator at the right edge, stopping five pixels short of the bottom,
			// drawn only while the button is not rolled over.
			if (!getModel().isRollover()) {
				g.setColor(LafColors.getSeparatorColor());
				g.drawLine(getX() + getWidth() - 1, getY(), getX() + getWidth() - 1, getY() + getHeight() - 5);
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Stores true when the toggle becomes selected and false when it becomes deselected, under
		// the key in slot 4.
		table.putClientProperty(keys[4], e.getStateChange() == ItemEvent.SELECTED);
	}

	private static final String[] keys;

	static {
		// Fills slots 0 to 4 in order, one encoded literal per stage, XORing each character with a
		// mask chosen by its position modulo 5 and interning the result; stage 3 fills the last
		// slot and publishes the array.
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int stage = -1;
		outer: while (true) {
			int currentStage = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 91;
							break;
						case 1:
							mask = 53;
							break;
						case 2:
							mask = 99;
							break;
						case 3:
							mask = 118;
							break;
						default:
							mask = 3;
							break;
						}
						work[at] = (char) (ch ^ mask);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					phase = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (currentStage) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						stage = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						stage = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						stage = 3;
						continue outer;
					case 3:
						target[index] = value;
						keys = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						stage = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
