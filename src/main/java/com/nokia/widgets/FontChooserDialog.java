/*
 * Builds and runs a modal dialog for picking a font family, size, bold and italic styles, and a
 * text color, with a live preview that follows each change. Construction lays out the family, size
 * and style columns, the preview and the button row, but the family list only gets real data from
 * a background thread that setVisible starts. When that thread ends, the list is filled on the
 * event thread and the OK button is enabled. Text fields and lists drive each other through
 * listeners, and each path ends in updatePreview. Callers read the result with getChosenFont and
 * getChosenColor, which return null unless OK confirmed the dialog.
 */
package com.nokia.widgets;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.AlignedRowLayout;
import com.nokia.widgets.layout.PaddedFlowLayout;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.NumericTextField;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.RangeValidator;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * <code>FontChooserDialog</code> is a modal dialog intended to
 * provide users with a simple means (controlled by applications)
 * for selecting a single font from the set of fonts available
 * for the platform.
 */
public class FontChooserDialog extends JDialog {

	/**
	 * Width in pixels handed to the color button's swatch icon.
	 */
	private static final int ICON_WIDTH = 60;
	/**
	 * Point size used for the fallback font and whenever the size field's text does not parse as
	 * an integer.
	 */
	private static final int DEFAULT_FONT_SIZE = 12;

	// Encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS;

	// Encoded names used by the font loader thread
	private static final String[] LOADER_STRINGS;

	static {
		// Each entry is run through decode once, so every later lookup of STRINGS or
		// LOADER_STRINGS is a plain array index.
		String[] encoded = new String[] { "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index], 71, 24, 74, 104, 98);
		}

		// Uses a different five-value key from the main table, so the two arrays must stay decoded
		// with their own keys.
		String[] encodedLoader = new String[] { "", "", "" };
		LOADER_STRINGS = new String[encodedLoader.length];
		for (int index = 0; index < encodedLoader.length; index++) {
			LOADER_STRINGS[index] = decode(encodedLoader[index], 115, 78,
					111, 84, 33);
		}
	}

	/**
	 * Set while typing in the family field selects a list entry, so that the
	 * resulting list selection is not pushed back into the field.
	 */
	private boolean ignoreListSelection = false;

	/**
	 * Set only by confirm; while false, both getters of the chosen font and color return null.
	 */
	private boolean accepted;

	/**
	 * The family field and list mirror each other: typing selects the first matching list entry,
	 * and picking an entry writes its name back into the field.
	 */
	private PTextField familyField;
	private JList familyList;

	/**
	 * The size field shares its bounds with sizeDocument and sizeValidator, which setMinFontSize
	 * and setMaxFontSize update together.
	 */
	private PTextField sizeField;
	private JList sizeList;

	private IntegerDocument sizeDocument;
	private RangeValidator sizeValidator;

	private JButton okButton;
	private JButton cancelButton;
	private LabelFactory colorLabel;
	ColorCheckBox colorButton;

	/**
	 * Color first shown in the preview and color button; after that the color button holds the
	 * current choice.
	 */
	private Color fontColor;

	JTextArea previewArea;

	/**
	 * Built in the constructor before buildPreviewPanel reads it, so the preview area starts with
	 * this text.
	 */
	private String previewText;

	private JCheckBox boldCheckBox = null;
	private JCheckBox italicCheckBox = null;

	/**
	 * Default size bounds 8 to 100; each setter only accepts a value that keeps min below max and
	 * both positive.
	 */
	private int maxFontSize = 100;
	private int minFontSize = 8;

	/**
	 * Stays true until updateFontList runs on the event thread after the loader finishes.
	 */
	private boolean loadingFonts = true;
	/**
	 * Replaced by a new thread on each setVisible call; confirm and cancel interrupt it if it is
	 * still alive.
	 */
	private Thread loaderThread;

	/**
	 * Starting font: its family, size and styles fill the controls, and updateFontList reads it
	 * again once loading ends.
	 */
	private Font selectedFont;

	// XORs each character with the five key values in turn
	private static String decode(String value, int key0, int key1, int key2,
			int key3, int key4) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key repeats every five characters, so the character at index 7 uses key2, since
			// 7 % 5 = 2.
			switch (index % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned so equal decoded values share one String instance.
		return new String(chars).intern();
	}

	public FontChooserDialog() {
		this((Window) null, (Font) null, (Color) null);
	}

	public FontChooserDialog(Window parent) {
		this(parent, (Font) null, (Color) null);
	}

	public FontChooserDialog(Window parent, Font font) {
		this(parent, font, (Color) null);
	}

	public FontChooserDialog(Window parent, Font font, Color color) {
		super(parent);
		previewText = Messages.getString(STRINGS[25])
				+ System.getProperty(STRINGS[19])
				+ Messages.getString(STRINGS[17])
				+ System.getProperty(STRINGS[24])
				+ Messages.getString(STRINGS[16]);
		// Modal, so a call to setVisible(true) blocks the caller until confirm or cancel disposes
		// the dialog.
		setModal(true);
		setTitle(Messages.getString(STRINGS[18]));
		getContentPane().setLayout(new java.awt.BorderLayout());

		// If there's no passed-in font, try to get the font from the parent
		if (font == null && parent != null) {
			font = parent.getFont();
		}

		// If we still don't have a font, use a reasonable default
		if (font == null) {
			font = new Font(STRINGS[22], Font.PLAIN, DEFAULT_FONT_SIZE);
		}

		// At this point the font is never null, because the argument, then the parent's font, then
		// a plain default of DEFAULT_FONT_SIZE points are tried in turn.
		selectedFont = font;

		// If no color was passed in, we'll get it from the L&F, if possible
		if (color == null) {
			fontColor = NokiaLookAndFeel.getControlInfo();
			if (BuildFlags.flag) {
				WidgetConfig.flag = !WidgetConfig.flag;
				fontColor = color;
			}

		} else {
			fontColor = color;
		}

		JPanel dialogPanel = new JPanel(new java.awt.BorderLayout());
		dialogPanel.setBorder(new EmptyBorder(22, 22, 20, 22));

		// buildFamilyPanel must run before buildPreviewPanel, because the preview's first
		// updatePreview call reads the family list, size field and style check boxes.
		dialogPanel.add(buildFamilyPanel(), STRINGS[23]);

		JPanel previewPanel = buildPreviewPanel();
		dialogPanel.add(previewPanel, STRINGS[20]);

		getContentPane().add(dialogPanel, STRINGS[21]);

		JPanel buttonPanel = buildButtonPanel();
		getContentPane().add(STRINGS[15], buttonPanel);

		// Escape anywhere in the focused window calls cancel, the same as the Cancel button.
		previewPanel.registerKeyboardAction(new CancelActionListener(),
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		pack();

		// Caps the packed size at 600 by 600 in each dimension separately; a packed 750 by 420
		// dialog becomes 600 by 420.
		Dimension dim = getSize();

		if (dim.width > 600 || dim.height > 600) {

			if (dim.width > 600) {
				dim.width = 600;
			}

			if (dim.height > 600) {
				dim.height = 600;
			}

			setSize(dim);
		}

		// Centers on the parent's owning frame, or on the screen when there is none.
		setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
	}

	public FontChooserDialog(Frame parent, Font font, Color color) {
		// The Frame form passes modality to the JDialog constructor instead of calling setModal.
		super(parent, true);
		previewText = Messages.getString(STRINGS[10])
				+ System.getProperty(STRINGS[14])
				+ Messages.getString(STRINGS[6])
				+ System.getProperty(STRINGS[5])
				+ Messages.getString(STRINGS[13]);
		setTitle(Messages.getString(STRINGS[4]));
		getContentPane().setLayout(new java.awt.BorderLayout());

		// If there's no passed-in font, try to get the font from the parent
		if (font == null && parent != null) {
			font = parent.getFont();
		}

		// If we still don't have a font, use a reasonable default
		if (font == null) {
			font = new Font(STRINGS[7], Font.PLAIN, DEFAULT_FONT_SIZE);
		}

		selectedFont = font;

		// If no color was passed in, default to black
		if (color == null) {
			// Unlike the Window constructor, this one falls back to black instead of the
			// look-and-feel color.
			fontColor = Color.black;
			if (BuildFlags.flag) {
				fontColor = color;
			}
		} else {
			fontColor = color;
		}

		JPanel dialogPanel = new JPanel(new java.awt.BorderLayout());
		dialogPanel.setBorder(new EmptyBorder(20, 26, 20, 26));

		dialogPanel.add(buildFamilyPanel(), STRINGS[12]);

		JPanel previewPanel = buildPreviewPanel();
		dialogPanel.add(previewPanel, STRINGS[11]);

		getContentPane().add(dialogPanel, STRINGS[9]);

		JPanel buttonPanel = buildButtonPanel();
		getContentPane().add(STRINGS[8], buttonPanel);

		previewPanel.registerKeyboardAction(new CancelActionListener(),
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		pack();

		Dimension dim = getSize();

		if (dim.width > 600 || dim.height > 600) {

			if (dim.width > 600) {
				dim.width = 600;
			}

			if (dim.height > 600) {
				dim.height = 600;
			}

			setSize(dim);
		}

		setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));

		if (WidgetConfig.flag) {
			BuildFlags.flag = !BuildFlags.flag;
		}
	}

	private JPanel buildFamilyPanel() {
		// Three grid columns: family in column 0, the only column with horizontal weight so it
		// takes extra width, then size in column 1 and styles in column 2.
		JPanel familyPanel = new JPanel(new java.awt.GridBagLayout());

		familyField = new PTextField();
		familyField.addFocusListener(new FontFamilyFocusListener());

		familyField.setValidateOnFocusLost(true);
		familyField.addDocumentListener(new FamilyFilterListener());

		// A single message entry fills the list until the loader thread replaces its data with the
		// real family names.
		familyList = new JList(new Object[] { Messages.getString(STRINGS[33]) });
		familyList.setVisibleRowCount(8);

		java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = c.NONE;
		c.anchor = c.NORTHWEST;
		c.insets = new Insets(0, 0, 6, 12);
		familyPanel.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[30])), c);

		c = new java.awt.GridBagConstraints();

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.fill = c.HORIZONTAL;
		c.anchor = c.NORTHWEST;
		c.insets = new Insets(0, 0, 6, 12);
		familyPanel.add(familyField, c);

		c = new java.awt.GridBagConstraints();

		c.gridx = 0;
		c.gridy = 2;
		c.fill = c.BOTH;
		c.anchor = c.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(0, 0, 12, 12);

		familyPanel.add(new JScrollPane(familyList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), c);

		if (!loadingFonts) {
			familyList.setSelectedValue(selectedFont.getFamily(), true);
			familyField.setText(selectedFont.getFamily());
		}

		// Size stuff

		sizeField = NumericTextField.create(minFontSize, maxFontSize);
		// The document limits what can be typed and the validator checks the entry against the
		// same bounds, so both must change together.
		sizeDocument = new IntegerDocument(minFontSize, maxFontSize);
		sizeField.setDocument(sizeDocument);
		sizeValidator = new RangeValidator(minFontSize, maxFontSize);

		sizeField.addEntryListener(sizeValidator);
		sizeField.setValidateOnFocusLost(true);
		sizeField.addDocumentListener(new SizeFilterListener());

		sizeList = new JList();
		// A prototype cell fixes the cell width without measuring every size string.
		sizeList.setPrototypeCellValue(STRINGS[32]);
		sizeList.setVisibleRowCount(8);

		// Needs sizeList to exist, because populateSizes installs its model there.
		populateSizes();

		c = new java.awt.GridBagConstraints();

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = c.HORIZONTAL;
		c.anchor = c.NORTHWEST;
		c.insets = new Insets(0, 0, 6, 12);
		familyPanel.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[29])), c);

		c = new java.awt.GridBagConstraints();

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = c.HORIZONTAL;
		c.anchor = c.NORTH;
		c.insets = new Insets(0, 0, 6, 12);
		familyPanel.add(sizeField, c);

		c = new java.awt.GridBagConstraints();

		c.gridx = 1;
		c.gridy = 2;
		c.fill = c.BOTH;
		c.anchor = c.NORTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 12, 12);

		JScrollPane sizeScroll = new JScrollPane(sizeList);
		sizeScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sizeScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		familyPanel.add(sizeScroll, c);

		// The initial size is selected before the sync listener is attached, so this selection
		// does not fire updatePreview before the style check boxes exist.
		sizeList.setSelectedValue(String.valueOf(selectedFont.getSize()), true);
		sizeField.setText(String.valueOf(selectedFont.getSize()));

		SelectionSyncListener listener = new SelectionSyncListener();
		familyList.addListSelectionListener(listener);
		sizeList.addListSelectionListener(listener);

		// Style stuff

		c = new java.awt.GridBagConstraints();

		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = java.awt.GridBagConstraints.NONE;
		c.anchor = java.awt.GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 0, 6, 0);
		familyPanel.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[26])), c);

		JPanel stylePanel = new JPanel(new PaddedFlowLayout(0, 0, 0, 0));

		// Both style boxes only refresh the preview; their state is read again in getChosenFont.
		boldCheckBox = new JCheckBox(Messages.getString(STRINGS[28]));
		boldCheckBox.setMnemonic(Messages.getMnemonic(STRINGS[31]));
		boldCheckBox.addActionListener(new StyleActionListener());
		if (selectedFont.isBold()) {
			boldCheckBox.setSelected(true);
		}

		stylePanel.add(boldCheckBox);

		italicCheckBox = new JCheckBox(Messages.getString(STRINGS[35]));
		italicCheckBox.setMnemonic(Messages.getMnemonic(STRINGS[27]));
		italicCheckBox.addActionListener(new StyleActionListener());
		if (selectedFont.isItalic()) {
			italicCheckBox.setSelected(true);
		}

		stylePanel.add(italicCheckBox);

		colorLabel = LabelFactory.createLabel(Messages.getString(STRINGS[34]));

		colorButton = new ColorCheckBox(fontColor);
		colorButton.setIconWidth(ICON_WIDTH);
		colorButton.addActionListener(new ColorButtonListener(this));

		stylePanel.add(Box.createVerticalStrut(6));
		stylePanel.add(colorLabel);
		stylePanel.add(colorButton);

		c = new java.awt.GridBagConstraints();

		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the style panel spans down to the
		// last row.
		c.gridheight = 0;
		c.anchor = java.awt.GridBagConstraints.NORTHWEST;
		c.fill = java.awt.GridBagConstraints.NONE;
		c.gridx = 2;
		c.insets = new Insets(0, 0, 12, 0);

		familyPanel.add(stylePanel, c);

		return familyPanel;
	}

	/**
	 * Install the Ok and Cancel buttons.
	 * 
	 * @return The panel with the buttons.
	 */
	private JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new AlignedRowLayout());
		buttonPanel.putClientProperty(STRINGS[2],
				WidgetKeys.BUTTON_PANEL);
		buttonPanel.setBorder(WidgetBorders.getHeaderBorder());

		okButton = new JButton(Messages.getString(STRINGS[3]));
		okButton.addActionListener(new ButtonActionListener());
		// Stays disabled until updateFontList runs, so OK cannot confirm before real families are
		// listed.
		okButton.setEnabled(false);
		// Makes Enter press OK once it is enabled.
		getRootPane().setDefaultButton(okButton);

		buttonPanel.add(okButton);

		cancelButton = new JButton(Messages.getString(STRINGS[0]));
		cancelButton.setMnemonic(Messages.getMnemonic(STRINGS[1]));
		cancelButton.addActionListener(new ButtonActionListener());

		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	/**
	 * Create a scroll panel with a text area.
	 * 
	 * @return The preview panel.
	 */
	private JPanel buildPreviewPanel() {
		JPanel previewPanel = new JPanel();

		previewPanel.setLayout(new java.awt.BorderLayout(6, 6));

		previewArea = new JTextArea(previewText);

		previewArea.setForeground(fontColor);

		previewArea.setOpaque(true);

		// Fixes four visible rows only below 30 points; larger fonts let the text area's preferred
		// size follow the font.
		if (selectedFont.getSize() < 30) {
			previewArea.setRows(4);
		}

		previewArea.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

		previewArea.setBackground(Color.white);

		JScrollPane previewScroll = new JScrollPane(previewArea);

		previewScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		previewScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel vireport = new JPanel(new java.awt.BorderLayout());

		vireport.add(previewScroll);

		previewPanel.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[37])),
				STRINGS[36]);

		// Set the initial values
		updatePreview();

		previewPanel.add(STRINGS[38], vireport);

		return previewPanel;
	}

	@Override
	public void setVisible(boolean b) {
		// The thread starts before super.setVisible because, on a modal dialog, that call blocks
		// until the dialog is disposed.
		loaderThread = new FontLoaderThread();
		loaderThread.start();

		super.setVisible(b);
	}

	public void setPreviewText(String text) {
		// Replaces the preview text shown in the area.
		previewArea.setText(text);
	}

	public void setFontColorSelectionVisible(boolean visible) {
		// Hides or shows only the color label and swatch; getChosenColor still returns the
		// button's color.
		colorLabel.setVisible(visible);
		colorButton.setVisible(visible);
	}

	protected void populateSizes() {
		// Sizes grow in coarser steps as they get larger
		Vector sizes = new Vector();
		int inc = 1;

		for (int i = minFontSize; i <= maxFontSize; i += inc) {
			sizes.add(Integer.toString(i));

			// Step changes happen only when i hits one of these values exactly, so a minimum of 21
			// skips the 20 trigger and lists every size from 21 to 48.
			if (i == 10) {
				inc = 2;
			} else if (i == 20) {
				inc = 4;
			} else if (i == 48) {
				inc = 6;
			} else if (i == 72) {
				inc = 8;
			} else if (i == 96) {
				inc = 12;
			}
		}

		SizeListModel cbsm = new SizeListModel(this, sizes);

		sizeList.setModel(cbsm);
	}

	/**
	 * Ignored unless x is positive and above minFontSize. When accepted, the validator and
	 * document bounds are updated and the size list is rebuilt.
	 */
	public void setMaxFontSize(int x) {
		if (x > minFontSize && x > 0) {
			maxFontSize = x;

			sizeValidator.setMaxValue(maxFontSize);
			sizeDocument.setMaxValue(maxFontSize);

			populateSizes();
		}
	}

	/**
	 * Ignored unless x is positive and below maxFontSize; otherwise it mirrors setMaxFontSize.
	 */
	public void setMinFontSize(int x) {
		if (x < maxFontSize && x > 0) {
			minFontSize = x;

			sizeValidator.setMinValue(minFontSize);
			sizeDocument.setMinValue(minFontSize);

			populateSizes();
		}
	}

	public void confirm() {
		// Set before dispose so the getters see the confirmation once the blocking setVisible call
		// returns.
		accepted = true;

		if (loaderThread != null && loaderThread.isAlive()) {
			loaderThread.interrupt();
		}

		dispose();
	}

	public void cancel() {
		// Leaves accepted unchanged, so after a cancel both getters return null.
		if (loaderThread != null && loaderThread.isAlive()) {
			loaderThread.interrupt();
		}

		dispose();
	}

	public void setSelectedFont(Font f) {
		// Only stores the font. Controls already built keep their values, but updateFontList reads
		// this field when loading finishes, so a call before setVisible sets the initial family
		// and size text.
		selectedFont = f;
	}

	public Font getChosenFont() {

		if (!accepted) {
			return null;
		}

		// The family comes from the list selection, not the field text, so a typed name that
		// matches no entry has no effect here.
		String fontName = (String) familyList.getSelectedValue();

		int size = DEFAULT_FONT_SIZE;
		try {
			size = Integer.parseInt(sizeField.getText());
		} catch (Exception e) {
		}

		// Bold adds Font.BOLD (1) and italic adds Font.ITALIC (2), so both checked gives 3, the
		// same as BOLD | ITALIC.
		int style = java.awt.Font.PLAIN;
		if (boldCheckBox.isSelected()) {
			style++;
		}

		if (italicCheckBox.isSelected()) {
			style += 2;
		}

		Font newFont = new Font(fontName, style, size);

		return newFont;
	}

	public Color getChosenColor() {

		if (!accepted) {
			return null;
		}

		return colorButton.getColor();
	}

	public void setSelectedFontColor(Color c) {
		// Keeps the swatch, which getChosenColor reads, and the preview text in step.
		colorButton.setColor(c);

		previewArea.setForeground(c);
	}

	protected void updatePreview() {
		// Uses the same rules as getChosenFont: family from the list selection, size from the
		// field text with DEFAULT_FONT_SIZE when it doesn't parse, and style bits added for each
		// check box.
		String fontName = (String) familyList.getSelectedValue();

		int size = DEFAULT_FONT_SIZE;
		try {
			size = Integer.parseInt(sizeField.getText());
		} catch (Exception e) {
		}

		int style = java.awt.Font.PLAIN;

		if (boldCheckBox.isSelected()) {
			style++;
		}

		if (italicCheckBox.isSelected()) {
			style += 2;
		}

		Font f = new Font(fontName, style, size);

		previewArea.setFont(f);
	}

	/* action listeners follow */

	private class StyleActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updatePreview();
		}
	}

	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Ok button
			// using FontChooserDialog.this to provide access to outer class.
			if (e.getSource() == okButton) {
				FontChooserDialog.this.confirm();
				if (!BuildFlags.flag) {
					return;
				}
			}

			// Cancel button
			if (e.getSource() == cancelButton) {
				FontChooserDialog.this.cancel();
			}
		}
	}

	private class CancelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FontChooserDialog.this.cancel();
		}
	}

	/**
	 * Shared by both lists; the event source decides whether the family field or the size field is
	 * rewritten.
	 */
	private class SelectionSyncListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			Object source = e.getSource();

			if (source == familyList) {
				String familyString = (String) familyList.getSelectedValue();

				// When the selection came from typing in the family field, the field is left as
				// typed, and the flag is cleared so that later list clicks write to the field
				// again.
				if (familyString != null && !ignoreListSelection) {

					familyField.setText(familyString);
					if (!BuildFlags.flag) {
						updatePreview();
						return;
					}
				}

				ignoreListSelection = false;
				if (!BuildFlags.flag) {
					updatePreview();
					return;
				}

			}

			if (source == sizeList) {
				String boxString = (String) sizeList.getSelectedValue();

				// A cleared selection gives null, which must not blank the size field.
				if (boxString != null) {
					sizeField.setText(boxString);
				}
			}

			updatePreview();
		}
	}

	private class FontFamilyFocusListener implements FocusListener {

		public void focusGained(FocusEvent e) {

		}

		/**
		 * When the font family field loses focus we set its value to be exactly
		 * what's in the list - so we force the field to agree with the list.
		 */
		public void focusLost(FocusEvent e) {
			// Temporary focus loss, such as switching to another window, keeps the typed text.
			if (e.isTemporary()) {
				return;
			}

			if (familyList == null || familyField == null)
				return;

			// With nothing selected the field keeps its text, since there is no entry to copy into
			// it.
			if (familyList.getSelectedValue() == null) {
				return;
			}

			familyField.setText(familyList.getSelectedValue().toString());
		}
	}

	private class FontLoaderThread extends Thread {

		private Vector families;

		private FontLoaderThread() {
			// Runs on the thread that creates the loader, so the flag is true before the thread
			// starts.
			FontChooserDialog.this.loadingFonts = true;
		}

		public void run() {
			try {
				// Looks up the named class, calls its named no-argument method statically to get
				// an instance, then calls the second named method on that instance to get the
				// array of family names.
				Class cls = Class.forName(LOADER_STRINGS[0]);
				Object proto = cls.getMethod(LOADER_STRINGS[2], null)
						.invoke(null, null);
				String fontNames[] = (String[]) cls.getMethod(LOADER_STRINGS[1],
						null).invoke(proto, null);

				families = new Vector(fontNames.length);

				for (int i = 0; i < fontNames.length; i++) {
					families.addElement(fontNames[i]);
					// Yields between names so the loop gives other threads a chance to run.
					Thread.yield();
				}

			} catch (Exception ex) {
				// On failure the trace is printed and the list update below is still scheduled.
				ex.printStackTrace();
			}

			// The list and fields must be changed on the event thread, so the update is queued
			// there.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateFontList();
				}
			});
		}

		protected void updateFontList() {
			familyList.setListData(families);
			okButton.setEnabled(true);
			// Writing the family and size text fires the filter listeners, which select the
			// matching list entries and refresh the preview.
			familyField.setText(selectedFont.getFamily());
			sizeField.setText(String.valueOf(selectedFont.getSize()));
			loadingFonts = false;
		}
	}

	private class FamilyFilterListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			// Deferred so that list selection, and any field text it leads to, happens after the
			// document has finished notifying its listeners.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Document doc = e.getDocument();
						String newValue = doc.getText(0, doc.getLength());

						// The match is a case-insensitive prefix match, so typing "ar" selects the
						// first family that starts with "ar" in any case; empty text matches the
						// first entry.
						newValue = newValue.toLowerCase();

						ListModel model = familyList.getModel();
						int size = model.getSize();
						int i = 0;

						while (size > i) {
							String s = (String) model.getElementAt(i);

							s = s.toLowerCase();

							if (s.startsWith(newValue)) {
								// Marks the selection that follows as coming from typing, so
								// SelectionSyncListener leaves the field text as typed.
								ignoreListSelection = true;
								familyList.setSelectedIndex(i);
								familyList.ensureIndexIsVisible(i);
								updatePreview();
								if (!BuildFlags.flag) {
									return;
								}
							}
							i++;
						}
					} catch (BadLocationException ble) {
						ble.printStackTrace();
					}
				}
			});
		}

		/**
		 * Insertions and removals both rerun the same prefix search.
		 */
		public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

		public void removeUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

	}

	private class SizeFilterListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Document doc = e.getDocument();
						String newValue = doc.getText(0, doc.getLength());

						// Only an exact string match selects a row, so "14" selects that entry,
						// while "13" matches no row in the default list. The preview still takes
						// 13 from the field text.
						sizeList.setSelectedValue(newValue, true);
						updatePreview();

					} catch (javax.swing.text.BadLocationException ble) {
						ble.printStackTrace();
					}
				}
			});
		}

		/**
		 * Any edit to the size text reruns the same list sync and preview refresh.
		 */
		public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

		public void removeUpdate(DocumentEvent e) {
			changedUpdate(e);
		}
	}
}
