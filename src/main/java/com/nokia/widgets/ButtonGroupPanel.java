package com.nokia.widgets;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import com.nokia.widgets.layout.AlignedRowLayout;
import com.nokia.widgets.util.ComponentChecks;

/**
 * Panel that contains up to three groups of buttons.
 */
public class ButtonGroupPanel extends WidgetConfig {

	public ButtonGroupPanel() {
		this(null, null, null);
	}
    /**
     * Create a button group panel from the given buttons. Each array may be
     * null to leave its group empty.
     */
    public ButtonGroupPanel(AbstractButton[] upperGroup, AbstractButton[] middleGroup, AbstractButton[] lowerGroup) {
        AlignedRowLayout rowLayout = new AlignedRowLayout();
        setLayout(rowLayout);

        if (ComponentChecks.isCompact((Component) this)) {
            rowLayout.setVerticalMargin(11);
        }

        // upper group
        addButtons(upperGroup, strings[2]);

        // middle group
        addButtons(middleGroup, strings[1]);

        // lower group
        addButtons(lowerGroup, strings[3]);

        setPanelType(WidgetKeys.BUTTON_PANEL);
        setVisibleUpperEdge(true);
        setVisibleLeadingEdge(false);
        setVisibleTrailingEdge(false);
        setVisibleLowerEdge(false);
    }

    private void addButtons(AbstractButton[] buttons, String type) {
        if (buttons == null || buttons.length < 1)
        {
            return;
        }

        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i], type);
        }
    }

    /**
     * Return the button at the given index, counting only the buttons of this
     * panel.
     * @return Button or null if not present.
     */
    public AbstractButton getButton(int idx) {

        // count only buttons, skip other components
        int counter = 0;
        for (int i = 0; i < getComponents().length; i++) {

            Component comp = getComponent(i);
            if (!(comp instanceof AbstractButton)) {
                continue;
            }
            if (counter == idx) {
                return (AbstractButton) comp;
            }
            counter++;
        }

        return null;
    }

    /**
     * Try to find a button by using the given text label. Note that the text-label
     * must match exactly.
     *
     * @param label Label to find
     * @return Button or null if not found.
     */
    public AbstractButton findByText(String label) {
        return findButton(strings[4],label);
    }

    /**
     * Try to find a button by using the given action command.
     *
     * @param actionCommand Action command of the button to find.
     * @return Button or null if not found.
     */
    public AbstractButton findByActionCommand(String actionCommand) {
        return findButton(strings[0],actionCommand);
    }

    /**
     * Try to find a button by using the given icon.
     *
     * @param icon Icon of the button to find (uses equals to check icon).
     * @return Button or null if not found.
     */
    public AbstractButton findByIcon(Icon icon) {
        return findButton(strings[5],icon);
    }

    private AbstractButton findButton(String methodName, Object icon) {
        for (int i = 0; i < getComponents().length; i++) {
            try {
                Method method;
                if (getComponents()[i] instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) getComponents()[i];

                    method = button.getClass().getMethod(methodName, null);
                    if (icon.equals(method.invoke(button, null))) {
                        return button;
                    }
                }
            }
            catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    private final static String[] strings;

    // the strings are stored XOR-encoded and decoded once when the class is loaded
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] buffer = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 109;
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
