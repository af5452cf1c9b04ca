package com.nokia.widgets;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * The font sizes a FontChooserDialog offers, as the texts of its size list.
 */
class SizeListModel extends AbstractListModel {

	private final Vector sizes;

	/** The dialog is handed in by its caller; the list needs only the sizes. */
	SizeListModel(FontChooserDialog dialog, Vector sizes) {
		this.sizes = sizes;
	}

	public int getSize() {
		return sizes.size();
	}

	public Object getElementAt(int index) {
		return sizes.get(index);
	}
}
