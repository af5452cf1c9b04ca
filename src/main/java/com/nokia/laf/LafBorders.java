package com.nokia.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.table.JTableHeader;

import com.nokia.laf.borders.CheckBoxEdgeBorder;
import com.nokia.laf.borders.HeaderEdgeBorder;
import com.nokia.laf.borders.ScrollEdgeBorder;
import com.nokia.laf.borders.TabEdgeBorder;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

/**
 * Factory of the shared border instances used by the look and feel.
 * Every border is created lazily and then reused.
 */
public class LafBorders
{
    private static Map borderCache = new HashMap();
    private static Border defaultBorder;
    private static Border textBorder;
    private static Border toggleBorder;
    private static Border raisedBorder;
    private static Border lineBorder;
    private static Border headerBorder;
    private static Border scrollBorder;
    private static Border tabBorder;
    private static Border nullBorder;
    private static Border checkBoxBorder;
    private static Border windowCornerBorder;
    private static Border emptyBorder;
    private static Border twoToneBorder;
    private static Border menuBorder;
    private static Border marginOnlyBorder;
    private static Border footerBorder;
    private static Border toolBarButtonBorder;
    private static Border toggleButtonBorder;
    private static Border spacingBorder;
    private static Border doubleBevelBorder;
    private static LafBorders.WindowCapture windowCapture;
    private static Border tableBorder;
    private static Border parentBackgroundBorder;
    private static Border buttonBorder;
    private static Border roundedFocusBorder;
    private static Border focusRectBorder;
    private static Border progressBarBorder;
    private static Border internalFrameBorder;
    private static Border blackOutlineBorder;
 
    /**
     * Default Constructor that allows no instantiation of this class.
     */
    private LafBorders()
    {
    }

    /**
     * Get the default border instance.
     * @return the default border instance.
     */
    public static Border getDefaultBorder()
    {
        if (defaultBorder == null)
        {
            defaultBorder = new BorderUIResource.CompoundBorderUIResource(
                new com.nokia.laf.borders.ButtonEdgeBorder(), 
                new BasicBorders.MarginBorder());
        }

        return (defaultBorder);
    }

    /**
     * Get the blackOutlineBorder border instance.
     * @return the black outline border instance.
     */
    public static Border getBlackOutlineBorder()
    {
        if (blackOutlineBorder == null)
        {
            blackOutlineBorder = new LafBorders.BlackOutlineBorderClass();
        }

        return (blackOutlineBorder);
    }

    /**
     * Get the internal frame border instance.
     * @return the internal frame border instance.
     */
    public static Border getInternalFrameBorder()
    {
        if (internalFrameBorder == null)
        {
            internalFrameBorder = new BorderUIResource(
                new InternalFrameBorderClass());
        }

        return (internalFrameBorder);
    }

    /**
     * Get the border which draws focus rectangle instance.
     * @return the focus rectangle border instance.
     */
    public static Border getFocusRectBorder()
    {
        if (focusRectBorder == null)
        {
            focusRectBorder = new LafBorders.FocusRectBorderClass();
        }

        return (focusRectBorder);
    }

    /**
     * Get the text border instance.
     * @return the text border instance.
     */
    public static Border getTextBorder()
    {
        if (textBorder == null)
        {
            textBorder = new BorderUIResource.CompoundBorderUIResource(
                new com.nokia.laf.TabButtonBorder(), 
                new BasicBorders.MarginBorder());
        }

        return (textBorder);
    }

    /**
     * Get the toggle border instance.
     * @return the toggle border instance.
     */
    public static Border getToggleBorder()
    {
        if (toggleBorder == null)
        {
            toggleBorder =
                new BorderUIResource.CompoundBorderUIResource(
                    new com.nokia.widgets.toggle.ToggleEdgeBorder(),
                    new BasicBorders.MarginBorder());
        }

        return (toggleBorder);
    }

    /**
     * Get the raised border instance.
     * @return The raised border instance.
     */
    public static Border getRaisedBorder()
    {
        if (raisedBorder == null)
        {
            raisedBorder = 
                new BorderUIResource(
                    new com.nokia.laf.borders.PopupMenuBorder());
        }

        return (raisedBorder);
    }

    /**
     * Get the border instance for JProgressBar.
     * @return The progress bar border instance.
     */
    public static Border getProgressBarBorder()
    {
        if (progressBarBorder == null)
        {
            progressBarBorder = new ProgressBarBorderClass();
        }

        return (progressBarBorder);
    }

    /**
     * Get the border instance for button.
     * @return The button border instance.
     */
    public static Border getButtonBorder()
    {
        if (buttonBorder == null)
        {
            buttonBorder = 
                new CompoundBorder(
                    new ButtonBorderClass(), 
                    new BasicBorders.MarginBorder());
        }

        return (buttonBorder);
    }

    /**
     * Get a round corner focus border instance.
     * @return The focus border instance.
     */
    public static Border getRoundedFocusBorder()
    {
        if (roundedFocusBorder == null)
        {
            roundedFocusBorder =
                new CompoundBorder(
                    new RoundedFocusBorderClass(),
                    new BasicBorders.MarginBorder());
        }

        return (roundedFocusBorder);
    }

    /**
     * Get the simple single line border instance.
     * @return The Simple Line Border Instance.
     */
    public static Border getLineBorder()
    {
        if (lineBorder == null)
        {
            lineBorder =
                new BorderUIResource(
                    WidgetBorders.getColorBorder(
                    		LafColors.getBorderColor()));
        }

        return (lineBorder);
    }

    /**
     * Get the empty border instance.
     * @return The empty border instance.
     */
    public static Border getEmptyBorder()
    {
        if (emptyBorder == null)
        {
            emptyBorder = BorderFactory.createEmptyBorder();
        }

        return (emptyBorder);
    }

    /**
     * Get the color border instance. It uses cache for the diferent
     * border instances with the same color.
     * @param color the border color.
     * @return the color border.
     */
    public static Border getColorBorder(Color color)
    {
        if (!borderCache.containsKey(color))
        {
            borderCache.put(
                color, 
                new BorderUIResource(WidgetBorders.getColorBorder(color)));
        }

        return (Border) (borderCache.get(color));
    }

    /**
     * Get the header border instance.
     * @return The Header Instance.
     */
    public static Border getHeaderBorder()
    {
        if (headerBorder == null)
        {
            headerBorder = new BorderUIResource.CompoundBorderUIResource(
                new HeaderEdgeBorder(), 
                new BasicBorders.MarginBorder());
        }

        return (headerBorder);
    }

    /**
     * Get the scroll border instance.
     * @return The Scroll Instance.
     */
    public static Border getScrollBorder()
    {
        if (scrollBorder == null)
        {
            scrollBorder = new BorderUIResource.CompoundBorderUIResource(
                new ScrollEdgeBorder(), 
                new BasicBorders.MarginBorder());
        }

        return (scrollBorder);
    }

    /**
     * Get the tab border instance.
     * @return The Tab Instance.
     */
    public static Border getTabBorder()
    {
        if (tabBorder == null)
        {
            tabBorder = new BorderUIResource.CompoundBorderUIResource(
                new TabEdgeBorder(), 
                new BasicBorders.MarginBorder());
        }

        return (tabBorder);
    }

    /**
     * Get the null border instance.
     * @return The Null Instance.
     */
    public static Border getNullBorder()
    {
        if (nullBorder == null)
        {
            // not wrapped in a BorderUIResource
            nullBorder = 
                new CompoundBorder(
                    BorderFactory.createEmptyBorder(), 
                    new BasicBorders.MarginBorder());
        }

        return (nullBorder);
    }

    /**
     * Get the checkbox border instance.
     * @return The Checkbox Instance.
     */
    public static Border getCheckBoxBorder()
    {
        if (checkBoxBorder == null)
        {
            checkBoxBorder =
                BorderFactory.createCompoundBorder(
                    new CheckBoxEdgeBorder(), 
                    new BasicBorders.MarginBorder());
        }

        return (checkBoxBorder);
    }

    /**
     * Get the window corner border which blends the shadow of a popup
     * window with the screen content underneath it.
     * @return The WindowCornerBorder instance.
     */
    public static Border getWindowCornerBorder()
    {
        if (windowCornerBorder == null)
        {
            windowCornerBorder = 
                new CompoundBorder(
                    new WindowCornerBorder(), 
                    getEmptyBorder());
        }

        return (windowCornerBorder);
    }

    /**
     * Get the menu border instance.
     * @return The Menu Instance.
     */
    public static Border getMenuBorder()
    {
        if (menuBorder == null)
        {
            menuBorder = new BorderUIResource.CompoundBorderUIResource(
                new MenuBorderClass(), 
                new BasicBorders.MarginBorder());
        }

        return (menuBorder);
    }

    /**
     * Get the MarginBorder, which will handle setting up margins only.
     * @return The MarginBorder instance.
     */
    public static Border getMarginOnlyBorder()
    {
        if (marginOnlyBorder == null)
        {
            marginOnlyBorder = new BorderUIResource(new BasicBorders.MarginBorder());
        }

        return (marginOnlyBorder);
    }

    /**
     * Get the two tone border instance.
     * @return the two tone border.
     */
    public static Border getTwoToneBorder()
    {
        if (twoToneBorder == null)
        {
            twoToneBorder = new TwoToneBorderClass();
        }

        return (twoToneBorder);
    }

    /**
     * Get the Footer border instance.
     * @return The Footer border instance.
     */
    public static Border getFooterBorder()
    {
        if (footerBorder == null)
        {
            footerBorder = 
                new BorderUIResource(new com.nokia.laf.PanelEdgeBorder());
        }

        return (footerBorder);
    }

    /**
     * Get the toolbar buton border instance.
     * @return The toolbar button border instance.
     */
    public static Border getToolBarButtonBorder()
    {
        if (toolBarButtonBorder == null)
        {
            toolBarButtonBorder = 
                new BorderUIResource.CompoundBorderUIResource(
                    new LafBorders.ToolBarButtonBorderClass(), 
                    new BasicBorders.MarginBorder());
        }

        return (toolBarButtonBorder);
    }

    /**
     * Get the toggle button border instance.
     * @return The toggle button border instance.
     */
    public static Border getToggleButtonBorder()
    {
        if (toggleButtonBorder == null)
        {
            toggleButtonBorder = 
                new BorderUIResource.CompoundBorderUIResource(
                    new LafBorders.ToggleButtonBorderClass(), 
                    new LafBorders.ComponentInsetsBorderClass());
        }

        return (toggleButtonBorder);
    }

    /**
     * Get the spacing border instance.
     * @return the spacing border.
     */
    public static Border getSpacingBorder()
    {
        if (spacingBorder == null)
        {
            spacingBorder = 
                new BorderUIResource.CompoundBorderUIResource(
                    new LafBorders.SpacingBorderClass(), 
                    new BasicBorders.MarginBorder());
        }

        return (spacingBorder);
    }

    /**
     * Get the double bevel border instance.
     * @return the double bevel border.
     */
    public static Border getDoubleBevelBorder()
    {
        if (doubleBevelBorder == null)
        {
            doubleBevelBorder = 
                new BorderUIResource.CompoundBorderUIResource(
                    new LafBorders.DoubleBevelBorderClass(), 
                    new EmptyBorder(0, 3, 0, 3));
        }

        return (doubleBevelBorder);
    }

    /**
     * Get the window capture object.
     * @return the window capture object.
     */
    public static LafBorders.WindowCapture getWindowCapture()
    {
        if (windowCapture == null)
        {
            windowCapture = new LafBorders.WindowCapture();
        }

        return (windowCapture);
    }

    /**
     * Gets the table border instance.
     * @return the table border.
     */
    public static Border getTableBorder()
    {
        if (tableBorder == null)
        {
            tableBorder = new TableBorderClass();
        }

        return (tableBorder);
    }

    /**
     * Get the parent background border.
     * It paints its area with the background of the parent component.
     * @return the parent background border instance.
     */
    public static Border getParentBackgroundBorder()
    {
        if (parentBackgroundBorder == null)
        {
            parentBackgroundBorder = 
                new BorderUIResource.CompoundBorderUIResource(
                    new ParentBackgroundBorderClass(), 
                    new EmptyBorder(0, 3, 0, 3));
        }

        return parentBackgroundBorder;
    }

    /**
     * Progress bar border class.
     * Reserves the space for the progress bar labels.
     */
    private static class ProgressBarBorderClass
        extends javax.swing.border.AbstractBorder
        implements javax.swing.plaf.UIResource
    {
        private static final String[] lookupKeys;

		private static int lookupKeyEncipherment(int j) {
			switch (j % 5) {
			case 0:
				return 50;
			case 1:
				return 29;
			case 2:
				return 21;
			case 3:
				return 85;
			default:
				return 4;
			}
		}
        
        static {
			String[] encoded = { "", "", "" };
			lookupKeys = new String[encoded.length];

			for (int i = 0; i < encoded.length; i++) {
				char[] tmpChar = encoded[i].toCharArray();
				for (int j = 0; j < tmpChar.length; j++) {
					tmpChar[j] = (char) (tmpChar[j] ^ lookupKeyEncipherment(j));
				}
				lookupKeys[i] = new String(tmpChar).intern();
			}
		}

		public Insets getBorderInsets(Component c, Insets insets) {
        	insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            insets.bottom = 0;
            JProgressBar progressBar = (JProgressBar) c;
            if (progressBar.getOrientation() == SwingConstants.VERTICAL
                    && !progressBar.isIndeterminate()) {
                return insets;
     		}
     		else {
                boolean drawString = ClientProperties.getBoolean(progressBar,
                		lookupKeys[1],
                        true);      	        
     	        FontMetrics fontMetrics = progressBar.getFontMetrics(progressBar.getFont());
     	        if (!drawString) {
     	            insets.top += fontMetrics.getHeight() + 3;
     	        }

     	        if (ClientProperties.isTrue(progressBar,
                		lookupKeys[2])) {
     	        	if (drawString) {
     	        		// limit the right inset
     	        		// in order to show the right border of the string 
     	        		FontMetrics fm = progressBar.getFontMetrics(progressBar.getFont());
     	        		insets.right = 5 + fm.stringWidth(lookupKeys[0]);
     	        		if (NokiaLookAndFeel.flags==0) return insets;
     	        	}
     	            insets.bottom = 6 + fontMetrics.getDescent()
     	                    + fontMetrics.getHeight();
     	        }
     	    }

            return insets;
        }

        /**
         * Return the border size.
         * @param c The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }
    }
    
    /**
     * <p>
     * Paints a shadow along the bottom and right edges of a popup window.
     * The screen areas captured by the {@link WindowCapture} are drawn
     * first, so that the translucent shadow blends with the content
     * underneath the window.
     * </p>
     */
    public static class WindowCornerBorder
        extends com.nokia.laf.borders.BaseBorder
    {
        private int cornerSize;

        /**
         * Constructor for the WindowCornerBorder with the given corner size.
         * 
         * @param size
         *            The corner size to be captured.
         * 
         */
        public WindowCornerBorder(int size)
        {
            super(new Insets(0, 0, size, size));
            this.cornerSize = size;
            getWindowCapture().setSize(size);
        }

        /**
         * Default Constructor for the WindowCornerBorder.
         */
        public WindowCornerBorder()
        {
            this(3);
        }

        /**
         * Method that actually paints the Border for the JWindow.
         * 
         * @param c
         *            The component to be painting the window corners for.
         * @param g
         *            The Graphics context for performing the paint operations.
         * @param x
         *            The horizontal start x position for the component to be
         *            painted.
         * @param y
         *            The vertical start y position for the component to be
         *            painted.
         * @param width
         *            The width of the component.
         * @param height
         *            The height of the component.
         */
        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
        	// when set, the first pass runs without checking the bound
        	boolean flag = (NokiaLookAndFeel.flags!=0);
        	
            g.translate(x, y);
            if (getWindowCapture().getBottomImage() != null)
            {
                g.drawImage(getWindowCapture().getBottomImage(), x, y + height
                    - cornerSize, c);
            }

            if (getWindowCapture().getRightImage() != null)
            {
                g.drawImage(getWindowCapture().getRightImage(), x + width
                    - cornerSize, y, c);
            }

            g.setColor(withAlpha(MAX_ALPHA));

            int alpha = 0;
            for (int j = cornerSize; flag || j >= 0; j--)
            {
                flag = false;
                if (j < 4)
                {
                    alpha++;
                    int actuAlpha = MAX_ALPHA - (alpha * ALPHA_STEP);
                    actuAlpha = (actuAlpha < 0) ? 0 : actuAlpha;
                    g.setColor(withAlpha(actuAlpha));
                }

                // draw bottom edge
                g.drawLine(
                    cornerSize - 1 + alpha,
                    height - j,
                    width - j - 2,
                    height - j);

                // draw the bottom right corner
                g.drawLine(width - j - 1, height - j, width - j - 1, height - j
                    - 1);

                // draw the right edge
                g.drawLine(width - j, cornerSize - 1 + alpha, width - j, height
                    - j - 1);
            }
        }

        private java.awt.Color withAlpha(int alpha)
        {
            java.awt.Color baseCol =
                new java.awt.Color(
                    LafColors.popupShadowColor.getRed(),
                    LafColors.popupShadowColor.getGreen(),
                    LafColors.popupShadowColor.getBlue(),
                    alpha);
            return baseCol;
        }

        private static final int MAX_ALPHA = 160;
        private static final int ALPHA_STEP = 40;
    }

    /**
     * WindowCapture class captures the screen areas below the right and
     * bottom edges of a popup window into two images, using
     * java.awt.Robot.
     */
    public static class WindowCapture
    {
        private BufferedImage bottomImage;
        private BufferedImage rightImage;
        private int size;
        private Component lastWindow;
        private Point lastLocation;

        /**
         * WindowCapture default constructor.
         */
        public WindowCapture()
        {
        }

        /**
         * Resets any image previously captured for this popup.
         */
        public void clearCapture()
        {
            this.bottomImage = null;
            this.rightImage = null;
        }

        /**
         * Method that references the images captured.
         * 
         * @return The image captured for the right edge.
         */
        public Image getRightImage()
        {
            return rightImage;
        }

        /**
         * Method that references the images captured.
         * 
         * @return The image captured for the bottom edge.
         */
        public Image getBottomImage()
        {
            return bottomImage;
        }

        /**
         * Sets the Pixel size of the corners to be captured for the window.
         * 
         * @param size
         *            The corner size to be captured for the specifed pixels.
         */
        public void setSize(int size)
        {
            this.size = size;
        }

        /**
         * Captures the screen below the bottom and right edges of the
         * window. Any failure clears the captured images.
         * 
         * @param window
         *            The JWindow reference using which we capture the bits.
         * 
         */
        public void captureWindow(JWindow window)
        {
            try
            {
                Robot robot = new Robot();
                int left = window.getX();
                int top = window.getY();
                Dimension capDim = window.getPreferredSize();

                Rectangle bottomRect =
                    new Rectangle(
                        left,
                        top + capDim.height - size,
                        capDim.width,
                        size);
                this.bottomImage = robot.createScreenCapture(bottomRect);

                Rectangle rightRect =
                    new Rectangle(
                        left + capDim.width - size,
                        top,
                        size,
                        capDim.height - size);
                this.rightImage = robot.createScreenCapture(rightRect);
                
                Point location = new Point(left, top);
                if (!window.equals(lastWindow) || !location.equals(lastLocation))
                {
                    lastWindow = window;
                    lastLocation = location;
                }    
            } 
            catch (Exception e)
            {
                clearCapture();
            }
        }
    }

    /**
     * Spacing border class.
     */
    private static class SpacingBorderClass
        extends javax.swing.border.AbstractBorder
    {
        /**
         * Return the border size.
         * @param c The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        /**
         * Get the border insets.
         * @param c the reference to component.
         * @param insets the reference to insets bean.
         * @return the insets instance.
         */
        public Insets getBorderInsets(
            Component c,
            Insets insets) 
        {
            insets.top = 1;
            insets.bottom = 0;
            insets.left = 2;
            insets.right = 2;

            return (insets);
        }
    }

    /**
     * Double bevel border: an outer line with a bevel inside it.
     */
    private static class DoubleBevelBorderClass
        extends com.nokia.laf.borders.BaseBorder
    {
        /**
         * Basic constructor. Simply initialises the inset values.
         */
        public DoubleBevelBorderClass()
        {
            super(new Insets(2, 2, 2, 2));
        }

        /**
         * Paints the double bevel border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            LafUtil.drawBorder(
                g,
                LafColors.getBorderColor(),
                x,
                y,
                width - 1,
                height - 1, 0);

            LafUtil.drawOuterBorder(
                g,
                NokiaLookAndFeel.getWhite(),
                LafColors.buttonShadowColor,
                x + 1,
                y + 1,
                width - 3,
                height - 3);
        }
    }

    /**
     * Border for tool bar buttons. Inside a tool bar, or when the client
     * property is set, it is painted only on rollover or press.
     */
    public static class ToolBarButtonBorderClass
        extends com.nokia.laf.borders.ButtonEdgeBorder
    {
        private static final String clientPropertyKey;
        
        private static int clientPropertyKeyEncipherment(int idx){
    		switch (idx % 5) {
    		case 0: 	return 18;
    		case 1:		return 39;
    		case 2: 	return 82;
    		case 3: 	return 112;
    		default: 	return 78;
    		}
    	}      
        
         static {
         	char[] source="".toCharArray();
         	for(int j=0;j<source.length;j++){
     			  source[j]=(char)(source[j]^clientPropertyKeyEncipherment(j));
     		}
         	clientPropertyKey=new String(source).intern();
         }        

        /**
         * Paints the button border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(
            Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            if (!(c instanceof AbstractButton))
            {
                return;
            }

            AbstractButton button = (AbstractButton) c;

            //check for client property
            boolean property =
                Boolean.TRUE.equals(
                    button.getClientProperty(clientPropertyKey));
            boolean mustPaint =
                (property || (c.getParent() instanceof JToolBar));

            if (!mustPaint)
            {
                // paint it as usual
                super.paintBorder(c, g, x, y, width, height);

                return;
            }

            ButtonModel model = button.getModel();

            boolean isPressed =
                (model.isPressed() && model.isArmed());
            boolean isRollover =
                model.isRollover();
                
            if (isRollover || isPressed)
            {
                super.paintBorder(c, g, x, y, width, height);
            }
        }
    }

    /**
     * <p>
     * Border for toggle buttons. Inside a tool bar, or when the client
     * property is set, it is painted only on rollover, press or selection.
     * </p>
     */
    public static class ToggleButtonBorderClass
        extends com.nokia.laf.TabButtonBorder
    {
        private static final String clientPropertyKey;
 
	private static int clientPropertyKeyEncipherment(int idx){
		switch (idx % 5) {
		case 0: 	return 58;
		case 1:		return 63;
		case 2: 	return 9;
		case 3: 	return 30;
		default: 	return 18;
		}
	} 
	
    static {
   	char[] source="".toCharArray();
   	for(int j=0;j<source.length;j++){
		  source[j]=(char)(source[j]^clientPropertyKeyEncipherment(j));
	  }
   	clientPropertyKey=new String(source).intern();
    }

        /**
         * Paints the button states.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(
            Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            if (!(c instanceof AbstractButton))
            {
                return;
            }

            AbstractButton button = (AbstractButton) c;

            //check for client property
            boolean property =
                Boolean.TRUE.equals(
                    button.getClientProperty(clientPropertyKey));
            boolean mustPaint =
                (property || (c.getParent() instanceof JToolBar));

            if (!mustPaint)
            {
                // paint it as usual
                super.paintBorder(c, g, x, y, width, height);

                return;
            }

            ButtonModel model = button.getModel();

            boolean isPressed =
                (model.isPressed() && model.isArmed());
            boolean isRollover =
                model.isRollover();
            boolean isSelected = model.isSelected();

            if (isRollover || isPressed || isSelected)
            {
                super.paintBorder(c, g, x, y, width, height);
            }
        }
    }

    /**
     * Insets border that follows the button margin when one is set.
     */
    private static class ComponentInsetsBorderClass
        extends javax.swing.border.EmptyBorder
    {
        /**
         * Creates the border with 6 pixel insets on every side.
         */
        private ComponentInsetsBorderClass()
        {
            super(6, 6, 6, 6);
        }

        /**
         * Return the border size.
         * 
         * @param c
         *            The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        /**
         * Get the border insets.
         * 
         * @param c
         *            the reference to component.
         * @param insets
         *            the reference to insets bean.
         * @return the insets instance.
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
        	boolean flag = (NokiaLookAndFeel.flags==0);
        	
            Insets fromGet = null;

            if (c instanceof AbstractButton)
            {
                AbstractButton b = (AbstractButton) c;
                fromGet = b.getMargin();
            }

            if ((fromGet == null) || (fromGet instanceof UIResource))
            {
                if (ComponentChecks.isCompact(c))
                {
                    // compact components get 3 pixel insets
                    insets.left = 3;
                    insets.top = 3;
                    insets.right = 3;
                    insets.bottom = 3;
                    
                    if (flag) return insets; 
                }

                insets.left = left;
                insets.top = top;
                insets.right = right;
                insets.bottom = bottom;
                
                if (flag) return insets; 
            }

            insets.left = fromGet.left;
            insets.top = fromGet.top;
            insets.right = fromGet.right;
            insets.bottom = fromGet.bottom;

            return (insets);
        }
    }

    /**
     * The two tone border draws two lines of different colors
     * along the bottom edge.
     */
    private static class TwoToneBorderClass
        extends com.nokia.laf.borders.BaseBorder
    {
        private Color topColor;
        private Color bottomColor;
        private static final String[] lookupKeys;
        
		private static int lookupKeyEncipherment(int j) {
			switch (j % 5) {
			case 0:
				return 25;
			case 1:
				return 63;
			case 2:
				return 111;
			case 3:
				return 119;
			default:
				return 65;
			}
		}

		static {
			String[] encoded = { "", "" };
			lookupKeys = new String[encoded.length];

			for (int i = 0; i < encoded.length; i++) {
				char[] tmpChar = encoded[i].toCharArray();
				for (int j = 0; j < tmpChar.length; j++) {
					tmpChar[j] = (char) (tmpChar[j] ^ lookupKeyEncipherment(j));
				}
				lookupKeys[i] = new String(tmpChar).intern();
			}
		}

		public TwoToneBorderClass()
        {
            super(new Insets(0, 0, 2, 16));
        }

        public void paintBorder(
            Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            if (this.topColor == null)
            {
                this.topColor =
                    UIManager.getColor(lookupKeys[0]);
                this.bottomColor =
                    UIManager.getColor(lookupKeys[1]);
            }

            Color oldColor = g.getColor();
            g.translate(x, y);
            g.setColor(topColor);
            g.drawLine(0, height - 2, width - 1, height - 2);
            g.setColor(bottomColor);
            g.drawLine(0, height - 1, width - 1, height - 1);
            g.translate(-x, -y);
            g.setColor(oldColor);
        }
    }

    /**
     * Internal frame border.
     */
    private static class InternalFrameBorderClass
        extends javax.swing.border.AbstractBorder
    {
        /**
         * Return the border size.
         * 
         * @param c
         *            The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return (getBorderInsets(c, new Insets(0, 0, 0, 0)));
        }

        /**
         * Get the border insets.
         * 
         * @param c
         *            the reference to component.
         * @param insets
         *            the reference to insets bean.
         * @return the insets instance.
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.left = 2;
            insets.bottom = 2;
            insets.right = 2;
            insets.top = 1;

            return (insets);
        }

        /**
         * Paints the internal frame border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(
            Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            JInternalFrame frame = (JInternalFrame) c;

            g.translate(x, y);
            Color oldColor = g.getColor();

            if ((frame != null) && frame.isSelected() && frame.isEnabled())
            {
                //draw border around
            	LafBorders.getColorBorder(LafColors.getBorderColor()).paintBorder(
                    c,
                    g,
                    0,
                    0,
                    width,
                    height);

                g.setColor(LafColors.frameHighlightColor);
                g.drawLine(1, 1, 1, height - 2);

                g.setColor(LafColors.frameShadowColor);
                g.drawLine(2, height - 2, width - 2, height - 2);
                
                if (NokiaLookAndFeel.flags!=0){
                	LafBorders.getColorBorder(LafColors.getInactiveBorderColor()).paintBorder(
                            c,
                            g,
                            0,
                            0,
                            width,
                            height);
                }
            }
            else
            {
                //draw border around
            	LafBorders.getColorBorder(LafColors.getInactiveBorderColor()).paintBorder(
                    c,
                    g,
                    0,
                    0,
                    width,
                    height);
            }

            g.translate(-x, -y);
            g.setColor(oldColor);
        }
    }

    /**
     * Table border.
     */
    private static class TableBorderClass
        extends javax.swing.border.AbstractBorder
        implements UIResource
    {
        private static Insets viewportInsets;
        private static final String[] lookupKeys;
        
		private static int lookupKeyEncipherment(int j) {
			switch (j % 5) {
			case 0:
				return 13;
			case 1:
				return 42;
			case 2:
				return 123;
			case 3:
				return 9;
			default:
				return 109;
			}
		}
  
		static {
			String[] encoded = { "", "", "", "" };
			lookupKeys = new String[encoded.length];

			for (int i = 0; i < encoded.length; i++) {
				char[] tmpChar = encoded[i].toCharArray();
				for (int j = 0; j < tmpChar.length; j++) {
					tmpChar[j] = (char) (tmpChar[j] ^ lookupKeyEncipherment(j));
				}
				lookupKeys[i] = new String(tmpChar).intern();
			}
			viewportInsets = new Insets(0, 0, 0, 0);
		}

		/**
         * Return the border size.
         * 
         * @param c
         *            The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return (getBorderInsets(c, new Insets(0, 0, 0, 0)));
        }

        /**
         * Get the border insets.
         * 
         * @param c
         *            the reference to component.
         * @param insets
         *            the reference to insets bean.
         * @return the insets instance.
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.bottom = 1;
            insets.right = 1;
            insets.left = 1;
            insets.top = 0;

    	    if (!(c instanceof JTable))
    	    {
    	        return insets;
    	    }
    	        
            if (c.getParent() instanceof JViewport)
            {
                // the top, left, right and bottom insets
                // should be set to zero
                // if the tables is located within JViewport
                insets.left = 0;
                insets.right = 0;
                insets.bottom = 0;
                insets.top = 0;
                
                return (viewportInsets);
            }

            JTable table = (JTable) c;

            if (table.getTableHeader() == null)
            {
                // table is with no header
                // keep the top border visible
                insets.top = 1;

                return insets;
            }

            JTableHeader tableHeader = table.getTableHeader();

            if (tableHeader.isVisible() && (tableHeader.getHeight() > 0)
                    && (tableHeader.getWidth() > 0)
                    && tableHeader.isDisplayable())
            {
                // have header, have dimensions
                // then we do not have to paint the top border
                insets.top = 0;

                if (NokiaLookAndFeel.flags==0) return insets;
            }

            // the header is not shown
            // should keep the top border painted
            insets.top = 1;

            return insets;
        }

        /**
         * Paints the table border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(
            Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            if (c.getParent() instanceof JViewport)
            {
                //viewport should not paint border
                return;
            }

            g.translate(x, y);
            Color savedColor;
            Object savedHint = LafUtil.enableAntialiasing( g );
            savedColor = g.getColor();
            // draw bottom corners
            g.setColor(UIManager.getColor(lookupKeys[2]));
            g.fillRect(0, height - 1, 1, 1);
            g.fillRect(width - 1, height - 1, 1, 1);

            g.setColor(UIManager.getColor(lookupKeys[3]));
            // draw side lines
            g.drawLine(0, 0, 0, height - 1);
            g.drawLine(width - 1, 0, width - 1, height - 1);

            if (this.getBorderInsets(c, new Insets(0, 0, 0, 0)).top > 0)
            {
                g.drawLine(0, 0, width - 1, 0);
            }

            JTable table = (JTable) c;

            if (table.getRowCount() == 0)
            {
                // if there are no rows - draw the bottom
                // line of the table.
                // The color depends on the left inset of the table.

                if (table.getInsets().left > 0)
                {
                	g.setColor(UIManager.getColor(lookupKeys[1]));
                	if (NokiaLookAndFeel.flags!=0) g.setColor(UIManager.getColor(lookupKeys[0]));
                }
                else
                {
                	g.setColor(UIManager.getColor(lookupKeys[0]));
                }

                // draw bottom lines
                g.drawLine(0, height - 1, width - 1, height - 1);
            }

            g.translate(-x, -y);
            LafUtil.restoreRenderingHints( g, savedHint );
            g.setColor(savedColor);
        }
    }

    /**
     * Parent background border paints its area with
     * the background color of the parent component.
     */
    private static class ParentBackgroundBorderClass
        extends com.nokia.laf.borders.BaseBorder
    {
        public ParentBackgroundBorderClass()
        {
            super(new Insets(2, 2, 2, 2));
        }

        /**
         * Paints the background border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            PaintUtil.drawBorderBackground(g, c.getParent().getBackground(), x, y, width, height);
        }
    }    
   
    /**
     * Black outline border.
     */
    private static class BlackOutlineBorderClass
        extends javax.swing.border.AbstractBorder
    {
        /**
         * Return the border size.
         * @param c The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c,
                    new Insets(0, 0, 0, 0));
        }

        /**
         * Get the border insets.
         * @param c the reference to component.
         * @param insets the reference to insets bean.
         * @return the insets instance.
         */
        public Insets getBorderInsets(
                Component c,
                Insets insets) 
        {
            insets.left = 1;
            insets.bottom = 1;
            insets.right = 1;
            insets.top = 1;

            return insets;
        }

        /**
         * Paints the border.
         * @param c The component reference.
         * @param g The graphics reference for drawing the border.
         * @param x  The start horizontal position of the border.
         * @param y The start vertical position of the border.
         * @param width The width of the border.
         * @param height The height of the border.
         */
        public void paintBorder(Component c,
                Graphics g,
                int x,
                int y,
                int width,
                int height) 
        {
            // draw frame
            g.setColor(Color.BLACK);
            PaintUtil.drawFrame( g, 1, 1, width - 2, height - 2);
        }
    }
    
    /**
     * The button border paints a bevel which is inverted while pressed.
     */
    private static class ButtonBorderClass
        extends com.nokia.laf.borders.BaseBorder
    {
        /**
         * Basic constructor. Simply initialises the inset values.
         */
        public ButtonBorderClass()
        {
            super(new Insets(1, 1, 1, 1));
        }

        /**
         * Paints the border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            ButtonModel model = ((JButton) c).getModel();
            boolean pressed =
                model.isPressed() && model.isArmed();
            
            Color white = NokiaLookAndFeel.getWhite();
            Color shadow = white;
            Color shine = LafColors.buttonShadowColor;
            
            if(pressed)
            {
            	shadow = NokiaLookAndFeel.getControlDarkShadow();
            	shine = white;
            	if (NokiaLookAndFeel.flags!=0)
            	{
            		shadow = white;
            		shine = LafColors.buttonShadowColor;
            	}
            }
            
            LafUtil.drawOuterBorder(g,
            		shadow,
            		shine,
                    x,
                    y,
                    width - 1,
                    height - 1);
            g.setColor(shine);
            g.drawLine(0, height - 1, 0, height - 1);
            
        }

    }
    /**
     * RoundedFocusBorder class.
     */
    private static class RoundedFocusBorderClass
        extends com.nokia.laf.borders.BaseBorder
    {
        private static final String colorKey;
        
		private static int colorKeyEncipherment(int j) {
			switch (j % 5) {
			case 0:
				return 99;
			case 1:
				return 42;
			case 2:
				return 63;
			case 3:
				return 86;
			default:
				return 70;
			}
		} 
       
		static {
			char[] tmpChar = "".toCharArray();
			for (int j = 0; j < tmpChar.length; j++) {
				tmpChar[j] = (char) (tmpChar[j] ^ colorKeyEncipherment(j));
			}
			colorKey = new String(tmpChar).intern();
		}

		/**
		 * Basic constructor. Simply initialises the inset values.
		 */
		public RoundedFocusBorderClass() {
			super(new Insets(1, 1, 1, 1));
		}

        /**
         * Paints the focus border for comonent.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            JComponent component = (JComponent) c;

            if (component.isEnabled())
            {
                g.setColor(UIManager.getColor(colorKey));
                
                // extend the shape far to the left so that only its right end is rounded
                RectangularShape roundRect =
                	LafUtil.createRoundRect(
                        component,
                        x - 1000,
                        1,
                        1000 + width - 1,
                        height - 2,
                        10);
                
                ((Graphics2D) g).draw(roundRect);
            }
        }
    }

    /**
     * Border of top level menus. While the popup is open it paints
     * the highlight of the menu and the corner below it.
     */
    private static class MenuBorderClass
        extends AbstractBorder
    {
        private static int arrowSize = 14;
        private static final String[] lookupKeys;

		private static int lookupKeyEncipherment(int j) {
			switch (j % 5) {
			case 0:
				return 8;
			case 1:
				return 94;
			case 2:
				return 21;
			case 3:
				return 110;
			default:
				return 16;
			}
		}
   
        static {
			String[] encoded = { "", "" };
			lookupKeys = new String[encoded.length];

			for (int i = 0; i < encoded.length; i++) {
				char[] tmpChar = encoded[i].toCharArray();
				for (int j = 0; j < tmpChar.length; j++) {
					tmpChar[j] = (char) (tmpChar[j] ^ lookupKeyEncipherment(j));
				}
				lookupKeys[i] = new String(tmpChar)
						.intern();
			}
		}

        /**
         * Return the border size.
         * @param c The component reference.
         * @return The border Insets.
         */
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        /**
         * Get the border insets.
         * 
         * @param c
         *            the reference to component.
         * @param insets
         *            the reference to insets bean.
         * @return the insets instance.
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
            if (((JMenu) c).isTopLevelMenu())
            {
                // top level menus leave room for the corner
                insets.bottom = 2;
                insets.top = 2;
                insets.bottom = 0;
                insets.left = arrowSize / 2;
                insets.right = arrowSize;
                if (NokiaLookAndFeel.flags==0){
                	return insets;
                }
            }
            insets.top = 0;
            insets.bottom = 0;
            insets.right = 0;
            insets.left = 0;

            return (insets);
        }

        /**
         * Paints the menu border.
         * 
         * @param c
         *            The component reference.
         * @param g
         *            The graphics reference for drawing the border.
         * @param x
         *            The start horizontal position of the border.
         * @param y
         *            The start vertical position of the border.
         * @param width
         *            The width of the border.
         * @param height
         *            The height of the border.
         */
        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            JMenu menu = (JMenu) c;

            ButtonModel model = menu.getModel();

            if (!menu.isTopLevelMenu())
            {
                return;
            }

            if ((model.isArmed()
                    || model.isSelected()
                    || model.isRollover()) && menu.isPopupMenuVisible())
            {
                Object savedHint = LafUtil.enableAntialiasing( g );
                // is armed
                Color[] bckGrd = (Color[]) UIManager.get(lookupKeys[1]);
                LafUtil.fillInsetGradient(
                		(Graphics2D) g,
                        bckGrd,
                        new Insets(1, 4, 8, 4),
                        x,
                        y,
                        (width - arrowSize / 2),
                        height + 1000,
                        arrowSize);

                // draw the corner
                g.setColor(menu.getBackground());

                GeneralPath corner = new GeneralPath();
                float cornerSize = arrowSize;

                corner.moveTo((float) 0.0, (float) 0.0);
                corner.lineTo((float) 0.0, cornerSize);
                corner.lineTo(cornerSize, cornerSize);

                // make a half round with the second point == reference
                corner.quadTo((float) 0.0, cornerSize, (float) 0.0, 0);

                AffineTransform af =
                    AffineTransform.getTranslateInstance(
                        width - cornerSize + 3,
                        height - cornerSize);
                corner.transform(af);

                Color[] bckGrdCorner =
                    (Color[]) UIManager.get(lookupKeys[0]);
                PaintUtil.fillGradient(
                		menu, g,
                        bckGrdCorner,
                        16,
                        9,
                        width - 11,
                        height - 7);
                ((Graphics2D) g).fill(corner);
                
                LafUtil.restoreRenderingHints( g, savedHint );
                
            }
        }
    }

    private static class FocusRectBorderClass
        extends com.nokia.laf.borders.BaseBorder
    {
		public FocusRectBorderClass() {
            super(new Insets(6, 9, 6, 11));
        }

        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            if (ComponentChecks.isCompact((JComponent) c))
            {
                insets.top = 4;
                insets.left = 6;
                insets.bottom = 4;
                insets.right = 6;
                
                return (insets);
            }
            return (super.getBorderInsets(c, insets));
        }

        public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height)
        {
            g.setColor(NokiaLookAndFeel.getCurrentTheme().getFocusColor());
            g.drawRect(x, y, width - 1, height - 1);
        }
    }
}
