/*
 * Fetches a column's values from the table's IndexMappingModel as a BackgroundTask, then in done
 * rebuilds the combo's list with EMPTY first. It shares the combo's loading and skipReload flags:
 * loading blocks editor and document callbacks during the rebuild, and skipReload keeps the list
 * for the next popup after success. On any exception in done it clears both flags, resets the
 * model and hides the popup.
 */
package com.nokia.laf.table;

import com.nokia.laf.NokiaComboBoxUI;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.BackgroundTask;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

class ValueListLoader extends BackgroundTask<List<Object>> {
    final TableFilterComboBox combo;

    ValueListLoader(TableFilterComboBox combo) {
        this.combo = combo;
    }

    @Override
    protected List<Object> doInBackground() throws Exception {
        IndexMappingModel model = (IndexMappingModel)combo.table.getModel();
        return model.getValues(combo.column);
    }

    @Override
    protected void done() {
        boolean b = TableFilterComboBox.legacyMode;
        try {
            // Suppress editor updates while the list is rebuilt.
            combo.loading = true;

            // get returns the list from doInBackground or throws, which sends control to the catch
            // block.
            List<Object> value = get();
            DefaultComboBoxModel model =
                    (DefaultComboBoxModel)combo.getModel();

            PTextField textfield = (PTextField)combo.getEditorField();
            // Text and selection are read before the list is cleared, since removeAllElements
            // changes the selection.
            String text = textfield.getText();
            Object selected = combo.getSelectedItem();

            model.removeAllElements();
            model.addElement(TableFilterComboBox.EMPTY);

            Iterator<Object> iterator = value.iterator();
            if (b) { model.addElement(iterator.next()); }
            while (iterator.hasNext()) {
                model.addElement(iterator.next());
            }

            // A previous real selection still present in the new list is restored by its shown
            // text; EMPTY is not reselected.
            if (text != null && value.contains(selected)) {
                if (!TableFilterComboBox.EMPTY.equals(selected)) {
                    model.setSelectedItem(text);
                }
            }

            NokiaComboBoxUI ui = (NokiaComboBoxUI)combo.getUI();
            ui.getComboPopup().restoreScroller();
            // loading is cleared only after the rebuild, and skipReload is set so the next opening
            // reuses this list.
            combo.loading = false;
            combo.skipReload = true;
        }catch(Exception ex) {
            combo.loading = false;
            combo.skipReload = false;
            ((IndexMappingModel)combo.table.getModel()).reset();
            NokiaComboBoxUI ui = (NokiaComboBoxUI)combo.getUI();
            ui.getComboPopup().hide();
        }
    }
}
