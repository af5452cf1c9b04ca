package com.nokia.widgets.infotip;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A tip shown beside its invoker component, in the popup layer of the invoker's window, with an
 * {@link InfoTipBorder} whose arrow points at the invoker. It shows while the mouse is over the
 * invoker, unless its display strategy leaves showing and hiding to the caller.
 */
public class InfoTip extends JLabel {
    private static final long serialVersionUID = 1L;

    /** Display strategy: the caller shows and hides the tip. */
    private static final int SHOWN_BY_CALLER = 3;

    public static int draftMode;

    private final JComponent invoker;
    private final MouseAdapter hoverListener = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
            if (displayStrategy != SHOWN_BY_CALLER) {
                setVisible(true);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (displayStrategy != SHOWN_BY_CALLER) {
                setVisible(false);
            }
        }
    };
    private int displayStrategy;
    private Point preferredLocation;
    private Integer arrowLocation;

    public InfoTip(JComponent invoker, String text) {
        super(text);
        this.invoker = invoker;
        setBorder(new InfoTipBorder());
        setVisible(false);
        invoker.addMouseListener(hoverListener);
    }

    public JComponent getInvoker() {
        return invoker;
    }

    public void setTipContent(String text) {
        setText(text);
    }

    public void setDisplayStrategy(int displayStrategy) {
        this.displayStrategy = displayStrategy;
    }

    /** Sets the tip's location relative to the invoker; null places it centred below the invoker. */
    public void setPreferredLocation(Point preferredLocation) {
        this.preferredLocation = preferredLocation;
    }

    /** The x coordinate in the invoker that the arrow points at, or null for the invoker's centre. */
    public Integer getArrowLocation() {
        return arrowLocation;
    }

    public void setArrowLocation(Integer arrowLocation) {
        this.arrowLocation = arrowLocation;
    }

    /** The point of the invoker that the tip refers to, in the invoker's coordinates. */
    public Point getInvokerOrigin() {
        int x = arrowLocation != null ? arrowLocation.intValue() : invoker.getWidth() / 2;
        return new Point(x, invoker.getHeight() / 2);
    }

    /** The tip's location relative to the invoker. */
    public Point getTipOrigin() {
        if (preferredLocation != null) {
            return new Point(preferredLocation);
        }
        return new Point((invoker.getWidth() - getWidth()) / 2, invoker.getHeight() + 1);
    }

    /** Shows the tip beside its invoker, if the invoker is showing. */
    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        JRootPane root = SwingUtilities.getRootPane(invoker);
        if (root == null || !invoker.isShowing()) {
            return;
        }
        JLayeredPane layers = root.getLayeredPane();
        if (getParent() != layers) {
            layers.add(this, JLayeredPane.POPUP_LAYER);
        }
        // The border's insets depend on where the tip stands, so size it again once its width is known.
        setSize(getPreferredSize());
        setSize(getPreferredSize());
        setLocation(SwingUtilities.convertPoint(invoker, getTipOrigin(), layers));
        super.show();
        repaint();
    }

    /** Hides the tip for good and stops following the invoker. */
    public void dispose() {
        setVisible(false);
        invoker.removeMouseListener(hoverListener);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }
}
