package com.nokia.widgets.print;

import com.nokia.widgets.ButtonGroupPanel;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.TabbedPane;
import com.nokia.widgets.buttons.ActionButton;
import com.nokia.widgets.buttons.DefaultDialogButton;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.MarginLayout;
import com.nokia.widgets.layout.PaddedFlowLayout;
import com.nokia.widgets.spinner.PSpinner;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * This class represents the print dialog. It uses the {@link PrintHelper} class as the source for the printer
 * capabilities.
 * 
 */
@SuppressWarnings("serial")
public class PrintDialog extends JDialog {
    private static final int FIRST_PAGE = 1;
    private static final double DEFAULT_SCALE = 25.0;
    private static final double DEFAULT_ZOOM = 25.0;

    /** The printer properties tab pane. */
    private TabbedPane tabbedPane;
    /** The print helper class, instance of {@link PrintHelper}. */
    PrintHelper helper;

    /** Label which displays printer name. */
    private LabelFactory nameLabel;
    /** Label which displays printer status. */
    private LabelFactory statusLabel;
    /** Label which displays printer type. */
    private LabelFactory typeLabel;
    /** Label which displays printer location. */
    private LabelFactory locationLabel;

    /** Combo box for selecting the printer. */
    private PComboBox printerCombo;

    /** Combo box for selecting the paper size. */
    private PComboBox paperSizeCombo;

    /** Combo box for selecting the media type. */
    private PComboBox mediaCombo;

    /** Checkbox for configuring "print to file" option. */
    private JCheckBox printToFileBox;

    /** Checkbox for toggling collate. */
    JCheckBox collateBox;

    /** Radio button to select "print all pages" option. */
    private JRadioButton allPagesButton;

    /** Radio button to select "print current page" option. */
    private JRadioButton currentPageButton;

    /** Radio button to select "Page range" option. Pages are defined by the text entered in the {@link #pageRangeField}. */
    JRadioButton pageRangeButton;

    /** Radio button to select "Portrait" orientation. */
    private JRadioButton portraitButton;

    /** Radio button to select "Landscape" orientation. */
    private JRadioButton landscapeButton;

    /** Margin radio button whose state is passed to {@link PrintHelper#setMarginsInMm(boolean)}. */
    private JRadioButton customMarginsButton;

    /** The other margin radio button, grouped with {@link #customMarginsButton}. */
    private JRadioButton defaultMarginsButton;

    /** Text field for entering the page range, applies only when {@link #pageRangeButton} is selected. */
    PTextField pageRangeField;

    /** Print button on the dialog. */
    private DefaultDialogButton printButton;

    /** Cancel button on the dialog. */
    private JButton cancelButton;

    /** Help button on the dialog. */
    private ActionButton helpButton;

    /** Spinner for setting the number of copies. */
    PSpinner copiesSpinner;

    /** Spinner for setting the top margin on the page. */
    private PSpinner topMarginSpinner;

    /** Spinner for setting the left margin on the page. */
    private PSpinner leftMarginSpinner;

    /** Spinner for setting the right margin on the page. */
    private PSpinner rightMarginSpinner;

    /** Spinner for setting the bottom margin on the page. */
    private PSpinner bottomMarginSpinner;

    /** The current page number passed to the constructor. Applies only when {@link #currentPageButton} is selected. */
    private int selectedPage;

    public static boolean toggle;

    /** The dialog's strings; the literals are stored XOR-encoded. */
    private static final String[] STRINGS;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * Reverses the XOR encoding of one entry of the string table.
     * 
     * @param value the encoded string
     * @return the decoded, interned string
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * 
     * Constructor. Creates new instance from a
     * {@link Frame}. Uses <code>false</code> as the <code>modal</code> constructor argument.
     * 
     * @param owner print dialog owner
     * @param component printable resource for printing
     */
    public PrintDialog(Frame owner, Printable component) {
        super(owner);
        helper = new PrintHelper(component);
        initComponents();
    }

    /**
     * 
     * Creates new instance from a {@link Frame}.
     * 
     * @param owner print dialog owner
     * @param modal modal flag; <code>true</code> for modal dialog
     * @param component printable resource for printing
     */
    public PrintDialog(Frame owner, boolean modal, Printable component) {
        super(owner, modal);
        helper = new PrintHelper(component);
        initComponents();
    }

    public PrintDialog(Frame owner, boolean modal, Printable component, int selectedPage) {
        super(owner, modal);
        helper = new PrintHelper(component);
        this.selectedPage = selectedPage;
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the dialog content.
     */
    private void initComponents() {
        // Set the title.
        setTitle(Messages.getString(STRINGS[5]));

        // Add the panels and apply the defaults.
        final JPanel p = (JPanel) getContentPane();
        p.add(createTabs(), STRINGS[6]);
        p.add(createButtonPanel(), STRINGS[4]);
        applyDefaults();
        addListeners();
        pack();
        setResizable(false);
    }

    // +------------------------------------------------------------------+
    // | |
    // | Steady Layout |
    // | |
    // +------------------------------------------------------------------+

    /**
     * This method creates the main tabs of the dialog: the printer properties tab pane.
     * 
     * @return the printer properties tab pane
     */
    private JTabbedPane createTabs() {
        tabbedPane = new TabbedPane();
        tabbedPane.add(Messages.getString(STRINGS[18]), createPrinterPanel());
        tabbedPane.add(Messages.getString(STRINGS[17]), createLayoutPanel());
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(8, 3, 3, 3));
        return tabbedPane;
    }

    /**
     * This method creates the content of the printer panel.
     * 
     * @return the panel instance
     */
    private JPanel createPrinterPanel() {
        final JPanel p = new JPanel();
        final PaddedFlowLayout flow1 = new PaddedFlowLayout(0);
        flow1.setVerticalGap(7);
        p.setLayout(flow1);
        final JPanel availablePrintersPanel = new JPanel();
        availablePrintersPanel.setLayout(new MarginLayout(3, 12, 2, 0, 0));
        final Dimension smallHGap = new Dimension(1, 0);
        // Printer combo.
        LabelFactory printerNameLbl = LabelFactory.createLabel(Messages.getString(STRINGS[34]));
        availablePrintersPanel.add(printerNameLbl);
        printerCombo = new PComboBox();
        printerCombo.setPrototypeDisplayValue(STRINGS[42]);
        printerNameLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[20]));
        printerNameLbl.setLabelFor(printerCombo);
        availablePrintersPanel.add(printerCombo);

        availablePrintersPanel.add(Box.createRigidArea(smallHGap));
        loadPrintServices();

        // Printer info panel.
        availablePrintersPanel.add(LabelFactory.createLabel(Messages.getString(STRINGS[33])));
        nameLabel = LabelFactory.createLabel(Messages.getString(STRINGS[35]));
        availablePrintersPanel.add(nameLabel);
        availablePrintersPanel.add(Box.createRigidArea(smallHGap));
        availablePrintersPanel.add(LabelFactory.createLabel(Messages.getString(STRINGS[21])));
        statusLabel = LabelFactory.createLabel(Messages.getString(STRINGS[24]));
        availablePrintersPanel.add(statusLabel);
        availablePrintersPanel.add(Box.createRigidArea(smallHGap));
        availablePrintersPanel.add(LabelFactory.createLabel(Messages.getString(STRINGS[41])));
        typeLabel = LabelFactory.createLabel(Messages.getString(STRINGS[39]));
        availablePrintersPanel.add(typeLabel);
        availablePrintersPanel.add(Box.createRigidArea(smallHGap));
        availablePrintersPanel.add(LabelFactory.createLabel(Messages.getString(STRINGS[40])));
        locationLabel = LabelFactory.createLabel(Messages.getString(STRINGS[32]));
        availablePrintersPanel.add(locationLabel);

        // Print to file
        printToFileBox = new JCheckBox();
        printToFileBox.setText(Messages.getString(STRINGS[38]));
        printToFileBox.setMnemonic(Messages.getMnemonic(STRINGS[29]));
        availablePrintersPanel.add(printToFileBox);

        // Pages to print panel.
        final JPanel pagesToPrintPanel = new JPanel();
        final MarginLayout mc2 = new MarginLayout(2);
        mc2.setLeftMargin(0);
        mc2.setHorizontalGap(0);
        mc2.setVerticalGap(10);
        pagesToPrintPanel.setLayout(mc2);
        allPagesButton = new JRadioButton();
        allPagesButton.setText(Messages.getString(STRINGS[26]));
        allPagesButton.setMnemonic(Messages.getMnemonic(STRINGS[44]));
        pagesToPrintPanel.add(allPagesButton);

        // Horizontal gap
        pagesToPrintPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        currentPageButton = new JRadioButton();
        currentPageButton.setText(Messages.getString(STRINGS[30]));
        currentPageButton.setMnemonic(Messages.getMnemonic(STRINGS[36]));
        pagesToPrintPanel.add(currentPageButton);

        // Horizontal gap
        pagesToPrintPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        pageRangeButton = new JRadioButton();
        pageRangeButton.setText(Messages.getString(STRINGS[28]));
        pageRangeButton.setMnemonic(Messages.getMnemonic(STRINGS[25]));
        pagesToPrintPanel.add(pageRangeButton);

        pageRangeField = new PTextField();
        pageRangeField.setColumns(10);
        pagesToPrintPanel.add(pageRangeField);

        final ButtonGroup bgr = new ButtonGroup();
        bgr.add(allPagesButton);
        bgr.add(currentPageButton);
        bgr.add(pageRangeButton);

        // Number of copies panel.
        final JPanel copiesPanel = new JPanel();
        final GridBagLayout gb1 = new GridBagLayout();
        copiesPanel.setLayout(gb1);

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets.set(1, 12, 1, 3);
        constraints.fill = GridBagConstraints.BOTH;
        LabelFactory numberOfCopiesLbl = LabelFactory.createLabel(Messages.getString(STRINGS[27]));
        constraints.gridwidth = 2;
        gb1.setConstraints(numberOfCopiesLbl, constraints);
        copiesPanel.add(numberOfCopiesLbl);
        copiesSpinner = new PSpinner(new SpinnerNumberModel(1, 1, 100, 1));
        numberOfCopiesLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[43]));
        numberOfCopiesLbl.setLabelFor(copiesSpinner);
        constraints.insets.set(1, 9, 1, 3);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gb1.setConstraints(copiesSpinner, constraints);
        copiesPanel.add(copiesSpinner);

        // Collate check box.
        collateBox = new JCheckBox();
        collateBox.setText(Messages.getString(STRINGS[22]));
        collateBox.setMnemonic(Messages.getMnemonic(STRINGS[37]));
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets.set(1, 23 + 12 + 9 + 48, 1, 3);
        gb1.setConstraints(collateBox, constraints);
        copiesPanel.add(collateBox);

        // Panel holding the print range label.
        final JPanel adorableHelpPanel = new JPanel();
        final PaddedFlowLayout pl1 = new PaddedFlowLayout(0);
        pl1.setVerticalGap(0);
        pl1.setHorizontalGap(0);
        adorableHelpPanel.setLayout(pl1);
        adorableHelpPanel.add(LabelFactory.createLabel(Messages.getString(STRINGS[23])));

        // Compile the tab panel.
        p.add(availablePrintersPanel);
        p.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[19])));
        p.add(pagesToPrintPanel);
        p.add(adorableHelpPanel);
        p.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[31])));
        p.add(copiesPanel);
        return p;
    }

    /**
     * This method creates the content of the layout panel.
     * 
     * @return the panel instance
     */
    private JPanel createLayoutPanel() {
        final JPanel p = new JPanel(new PaddedFlowLayout());
        final PaddedFlowLayout tabLayout = new PaddedFlowLayout(0);
        tabLayout.setVerticalGap(7);
        p.setLayout(tabLayout);
        final JPanel paperPanel = new JPanel();
        final MarginLayout paperLayout = new MarginLayout(3, 12, 6, 3, 3);
        paperLayout.setStretchColumn(2);
        paperPanel.setLayout(paperLayout);
        paperPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        // Paper size combo.
        LabelFactory sizeLbl = LabelFactory.createLabel(Messages.getString(STRINGS[47]));
        paperPanel.add(sizeLbl);
        paperSizeCombo = new PComboBox();
        paperSizeCombo.setPrototypeDisplayValue(STRINGS[50]);
        sizeLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[63]));
        sizeLbl.setLabelFor(paperSizeCombo);
        paperPanel.add(paperSizeCombo);
        paperPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        // Media type combo.
        LabelFactory typeLbl = LabelFactory.createLabel(Messages.getString(STRINGS[68]));
        paperPanel.add(typeLbl);
        mediaCombo = new PComboBox();
        mediaCombo.setPrototypeDisplayValue(STRINGS[46]);
        typeLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[53]));
        typeLbl.setLabelFor(mediaCombo);
        paperPanel.add(mediaCombo);
        final JPanel orientationPanel = new JPanel();
        final MarginLayout orientationLayout = new MarginLayout(2);
        orientationLayout.setLeftMargin(0);
        orientationLayout.setHorizontalGap(2);
        orientationPanel.setLayout(orientationLayout);
        orientationPanel.add(new JLabel(IconFactory.getPortraitIcon()));
        portraitButton = new JRadioButton();
        portraitButton.setText(Messages.getString(STRINGS[55]));
        portraitButton.setMnemonic(Messages.getMnemonic(STRINGS[49]));
        orientationPanel.add(portraitButton);
        orientationPanel.add(new JLabel(IconFactory.getLandscapeIcon()));
        landscapeButton = new JRadioButton();
        landscapeButton.setText(Messages.getString(STRINGS[67]));
        landscapeButton.setMnemonic(Messages.getMnemonic(STRINGS[62]));
        orientationPanel.add(landscapeButton);
        final ButtonGroup rbg2 = new ButtonGroup();
        rbg2.add(portraitButton);
        rbg2.add(landscapeButton);

        final JPanel marginsPanel = new JPanel(new MarginLayout(8, 12, 6, 3, 3));

        marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        // Left margin entry.
        leftMarginSpinner = new PSpinner(new SpinnerNumberModel(DEFAULT_SCALE, 0, 5000, 0.1));
        LabelFactory leftLbl = LabelFactory.createLabel(Messages.getString(STRINGS[66]));
        leftLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[61]));
        leftLbl.setLabelFor(leftMarginSpinner);
        marginsPanel.add(leftLbl);
        marginsPanel.add(leftMarginSpinner);

        // Horizontal gap
        marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

        // Right margin entry.
        rightMarginSpinner = new PSpinner(new SpinnerNumberModel(DEFAULT_SCALE, 0, 5000, 0.1));
        LabelFactory rightLbl = LabelFactory.createLabel(Messages.getString(STRINGS[48]));
        rightLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[45]));
        rightLbl.setLabelFor(rightMarginSpinner);
        marginsPanel.add(rightLbl);
        marginsPanel.add(rightMarginSpinner);

        // Horizontal gap
        marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        customMarginsButton = new JRadioButton();
        customMarginsButton.setText(Messages.getString(STRINGS[64]));
        customMarginsButton.setMnemonic(Messages.getMnemonic(STRINGS[65]));
        marginsPanel.add(customMarginsButton);

        // Horizontal gap
        marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

        // Top margin entry.
        topMarginSpinner = new PSpinner(new SpinnerNumberModel(DEFAULT_SCALE, 0, 5000, 0.1));
        LabelFactory topLbl = LabelFactory.createLabel(Messages.getString(STRINGS[57]));
        topLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[60]));
        topLbl.setLabelFor(topMarginSpinner);
        marginsPanel.add(topLbl);
        marginsPanel.add(topMarginSpinner);

        // Horizontal gap
        marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

        // Bottom margin entry.
        bottomMarginSpinner = new PSpinner(new SpinnerNumberModel(DEFAULT_SCALE, 0, 5000, 0.1));
        LabelFactory bottomLbl = LabelFactory.createLabel(Messages.getString(STRINGS[59]));
        bottomLbl.setDisplayedMnemonic(Messages.getMnemonic(STRINGS[51]));
        bottomLbl.setLabelFor(bottomMarginSpinner);
        marginsPanel.add(bottomLbl);
        marginsPanel.add(bottomMarginSpinner);

        // Horizontal gap
        marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

        // Default margins radio button
        defaultMarginsButton = new JRadioButton();
        defaultMarginsButton.setText(Messages.getString(STRINGS[52]));
        defaultMarginsButton.setMnemonic(Messages.getMnemonic(STRINGS[58]));
        marginsPanel.add(defaultMarginsButton);

        // Add to group
        final ButtonGroup marginsToggle = new ButtonGroup();
        marginsToggle.add(customMarginsButton);
        marginsToggle.add(defaultMarginsButton);

        // Compile the tab panel.
        p.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[69])));
        p.add(paperPanel);
        p.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[54])));
        p.add(orientationPanel);
        p.add(LabelFactory.createTitleLabel(Messages.getString(STRINGS[56])));
        p.add(marginsPanel);
        return p;
    }

    /**
     * Creates the button panel with the Print, Cancel and Help buttons.
     * 
     * @return reference to created button panel
     */
    private JPanel createButtonPanel() {
        printButton = new DefaultDialogButton(Messages.getString(STRINGS[7]));
        // Print button is the default button on the dialog.
        printButton.setDefaultButton(true);
        printButton.addActionListener(new PrintButtonListener(this));

        cancelButton = new JButton(Messages.getString(STRINGS[8]));
        cancelButton.addActionListener(new CancelButtonListener(this));

        helpButton = new ActionButton();
        ButtonGroupPanel p = new ButtonGroupPanel();
        p.add(printButton);
        p.add(cancelButton);
        p.add(helpButton);

        return p;
    }

    private void addListeners() {
        printerCombo.addActionListener(new PrinterSelectionListener(this));
        pageRangeButton.addItemListener(new PageRangeItemListener(this));
        customMarginsButton.addItemListener(new MarginUnitItemListener(this));
        copiesSpinner.addChangeListener(new CopiesChangeListener(this));
    }

    // +------------------------------------------------------------------+
    // | |
    // | Volatile Layout |
    // | |
    // +------------------------------------------------------------------+

    /**
     * Applies all default settings for the properties of all widgets.
     */
    private void applyDefaults() {
        customMarginsButton.setSelected(true);
        allPagesButton.setSelected(true);
        portraitButton.setSelected(true);

        topMarginSpinner.setValue(DEFAULT_SCALE);
        leftMarginSpinner.setValue(DEFAULT_SCALE);
        rightMarginSpinner.setValue(DEFAULT_SCALE);
        bottomMarginSpinner.setValue(DEFAULT_SCALE);
        copiesSpinner.setValue(1);

        pageRangeField.setEnabled(false);
        collateBox.setSelected(true);
        collateBox.setEnabled(false);

        // Refresh info and paper size and media type.
        refreshAsync();
    }

    /**
     * Refreshes the information, paper sizes and media types asynchronously using background tasks.
     */
    final void refreshAsync() {
        (new LoadInfoTask(this)).execute();
        (new LoadPaperSizesTask(this)).execute();
        (new LoadMediaTypesTask(this)).execute();
    }

    /**
     * Fills the combo box with the given paper sizes list.
     * 
     * @param paperSizes used to fill the combo box
     */
    final void fillPaperSizes(List<Media> paperSizes) {
        paperSizeCombo.removeAllItems();
        for (Media size : paperSizes) {
            paperSizeCombo.addItem(size);
        }
        paperSizeCombo.setEnabled(!paperSizes.isEmpty());
    }

    /**
     * Fills the combo box with the given media types list.
     * 
     * @param mediaTypes used to fill the combo box
     */
    final void fillMediaTypes(List<Media> mediaTypes) {
        mediaCombo.removeAllItems();
        for (Media type : mediaTypes) {
            mediaCombo.addItem(type);
        }
        mediaCombo.setEnabled(!mediaTypes.isEmpty());
    }

    /**
     * Fills the combo box with the list of available print services.
     */
    private void loadPrintServices() {
        for (String name : helper.getPrintServiceNames()) {
            printerCombo.addItem(name);
        }
    }

    /**
     * Sets the information to the labels displaying the printer info.
     * 
     * @param info a list of strings containing the information to be set to labels
     */
    final void setInfoLabels(java.util.List<String> info) {
        nameLabel.setText(info.get(0));
        statusLabel.setText(info.get(1));
        typeLabel.setText(info.get(2));
        locationLabel.setText(info.get(3));
    }

    /**
     * Resets the labels which display the printer information.
     */
    final void clearInfoLabels() {
        setInfoLabels(Arrays.asList(Messages.getString(STRINGS[0]), Messages.getString(STRINGS[2]),
                Messages.getString(STRINGS[3]), Messages.getString(STRINGS[1])));
    }

    final PrintService selectedPrintService() {
        return helper.getPrintService(printerCombo.getSelectedIndex());
    }

    /**
     * Applies the print settings accordingly and sends the job to the printer.
     */
    final void applyAndPrint() {
        helper.setCopies(((Integer) copiesSpinner.getValue()).intValue());
        helper.setLandscape(landscapeButton.isSelected());
        helper.setMarginsInMm(customMarginsButton.isSelected());
        helper.setMediaSizeName((MediaSizeName) paperSizeCombo.getSelectedItem());
        helper.setMedia((Media) mediaCombo.getSelectedItem());
        helper.setMargins(((Double) leftMarginSpinner.getValue()).doubleValue(),
                ((Double) topMarginSpinner.getValue()).doubleValue(),
                ((Double) rightMarginSpinner.getValue()).doubleValue(),
                ((Double) bottomMarginSpinner.getValue()).doubleValue());

        helper.setCollate(collateBox.isSelected());

        // Check whether printing to file and set the appropriate URI
        if (printToFileBox.isSelected()) {
            JFileChooser jfc = new JFileChooser();
            if (jfc.showSaveDialog(this) == 0) {
                File chosenPath = jfc.getSelectedFile();
                if (chosenPath.getAbsolutePath().endsWith(STRINGS[15])
                        || chosenPath.getAbsolutePath().endsWith(STRINGS[12])) {
                    helper.setDestination(chosenPath.toURI());
                } else {
                    chosenPath = new File(chosenPath.getAbsolutePath() + STRINGS[14]);
                    helper.setDestination(chosenPath.toURI());
                }
            } else {
                // No file chosen, nothing is printed.
                return;
            }
        } else {
            helper.setDestination(null);
        }

        // Page range: current page, all, or specified range
        if (pageRangeButton.isSelected()) {
            // Select with custom page range from text field
            if (isValidPageRange()) {
                helper.setPageRanges(buildPageRanges());
            } else {
                JOptionPane.showMessageDialog(null, new String[] { Messages.getString(STRINGS[13]),
                        Messages.getString(STRINGS[16]) }, Messages.getString(STRINGS[10]),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if (currentPageButton.isSelected() && selectedPage != 0) {
            // Print only the page passed to the constructor.
            helper.setPageRanges(new PageRanges(selectedPage));
        }

        try {
            // Send the job to the printer
            helper.print(selectedPrintService());
        } catch (PrintException err) {
            JOptionPane.showMessageDialog(null,
                    new String[] { Messages.getString(STRINGS[11]), err.getMessage() },
                    Messages.getString(STRINGS[9]), JOptionPane.ERROR_MESSAGE);
            return;
        }

        dispose();
    }

    private PageRanges buildPageRanges() {
        return new PageRanges(pageRangeField.getText());
    }

    private boolean isValidPageRange() {
        if (!pageRangeField.isEnabled() || pageRangeField.getText().length() == 0) {
            return false;
        }

        String str = pageRangeField.getText().trim();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isDigit(c) && c != '-' && c != ',') {
                return false;
            }
        }
        try {
            new PageRanges(str);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    final void toggleMarginUnits() {
        double currentTopValue = (Double) topMarginSpinner.getValue();
        double currentBottomValue = ((Double) bottomMarginSpinner.getValue()).doubleValue();
        double currentLeftValue = ((Double) leftMarginSpinner.getValue()).doubleValue();
        double currentRightValue = ((Double) rightMarginSpinner.getValue()).doubleValue();
        if (!customMarginsButton.isSelected()) {
            topMarginSpinner.setValue(currentTopValue / DEFAULT_SCALE);
            bottomMarginSpinner.setValue(currentBottomValue / DEFAULT_SCALE);
            leftMarginSpinner.setValue(currentLeftValue / DEFAULT_SCALE);
            rightMarginSpinner.setValue(currentRightValue / DEFAULT_SCALE);
            return;
        }

        topMarginSpinner.setValue(currentTopValue * DEFAULT_ZOOM);
        bottomMarginSpinner.setValue(currentBottomValue * DEFAULT_ZOOM);
        leftMarginSpinner.setValue(currentLeftValue * DEFAULT_ZOOM);
        rightMarginSpinner.setValue(currentRightValue * DEFAULT_ZOOM);
    }
}
