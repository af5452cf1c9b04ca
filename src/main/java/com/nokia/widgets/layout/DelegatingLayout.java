/*
 * Wraps another LayoutManager2 and forwards each of its calls unchanged, with the same arguments,
 * so a subclass can override only the answers it wants to alter.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * Hands every call on to the layout it wraps; subclasses change the answers they need to.
 */
public class DelegatingLayout implements LayoutManager2 {

    /**
     * Must not be null, since every method calls it without a check.
     */
    private final LayoutManager2 delegate;

    public DelegatingLayout(LayoutManager2 delegate) {
        this.delegate = delegate;
    }

    public void addLayoutComponent(String name, Component comp) {
        delegate.addLayoutComponent(name, comp);
    }

    /**
     * Constraints pass straight through, so a delegate that records constraints per component,
     * such as a grid bag layout, keeps them; an override that skips this or removeLayoutComponent
     * leaves the delegate out of step.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        delegate.addLayoutComponent(comp, constraints);
    }

    public void removeLayoutComponent(Component comp) {
        delegate.removeLayoutComponent(comp);
    }

    public Dimension preferredLayoutSize(Container target) {
        return delegate.preferredLayoutSize(target);
    }

    public Dimension minimumLayoutSize(Container target) {
        return delegate.minimumLayoutSize(target);
    }

    public Dimension maximumLayoutSize(Container target) {
        return delegate.maximumLayoutSize(target);
    }

    public float getLayoutAlignmentX(Container target) {
        return delegate.getLayoutAlignmentX(target);
    }

    public float getLayoutAlignmentY(Container target) {
        return delegate.getLayoutAlignmentY(target);
    }

    public void invalidateLayout(Container target) {
        delegate.invalidateLayout(target);
    }

    public void layoutContainer(Container target) {
        delegate.layoutContainer(target);
    }
}
