/*
 * Lays out a scroll pane and, when the view is a Speedometer, adds two arrow buttons below the
 * vertical scroll bar that step the view up or down. layoutContainer swaps the viewport field for
 * a ViewportWrapper, runs the standard ScrollPaneLayout pass plus local adjustments against that
 * wrapper, then copies the wrapper's final bounds onto the real viewport. The adjustments fit a
 * bottom header component, read from a client property, under the viewport and scroll bar, and put
 * the horizontal scroll bar just above it. Buttons are created lazily by updateArrows, placed or
 * hidden on each layout, and their clicks go to actionPerformed.
 */
package com.nokia.laf.scrollbar;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.Speedometer;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.icons.PointerIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Scroll pane layout that can place arrow buttons below the vertical scroll bar.
 *
 */
public class ScrollArrowLayout extends ScrollPaneLayout implements UIResource, ActionListener {
	/**
	 * Height in pixels of one arrow button; the two stacked buttons take 24 pixels from the
	 * vertical scroll bar.
	 */
	private static final int arrowSize = 12; 
	
	/**
	 * Both buttons are created and cleared together by updateArrows, so decreaseButton being null
	 * means neither exists.
	 */
	ArrowButton decreaseButton;
	ArrowButton increaseButton;
	
	/**
	 * Arrows are placed only while this is true; it starts false, so they stay hidden until
	 * setEnabled(true).
	 */
	private boolean enabled = false;

	/**
	 * Holds the real viewport only between wrapViewport and unwrapViewport.
	 */
	private JViewport savedViewport;
	
	public static boolean mirrored = false;
	
	/**
	 * Client property keys: strings[0] names the header component read during layout, strings[1]
	 * the footer read by preferredLayoutSize.
	 */
	private static final String[] strings;
	static {
		strings = new String[2];
		String key = "";
		char[] stringArr = key.toCharArray();
		int l = stringArr.length;
		int i = 0;
		while (i < l) {
			stringArr[i] ^= i % 5 == 0 ? 'A'
						: i % 5 == 1 ? 'A'
						: i % 5 == 2 ? 'l'
						: i % 5 == 3 ? 'm' : '\021';
			i++;
		}
		key = new String(stringArr).intern();
		strings[0] = key;

		key = "";
		stringArr = key.toCharArray();
		l = stringArr.length;
		i = 0;
		while (i < l) {
			stringArr[i] ^= i % 5 == 0 ? 'A'
						: i % 5 == 1 ? 'A'
						: i % 5 == 2 ? 'l'
						: i % 5 == 3 ? 'm' : '\021';
			i++;
		}
		key = new String(stringArr).intern();
		strings[1] = key;
	}
	
	/**
	 * Only stores the flag; it takes effect on the next layout pass, since nothing here triggers
	 * revalidation.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Detaches the buttons but keeps the references, so updateArrows sees decreaseButton as
	 * non-null and does not create new ones.
	 */
	public void removeArrows() {
		if (decreaseButton != null) decreaseButton.detach();
		if (increaseButton != null) increaseButton.detach();
	}
	
	/**
	 * Order matters: unwrapViewport needs savedViewport from wrapViewport, and the real viewport
	 * gets its bounds once, after every adjustment.
	 */
	public void layoutContainer(Container container) {
		wrapViewport();
		layoutScrollBars(container);
		unwrapViewport();
	}
	
	/**
	 * Replace viewport by wrapped viewport. 
	 */
	private void wrapViewport() {
		savedViewport = viewport;
		// The superclass and the methods below call setBounds on the viewport field, so these
		// calls land on the wrapper while getView still reaches the real view.
		viewport = new ViewportWrapper(savedViewport);
	}
	
	/**
	 * Restores the viewport. 
	 */
	private void unwrapViewport() {
		savedViewport.setBounds(viewport.getBounds());
		viewport = savedViewport;
	}
	
	private void layoutScrollBars(Container container) {
		// Runs the standard layout first so vsb, hsb and the viewport have default bounds to
		// adjust.
		super.layoutContainer(container);
		
		JScrollPane scroll = (JScrollPane)container;
		boolean isArrowsNeeded = (viewport != null) && (viewport.getView() instanceof Speedometer);
		updateArrows(scroll, isArrowsNeeded);

		// A null or invisible header gives a height of 0.
		JComponent header = (JComponent)scroll.getClientProperty(strings[0]);
		int headerHeight = visibleHeightOf(header);

		// With no vertical bar and no header, the viewport and scroll bar keep the bounds the
		// superclass gave them.
		if (!LafUtil.isVisible(vsb) && headerHeight <= 0) {
			if (isArrowsNeeded) hideArrows();
			layoutHeader(scroll, header);
			layoutHorizontalScrollBar(header);
		} else {
			layoutViewport(scroll, headerHeight);
			layoutVerticalScrollBar(scroll, headerHeight);
			// Arrows are placed only when the vertical bar is visible, the view is a Speedometer
			// and the layout is enabled.
			if (!LafUtil.isVisible(vsb) ||!isArrowsNeeded || !isEnabled() ) {
				if (isArrowsNeeded) hideArrows();
				layoutHeader(scroll, header);
				layoutHorizontalScrollBar(header);
			} else {
				placeArrows();
				if (mirrored) hideArrows();
				layoutHeader(scroll, header);
				layoutHorizontalScrollBar(header);
			}
		}
	}

	/**
	 * Layouts viewport. If there is horizontal ScrollBar then we increase height 
	 * of our viewport to overlay part of the horizontal ScrollBar
	 * @param scroll JScrollPane
	 * @param headerHeight height taken by the header component
	 */
	private void layoutViewport(JScrollPane scroll, int headerHeight) {
		// getBounds returns a copy, so changes take effect only through the setBounds calls below.
		final Rectangle bounds = viewport.getBounds();
		if (LafUtil.isVisible(vsb) && scroll.getViewportBorder() != null
				&& scroll.getViewportBorder().getBorderInsets(scroll).left > 0) {
			bounds.width ++;
		}
		// The header takes its height from the bottom of the viewport, e.g. 200 minus a 20-pixel
		// header leaves 180; the horizontal-bar overlap below is then skipped.
		if (headerHeight > 0) {
			bounds.height -= headerHeight;
			if(!mirrored) {
				viewport.setBounds(bounds);
				return;				
			}
		}
		if(LafUtil.isVisible(scroll.getHorizontalScrollBar()) && scroll.getViewportBorder() != null) {
			bounds.height += scroll.getViewportBorder().getBorderInsets(scroll).bottom;			
		}
		viewport.setBounds(bounds);
	}
	
	private void layoutVerticalScrollBar(JScrollPane scroll, int headerHeight) {
		Rectangle bounds = vsb.getBounds();
		if (headerHeight > 0) {
			Insets border = viewportBorderInsets(scroll);
			// Shrinks by the header height plus the border's bottom inset minus 1, e.g. header 20
			// and inset 1 remove 20 pixels.
			bounds.height -= (headerHeight + border.bottom -1);
		}
		// Without a lower-right corner component, the bar grows one pixel into the corner.
		if(LafUtil.isVisible(hsb) && lowerRight == null) {
			bounds.height ++;
		}
		vsb.setBounds(bounds);
	}

	// no viewport border takes no room
	private static Insets viewportBorderInsets(JScrollPane scroll) {
		Border border = scroll.getViewportBorder();
		return border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(scroll);
	}

	/**
	 * Moves the bar up to overlap the given header by one pixel, e.g. header at y 180 with bar
	 * height 16 gives y 165.
	 */
	private void layoutHorizontalScrollBar(Component component) {
		if (LafUtil.isVisible(hsb)) {
			Rectangle bounds = hsb.getBounds();
			if(LafUtil.isVisible(vsb) && lowerRight == null) {
				bounds.width ++;
			}
			if (LafUtil.isVisible(component)) {
				bounds.y = component.getY() - bounds.height + 1;
			}
			hsb.setBounds(bounds);
		}
	}

	private void layoutHeader(JScrollPane scroll, JComponent header) {
		final int headerHeight = visibleHeightOf(header);
		if (headerHeight > 0) {
			Insets insets = scroll.getInsets();
			Insets border = viewportBorderInsets(scroll);
			// top holds the left insets and bottom the right insets; together they narrow the
			// header, e.g. width 300 minus 1+1 and 1+1 gives 296.
			int top = insets.left + border.left; 
			int bottom = insets.right + border.right;
			header.setBounds(insets.left + border.left, 
					scroll.getHeight() - (border.bottom + insets.bottom) - headerHeight, 
					scroll.getWidth() - (top + bottom), headerHeight);
			if(!mirrored) return;
		}
		// An invisible header is moved off-screen with zero size; a null header is left alone.
		if(header != null) header.setBounds(-1, -1, 0, 0);
	}
	
	/**
	 * Uses the preferred height rather than current bounds, so layout reserves what the header
	 * asks for.
	 */
	private int visibleHeightOf(JComponent component) {
		int height = 0;
		if (component != null && component.isVisible()) {
			height = component.getPreferredSize().height;
		}
		return height;
	}
	
	/**
	 * @see ScrollPaneLayout#preferredLayoutSize
	 */
	public Dimension preferredLayoutSize(Container container) {
		// Adds only the visible footer's preferred height; the width from the superclass is
		// unchanged.
		Dimension dimension = super.preferredLayoutSize(container);

		JScrollPane scrollPane = (JScrollPane) container;
		JComponent footer = (JComponent)scrollPane.getClientProperty(strings[1]);
		if (footer != null && footer.isVisible())
		{
			dimension.height += footer.getPreferredSize().height;
		}
		return dimension;
	}
	
	private void updateArrows(JScrollPane scroll, boolean isArrowsNeeded) {
		if (isArrowsNeeded) {
			// Once created, the buttons are reused on later layouts rather than rebuilt.
			if (decreaseButton != null) return;
			increaseButton = new ArrowButton(1, this);
			scroll.add(increaseButton); 		
			decreaseButton = new ArrowButton(-1, this);
			scroll.add(decreaseButton);
			if(!mirrored) return;
		}
		// When the view is not a Speedometer, both buttons leave the pane and the fields are
		// cleared.
		if (decreaseButton != null) {
			decreaseButton.detach();
			decreaseButton = null;
			increaseButton.detach();
			increaseButton = null;
		}
	}
	
	/**
	 * Places arrows next to the vertical scrollbar. This method also shrinks the height 
	 * of the vertical scroll bar to make enough place for arrows
	 */
	private void placeArrows() {
		Rectangle bounds = vsb.getBounds();
		// E.g. a bar at y 0 with height 200 becomes 176; decrease goes at y 176 and increase at y
		// 188, each as wide as the bar.
		bounds.height -= (2 * arrowSize);  
		vsb.setBounds(bounds);
		
		Rectangle buttonBounds = new Rectangle(bounds.x, 
				bounds.y + bounds.height, 
				(int)bounds.getWidth(), 
				arrowSize); 
		decreaseButton.setBounds(buttonBounds);
		buttonBounds.y += arrowSize;
		increaseButton.setBounds(buttonBounds);

		// placeArrows runs only when the view is a Speedometer, so the cast holds; viewport here
		// is the wrapper, which forwards getView.
		Speedometer speedometer = (Speedometer)viewport.getView();
		decreaseButton.setToolTipText(speedometer.tooltipFor(-1));
		increaseButton.setToolTipText(speedometer.tooltipFor(1));
	}
	
	/**
	 * Hidden buttons stay children of the pane with zero, off-screen bounds, so no re-adding is
	 * needed.
	 */
	private void hideArrows() {
		if (decreaseButton != null) decreaseButton.setHidden();
		if (increaseButton != null) increaseButton.setHidden(); 
	}
	
	/**
	 * Runs after layout has restored the real viewport; the Speedometer gives the step for the
	 * current view rectangle and direction.
	 */
	public void actionPerformed(ActionEvent event) {
		boolean mirror = mirrored;
		if (viewport.getView() instanceof Speedometer) {
			int arrow = 0;
			if(event.getSource()==decreaseButton){
				arrow = -1;
			}
			if(event.getSource()==increaseButton){
				arrow = 1;
			}

			// Events from any other source leave the view where it is.
			if (arrow==0) return;
			
			int step = ((Speedometer)viewport.getView()).stepFor(viewport.getViewRect(), arrow);
			Dimension size = viewport.getViewSize();
			Point pos = viewport.getViewPosition();
			// The largest top position, e.g. view height 1000 and viewport 200 give 800; at y 790
			// a step of 30 is cut to 10.
			double maxY = size.getHeight()-viewport.getHeight();
			if(arrow>0) {
				if(pos.y + step > maxY) {
					step = (int)(maxY - pos.y);
				}
				pos.y += step;
				if(!mirror) {
					viewport.setViewPosition(pos);
					return;
				}
			}
			// Decreasing stops at the top, e.g. y 15 with a step of 30 moves by 15 to 0.
			if(pos.y - step < 0) {
				step = pos.y;
			}
			pos.y -= step;
			viewport.setViewPosition(pos);
		}
	}
	
	/**
	 * Flat, non-focusable button whose icon follows the sign of its direction; it keeps its
	 * listener so detach can unregister it.
	 */
	private static class ArrowButton extends JButton {
		/**
		 * The icons are shared by all buttons and get their colours from UIManager once, at class
		 * load, so later colour changes do not reach them.
		 */
		private static final PointerIcon decreaseIcon;
		private static final PointerIcon increaseIcon;
		private ActionListener listener;
		private static final String[] strings;
		static {
			strings = new String[2];
			String key = "";
			char[] stringArr = key.toCharArray();
			int l = stringArr.length;
			int i = 0;
			while (i < l) {
				stringArr[i] ^= i % 5 == 0 ? '\031'
							: i % 5 == 1 ? '\r'
							: i % 5 == 2 ? '>'
							: i % 5 == 3 ? '8' : '\033';
				i++;
			}
			key = new String(stringArr).intern();
			strings[0] = key;

			key = "";
			stringArr = key.toCharArray();
			l = stringArr.length;
			i = 0;
			while (i < l) {
				stringArr[i] ^= i % 5 == 0 ? '\031'
							: i % 5 == 1 ? '\r'
							: i % 5 == 2 ? '>'
							: i % 5 == 3 ? '8' : '\033';
				i++;
			}
			key = new String(stringArr).intern();
			strings[1] = key;

			decreaseIcon = new PointerIcon(8, 4, UIManager.getColor(strings[1]), 1);
			increaseIcon = new PointerIcon(8, 4, UIManager.getColor(strings[0]));
		}
	
		/**
		 * A negative direction gets the decrease icon; zero or positive gets the increase icon.
		 */
		public ArrowButton(int direction, ActionListener listener) {
			super();
			boolean mir = mirrored;
			this.setIcon(direction < 0 ? decreaseIcon : increaseIcon);
			// Not focusable, so clicking an arrow does not take focus from the view.
			this.setFocusable(false);
			this.setDefaultCapable(false);
			this.setOpaque(true);
			this.setBorder(BorderFactory.createEmptyBorder());
			this.setBackground(new Color(240, 240, 240));
			this.listener = listener;
			this.addActionListener(this.listener);
			if(WidgetConfig.toggled) mirrored = !mir;
		}
		
		public void setHidden() {
			setBounds(-1, -1, 0, 0);
		}
		
		/**
		 * Does nothing if the button has no parent; otherwise it also stops sending clicks to the
		 * layout.
		 */
		public void detach() {
			if (getParent() != null) { 
				getParent().remove(this);
				removeActionListener(listener);
			}
		}
	}
	
	/**
	 * Takes bounds during layout and forwards only getView to the delegate; every other query
	 * answers for the wrapper itself.
	 */
	private class ViewportWrapper extends JViewport {
		
		private JViewport delegate;
		
		public ViewportWrapper(JViewport delegate) {
			this.delegate = delegate;
		}
		
		public Component getView() {
			// A null delegate gives a null view.
			if (delegate == null) return null;
			return delegate.getView();
		}
	}
}
