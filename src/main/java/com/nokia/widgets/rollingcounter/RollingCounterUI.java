package com.nokia.widgets.rollingcounter;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.painters.ShearFilter;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.WidgetUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate painting and animating a RollingCounter
 */
public class RollingCounterUI<T extends Number> extends ComponentUI implements ActionListener, PropertyChangeListener {

	private int scrollStep = 3; // current scrolling step
	private static final Color outlineColor;
	private RollingCounter<T> counter;
	private static PointerIcon topPointerIcon;
	private static PointerIcon bottomPointerIcon;
	private static Color baseColor;

	private Timer timer = new Timer(6, this); // animation timer

	private int currentPosition = -1; // last painted position of the mechanism

	private BufferedImage buffer;
	private BufferedImage cache;

	private ShearFilter fadePainter;
	private Color[] dimColors = new Color[] {
			LafUtil.withAlpha(baseColor, 18), LafUtil.withAlpha(baseColor, 255) };
	private Color[] shadowColors = new Color[] {
			LafUtil.withAlpha(baseColor, 60), LafUtil.withAlpha(baseColor, 0) };

	private int bufferHeight;
	private double lastUpdateTime;

	private static final String[] propertyNames;

	static {
		propertyNames = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("") };
		outlineColor = Color.decode(decode(""));
		topPointerIcon = new PointerIcon(10, 5, new Color(0, 0, 200, 50));
		bottomPointerIcon = new PointerIcon(10, 5, new Color(0, 0, 200, 50),
				1);
		baseColor = new Color(0x12, 0x41, 0x91);
	}

	/**
	 * Restores a string that is stored XOR-masked
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 42;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 57;
				break;
			default:
				mask = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void installUI(JComponent c) {
		counter = (RollingCounter<T>) c;
		timer.setRepeats(true);
		super.installUI(c);
		counter.addPropertyChangeListener(this);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		counter.removePropertyChangeListener(this);
		counter = null;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		LafUtil.enableAntialiasing(g);
		Insets insets = c.getInsets();
		int w = counter.getWidth() - (insets.left + insets.right);
		int h = counter.getHeight() - (insets.top + insets.bottom);

		g.setColor(counter.getBackground());
		g.fillRoundRect(insets.left, insets.top, w, h, 20, 20);
		paintDigits(g, insets.top, insets.left, w, h);
		paintFrame(g, insets, w, h);
	}

	private void paintFrame(Graphics g, Insets insets, int w, int h) {
		if (cache == null || cache.getWidth() != w
				|| cache.getHeight() != h) {
			cache = ImageUtil.createImage(w, h);
			Graphics2D cg = cache.createGraphics();
			LafUtil.enableAntialiasing(cg);
			if (counter.isDimmedEdges()) {
				paintEdges(cg, shadowColors, w + 1, h + 1);
			}
			cg.setColor(outlineColor);
			cg.drawRoundRect(0, 0, w - 1, h - 1, 20, 20);
			if (counter.isShowPointer()) {
				paintPointers(cg, w, h);
			}
			cg.dispose();
		}

		g.drawImage(cache, insets.left, insets.top, null);
	}

	/**
	 * Paint pointers over the counter area
	 */
	private void paintPointers(Graphics2D g, int w, int h) {
		int peakOffset = -2;
		// centered at top
		topPointerIcon.paintIcon(counter, g, w / 2 - topPointerIcon.getIconWidth() / 2, peakOffset);
		// centered at bottom
		bottomPointerIcon
		.paintIcon(counter, g, w / 2 - topPointerIcon.getIconWidth() / 2, h
				- topPointerIcon.getIconHeight() + 1);
	}

	/**
	 * Paint the counter labels into the value buffer and draw the buffer,
	 * projected on a cylinder if circle projection is enabled
	 */
	private void paintDigits(Graphics g, int yo, int xo, int w, int h) {
		// compute the width of the area including blank areas
		int dimmedAreaWidth = (int) (w * 0.33);

		LafUtil.configureTextGraphics(g);
		NokiaLookAndFeel.applyTextHints(g);
		g.setColor(counter.getForeground());
		Font font = counter.getFont();
		g.setFont(font);

		Graphics2D bufferGraphics = null;

		// Compute the width of the pre-rendered value buffer
		double radius = 0.5 * (w - dimmedAreaWidth);
		int valueAreaWidth = counter.isCircleProjection() ? (int) (dimmedAreaWidth
				+ Math.PI * radius)
				: w;

		if (needsNewBuffer(h, valueAreaWidth)) {
			buffer = ImageUtil.createImage(valueAreaWidth, h);
			bufferGraphics = buffer.createGraphics();
		} else {
			bufferGraphics = buffer.createGraphics();
			Composite composite = bufferGraphics.getComposite();
			bufferGraphics.setComposite(AlphaComposite.Clear);
			bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			bufferGraphics.setComposite(composite);
		}

		Insets insets = counter.getInsets();
		bufferGraphics.setFont(font);
		bufferGraphics.setColor(counter.getForeground());
		int by = insets.top + counter.getInnerMargin() + font.getSize() - 2;
		FontMetrics fm = bufferGraphics.getFontMetrics();
		int x = timer.isRunning() ? currentPosition : valueToX(counter.getValue().doubleValue());
		int startPos = x - valueAreaWidth / 2;
		int endPos = x + valueAreaWidth / 2;
		NokiaLookAndFeel.applyTextHints(bufferGraphics);
		LafUtil.configureTextGraphics(bufferGraphics);

		bufferGraphics.translate(-x + valueAreaWidth / 2.0, 0);

		// paint labels for the current and adjacent positions
		int firstPaintedIndex = Math.max(0, indexOf(startPos) - 1);
		int lastPaintedIndex = indexOf(endPos) + 1;
		double minimum = counter.getMinimum().doubleValue();
		double increment = counter.getStep().doubleValue();
		int stepSpacing = counter.getStepSpacing();
		double curLabelValue = minimum + (firstPaintedIndex) * increment;
		boolean showLabels = counter.isPaintLabels();
		for (int i = firstPaintedIndex; i <= lastPaintedIndex; i++, curLabelValue += increment) {
			int labelX = (i + 1) * stepSpacing;
			if (showLabels) {
				String label = counter.formatValue(curLabelValue);
				bufferGraphics.drawString(label, (int) (labelX - fm.getStringBounds(label, bufferGraphics).getWidth() / 2),
						by);
			}

			// paint the icon for the current label, if available
			Icon icon = counter.getIconFor(curLabelValue);
			if (icon != null) {
				icon.paintIcon(counter, bufferGraphics, labelX - icon.getIconWidth() / 2, showLabels ? by + 6 : h / 2
						- icon.getIconHeight() / 2);
			}
		}

		// trim the ends
		bufferGraphics.translate(x - valueAreaWidth / 2, 0);
		LafUtil.enableAntialiasing(bufferGraphics);
		bufferGraphics.setComposite(AlphaComposite.DstIn);
		if (counter.isDimmedEdges()) {
			// paint the text with an alpha mask so it fades on the edges
			paintEdges(bufferGraphics, dimColors, valueAreaWidth, h);
		}

		buffer.flush();
		bufferGraphics.dispose();

		// check if we should apply the arch effect
		if (counter.isCircleProjection()) {
			if (fadePainter == null
					|| !WidgetUtil.almostEqual(radius, fadePainter.getRadius(), 0.01)
					|| !WidgetUtil.almostEqual(dimmedAreaWidth, fadePainter.getExtent(), 0.01)
					|| buffer.getHeight() != bufferHeight) {
				fadePainter = new ShearFilter(radius, dimmedAreaWidth);
				bufferHeight = buffer.getHeight();
			}
			((Graphics2D) g).drawImage(buffer, fadePainter, xo, yo);
			if (!RollingCounter.inverted)
				return;
		}

		g.drawImage(buffer, xo, yo, null);
	}

	/**
	 * Recreate the buffered images only if the size of the component changed
	 */
	private boolean needsNewBuffer(int h, int width) {
		return buffer == null || buffer.getWidth() != width || buffer.getHeight() != h;
	}

	/**
	 * Convert a value in the labels area to an on screen x coordinate
	 */
	private int valueToX(double value) {
		double max = counter.getMaximum().doubleValue();
		double min = counter.getMinimum().doubleValue();

		// compute the number of labels of the counter
		double step = counter.getStep().doubleValue();
		int stepSpacing = counter.getStepSpacing();
		int numLabels = (int) Math.floor((max - min) / step) + 1;

		// 1 label is less than the number of steps
		return stepSpacing + (int) (((numLabels - 1) * stepSpacing / (max - min)) * (value - min));
	}

	/**
	 * Convert an x coordinate to a label index
	 */
	private int indexOf(double x) {
		return (int) Math.floor(x / counter.getStepSpacing());
	}

	/**
	 * Paint the mask that dims out the edges
	 */
	private void paintEdges(Graphics g, Color[] colors, int w, int h) {
		// shade a third of the width on each edge of the counter
		int edgeWidth = w / 3;

		// 2 zones will be filled: one at the left and one at the right
		Shape left = LafUtil.createRoundedShape(counter, 0, 0, edgeWidth, h, 22, 3, false);
		Shape right = LafUtil.createRoundedShape(counter, w - edgeWidth - 1, 0, edgeWidth + 1, h, 22, 7, false);

		// Apply an alpha top-to-bottom mask
		PaintUtil.fillShape(counter, g, colors, left);

		// Fill the right side with the reverse mask
		PaintUtil.fillShape(counter, g, new Color[] { colors[1], colors[0] }, right);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// get the dimension in pixels for the maximum length label
		Font font = counter.getFont();
		int h = 0;

		// add label height, if any
		h += 2 * counter.getInnerMargin();
		if (counter.isPaintLabels()) {
			h += font.getSize();
		}

		// add icon height, if any
		Icon icon = counter.getIconFor(counter.getMinimum().doubleValue());
		if (icon != null) {
			h += icon.getIconHeight() + 2;
		}

		// width of two steps
		int w = 2 * counter.getStepSpacing();

		// add padding
		Insets insets = c.getInsets();
		if (insets != null) {
			w += insets.left + insets.right;
			h += insets.top + insets.bottom;
		}

		return new Dimension(w, h);
	}

	public void actionPerformed(ActionEvent e) {
		Number fin = counter.getValue();
		if (scrollStep > 0) {
			if (currentPosition + scrollStep < valueToX(fin.doubleValue())) {
				currentPosition += scrollStep;
				if (!RollingCounter.inverted) {
					counter.repaint();
					return;
				}
			}
			timer.stop();
			if (!RollingCounter.inverted) {
				counter.repaint();
				return;
			}
		}
		if (counter.isAnimateBackwardRolling()) {
			if (currentPosition + scrollStep > valueToX(fin
					.doubleValue())) {
				currentPosition += scrollStep;
				if (RollingCounter.inverted) {
					timer.stop();
				}
			} else
				timer.stop();
		}
		counter.repaint();
	}

	@SuppressWarnings({ "unchecked" })
	public void propertyChange(PropertyChangeEvent pce) {
		if (propertyNames[5].equals(pce.getPropertyName())) {
			currentPosition = valueToX(((Number) pce.getOldValue())
					.doubleValue());
			int destPositionForValue = valueToX(((Number) pce
					.getNewValue()).doubleValue());
			int range = counter.isAnimateBackwardRolling() ? destPositionForValue
					- currentPosition
					: Math.abs(destPositionForValue - currentPosition);
			scrollStep = (int) (counter.isInterpolateRollingSpeed()
					? (range >= 0 ? Math.max(1, range / 3) : Math.min(-1, range / 3))
					: range >= 0 ? Math.max(3,
							(double) range / 40)
					: Math.min(-3,
							(double) range / 40));
			long currentTime = System.currentTimeMillis();
			double timeFromLastUpdate = currentTime - lastUpdateTime;
			if (counter.isInterpolateRollingSpeed() && lastUpdateTime != 0) {
				timer.setDelay((int) (timeFromLastUpdate / 3));
			}
			lastUpdateTime = currentTime;
			timer.restart();
		}
		if (propertyNames[0].equals(pce.getPropertyName())
				|| propertyNames[1].equals(pce
						.getPropertyName())
						|| propertyNames[2].equals(pce
								.getPropertyName())
								|| propertyNames[6].equals(pce
										.getPropertyName())) {
			fadePainter = null;
			if (propertyNames[3].equals(pce.getPropertyName()))
				buffer = cache = null;
			counter.revalidate();
			counter.repaint();
		}
		if (propertyNames[4].equals(pce.getPropertyName())) {
			cache = null;
			counter.revalidate();
			counter.repaint();
		}
	}
}
