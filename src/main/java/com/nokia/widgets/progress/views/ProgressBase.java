package com.nokia.widgets.progress.views;

import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.progress.ProgressPresenter;
import com.nokia.widgets.progress.models.ProgressModel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel the progress views extend. It shows its presenter's model: lays itself out for it, is laid out anew
 * when one of the model's properties in {@link #names} changes and updated on any other change. It holds the parts
 * the views lay out (value labels, detail label, cancel button) and tells its handlers the view's events.
 */
public class ProgressBase extends JPanel implements ActionListener, Observer {

    public static boolean branchFlag;
    public static boolean toggle;

    protected ProgressPresenter presenter;
    protected ProgressModel progressModel;
    /** The names of the model properties whose change lays the view out anew. */
    protected List names = new ArrayList();
    protected List handlers = new ArrayList();

    protected JLabel individualLabel;
    protected JLabel individualValue;
    protected JLabel overallLabel;
    protected JLabel overallValue;
    protected JLabel detailLabel;
    protected JLabel animationLabel;
    protected Icon enabledIcon;
    protected Icon disabledIcon;
    protected JButton cancelButton;

    public ProgressBase(ProgressPresenter presenter) {
        this.presenter = presenter;
    }

    /** Shows the model: lays the view out for it, then follows its changes. */
    public void setModel(ProgressModel model) {
        if (progressModel != null) {
            progressModel.deleteObserver(this);
        }
        progressModel = model;
        initLayout();
        startListeners();
    }

    protected void startListeners() {
        progressModel.addObserver(this);
    }

    /** Stops following the model. */
    public void release() {
        if (progressModel != null) {
            progressModel.deleteObserver(this);
        }
    }

    protected void initialize() {
        setOpaque(false);
    }

    /** Creates the parts the views lay out. */
    protected void createPanels() {
        individualLabel = LabelFactory.createLabel(null);
        individualValue = LabelFactory.createLabel(null);
        overallLabel = LabelFactory.createLabel(null);
        overallValue = LabelFactory.createLabel(null);
        detailLabel = LabelFactory.createLabel(null);
        cancelButton = new JButton(IconFactory.getCancelledIcon());
    }

    /** Starts the layout anew, with new parts; the views lay them out. */
    protected void initLayout() {
        removeAll();
        createPanels();
    }

    /** Creates the animation that the label layout shows beside the bar. */
    protected void prepareLabelLayout() {
        enabledIcon = IconFactory.getRunningIcon();
        disabledIcon = IconFactory.getPendingIcon();
        animationLabel = new JLabel(isEnabled() ? enabledIcon : disabledIcon);
    }

    /** Lets the cancel button cancel the progress while the model is active. */
    protected void configureCancelButton() {
        cancelButton.addActionListener(this);
        cancelButton.setEnabled(progressModel.isActive());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        presenter.getCancelAction().actionPerformed(event);
    }

    protected void updateState() {
        cancelButton.setEnabled(progressModel.isActive());
    }

    /** Shows the model's value, its share of the bounds and its status text in the labels. */
    protected void updateComponents() {
        int value = progressModel.getValue() - progressModel.getMinimum();
        int range = progressModel.getMaximum() - progressModel.getMinimum();
        individualValue.setText(String.valueOf(progressModel.getValue()));
        overallValue.setText(String.valueOf(range == 0 ? 0 : value * 100 / range));
        detailLabel.setText(progressModel.getStatusText());
    }

    /** Updates the view on the event thread. */
    protected void scheduleUpdate() {
        EventQueue.invokeLater(this::updateComponents);
    }

    @Override
    public void update(Observable model, Object property) {
        if (property != null && names.contains(property)) {
            EventQueue.invokeLater(this::initLayout);
        } else {
            scheduleUpdate();
        }
    }

    public void addEventHandler(ProgressEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(ProgressEventHandler handler) {
        handlers.remove(handler);
    }

    protected void fireEvent(ProgressEvent event) {
        for (Iterator it = new ArrayList(handlers).iterator(); it.hasNext();) {
            ((ProgressEventHandler) it.next()).handleEvent(event);
        }
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleProgressBase();
        }
        return accessibleContext;
    }

    /** The accessible context of a progress view. */
    protected class AccessibleProgressBase extends AccessibleJPanel {
    }
}
