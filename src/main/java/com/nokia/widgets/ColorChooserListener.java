package com.nokia.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK listener of a ColorCheckBox's colour chooser dialog: the check box takes the chosen colour.
 */
class ColorChooserListener implements ActionListener {

	private final ColorCheckBox checkBox;

	ColorChooserListener(ColorCheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public void actionPerformed(ActionEvent event) {
		checkBox.setColor(ColorCheckBox.chooser.getColor());
	}
}
