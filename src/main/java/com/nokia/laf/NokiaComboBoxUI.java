/*
 * A combo box look-and-feel delegate built on the Metal one, which replaces the editor, layout,
 * arrow button, popup and renderer with its own versions. The delegate registers itself as
 * property, popup-menu and focus listener on the combo and on its editor component. It relays
 * client properties from the combo to the editor field, the arrow button and the popup list, and
 * repaints when popup or focus state changes. Property keys and names come from string tables
 * built once at class load by decode. installUI sets one client property before the inherited
 * install creates the parts, then binds status support; uninstallUI releases that binding before
 * the inherited teardown.
 */
package com.nokia.laf;

import com.nokia.laf.combobox.ComboBoxListRenderer;
import com.nokia.laf.combobox.SearchComboPopup;
import com.nokia.laf.combobox.ThemedComboBoxButton;
import com.nokia.laf.table.TableFilterComboBox;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.laf.util.UiRefreshListener;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.status.PropertyBinding;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Individual UI delegate for combo boxes.
 */
public class NokiaComboBoxUI extends MetalComboBoxUI
                             implements PropertyChangeListener,
                                        PopupMenuListener,
                                        FocusListener {

    /**
     * Keys and names used by this delegate, stored encoded.
     */
    private static final String[] STRINGS = decodeAll(new String[] {
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", ""
    }, 2, 49, 16, 49, 9);

    /**
     * Arrow icon loaded for combo boxes.
     */
    protected static final Icon arrowIcon = LafUtil.loadIcon(decode("", 2, 49, 16, 49, 9));

    /**
     * The width/height of combo arrow graphics.
     */
    public static final int ARROW_SIZE = 13;

    /**
     * Edit triangle (arrowIcon) proportions to complete combo (ratio).
     */
    public static final float ARROW_RATIO = 0.7123288f;

    /**
     * The listener class catching mouse events for proper
     * repainting of the arrow button.
     */
    private MouseListener mouseHandler = new HoverRepaintListener();

    /**
     * Status support bound to the combo box.
     */
    protected PropertyBinding statusSupport = null;

    /**
     * Margin of the editor text field.
     */
    private static final Insets editorMargin =
        new Insets(0, 3, 0, 6);

    /**
     * Decodes a string by XOR-ing each character with a key
     * that repeats every five characters.
     */
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        // toCharArray gives a fresh array, so the argument is left untouched. The key is picked by
        // position modulo 5: index 7 gives 7 % 5 = 2 and uses k2, and index 5 wraps back to k0.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = k0;
                    break;
                case 1:
                    k = k1;
                    break;
                case 2:
                    k = k2;
                    break;
                case 3:
                    k = k3;
                    break;
                default:
                    k = k4;
                    break;
            }
            // XOR with the same key is its own inverse, so running decode again with the same five
            // keys gives back the input.
            chars[i] = (char) (chars[i] ^ k);
        }
        // Interning makes each result the same String instance as any equal interned string or
        // literal.
        return new String(chars).intern();
    }

    /**
     * Decodes every string of the given table with the same key.
     */
    private static String[] decodeAll(String[] encoded, int k0, int k1, int k2, int k3, int k4) {
        // The output has the same length and order as the input. Each entry is decoded on its own,
        // so the five-key cycle restarts at position 0 for every string.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i], k0, k1, k2, k3, k4);
        }
        return decoded;
    }

    /**
     * Instances are made through createUI, one per combo box, because the delegate keeps
     * per-component state such as the hover listener and status binding.
     */
    protected NokiaComboBoxUI() {}

    /**
     * ComboBoxEditor wrapping the Nokia-specific PTextField
     */
    public class ComboTextEditor extends BasicComboBoxEditor implements UIResource {

        /**
         * A separate key table for the editor, decoded with its own five keys; the constructor and
         * getEditorComponent index into it.
         */
        private static final String[] EDITOR_STRINGS = decodeAll(new String[] {
                "", "", "", "", "", "", "", "", ""
        }, 26, 53, 16, 52, 58);

        /**
         * Creates the editor around a PTextField.
         */
        public ComboTextEditor() {
            // The inherited constructor creates its own field first; the assignment below replaces
            // the editor field with a PTextField of 9 columns.
            super();
            editor = new PTextField("", 9) {
                public void setText(String text) {
                    // Skipping an unchanged value avoids replacing the document content and the
                    // document events that come with it. A null argument never equals the current
                    // text, so it still reaches super.setText.
                    if (getText().equals(text)) {
                        return;
                    }
                    super.setText(text);
                }
            };

            // The shared hover listener makes pointer movement over the text field repaint the
            // arrow button as well.
            editor.addMouseListener(mouseHandler);
            editor.setMargin(editorMargin);
            editor.setBorder(UIManager.getBorder(EDITOR_STRINGS[5]));
            editor.putClientProperty(EDITOR_STRINGS[4], true);

            // These copies read the enclosing delegate's comboBox, so the editor must be created
            // after that field is set. They are copied once at construction; only some keys are
            // refreshed later by handleEditorPropertyChange.
            editor.putClientProperty(EDITOR_STRINGS[7],
                    comboBox.getClientProperty(EDITOR_STRINGS[2]));
            editor.putClientProperty(EDITOR_STRINGS[6],
                    comboBox.getClientProperty(EDITOR_STRINGS[0]));
            // Registering the delegate lets focusGained and focusLost repaint the combo when the
            // text field gains or loses focus.
            editor.addFocusListener(NokiaComboBoxUI.this);

            editor.putClientProperty(EDITOR_STRINGS[3],
                    comboBox.getClientProperty(EDITOR_STRINGS[1]));
        }


        /**
         * The alignment is read again on every call, so a change to the combo's property takes
         * effect the next time the editor component is fetched.
         */
        public Component getEditorComponent() {

            // On the editor the alignment is requested via property
            // and replaces the previous one.
            Integer alignment =
                ClientProperties.getInteger(comboBox, EDITOR_STRINGS[8]);

            // Do not reset the value when actually not asked for.
            if (!WidgetKeys.DEFAULT_ALIGNMENT.equals(alignment))
                editor.setHorizontalAlignment(alignment);

            return super.getEditorComponent();
        }

    }


    /**
     * Layout for combo boxes.
     */
    private class ComboLayoutManager extends BasicComboBoxUI.ComboBoxLayoutManager {

        /**
         * Key of the combo client property that hides the arrow button during layout.
         */
        private static final String hiddenArrowKey = decode("", 124, 111, 57, 91, 49);

        /**
         * An editable, enabled, writable combo gets an arrow button beside an editor. Any other
         * combo gets an arrow button stretched over the whole inner area, so a press anywhere
         * inside goes to the button.
         */
        public void layoutContainer(Container parent) {

            JComboBox cb = (JComboBox)parent;

            // Layout editable combo boxes whenever the editor is there
            if (cb.isEditable() && cb.isEnabled() &&
                    !ComponentChecks.isReadOnly(cb)) {

                int width = cb.getWidth();
                int height = cb.getHeight();

                // These are the delegate's insets, not the layout container's own field. Example:
                // height 20 with top and bottom insets of 2 gives areaHeight 16.
                Insets insets = getInsets();
                int areaHeight = height - (insets.top + insets.bottom);

                // The button is made square with the inner height, but at least 12 wide. With
                // height 12 and insets 2/2, areaHeight is 8, so the button is 12 wide and only 8
                // high.
                int squareHeight = areaHeight;
                if (squareHeight < 12)
                    squareHeight = 12;

                if (arrowButton != null) {

                    if (ComponentChecks.isLeftToRight(cb)) {
                        // Inside a table, or for a table filter combo, the width is fixed instead
                        // of square. Example: width 100, right inset 1, TableFilterComboBox gives
                        // 15 + 2 = 17, so x = 100 - 17 - 1 = 82.
                        if (comboBox.getParent() instanceof JTable ||
                                comboBox instanceof TableFilterComboBox) {
                            int arrowSize = 15;

                            if (comboBox instanceof TableFilterComboBox) {
                                arrowSize += 2;
                            }

                            arrowButton.setBounds(width - arrowSize - insets.right, insets.top, arrowSize, areaHeight);
                        } else {
                            arrowButton.setBounds(width - (insets.right + squareHeight),
                                insets.top, squareHeight, areaHeight);
                        }
                    } else {
                        // Right-to-left always puts the square button at the left inset, with no
                        // table special case.
                        arrowButton.setBounds(insets.left, insets.top, squareHeight, areaHeight);
                    }

                    // This check runs after the bounds are set, so the hidden-arrow property wins
                    // in every orientation. The button is moved off-screen with zero size rather
                    // than removed.
                    if (ClientProperties.isTrue(comboBox, hiddenArrowKey)) {
                        arrowButton.setBounds(-100, -100, 0, 0);
                    }
                }
                // Without an editor only the arrow button is laid out.
                if (editor == null) {
                    return;
                }
                // rectangleForCurrentValue gives the area left beside the button. Inside a table
                // it is widened by one pixel before the editor gets it.
                Rectangle currentPaneBounds= rectangleForCurrentValue();
                if (comboBox.getParent() instanceof JTable)
                    currentPaneBounds.width++;
                editor.setBounds( currentPaneBounds );
            } else if (arrowButton != null) {
                // use the whole area when not in editor mode
                Insets insets = comboBox.getInsets();
                arrowButton.setBounds(insets.left, insets.top,
                        comboBox.getWidth() - (insets.left + insets.right),
                        comboBox.getHeight() - (insets.top + insets.bottom));
            }
        }

    }

    /**
     * Helper catching the mouse entered/exited events.
     */
    private class HoverRepaintListener extends MouseAdapter {

        /**
         * Entering and exiting both repaint, so the button's rollover look follows the pointer.
         */
        public void mouseEntered(MouseEvent e) {
            getArrowButton().repaint();
        }


        public void mouseExited(MouseEvent e) {
            getArrowButton().repaint();
        }

    }

    /**
     * Action for opening combo popups when space is pressed.
     */
    private class OpenPopupAction extends AbstractAction {


        /**
         * Swing consults isEnabled before running a bound action. Space therefore only acts on a
         * non-editable combo whose popup is closed; in an editable combo the key reaches the text
         * field.
         */
        public boolean isEnabled() {
            if (!comboBox.isEditable() &&
                    !comboBox.isPopupVisible()) {
                return true;
            }
            return false;
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            if (!comboBox.isEditable()) {
                // In a right-to-left table the selected cell is scrolled into view before the
                // popup opens, so the popup appears next to a visible cell.
                if (ComponentChecks.isRightToLeft(comboBox) && comboBox.getParent() instanceof JTable) {
                    JTable table = (JTable) comboBox.getParent();
                    Rectangle rect = table.getCellRect(table.getSelectedRow(), table.getSelectedColumn(), true);
                    table.scrollRectToVisible(rect);
                }
                comboBox.setPopupVisible(true);
            }
        }

    }

    /**
     * The static creator method.
     */
    public static ComponentUI createUI(JComponent c) {
        return new NokiaComboBoxUI();
    }


    public void installUI(JComponent c) {
        // Set before super.installUI so the property is already present while the inherited code
        // installs defaults and creates the parts.
        c.putClientProperty(STRINGS[5], -7);
        super.installUI(c);
        // Needs comboBox, which the inherited install has just assigned; uninstallUI releases this
        // binding.
        statusSupport = PropertyBinding.create(comboBox);

        // Only an editor that already exists and is a JComponent gets the flag; an editor
        // installed later is flagged in handleEditorPropertyChange.
        if (comboBox.isEditable())
            if (comboBox.getEditor().getEditorComponent() instanceof JComponent)
                ((JComponent)comboBox.getEditor().
                        getEditorComponent()).putClientProperty(
                                STRINGS[1], true);

        // arrowButton was created during super.installUI; each button action repaints the whole
        // combo, not just the button.
        arrowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { c.repaint();}
        });

        // One combo property is relayed under three keys: to the arrow button, to the editor
        // component and, when the popup is a SearchComboPopup, to its list.
        // handleEditorPropertyChange repeats this relay when a matching property changes later.
        Object propertyValue =
            c.getClientProperty(STRINGS[2]);

        getArrowButton().putClientProperty(STRINGS[4],
                                                              propertyValue);
        putEditorProperty(STRINGS[3], propertyValue);
        if (getComboPopup() != null) {
            getComboPopup().getList().putClientProperty
                (STRINGS[6],
                 propertyValue);
        }

        // Done after the inherited install, so update() skips background painting unless something
        // later makes the combo opaque again.
        comboBox.setOpaque(false);
}


    public void uninstallUI(JComponent c) {
        // Released while comboBox still refers to the component. Dropping the cached renderer
        // makes getDefaultSize build a new one for the next combo this delegate serves.
        statusSupport.release(comboBox);
        super.uninstallUI(c);
        defaultRenderer = null;
    }

    /**
     * Called by the superclass when the UI is installed and properties are set.
     * Adds property listeners, popup menu listeners and the mouse listener
     * used to repaint the rollover icons.
     */
    protected void installListeners() {
        // The delegate itself is the property, popup-menu and focus listener; uninstallListeners
        // removes the same instances.
        super.installListeners();

        comboBox.addPropertyChangeListener(this);

        comboBox.addPopupMenuListener(this);
        comboBox.addFocusListener(this);

        // Covers the editor present at install time; a replacement editor is wired in
        // handleEditorPropertyChange.
        final ComboBoxEditor editor = comboBox.getEditor();
        if (editor != null) {
            editor.getEditorComponent().addMouseListener(mouseHandler);
            editor.getEditorComponent().addFocusListener(this);
        }
        // Registers with a shared instance, so the matching uninstall call below is needed to
        // release the combo.
        UiRefreshListener.getInstance().install(comboBox);
    }

    /**
     * Called by the superclass when the UI is uninstalled.
     * Removes property listeners, popup menu listeners and the mouse listener
     * used to repaint the rollover icons.
     */
    protected void uninstallListeners() {
        // Mirrors installListeners step for step, removing the same listener objects.
        super.uninstallListeners();

        comboBox.removePropertyChangeListener(this);

        comboBox.removePopupMenuListener(this);
        comboBox.removeFocusListener(this);

        final ComboBoxEditor editor = comboBox.getEditor();
        if (editor != null) {
            editor.getEditorComponent().removeMouseListener(mouseHandler);
            editor.getEditorComponent().removeFocusListener(this);
        }
        UiRefreshListener.getInstance().uninstall(comboBox);
    }

    /**
     * Called by the superclass when the UI is installed.
     * Installs keyboard actions handling the space bar for opening the popup.
     */
    protected void installKeyboardActions() {
        // A read-only combo gets no key bindings at all, not even the inherited ones.
        if (ComponentChecks.isReadOnly(comboBox)) {
            return;
        }
        super.installKeyboardActions();

        // Space with no modifiers, bound only while the combo itself has focus.
        KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        comboBox.getInputMap(JComponent.WHEN_FOCUSED).put(space, STRINGS[21]);
        comboBox.getActionMap().put(STRINGS[20],
                                    new OpenPopupAction());
    }


    protected void selectNextPossibleValue() {
        // A searchable popup takes the arrow keys through moveSelection; every other case keeps
        // the inherited behaviour.
        SearchComboPopup comboPopup = getComboPopup();
        if (comboPopup != null && comboPopup.isSearchable()) {
            moveSelection(true);
            return;
        }
        super.selectNextPossibleValue();
    }


    protected void selectPreviousPossibleValue() {
        // Same split as selectNextPossibleValue, moving backwards.
        SearchComboPopup comboPopup = getComboPopup();
        if (comboPopup != null && comboPopup.isSearchable()) {
            moveSelection(false);
            return;
        }

        super.selectPreviousPossibleValue();
    }

    /**
     * With the popup open only the list highlight moves, and the combo's selection waits until the
     * popup commits. With it closed the combo's selection changes at once.
     */
    private void moveSelection(boolean next) {
        final int index;
        if (comboBox.isPopupVisible()) {
            index = listBox.getSelectedIndex();
        } else {
            // Let the combo work as set by the data model.
            index = comboBox.getSelectedIndex();
        }
        // Bounds: with 5 items, index 4 fails 4 < 4 and nothing changes. With no selection (-1),
        // next moves to 0, while previous fails -1 > 0 and does nothing.
        if (next) {
            if (index < comboBox.getModel().getSize() - 1) {
                listBox.setSelectedIndex(index + 1);
                listBox.ensureIndexIsVisible(index + 1);
                if (!comboBox.isPopupVisible())
                    comboBox.setSelectedIndex(index + 1);
                comboBox.repaint();
                return;
            }
        }
        if (!next) {
            if (index > 0) {
                listBox.setSelectedIndex(index - 1);
                listBox.ensureIndexIsVisible(index - 1);
                if (!comboBox.isPopupVisible())
                    comboBox.setSelectedIndex(index - 1);
                comboBox.repaint();
            }
        }
    }

    /**
     * Creates the arrow button used to pop up the selection list.
     */
    protected JButton createArrowButton() {
        // The icon depends on orientation. The button also receives the editable flag, the value
        // pane and the list so it can paint the current value itself.
        boolean rtl = ComponentChecks.isRightToLeft(comboBox);
        Icon comboIcon = createArrowIcon(rtl);
        JButton button = new ThemedComboBoxButton(comboBox,
                                                  comboIcon,
                                                  comboBox.isEditable(),
                                                  currentValuePane,
                                                  listBox, false);

        // The cast matches the type created just above; unconfigureArrowButton removes this
        // listener again.
        comboBox.addPropertyChangeListener((ThemedComboBoxButton) button);
        configureArrowButton(button, rtl);
        return button;
    }


    public void unconfigureArrowButton() {
        super.unconfigureArrowButton();
        // The instanceof guard keeps removal safe when arrowButton was not made by
        // createArrowButton.
        if (arrowButton instanceof PropertyChangeListener) {
            comboBox.removePropertyChangeListener((PropertyChangeListener) arrowButton);
        }
    }


    /**
     * Also called from propertyChange, so each call overwrites the same border, margin and client
     * properties. The flag is only ever set here, never cleared.
     */
    protected void configureArrowButton(JButton button, boolean rtl) {
        button.setBorder(UIManager.getBorder(STRINGS[31]));
        button.setMargin(UIManager.getInsets(STRINGS[30]));
        button.setFocusPainted(true);
        if (ClientProperties.isTrue(comboBox,
                STRINGS[32])) {
            button.putClientProperty(STRINGS[29], Boolean.TRUE);
        }

        button.putClientProperty(STRINGS[27],
        comboBox.getClientProperty(STRINGS[28]));
    }


    protected Icon createArrowIcon(boolean rtl) {

        // The default icon is used unless right-to-left or alternate style applies; right-to-left
        // wins when both hold. The result is wrapped so it can be painted with an offset.
        Icon icon = UIManager.getIcon(STRINGS[33]);

        if (rtl) {
            icon = UIManager.getIcon(STRINGS[35]);

        } else if (ComponentChecks.isAlternateStyle(comboBox)) {
            icon = UIManager.getIcon(STRINGS[34]);
        }
        return new ArrowIconWrapper(icon);
    }

    public JButton getArrowButton() {
        return arrowButton;
    }


    protected ComboBoxEditor createEditor() {
        // An inner class, so the editor is tied to this delegate's comboBox and hover listener.
        return new ComboTextEditor();
    }


    protected LayoutManager createLayoutManager() {
        return new ComboLayoutManager();
    }


    /**
     * Creates the popup list of the combo box.
     */
    protected ComboPopup createPopup() {
        // The popup also listens to the combo's property changes. Its accessible parent is set to
        // the combo so assistive tools place it under the combo box.
        SearchComboPopup popup = new SearchComboPopup(comboBox);
        comboBox.addPropertyChangeListener(popup);
        popup.getAccessibleContext().setAccessibleParent(comboBox);
        return popup;
    }


    /**
     * The creator method of the default renderer for combo boxes.
     */
    protected ListCellRenderer createRenderer() {
        return new ComboBoxListRenderer(comboBox);
    }


    /**
     * Paints the background of the combo, if its opaque property is
     * set to <code>true</code>, and then the combo itself.
     */
    public void update(Graphics g, JComponent c) {
        // Only an opaque combo paints a background. Inside a cell renderer pane or table header
        // the inherited update paints background and content, hence the early return. A combo in a
        // table is filled with the table's selection colour. Anywhere else the container painter
        // and overlay run. In every case except the early return, paint runs last.
        if (c.isOpaque()) {

            if (c.getParent() instanceof CellRendererPane ||
                    c.getParent() instanceof JTableHeader) {
                super.update(g, c);
                return;
            } else if (c.getParent() instanceof JTable) {
                g.setColor(((JTable)c.getParent()).getSelectionBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            } else {
                PaintUtil.paintContainer(c, g);
                LafUtil.paintOverlay(g, c);
            }
        }
        paint(g, c);
    }

    /**
     * Built lazily by getDefaultSize and cleared in uninstallUI.
     */
    public ListCellRenderer defaultRenderer;

    /**
     * Measures a single space rendered at index -1, unselected and unfocused, with the combo's
     * font, as a baseline cell size. A new Dimension is returned rather than the object the
     * renderer component gave.
     */
    protected Dimension getDefaultSize() {
        if (defaultRenderer == null)
            defaultRenderer = new ComboBoxListRenderer(comboBox);
        Dimension d = getSizeForComponent(defaultRenderer.getListCellRendererComponent(listBox, " ", -1, false, false));
        return new Dimension(d.width, d.height);
    }


    /**
     * Helper method to measure a list cell.
     */
    protected Dimension getSizeForComponent(Component comp) {
        // The component is parented to the value pane only while it is measured, then removed so
        // the pane is left as it was. The font it is given stays set afterwards.
        currentValuePane.add(comp);
        comp.setFont(comboBox.getFont());
        Dimension d = comp.getPreferredSize();
        currentValuePane.remove(comp);
        return d;
    }


    /**
     * Helper getter for grabbing the Nokiafied ComboPopup.
     */
    public SearchComboPopup getComboPopup() {
        // Returns null when the popup is another ComboPopup type, so callers such as installUI and
        // moveSelection check for null first.
        if (popup instanceof SearchComboPopup)
            return (SearchComboPopup)popup;
        else
            return null;
    }



    /**
     * The property changing method.
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Each branch returns, so one event is handled by at most one branch. The first branch
        // rebuilds the arrow icon and button settings for the current orientation and assumes the
        // button is a MetalComboBoxButton. Marking the minimum size dirty makes it be recomputed
        // on the next request.
        String n = e.getPropertyName();
        if (STRINGS[25].equals(e.getPropertyName()) ||
                STRINGS[22].equals(n) ||
                STRINGS[26].equals(n)) {

            // Recreate the arrow icon and reconfigure the arrow button.
            MetalComboBoxButton b = (MetalComboBoxButton) arrowButton;
            b.setComboIcon(createArrowIcon(ComponentChecks.isRightToLeft(comboBox)));
            configureArrowButton(b, ComponentChecks.isRightToLeft(comboBox));
            isMinimumSizeDirty = true;
            return;
        }
        if (STRINGS[24].equals(n)) {
            comboBox.revalidate();
            comboBox.repaint();
            return;
        }
        // Only acts on a combo whose parent is a JTable: it gets a 1-pixel empty border around a
        // margin border, and an editable combo's text editor gets insets of 1, 1, 2, 0.
        if (STRINGS[23].equals(n)) {

            if (!(comboBox.getParent() instanceof JTable)) {
                return;
            }
            comboBox.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), new BasicBorders.MarginBorder()));
            if (!comboBox.isEditable()) {
                return;
            }
            if (comboBox.getEditor().getEditorComponent() instanceof JTextComponent) {
                ((JTextComponent) comboBox.getEditor().getEditorComponent()).setMargin(new Insets(1, 1, 2, 0));
            }
            return;
        }

        // Any property not matched above goes on to the editor relay.
        handleEditorPropertyChange(e);
    }

    private void handleEditorPropertyChange(final PropertyChangeEvent e) {
        Object newValue;
        String p;

        p = e.getPropertyName();
        newValue = e.getNewValue();

        // The new editor comes from the event value. Removing the listeners first keeps them from
        // stacking on top of the ones a ComboTextEditor registers in its constructor.
        if (STRINGS[9].equals(p)) {
            (( ComboBoxEditor )e.getNewValue()).getEditorComponent().removeFocusListener(this);
            (( ComboBoxEditor )e.getNewValue()).getEditorComponent().removeMouseListener(mouseHandler);

            Component ed = (( ComboBoxEditor )e.getNewValue()).getEditorComponent();
            ed.addFocusListener(this);
            ed.addMouseListener(mouseHandler);

            if (!(ed instanceof JTextComponent)) {
                return;
            }
            JTextComponent tc = (JTextComponent)ed;
            tc.putClientProperty(STRINGS[10],
                                 true);

            // Only a border that is a UIResource, one set by a look and feel, is replaced; a
            // border set by the application is kept.
            if (!(tc.getBorder() instanceof UIResource)) {
                return;
            }
            tc.setBorder(UIManager.getBorder(STRINGS[8]));
            return;
        }

        if (STRINGS[12].equals(p)) {
            // The combo stops being focusable exactly when the given flag property is true.
            comboBox.setFocusable(
                    !ClientProperties.isTrue(comboBox, STRINGS[15]));
            return;
        }
        // Same three-way relay as installUI, under different keys.
        if (STRINGS[11].equals(p)) {
            getArrowButton().putClientProperty(STRINGS[14],
                                                           newValue);
            putEditorProperty(STRINGS[17], newValue);
            if (getComboPopup() == null) {
                return;
            }
            getComboPopup().getList().putClientProperty
                                    (STRINGS[16], newValue);
                return;
        }
        if (STRINGS[13].equals(p)) {
            putEditorProperty(STRINGS[7], newValue);
            comboBox.repaint();
        }
    }


    /**
     * Each popup state change is pushed to the editor as a client property, then the combo is
     * repainted so it shows the new state.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        putEditorProperty(STRINGS[0], true);
        comboBox.repaint();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        putEditorProperty(STRINGS[19], false);
        comboBox.repaint();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {

        putEditorProperty(STRINGS[18], false);
        comboBox.repaint();
        // Cancelling a popup inside a table also cancels the table's cell edit, so the value is
        // not committed.
        if (comboBox.getParent() instanceof JTable) {
            TableCellEditor tableEditor = ((JTable)comboBox.getParent()).getCellEditor();
            if (tableEditor != null) {
                tableEditor.cancelCellEditing();
            }
        }
    }


    /**
     * Expects the combo to have an editor; a component that is not a JComponent is skipped without
     * error.
     */
    private void putEditorProperty(Object key, Object value) {
        ComboBoxEditor editor = comboBox.getEditor();
        if (editor.getEditorComponent() instanceof JComponent) {
            ((JComponent)editor.getEditorComponent()).
                putClientProperty(key, value);
        }
    }


    /**
     * Read-only combos are never focus-traversable. Editable ones also return false, because their
     * editor component takes focus instead.
     */
    public boolean isFocusTraversable(JComboBox jcomponent) {
        if (ComponentChecks.isReadOnly(jcomponent)) {
            return false;
        }
        return !comboBox.isEditable();
    }

    /**
     * Editor focus changes only repaint. A non-editable combo inside a table opens its popup as
     * soon as it gets focus itself.
     */
    public void focusGained(FocusEvent e) {
        if(e.getComponent() == comboBox.getEditor().getEditorComponent()) {
            comboBox.repaint();
        }
        else
        if(comboBox.getParent() instanceof JTable && e.getSource() == comboBox
           && !comboBox.isEditable()) {
            setPopupVisible(comboBox, true);
        }
    }

    public void focusLost(FocusEvent e) {

        Component comp = e.getComponent();

        // Each step is null-checked before the editor component is compared.
        if(comboBox != null && comboBox.getEditor() != null &&
           comp == comboBox.getEditor().getEditorComponent()) {
            comboBox.repaint();
        }
    }


    /**
     * Wrapper used to handle the combo arrow rendering.
     * It is for painting the arrow with a little displacement.
     */
    public static class ArrowIconWrapper implements Icon {

        /**
         * The wrapped icon supplies both the pixels and the reported size.
         */
        private Icon icon;

        public ArrowIconWrapper(Icon icon) {
            this.icon = icon;
        }

        /**
         * The component must be a ThemedComboBoxButton, since the cast needs its combo. Offsets
         * for an enabled combo: left-to-right non-editable is (0,1), or (3,1) in alternate style;
         * left-to-right editable is (-1,0); right-to-left non-editable is (5,1); right-to-left
         * editable is (2,-1). A disabled editable combo adds 1 to both offsets, giving (0,1)
         * left-to-right and (3,0) right-to-left.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int displaceVertical = 0;
            int displaceHorisontal = 0;
            ThemedComboBoxButton button = (ThemedComboBoxButton) c;
            JComboBox comp = button.getComboBox();
            boolean rtl = ComponentChecks.isRightToLeft(comp);
            if (rtl) {
                displaceHorisontal = comp.isEditable() ? 3 : 5;
            }
            if (!comp.isEditable()) {
                displaceVertical = rtl ? 2 : 1;
            } else {
                displaceHorisontal--;
            }
            if (comp.isEditable() && !c.isEnabled()) {
                displaceVertical++;
                displaceHorisontal++;
            }
            if (rtl) {
                --displaceVertical;
            }
            if (ComponentChecks.isAlternateStyle(c) && !rtl) {
                displaceHorisontal += 3;
            }
            icon.paintIcon(c, g, x + displaceHorisontal, y + displaceVertical);
        }

        /**
         * Width and height are passed through unchanged, so the offset moves only the drawing, not
         * the space reserved for the icon.
         */
        public int getIconHeight() {
            return icon.getIconHeight();
        }

        public int getIconWidth() {
            return icon.getIconWidth();
        }
    }

}
