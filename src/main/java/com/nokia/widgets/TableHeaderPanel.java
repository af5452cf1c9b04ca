/*
 * Shows a small header above a table with row counts taken from the table's model. A plain model
 * fills only the summary label with its row count. An IndexMappingModel puts its source's row
 * count there and, when it has a filter group, also shows its own row count and an icon, with the
 * title and count visible only while that filter is active. The JTable constructor fills the
 * labels at once, then listens to the model for data changes and to the table for a model swap.
 * The no-argument constructor only sets layout and border and registers no listeners.
 */
package com.nokia.widgets;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.SpacedGridLayout;
import com.nokia.widgets.table.IndexMappingModel;
import com.nokia.widgets.table.TableSelection;
import com.nokia.widgets.util.Messages;

/**
 * Panel that is shown in the header of a JTable. It shows the row count of
 * the table's model and, for a mapping model, the row count of its source.
 */
public class TableHeaderPanel extends WidgetConfig implements PropertyChangeListener {
	/**
	 * Hidden for plain models and for mapping models without a filter group; disabled when the
	 * filter group exists but is inactive.
	 */
	private JLabel iconLabel = new JLabel(IconFactory.getTableIcon());
	/**
	 * Holds the filtered row count of a mapping model; it is rewritten only when a filter group
	 * exists.
	 */
	private LabelFactory countLabel = new LabelFactory();
	/**
	 * updateFromModel writes this on every call: the source row count for a mapping model,
	 * otherwise the model's own row count.
	 */
	private LabelFactory summaryLabel = new LabelFactory();
    JLabel titleLabel = new JLabel(Messages.getString(strings[3]));
    /**
     * updateFromModel never hides this label, unlike the title label.
     */
    JLabel subtitleLabel = new JLabel(Messages.getString(strings[4]));

    /**
     * Stays null when the no-argument constructor is used.
     */
    JTable table = null;
    /**
     * A single listener instance is kept so that propertyChange can detach it from the old model
     * by the same reference.
     */
    private TableModelListener modelListener;


    /**
     * Create an empty table header panel.
     */
    public TableHeaderPanel() {
        setLayout(new SpacedGridLayout(2, 2, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 8, 1, 4));
    }

    public TableHeaderPanel(JTable table) {
    	this();

    	this.table = table;

        iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 2));
        countLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));

        // Adds the five labels in this order to the two-column grid.
        add(iconLabel, titleLabel, countLabel, subtitleLabel, summaryLabel);

        // set the table number information
        updateFromModel(table.getModel());

        // Takes the model from the event source, so the listener refreshes from whichever model it
        // is currently registered on.
        modelListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateFromModel((TableModel)e.getSource());
            }
        };
        // Both listeners are registered after the first refresh, so the labels already hold counts
        // before any event arrives.
        this.table.addPropertyChangeListener(this);
        table.getModel().addTableModelListener(modelListener);
    }

    /**
     * The superclass paint is not invoked. The gradient covers y = 1 to one pixel above the
     * bottom, and the top row is left for the border line.
     */
    protected void paintComponent(Graphics g) {

        // draw background
        PaintUtil.fillReverseGradientFromKey(this, g, strings[1], 0, 1, getWidth(), getHeight() - 1);

        // draw border
        g.setColor(UIManager.getColor(strings[2]));
        g.drawLine(0, 0, getWidth(), 0);
    }


    private void updateFromModel(TableModel model) {

        // a mapping model also shows the row count of its source model
        if (model instanceof IndexMappingModel) {

            IndexMappingModel mappingModel = (IndexMappingModel) model;

            // Example: a source of 100 rows filtered to 40 with an active filter group shows 100
            // here and 40 in the count label, with the title, the count and an enabled icon
            // visible.
            summaryLabel.setText(String.valueOf(mappingModel.getSourceModel().getRowCount()));

        	TableSelection selection = mappingModel.getFilterGroup();
        	if (selection != null) {
        		// With no filter group the count label keeps its previous text, but it is hidden
        		// below.
        		countLabel.setText(String.valueOf(mappingModel.getRowCount()));
        	}
        	iconLabel.setVisible(selection != null);

        	// An existing but inactive filter keeps the icon visible but disabled, and hides the
        	// title and the count.
        	boolean visible = selection != null && selection.isActive();
        	titleLabel.setVisible(visible);
        	countLabel.setVisible(visible);
        	iconLabel.setEnabled(visible);
        }
        else {
            summaryLabel.setText(String.valueOf(model.getRowCount()));

            titleLabel.setVisible(false);
            countLabel.setVisible(false);
            iconLabel.setVisible(false);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only the table property named by the first decoded string triggers the swap; all other
        // property changes are ignored.
        if (strings[0].equals(evt.getPropertyName())) {
            TableModel newModel = (TableModel) evt.getNewValue();
            TableModel oldModel = (TableModel) evt.getOldValue();
            // Detaching from the old model stops its events from overwriting the labels.
            if (oldModel != null)
                oldModel.removeTableModelListener(modelListener);
            // If the new model is null, the labels keep showing the old counts.
            if (newModel != null) {
                newModel.addTableModelListener(modelListener);
                updateFromModel(newModel);
            }
        }
    }
    private final static String[] strings;

    // the strings are stored XOR-encoded and decoded once when the class is loaded
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] buffer = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                // The key is chosen by pos % 5, so the same five keys repeat along the string.
                switch (pos % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 9;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            buffer[index] = new String(chars).intern();
        }
        strings = buffer;
    }
}
