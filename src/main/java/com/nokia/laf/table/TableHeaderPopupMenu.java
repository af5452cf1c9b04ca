/*
 * A header popup with three submenus, one per sort level (primary, secondary, tertiary), each
 * holding two radio items. Each item sets that level's order for the column last pressed. A mouse
 * listener on the header records the pressed column. Before the popup shows,
 * popupMenuWillBecomeVisible refreshes the radio selections and enables or disables the submenus
 * from the model's current sort columns. Each item runs a ColumnAction that writes into the
 * table's IndexMappingModel and repaints the header; nothing happens when the model is of another
 * type. An OutsideClickListener is registered application-wide while the popup is visible and
 * removed when it hides or is cancelled.
 */
package com.nokia.laf.table;

import com.nokia.laf.util.OutsideClickListener;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.util.Messages;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;

public class TableHeaderPopupMenu extends JPopupMenu implements UIResource, PopupMenuListener {

    /**
     * The three default items are never added to a submenu. They sit only in their groups, so
     * selecting one deselects both visible items of that submenu.
     */
    private JRadioButtonMenuItem firstMenuDefaultItem;

    private JRadioButtonMenuItem firstMenuPrimaryItem;

    private JRadioButtonMenuItem firstMenuSecondaryItem;

    private JRadioButtonMenuItem secondMenuDefaultItem;

    private JRadioButtonMenuItem secondMenuPrimaryItem;

    private JRadioButtonMenuItem secondMenuSecondaryItem;

    private JRadioButtonMenuItem thirdMenuDefaultItem;

    private JRadioButtonMenuItem thirdMenuPrimaryItem;

    private JRadioButtonMenuItem thirdMenuSecondaryItem;

    private JMenu firstMenu;

    private JMenu secondMenu;

    private JMenu thirdMenu;

    /**
     * View index of the column under the last press on the header. It is -1 before any press, or
     * when the press hit no column. Every model lookup converts it with convertColumnIndexToModel.
     */
    private int pressedColumn;

    /**
     * Passed as the option of each ColumnAction and forwarded to the model's set*Sort calls.
     */
    private static final int ITEM_KIND_ONE = 1;

    private static final int ITEM_KIND_TWO = 2;

    private static final int ITEM_KIND_THREE = 3;

    private MouseListener headerMouseListener;

    private OutsideClickListener outsideClickListener;

    /**
     * Message keys for the submenu titles: index 1 for the first submenu, 0 for the second and 2
     * for the third.
     */
    private static final String STRINGS[];

    static {
        String decodedStrings[] = new String[3];
        String target[] = decodedStrings;
        // Same slot walk as in ColumnAction: the default branch fills slot 0, step 0 fills slot 1,
        // and step 1 fills slot 2 and publishes the array.
        int slot = 0;
        String encoded = "";
        int step = -1;
        decoding:
        while (true) {
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            // each character is XORed with a repeating five-character key
            while (position < length) {
                chars[position] = (char) (chars[position] ^ (position % 5 != 0 ? position % 5 != 1 ? position % 5 != 2 ? position % 5 != 3 ? 'Z' : ']' : 'p' : '7' : 'J'));
                position++;
            }
            String decoded = (new String(chars)).intern();
            switch (step) {
                case 0:
                    target[slot] = decoded;
                    target = decodedStrings;
                    slot = 2;
                    encoded = "";
                    step = 1;
                    break;

                case 1:
                    target[slot] = decoded;
                    STRINGS = decodedStrings;
                    break decoding;

                default:
                    target[slot] = decoded;
                    target = decodedStrings;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    break;
            }
        }
    }

    /**
     * Records pressedColumn on every mouse press. getInvoker() must still be the JTableHeader, or
     * the cast fails.
     */
    private class HeaderPressTracker extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            JTableHeader header = (JTableHeader) getInvoker();
            pressedColumn = header.columnAtPoint(e.getPoint());
        }
    }

    /**
     * The header becomes the invoker and receives the press tracker, which uninstallListeners
     * removes again. Each submenu gets a primary item (ITEM_KIND_ONE) and a secondary item
     * (ITEM_KIND_TWO), both bound to that submenu's sort level 1, 2 or 3.
     */
    public TableHeaderPopupMenu(JTableHeader header) {
        firstMenuDefaultItem = new JRadioButtonMenuItem();
        secondMenuDefaultItem = new JRadioButtonMenuItem();
        thirdMenuDefaultItem = new JRadioButtonMenuItem();
        pressedColumn = -1;
        addPopupMenuListener(this);
        setInvoker(header);
        headerMouseListener = new HeaderPressTracker();
        header.addMouseListener(headerMouseListener);
        outsideClickListener = new OutsideClickListener(this);
        firstMenu = new JMenu(Messages.getString(STRINGS[1]));
        firstMenuPrimaryItem = new JRadioButtonMenuItem(new ColumnAction(
                ITEM_KIND_ONE, 1));
        firstMenuSecondaryItem = new JRadioButtonMenuItem(new ColumnAction(
                ITEM_KIND_TWO, 1));
        new MenuItemGroup(firstMenuPrimaryItem, firstMenuSecondaryItem,
                firstMenuDefaultItem);
        firstMenu.add(firstMenuPrimaryItem);
        firstMenu.add(firstMenuSecondaryItem);
        secondMenu = new JMenu(Messages.getString(STRINGS[0]));
        secondMenuPrimaryItem = new JRadioButtonMenuItem(new ColumnAction(
                ITEM_KIND_ONE, 2));
        secondMenuSecondaryItem = new JRadioButtonMenuItem(new ColumnAction(
                ITEM_KIND_TWO, 2));
        new MenuItemGroup(secondMenuPrimaryItem, secondMenuSecondaryItem,
                secondMenuDefaultItem);
        secondMenu.add(secondMenuPrimaryItem);
        secondMenu.add(secondMenuSecondaryItem);
        thirdMenu = new JMenu(Messages.getString(STRINGS[2]));
        thirdMenuPrimaryItem = new JRadioButtonMenuItem(new ColumnAction(
                ITEM_KIND_ONE, 3));
        thirdMenuSecondaryItem = new JRadioButtonMenuItem(new ColumnAction(
                ITEM_KIND_TWO, 3));
        new MenuItemGroup(thirdMenuPrimaryItem, thirdMenuSecondaryItem,
                thirdMenuDefaultItem);
        thirdMenu.add(thirdMenuPrimaryItem);
        thirdMenu.add(thirdMenuSecondaryItem);
        add(firstMenu);
        add(secondMenu);
        add(thirdMenu);
        // When TableFilterComboBox.controlFlag is set, each construction flips the shared
        // WidgetConfig.toggleState.
        if (TableFilterComboBox.controlFlag)
            WidgetConfig.toggleState = !WidgetConfig.toggleState;
    }

    /**
     * Removes only the header press tracker; the popup listener and the invoker link stay. The
     * invoker must not be null here.
     */
    public void uninstallListeners() {
        Component invoker = getInvoker();
        invoker.removeMouseListener(headerMouseListener);
    }

    /**
     * Returns the header table's model when it is an IndexMappingModel. It returns null when the
     * model is another type, or when there is no invoker or table; every caller treats null as
     * nothing to do.
     */
    private IndexMappingModel getFilterModel() {
        IndexMappingModel model = null;
        JTableHeader header = (JTableHeader) getInvoker();
        if (header != null && header.getTable() != null
                && (header.getTable().getModel() instanceof IndexMappingModel))
            model = (IndexMappingModel) header.getTable().getModel();
        return model;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
    }

    /**
     * Hiding and cancelling both remove the global listener, so it stays registered only while the
     * popup is showing.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
    }

    /**
     * The listener goes in first, then item selections, then enabled states, all read from the
     * model as it is at show time.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        installOutsideClickListener();
        updateItemSelections();
        updateMenuStates();
    }

    private void installOutsideClickListener() {
        // Mask 80 is MOUSE_EVENT_MASK (16) plus WINDOW_EVENT_MASK (64), so the listener receives
        // mouse and window events from the whole application.
        Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, 80L);
    }

    /**
     * The first submenu is re-enabled on every show. A pressed column the model reports as not
     * sortable disables all three submenus and stops. Without a model, the second and third
     * submenus keep their previous state.
     */
    private void updateMenuStates() {
        IndexMappingModel model = getFilterModel();
        firstMenu.setEnabled(true);
        if (model != null) {
            JTableHeader header = (JTableHeader) getInvoker();
            if (header != null && model != null && pressedColumn >= 0) {
                JTable table = header.getTable();
                if (table != null) {
                    int internalIndex = table.convertColumnIndexToModel(pressedColumn);
                    if (internalIndex >= 0 && !model.isSortable(internalIndex)) {
                        firstMenu.setSelected(false);
                        firstMenu.setEnabled(false);
                        secondMenu.setEnabled(false);
                        thirdMenu.setEnabled(false);
                        return;
                    }
                }
            }
            // pressedColumn may still be -1 here. convertColumnIndexToModel returns a negative
            // index unchanged, and -1 never equals a sort column >= 0.
            int pressedColumnInModel = header.getTable().convertColumnIndexToModel(pressedColumn);
            int menu1ColumnIndex = model.getPrimarySortColumn();
            int menu2ColumnIndex = model.getSecondarySortColumn();
            // Example: primary sort 0, secondary -1, pressed model column 2. The second submenu is
            // enabled, but the third is disabled because no secondary sort exists.
            boolean secondMenuEnabled = menu1ColumnIndex >= 0
                    && pressedColumnInModel != menu1ColumnIndex;
            secondMenu.setEnabled(secondMenuEnabled);
            boolean thirdMenuEnabled = (menu1ColumnIndex >= 0 && menu2ColumnIndex >= 0)
                    && pressedColumnInModel != menu1ColumnIndex
                    && pressedColumnInModel != menu2ColumnIndex;
            thirdMenu.setEnabled(thirdMenuEnabled);
        }
    }

    private void updateItemSelections() {
        IndexMappingModel model = getFilterModel();
        if (model != null) {
            updateGroupSelection(model, model.getPrimarySortColumn(), firstMenuPrimaryItem,
                    firstMenuSecondaryItem, firstMenuDefaultItem);
            updateGroupSelection(model, model.getSecondarySortColumn(), secondMenuPrimaryItem,
                    secondMenuSecondaryItem, secondMenuDefaultItem);
            updateGroupSelection(model, model.getTertiarySortColumn(), thirdMenuPrimaryItem,
                    thirdMenuSecondaryItem, thirdMenuDefaultItem);
        }
    }

    /**
     * The primary item is selected when the pressed column is this level's column with order 1,
     * and the secondary item when the order is 2. The default item is selected when the pressed
     * column is not this level's column, or the level has no column (< 0). Any other order leaves
     * the previous selection. With TableFilterComboBox.controlFlag set, order 2 falls through and
     * ends on the default item.
     */
    private void updateGroupSelection(IndexMappingModel model, int columnInModel, JMenuItem primaryButton, JMenuItem secondaryButton, JMenuItem defaultButton) {
        boolean flag = TableFilterComboBox.controlFlag;
        JTableHeader header = (JTableHeader) getInvoker();
        int pressedColumnInModel = header.getTable().convertColumnIndexToModel(pressedColumn);
        if (columnInModel >= 0 && pressedColumnInModel == columnInModel) {
            int selected = model.getSortOrder(columnInModel);
            if (selected == 1) {
                primaryButton.setSelected(true);
                if (!flag)
                    return;
            }
            if (selected != 2)
                return;
            secondaryButton.setSelected(true);
            if (!flag)
                return;
        }
        defaultButton.setSelected(true);
    }

    /**
     * Both branches add every given item exactly once. Each added item keeps a reference to the
     * group, so the group stays reachable without a field.
     */
    private static class MenuItemGroup extends ButtonGroup {

        public MenuItemGroup(JMenuItem... buttons) {
            boolean flag = TableFilterComboBox.controlFlag;
            JMenuItem buttonArray[] = buttons;
            int count = buttons.length;
            int index = 0;
            if (flag) {
                add(buttonArray[index]);
                index++;
            }
            for (; index < count; index++) {
                JMenuItem button = buttonArray[index];
                add(button);
            }
        }
    }

    /**
     * option is the sort kind handed to the model; menuIndex picks sort level 1, 2 or 3.
     */
    private class ColumnAction extends AbstractAction {

        private int option;

        private int menuIndex;

        public ColumnAction(int option, int menuIndex) {
            this.option = option;
            this.menuIndex = menuIndex;
            // The label is stored under key 0 of this class's own table. Kind one uses message key
            // 2, and every other kind uses key 1.
            putValue(STRINGS[0], option == ITEM_KIND_ONE ? Messages.getString(STRINGS[2]) : Messages.getString(STRINGS[1]));
        }

        /**
         * Acts only when a column has been pressed and the model is an IndexMappingModel. For
         * level 1, choosing a column other than the current primary clears all sorting first, so
         * the new primary starts alone. Levels 2 and 3 set only their own level. With
         * TableFilterComboBox.controlFlag set, execution falls through the later level checks,
         * which fail because menuIndex is fixed, and ends on the same repaint.
         */
        public void actionPerformed(ActionEvent event) {
            boolean flag = TableFilterComboBox.controlFlag;
            IndexMappingModel model = getFilterModel();
            if (pressedColumn >= 0 && model != null) {
                JTableHeader header = (JTableHeader) getInvoker();
                int internalIndex = header.getTable()
                        .convertColumnIndexToModel(pressedColumn);
                if (menuIndex == 1) {
                    if (internalIndex != model.getPrimarySortColumn())
                        model.clearSort();
                    model.setPrimarySort(option, internalIndex);
                    if (!flag) {
                        header.repaint();
                        return;
                    }
                }
                if (menuIndex == 2) {
                    model.setSecondarySort(option, internalIndex);
                    if (!flag) {
                        header.repaint();
                        return;
                    }
                }
                if (menuIndex == 3)
                    model.setTertiarySort(option, internalIndex);
                header.repaint();
            }
        }

        /**
         * Entry 0 is the key under which each label is stored; entries 1 and 2 are the message
         * keys for the two item kinds.
         */
        private static final String STRINGS[];

        static {
            String decodedStrings[] = new String[3];
            String target[] = decodedStrings;
            int slot = 0;
            String encoded = "";
            int step = -1;
            decoding:
            while (true) {
                char chars[] = encoded.toCharArray();
                int length = chars.length;
                int position = 0;
                // each character is XORed with a repeating five-character key
                while (position < length) {
                    chars[position] = (char) (chars[position] ^ (position % 5 != 0 ? position % 5 != 1 ? position % 5 != 2 ? position % 5 != 3 ? 'C' : '4' : 'o' : 'Y' : ' '));
                    position++;
                }
                String decoded = (new String(chars)).intern();
                switch (step) {
                    case 0:
                        target[slot] = decoded;
                        target = decodedStrings;
                        slot = 2;
                        encoded = "";
                        step = 1;
                        break;

                    case 1:
                        target[slot] = decoded;
                        STRINGS = decodedStrings;
                        break decoding;

                    default:
                        target[slot] = decoded;
                        target = decodedStrings;
                        slot = 1;
                        encoded = "";
                        step = 0;
                        break;
                }
            }
        }
    }

}
