/*
 * Text-area UI that adds a custom caret, extra defaults, key handling, a status binding and
 * overlay painting to the basic Swing text area. createUI returns the bordered subclass for
 * LabelComponent instances. Install and uninstall methods come in pairs: the key handler, refresh
 * listener and status binding created on install are released on uninstall. paintBackground
 * chooses between a container-style fill for inactive components, a gradient painter used as the
 * background, and a plain color fill.
 */
package com.nokia.laf;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import com.nokia.laf.text.FilteredKeymap;
import com.nokia.laf.text.TextComponentListener;
import com.nokia.laf.text.caret.TextCaret;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.laf.painters.GradientBackground;
import com.nokia.widgets.labels.LabelComponent;
import com.nokia.widgets.text.status.PropertyBinding;
import com.nokia.widgets.util.ComponentChecks;

public class NokiaTextAreaUI extends BasicTextAreaUI {
    /**
     * Created in installListeners; uninstallListeners relies on it already existing.
     */
    protected TextComponentListener keyHandler;
    /**
     * Stays null if there was no component at install time; released in uninstallDefaults.
     */
    private PropertyBinding statusBarHandler;

    public static ComponentUI createUI(JComponent c) {
        if(c instanceof LabelComponent) {
            return NokiaBorderedTextAreaUI.createUI(c);
        } else {
            return new NokiaTextAreaUI();
        }
    }

    @Override
    protected Caret createCaret() {
        return new TextCaret();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();

        LafUtil.applyDefaults(getComponent());

        if (getComponent() != null) {
            statusBarHandler = PropertyBinding.create(getComponent());
        }
    }

    @Override
    protected void uninstallDefaults() {
        super.uninstallDefaults();

        // Only a UIResource popup menu is removed, so a menu set by the application stays on the
        // component.
        if (getComponent().getComponentPopupMenu() instanceof UIResource) {
            getComponent().setComponentPopupMenu(null);
        }

        if (statusBarHandler != null) {
            statusBarHandler.release((JComponent) getComponent());
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        keyHandler = new TextComponentListener(getPropertyPrefix(),
                getComponent());

        UiRefreshListener.getInstance().install(getComponent());
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();

        keyHandler.uninstall(getComponent());

        UiRefreshListener.getInstance().uninstall(getComponent());
    }

    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        LafUtil.installKeyboardActions(getComponent());
    }

    @Override
    protected Keymap createKeymap() {
        Keymap parent = super.createKeymap();
        Keymap map;

        // The read-only check runs once, when the keymap is built. A read-only component gets the
        // standard map wrapped in a filter; any other gets it unchanged.
        if (ComponentChecks.isReadOnly(getComponent())) {
            map = new FilteredKeymap(parent);
        } else {
            map = parent;
        }

        return map;
    }

    @Override
    protected void paintSafely(Graphics graphics) {
        // Hints are applied before the text is painted so they affect it, and the overlay is drawn
        // afterwards, on top of the text.
        NokiaLookAndFeel.applyTextHints(graphics);

        super.paintSafely(graphics);
        LafUtil.paintOverlay(graphics, getComponent());
    }

    @Override
    protected void paintBackground(Graphics graphics) {
        boolean reversed = NokiaLookAndFeel.flags != 0;

        JTextComponent component = getComponent();

        // This client property, keyed by strings, lets a non-editable component still count as
        // editable when the background is chosen; a missing value counts as false.
        Boolean editable = (Boolean) component.getClientProperty(strings);

        boolean allowEdit = (editable != null) ? editable.booleanValue() : false;

        // The container-style fill applies only to a UIResource background outside a viewport. The
        // component must also be disabled, non-editable without the override, or read-only.
        if((component.getBackground() instanceof UIResource) &&
            !(component.getParent() instanceof JViewport) && (!component.isEnabled() ||
            (!component.isEditable() && !allowEdit) ||
            ComponentChecks.isReadOnly(component))) {

            PaintUtil.paintContainer(component, graphics);

            if (!reversed) {
                return;
            }
        }

        // A background that is a GradientBackground paints itself, first with its own bounds and
        // then with the component's full size.
        if ((component.getBackground() instanceof GradientBackground) && (component.getBackground() instanceof GradientBackground)) {
            GradientBackground painter = (GradientBackground)component.getBackground();
            painter.paint(graphics, component);

            painter.paint (graphics, component, component.getWidth(), component.getHeight());

            if (!reversed) {
                return;
            }
        }

        // Plain fill of the whole component; with flags non-zero it is also reached after the
        // branches above.
        graphics.setColor(component.getBackground());
        graphics.fillRect(0, 0, component.getWidth(), component.getHeight());
    }

    private static final String strings;

    // Decodes the XOR-encoded string constant.
    static {
        // Same per-position key scheme, producing the single key used for the client-property
        // lookup.
        char[] c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int a;
            switch(i % 5) {
                case 0:  a = 83;  break;
                case 1:  a = 20;  break;
                case 2:  a = 17;  break;
                case 3:  a = 62;  break;
                default: a = 49;  break;
            }
            c[i] = (char)(c[i] ^ a);
        }
        strings = new String(c).intern();
    }

}
