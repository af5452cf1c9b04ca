package com.nokia.widgets.labels;

import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

/**
 * Label that shows its whole text as tool tip when it is cut short, and the factory of the widgets'
 * labels: plain, title and header.
 */
public class LabelFactory extends JLabel {

    private boolean autoTooltipEnabled;

    public LabelFactory() {
        setAutoTooltipEnabled(true);
    }

    public LabelFactory(Icon icon) {
        super(icon);
        setAutoTooltipEnabled(true);
    }

    public static LabelFactory createLabel(String text) {
        LabelFactory label = new LabelFactory();
        label.setText(text);
        return label;
    }

    /** A bold label heading a group of controls or a message. */
    public static LabelFactory createTitleLabel(String text) {
        LabelFactory label = createLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    /** A large bold label heading a panel. */
    public static LabelFactory createHeaderLabel(String text) {
        LabelFactory label = createTitleLabel(text);
        label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() + 4));
        return label;
    }

    public void setAutoTooltipEnabled(boolean enabled) {
        autoTooltipEnabled = enabled;
        if (enabled) {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (autoTooltipEnabled && getToolTipText() == null && getPreferredSize().width > getWidth()) {
            return getText();
        }
        return super.getToolTipText(event);
    }
}
