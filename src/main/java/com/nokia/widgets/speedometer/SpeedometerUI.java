/*
 * Renders a round gauge for a Speedometer component and animates its pointer. paint stacks a
 * cached face image, the value and caption text, scale ticks and labels, the pointer and, if
 * enabled, a cached glow, all shifted by the border insets. Each helper moves the graphics origin
 * to the dial centre and back again, so the helpers can run one after another on the same
 * Graphics. valueToAngle maps values to angles for the scale, the pointer and the animation.
 * Property changes trigger a relayout, clear the face cache or start a Swing timer whose ticks
 * move currentAngle toward the target, and drawNeedle reads currentAngle only while that timer
 * runs.
 */
package com.nokia.widgets.speedometer;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.painters.ConicalGradientPaint;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.util.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.ComponentUI;

/**
 * The GUI implementation of the Speedometer widget. All speedometer drawing
 * logic is implemented here.
 */
public class SpeedometerUI<T extends Number> extends ComponentUI implements PropertyChangeListener, ActionListener {

  /**
   * Set in installUI and cleared in uninstallUI; every drawing and listener method reads the
   * dial's radius, range and colours from it.
   */
  private Speedometer<T> widget;
  private Insets zeroInsets = new Insets(0, 0, 0, 0); // Treated as constant, do NOT modify!
  /**
   * Cached glow ring, rebuilt only when the diameter 2 * radius + 3 no longer matches its width.
   */
  private BufferedImage glowImage;
  /**
   * Cached face layers, rebuilt when the component size changes or when propertyChange sets this
   * to null.
   */
  private BufferedImage faceImage;
  /**
   * Fires actionPerformed on this object every 6 ms while running; propertyChange restarts it and
   * actionPerformed stops it once the pointer reaches its target.
   */
  private Timer animationTimer = new Timer(6, this);
  /**
   * Pointer angle during animation; propertyChange sets it to the old value's angle before the
   * timer restarts, so the -1 start value is never drawn.
   */
  private double currentAngle = -1;
  /**
   * Signed step per timer tick: positive moves the pointer toward larger angles, negative toward
   * smaller ones.
   */
  private double angleStep;
  /**
   * Width 3 with constant 1 for both cap and join, which in BasicStroke means round caps and round
   * joins; the minor stroke differs only in width.
   */
  private BasicStroke majorTickStroke = new BasicStroke(3, 1, 1);
  private BasicStroke minorTickStroke = new BasicStroke(1, 1, 1);

  /**
   * Compared by index in propertyChange: index 1 triggers a relayout, index 3 the pointer
   * animation, and indices 0 and 2 a face rebuild.
   */
  private static final String[] propertyNames = {
      decode(""), decode(""), decode(""), decode("")
  };

  private static final BasicStroke thickStroke = new BasicStroke(4);
  private static final BasicStroke thinStroke = new BasicStroke(2);

  /**
   * Alpha stops for the mask in drawShading: mostly opaque inside, fading to fully transparent at
   * the rim.
   */
  private static final Color[] shadeColors = new Color[] {
      LafUtil.withAlpha(Color.RED, 0xd7), LafUtil.withAlpha(Color.RED, 0x3c),
      LafUtil.withAlpha(Color.RED, 0x00)
  };
  /**
   * Five colours paired with the five stop fractions that drawGlow and drawShading pass to
   * ConicalGradientPaint; the two transparent entries leave a gap between the red and green parts.
   */
  private static final Color[] zoneColors = new Color[] {
      Color.YELLOW, Color.RED, LafUtil.withAlpha(Color.RED, 0x00),
      LafUtil.withAlpha(Color.GREEN, 0x00), Color.GREEN
  };
  /**
   * Mask alphas for drawGlow: transparent at half the radius, rising to 0x78 at the rim.
   */
  private static Color[] haloColors = new Color[] {
      LafUtil.withAlpha(Color.RED, 0x00), LafUtil.withAlpha(Color.RED, 0x50),
      LafUtil.withAlpha(Color.RED, 0x78)
  };

  // Strings are stored XOR-masked with a repeating five-value key
  private static String decode(String encoded) {

    // Each char is XORed with the key picked by its index mod 5, so index 7 uses the third key.
    // XOR undoes itself, so the same routine also produces the stored form, and intern returns the
    // pooled instance.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 60;
          break;
        default:
          key = 19;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();

  }

  @Override
  public void installUI(JComponent c) {

    // The listener is added before the superclass setup, so any property change from then on
    // reaches propertyChange.
    this.widget = (Speedometer<T>) c;
    widget.addPropertyChangeListener(this);
    super.installUI(c);

  }

  @Override
  public void uninstallUI(JComponent c) {

    super.uninstallUI(c);
    // Stopping the timer first means no tick reaches actionPerformed after widget is cleared
    // below.
    animationTimer.stop();
    widget.removePropertyChangeListener(this);
    widget = null;

  }

  @Override
  public void paint(Graphics g, JComponent c) {

    // Layers are drawn back to front, so the glow, when enabled, sits on top of the needle.
    LafUtil.enableAntialiasing(g);
    super.paint(g, c);
    // Translate the graphics origin to the drawable area of the speedometer component, including
    // any border that is set
    Insets borderInsets = resolveBorderInsets(widget);
    g.translate(borderInsets.left, borderInsets.right);
    // Draw base speedometer face
    drawFace(g);
    drawTexts(g);
    // Draw scale ticks and labels, using speedometer foreground color
    g.setColor(widget.getForeground());
    drawScale(g);
    drawNeedle(g);
    if (widget.isShowOuterGlow()) {
      drawGlow(g);
    }

  }

  private void drawGlow(Graphics g) {

    // The image is 3 pixels wider than the dial and drawn at (-1, -1), which leaves a pixel of
    // margin on each side.
    int radius = widget.getRadius();
    int diameter = radius * 2 + 3;
    if (glowImage == null || glowImage.getWidth() != diameter) {
      glowImage = ImageUtil.createImage(diameter, diameter);
      Graphics2D gg = glowImage.createGraphics();
      LafUtil.enableAntialiasing(gg);
      gg.setPaint(new ConicalGradientPaint(new Point(radius, radius), new float[] {
          0.0f, 0.35f, 0.4f, 0.6f, 0.65f
      }, zoneColors));
      gg.fillOval(0, 0, glowImage.getWidth(), glowImage.getHeight());
      // DstIn keeps the zone colours but scales their alpha by the halo mask, so only a ring from
      // half the radius outward shows, at most 0x78 opaque.
      gg.setComposite(AlphaComposite.DstIn);
      float[] dist = new float[] {
          0.5f, 0.9f, 1.0f
      };
      gg.setPaint(new RadialGradientPaint(radius, radius, radius, dist, haloColors));
      gg.fillOval(-1, -1, radius * 2 + 2, radius * 2 + 2);
      glowImage.flush();
      gg.dispose();
    }
    g.drawImage(glowImage, -1, -1, null);

  }

  private void drawTexts(Graphics g) {

    // Text is drawn without antialiasing and with the look-and-feel text hints; antialiasing is
    // turned back on before the origin is restored.
    LafUtil.disableAntialiasing(g);
    NokiaLookAndFeel.applyTextHints(g);

    int radius = widget.getRadius();
    g.translate(radius, radius);
    if (widget.isValueDisplayed()) {
      drawValue(g, radius);
    }
    String caption = widget.getText();
    if ((caption != null) && (!caption.trim().isEmpty())) {
      drawCaption(g, radius, caption);
    }
    LafUtil.enableAntialiasing(g);
    g.translate(-radius, -radius);

  }

  private void drawCaption(Graphics g, int radius, String caption) {

    Font font = widget.getTextFont();
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    Rectangle2D rect = fm.getStringBounds(caption, g);
    // Shifts left by half the string width to centre it horizontally, and down by one text height
    // so the caption sits a line below 0.63 radius from the centre.
    g.translate((int) (-rect.getWidth() / 2), (int) (rect.getHeight()));
    g.setColor(Color.BLACK);
    g.drawString(caption, -1, (int) (radius * 0.63 + 1));
    g.setColor(widget.getForeground());
    g.drawString(caption, -1, (int) (radius * 0.63 + 1));
    g.translate((int) (rect.getWidth() / 2), (int) (-rect.getHeight()));

  }

  // Draws the current velocity value as digits
  private void drawValue(Graphics g, int radius) {

    Font font = widget.getCurrentValueFont();
    g.setFont(font);
    // The number is passed through the widget's own formatter, so the digits match the widget's
    // display format.
    String value = widget.formatValue(widget.getValue().doubleValue());
    FontMetrics fm = g.getFontMetrics();
    Rectangle2D rect = fm.getStringBounds(value, g);
    g.translate((int) (-rect.getWidth() / 2), 0);
    g.setColor(Color.BLACK);
    // A black copy one pixel lower gives a drop shadow under the foreground text. With radius 100
    // the baselines are 62 and 61 below the centre.
    g.drawString(value, -1, (int) (radius * 0.61 + 1));
    g.setColor(widget.getForeground());
    g.drawString(value, -1, (int) (radius * 0.61));
    g.translate((int) (rect.getWidth() / 2), 0);

  }

  // Draws the speedometer's face
  private void drawFace(Graphics g) {

    Insets insets = resolveBorderInsets(widget);
    int width = widget.getWidth();
    int height = widget.getHeight();
    // Re-draw the image only when it is invalidated or when the widget size changes
    if (faceImage == null || faceImage.getWidth() != width || faceImage.getHeight() != height) {
      faceImage = ImageUtil.createImage(width, height);
      Graphics2D g2d = faceImage.createGraphics();
      LafUtil.enableAntialiasing(g2d);
      Paint originalPaint = g2d.getPaint();
      // Coloured zone shading is painted before, and therefore under, the face layers.
      if (widget.isShowOuterGlow()) {
        drawShading(g2d, width, height);
      }
      g2d.translate(insets.left, insets.right);
      g2d.setColor(new Color(0x0153CC));
      // Sized from the radius, not the component, so the filled disc is 2 * radius + 1 pixels wide
      // whatever the component's size.
      int faceWidth = 2 * widget.getRadius() + 1;
      int faceHeight = 2 * widget.getRadius() + 1;
      g2d.fillOval(0, 0, faceWidth, faceHeight);
      // "Out-line" shadow (dark)
      g2d.setPaint(new GradientPaint(
          0, 0, new Color(0, 0, 0, 0.40f), 0, faceHeight, new Color(0, 0, 0, 0)));
      g2d.fillOval(0, 0, faceWidth - 1, faceHeight - 1);
      // "In-line" highlight (white)
      g2d.setPaint(new GradientPaint(
          0, 0, new Color(1f, 1f, 1f, 0), 0, faceHeight, new Color(1f, 1f, 1f, 0.4f)));
      g2d.fillOval(0, 0, faceWidth - 1, faceHeight - 1);
      g2d.setPaint(new RadialGradientPaint(new Point2D.Double(faceWidth / 2d, faceHeight / 2d),
          faceWidth / 2f, new float[] {0.0f, 1.0f},
          new Color[] {new Color(6, 76, 160, 127), new Color(0, 0, 0, 0.8f)}));
      g2d.fillOval(0, 0, faceWidth - 1, faceHeight - 1);
      // Reflecting circle
      g2d.setPaint(new RadialGradientPaint(
          new Point2D.Double(faceWidth / 2d, faceHeight * 2.4d), faceWidth / 2.3f,
          new Point2D.Double(faceWidth / 2d, faceHeight * 2.65d + 6),
          new float[] {0.0f, 0.8f},
          new Color[] {new Color(64, 142, 225, 150), new Color(64, 142, 225, 0)},
          MultipleGradientPaint.CycleMethod.NO_CYCLE,
          MultipleGradientPaint.ColorSpaceType.SRGB,
          AffineTransform.getScaleInstance(0.95d, 0.34d)));
      // Reflecting light arch
      g2d.setPaint(new RadialGradientPaint(
          new Point2D.Double(faceWidth / 2d, faceHeight / 2d),
          faceWidth / 1.4f,
          new Point2D.Double(45.0f, 25.0f),
          new float[] {0.0f, 0.5f},
          new Color[] {new Color(1f, 1f, 1f, 0.4f), new Color(1f, 1f, 1f, 0f)},
          MultipleGradientPaint.CycleMethod.NO_CYCLE));
      g2d.fillOval(0, 0, faceWidth - 1, faceHeight - 1);
      g2d.setPaint(originalPaint);
      g2d.setColor(widget.getBackground());
      int radius = widget.getRadius();
      g2d.translate(radius, radius);
      // Center round dot
      Color needleColor = widget.getPointerColor();
      // Radial fade of the pointer colour from alpha 0xea near the centre to 0x04 at 20 pixels,
      // giving a soft 40-pixel hub behind the needle pivot.
      g2d.setPaint(new RadialGradientPaint(0.0f, 0.0f, 20.0f, new float[] {0.27f, 0.99f},
          new Color[] {LafUtil.withAlpha(needleColor, 0xea), LafUtil.withAlpha(needleColor, 0x04)}));
      g2d.fillOval(-20, -20, 40, 40);
      g2d.translate(-radius, -radius);
      g2d.translate(-insets.left, -insets.top);
      g2d.setColor(Color.WHITE);
      g2d.setStroke(thinStroke);
      // Outlines the dial with a white 2-pixel ring of diameter 2 * radius.
      g2d.drawOval(insets.top, insets.left, widget.getRadius() * 2, widget.getRadius() * 2);
      g2d.translate(insets.left, insets.top);
      g2d.dispose();
    }
    g.drawImage(faceImage, -insets.top, -insets.left, null);

  }

  /** Draws the colored zones of the speedometer's face: the zone colors are
   * painted over the whole dial, then faded out towards the center with a
   * radial transparency mask. */
  private void drawShading(Graphics2D g2d, int width, int height) {

    LafUtil.enableAntialiasing(g2d);
    Paint originalPaint = g2d.getPaint();
    // Fill the whole dial with the zone colors
    Paint zonePaint = new ConicalGradientPaint(new Point(width / 2, height / 2),
        new float[] {0, 0.35f, 0.4f, 0.6f, 0.65f}, zoneColors);
    Composite originalComposite = g2d.getComposite();
    g2d.setPaint(zonePaint);
    g2d.fill(new Arc2D.Float(0, 0, width, height, -90, 360, Arc2D.PIE));
    g2d.setComposite(AlphaComposite.DstIn);
    // The mask band is as wide as the top border. Border 10 on a 200-wide widget gives fraction 10
    // / 100 = 0.1, so the stops are 0.9, 0.95 and 1.0.
    float borderWidth = resolveBorderInsets(widget).top;
    float borderFraction = borderWidth / (widget.getWidth() / 2);
    float[] dist = new float[] {1.0f - borderFraction, 1.0f - (borderFraction * 0.5f), 1.0f};
    // Under DstIn the zones keep alpha 0xd7 inside 90% of the radius in that example, then fade to
    // transparent at the rim.
    g2d.setPaint(new RadialGradientPaint(width / 2, height / 2, height / 2, dist, shadeColors));
    g2d.fillOval(-1, -1, width + 2, height + 2);
    g2d.setPaint(originalPaint);
    g2d.setComposite(originalComposite);

  }

  // Draws a needle according to current angular position
  private void drawNeedle(Graphics g) {

    int radius = widget.getRadius();
    // The shaft stops 10 pixels short of the dial edge.
    int length = radius - 10;
    Color needleColor = widget.getPointerColor();
    g.setColor(needleColor);
    double angle;
    // During animation the timer-driven angle is used; otherwise the angle comes straight from the
    // current value, so a value set while idle jumps at once.
    if (animationTimer.isRunning()) {
      angle = currentAngle;
    } else {
      angle = valueToAngle(widget.getValue().doubleValue());
    }
    g.translate(radius, radius);
    int size = 18;
    g.fillOval(-size / 2, -size / 2, size, size);
    drawNeedleShape(g, angle, needleColor, size);
    // Draw needle draft (shadow)
    g.setColor(LafUtil.withAlpha(needleColor, 0x5a));
    ((Graphics2D) g).setStroke(thickStroke);
    // Polar to screen coordinates relative to the centre. The shaft is drawn twice: first as a
    // wide translucent line, then as a thin solid one on top.
    int x = (int) (length * Math.cos(angle));
    int y = (int) (length * Math.sin(angle));
    g.drawLine(0, 0, x, y);
    ((Graphics2D) g).setStroke(thinStroke);
    g.setColor(needleColor);
    g.drawLine(0, 0, x, y);
    g.translate(-radius, -radius);

  }

  private void drawNeedleShape(
      Graphics g, double angle, Color needleColor, int size) {

    // Both triangles share the centre and a tip at twice size along the angle. The base corners
    // sit size / 2 and (size + 2) / 2 to either side at right angles, so with size 18 the tip is
    // 36 pixels out and the corners 9 and 10 pixels out.
    int x1 = (int) (size * 2 * Math.cos(angle));
    int y1 = (int) (size * 2 * Math.sin(angle));
    int x2 = (int) ((size / 2) * Math.cos(angle - Math.PI / 2));
    int y2 = (int) ((size / 2) * Math.sin(angle - Math.PI / 2));
    g.setColor(LafUtil.withAlpha(needleColor, 110));
    g.fillPolygon(new int[] {0, x1, x2}, new int[] {0, y1, y2}, 3);
    int x3 = (int) ((size + 2) / 2 * Math.cos(angle + Math.PI / 2));
    int y3 = (int) ((size + 2) / 2 * Math.sin(angle + Math.PI / 2));
    g.fillPolygon(new int[] {0, x1, x3}, new int[] {0, y1, y3}, 3);

  }

   /**
    * Incremented only in drawScaleLabel when WidgetConfig.debug is set. drawScale, propertyChange
    * and actionPerformed branch on whether it is still zero.
    */
   public static int paintCount;

  /** Draws scale ticks and labels */
  public void drawScale(Graphics g) {
    int count = paintCount;

    double max = widget.getMaximum().doubleValue();
    double min = widget.getMinimum().doubleValue();
    double majorTicksStep = widget.getTickSpacing().doubleValue();
    FontMetrics fm = g.getFontMetrics(widget.getFont());
    g.setFont(widget.getFont());

    // Iterate all major ticks, from min to max
    if (widget.isPaintLabels() || widget.isPaintMajorTicks()) {
      // A non-zero paint count skips the bound check before the first tick
      boolean skipCheck = count != 0;
      // Tick spacing must be positive for val to pass max. With min 0, max 100 and spacing 20, the
      // loop visits 0, 20, 40, 60, 80 and 100.
      for (double val = min; skipCheck || val <= max + 0.001D; val += majorTicksStep) {
        // The small tolerance keeps rounding errors from dropping the last tick
        skipCheck = false;
        double angle = valueToAngle(val);
        if (widget.isPaintLabels()) {
          drawScaleLabel(g, fm, val, angle);
        }
        if (widget.isPaintMajorTicks()) {
          drawTick(g, angle, true);
        }
      }
    }

    // Iterate all minor ticks
    if (widget.isPaintMinorTicks()) {
      double minorTickStep = widget.getMinorTickSpacing().doubleValue();
      boolean skipCheck = count != 0;
      // Range bounds are read from the widget on every pass instead of being cached in locals as
      // for the major ticks.
      for (double val = widget.getMinimum().doubleValue();
          skipCheck || val <= widget.getMaximum().doubleValue(); val += minorTickStep) {
        skipCheck = false;
        drawTick(g, valueToAngle(val), false);
      }
    }

  }

  private int getLabelRadius() {

      // Labels sit inside the major ticks, pulled in by the tick length plus the label gap.
      return widget.getRadius() - widget.getMajorTickLength() - widget.getLabelGap();

  }

  /** Draws text representing a given velocity value, which should be one
   * of the major tick values */
  protected void drawScaleLabel(Graphics g, FontMetrics fm, double value, double angle) {

    int textX = (int) (getLabelRadius() *
        Math.cos(angle));
    int textY = (int) (getLabelRadius() *
        Math.sin(angle));
    int radius = widget.getRadius();
    g.translate(radius, radius);
    String labelText = widget.formatTickLabel(value);
    Rectangle2D labelBounds = fm.getStringBounds(labelText, g);
    LafUtil.disableAntialiasing(g);
    NokiaLookAndFeel.applyTextHints(g);
    int xShift = 0;
    // Fixed horizontal offsets depending on the label's angle
    if (angle < 0 && angle > -(Math.PI / 2)) {
      xShift = (int) (-8.0
          * ((Math.PI / 2 - Math.abs(angle))
          / (Math.PI / 2)));
    }
    if (angle > 0) {
      xShift = -11;
    }
    // The label is centred on its polar point, then moved by xShift and raised 3 pixels.
    g.drawString(labelText,
        (int) (textX - labelBounds.getWidth() / 2) + xShift,
        (int) (textY + labelBounds.getHeight() / 2) - 3);
    LafUtil.enableAntialiasing(g);
    g.translate(-radius, -radius);

      if (WidgetConfig.debug) {
          paintCount++;
      }

  }

  // Draws each specific tick mark indicated by an angle
  private void drawTick(Graphics g, double angle, boolean onMajorTick) {

    int radius = widget.getRadius();
    int radiusDiff = onMajorTick ? widget.getMajorTickLength() : widget.getMinorTickLength();
    double cosAngle = Math.cos(angle);
    double sinAngle = Math.sin(angle);
    // The outer end lies on the dial rim and the inner end is tick length closer to the centre.
    // Radius 100, major length 10 and angle 0 give a line from (100, 0) to (90, 0) before the
    // shift to the centre.
    int x1 = (int) (radius * cosAngle);
    int y1 = (int) (radius * sinAngle);
    int x2 = (int) ((radius - radiusDiff) * cosAngle);
    int y2 = (int) ((radius - radiusDiff) * sinAngle);
    g.translate(radius, radius);
    ((Graphics2D) g).setStroke(onMajorTick ? majorTickStroke : minorTickStroke);
    g.drawLine(x1, y1, x2, y2);
    g.translate(-radius, -radius);

  }

  protected double valueToAngle(double value) {

    double min = widget.getMinimum().doubleValue();
    double max = widget.getMaximum().doubleValue();
    double startAngle = widget.getMinAngle();
    double endAngle = widget.getMaxAngle();
    // Linear interpolation clamped to the angle range, in radians as Math.cos expects. With range
    // 0..100, angles 2.0..7.0 and value 40, the result is 2.0 + 0.4 * 5 = 4.0, and value 150
    // clamps to 7.0. The division requires max to differ from min.
    return Math.max(startAngle, Math.min(
        startAngle + ((double) value - min) / (max - min) * (endAngle - startAngle), endAngle));

  }

  @Override
  public Dimension getPreferredSize(JComponent c) {

    int radius = widget.getRadius();
    Insets insets = resolveBorderInsets(c);
    // The dial diameter plus the border on each side. The minimum and maximum sizes return the
    // same value, so layouts cannot stretch the gauge.
    return new Dimension(
        radius * 2 + insets.left + insets.right,
        radius * 2 + insets.top + insets.bottom);

  }

  @Override
  public Dimension getMaximumSize(JComponent c) {

    return getPreferredSize(c);

  }

  @Override
  public Dimension getMinimumSize(JComponent c) {

    return getPreferredSize(c);

  }

  private Insets resolveBorderInsets(JComponent c) {

    // Reads the widget's border rather than c's, and only passes c to getBorderInsets.
    return widget.getBorder() != null ? widget.getBorder().getBorderInsets(c) : zeroInsets;

  }

  // Depending on the changed property, relayouts the widget, starts the needle
  // animation or invalidates the face image
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    int count = paintCount;

    // Events can arrive while no UI is installed, and every branch needs the widget.
    if (widget == null) {
      return;
    }

    String property = e.getPropertyName();
    if (propertyNames[1].equals(property)) {
      widget.revalidate();
      widget.repaint();
      if (count == 0) {
        return;
      }
    }
    if (propertyNames[3].equals(property)) {
      // Animation runs between the clamped angles of the old and new values, so changes beyond the
      // range end at the range limit.
      double oldAngle = valueToAngle(((Number) e.getOldValue()).doubleValue());
      double newAngle = valueToAngle(((Number) e.getNewValue()).doubleValue());
      double diff = newAngle - oldAngle;
      double baseStep = 0.039269908169872414;
      currentAngle = oldAngle;
      // Each tick covers a sixtieth of the swing, but never less than baseStep in either
      // direction. A 1.2 rad swing gives 0.02, which is raised to about 0.0393 per 6 ms tick; a
      // -3.0 rad swing steps by -0.05.
      angleStep = diff > 0 ? Math.max(baseStep, diff / 60) : Math.min(-baseStep, diff / 60);
      animationTimer.restart();
      if (count == 0) {
        return;
      }
    }
    if (propertyNames[2].equals(property) || propertyNames[0].equals(property)) {
      faceImage = null;
    }
    widget.repaint();

  }

  // Does animation when the speed value changes, by changing current angle
  // values and immediately repaint the graphics.
  @Override
  public void actionPerformed(ActionEvent e) {
    int count = paintCount;

    // The target is recomputed on each tick, so a value changed mid-animation moves the target.
    double targetAngle = valueToAngle(widget.getValue().doubleValue());
    if (angleStep > 0) {
      // Rising case: when a full step would not reach the target, the pointer advances; if the
      // target is within four steps it first adds half a step. With paintCount zero, each branch
      // repaints and returns, and the timer stops only when a full step would reach or pass the
      // target.
      if (currentAngle + angleStep < targetAngle) {
        if (currentAngle + 4 * angleStep > targetAngle) {
          currentAngle += 0.5 * angleStep;
          if (count == 0) {
              widget.repaint();
              return;
          }
        }
        currentAngle += angleStep;
        if (count == 0) {
            widget.repaint();
            return;
        }
      }
      animationTimer.stop();
      if (count == 0) {
          widget.repaint();
          return;
      }
    }
    // Falling case, mirroring the one above: while a full step stays above the target, the pointer
    // keeps moving. With paintCount zero it moves only half a step when more than four steps
    // remain, and otherwise a full one. Once a step would go at or below the target, the timer
    // stops and drawNeedle switches back to the value's own angle.
    if (currentAngle + angleStep > targetAngle) {
        if (currentAngle + 4 * angleStep < targetAngle) {
          currentAngle += 0.5 * angleStep;
            if (count == 0) {
                widget.repaint();
                return;
            }
          }
          currentAngle += angleStep;
          if (count != 0) {
              animationTimer.stop();
          }
      } else {
        animationTimer.stop();
      }
      widget.repaint();

  }

}
