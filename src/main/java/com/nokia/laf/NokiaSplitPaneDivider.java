/*
 * Split-pane divider that paints a centred grip icon and replaces the standard one-touch buttons
 * with thin icon buttons. The first constructor call loads colors and icons into static fields
 * that every divider shares. SplitPaneLayout places the two buttons beside the grip, and the
 * button subclasses draw their arrow icons. A non-zero flags value on the look and feel changes
 * both layout and painting: branches that would return instead fall through to the next case.
 */
package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;

/**
 * Split pane divider that paints a grip icon and its own one touch buttons.
 *
 **/
public class NokiaSplitPaneDivider extends BasicSplitPaneDivider {
    /**
     * Static, so all dividers share one set of colors and icons, loaded by the constructor.
     */
    protected static Color focusColor;
    protected static Color whiteColor;
    protected static Color highlightColor;
    protected static Color shadowColor;
    protected static Icon leftIcon;
    protected static Icon rightIcon;
    protected static Icon bottomIcon;
    protected static Icon topIcon;
    protected static Icon horizontalGripIcon;
    protected static Icon verticalGripIcon;

    /**
     * Pixel sizes that paint and SplitPaneLayout use to centre the grip and to size and offset the
     * buttons.
     */
    protected static final int gripThickness = 4;
    protected static final int buttonWidth = 7;
    protected static final int gripLength = 14;

    /**
     * Creates a new divider.
     *
     * @param ui the ui that is assigned to the divider.
     */
    public NokiaSplitPaneDivider(BasicSplitPaneUI ui) {
        super(ui);
        // Replaces the layout set by the superclass, so the one-touch buttons get the positions
        // computed in SplitPaneLayout.
        setLayout(new SplitPaneLayout());

        // highlightColor serves as the loaded-once marker; if its UIManager lookup yields null,
        // the whole block runs again for the next divider.
        if(highlightColor == null) {
            highlightColor = UIManager.getColor(strings[0]);
            shadowColor = UIManager.getColor(strings[8]);
            focusColor = UIManager.getColor(strings[6]);
            leftIcon = LafUtil.getIcon(strings[5]);
            rightIcon = LafUtil.getIcon(strings[4]);
            bottomIcon = LafUtil.getIcon(strings[3]);
            topIcon = LafUtil.getIcon(strings[2]);
            horizontalGripIcon = LafUtil.getIcon(strings[7]);
            verticalGripIcon = LafUtil.getIcon(strings[1]);

            whiteColor = NokiaLookAndFeel.getWhite();
        }
    }

    /**
     * Paints the divider background and the grip icon.
     *
     * @param graphics the graphics to paint with
     */
    @Override
    public void paint(Graphics graphics) {
        graphics.setColor(whiteColor);

        Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
        Insets insets = getInsets();

        PaintUtil.paintContainerShape(this, graphics, rect);

        Icon icon = null;
        int gripX = 0, gripY = 0;

        Dimension size = getSize();

        // Without insets no grip position is computed and icon stays null, so only the background
        // and the child buttons are painted.
        if(insets != null) {
            size.width -= (insets.left + insets.right);
            size.height -= (insets.top + insets.bottom);

            if(this.orientation == JSplitPane.HORIZONTAL_SPLIT) {
                // Horizontal split: the grip is centred across the divider thickness and along the
                // inset height; a divider size of 10 gives x = 1 + (10 - 4) / 2 = 4.
                gripX += 1 + (getDividerSize() - gripThickness) / 2;
                gripY += insets.top + (size.height - gripLength) / 2;
                icon = verticalGripIcon;
            } else {
                // Vertical split: the grip is centred along the inset width; width 100 with no
                // side insets gives x = (100 - 14) / 2 = 43.
                gripX += insets.left + (size.width - gripLength) / 2;
                gripY += (getDividerSize() - gripThickness) / 2;
                icon = horizontalGripIcon;
            }
        }

        if (icon != null) {
            icon.paintIcon(this, graphics, gripX, gripY);
        }

        // The superclass paint runs last, so the children, including the one-touch buttons, are
        // drawn over the background and the grip.
        super.paint(graphics);
    }

    /**
     * Creates the one touch button for expanding the left component.
     *
     * @return divider button for expanding left component
     */
    @Override
    protected JButton createLeftOneTouchButton() {
        return new LeftOneTouchButton();
    }

    /**
     * Creates the one touch button for expanding the right component.
     *
     * @return divider button for expanding right component
     */
    @Override
    protected JButton createRightOneTouchButton() {
        return new RightOneTouchButton();
    }

    /**
     * Helper class that handles positioning the left and right buttons for one
     * touch expanding.
     */
    protected class SplitPaneLayout implements LayoutManager {
        @Override
        public void layoutContainer(Container container) {
            boolean reversed = NokiaLookAndFeel.flags != 0;

            Insets insets = getInsets();

            // Nothing is placed until both buttons exist, and only this divider is laid out.
            if (leftButton == null || rightButton == null ||
                    container != NokiaSplitPaneDivider.this) {
                return;
            }

            if (splitPane.isOneTouchExpandable()) {
                // Vertical split: the buttons sit side by side, starting gripLength past the
                // horizontal centre. Width 200 and divider size 10 give center 114 and blockStart
                // (10 - 4) / 2 - 1 = 2. The right button goes at x 114, 9 wide; the left at x 123,
                // 7 wide; both are 4 high.
                if (orientation == JSplitPane.VERTICAL_SPLIT) {
                    int center = getWidth() / 2 + gripLength;
                    int size = getDividerSize();

                    if (insets != null) {
                        size -= (insets.top + insets.bottom);
                    }

                    size = Math.min(size, ONE_TOUCH_SIZE);

                    int blockStart = (getDividerSize() - gripThickness) / 2 - 1;

                    rightButton.setBounds(center, blockStart, buttonWidth + 2,
                        gripThickness);
                    // The left button's x reads the width just given to the right button, so these
                    // two calls must stay in this order.
                    leftButton.setBounds(center + rightButton.getWidth(),
                        blockStart, buttonWidth, gripThickness);

                    // With flags non-zero, control falls through and the horizontal placement
                    // below is also applied, followed by the hidden placement.
                    if (!reversed) {
                        return;
                    }
                }

                // Horizontal split: the same arrangement turned on its side, with the left button
                // above the right one, starting gripLength below the vertical centre.
                int center = getHeight() / 2 + gripLength;
                int size = getDividerSize();

                if (insets != null) {
                    size -= (insets.left + insets.right);
                }

                size = Math.min(size, ONE_TOUCH_SIZE);

                int blockStart = (getDividerSize() - gripThickness) / 2 - 1;

                leftButton.setBounds(blockStart, center, gripThickness,
                    buttonWidth + 2);
                // Reads the height just given to leftButton, so it must follow the previous call.
                rightButton.setBounds(blockStart,
                    center + leftButton.getHeight(), gripThickness,
                    buttonWidth);

                if (!reversed) {
                    return;
                }
            }

            // When one-touch expansion is off, or after a fall-through, both buttons are moved to
            // 1 x 1 outside the visible area.
            leftButton.setBounds(-5, -5, 1, 1);
            rightButton.setBounds(-5, -5, 1, 1);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void addLayoutComponent(String string, Component component) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void removeLayoutComponent(Component component) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension preferredLayoutSize(Container container) {
            // The layout reports no size of its own for the divider.
            return new Dimension(0, 0);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension minimumLayoutSize(Container container) {
            return preferredLayoutSize(container);
        }
    }

    /**
     * Base class for Nokia buttons for divider.
     */
    protected class OneTouchButton extends JButton {
        /**
         * Creates a new instance of {@code OneTouchButton}.
         */
        public OneTouchButton() {
            int buttonSize;
            int buttonLength;

            // The minimum size is gripThickness across the divider and ONE_TOUCH_SIZE along it.
            // With flags non-zero, a horizontal split swaps the two, matching the vertical case.
            if(NokiaSplitPaneDivider.this.orientation == JSplitPane.HORIZONTAL_SPLIT) {
                buttonSize = gripThickness;
                buttonLength = ONE_TOUCH_SIZE;

                if (NokiaLookAndFeel.flags != 0) {
                    buttonSize = ONE_TOUCH_SIZE;
                    buttonLength = gripThickness;
                }
            } else {
                buttonSize = ONE_TOUCH_SIZE;
                buttonLength = gripThickness;
            }

            // Transparent, with no border or focus painting, so only the icon drawn by the
            // subclass paint shows.
            setOpaque(false);
            setMinimumSize(new Dimension(buttonSize, buttonLength));
            setFocusPainted(false);
            setBorderPainted(false);
            setRequestFocusEnabled(false);
        }

        /**
         * Does not support border modification.
         *
         * @param b ignored
         */
        @Override
        public void setBorder(Border b) {
        }

        /**
         * Override to return false, we never want the buttons to gain focus.
         *
         * @return false
         */
        @Override
        public boolean isFocusable() {
            return false;
        }
    }

    /**
     * The divider button for expanding the right component. For a horizontal
     * split the top icon is used, otherwise the right icon is used.
     */
    protected class RightOneTouchButton extends OneTouchButton {

        /**
         * Creates a new instance of {@code RightOneTouchButton}.
         */
        protected RightOneTouchButton() {
            super();
        }

        @Override
        public void paint(Graphics graphics) {
            // Nothing is drawn until the divider is attached to a split pane.
            if (splitPane != null) {
                if (NokiaSplitPaneDivider.this.orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    // A horizontal split paints the top icon one pixel in from the left; with
                    // flags zero it stops there, otherwise the right icon is painted as well.
                    topIcon.paintIcon(this, graphics, 1, 0);

                    if (NokiaLookAndFeel.flags == 0) {
                        return;
                    }
                }

                rightIcon.paintIcon(this, graphics, 0, 1);
            }
        }
    }

    /**
     * Divider button for expanding the left component. For a horizontal split
     * the bottom icon is used, otherwise the left icon is used.
     */
    protected class LeftOneTouchButton extends OneTouchButton {

        /**
         * Creates a new instance of {@code LeftOneTouchButton}.
         */
        protected LeftOneTouchButton() {
            super();
        }

        @Override
        public void paint(Graphics graphics) {
            if (splitPane != null) {
                if (NokiaSplitPaneDivider.this.orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    // The bottom icon is right-aligned: a button 9 wide with an icon 7 wide puts
                    // it at x = 2.
                    int indent = bottomIcon.getIconWidth();

                    bottomIcon.paintIcon(this, graphics,
                        getWidth() - indent, 0);

                    if (NokiaLookAndFeel.flags == 0) {
                        return;
                    }
                }

                // The left icon is bottom-aligned in the same way, at y = button height minus icon
                // height.
                int indent = leftIcon.getIconHeight();

                leftIcon.paintIcon(this, graphics, 0, getHeight() - indent);
            }
        }
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string constants.
    static {
        // Same per-position key scheme as elsewhere; the constructor reads the nine results by
        // index for colors and icon names.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:  key = 10;  break;
                    case 1:  key = 48;  break;
                    case 2:  key = 107;  break;
                    case 3:  key = 107;  break;
                    default: key = 6;  break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

}
