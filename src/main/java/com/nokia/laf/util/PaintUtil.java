/*
 * Static helpers that paint backgrounds. Most take a Color[], either directly or looked up in
 * UIManager under a key, and paint only when that array is non-null and the Graphics is a
 * Graphics2D. Rectangle fills also stop on a non-positive width or height, then hand off to the
 * shared painters (GradientPainters, AltGradientPainters, ShapePainters, GradientPainter) or to
 * ContainerPainter. Each FromKey variant only fetches and casts the array, then delegates to the
 * array form. Shape fills more than 10000 pixels on a side skip ShapePainters and use a two-color
 * GradientPaint, restoring the caller's paint and rendering hints afterwards.
 */
package com.nokia.laf.util;

import com.nokia.laf.painters.AltGradientPainters;
import com.nokia.laf.painters.ContainerPainter;
import com.nokia.laf.painters.GradientPainter;
import com.nokia.laf.painters.GradientPainters;
import com.nokia.laf.painters.ShapePainters;

import java.awt.Color;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PaintUtil {
   // UIManager keys of the default color arrays.
   private static final String[] KEYS;

   static {
      // KEYS[0] supplies the colors for fillDefaultGradient and KEYS[1] those for
      // fillDefaultTwoToneShape.
      KEYS = new String[]{decode(""), decode("")};
   }

   // Decodes an obfuscated literal by XOR-ing each char with a five-step key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int mask;
         switch(i % 5) {
            case 0:
               mask = 63;
               break;
            case 1:
               mask = 35;
               break;
            case 2:
               mask = 111;
               break;
            case 3:
               mask = 44;
               break;
            default:
               mask = 80;
         }
         chars[i] = (char)(chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   public static void fillGradientFromKey(JComponent component, Graphics graphics, String key, int x, int y, int width, int height) {
      // fillGradient takes the size before the position, unlike the other rectangle fills, so
      // width and height are passed ahead of x and y here. A missing key gives a null array, which
      // is ignored; a value of another type throws ClassCastException.
      fillGradient(component, graphics, (Color[])UIManager.get(key), width, height, x, y);
   }

   public static void fillComponentGradientFromKey(JComponent component, Graphics graphics, String key) {
      // Fills the whole component from its own origin, (0, 0, width, height).
      fillGradient(component, graphics, (Color[])UIManager.get(key), component.getWidth(), component.getHeight(), 0, 0);
   }

   public static void fillGradient(JComponent component, Graphics graphics, Color[] colors, int width, int height, int x, int y) {
      if(colors != null && graphics instanceof Graphics2D) {
         // A zero or negative size returns without painting. This test runs only after the null
         // and Graphics2D test passes.
         if(width <= 0 || height <= 0) {
            return;
         }

         // Differs from fillLinearGradientFromKey only in the final flag, true here and false
         // there.
         GradientPainters.INSTANCE.paint(component, (Graphics2D)graphics, colors, x, y, width, height, true);
      }

   }

   public static void fillLinearGradientFromKey(JComponent component, Graphics graphics, String key, int x, int y, int width, int height) {
      Color[] colors = (Color[])UIManager.get(key);
      if(colors != null && graphics instanceof Graphics2D) {
         if(width <= 0 || height <= 0) {
            return;
         }

         GradientPainters.INSTANCE.paint(component, (Graphics2D)graphics, colors, x, y, width, height, false);
      }

   }

   public static void fillAltGradientFromKey(JComponent component, Graphics graphics, String key, int x, int y, int width, int height) {
      fillAltGradient(component, graphics, (Color[])UIManager.get(key), x, y, width, height);
   }

   public static void fillAltGradient(JComponent component, Graphics graphics, Color[] colors, int x, int y, int width, int height) {
      if(colors != null && graphics instanceof Graphics2D) {
         if(width <= 0 || height <= 0) {
            return;
         }

         AltGradientPainters.INSTANCE.paint(component, (Graphics2D)graphics, colors, x, y, width, height, false);
      }

   }

   public static void fillShapeFromKey(JComponent component, Graphics graphics, String key, Shape shape) {
      fillShape(component, graphics, (Color[])UIManager.get(key), shape);
   }

   public static void fillShape(JComponent component, Graphics graphics, Color[] colors, Shape shape) {
      if(colors != null && graphics instanceof Graphics2D) {
         Graphics2D g2 = (Graphics2D)graphics;
         Rectangle bounds = shape.getBounds();
         // The limit is inclusive: a 10000 by 50 shape still goes to ShapePainters, while a 10001
         // by 50 shape takes the plain fill.
         if(bounds.width <= 10000 && bounds.height <= 10000) {
            ShapePainters.INSTANCE.paint(component, g2, colors, shape, false);
         } else {
            // Very large shapes are filled with a plain horizontal gradient.
            Object state = LafUtil.enableAntialiasing(graphics);
            Paint oldPaint = g2.getPaint();
            // The fill reads only colors[0] and colors[1], so the array needs at least two
            // entries. Both points share bounds.y, so for bounds x=0 and width=20000 the color
            // runs from colors[0] at x=0 to colors[1] at x=20000.
            g2.setPaint(new GradientPaint(bounds.x, bounds.y, colors[0], bounds.x + bounds.width, bounds.y, colors[1]));
            g2.fill(shape);
            g2.setPaint(oldPaint);
            // The state returned by enableAntialiasing is handed back here so the caller's hints
            // are restored. Paired with the paint save above, this leaves the Graphics as it was
            // passed in.
            LafUtil.restoreRenderingHints(graphics, state);
         }
      }

   }

   // Outlines the shape, with smooth edges, in a gradient from the first color under the key at its top to the second at its bottom.
   public static void paintShapeBorder(JComponent component, Graphics graphics, String key, Shape shape) {
      Color[] colors = (Color[])UIManager.get(key);
      if(colors != null && graphics instanceof Graphics2D) {
         Graphics2D g2 = (Graphics2D)graphics;
         Rectangle bounds = shape.getBounds();
         Object state = LafUtil.enableAntialiasing(graphics);
         Paint oldPaint = g2.getPaint();
         // Both points share bounds.x, so the gradient runs only from top to bottom.
         g2.setPaint(new GradientPaint(bounds.x, bounds.y, colors[0], bounds.x, bounds.y + bounds.height, colors[1]));
         g2.draw(shape);
         g2.setPaint(oldPaint);
         LafUtil.restoreRenderingHints(graphics, state);
      }

   }

   public static void fillShapeVertical(JComponent component, Graphics graphics, Color[] colors, Shape shape) {
      if(colors != null && graphics instanceof Graphics2D) {
         Graphics2D g2 = (Graphics2D)graphics;
         Rectangle bounds = shape.getBounds();
         if(bounds.width <= 10000 && bounds.height <= 10000) {
            // Same as fillShape except that ShapePainters gets true as its last argument instead
            // of false.
            ShapePainters.INSTANCE.paint(component, g2, colors, shape, true);
         } else {
            // Very large shapes are filled with a plain vertical gradient.
            Object state = LafUtil.enableAntialiasing(graphics);
            Paint oldPaint = g2.getPaint();
            // Like the fallback in fillShape, but vertical: colors[0] at the top edge and
            // colors[1] at the bottom edge.
            g2.setPaint(new GradientPaint(bounds.x, bounds.y, colors[0], bounds.x, bounds.y + bounds.height, colors[1]));
            g2.fill(shape);
            g2.setPaint(oldPaint);
            LafUtil.restoreRenderingHints(graphics, state);
         }
      }

   }

   public static void fillReverseGradientFromKey(JComponent component, Graphics graphics, String key, int x, int y, int width, int height) {
      // Goes through fillAltGradientInverted, so AltGradientPainters receives true as its final
      // flag.
      fillAltGradientInverted(component, graphics, (Color[])UIManager.get(key), x, y, width, height);
   }

   public static void fillShapeVerticalFromKey(JComponent component, Graphics graphics, String key, Shape shape) {
      fillShapeVertical(component, graphics, (Color[])UIManager.get(key), shape);
   }

   // Paints the icon that the UI defaults hold under the key, stretched over the bounds.
   public static void paintResource(JComponent component, Graphics graphics, String key, Rectangle bounds) {
      Icon icon = UIManager.getIcon(key);
      // A missing icon, an icon with a zero size side, or empty bounds paints nothing. The size
      // test also keeps the scale factors below from dividing by zero.
      if(icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0 || bounds.isEmpty()) {
         return;
      }

      // Translate and scale act on a copy, which is disposed at the end, so the caller's Graphics
      // keeps its transform.
      Graphics2D g2 = (Graphics2D)graphics.create();
      g2.translate(bounds.x, bounds.y);
      // For a 16 by 16 icon and 32 by 8 bounds the factors are 2.0 and 0.5, so the icon fills the
      // bounds exactly.
      g2.scale((double)bounds.width / icon.getIconWidth(), (double)bounds.height / icon.getIconHeight());
      icon.paintIcon(component, g2, 0, 0);
      g2.dispose();
   }

   public static void paintContainer(Container container, Graphics graphics) {
      if(container == null) {
         return;
      }

      // getLocalBounds gives the container's own area, starting at (0, 0) with its width and
      // height.
      paintContainerShape(container, graphics, SwingUtilities.getLocalBounds(container));
   }

   public static void paintContainerShape(Container container, Graphics graphics, Shape shape) {
      // Passes an alpha of 0 to paintContainerShapeAlpha.
      paintContainerShapeAlpha(container, graphics, shape, 0);
   }

   public static void paintContainerAlpha(Container container, Graphics graphics, int alpha) {
      paintContainerShapeAlpha(container, graphics, SwingUtilities.getLocalBounds(container), alpha);
   }

   public static void paintContainerShapeAlpha(Container container, Graphics graphics, Shape shape, int alpha) {
      if(graphics instanceof Graphics2D) {
         // Nothing is painted unless the Graphics is a Graphics2D.
         ContainerPainter.paint(container, (Graphics2D)graphics, shape, alpha);
      }

   }

   public static void fillAltGradientInverted(JComponent component, Graphics graphics, Color[] colors, int x, int y, int width, int height) {
      if(colors != null && graphics instanceof Graphics2D) {
         if(width <= 0 || height <= 0) {
            return;
         }

         AltGradientPainters.INSTANCE.paint(component, (Graphics2D)graphics, colors, x, y, width, height, true);
      }

   }

   public static void fillRoundedShapeFromKey(JComponent component, Graphics graphics, String key, Shape shape) {
      fillRoundedShape(component, graphics, (Color[])UIManager.get(key), shape);
   }

   public static void fillRoundedShape(JComponent component, Graphics graphics, Color[] colors, Shape shape) {
      if(colors != null && graphics instanceof Graphics2D) {
         // Rounded fills go straight to ShapePainters, with no size limit and no fallback. The
         // flag is true here, as in fillShapeVertical.
         ShapePainters.INSTANCE.paint(component, (Graphics2D)graphics, colors, shape, true);
      }

   }

   public static void fillRoundedShapeAltFromKey(JComponent component, Graphics graphics, String key, Shape shape) {
      fillRoundedShapeAlt(component, graphics, (Color[])UIManager.get(key), shape);
   }

   public static void fillRoundedShapeAlt(JComponent component, Graphics graphics, Color[] colors, Shape shape) {
      if(colors != null && graphics instanceof Graphics2D) {
         // Passes false, like the non-fallback path of fillShape.
         ShapePainters.INSTANCE.paint(component, (Graphics2D)graphics, colors, shape, false);
      }

   }

   public static void fillDefaultGradient(JComponent component, Graphics graphics, int x, int y, int width, int height) {
      // The colors stored under KEYS[0] are drawn as an inverted alternate gradient.
      fillAltGradientInverted(component, graphics, (Color[])UIManager.get(KEYS[0]), x, y, width, height);
   }

   public static void fillMultiGradientFromKey(JComponent component, Graphics graphics, String key, boolean firstOption, boolean secondOption, boolean thirdOption, int x, int y, int width, int height) {
      Color[] colors = (Color[])UIManager.get(key);
      if(colors != null && graphics instanceof Graphics2D) {
         if(width <= 0 || height <= 0) {
            return;
         }

         // The array and the three flags are packed in this order into one Object[], with the
         // flags boxed as Boolean, because GradientPainter.paint takes its options as an array.
         Object[] options = new Object[]{colors, firstOption, secondOption, thirdOption};
         GradientPainter.INSTANCE.paint(component, (Graphics2D)graphics, x, y, width, height, options);
      }

   }

   public static void fillTwoToneShape(Graphics graphics, JComponent component, Shape shape, Color[] colors) {
      // There is no null check here, so colors must be non-null and hold at least two entries.
      Color baseColor = colors[0];
      // Equal start and end colors make this first pass a solid fill of the whole shape.
      fillShapeVertical(component, graphics, new Color[]{baseColor, baseColor}, shape);
      // The lower two thirds get a gradient from the base color to the second color.
      Area area = new Area(shape);
      int shapeHeight = (int)shape.getBounds().getHeight();
      // The strip removed starts at y=0 of the component, not at the shape's top, and spans the
      // component's full width. Its height uses integer division. For a shape 30 high, rows 0 to 9
      // are removed; a height of 31 still removes 10 rows.
      area.subtract(new Area(new Rectangle(0, 0, component.getWidth(), shapeHeight / 3)));
      fillShapeVertical(component, graphics, new Color[]{baseColor, colors[1]}, area);
   }

   public static void fillTwoToneShapeFromKey(Graphics graphics, JComponent component, Shape shape, String key) {
      fillTwoToneShape(graphics, component, shape, (Color[])UIManager.get(key));
   }

   public static void fillDefaultTwoToneShape(Graphics graphics, JComponent component, Shape shape) {
      fillTwoToneShape(graphics, component, shape, (Color[])UIManager.get(KEYS[1]));
   }

   // Paints the two pixel wide frame of the area in the color.
   public static void drawBorderBackground(Graphics graphics, Color color, int x, int y, int width, int height) {
      graphics.setColor(color);
      // Width minus one makes the outline cover exactly width pixels. The second rectangle sits
      // one pixel inside it. For a 10 by 6 area at (0, 0), the outer lines fall at x=0 and x=9,
      // and the inner ones at x=1 and x=8.
      graphics.drawRect(x, y, width - 1, height - 1);
      graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
   }

   // Outlines the area from outside, one pixel around it, in the current color.
   public static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
      // Sets no color. For x=5 and width=10, covering pixels 5 to 14, the vertical lines are drawn
      // at x=4 and x=15.
      graphics.drawRect(x - 1, y - 1, width + 1, height + 1);
   }
}
