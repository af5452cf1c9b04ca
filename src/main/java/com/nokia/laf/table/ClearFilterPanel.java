/*
 * A transparent, null-layout header cell that can show a round clear button and one extra
 * component. Both are placed by hand whenever the cell's bounds change. The constructor prepares
 * the icon. setClearFilterButtonShown creates or drops the button, setAuxiliaryComponent swaps the
 * extra component, and setBounds positions both. Pressing the button finds the enclosing scroll
 * pane's table header and, when that header uses TableHeaderUi, calls disposeCells on it.
 */
package com.nokia.laf.table;

import com.nokia.laf.TableHeaderUi;
import com.nokia.laf.borders.HeaderEdgeBorder;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.icons.CrossedCircleIcon;
import com.nokia.widgets.table.SortHeaderRenderer;
import com.nokia.widgets.util.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;

public class ClearFilterPanel extends SortHeaderRenderer implements UIResource {

    private JButton clearFilterButton;

    /**
     * Created once in the constructor and set as both the normal and rollover icon of every new
     * button. Colour changes from setClearAllButtonActive therefore apply to whichever button
     * currently uses it.
     */
    private CrossedCircleIcon clearIcon;

    private JComponent auxiliaryComponent;

    public ClearFilterPanel() {
        setEnabled(false);
        // With a null layout no layout manager sizes the children. setBounds below is the only
        // place in this class that gives them bounds.
        setLayout(null);
        setOpaque(false);
        putClientProperty(STRINGS[3], Boolean.TRUE);
        setBorder(BorderFactory.createCompoundBorder(new HeaderEdgeBorder(false), BorderFactory.createEmptyBorder()));
        clearIcon = new CrossedCircleIcon();
        clearIcon.setSize(13);
        clearIcon.setFilled(true);
        clearIcon.setFillColor(LafUtil.getColor(STRINGS[4]));
        clearIcon.setCrossColor(LafUtil.getColor(STRINGS[5]));
    }

    /**
     * Stores the parent's root pane under a client property, and only when the parent is a
     * JComponent. SwingUtilities.getRootPane yields null when the parent has no root pane.
     */
    public void addNotify() {
        super.addNotify();
        Container parent = getParent();
        if (parent instanceof JComponent)
            putClientProperty(STRINGS[0], SwingUtilities.getRootPane(parent));
    }

    /**
     * Null removes the current component if there is one and otherwise does nothing. Passing the
     * same instance again is a no-op, and a different instance replaces the old one. Revalidate
     * and repaint run only when the set of children actually changed.
     */
    public void setAuxiliaryComponent(JComponent component) {
        if (component == null) {
            if (auxiliaryComponent != null) {
                remove(auxiliaryComponent);
                auxiliaryComponent = null;
                revalidate();
                repaint();
            }
            return;
        }
        if (component != auxiliaryComponent) {
            if (auxiliaryComponent != null) {
                remove(auxiliaryComponent);
            }
            auxiliaryComponent = component;
            add(auxiliaryComponent);
            revalidate();
            repaint();
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The button is placed only when the parent scroll pane's vertical policy is 22,
        // JScrollPane's VERTICAL_SCROLLBAR_ALWAYS. Otherwise, or when
        // TableFilterComboBox.controlFlag is set, it is parked at (-1, -1) with zero size.
        if (clearFilterButton != null) {
            // While a button exists, the parent must be a JScrollPane or null, or this cast throws
            // ClassCastException.
            JScrollPane scrollPane = (JScrollPane) getParent();
            if (scrollPane != null && scrollPane.getVerticalScrollBarPolicy() == 22) {
                Dimension buttonSize = clearFilterButton.getPreferredSize();
                // Right-aligned 2 px from the right edge and 7 px above the bottom. For a 100x30
                // panel and a 13x13 preferred size, the button lands at (100-13-2, 30-13-7) = (85,
                // 10).
                clearFilterButton.setBounds((int) ((double) getWidth() - buttonSize.getWidth()) - 2, getHeight() - buttonSize.height - 7, buttonSize.width, buttonSize.height);
                if (TableFilterComboBox.controlFlag)
                    clearFilterButton.setBounds(-1, -1, 0, 0);
            } else {
                clearFilterButton.setBounds(-1, -1, 0, 0);
            }
        }
        if (auxiliaryComponent != null) {
            Dimension size = auxiliaryComponent.getPreferredSize();
            // Centred horizontally, 3 px from the top. For a 100 px wide panel and a 40 px wide
            // component, x is (100 - 40) / 2 = 30; a component wider than the panel gets a
            // negative x.
            auxiliaryComponent.setBounds((int) ((double) getWidth() - size.getWidth()) / 2, 3, size.width, size.height);
        }
    }

    public void setClearAllButtonActive(boolean active) {
        // Only the shared icon's fill colour changes, and this method does not repaint by itself.
        clearIcon.setFillColor(active ? LafUtil.getColor(STRINGS[2]) : LafUtil.getColor(STRINGS[1]));
    }

    /**
     * true builds a fresh button, wires its click handler and adds it; false removes the current
     * button, if any. With TableFilterComboBox.controlFlag set, a true call falls through into the
     * removal block and drops the button it just added.
     */
    public void setClearFilterButtonShown(boolean show) {
        if (show) {
            clearFilterButton = new JButton(clearIcon);
            clearFilterButton.setRolloverIcon(clearIcon);
            clearFilterButton.setFocusable(false);
            clearFilterButton.setToolTipText(Messages.getString(STRINGS[6]));
            clearFilterButton.setBorder(BorderFactory.createEmptyBorder());
            clearFilterButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    // The click does nothing unless the panel sits directly in a scroll pane whose
                    // view is a JTable and whose column header view is a JTableHeader with a
                    // TableHeaderUi.
                    if (!(getParent() instanceof JScrollPane))
                        return;
                    JScrollPane scrollPane = (JScrollPane) getParent();
                    if ((scrollPane.getViewport().getView() instanceof JTable) && (scrollPane.getColumnHeader().getView() instanceof JTableHeader)) {
                        JTableHeader header = (JTableHeader) scrollPane.getColumnHeader().getView();
                        if (header.getUI() instanceof TableHeaderUi) {
                            TableHeaderUi ui = (TableHeaderUi) header.getUI();
                            ui.disposeCells();
                            // This repaint resolves to the enclosing panel, not the header.
                            repaint();
                        }
                    }
                }
            });
            add(clearFilterButton);
            revalidate();
            repaint();
            if (!TableFilterComboBox.controlFlag)
                return;
        }
        if (clearFilterButton != null) {
            remove(clearFilterButton);
            clearFilterButton = null;
            revalidate();
            repaint();
        }
        return;
    }

    /**
     * Seven entries, indices 0 to 6. They are read as client property keys (0, 3), colour keys (1,
     * 2, 4, 5) and the tooltip message key (6).
     */
    private static final String STRINGS[];

    static {
        String decodedStrings[] = new String[7];
        String target[] = decodedStrings;
        // The loop fills the slots in order. The default branch stores slot 0 and moves to step 0,
        // and each step n stores slot n+1. Step 5 stores slot 6, publishes the array to STRINGS
        // and leaves the loop.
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
                chars[position] = (char) (chars[position] ^ (position % 5 != 0 ? position % 5 != 1 ? position % 5 != 2 ? position % 5 != 3 ? '\013' : '\013' : 'U' : '\026' : 'I'));
                position++;
            }
            // intern() makes each entry the pooled instance, so equal string literals elsewhere
            // are the same object.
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
                    target = decodedStrings;
                    slot = 3;
                    encoded = "";
                    step = 2;
                    break;

                case 2:
                    target[slot] = decoded;
                    target = decodedStrings;
                    slot = 4;
                    encoded = "";
                    step = 3;
                    break;

                case 3:
                    target[slot] = decoded;
                    target = decodedStrings;
                    slot = 5;
                    encoded = "";
                    step = 4;
                    break;

                case 4:
                    target[slot] = decoded;
                    target = decodedStrings;
                    slot = 6;
                    encoded = "";
                    step = 5;
                    break;

                case 5:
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
