/*
 * Paints and lays out the title bar of a JInternalFrame for this look and feel, on top of the
 * basic Swing title pane. The constructor installs a FrameBorder, and createLayout wraps the basic
 * layout in TitleLayout, which sizes the bar from the font and icon heights, hides the menu bar
 * and lines up the close, maximize and iconify buttons along one edge. paintComponent fills a
 * gradient background and draws the title, clipped to the space left of those buttons, while
 * createButtons and setButtonIcons style the buttons. Both classes read their UIManager keys from
 * static string tables filled once at class load, and several paths branch on the shared
 * NokiaLookAndFeel.modeFlag.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.util.ComponentChecks;

/**
 * Custom title pane for internal frames.
 */

public class NokiaInternalFrameTitlePane extends BasicInternalFrameTitlePane
{
    /**
     * Twelve strings filled by the static block at the end of the class. Indices 0 and 1 are
     * pressed icons for the maximize button, 2 and 3 for the iconify button, 4 and 5 the selected
     * and unselected background gradient keys, 6 to 8 client property names for the iconify,
     * maximize and close buttons, and 9 to 11 the pressed icons set when the buttons are created.
     */
    private static final String[] KEYS;

    /**
     * Border of the title pane, drawn in the selected or unselected frame colour, with extra
     * bottom lines whose layout depends on whether the frame is iconified. It reads the enclosing
     * pane's frame, so it only works as this pane's border.
     */
    private class FrameBorder extends AbstractBorder implements UIResource
    {
        /**
         * Two UIManager colour keys: index 0 colours the bottom row of a normal frame, and index 1
         * colours the row above it.
         */
        private static final String[] COLOR_KEYS;

        /**
         * Fills COLOR_KEYS one slot per pass of the decode loop. Each pass turns a string into a
         * char array and XORs every character with one of five values picked by its position
         * modulo 5. It then interns the result and stores it in the current slot. The switch on
         * current chains the passes: the first pass (current -1) fills slot 0, and the pass with
         * current 0 fills slot 1 and publishes the array.
         */
        static
        {
            String[] result = new String[2];
            String[] target = result;
            int slot = 0;
            String encoded = "";
            int next = -1;
            decode: while (true)
            {
                int current = next;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int end = length;
                char[] buffer = chars;
                int state;
                // A one-character string starts with the transform step. Longer strings start with
                // the end check, which fails and falls through to the transform.
                if (length == 1)
                {
                    state = 0;
                }
                else
                {
                    state = 1;
                }
                while (true)
                {
                    if (state == 0)
                    {
                        char[] work = buffer;
                        int index = pos;
                        // Only one character is transformed per visit, because end is non-zero
                        // whenever this runs. Control then returns to the end check, so the loop
                        // alternates transform and check until pos reaches end.
                        while (true)
                        {
                            char c = work[index];
                            int key;
                            switch (pos % 5)
                            {
                                case 0:
                                    key = 89;
                                    break;
                                case 1:
                                    key = 117;
                                    break;
                                case 2:
                                    key = 41;
                                    break;
                                case 3:
                                    key = 55;
                                    break;
                                default:
                                    key = 117;
                                    break;
                            }
                            work[index] = (char) (c ^ key);
                            pos++;
                            if (end != 0)
                            {
                                break;
                            }
                            work = buffer;
                            index = end;
                        }
                        state = 1;
                        continue;
                    }
                    if (end <= pos)
                    {
                        String value = new String(buffer).intern();
                        switch (current)
                        {
                            case 0:
                                target[slot] = value;
                                COLOR_KEYS = result;
                                break decode;
                            default:
                                target[slot] = value;
                                target = result;
                                slot = 1;
                                encoded = "";
                                next = 0;
                                continue decode;
                        }
                    }
                    state = 0;
                }
            }
        }

        /**
         * Writes into the supplied Insets and returns it: 1 on every side, and 2 at the bottom
         * when the frame is iconified, to make room for the second bottom line painted in that
         * state.
         */
        public Insets getBorderInsets(Component c, Insets newInsets)
        {
            newInsets.right = newInsets.left = newInsets.bottom = newInsets.top = 1;
            
            if( frame.isIcon() )
            {
                newInsets.bottom = 2;
            }
            return newInsets;
        }

        /**
         * Allocates a fresh Insets for each call, so callers may modify the result.
         */
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0,0,0,0));
        }

        /**
         * The colour is the selected frame colour only when the frame is both selected and
         * enabled; a selected but disabled frame uses the unselected colour. Drawing happens in
         * translated coordinates and the origin is restored at the end, so every line below is
         * relative to the border's own corner.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            ColorUIResource matteColor = (frame.isSelected() && frame.isEnabled()) ? LafColors.getSelectedFrameColor() : LafColors.getUnselectedFrameColor();
            g.translate(x,y);
            Border colorBorder = LafBorders.getColorBorder(matteColor);
            colorBorder.paintBorder(c, g, 0, 0, w, h);
            Color oldColor = g.getColor();
            g.setColor( matteColor );
            // For a normal frame, the two bottom corner pixels keep the matte colour and the
            // bottom row between them uses COLOR_KEYS[0]. A second row above it is drawn only when
            // modeFlag is non-zero. An iconified frame gets just the COLOR_KEYS[1] row at h-2,
            // matching its 2-pixel bottom inset.
            if( ! frame.isIcon() )
            {
                g.drawLine( 0, h-1, 0, h-1 );
                g.drawLine( w-1, h-1, w-1, h-1 );
                g.setColor( UIManager.getColor( COLOR_KEYS[0] ) );
                g.drawLine( 1, h-1, w-2, h-1 );
                if( NokiaLookAndFeel.modeFlag != 0 )
                {
                    g.setColor( UIManager.getColor( COLOR_KEYS[1] ) );
                    g.drawLine( 1, h-2, w-2, h-2 );
                }
            }
            else
            {
                g.setColor( UIManager.getColor( COLOR_KEYS[1] ) );
                g.drawLine( 1, h-2, w-2, h-2 );
            }
            // Restores the colour and translation so later painting on the same Graphics is
            // unaffected.
            g.setColor(oldColor);
            g.translate(-x,-y);
        }
    }

    /**
     * Wraps the layout from the basic title pane. It forwards component registration to that
     * layout but computes the size and button positions itself.
     */
    private class TitleLayout implements LayoutManager
    {
         /**
          * Layout from BasicInternalFrameTitlePane.createLayout. It receives the add and remove
          * calls and supplies the starting width in minimumLayoutSize.
          */
         LayoutManager layout;

         public TitleLayout(LayoutManager layout)
         {
            this.layout = layout;
         }

         public void addLayoutComponent(String name, Component c)
         {
            layout.addLayoutComponent(name, c);
         }

         public void removeLayoutComponent(Component c)
         {
            layout.removeLayoutComponent(c);
         }

         /**
          * Preferred and minimum sizes are identical, so the bar never grows taller than its
          * content requires.
          */
         public Dimension preferredLayoutSize(Container c)
         {
            return minimumLayoutSize(c);
         }

         /**
          * Keeps the wrapped layout's width but replaces its height. Example: a font 15 pixels
          * high and a 16-pixel icon give max(15, min(16, 13)) = 15. The border then adds 1 + 1 for
          * a total of 17, or 1 + 2 = 18 when the frame is iconified.
          */
         public Dimension minimumLayoutSize(Container c)
         {
            Dimension d = layout.minimumLayoutSize(c);
            Icon icon = frame.getFrameIcon();
            int iconHeight = 0;
            int fontHeight = 0;

            Font f = getFont();
            FontMetrics fm = frame.getFontMetrics(f);
            fontHeight = fm.getHeight();

            if (icon != null)
            {
               // Icons taller than 13 pixels do not enlarge the bar.
               iconHeight = Math.min(icon.getIconHeight(), 13);
            }

            d.height = Math.max(fontHeight, iconHeight);

            if (getBorder() != null)
            {
                Insets i = getBorder().getBorderInsets(c);

                d.height += i.top + i.bottom;
                d.width += i.left + i.right;
            }

            return d;
        }

        public void layoutContainer(Container c)
        {
            // Every button takes the close button's icon size, so the close button must have an
            // icon even when the frame is not closable.
            boolean leftToRight = ComponentChecks.isLeftToRight((Component) frame);

            int w = getWidth();
            int h = getHeight();
            int closeIconH = closeButton.getIcon().getIconHeight();
            int closeIconW = closeButton.getIcon().getIconWidth();

            // Gives the menu bar zero size at (-1, -1), which hides it. paintComponent still uses
            // its x and width to start the title, at -1 + 0 + 7 = 6.
            menuBar.setBounds(-1, -1, 0, 0);

            // assumes all buttons have the same dimensions
            int x = leftToRight ? w - closeIconW - 3 : 3;
            // Centres the buttons vertically with one pixel of downward shift. Example: h 18 and a
            // 14-pixel icon give (4 / 2) + 1 = 3, or 2 when iconified.
            int y = ((h - closeIconH) / 2) + 1;
            // buttons sit one pixel higher when the frame is iconified
            if( frame.isIcon() )
            {
                y--;
            }

            // Buttons are placed from the outer edge inward in the order close, maximize, iconify,
            // each step being the icon width plus 2. Example: left to right, w 200 and a 14-pixel
            // icon put close at 183, maximize at 167 and iconify at 151. A button whose capability
            // is off is skipped, and the next one takes its place.
            if( frame.isClosable() )
            {
                closeButton.setBounds(x, y, closeIconW, closeIconH);
                x += leftToRight ? -(closeIconW + 2) : (closeIconW + 2);
            }

            if (frame.isMaximizable())
            {
                maxButton.setBounds(x, y, closeIconW, closeIconH);
                x += leftToRight ? -(closeIconW + 2) : (closeIconW + 2);
            }

            if (frame.isIconifiable())
            {
                iconButton.setBounds(x, y, closeIconW, closeIconH);
            }
        }
    }

    public NokiaInternalFrameTitlePane(JInternalFrame f) {
        super(f);

        // Set after super(f) because FrameBorder reads the frame field, which the superclass
        // constructor assigns.
        setBorder(new FrameBorder());
    }

    protected LayoutManager createLayout()
    {
        // The basic pane installs whatever layout this returns, so all button placement goes
        // through TitleLayout.
        return new TitleLayout(super.createLayout());
    }

    protected void paintTitleBackground(Graphics g)
    {
        // Fills from y 1 with height getHeight() - 2, leaving the top row and the bottom row free.
        // Example: an 18-pixel bar fills rows 1 to 16.
        PaintUtil.fillReverseGradientFromKey(this, g, frame.isSelected() ? KEYS[4] : KEYS[5], 0, 1, getWidth(), getHeight()-2);
    }

    // the internal frame this title pane belongs to
    public JInternalFrame getFrame()
    {
        return this.frame;
    }

    public void paintComponent(Graphics g)
    {
        // modeFlag is read once, so the whole paint uses a single mode value.
        int flag = NokiaLookAndFeel.modeFlag;
        NokiaLookAndFeel.applyTextHints(g);

        boolean leftToRight;
        paintTitleBackground(g);
        // draw title
        if (frame.getTitle() != null) {
            boolean isSelected = frame.isSelected();
            Font oldFont = g.getFont();
            g.setFont(getFont());
            // When modeFlag is non-zero the selected colour is immediately replaced, so the title
            // always uses notSelectedTextColor in that mode.
            if (isSelected) {
                g.setColor( selectedTextColor );
                if( flag != 0 ){
                    g.setColor( notSelectedTextColor );
                }
            } 
            else {
                g.setColor( notSelectedTextColor );
            }

            // The metrics come from the Graphics font in effect before getFont() was set, and they
            // drive both the baseline and the clipping width.
            FontMetrics fm = frame.getFontMetrics(oldFont);
            // Centres the text vertically. Example: height 18, ascent 12, leading 0 and descent 3
            // give (18 + 12 - 0 - 3) / 2 = 13.
            int baseline = (getHeight() + fm.getAscent() - fm.getLeading() - fm.getDescent()) / 2;
            Rectangle titleRect = new Rectangle( 0, 0, 0, 0 );
            // Finds the button that bounds the title. With modeFlag 0 the first present button
            // wins, in the order iconify, maximize, close, which is the innermost one in the
            // layout above. With a non-zero flag every check runs, so the last present button
            // wins.
            buttonBounds:
            {
                if (frame.isIconifiable())
                {
                    titleRect = iconButton.getBounds();
                    if( flag == 0 )
                    {
                        break buttonBounds;
                    }
                }
                if (frame.isMaximizable())
                {
                    titleRect = maxButton.getBounds();
                    if( flag == 0 )
                    {
                        break buttonBounds;
                    }
                }
                if (frame.isClosable())
                {
                    titleRect = closeButton.getBounds();
                }
            }

            leftToRight = ComponentChecks.isLeftToRight((Component) frame);
            int x;
            String title = frame.getTitle();
            if( leftToRight )
            {
                // An x of 0 means no button bounds were found. The title may then run to the
                // frame's right inset.
                if( titleRect.x == 0 )
                {
                	titleRect.x = frame.getWidth() - frame.getInsets().right;
                }
                x = menuBar.getX() + menuBar.getWidth() + 7;
                // The 3 pixels keep a gap before the button. Example: the title starts at 6 and
                // the iconify button is at 151, so the title is clipped to 151 - 6 - 3 = 142
                // pixels.
                int availableWidth = titleRect.x - x - 3;
                title = getTitle(frame.getTitle(), fm, availableWidth);

                // With a non-zero flag, the already clipped title is placed so that it ends two
                // pixels left of the menu bar's x.
                if( flag != 0 )
                {
                    x = menuBar.getX() - 2 - fm.stringWidth(title);
                }
            }
            else
            {
                // Right to left uses the same placement as the flagged case above, but the title
                // is not clipped first.
                x = menuBar.getX() - 2 - fm.stringWidth(title) ;
            }

            g.drawString(title, x, baseline);
            g.setFont(oldFont);
        }
    }

    /**
     * Runs the superclass first, then overrides only the pressed icons. With modeFlag 0, an
     * iconified frame uses KEYS[3] and a maximized frame uses KEYS[0]. With any other flag the
     * iconify button always gets KEYS[2] and the maximize button KEYS[1], whatever the frame's
     * state.
     */
    protected void setButtonIcons()
    {
        int flag = NokiaLookAndFeel.modeFlag;
        super.setButtonIcons();
        // modified icons:
        if( frame.isIcon() )
        {
            iconButton.setPressedIcon( UIManager.getIcon( KEYS[3] ) );
            if( flag != 0 )
            {
                iconButton.setPressedIcon( UIManager.getIcon( KEYS[2] ) );
            }
        }
        else
        {
            iconButton.setPressedIcon( UIManager.getIcon( KEYS[2] ) );
        }

        if( frame.isMaximum() )
        {
            maxButton.setPressedIcon( UIManager.getIcon( KEYS[0] ) );
            if( flag != 0 )
            {
                maxButton.setPressedIcon( UIManager.getIcon( KEYS[1] ) );
            }
        }
        else
        {
            maxButton.setPressedIcon( UIManager.getIcon( KEYS[1] ) );
        }
    }

    /**
     * Adds no items, so the system menu assembled by the basic pane stays empty.
     */
    protected void addSystemMenuItems(JMenu systemMenu)
    {
        return;
    }

    /**
     * Marks each button with a Boolean.TRUE client property, sets its pressed icon, turns off
     * content area filling and gives it an empty border. The three buttons share one empty border
     * instance. The pressed icons set here for the maximize and iconify buttons are replaced
     * whenever setButtonIcons runs afterwards.
     */
    protected void createButtons()
    {
        super.createButtons();

        maxButton.putClientProperty( KEYS[7], Boolean.TRUE );
        maxButton.setPressedIcon( UIManager.getIcon( KEYS[11] ) );
        maxButton.setContentAreaFilled( false );

        iconButton.putClientProperty( KEYS[6], Boolean.TRUE );
        iconButton.setPressedIcon( UIManager.getIcon( KEYS[9] ) );
        iconButton.setContentAreaFilled( false );

        closeButton.putClientProperty( KEYS[8], Boolean.TRUE );
        closeButton.setPressedIcon( UIManager.getIcon( KEYS[10] ) );
        closeButton.setContentAreaFilled( false );

        Border emptyBorder = BorderFactory.createEmptyBorder();
        closeButton.setBorder( emptyBorder );
        maxButton.setBorder( emptyBorder );
        iconButton.setBorder( emptyBorder );
    }
    /**
     * Fills KEYS using the same per-character loop as FrameBorder's table, with its own five XOR
     * values. The first pass (current -1) fills slot 0, each later case n fills slot n + 1, and
     * case 10 fills slot 11 and only then assigns KEYS. As a result, the field is set only once
     * all twelve entries exist.
     */
    static
    {
        String[] result = new String[12];
        String[] target = result;
        int slot = 0;
        String encoded = "";
        int next = -1;
        decode: while (true)
        {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1)
            {
                state = 0;
            }
            else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    char[] work = buffer;
                    int index = pos;
                    while (true)
                    {
                        char c = work[index];
                        int key;
                        switch (pos % 5)
                        {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 71;
                                break;
                            case 2:
                                key = 49;
                                break;
                            case 3:
                                key = 32;
                                break;
                            default:
                                key = 27;
                                break;
                        }
                        work[index] = (char) (c ^ key);
                        pos++;
                        if (end != 0)
                        {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                // Reached once every character of the current string has been transformed.
                if (end <= pos)
                {
                    String value = new String(buffer).intern();
                    switch (current)
                    {
                        case 0:
                            target[slot] = value;
                            target = result;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = result;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = result;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = result;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = result;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = result;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = result;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = result;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            target = result;
                            slot = 10;
                            encoded = "";
                            next = 9;
                            continue decode;
                        case 9:
                            target[slot] = value;
                            target = result;
                            slot = 11;
                            encoded = "";
                            next = 10;
                            continue decode;
                        case 10:
                            target[slot] = value;
                            KEYS = result;
                            break decode;
                        default:
                            target[slot] = value;
                            target = result;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}
