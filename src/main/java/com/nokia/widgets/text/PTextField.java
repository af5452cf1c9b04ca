package com.nokia.widgets.text;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.nokia.widgets.icons.CrossedCircleIcon;
import com.nokia.widgets.util.ComponentChecks;

/**
 * The library's text field, base of its other fields. It validates its entry with {@link EntryListener}s, on
 * request and, where set, when it loses the focus; it paints a prompt while it is empty and, where it is clearable,
 * a button that clears it. A search field also clears with Escape.
 */
public class PTextField extends JTextField implements EntryValidatable, ValidationTarget {

    /** Client property key of the size variant. */
    public static final String SIZE_VARIANT = "sizeVariant";

    private static final String CLEAR_ACTION = "clearText";

    private final List<EntryListener> entryListeners = new ArrayList<EntryListener>();
    private final List<DocumentListener> documentListeners = new ArrayList<DocumentListener>();
    private final Icon clearIcon = new CrossedCircleIcon();
    private ColorFlashTimer flashTimer;
    private String prompt;
    private boolean clearable;
    private boolean mandatoryEntry;
    private boolean validateOnFocusLost;

    public PTextField() {
        super();
        configure();
    }

    public PTextField(String text) {
        super(text);
        configure();
    }

    public PTextField(int columns) {
        super(columns);
        configure();
    }

    public PTextField(String text, int columns) {
        super(text, columns);
        configure();
    }

    public PTextField(Document document, String text, int columns) {
        super(document, text, columns);
        configure();
    }

    /** Installs the clear button's mouse handler, the clear action and the validation on focus loss. */
    protected void configure() {
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (validateOnFocusLost && !e.isTemporary()) {
                    validateEntry();
                }
            }
        });
        getActionMap().put(CLEAR_ACTION, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setText("");
            }
        });
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
        revalidate();
        repaint();
    }

    public void setSearchField(boolean searchField) {
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), searchField ? CLEAR_ACTION : null);
    }

    /** Sets the text shown while the field is empty. */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
        repaint();
    }

    public void setSizeVariant(String sizeVariant) {
        putClientProperty(SIZE_VARIANT, sizeVariant);
    }

    public void setValidateOnFocusLost(boolean validate) {
        validateOnFocusLost = validate;
    }

    public boolean isReadOnly() {
        return ComponentChecks.isReadOnly(this);
    }

    /** Adds a listener to the field's document, and to each document the field is given later. */
    public void addDocumentListener(DocumentListener listener) {
        documentListeners.add(listener);
        getDocument().addDocumentListener(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        documentListeners.remove(listener);
        getDocument().removeDocumentListener(listener);
    }

    @Override
    public void setDocument(Document document) {
        Document old = getDocument();
        super.setDocument(document);
        // null while JTextField's constructor sets the first document
        if (documentListeners != null && document != null) {
            for (DocumentListener listener : documentListeners) {
                if (old != null) {
                    old.removeDocumentListener(listener);
                }
                document.addDocumentListener(listener);
            }
        }
    }

    public void addEntryListener(EntryListener listener) {
        entryListeners.add(listener);
    }

    public void removeEntryListener(EntryListener listener) {
        entryListeners.remove(listener);
    }

    public void setMandatoryEntry(boolean mandatory) {
        mandatoryEntry = mandatory;
    }

    public boolean checkMandatoryEntry() {
        return mandatoryEntry && getDocument().getLength() == 0;
    }

    public boolean checkEditable() {
        return !isEditable() || !isEnabled() || isReadOnly();
    }

    public void validateEntry() {
        try {
            for (EntryListener listener : new ArrayList<EntryListener>(entryListeners)) {
                listener.validate(this);
            }
        } catch (ValidationException e) {
            showInvalidEntry();
            return;
        }
        if (checkMandatoryEntry()) {
            showInvalidEntry();
        }
    }

    /** Flashes the field's colours. */
    public void showInvalidEntry() {
        if (flashTimer == null) {
            flashTimer = new ColorFlashTimer(this);
        }
        flashTimer.flashColors();
    }

    /** Tells whether the point is on the clear button, where the button is shown. */
    public boolean isOverClearButton(Point point) {
        return isClearButtonShown() && getClearButtonBounds().contains(point);
    }

    private boolean isClearButtonShown() {
        return clearable && !checkEditable() && getDocument().getLength() > 0;
    }

    private Rectangle getClearButtonBounds() {
        Insets insets = getInsets();
        int width = clearIcon.getIconWidth();
        int x = ComponentChecks.isLeftToRight(this) ? getWidth() - insets.right + 1 : insets.left - width - 1;
        return new Rectangle(x, (getHeight() - clearIcon.getIconHeight()) / 2, width, clearIcon.getIconHeight());
    }

    /** The insets leave room for the clear button of a clearable field. */
    @Override
    public Insets getInsets() {
        Insets insets = (Insets) super.getInsets().clone();
        if (clearable) {
            int room = clearIcon.getIconWidth() + 2;
            if (ComponentChecks.isLeftToRight(this)) {
                insets.right += room;
            } else {
                insets.left += room;
            }
        }
        return insets;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (prompt != null && getDocument().getLength() == 0) {
            Insets insets = getInsets();
            FontMetrics metrics = getFontMetrics(getFont());
            g.setFont(getFont());
            g.setColor(getDisabledTextColor());
            g.drawString(prompt, insets.left, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
        }
        if (isClearButtonShown()) {
            paintIcon(g, clearIcon, getClearButtonBounds().getLocation());
        }
    }

    protected void paintIcon(Graphics g, Icon icon, Point location) {
        icon.paintIcon(this, g, location.x, location.y);
    }

    /** Clears the text where the clear button is clicked, and shows the arrow cursor over the button. */
    protected class MouseHandler extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent e) {
            if (isOverClearButton(e.getPoint())) {
                setText("");
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            boolean over = isOverClearButton(e.getPoint());
            setCursor(Cursor.getPredefinedCursor(over ? Cursor.DEFAULT_CURSOR : Cursor.TEXT_CURSOR));
        }
    }
}
