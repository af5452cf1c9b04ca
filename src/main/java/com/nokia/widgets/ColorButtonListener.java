package com.nokia.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the colour button of a FontChooserDialog: once a colour is chosen there, the preview shows its text in it.
 */
class ColorButtonListener implements ActionListener {

	private final FontChooserDialog dialog;

	ColorButtonListener(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.previewArea.setForeground(dialog.colorButton.getColor());
	}
}
