/*
 * Renders a combo box's drop-down as a popup that can carry a search field above the list,
 * filtering entries as the user types. `show` computes the popup size from the combo width, the
 * widest rendered item and the row count, then has `applySizeAndLocation` and `adjustLocation`
 * nudge size and position by a few pixels depending on search mode, a table parent and the static
 * `layoutFlag`. `setSearchField` builds the field and wires a `SearchPopupHandler`, which calls
 * back into `filterList`, `hide` and `skipNextHide`. Property changes on watched keys re-open a
 * visible popup so it picks up new settings.
 */
package com.nokia.laf.combobox;

import com.nokia.laf.BasePopupMenuUI;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ComponentChecks;
import com.nokia.widgets.util.FocusOrderPolicy;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.util.WidgetUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboPopup;

import com.nokia.laf.util.LafUtil;

/**
 * Registered elsewhere as a property listener; `propertyChange` re-runs `show` for two watched
 * property names.
 */
public class SearchComboPopup extends BasicComboPopup implements PropertyChangeListener {

    /**
     * Null until `setSearchField` runs; `show`, `resetSearch` and `filterList` dereference it
     * whenever the popup reports itself searchable.
     */
    protected PTextField searchField;
    /**
     * One-shot flag: when set, the next `hide` call is swallowed and the flag is cleared.
     */
    protected boolean skipNextHide;
    /**
     * Created on first use by `getEventHandler`, so every listener registration shares this one
     * handler.
     */
    private SearchPopupHandler eventHandler;

    /**
     * Subtracted from the combo height in `show`, so the popup starts this many pixels above the
     * combo's bottom edge.
     */
    protected static final int POPUP_Y_OFFSET = 3;
    /**
     * Largest rendered item width seen by `computeWidestItemWidth`; it is only raised, never
     * reset, so it keeps the widest item across calls and model changes.
     */
    private int maxItemWidth;
    /**
     * Static and public, so one value steers the pixel tweaks in every instance; zero and non-zero
     * choose different offsets in the layout methods.
     */
    public static int layoutFlag;

    //~ Constructors -------------------------------------------------------------------------------
    public SearchComboPopup(JComboBox comboBox) {
        super(comboBox);
    }

    //~ Methods ------------------------------------------------------------------------------------
    public void setSearchField() {
        // The field is inserted at index 0 so it sits above the scroller until `layoutSearchPopup`
        // rebuilds the children.
        searchField = new PTextField();
        searchField.setSearchField(true);
        this.add(searchField, 0);
        scroller.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
        scroller.getVerticalScrollBar().putClientProperty(lookupStrings[14], Boolean.FALSE);
        this.putClientProperty(lookupStrings[15], Boolean.TRUE);

        // Focus cycles from the combo into the search field and back, keeping keyboard traversal
        // inside the popup.
        FocusOrderPolicy policy = new FocusOrderPolicy();
        policy.add(this.getComboBox());
        policy.add(searchField);
        policy.add(getComboBox());
        this.setFocusTraversalPolicy(policy);
        this.setFocusTraversalPolicyProvider(true);

        // The same handler receives mouse, document, focus and key events, so typing in the field
        // reaches `filterList` through it.
        searchField.addMouseListener(getEventHandler());
        searchField.addDocumentListener(getEventHandler());
        searchField.addFocusListener(getEventHandler());
        searchField.addKeyListener(getEventHandler());
        // The inherited list mouse listener is swapped for the handler, so list clicks are
        // processed by the handler rather than by the base class.
        list.removeMouseListener(listMouseListener);
        listMouseListener = getEventHandler();
        list.addMouseListener(listMouseListener);
        this.getComboBox().addKeyListener(getEventHandler());
        // Each call flips the global config flag when `layoutFlag` is non-zero, so calling this
        // twice restores the flag.
        if (com.nokia.laf.combobox.SearchComboPopup.layoutFlag != 0) {
            WidgetConfig.toggleFlag = !WidgetConfig.toggleFlag;
        }
    }

    public boolean isSearchable() {
        // Read from the popup's own client property, not the combo's; `show`, `isOpaque` and
        // `focusCombo` all branch on it.
        return ClientProperties.isTrue(this, lookupStrings[10]);
    }

    @Override
    protected JScrollPane createScroller() {
        // `BasicComboPopup` calls this from its constructor, so only inherited fields such as
        // `comboBox` are ready here.
        JScrollPane scrollerLocal = super.createScroller();
        scrollerLocal.setOpaque(false);
        scrollerLocal.setViewportBorder(new PopupViewportBorder(comboBox));
        scrollerLocal.getVerticalScrollBar().putClientProperty(lookupStrings[16], Boolean.TRUE);
        scrollerLocal.getVerticalScrollBar().setOpaque(false);
        return scrollerLocal;
    }

    @SuppressWarnings("unchecked")
    protected JList createList() {
        // Shares the combo's model at first; `filterList` later replaces it with a filtered copy
        // and `resetSearch` puts the original back.
        return new JList(comboBox.getModel()) {

            @Override
            public void processMouseEvent(MouseEvent e) {
                MouseEvent new_e = e;
                // When a swap is needed, the event is rebuilt with the menu shortcut bit toggled
                // by XOR and no button set, so list selection sees the other modifier.
                if (LafUtil.needsShortcutSwap(new_e)) {
                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    new_e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(),
                            e.getModifiers()
                            ^ toolkit.getMenuShortcutKeyMask(),
                            e.getX(), e.getY(),
                            e.getXOnScreen(), e.getYOnScreen(),
                            e.getClickCount(),
                            e.isPopupTrigger(),
                            MouseEvent.NOBUTTON);
                }
                super.processMouseEvent(new_e);
            }

            @Override
            public void setBackground(Color bg) {
                // For editable combos, a look-and-feel default equal to the configured list color
                // is ignored, so the list keeps whatever color it already had.
                if ((comboBox.isEditable()) && (bg instanceof UIResource)
                        && UIManager.getColor(listStrings[1]).equals(bg)) {
                    return;
                }

                super.setBackground(bg);
            }

            @Override
            public void setForeground(Color fg) {
                // Same rule as `setBackground`, applied to the foreground color key.
                if ((comboBox.isEditable()) && (fg instanceof UIResource)
                        && UIManager.getColor(listStrings[0]).equals(fg)) {
                    return;
                }

                super.setForeground(fg);
            }
        };
    }

    @Override
    public boolean isOpaque() {
        // Only the searchable layout paints its own background; otherwise the popup stays
        // transparent.
        if (this.isSearchable()) {
            return true;
        }
        return false;
    }

    public void show() {

        // Read-only combos and combos with the blocking property set never open.
        if (ComponentChecks.isReadOnly(comboBox)
                || ClientProperties.isTrue(comboBox, lookupStrings[4])) {
            return;
        }

        // Do not show the popup if the combo box is not showing.
        if (!comboBox.isShowing()) {
            return;
        }
        // Cleared before each opening so stale state from a previous showing is not carried over.
        list.putClientProperty(lookupStrings[0], null);
        comboBox.firePopupMenuWillBecomeVisible();
        Dimension popupSize = comboBox.getSize();
        // A negative maximum width means no fixed width; in that case, and only when the
        // wide-items property is set, the widest item decides.
        int maxWidth = ClientProperties.getInteger(comboBox, lookupStrings[8]);

        if ((maxWidth < 0)) {
            if (ClientProperties.isTrue(comboBox, lookupStrings[5])
                    && (scroller.getParent() != null)) {
                maxWidth = computeWidestItemWidth();

            }
        }
        // Zero or a still-negative value leaves the popup as wide as the combo.
        if (maxWidth > 0) {
            popupSize.width = maxWidth;
        }
        int viewportWidthIncrement = 0;
        Insets insets = getInsets();
        // Default width and height tweaks for the plain list; the searchable branch replaces them.
        int widthIncrement = 3;
        int searchFieldHeight = 0;
        int heightIncrement = 0;
        if (scroller.getParent() != null) {
            if (this.isSearchable()) {
                widthIncrement = -1;
                searchFieldHeight = searchField.getPreferredSize().height;
                heightIncrement = 4;
                // Clears the text and restores the full model each time the popup opens, so a
                // previous filter never survives a reopen.
                resetSearch();
            }
            // Leave room for the scroll bar when the items need the full width
            int scrollBarWidth = UIManager.getInt(lookupStrings[7]);
            // Example: combo 200 px, widest item 190, scroll bar 15; 200 − 190 = 10 < 15, so if
            // the model has more rows than the maximum row count the viewport grows by 15.
            if ((popupSize.width - maxItemWidth) < scrollBarWidth) {
                if (comboBox.getMaximumRowCount() < list.getModel().getSize()) {
                    viewportWidthIncrement += scrollBarWidth;
                }
            }
            // Example, not searchable, insets 1 and 1, no scroll bar: width 120 + 0 − 2 + 3 = 121.
            // Searchable adds −1 instead (117) and the height gains the field height plus 4.
            popupSize.setSize(popupSize.width + viewportWidthIncrement - (insets.left + insets.right) + widthIncrement,
                    getPopupHeightForRowCount(comboBox.getMaximumRowCount()) + searchFieldHeight + heightIncrement);
        }
        // Bounds are relative to the combo; `computePopupBounds` may move them above the combo
        // when there is no room below.
        Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height - POPUP_Y_OFFSET,
                popupSize.width, popupSize.height);
        // A y above minus the combo height means the popup was flipped above the combo.
        boolean above = (popupBounds.y < -comboBox.getHeight()) ? true : false;
        Dimension size = popupBounds.getSize();
        // The children are rebuilt and the field sized before the scroller, so the field gets the
        // full popup width.
        if (this.isSearchable()) {
            this.layoutSearchPopup();
            this.setSearchFieldSize(size);
        }
        Dimension newSize = new Dimension();
        Point popupLocation = popupBounds.getLocation();
        newSize.width = size.width;
        // The field height and the 4-pixel padding are taken back out, leaving the scroller only
        // the list part of the popup height.
        newSize.height = size.height - searchFieldHeight - heightIncrement;
        applySizeAndLocation(newSize, popupLocation);

        // Records whether the vertical scroll bar is showing, and publishes the above-or-below
        // placement on the combo, the popup and the scroller.
        list.putClientProperty(lookupStrings[2], LafUtil.isVisible((Component) scroller.getVerticalScrollBar()));
        comboBox.putClientProperty(lookupStrings[3], above);
        putClientProperty(lookupStrings[6], above);
        scroller.putClientProperty(lookupStrings[1], above);
        adjustLocation(above, popupLocation);
        list.revalidate();
        // Without a parent the scroller was replaced via `setComponent`, so the popup sizes itself
        // from its content instead.
        if (scroller.getParent() == null) {
            pack();
        }
        // A -1 selection clears the list selection in `selectIndex`.
        int selectedIndex = comboBox.getSelectedIndex();
        selectIndex(selectedIndex);

        show(comboBox, popupLocation.x, popupLocation.y);
        // The scroller is repainted on a later event-queue pass, after the popup is actually on
        // screen.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scroller.repaint();
            }
        });

        // Only acts in search mode; see `focusCombo`.
        focusCombo();
    }

    protected void adjustLocation(boolean above, Point popupLocation) {
        // Above and searchable with `layoutFlag` zero moves y up 2; searchable with a non-zero
        // flag nets 0; not searchable moves y down 2.
        if (above) {
            if (this.isSearchable()) {
                popupLocation.y -= 2;
                if (com.nokia.laf.combobox.SearchComboPopup.layoutFlag == 0) {
                    return;
                }
            }
            popupLocation.y += 2;
        }
    }

    protected void applySizeAndLocation(Dimension newSize, Point popupLocation) {
        // Outside a table and not searchable, x shifts by −2 and y by −1; a non-zero `layoutFlag`
        // nets x −3, y 0 and width −1. Inside a table the shift is x −1, y +1, width −1.
        if (!(comboBox.getParent() instanceof JTable)) {
            if (!this.isSearchable()) {
                popupLocation.y -= 1;
                popupLocation.x -= 2;
                if (com.nokia.laf.combobox.SearchComboPopup.layoutFlag != 0) {
                    popupLocation.y += 1;
                    popupLocation.x -= 1;
                    newSize.width -= 1;
                }
            }
        } else {
            popupLocation.y += 1;
            popupLocation.x -= 1;
            newSize.width -= 1;
        }
        // Non-compact mode gives the scroller 4 extra pixels of height.
        if (!WidgetUtil.isCompactMode()) {
            newSize.height += 4;
        }
        // Min, preferred and max are all set equal, so `BoxLayout` and `pack` cannot stretch or
        // shrink the scroller.
        scroller.setMaximumSize(newSize);
        scroller.setPreferredSize(newSize);
        scroller.setMinimumSize(newSize);
    }

    protected void focusCombo() {
        if (this.isSearchable()) {
            // The popup's window is made focusable so the search field can take keyboard input.
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                window.setFocusableWindowState(true);
            }
            if (!comboBox.isFocusOwner()) {
                comboBox.requestFocusInWindow();
            }
        }
    }

    protected void resetSearch() {
        // Clearing the text fires document events; the list model is then set back to the combo's
        // own model.
        searchField.setText("");
        list.setModel(this.comboBox.getModel());
    }

    private void setSearchFieldSize(Dimension size) {
        Dimension newSize = new Dimension();
        newSize.width = size.width;
        // Height stays the field's preferred height; only the width follows the popup.
        newSize.height = searchField.getPreferredSize().height;
        searchField.setMinimumSize(newSize);
        searchField.setPreferredSize(newSize);
        searchField.setMaximumSize(newSize);
    }

    protected void layoutSearchPopup() {
        // Clears all children, including the field added by `setSearchField`, and re-adds field
        // and scroller with 2-pixel struts above and below the field.
        this.removeAll();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(2));
        this.add(searchField);
        this.add(Box.createVerticalStrut(2));
        this.add(scroller);
        this.validate();
    }

    private void selectIndex(int selectedIndex) {
        // With `layoutFlag` non-zero, -1 is still passed on to the list after clearing.
        if (selectedIndex == -1) {
            list.clearSelection();
            if (com.nokia.laf.combobox.SearchComboPopup.layoutFlag == 0) {
                return;
            }
        }
        list.setSelectedIndex(selectedIndex);
        list.ensureIndexIsVisible(selectedIndex);
    }

    public void setComponent(JComponent comp) {
        // Swaps only when the scroller is the sole child; a visible popup is closed and reopened
        // to resize around the new component.
        if ((getComponentCount() == 1) && (getComponent(0) == scroller)) {
            remove(scroller);
            add(comp);
            if (isVisible()) {
                hide();
                show();
            }
        }
    }

    public void restoreScroller() {
        // Reverses `setComponent` when a single non-scroller child is present.
        if ((getComponentCount() == 1) && (getComponent(0) != scroller)) {
            remove(0);
            add(scroller);
            if (isVisible()) {
                hide();
                show();
            }
        }
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    @Override
    public void updateUI() {
        // Always installs the nested UI, ignoring the UI registered with the look and feel.
        setUI(new SearchPopupUI());
    }

    @Override
    protected void configurePopup() {
        super.configurePopup();
        setBorder(UIManager.getBorder(lookupStrings[13]));
    }

    public void propertyChange(PropertyChangeEvent e) {

        // Either watched property reopens a visible popup; a hidden popup picks up the change at
        // its next `show`.
        if (e.getPropertyName().equals(lookupStrings[12])
                || e.getPropertyName().equals(lookupStrings[11])) {
            if (this.isVisible()) {
                this.hide();
                this.show();
            }
        }
    }

    protected int computeWidestItemWidth() {
        // Starts from the combo width, so the result is never narrower than the combo.
        double maximumWidth = comboBox.getSize().getWidth();

        ListCellRenderer renderer = comboBox.getRenderer();
        if (renderer == null) {
            renderer = new DefaultListCellRenderer();
        }
        ComboBoxModel model = comboBox.getModel();
        int modelSize = model.getSize();
        for (int i = 0; i < modelSize; i++) {
            Component c;
            Object value = model.getElementAt(i);
            c = renderer.getListCellRendererComponent(getList(), value, i, false, false);
            // Each cell is rendered unselected and unfocused; 2 pixels are added to its preferred
            // width. Example: widths 80 and 130 on a 100-pixel combo give 132.
            int tempPreferredWidth = c.getPreferredSize().width + 2;
            maxItemWidth = Math.max(maxItemWidth, tempPreferredWidth);
            maximumWidth = Math.max(maximumWidth, tempPreferredWidth);

        }
        return (int) Math.ceil(maximumWidth);
    }

    private SearchPopupHandler getEventHandler() {
        if (eventHandler == null) {
            eventHandler = new SearchPopupHandler(this);
        }
        return eventHandler;

    }

    @Override
    public void hide() {
        // Lets the handler keep the popup open through exactly one close request.
        if (skipNextHide) {
            skipNextHide = false;
            return;
        }
        super.hide();
    }

    @SuppressWarnings("unchecked")
    protected void filterList(DocumentEvent e) {

        // Matching is a case-insensitive substring test on each element's `toString`, not a prefix
        // test.
        String searchPrefix = searchField.getText();
        if (searchPrefix == null) {
            return;
        }
        ComboBoxModel model = this.getComboBox().getModel();
        List filteredElements = new ArrayList();
        for (int i = 0; i < model.getSize(); i++) {
            Object o = model.getElementAt(i);
            if (o.toString().toLowerCase().contains(searchPrefix.toLowerCase())) {
                filteredElements.add(o);
            }
        }
        // The list always gets a fresh model, so the combo's own model is never changed by
        // filtering.
        list.removeAll();
        DefaultListModel theNewModel = new DefaultListModel();

        // Empty text shows a copy of every element rather than the combo's model itself.
        if (searchPrefix.length() == 0) {
            for (int i = 0; i < model.getSize(); i++) {
                theNewModel.addElement(model.getElementAt(i));
            }
            list.setModel(theNewModel);
            list.setSelectedIndex(0);
            return;
        }
        // With no matches the list shows one message entry, which is selected like a real item.
        if (filteredElements.size() == 0) {
            theNewModel.addElement(Messages.getString(lookupStrings[9]));
            list.setModel(theNewModel);
            list.setSelectedIndex(0);
            return;
        }
        if (filteredElements.size() > 0) {
            for (Iterator iter = filteredElements.iterator(); iter.hasNext();) {
                Object object = iter.next();
                theNewModel.addElement(object);

            }
        }
        // The first match is selected, so Enter picks it without any arrow-key movement.
        list.setModel(theNewModel);
        list.setSelectedIndex(0);
    }

    // XOR-encoded lookup keys of this class
    private static final String[] lookupStrings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // XOR-encoded UI keys used by the popup list
    private static final String[] listStrings = {
        decodeListString(""),
        decodeListString("")
    };

    /**
     * Each character is XORed with one of five keys, picked by its index modulo 5, and the result
     * is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Same scheme as `decode`, with a different five-key cycle.
     */
    private static String decodeListString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //~ Inner Classes ------------------------------------------------------------------------------
    private static class SearchPopupUI extends BasePopupMenuUI {

        // XOR-encoded lookup keys of this class
        private static final String[] lookupStrings = {
            decode(""),
            decode("")
        };

        /**
         * Same scheme again with this class's own key cycle; it shadows the outer `decode`.
         */
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        @Override
        public void installDefaults() {
            super.installDefaults();
            popupMenu.putClientProperty(lookupStrings[1], Boolean.TRUE);
            LookAndFeel.installBorder(popupMenu, lookupStrings[0]);
        }
    }

}
