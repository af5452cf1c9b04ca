/*
 * Lays out a container's children in one horizontal row, sorting them into keyed groups. One group
 * is placed from the left margin rightwards, one from the right margin leftwards, and one centred
 * in the container. addLayoutComponent files each component under a constraint string or a default
 * key, and layoutContainer and preferredLayoutSize later read those lists by key. In uniform-size
 * mode, computeUniformSize stores a group's largest clamped preferred size in shared fields that
 * applyUniformSize then imposes, so each group must be computed before its members are sized. One
 * flagged stretch component is kept at its own preferred size and, when present, is placed first
 * in the left-placed group.
 */
package com.nokia.widgets.layout;

import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.WidgetUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class AlignedRowLayout implements LayoutManager2 {

	private static final int DEFAULT_MARGIN = 17;
	/**
	 * Set in the static block below: 11 in compact mode, otherwise 18.
	 */
	private static final int DEFAULT_VERTICAL_MARGIN;

	private static final int DEFAULT_GAP = 5;

	/**
	 * A single shared instance, returned by maximumLayoutSize for every container.
	 */
	private static final Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE,
			Integer.MAX_VALUE);

	public static final String ALIGN_LEFT;
	public static final String ALIGN_CENTER;
	public static final String ALIGN_RIGHT;

	private static final String[] keys;

	static {
		ALIGN_RIGHT = decode("");
		ALIGN_CENTER = decode("");
		ALIGN_LEFT = decode("");

		keys = new String[10];
		keys[0] = decode("");
		keys[1] = decode("");
		keys[2] = decode("");
		keys[3] = decode("");
		keys[4] = decode("");
		keys[5] = decode("");
		keys[6] = decode("");
		keys[7] = decode("");
		keys[8] = decode("");
		keys[9] = decode("");

		DEFAULT_VERTICAL_MARGIN = WidgetUtil.isCompactMode() ? 11 : 18;
	}

	private int horizontalGap;
	private int horizontalMargin;
	private int verticalMargin;
	/**
	 * Maps each group key to the ordered list of its components; lists are created on first use by
	 * getGroup.
	 */
	private Map groups;
	private Dimension minimumSize;
	private Dimension maximumSize;
	private boolean uniformSize;

	/**
	 * Scratch values overwritten by computeUniformSize for each group in turn, so they only hold
	 * for the group most recently computed.
	 */
	private int uniformWidth = 0;
	private int uniformHeight = 0;

	// 0 centres the components vertically within the row
	private int verticalAlignment = 0;

	/**
	 * The component flagged through a client property; it is exempt from uniform sizing and from
	 * the row height used for vertical centring.
	 */
	private Component stretchComponent;
	private boolean useTopOffset = true;

	/**
	 * Leaves uniform sizing off; null bounds mean no clamping in clampSize.
	 */
	public AlignedRowLayout(int horizontalGap, int horizontalMargin,
			int verticalMargin, Dimension minimumSize, Dimension maximumSize) {
		this(horizontalGap, horizontalMargin, verticalMargin, minimumSize,
				maximumSize, false);
	}

	public AlignedRowLayout(int horizontalGap, int horizontalMargin,
			int verticalMargin, Dimension minimumSize, Dimension maximumSize,
			boolean uniformSize) {
		groups = new HashMap();

		this.horizontalGap = horizontalGap;
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
		this.minimumSize = minimumSize;
		this.maximumSize = maximumSize;

		setUniformSize(uniformSize);
	}

	/**
	 * Uniform sizing is on, with no minimum or maximum clamp.
	 */
	public AlignedRowLayout(int horizontalGap, int horizontalMargin,
			int verticalMargin) {
		this(horizontalGap, horizontalMargin, verticalMargin, null, null, true);
	}

	public AlignedRowLayout() {
		this(DEFAULT_GAP, DEFAULT_MARGIN, DEFAULT_VERTICAL_MARGIN);
	}

	public AlignedRowLayout(Dimension minimumSize, Dimension maximumSize) {
		this(DEFAULT_GAP, DEFAULT_MARGIN, DEFAULT_VERTICAL_MARGIN, minimumSize,
				maximumSize, true);
	}

	public AlignedRowLayout(Dimension minimumSize, Dimension maximumSize,
			boolean uniformSize) {
		this(DEFAULT_GAP, DEFAULT_MARGIN, DEFAULT_VERTICAL_MARGIN, minimumSize,
				maximumSize, uniformSize);
	}

	public void setUseTopOffset(boolean useTopOffset) {
		this.useTopOffset = useTopOffset;
	}

	/**
	 * Only 0 is tested in layout; any other value places every component's top edge at the top
	 * margin instead of centring it.
	 */
	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String,
	 * java.awt.Component)
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
		// The name is passed on as the constraint, so it chooses the group.
		addLayoutComponent(comp, name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager2#addLayoutComponent(java.awt.Component,
	 * java.lang.Object)
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		String group = keys[2];
		if (comp instanceof JComponent
				&& ClientProperties.isTrue((JComponent) comp, keys[0])) {
			group = keys[1];
			stretchComponent = comp;
		}
		// A non-null constraint overrides the group chosen above, but a flagged component is still
		// recorded as stretchComponent.
		if (constraints != null) {
			group = constraints.toString();
		}
		getGroup(group).add(comp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	@Override
	public void removeLayoutComponent(Component comp) {
		// Removes the component from the first group list that holds it, then stops searching.
		Iterator it = groups.values().iterator();
		while (it.hasNext()) {
			if (((List) it.next()).remove(comp)) {
				break;
			}
		}
		if (comp instanceof JComponent) {
			// stretchComponent is cleared only when this client property is set on the removed
			// component.
			if (ClientProperties.isTrue((JComponent) comp, keys[9])) {
				stretchComponent = null;
			}
		}
	}

	private List<Component> getGroup(Object key) {
		List list = null;

		if (!groups.containsKey(key)) {
			list = new ArrayList();
			groups.put(key, list);
		} else {
			list = (List) groups.get(key);
		}

		return list;
	}

	/**
	 * Takes the tallest preferred height over all of the container's children, whether or not they
	 * are in a group, skipping only the stretch component.
	 */
	private int getMaxComponentHeight(Container parent) {
		int max = 0;

		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] != stretchComponent) {
				max = Math.max(max, components[i].getPreferredSize().height);
			}
		}

		return max;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
	 */
	@Override
	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();

		int top = insets.top;
		top += verticalMargin;

		int left = insets.left;
		left += horizontalMargin;

		int right = target.getWidth() - insets.right;
		right -= horizontalMargin;

		// Row height for vertical centring: with max_height 30 and a component 20 high, y = top +
		// (30 - 20) / 2 = top + 5.
		int max_height = getMaxComponentHeight(target);
		List g = (List) groups.get(keys[5]);
		List leftGroup = g;
		int x = 0;
		int x1 = 0;

		if (g != null) {
			x = left;

			computeUniformSize(g);

			if (stretchComponent != null) {
				// The stretch component is sized to its preferred size without clamping and placed
				// at the left margin ahead of the group's other members.
				stretchComponent.setSize(stretchComponent.getPreferredSize());
				int y = top;
				if (verticalAlignment == 0) {
					y += (max_height - stretchComponent.getHeight()) / 2;
				}
				stretchComponent.setLocation(x, y);
				x += stretchComponent.getWidth();
				x += horizontalGap;
			}

			for (Iterator i = g.iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				if (component == stretchComponent) {
					continue;
				}

				Dimension size = applyUniformSize(component.getPreferredSize());
				int y = top;
				if (verticalAlignment == 0) {
					y += (max_height - size.height) / 2;
				}
				component.setBounds(x, y, size.width, size.height);
				x += size.width + horizontalGap;
				// x1 sums only the non-stretch widths and gaps, not the margin, and is later used
				// to keep the centred group clear of this group.
				x1 += size.width + horizontalGap;
			}
		}

		g = (List) groups.get(keys[4]);
		if (g != null) {
			x = right;
			computeUniformSize(g);

			// Walks the group backwards so the last component is placed nearest the right margin
			// and each earlier one to its left.
			for (int i = g.size() - 1; i >= 0; i--) {
				Component component = (Component) g.get(i);
				Dimension size = applyUniformSize(component.getPreferredSize());
				int y = top;
				if (verticalAlignment == 0) {
					y += (max_height - size.height) / 2;
				}
				x -= size.width;
				component.setBounds(x, y, size.width, size.height);
				// An invisible component still takes its width but no trailing gap.
				if (component.isVisible()) {
					x -= horizontalGap;
				}
			}
		}

		g = (List) groups.get(keys[3]);
		if (g != null) {
			int width = 0;
			computeUniformSize(g);

			for (Iterator i = g.iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				Dimension size = applyUniformSize(component.getPreferredSize());
				// Total width is the sum of the sizes plus one gap between each neighbouring pair:
				// widths 80 and 60 with gap 5 give 145.
				width += (int) size.getWidth();
				if (i.hasNext()) {
					width += horizontalGap;
				}
			}

			// With a container 400 wide and a group width of 145, x = 200 - 72 = 128.
			x = target.getWidth() / 2 - width / 2;

			if (x < x1 && leftGroup != null) {
				// If the centred start would fall left of x1, it is pushed right; with x1 = 150, a
				// left group of 2 and gap 5, x = 150 + 5 * 3 = 165.
				x = x1 + horizontalGap * (leftGroup.size() + 1);
			}

			for (Iterator i = g.iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				Dimension size = applyUniformSize(component.getPreferredSize());
				int y = top;
				if (verticalAlignment == 0) {
					y += (max_height - size.height) / 2;
				}
				component.setBounds(x, y, size.width, size.height);
				x += size.width;
				x += horizontalGap;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		Insets insets = target.getInsets();

		// Fixed part of the width: insets plus a margin on each side; a gap is added below for
		// each side group that has width.
		int width = insets.left + insets.right + horizontalMargin * 2;
		int height = insets.top + insets.bottom + verticalMargin * 2
				- (useTopOffset ? 3 : 0);
		int width1 = 0;

		int w = 0;
		int h = 0;

		List g = (List) groups.get(keys[8]);
		if (g != null) {
			computeUniformSize(g);

			for (Iterator i = g.iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				Dimension size = component.getPreferredSize();
				// The stretch component keeps its raw preferred size, unlike the rest.
				if (component != stretchComponent) {
					size = applyUniformSize(size);
				}
				h = Math.max(h, size.height);
				w += size.width;
				if (i.hasNext()) {
					w += horizontalGap;
				}
			}
		}

		width1 += w;
		int leftWidth = w;

		w = 0;

		g = (List) groups.get(keys[7]);
		if (g != null) {
			computeUniformSize(g);

			for (Iterator i = g.iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				Dimension size = applyUniformSize(component.getPreferredSize());
				h = Math.max(h, size.height);
				w += size.width;
				if (i.hasNext()) {
					w += horizontalGap;
				}
			}
		}

		width1 += w;
		int rightWidth = w;

		w = 0;

		g = (List) groups.get(keys[6]);
		if (g != null) {
			computeUniformSize(g);

			for (Iterator i = g.iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				Dimension size = applyUniformSize(component.getPreferredSize());
				h = Math.max(h, size.height);
				w += size.width;
				if (i.hasNext()) {
					w += horizontalGap;
				}
			}
		}

		width1 += w;

		// With zero insets, margin 17, gap 5 and only a left group 145 wide, the result width is
		// 34 + 5 + 145 = 184.
		if (leftWidth > 0) {
			width += horizontalGap;
		}

		if (rightWidth > 0) {
			width += horizontalGap;
		}

		width1 += width;

		// Padding is added only when some component has height, so with no sized components the
		// height stays 0; with a tallest height of 25, verticalMargin 18 and useTopOffset, the
		// height is 25 + 36 - 3 = 58.
		if (h > 0) {
			h += height;
		}

		return new Dimension(width1, h);
	}

	private void computeUniformSize(List<Component> components) {
		// When uniform sizing is off, the fields are left as they are and applyUniformSize ignores
		// them.
		if (!uniformSize) {
			return;
		}

		uniformWidth = 0;
		uniformHeight = 0;

		for (Iterator i = components.iterator(); i.hasNext();) {
			Component component = (Component) i.next();
			if (component != stretchComponent) {
				// Each size is clamped before the maximum is taken, so the uniform size lies
				// within the minimum and maximum bounds.
				Dimension size = clampSize(component.getPreferredSize());
				uniformWidth = Math.max(size.width, uniformWidth);
				uniformHeight = Math.max(size.height, uniformHeight);
			}
		}
	}

	/**
	 * Overwrites the given Dimension's fields in place with the group's uniform size, when that
	 * mode is on, and then clamps it.
	 */
	private Dimension applyUniformSize(Dimension size) {
		if (uniformSize) {
			size.width = uniformWidth;
			size.height = uniformHeight;
		}

		return clampSize(size);
	}

	/**
	 * The maximum is applied first and the minimum second, so where the bounds conflict the
	 * minimum wins; the same Dimension object it is given is altered and returned.
	 */
	private Dimension clampSize(Dimension size) {
		if (maximumSize != null) {
			size.width = Math.min(size.width, maximumSize.width);
			size.height = Math.min(size.height, maximumSize.height);
		}

		if (minimumSize != null) {
			size.width = Math.max(size.width, minimumSize.width);
			size.height = Math.max(size.height, minimumSize.height);
		}

		return size;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension minimumLayoutSize(Container target) {
		// No separate minimum is computed; the preferred size is reported.
		return preferredLayoutSize(target);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return MAX_SIZE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
	 */
	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
	 */
	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
	 */
	@Override
	public void invalidateLayout(Container target) {
	}

	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public void setHorizontalMargin(int horizontalMargin) {
		this.horizontalMargin = horizontalMargin;
	}

	public int getHorizontalMargin() {
		return horizontalMargin;
	}

	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin;
	}

	public int getVerticalMargin() {
		return verticalMargin;
	}

	public void setUniformSize(boolean uniformSize) {
		this.uniformSize = uniformSize;
	}

	public boolean getUniformSize() {
		return uniformSize;
	}

	// Strings are stored XOR-encoded with a five-value repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with a value chosen by its index modulo 5; applying the same XOR
		// twice gives back the input, and the result is interned.
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 91;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

}
