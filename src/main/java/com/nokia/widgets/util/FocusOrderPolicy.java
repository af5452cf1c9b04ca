package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * A focus traversal policy that moves through the added components in the order they were added, wrapping
 * around: forward from the first place of a component, backward from its last (a component added twice closes
 * the cycle).
 */
public class FocusOrderPolicy extends FocusTraversalPolicy {

    private final List<Component> order = new ArrayList<Component>();

    public void add(Component component) {
        order.add(component);
    }

    @Override
    public Component getComponentAfter(Container root, Component component) {
        int index = order.indexOf(component);
        return order.isEmpty() ? null : order.get((index + 1) % order.size());
    }

    @Override
    public Component getComponentBefore(Container root, Component component) {
        int index = order.lastIndexOf(component);
        return order.isEmpty() ? null : order.get((index <= 0 ? order.size() : index) - 1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return order.isEmpty() ? null : order.get(0);
    }

    @Override
    public Component getLastComponent(Container root) {
        return order.isEmpty() ? null : order.get(order.size() - 1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }
}
