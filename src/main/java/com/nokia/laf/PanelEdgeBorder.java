/*
 * Draws two-tone edge lines on a JPanel and reports matching insets, both steered by boolean
 * client properties read from the panel each time. paintBorder and computeInsets decide the sides
 * the same way: a leading-side flag maps to left in left-to-right orientation and to right
 * otherwise, and a nonzero NokiaLookAndFeel.altLayout in left-to-right orientation marks both
 * sides. A further flag pairs the default widget border, shortened by 9 pixels, with a painted
 * bottom edge, and computeInsets reserves room for it. Colours come from UIManager on the first
 * paint and stay cached afterwards.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import com.nokia.widgets.WidgetBorders;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.util.ClientProperties;

public class PanelEdgeBorder
  extends AbstractBorder
{
  /**
   * Both colours are null until the first paintBorder call, which fills them together; only
   * lightColor is tested, so a later UIManager change is never picked up.
   */
  private Color lightColor;
  private Color darkColor;
  
  private static final int cornerInset = 18;
  
  /**
   * Built once at class load; paintBorder reads its flags through entries 6 to 13 and
   * computeInsets through entries 0 to 5.
   */
  private static final String[] KEYS = decodeKeys();
  
  @Override
  public Insets getBorderInsets(Component paramComponent)
  {
    // A null target makes computeInsets allocate a fresh Insets.
    return computeInsets(paramComponent, null);
  }
  
  @Override
  public Insets getBorderInsets(Component paramComponent, Insets paramInsets)
  {
    // Fills the caller's Insets in place instead of allocating one.
    return computeInsets(paramComponent, paramInsets);
  }
  
  @Override
  public boolean isBorderOpaque()
  {
    // The lines cover only some edge pixels, so the component must paint what lies beneath.
    return false;
  }
  
  @Override
  public void paintBorder(Component paramComponent, Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int altLayout = NokiaLookAndFeel.altLayout;
    if (this.lightColor == null)
    {
      this.lightColor = UIManager.getColor(PanelEdgeBorder.KEYS[11]);
      this.darkColor = UIManager.getColor(PanelEdgeBorder.KEYS[7]);
    }
    boolean bool1 = false;
    boolean bool2 = false;
    boolean bool3 = false;
    boolean bool4 = false;
    boolean bool5 = false;
    // Defaults to true, so for a component that is not a JPanel every other flag stays false and
    // nothing is drawn.
    boolean bool6 = true;
    Object localObject;
    if ((paramComponent instanceof JPanel))
    {
      localObject = (JPanel)paramComponent;
      bool1 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[6]);
      bool2 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[10]);
      bool3 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[9]);
      bool4 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[8]);
      bool5 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[13]);
      bool6 = ClientProperties.getBoolean((JPanel)localObject, PanelEdgeBorder.KEYS[12], true);
    }
    localObject = paramGraphics.getColor();
    // These are the last pixel column and row inside the area; for a width of 100, i is 99.
    int i = paramInt3 - 1;
    int j = paramInt4 - 1;
    // Lets every drawLine below use coordinates relative to the border's origin; undone before
    // returning.
    paramGraphics.translate(paramInt1, paramInt2);
    int k = 0;
    int i1 = 0;
    ComponentOrientation localComponentOrientation = paramComponent.getComponentOrientation();
    // k marks the left side and i1 the right. In left-to-right orientation with altLayout 0 this
    // flag gives only the left side, and with altLayout nonzero both sides.
    if (bool3) {
      if (localComponentOrientation.isLeftToRight())
      {
        k = 1;
        if (altLayout != 0) {
          i1 = 1;
        }
      }
      else
      {
        i1 = 1;
      }
    }
    if (bool4) {
      if (localComponentOrientation.isLeftToRight())
      {
        i1 = 1;
        if (altLayout != 0) {
          k = 1;
        }
      }
      else
      {
        k = 1;
      }
    }
    if (bool1)
    {
      paramGraphics.setColor(this.lightColor);
      // Spans x from 18 to i minus 18; for width 100 that is 18 to 81, keeping clear of the
      // corners.
      paramGraphics.drawLine(18, 0, i - 18, 0);
      paramGraphics.setColor(this.darkColor);
      paramGraphics.drawLine(18, 1, i - 18, 1);
    }
    if (bool2)
    {
      paramGraphics.setColor(this.darkColor);
      // Mirrors the top edge: dark on the outer row, light just inside it.
      paramGraphics.drawLine(18, j, i - 18, j);
      paramGraphics.setColor(this.lightColor);
      paramGraphics.drawLine(18, j - 1, i - 18, j - 1);
    }
    if (k != 0)
    {
      paramGraphics.setColor(this.lightColor);
      paramGraphics.drawLine(0, 0, 0, j);
      paramGraphics.setColor(this.darkColor);
      // The inner dark line is shortened by one row at each end where a top or bottom edge is also
      // drawn.
      paramGraphics.drawLine(1, bool1 ? 1 : 0, 1, bool2 ? j - 1 : j);
    }
    if (i1 != 0)
    {
      paramGraphics.setColor(this.lightColor);
      paramGraphics.drawLine(i, 0, i, j);
      paramGraphics.setColor(this.darkColor);
      paramGraphics.drawLine(i - 1, bool1 ? 1 : 0, i - 1, bool2 ? j - 1 : j);
    }
    if (bool5)
    {
      if (bool6) {
        // The default border gets a height 9 pixels short, leaving the lowest band for the bottom
        // edge painted at height minus 9.
        WidgetBorders.getDefaultBorder().paintBorder(paramComponent, paramGraphics, paramInt1, paramInt2, paramInt3, paramInt4 - 9);
      }
      LafUtil.paintBottomEdge((Graphics2D)paramGraphics, paramInt1 + 4, paramInt4 - 9, paramInt3 - 9);
    }
    // Restores the translation and colour so the caller's Graphics is unchanged.
    paramGraphics.translate(-paramInt1, -paramInt2);
    paramGraphics.setColor((Color)localObject);
  }
  
  private Insets computeInsets(Component paramComponent, Insets paramInsets)
  {
    int altLayout = NokiaLookAndFeel.altLayout;
    int i = 0;
    int j = 0;
    int k = 0;
    int i1 = 0;
    boolean bool1 = false;
    boolean bool2 = false;
    boolean bool3 = false;
    boolean bool4 = false;
    boolean bool5 = false;
    boolean bool6 = true;
    Object localObject;
    if ((paramComponent instanceof JPanel))
    {
      localObject = (JPanel)paramComponent;
      bool1 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[2]);
      bool2 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[5]);
      bool3 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[0]);
      bool4 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[4]);
      bool5 = ClientProperties.isTrue((JPanel)localObject, PanelEdgeBorder.KEYS[1]);
      bool6 = ClientProperties.getBoolean((JPanel)localObject, PanelEdgeBorder.KEYS[3], true);
    }
    // Each plain edge takes 2 pixels, matching its two painted lines.
    if (bool1) {
      i = 2;
    }
    if (bool2) {
      k = 2;
    }
    localObject = paramComponent.getComponentOrientation();
    if (bool3) {
      if (((ComponentOrientation)localObject).isLeftToRight())
      {
        j = 2;
        if (altLayout != 0) {
          i1 = 2;
        }
      }
      else
      {
        i1 = 2;
      }
    }
    if (bool4) {
      if (((ComponentOrientation)localObject).isLeftToRight())
      {
        i1 = 2;
        if (altLayout != 0) {
          j = 2;
        }
      }
      else
      {
        j = 2;
      }
    }
    // This flag overrides earlier values: with the sixth flag true, top and left become 3 and
    // bottom 12, or 9 when altLayout is nonzero; otherwise only bottom changes, to 9. Right is
    // never touched here.
    if (bool5) {
      if (bool6)
      {
        j = i = 3;
        int sideInset = 3;
        k = 12;
        if (altLayout != 0) {
          k = 9;
        }
      }
      else
      {
        k = 9;
      }
    }
    if (paramInsets == null) {
      return new Insets(i, j, k, i1);
    }
    paramInsets.top = i;
    paramInsets.bottom = k;
    paramInsets.left = j;
    paramInsets.right = i1;
    return paramInsets;
  }
  
  // Keys are stored XOR-masked with a repeating five-value mask
  private static String[] decodeKeys()
  {
    String[] arrayOfString = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    for (int i = 0; i < arrayOfString.length; i++)
    {
      // Characters at positions 0, 5, 10 use mask 89, positions 1, 6, 11 use 93, and so on;
      // applying the same mask again restores the original character.
      char[] arrayOfChar = arrayOfString[i].toCharArray();
      for (int j = 0; j < arrayOfChar.length; j++)
      {
        int mask;
        switch (j % 5)
        {
        case 0:
          mask = 89;
          break;
        case 1:
          mask = 93;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 72;
          break;
        default:
          mask = 82;
          break;
        }
        arrayOfChar[j] = ((char)(arrayOfChar[j] ^ mask));
      }
      // Interning lets equal keys share one String instance.
      arrayOfString[i] = new String(arrayOfChar).intern();
    }
    return arrayOfString;
  }
}
