package com.nokia.widgets.notification;

import com.nokia.laf.BaseInternalFrameUI;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.hyperlink.ActionHyperlink;
import com.nokia.widgets.icons.CrossedCircleIcon;
import com.nokia.widgets.infotip.InfoTipBorder;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.GridConstraints;
import com.nokia.widgets.util.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * NotificationFrame is a notification shown at the bottom right of its anchor's window.
 * It fades in, is dismissed after a delay by fading out, and can be dragged around.
 */
public class NotificationFrame extends JInternalFrame {
    
    public static final int POSITION_MODE_ONE = 0;
    public static final int POSITION_MODE_TWO = 1;
    public static final int POSITION_MODE_THREE = 2;
    
    public static final int DEFAULT_DISMISS_DELAY = 9000;
                                             
    private int placement;
    private String message, detail;
    private Component anchor;
    private Timer dismissTimer, fadeInTimer, fadeOutTimer;
    private Action action;
    private float alpha = 1f;  // For alpha transparency
    private BufferedImage buffer; // Off-screen buffer for alpha transparency.
    private boolean dragged = false;
    private ComponentListener resizeListener;
    
    private static final int EDGE_MARGIN = 16;
    public static int instanceCount = 0;
    
    // Masked string literals, unmasked on class load.
    private static final String[] strings;
    
    static {
        strings = new String[] { decode(""), decode(""), decode("") };
    }
    
    // Reverses the XOR masking applied to the string literals.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Creates a notification frame anchored at the specified component. 
     * @param anchor component used to position the frame.
     * @param message main text
     * @param detail detail text
     * @see NotificationFrame#NotificationFrame(Component, String, String, int)
     * @see NotificationFrame#NotificationFrame(Component, String, String, int, Action)
     */
    public NotificationFrame(Component anchor, String message, String detail) {
        this(anchor, message, detail, POSITION_MODE_ONE, null);
    }
    
    /**
     * Creates a notification frame anchored at the specified component, in the specified placement mode.
     * @param anchor component used to position the frame.
     * @param message main text
     * @param detail detail text
     * @param placement placement mode
     * @see NotificationFrame#NotificationFrame(Component, String, String)
     * @see NotificationFrame#NotificationFrame(Component, String, String, int, Action)
     */
    public NotificationFrame(Component anchor, String message, String detail, int placement) { 
    	this(anchor, message, detail, placement, null); 
    }

    /**
     * Creates a notification frame anchored at the specified component, in the specified placement mode,
     * and with the specified main action.
     * @param anchor component used to position the frame.
     * @param message main text
     * @param detail detail text
     * @param placement placement mode
     * @param action main action, displayed below the detail text in hyperlink form; may be null.
     * @see NotificationFrame#NotificationFrame(Component, String, String)
     * @see NotificationFrame#NotificationFrame(Component, String, String, int)
     */
    public NotificationFrame(Component anchor, String message, String detail, int placement, Action action) {
    	
	    super();
        
        this.message = message;
        this.detail = detail;
        this.placement = placement;
        this.anchor = anchor;
        this.action = action;
	
	    fadeInTimer = new Timer(90, new FadeListener(false));
	    fadeOutTimer = new Timer(90, new FadeListener(true));
        resizeListener = new ResizeListener();
        setDismissDelay(DEFAULT_DISMISS_DELAY);
        
        setOpaque(false);
	    setClosable(false);
	    
	    setBorder(new InfoTipBorder());

	    MouseHandler mh = new MouseHandler();
	    addMouseListener(mh);    
        addMouseMotionListener(mh);
	    
	    initContent();
        
        if (WidgetConfig.configFlag) {
        	instanceCount++;
        }
    }
    
    /**
     * Gets the placement mode of this notification.
     */
    public int getPlacement() {
        return placement;
    }

    /**
     * Gets the message text.
     */
    public String getMessage() {
        return message;
    }

	/**
     * Gets the detailed text.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Prevents this notification frame from grabbing focus from the "most recently active 
     * internal frame".
     */
    @Override
    public Component getMostRecentFocusOwner() {
        return null;
    }
    
	/**
	 * Does nothing, so focus is never restored into this notification frame.
	 */
	@Override
	public void restoreSubcomponentFocus() {
	}

    /**
     * Prevents this notification frame from grabbing focus owner status from the component 
     * with focus.
     */
	@Override
	public Component getFocusOwner() {
	    return null;
	}

    /**
     * Always unselected.
     */
	@Override
	public boolean isSelected() {
	    return false;
	}
    
    /**
     * Shows the frame at the bottom right of the anchor's layered pane and starts the fade-in
     * and dismiss timers, or removes the frame from its parent when hiding it.
     */
	@Override
	public void setVisible(boolean b) {
        if (b != isVisible()) {
		    if (b) {    
		        pack();
                RootPaneContainer c = null;
                if (anchor instanceof RootPaneContainer) {
                    c = (RootPaneContainer) anchor;
                } else {
                    c = (RootPaneContainer) SwingUtilities.getAncestorOfClass(RootPaneContainer.class, anchor);
                }
                if (c == null) {
                    super.setVisible(b);
                    return;
                }
                JLayeredPane pane = c.getLayeredPane();
                this.setLocation(pane.getWidth() - getWidth() - EDGE_MARGIN, 
                        pane.getHeight() - getHeight() - EDGE_MARGIN);
                pane.add(this);
                pane.addComponentListener(resizeListener);
                
                this.toFront();
                
                // Start out fully transparent.
                alpha = 0f;
                
                // Start the opaque/dismiss timers.
                fadeInTimer.start();
                dismissTimer.start();
                
                if (instanceCount == 0) {
                	super.setVisible(b);
                	return;
                }
            } 
            Container parent = getParent();
		    if (parent != null) {
		        parent.remove(this);
		        ((JComponent)parent).revalidate();
		        ((JComponent)parent).repaint();
		        parent.removeComponentListener(resizeListener);
            }
        }
        super.setVisible(b);
	}

    /**
     * Sets the delay after which the notification starts fading out.
     */
    public void setDismissDelay(int delay) {
    	
    	int oldValue = -1;
    	
    	if (dismissTimer == null) {
    	 	dismissTimer = new Timer(delay, new DismissTimerAction());
        	dismissTimer.setRepeats(false);
        	if (instanceCount != 0)  {
        		// set old value to previous initial delay, in case it changed.
        		oldValue = dismissTimer.getInitialDelay();
        		dismissTimer.setInitialDelay(delay);
        	}
        } else {
    		// set old value to previous initial delay, in case it changed.
    		oldValue = dismissTimer.getInitialDelay();
    		dismissTimer.setInitialDelay(delay);
        }
    	
    	//Fire a property change notification
    	firePropertyChange(strings[0], oldValue, delay);	
    }
    
    /**
     * Installs a UI without a title pane.
     */
    @Override
    public void updateUI() {
    	setUI(new NotificationUI(this));
    }
   
    /**
     * Paints the frame through the off-screen buffer at the current alpha transparency.
     */
    @Override
    public void paint(Graphics g) {
        if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
            if (buffer != null) {
                buffer.flush();
            }
            buffer = ImageUtil.createImage(getWidth(), getHeight());
        }
        Graphics2D bg = (Graphics2D) buffer.createGraphics();
        bg.setComposite(AlphaComposite.Clear);
        bg.fillRect(0, 0, getWidth(), getHeight());
        if (alpha > 1f) alpha = 1f;
        if (alpha < 0f) alpha = 0f;
        bg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, alpha));
        
        super.paint(bg);
        bg.dispose();
        g.drawImage(buffer, 0, 0, null);
    }   

	/**
	 * Redefinition of JInternalFrame's paintComponent() to paint the background shape.
	 */
	@Override
	protected void paintComponent(Graphics g) {
	    Insets insets = getInsets();
 	    RectangularShape s = LafUtil.getComponentShape(this);
 	    
	    // Modify shape based on insets.
	    s.setFrame(insets.left, insets.top,
    			s.getWidth() - (insets.left + insets.right) + 1.0,
    			s.getHeight() - (insets.top + insets.bottom) + 1.0);
		PaintUtil.fillShapeVerticalFromKey(this, g, strings[2], s);
	}
 
    /**
     * Builds the content: message, close button, detail text and the optional action hyperlink.
     */
    protected void initContent() {
        int count = instanceCount;
        GridConstraints c = new GridConstraints();
        c.insets = new Insets(11, 15, 0, 5);
        
        // Our content pane.
        Container cp = getContentPane();
        ((JComponent) cp).setOpaque(false);
		cp.setLayout(new GridBagLayout());
		
		// Message label.
		cp.add(LabelFactory.createLabel(message), c);
		c.nextCell();
		
		// Add button with an icon.
		JButton jb = new JButton(new CloseAction()); 
		jb.setContentAreaFilled(false);
		
		CrossedCircleIcon closeIcon = new CrossedCircleIcon();
		closeIcon.setFilled(true);
		closeIcon.setSize(16);
		closeIcon.setInset(5);
		closeIcon.setStrokeWidth(2);
		
		jb.setIcon(closeIcon);
		jb.setRolloverIcon(closeIcon);
		jb.setMargin(new Insets(0,0,0,2));
		jb.putClientProperty(strings[1], Boolean.TRUE);

		jb.setFocusable(false);
		jb.setContentAreaFilled(false);
		jb.setBorderPainted(false);
		
		cp.add(jb, c);
		c.nextRow();
		
		// Detail label
		LabelFactory detailLabel = LabelFactory.createLabel(detail);
		c.insets.top = 10;
		c.insets.bottom = 4;
		cp.add(detailLabel, c);
       
		// Action hyperlink
        if (action != null) {
        	c.nextRow();
        	cp.add(new ActionHyperlink(action), c);
        }
        if (count != 0) {
	    	WidgetConfig.configFlag = !WidgetConfig.configFlag;
		}
    }
    
	private class CloseAction extends AbstractAction {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
	        setVisible(false);
	    }
    }
	
	/**
	 * FadeListener manages alpha transparency while fading in or out.
	 */
	private final class FadeListener implements ActionListener {
	    
	    private boolean fadeOut;
	    private static final float FADE_STEP = 0.07f;
	    
	    public FadeListener(boolean fadeOut) {
	        this.fadeOut = fadeOut;
	    }

	    @Override
	    public void actionPerformed(ActionEvent ae) {
	    	int id = instanceCount;
	        if (fadeOut) {
	            if (alpha > 0.05) {
	                alpha -= FADE_STEP;
	                if (id == 0) {
	                    repaint();
	                    return;
	                }
	            }
	            alpha = 0f;
	            fadeOutTimer.stop();
	            setVisible(false);
	            if (id == 0) {
	                repaint();
	                return;
	            }
	        }
	        if (alpha < 0.95f) {
	            alpha += FADE_STEP;
	            if (id != 0) {
	            	alpha = 1.0f;
	                fadeInTimer.stop();
	            }
	        } else {
	            alpha = 1f;
	            fadeInTimer.stop();
	        }
	        repaint();
	    }
	}
	
	/**
	 * Keeps the frame at the bottom right of the anchor's layered pane when it is resized.
	 */
	private class ResizeListener extends ComponentAdapter {
	    @Override
	    public void componentResized(ComponentEvent ce) {
	        RootPaneContainer c = (RootPaneContainer) SwingUtilities.getAncestorOfClass(RootPaneContainer.class, anchor);
	        if (c != null) {
	            JLayeredPane pane = c.getLayeredPane();
	            setLocation(pane.getWidth() - getWidth() - EDGE_MARGIN, 
	                    pane.getHeight() - getHeight() - EDGE_MARGIN);
	            repaint();
	        }
	    }
	}

	/**
	 * MouseHandler controls timers and repainting state on mouse events.
	 */
	private class MouseHandler extends MouseAdapter implements MouseMotionListener {

		// Remember the point where mouse was pressed.
		private Point pressPoint;
		
	    @Override
	    public void mouseEntered(MouseEvent e) {
		        fadeOutTimer.stop();
		        dismissTimer.stop();
		        alpha = 1f;
		        repaint();
	    }
	    @Override
	    public void mouseExited(MouseEvent e) {
	            if (dragged) {
	                return;
	            }
		        dismissTimer.restart();
		        repaint();
	    }
	    @Override
	    public void mouseReleased(MouseEvent e) {
	        pressPoint = null;
	    }
	    @Override
	    public void mousePressed(MouseEvent e) {
	        pressPoint = e.getPoint();
	    }
	    
	    @Override
	    public void mouseDragged(MouseEvent e) {
	        dragged = true;
	        fadeOutTimer.stop();
	        int dx = (int) (e.getX() - pressPoint.getX() + NotificationFrame.this.getX());
	        int dy = (int) (e.getY()  - pressPoint.getY() + NotificationFrame.this.getY());
	        setLocation(dx, dy);
	        repaint();
	    }
	    @Override
	    public void mouseMoved(MouseEvent e) {
	    }
	}
	
	/**
	 * Dismisses notification by ending the fade-in and starting fadeout timer.
	 */
	private class DismissTimerAction extends AbstractAction {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
	        fadeInTimer.stop();
	        fadeOutTimer.restart();
	    }    
	}
	
	/**
	 * Notification frame UI.
	 */
	private static class NotificationUI extends BaseInternalFrameUI {
	   
	    public NotificationUI(JInternalFrame jif) {
	        super(jif);
	    }
	    
	    @Override
	    protected JComponent createNorthPane(JInternalFrame jif) {
	    	return null;
	    }	    
	}
}
