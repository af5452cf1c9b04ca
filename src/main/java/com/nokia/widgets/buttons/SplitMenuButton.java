/*
 * Builds a button that owns a JPopupMenu and shows it below or above itself. In split mode only a
 * strip at the right edge opens the menu, while the rest acts as an ordinary button. Mouse events
 * record the pointer's x position, and the mouse handler and icon painting use it to decide
 * whether the arrow strip was hit. Opening goes through setPopupMenuVisible, which places the menu
 * with computePopupLocation and registers a menu selection listener while the menu is shown. The
 * button is both the popup's invoker and its PopupMenuListener, so popup show and hide events
 * update client properties on the button and repaint it. Margins depend on split mode, the compact
 * size variant, arrow visibility and whether the parent is a toolbar.
 */
package com.nokia.widgets.buttons;

import com.nokia.laf.LafColors;
import com.nokia.laf.StyledButtonUI;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.borders.PopupMenuBorder;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.layout.DelegatingLayout;
import com.nokia.widgets.util.ComponentChecks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Drop down menu, which can also be a split button that has a select action,
 * and a discoverable drop down list. Button label and size can be modified
 * using Component API and additional setters.
 * 
 */
public class SplitMenuButton extends BaseButton implements PopupMenuListener {
    private static final String tagKey;
    /**
     * Width in pixels of the right-hand arrow strip. For a split button 100 px wide, a mouse x
     * above 76 counts as the arrow area, and the separator is drawn at x = 76.
     */
    private static final int arrowAreaWidth = 24;
    // Used for button without separator
    private static final Insets defaultMargin = new Insets(6, 18, 8, 30);
    // Used for split button
    private static final Insets wideMargin = new Insets(6, 18, 8, 42);
    // Used when compact size variant is used
    private static final Insets compactMargin = new Insets(4, 10, 4, 22);
    /**
     * The right inset is 12 px larger than compactMargin, the same gap as wideMargin over
     * defaultMargin (42 vs 30), which leaves room for the separator strip.
     */
    private static final Insets compactSplitMargin = new Insets(4, 10, 4, 34);
    // used for toolbars
    private static final Insets toolBarMargin = new Insets(0, 4, 0, 15);

    /**
     * The menu this button opens. setPopupMenu replaces it and moves this button's listener
     * registration to the new menu.
     */
    protected JPopupMenu popupMenu;
    /**
     * The icon instances are static, so every button shares them, and paintArrowIcon sets the
     * direction on the shared instance just before each paint.
     */
    private static PointerIcon arrowIcon;
    private static PointerIcon rolloverArrowIcon;
    private static PointerIcon disabledArrowIcon;
    private static PointerIcon focusArrowIcon;
    private static String popupLayoutKey;
    private static String popupOpaqueKey;
    /**
     * Writing this field directly skips the margin update, revalidation and property change that
     * setSplitButton performs.
     */
    public boolean splitButton = false;
    /**
     * X coordinate of the latest mouse event in this component, or -1 after a key event, a mouse
     * exit or a programmatic doClick. The value -1 never counts as inside the arrow area.
     */
    private int lastMouseX = -1;
    /**
     * Added to the default MenuSelectionManager only while the popup is being shown and its root
     * pane exists.
     */
    private ChangeListener selectionListener;
    private boolean arrowIconVisible = true;
    /**
     * Key strings decoded once at class load. They are read by position in the client-property,
     * key-binding and action-map calls below.
     */
    private static final String[] stringTable;

    static {
	// The table has to be filled before the icons are built, because the normal arrow colour and
	// the disabled colour lookup read entries 21 and 20.
	tagKey = decode("");
	String[] strings = new String[22];
	strings[0] = decode("");
	strings[1] = decode("");
	strings[2] = decode("");
	strings[3] = decode("");
	strings[4] = decode("");
	strings[5] = decode("");
	strings[6] = decode("");
	strings[7] = decode("");
	strings[8] = decode("");
	strings[9] = decode("");
	strings[10] = decode("");
	strings[11] = decode("");
	strings[12] = decode("");
	strings[13] = decode("");
	strings[14] = decode("");
	strings[15] = decode("");
	strings[16] = decode("");
	strings[17] = decode("");
	strings[18] = decode("");
	strings[19] = decode("");
	strings[20] = decode("");
	strings[21] = decode("");
	stringTable = strings;

	// All four icons take the same size arguments and differ only in colour. The normal colour is
	// parsed with Color.decode, rollover comes from LafColors, disabled from a UIManager lookup,
	// and focus is white.
	arrowIcon = new PointerIcon(4, 5, Color.decode(stringTable[21]));
	rolloverArrowIcon = new PointerIcon(4, 5,
		LafColors.getRolloverColor());
	disabledArrowIcon = new PointerIcon(4, 5,
		UIManager.getColor(stringTable[20]));
	focusArrowIcon = new PointerIcon(4, 5,
		NokiaLookAndFeel.getWhite());
	popupLayoutKey = decode("");
	popupOpaqueKey = decode("");
    }

    // Strings are stored XOR-masked.
    private static String decode(String value) {
	// Each character is XORed with a mask chosen by its position modulo 5, so the pattern repeats
	// every five characters. Because XOR undoes itself, applying the method twice returns the
	// input. The result is interned so that equal keys share one instance.
	char[] chars = value.toCharArray();
	for (int index = 0; index < chars.length; index++) {
	    int mask;
	    switch (index % 5) {
	    case 0:
		mask = 39;
		break;
	    case 1:
		mask = 47;
		break;
	    case 2:
		mask = 20;
		break;
	    case 3:
		mask = 97;
		break;
	    default:
		mask = 11;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ mask);
	}
	return new String(chars).intern();
    }

    /**
     * Every constructor calls super and then init, so the UI, popup, margins, mouse handler and
     * key bindings are set up the same way whatever label or icon is given.
     */
    public SplitMenuButton() {
	super();
	init();
    }

    public SplitMenuButton(String text) {
	super(text);
	init();
    }

    public SplitMenuButton(String text, Icon icon) {
	super(text, icon);
	init();
    }

    public SplitMenuButton(Icon icon) {
	super(icon);
	init();
    }

    /**
     * Order matters here. popupMenu must be assigned before configurePopupMenu, which dereferences
     * it, and margins are set after the UI is installed. The temporary JComboBox is created only
     * to copy one of its client properties onto this button.
     */
    protected void init() {
	int hashCode = BaseButton.sharedFlag;
	setUI(ArrowButtonUI.createUI(this));
	popupMenu = new JPopupMenu();
	configurePopupMenu();
	JComboBox combobox = new JComboBox();
	this.putClientProperty(stringTable[9],
		combobox.getClientProperty(stringTable[3]));
	setMargin(defaultMargin);
	setToolButton(false);
	setHorizontalTextPosition(AbstractButton.LEADING);

	// Replace any previously installed mouse handler.
	MouseHandler mouseHandler = new MouseHandler();
	// Earlier MouseHandler instances are removed first, so running init again does not leave two
	// handlers that would each toggle the popup on a single click.
	removeMouseHandlers();
	addMouseListener(mouseHandler);
	addMouseMotionListener(mouseHandler);

	// Configure key bindings.
	getInputMap(JComponent.WHEN_FOCUSED).put(
		KeyStroke.getKeyStroke(stringTable[5]),
		stringTable[8]);
	getInputMap(JComponent.WHEN_FOCUSED).put(
		KeyStroke.getKeyStroke(stringTable[7]),
		stringTable[6]);
	// ShowPopupAction is stored under the key in stringTable[4]. A key stroke fires it only when
	// its input-map value equals that same key.
	getActionMap().put(stringTable[4],
		new ShowPopupAction());
	// One listener per button, reused on every show. The remove-then-add in setPopupMenuVisible
	// therefore keeps it registered at most once.
	selectionListener = new MenuSelectionListener();
	if (WidgetConfig.enabledFlag) {
	    hashCode++;
	    BaseButton.sharedFlag = hashCode;
	}
    }

    /**
     * Margins are recomputed only when the value actually changes. A hidden arrow gives 3 px
     * insets on every side.
     */
    public void setArrowIconVisible(boolean value) {
	boolean old = arrowIconVisible;
	this.arrowIconVisible = value;
	if (arrowIconVisible != old) {
	    updateMargin();
	}
    }

    public boolean isArrowIconVisible() {
	return this.arrowIconVisible;
    }

    /**
     * Walks the array returned by getListeners and removes only MouseHandler instances. The loop
     * alternates a bounds check with a visit and stops when index reaches the array length.
     */
    private void removeMouseHandlers() {
	int hashCode = BaseButton.sharedFlag;
	MouseListener[] list = getListeners(MouseListener.class);
	int length = list.length;
	int index = 0;
	boolean checkBounds = hashCode == 0;

	while (true) {
	    if (checkBounds) {
		if (index >= length) {
		    return;
		}
		checkBounds = false;
		continue;
	    }
	    MouseListener listener = list[index];
	    if (listener instanceof MouseHandler) {
		removeMouseListener(listener);
	    }
	    index++;
	    checkBounds = true;
	}
    }

    /**
     * The existing layout is wrapped only when it is a LayoutManager2, so that PopupMenuLayout can
     * widen the menu to at least the button's width. Setting the invoker lets that layout read the
     * button through getInvoker.
     */
    protected void configurePopupMenu() {
	LayoutManager layout = popupMenu.getLayout();

	if (layout instanceof LayoutManager2) {
	    popupMenu
		    .setLayout(new PopupMenuLayout((LayoutManager2) layout));
	}

	// Set border
	popupMenu.setBorder(new PopupMenuBorder());

	// Set client properties
	popupMenu.putClientProperty(popupLayoutKey,
		Boolean.TRUE);
	popupMenu.putClientProperty(popupOpaqueKey,
		Boolean.FALSE);

	popupMenu.setInvoker(this);

	// Catch menu events
	popupMenu.addPopupMenuListener(this);
    }

    /**
     * Reinstalls the shared ArrowButtonUI rather than a look-and-feel default, so the pressed look
     * while the menu is open survives a look-and-feel switch.
     */
    public void updateUI() {
	setUI(ArrowButtonUI.createUI(this));
    }

    /**
     * The variant is stored as a client property and margins are recomputed right away, so the new
     * size applies at the next layout.
     */
    public void setSizeVariant(String variant) {
	putClientProperty(stringTable[2],
		variant);
	updateMargin();
    }

    /**
     * Priority of cases: a hidden arrow gives 3 px insets, then the compact variant picks the
     * compact or compact-split margin, then the default or wide margin. Each early return is taken
     * while BaseButton.sharedFlag is zero. Example: a compact split button gets a right inset of
     * 34.
     */
    private void updateMargin() {
	int hashCode = BaseButton.sharedFlag;
	if (!arrowIconVisible) {
	    setMargin(new Insets(3, 3, 3, 3));
	    if (hashCode == 0)
		return;
	}
	if (ComponentChecks.isCompact(this)) {
	    setMargin((splitButton) ? compactSplitMargin : compactMargin);
	    if (hashCode == 0)
		return;
	}
	setMargin((splitButton) ? wideMargin : defaultMargin);
    }

    /**
     * The flag is stored as a Boolean client property and is not read anywhere in this class.
     */
    public void setReadOnly(boolean read) {
	putClientProperty(stringTable[19],
		read ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Adjusts only when the margin is still the default or toolbar one, so a margin set by the
     * caller or by the split and compact logic is left alone. Inside a JToolBar the right inset
     * becomes 15.
     */
    public void addNotify() {
	super.addNotify();
	if (defaultMargin.equals(getMargin())
		|| toolBarMargin.equals(getMargin())) {
	    if (getParent() instanceof JToolBar) {
		setMargin(toolBarMargin);
		if (BaseButton.sharedFlag == 0)
		    return;
	    }
	    setMargin(ComponentChecks.isCompact(this) ? compactMargin
		    : defaultMargin);
	}
    }

    public JMenuItem addMenuItem(JMenuItem menuItem) {
	return popupMenu.add(menuItem);
    }

    public void addSeparator() {
	popupMenu.addSeparator();
    }

    /**
     * Overrides Container.add, so the component goes into the popup menu, not into the button, and
     * the argument itself is returned.
     */
    public Component add(Component component) {
	popupMenu.add(component);
	return component;
    }

    /**
     * Sets a new pop-up menu on the component. The specified popup menu will
     * replace the existing popup menu.
     * 
     * @param menu
     *            The JPopupMenu to assign to the component.
     * @return the assigned menu
     */
    public JPopupMenu setPopupMenu(JPopupMenu menu) {
	// Detaches this button from the old menu, so that menu's show and hide events no longer change
	// this button's properties.
	if (popupMenu != null) {
	    popupMenu.removePopupMenuListener(this);
	}

	popupMenu = menu;
	popupMenu.putClientProperty(popupLayoutKey,
		Boolean.TRUE);

	// Only a look-and-feel (UIResource) border is replaced, so a border set by the caller is kept.
	// Likewise, the layout is wrapped only when it is a UIResource LayoutManager2. Unlike
	// configurePopupMenu, popupOpaqueKey is not set here.
	if (popupMenu.getBorder() instanceof UIResource) {
	    popupMenu.setBorder(new PopupMenuBorder());
	}

	LayoutManager layout = menu.getLayout();

	if (layout instanceof LayoutManager2) {
	    if (layout instanceof UIResource)
		popupMenu
			.setLayout(new PopupMenuLayout((LayoutManager2) layout));
	}

	popupMenu.setInvoker(this);

	// Catch menu events
	popupMenu.addPopupMenuListener(this);
	return menu;
    }

    /**
     * Margins are updated on every call, but revalidate and repaint run only on an actual change.
     * Component.firePropertyChange drops the event when the old and new booleans are equal.
     */
    public void setSplitButton(boolean isSplit) {
	boolean old = splitButton;
	splitButton = isSplit;

	if (splitButton) {
	    updateMargin();
	    if (BaseButton.sharedFlag != 0) {
		setMargin(compactMargin);
	    }
	} else
	    updateMargin();

	if (old != isSplit) {
	    revalidate();
	    repaint();
	}

	firePropertyChange(stringTable[1],
		old, splitButton);
    }

    public boolean isSplitButton() {
	return splitButton;
    }

    /**
     * Returns at once if the menu is already in the requested state. A disabled button can hide
     * its menu but cannot show it. The menu's preferred height is stored as a client property
     * before show. After showing, a hide binding and HidePopupAction are added to the popup's root
     * pane.
     */
    public void setPopupMenuVisible(boolean state) {
	if (state == isPopupMenuVisible()) {
	    return;
	}

	getPopupMenu().putClientProperty(
		stringTable[15], true);

	boolean disabled = !isEnabled();

	if (!disabled || !state) {
	    // The isShowing check is needed because computePopupLocation calls getLocationOnScreen,
	    // which throws IllegalComponentStateException for a component that is not on screen.
	    if (state && this.isShowing()) {
		Point location = computePopupLocation();
		Dimension preferredSize = getPopupMenu().getPreferredSize();
		int height = preferredSize.height;
		getPopupMenu().putClientProperty(
			stringTable[12],
			height);
		getPopupMenu().show(this, location.x, location.y);
		if (BaseButton.sharedFlag != 0) {
		    getPopupMenu().setVisible(false);
		}
	    } else {
		getPopupMenu().setVisible(false);
	    }
	}

	// The listener is removed on every call and added back only when showing, which keeps a single
	// registration.
	MenuSelectionManager.defaultManager()
		.removeChangeListener(selectionListener);
	if (state) {
	    JRootPane rootPane = getPopupMenu().getRootPane();
	    if (rootPane != null) {
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
			.put(KeyStroke.getKeyStroke(stringTable[13]),
				stringTable[16]);

		rootPane.getActionMap()
			.put(stringTable[14],
				new HidePopupAction());

		MenuSelectionManager.defaultManager().addChangeListener(
			selectionListener);
	    }
	}
    }

    /**
     * Reads the menu's own visibility, so it also reflects hiding that Swing performs, for example
     * on a click elsewhere.
     */
    public boolean isPopupMenuVisible() {
	return popupMenu.isVisible();
    }

    public JPopupMenu getPopupMenu() {
	return popupMenu;
    }

    public void showPopupMenu() {
	setPopupMenuVisible(true);
    }

    public void hidePopupMenu() {
	setPopupMenuVisible(false);
    }

    /**
     * Clears lastMouseX during a programmatic click, so split logic treats it as outside the arrow
     * area, then restores the previous value.
     */
    public void doClick() {
	int old = lastMouseX;
	lastMouseX = -1;
	super.doClick();
	lastMouseX = old;
    }

    /**
     * The test is strict. With a width of 120, x = 97 is inside the arrow area but x = 96 (120 -
     * 24) is not. The lastMouseX > 0 test excludes the -1 sentinel.
     */
    private boolean isMouseInArrowArea() {
	if (isSplitButton() && lastMouseX > 0
		&& lastMouseX > getWidth() - arrowAreaWidth)
	    return true;

	else
	    return false;
    }

    /**
     * The arrow is painted over the standard button painting, and the separator is painted only in
     * split mode.
     */
    protected void paintComponent(Graphics g) {
	super.paintComponent(g);

	if (arrowIconVisible) {
	    paintArrowIcon(g);
	}

	if (isSplitButton()) {
	    paintSeparator(g);
	}
    }

    /**
     * Direction is 4 for the compact variant and 5 otherwise. For the normal icon, the white focus
     * icon is painted first, one pixel lower, and the normal icon is painted on top. Both
     * positions use arrowIcon's size: 12 px plus the icon width from the right edge, centred
     * vertically.
     */
    private void paintArrowIcon(Graphics g) {
	PointerIcon icon = getArrowIcon();
	icon.setDirection(ComponentChecks.isCompact(this) ? 4 : 5);
	if (icon == arrowIcon) {
	    focusArrowIcon.setDirection(ComponentChecks.isCompact(this) ? 4
		    : 5);
	    focusArrowIcon.paintIcon(this, g, getWidth()
		    - arrowIcon.getIconWidth() - 12, getHeight() / 2
		    - arrowIcon.getIconHeight() / 2);
	}
	icon.paintIcon(this, g, getWidth() - arrowIcon.getIconWidth() - 12,
		getHeight() / 2 - arrowIcon.getIconHeight() / 2 - 1);
    }

    /**
     * Selection order: disabled gives the disabled icon, then focus gives the focus icon. A split
     * button shows rollover only while the pointer is over the arrow strip. Other buttons follow
     * the model's rollover state.
     */
    protected PointerIcon getArrowIcon() {
	int hashCode = BaseButton.sharedFlag;
	PointerIcon pi = arrowIcon;

	if (isEnabled()) {

	    if (isFocusOwner()) {
		pi = focusArrowIcon;
		if (hashCode == 0)
		    return pi;
	    }

	    if (isSplitButton()) {
		if (isMouseInArrowArea()) {
		    pi = rolloverArrowIcon;
		    if (hashCode == 0)
			return pi;
		} else
		    return pi;
	    }

	    if (model.isRollover()) {
		pi = rolloverArrowIcon;
		if (hashCode == 0)
		    return pi;
	    } else
		return pi;

	}

	pi = disabledArrowIcon;
	return pi;

    }

    /**
     * Draws a vertical line at width - 24, from y = 1 to height - 5, moved 1 px right inside a
     * JToolBar. Non-tool buttons always get it. Tool buttons get it only on rollover without
     * press, or when armed and enabled. Rollover without press uses the rollover colour.
     */
    private void paintSeparator(Graphics g) {
	boolean test = isToolButton();
	boolean test1 = this.model.isRollover();
	boolean falseTest = test1 && !model.isPressed();

	boolean testArmed = model.isArmed();
	boolean testEnabled = isEnabled();

	if (!test || falseTest
		|| (testArmed && testEnabled)) {
	    int offset = 0;

	    if (getModel().isPressed() && model.isArmed()) {
		offset = 0;
	    }

	    int x = getWidth() - arrowAreaWidth;
	    if (getParent() instanceof JToolBar)
		x += 1;

	    if (falseTest) {
		g.setColor(LafColors.getRolloverColor());

		if (BaseButton.sharedFlag != 0) {
		    g.setColor(LafColors.getSeparatorColor());
		}
	    } else {
		g.setColor(LafColors.getSeparatorColor());
	    }

	    g.drawLine(x + offset, 1 + offset, x + offset, getHeight() - 5 + offset);
	}
    }

    /**
     * Returns the menu origin relative to the button. x starts at -1, just left of the button. y =
     * height - 4 overlaps the bottom edge, and the menu flips above to y = -menuHeight + 1 when it
     * would not fit below and there is more room above. Example: a 100x30 button at screen (1800,
     * 500), a 200x150 menu and a 1920x1080 screen give fitsRight false (1999) and moreSpaceRight
     * false (1820 < 3600), so x = -101. y = 26, and 676 < 1080 keeps the menu below.
     */
    protected Point computePopupLocation() {
	int hashCode = BaseButton.sharedFlag;
	// The sought-after location,
	// relative to the upper left corner.
	int x = -1;
	int y = 0;

	// Reference measurements.
	JPopupMenu popup = getPopupMenu();
	Dimension buttonSize = getSize();
	Dimension menuSize = popup.getSize();

	if (menuSize.width == 0) {
	    menuSize = popup.getPreferredSize();
	}

	// Honor the popup border flip mechanism.
	Border border = popup.getBorder();
	if (border instanceof PopupMenuBorder
		&& ((PopupMenuBorder) border).isFlipped()) {

	    // With a flipped border the menu's right edge moves toward the button's right edge. For a
	    // 200 px menu and a 100 px button, x becomes -1 - 98 = -99.
	    x -= (menuSize.width - getWidth() - 2);
	}

	// Location on screen
	// (sometimes called screen coordinates).
	Point buttonScreenLocation = getLocationOnScreen();

	// Figure out which device the button is on.
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	// Starts from the component's own configuration and then switches to the raster screen whose
	// default bounds contain the button's top-left corner.
	GraphicsConfiguration graphicsConfig = getGraphicsConfiguration();
	Rectangle screenRect = new Rectangle(toolkit.getScreenSize());

	GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment
		.getLocalGraphicsEnvironment();

	GraphicsDevice[] devices = graphicsEnvironment
		.getScreenDevices();

	int index = 0;
	boolean checkBounds;
	if (hashCode != 0) {
	    WidgetConfig.enabledFlag = !WidgetConfig.enabledFlag;
	    checkBounds = false;
	} else {
	    checkBounds = true;
	}

	while (true) {
	    if (!checkBounds) {
		GraphicsDevice screen = devices[index];
		if (screen.getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
		    GraphicsConfiguration defaultConfiguration = screen
			    .getDefaultConfiguration();

		    if (defaultConfiguration.getBounds().contains(
			    buttonScreenLocation)) {
			graphicsConfig = defaultConfiguration;
			if (hashCode == 0)
			    break;
		    }
		}
		index++;
		checkBounds = true;
		continue;
	    }
	    if (index >= devices.length) {
		break;
	    }
	    checkBounds = false;
	}

	// Subtracts taskbar-style insets from the usable size and shifts the button's location by the
	// left and top insets, so the fit tests below work in the usable area.
	if (graphicsConfig != null) {
	    // Take screen insets into the account.
	    screenRect = graphicsConfig.getBounds();
	    Insets screenInsets = toolkit.getScreenInsets(graphicsConfig);
	    screenRect.width -= Math.abs(screenInsets.left
		    + screenInsets.right);
	    screenRect.height -= Math.abs(screenInsets.top
		    + screenInsets.bottom);
	    buttonScreenLocation.x -= Math.abs(screenInsets.left);
	    buttonScreenLocation.y -= Math.abs(screenInsets.top);
	}

	// Calculate initial locations for the menu.
	placement: {
	    if (ComponentChecks.isLeftToRight(this)) {

		boolean fitsRight = buttonScreenLocation.x + x + menuSize.width < screenRect.width
			+ screenRect.x;

		boolean moreSpaceRight = screenRect.width
			- buttonSize.width >= 2 * (buttonScreenLocation.x - screenRect.x);

		// Keep left alignment while the menu fits.
		if (fitsRight || moreSpaceRight) {
		    break placement;
		}

		x = buttonSize.width - menuSize.width - 1; // Right align
		if (hashCode == 0) {
		    break placement;
		}
	    }

	    // Right-to-left layouts come here directly and align the right edges. The menu switches to
	    // left alignment when it would run past the screen's left edge and there is more room to
	    // the right.
	    x = buttonSize.width - menuSize.width;

	    // Prefer left aligment in case menu is too wide.
	    if (buttonScreenLocation.x + x < screenRect.x
		    && screenRect.width - buttonSize.width > 2 * (buttonScreenLocation.x - screenRect.x)) {

		x = 0; // Left align
	    }
	}

	// Show menu below the button
	y = buttonSize.height - 4;

	// Flip if the menu would not fit on bottom side.
	if (buttonScreenLocation.y + y + menuSize.height >= screenRect.height
		&& screenRect.height - buttonSize.height < 2 * (buttonScreenLocation.y - screenRect.y)) {
	    // Show above the top side.
	    y = -menuSize.height + 1;
	}

	return new Point(x, y);
    }

    /**
     * Clearing the position means keyboard activation of a split button is not judged by a stale
     * mouse position.
     */
    protected void processKeyEvent(KeyEvent event) {
	lastMouseX = -1;
	super.processKeyEvent(event);
    }

    /**
     * The x is recorded before super dispatches the event, so listeners and painting see the
     * current position.
     */
    protected void processMouseEvent(MouseEvent event) {
	lastMouseX = event.getX();
	super.processMouseEvent(event);
    }

    /**
     * Bound to the button's focused input map in init.
     */
    protected class ShowPopupAction extends AbstractAction {
	public void actionPerformed(ActionEvent evt) {
	    showPopupMenu();
	}
    }

    /**
     * Registered on the popup's root pane each time the menu is shown.
     */
    protected class HidePopupAction extends AbstractAction {
	public void actionPerformed(ActionEvent evt) {
	    hidePopupMenu();
	}
    }

    /*
     * Helper classes
     */
    protected class MenuSelectionListener implements ChangeListener {
	private static final String stringTable[];

	static {
	    String[] strings = new String[2];
	    strings[0] = decode("");
	    strings[1] = decode("");
	    stringTable = strings;
	}

	// Strings are stored XOR-masked.
	private static String decode(String value) {
	    char[] chars = value.toCharArray();
	    for (int index = 0; index < chars.length; index++) {
		int mask;
		switch (index % 5) {
		case 0:
		    mask = 102;
		    break;
		case 1:
		    mask = 71;
		    break;
		case 2:
		    mask = 78;
		    break;
		case 3:
		    mask = 18;
		    break;
		default:
		    mask = 58;
		    break;
		}
		chars[index] = (char) (chars[index] ^ mask);
	    }
	    return new String(chars).intern();
	}

	public void stateChanged(ChangeEvent event) {
	    MenuElement[] path = ((MenuSelectionManager) event
		    .getSource()).getSelectedPath();
	    // Nothing happens for an empty path or one that starts at another menu.
	    if (!(path.length == 0 || !path[0].getComponent()
		    .equals(getPopupMenu()))) {
		JRootPane rootPane = popupMenu.getRootPane();
		if (rootPane != null) {
		    rootPane.getInputMap()
			    .remove(KeyStroke.getKeyStroke(stringTable[0]));
		    rootPane.getActionMap()
			    .remove(stringTable[1]);
		}
	    }
	}
    }

    /**
     * In split mode only the arrow strip is a target, otherwise the whole button is. A plain click
     * toggles the menu. A press, drag and release toggles it on release. Releasing outside the
     * button's bounds closes the menu.
     */
    protected class MouseHandler extends MouseInputAdapter {
	/**
	 * Set by any drag and cleared on release, so the click and release paths never both toggle for
	 * the same gesture.
	 */
	boolean dragged = false;

	public void mouseDragged(MouseEvent anEvent) {
	    dragged = true;
	}

	public void mouseClicked(MouseEvent anEvent) {
	    boolean inTarget = !isSplitButton() || isMouseInArrowArea();

	    if (inTarget && !dragged) {

		boolean testState = isPopupMenuVisible();

		setPopupMenuVisible(!testState);
	    }
	}

	public void mouseReleased(MouseEvent anEvent) {
	    boolean state = !isSplitButton() || isMouseInArrowArea();

	    if (state && dragged) {
		boolean cannotTest2 = !isPopupMenuVisible();
		setPopupMenuVisible(cannotTest2);
	    }

	    dragged = false;

	    /*
	     * Test if pointer is still within component bounds
	     */
	    Rectangle boundsRect = SwingUtilities
		    .getLocalBounds(anEvent.getComponent());
	    if (!boundsRect.contains(anEvent.getPoint())) {
		setPopupMenuVisible(false);
	    }
	}

	/**
	 * Resetting to -1 and repainting lets the arrow icon drop its rollover state once the pointer
	 * leaves.
	 */
	public void mouseExited(MouseEvent anEvent) {
	    lastMouseX = -1;
	    repaint();
	}

	public void mouseMoved(MouseEvent anEvent) {
	    lastMouseX = anEvent.getX();
	    repaint();
	}
    }

    /*
     * UI classes
     */
    private static class ArrowButtonUI extends StyledButtonUI {
	/**
	 * One UI instance is shared by all buttons, and createUI ignores its argument. The class keeps
	 * no per-button fields.
	 */
	static ArrowButtonUI instance = new ArrowButtonUI();

	public static ComponentUI createUI(JComponent comp) {
	    return instance;
	}

	@Override
	protected boolean isPressedState(AbstractButton button) {
	    SplitMenuButton sb = (SplitMenuButton) button;
	    // The button looks pressed while its popup menu is visible, as well as during a normal
	    // press.
	    return super.isPressedState(button)
		    || sb.getPopupMenu().isVisible();
	}
    }

    private static class PopupMenuLayout extends DelegatingLayout {
	public PopupMenuLayout(LayoutManager2 old) {
	    super(old);
	}

	/**
	 * Makes the menu at least 3 px wider than the invoking button. For example, a 120 px button
	 * gives a width of at least 123.
	 */
	public Dimension preferredLayoutSize(Container target) {
	    Dimension result = super.preferredLayoutSize(target);
	    JPopupMenu popup = (JPopupMenu) target;
	    result.width = Math.max(result.width, popup.getInvoker().getWidth()
		    + 3);
	    return result;
	}
    }

    /**
     * These popup events update client properties on the button and repaint it, so its look
     * follows the menu. Cancel resets the same way as hide.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	putClientProperty(stringTable[0],
		Boolean.TRUE);
	repaint();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	putClientProperty(stringTable[11],
		Boolean.FALSE);
	putClientProperty(stringTable[10],
		Boolean.FALSE);
	repaint();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
	putClientProperty(stringTable[18],
		Boolean.FALSE);
	putClientProperty(stringTable[17],
		Boolean.FALSE);
	repaint();
    }

}
