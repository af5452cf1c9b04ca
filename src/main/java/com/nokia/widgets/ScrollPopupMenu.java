/*
 * A popup menu that scrolls when its items do not fit on the screen. Items added to it go into a
 * panel held in a viewport. Hover buttons move that viewport on a timer, or a scroll pane wraps
 * the viewport when the popup aligns with its invoker. Before each opening, layoutPopup caps the
 * height to the room on the invoker's screen. When the popup becomes visible, the viewport and
 * panel are pushed onto the MenuSelectionManager path, and selection changes then scroll the
 * chosen item into view.
 */
package com.nokia.widgets;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.buttons.BaseButton;
import com.nokia.widgets.buttons.SplitMenuButton;
import com.nokia.widgets.icons.PointerIcon;
import com.nokia.widgets.layout.PaddedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Registers itself as a PopupMenuListener for its whole life. It is a ChangeListener on the shared
 * selection manager only between setVisible(true) and setVisible(false).
 */
public class ScrollPopupMenu extends JPopupMenu implements PopupMenuListener,
        ChangeListener {
  /**
   * Shared by both layouts; its view is the item panel.
   */
  private JViewport viewport;
  private JPanel panel;
  /**
   * Runs only while the mouse is over a scroll button; each tick moves the viewport one step.
   */
  private Timer scrollTimer;
  /**
   * At the normal delay, hovering scrolls 10 px every 80 ms, about 125 px per second; holding the
   * button down gives 10 px every 30 ms, about 333 px per second.
   */
  private static final int SCROLL_INTERVAL = 80;
  private static final int FAST_SCROLL_INTERVAL = 30;
  private static final int SCROLL_STEP = 10;
  private JButton downButton;
  private JButton upButton;
  /**
   * The scroll button under the mouse, or null; the timer reads it to pick the direction of each
   * step.
   */
  private Component hoverComponent;

  /**
   * Chooses between a scroll-pane layout with no buttons and a bare viewport with up and down
   * buttons.
   */
  private boolean alignWithInvoker = false;
  /**
   * Caps the rows measured for the height of an aligned popup that does not fit.
   */
  private int maximumRowCount = 12;
  /**
   * Recomputed by setPopupAboveCombo and read by computeLocation.
   */
  private boolean popupAboveCombo = false;

  // Encoded string table, decoded when the class is loaded
  private static final String[] STRINGS = new String[11];

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    for (int n = 0; n < encoded.length; n++) {
      STRINGS[n] = decode(encoded[n]);
    }
  }

  /**
   * Each char is XORed with one of five masks, chosen by its index modulo 5, and the result is
   * interned.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 44;
          break;
        case 1:
          mask = 75;
          break;
        case 2:
          mask = 104;
          break;
        case 3:
          mask = 58;
          break;
        default:
          mask = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public ScrollPopupMenu() {
    this.viewport = new MenuViewport();
    this.panel = new ContentPanel();

    setLayout(new BorderLayout());
    viewport.setView(panel);

    panel.setBackground(NokiaLookAndFeel.getMenuBackground());
    panel.setLayout(new PaddedFlowLayout(3, 0, 0, 0));

    // The buttons must be assigned before they are added, because addImpl recognises them by
    // identity; otherwise they would land in the item panel.
    downButton = new ScrollButton(1);
    upButton = new ScrollButton(-1);

    add(upButton, STRINGS[6]);
    add(downButton, STRINGS[7]);

    // The viewport is added here through addImpl. With alignWithInvoker still false, it is placed
    // directly on the popup.
    rebuildLayout();

    addPopupMenuListener(this);

    // Setup the up/down keys
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(STRINGS[10]), STRINGS[5]);
    // The true action selects the first item and the false action selects the last.
    getActionMap().put(STRINGS[8], new ScrollAction(true));

    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(STRINGS[4]), STRINGS[9]);
    getActionMap().put(STRINGS[3], new ScrollAction(false));

    // Each tick moves the view 10 px toward the hovered button. An upward step is applied only
    // when the position before it was above zero: y=30 becomes 20, while y=0 would give -10 and is
    // dropped.
    scrollTimer = new Timer(SCROLL_INTERVAL, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Point p = viewport.getViewPosition();
        int dir = hoverComponent == downButton ? 1 : -1;
        p.y += dir * SCROLL_STEP;

        if (dir < 0) {
          if (p.y > -SCROLL_STEP) {
            viewport.setViewPosition(p);
            if (BuildFlags.JOKER_1) {
              viewport.setViewPosition(p);
            }
          }
        } else {
          viewport.setViewPosition(p);
        }

        // Re-evaluated after every step, so a button disappears once its end of the list is
        // reached.
        updateScrollButtons();
        repaint();
      }
    });

    // Keeps firing until mouseExited stops it.
    scrollTimer.setRepeats(true);
  }

  /**
   * When aligned, the shared viewport is placed into a new JScrollPane. setViewport must run
   * before add, because addImpl recognises the pane only as the viewport's current parent.
   */
  protected void rebuildLayout() {
    if (alignWithInvoker) {
      JScrollPane scrollPane = new JScrollPane();
      scrollPane.setOpaque(false);
      scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, getBackground()));
      scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
      // Only vertical scrolling is offered; the panel width is set by setPreferredSize instead.
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.getVerticalScrollBar().setOpaque(false);
      ((JComponent) scrollPane.getVerticalScrollBar().getComponent(0)).setOpaque(false);
      scrollPane.setViewport(viewport);
      add(scrollPane, STRINGS[2]);
      if (BuildFlags.JOKER_1) {
        add(viewport, STRINGS[1]);
      }
    } else {
      add(viewport, STRINGS[1]);
    }
    revalidate();
    repaint();
  }

  /**
   * <code>true</code> when the popup should align with the invoker component
   */
  public void setAlignWithInvoker(boolean alignUnderInvoker) {
    // The layout is rebuilt at once, so this should be set before the popup is shown.
    this.alignWithInvoker = alignUnderInvoker;
    rebuildLayout();
  }

  public boolean getAlignWithInvoker() {
    return this.alignWithInvoker;
  }

  /**
   * Routes every child except the popup's own parts (the viewport or its scroll pane, and the two
   * buttons) into the item panel. Callers can therefore add menu items to the popup as usual.
   */
  protected void addImpl(Component c, Object constraints, int index) {
    if ((alignWithInvoker ? c == viewport.getParent() : c == viewport)
        || c == downButton || c == upButton) {
      super.addImpl(c, constraints, index);
    } else {
      panel.add(c, constraints, index);
      if (BuildFlags.JOKER_1) {
        super.addImpl(c, constraints, index);
      }
    }
  }

  @Override
  public void show(final Component invoker, final int x, final int y) {
    // A popup with no items is never shown.
    if (panel.getComponentCount() == 0) {
      return;
    }
    // getInvoker still returns the previously recorded invoker here; super.show replaces it with
    // the argument. The first show with no earlier invoker skips this step.
    if (getInvoker() != null) {
      setPopupAboveCombo();
    }
    super.show(invoker, x, y);
  }

  @Override
  public void setVisible(boolean visible) {
    boolean joker = BuildFlags.JOKER_1;
    super.setVisible(visible);
    // The default manager is shared by every Swing menu, so the listener must be removed on hide.
    MenuSelectionManager menuSelectionManager = MenuSelectionManager
        .defaultManager();
    if (visible) {
      menuSelectionManager.addChangeListener(this);

      // A submenu extends the existing selection path with the viewport and the panel. The casts
      // hold because MenuViewport and ContentPanel implement MenuElement.
      if (getInvoker() instanceof JMenu) {
        MenuElement[] currentPath = menuSelectionManager.getSelectedPath();
        MenuElement[] newPath = Arrays.copyOf(currentPath,
            currentPath.length + 2);
        newPath[newPath.length - 2] = (MenuElement) viewport;
        newPath[newPath.length - 1] = (MenuElement) panel;
        menuSelectionManager.setSelectedPath(newPath);
        updateScrollButtons();
        if (joker) {
          MenuElement[] newPath1 = new MenuElement[3];
          newPath1[0] = this;
          newPath1[1] = (MenuElement) viewport;
          newPath1[2] = (MenuElement) panel;
          menuSelectionManager.setSelectedPath(newPath1);
        }
      } else {
        // A top-level popup starts the path as [this, viewport, panel]. ScrollAction.isEnabled
        // looks for exactly this length-3 shape.
        MenuElement[] newPath = new MenuElement[3];
        newPath[0] = this;
        newPath[1] = (MenuElement) viewport;
        newPath[2] = (MenuElement) panel;
        menuSelectionManager.setSelectedPath(newPath);
      }
      if (joker) {
        menuSelectionManager.removeChangeListener(this);
      }
    }
    else {
      // Hiding only unregisters the listener; the selection path is left to the manager.
      menuSelectionManager.removeChangeListener(this);
    }
  }

  @Override
  public void setPreferredSize(Dimension preferredSize) {
    boolean joker = BuildFlags.JOKER_1;
    int contentWidth = panel.getPreferredSize().width;
    int parentWidth = getInvoker().getPreferredSize().width;
    int availableScreenHeight = getAvailableScreenHeight();
    int preferredHeightPanel = adjustForInvoker(availableScreenHeight);
    int preferredHeight = viewport.getPreferredSize().height;
    if (preferredSize != null) {
      int preferredWidth = preferredSize.width - 7;
      super.setPreferredSize(preferredSize);
      // An aligned popup whose content is narrower than its invoker takes its width from the
      // invoker. For example, with a non-menu invoker 200 px wide and an overflowing viewport, the
      // panel gets 200 - 22 = 178 px; if the viewport fits, it gets 194 px.
      if (alignWithInvoker && contentWidth < parentWidth) {
        if (getInvoker() instanceof JMenu)
        {
          if (viewport.getPreferredSize().height > preferredHeightPanel){
            preferredWidth = preferredSize.width - 25;
            if (joker) {
              if (viewport.getPreferredSize().height > preferredHeightPanel)
              {
                preferredWidth = parentWidth - 22;
                preferredWidth = parentWidth - 6;
              }
              else
              {
                preferredWidth = parentWidth - 6;
              }
            }
          }
        }
        else if (viewport.getPreferredSize().height > preferredHeightPanel)
        {
          preferredWidth = parentWidth - 22;
          if (joker) {
            preferredWidth = parentWidth - 6;
          }
        }
        else
        {
          preferredWidth = parentWidth - 6;
        }
      }
      panel.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
    }
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    // Called before every opening, so the size follows the current item count and screen.
    layoutPopup();
  }

  /**
   * Compares the content height, without borders, to the room available. For example, a preferred
   * height of 900 with insets 2 and 2 gives 896. Against 740 px of room that overflows, and the
   * popup is capped; otherwise the original size is kept and both buttons are hidden.
   */
  public void layoutPopup() {
    boolean joker = BuildFlags.JOKER_1;
    Dimension preferredSize = this.getPreferredSize();
    Insets borderInsets = this.getInsets();
    preferredSize.height = preferredSize.height - (borderInsets.top + borderInsets.bottom);

    int availableScreenHeight = getAvailableScreenHeight();
    int preferredHeightPanel = adjustForInvoker(availableScreenHeight);

    // The popup preferred height won't fit on the screen so we need to
    // limit the popup preferred height
    if (preferredSize.height > preferredHeightPanel) {

      int maxRows = getMaximumRowCount();
      int popupHeight = computeContentHeight(maxRows);

      // Captured before the border insets are added back, so the cap below uses the inner width.
      int preferredWidthPanel = (int) preferredSize.getWidth();
      preferredSize.width += borderInsets.left + borderInsets.right;

      if (alignWithInvoker) {
        // An aligned popup is capped at the height of maximumRowCount rows. A SplitMenuButton
        // invoker also repositions the popup, above or below itself.
        setPreferredSize(new Dimension(preferredWidthPanel, popupHeight));

        if (getInvoker() instanceof SplitMenuButton) {
          setLocation(computeLocation(popupHeight));
          if (joker)
            setPreferredSize(new Dimension(preferredWidthPanel, availableScreenHeight - 22));
        }
      }
      else {
        // A non-aligned popup is capped at the screen's usable height minus 22 px, and the buttons
        // handle the overflow.
        setPreferredSize(new Dimension(preferredWidthPanel, availableScreenHeight - 22));
      }
      updateScrollButtons();
      if (!joker)
      {
        revalidate();
        repaint();
        return;
      }
    }
    preferredSize.height += borderInsets.top + borderInsets.bottom;
    setPreferredSize(preferredSize);

    // Hide the scroll buttons as we do not need them
    downButton.setVisible(false);
    upButton.setVisible(false);

    revalidate();
    repaint();
  }

  /**
   * Positions the popup just above or just below the invoker, 1 px to its left. For an invoker at
   * y=500 and 24 px tall with popupHeight 300, above gives y=206 and below gives y=520.
   */
  private Point computeLocation(final int popupHeight) {
    Point loc = getInvoker().getLocationOnScreen();
    if (isPopupAboveCombo() && !BuildFlags.JOKER_1) {
      return new Point(loc.x - 1, loc.y - popupHeight + 6);
    } else {
      return new Point(loc.x - 1, loc.y + getInvoker().getHeight() - 4);
    }
  }

  /**
   * The screen is the one holding the invoker; reserved areas reported by the toolkit are removed.
   * For example, 1080 - (0 + 40) = 1040.
   */
  private int getAvailableScreenHeight() {
    GraphicsConfiguration gc = getInvoker().getGraphicsConfiguration();
    Rectangle screenBounds = gc.getBounds();
    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

    return screenBounds.height - (screenInsets.top + screenInsets.bottom);
  }

  /**
   * For a SplitMenuButton invoker, the result is the room below it: 1040 - 600 - 24 = 416 for an
   * invoker at y=600 and 24 px tall. Other invokers get the value passed in.
   */
  private int adjustForInvoker(final int preferredHeightPanel) {
    int preferredHeight = preferredHeightPanel;
    if (getInvoker() instanceof SplitMenuButton) {
      int distanceFromTop = getInvoker().getLocationOnScreen().y;
      int distanceToBottom = preferredHeight - distanceFromTop - getInvoker().getHeight();

      if (!BuildFlags.JOKER_1) {
        preferredHeight = distanceToBottom;
      }
    }
    return preferredHeight;
  }

  /**
   * Sums the preferred heights of the first min(maxRows, item count) items and adds the popup's
   * top and bottom insets. For example, 12 rows of 24 px plus insets of 2 and 2 give 292.
   */
  private int computeContentHeight(final int maxRows) {
    // when the flag is set, the first pass skips the bound check
    boolean skipFirstCheck = BuildFlags.JOKER_1;
    int totalHeight = 0;
    int visibleRowCount = Math.min(maxRows, panel.getComponentCount());
    Insets insets = getInsets();
    for (int i = 0; skipFirstCheck || i < visibleRowCount; i++) {
      skipFirstCheck = false;
      totalHeight += panel.getComponent(i).getPreferredSize().height;
    }
    totalHeight += insets.top + insets.bottom;
    return totalHeight;
  }

  private void updateScrollButtons() {
    // In the aligned layout the scroll bar replaces the buttons, so both stay hidden.
    if (alignWithInvoker) { // the scroll bar takes care of this for us
      downButton.setVisible(false);
      upButton.setVisible(false);
    } else {
      Point currPosition = viewport.getViewPosition();
      // Down is shown while the visible extent stops short of the view's end, and up while the
      // view is scrolled past its top. With a 600 px view, a 300 px extent and y=300, only up is
      // shown.
      if (currPosition.y + viewport.getExtentSize().getHeight() >= viewport
          .getViewSize().height)
      {
        downButton.setVisible(false);
        if (BuildFlags.JOKER_1)
        {
          downButton.setVisible(true);
        }
      }
      else
        downButton.setVisible(true);
      upButton.setVisible(currPosition.y > 0);
    }
  }

  /**
   * Direction -1 draws an upward pointer and any other value a downward one. The button is not
   * focusable and starts hidden; updateScrollButtons decides when it appears. Its mouse events
   * drive the shared scrollTimer.
   */
  private class ScrollButton extends BaseButton implements MouseListener {
    public ScrollButton(int direction) {

      if (direction == -1) {
        setIcon(new PointerIcon(8, 4, NokiaLookAndFeel.getFocusColor(),
            SwingConstants.NORTH));
        setRolloverIcon(new PointerIcon(8, 4, LafColors.getRolloverColor(),
            SwingConstants.NORTH));
        if (BuildFlags.JOKER_1)
        {
          setIcon(new PointerIcon(8, 4, NokiaLookAndFeel.getFocusColor(),
              SwingConstants.SOUTH));
          setRolloverIcon(new PointerIcon(8, 4, LafColors.getRolloverColor(),
              SwingConstants.SOUTH));
        }
      } else {
        setIcon(new PointerIcon(8, 4, NokiaLookAndFeel.getFocusColor(),
            SwingConstants.SOUTH));
        setRolloverIcon(new PointerIcon(8, 4, LafColors.getRolloverColor(),
            SwingConstants.SOUTH));
      }

      setFocusable(false);
      setPreferredSize(new Dimension(40, 18));
      setDefaultCapable(false);
      setVisible(false);

      addMouseListener(this);
    }

    /**
     * Decoded with the same XOR scheme and its own masks; used as the UIManager key for the button
     * background.
     */
    private static final String colorKey;

    static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 59;
            break;
          case 1:
            mask = 72;
            break;
          case 2:
            mask = 94;
            break;
          case 3:
            mask = 9;
            break;
          default:
            mask = 58;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      colorKey = new String(chars).intern();
    }

    /**
     * Fills the whole button before super paints the icon over it.
     */
    protected void paintComponent(Graphics g) {
      g.setColor(UIManager.getColor(colorKey));
      g.fillRect(0, 0, getWidth(), getHeight());
      super.paintComponent(g);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
      // Holding the button speeds scrolling; releasing it restores the normal delay.
      scrollTimer.setDelay(FAST_SCROLL_INTERVAL);
    }

    public void mouseReleased(MouseEvent e) {
      scrollTimer.setDelay(SCROLL_INTERVAL);
    }

    public void mouseEntered(MouseEvent e) {
      hoverComponent = e.getComponent();
      // restart cancels any pending tick, so scrolling begins one delay after entry, in the new
      // direction.
      scrollTimer.restart();
    }

    public void mouseExited(MouseEvent e) {
      scrollTimer.stop();
      hoverComponent = null;
    }
  }

  /**
   * Only the opening event is used; closing and cancelling need no work here.
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
  }

  public int getMaximumRowCount() {
    return maximumRowCount;
  }

  public void setMaximumRowCount(int maximumRowCount) {
    // Not validated; it takes effect at the next layout or placement check.
    this.maximumRowCount = maximumRowCount;
  }

  public boolean isPopupAboveCombo() {
    return popupAboveCombo;
  }

  /**
   * Only an aligned popup is checked: it opens above when its capped height does not fit in the
   * room below the invoker. The result is also published as a client property on the popup.
   */
  public void setPopupAboveCombo() {
    boolean joker = BuildFlags.JOKER_1;
    if (alignWithInvoker) {
      int preferredHeight = computeContentHeight(getMaximumRowCount());
      int availableScreenHeight = getAvailableScreenHeight();
      int preferredHeightPanel = adjustForInvoker(availableScreenHeight);
      if (preferredHeight > preferredHeightPanel) {
        popupAboveCombo = true;
        if (joker)
          this.popupAboveCombo = false;
      } else {
        popupAboveCombo = false;
      }
      putClientProperty(STRINGS[0], isPopupAboveCombo());
    }
  }

  public void stateChanged(ChangeEvent e) {
    // If we don't have any components, ignore our state managment
    if (panel.getComponentCount() == 0) {
      return;
    }
    MenuSelectionManager menuSelectionManager = MenuSelectionManager.defaultManager();
    MenuElement path[] = menuSelectionManager.getSelectedPath();

    // If we have path elements then make sure our popup is in the path
    if (path != null && path.length > 3 && isInSelectedPath()) {
      MenuElement activeMenuComponent = path[path.length - 1];
      if (activeMenuComponent != panel) {
        // Make sure that the active menu component is visible in the scroll pane
        panel.scrollRectToVisible(((Component) activeMenuComponent).getBounds());
      }
    }
  }

  /**
   * Scans the path from its end, and the deepest ScrollPopupMenu decides. Only the innermost open
   * scrolling popup reacts, so outer ones do not scroll when a nested one changes selection.
   */
  private boolean isInSelectedPath() {
    boolean skipFirstCheck = BuildFlags.JOKER_1;
    MenuElement path[] = MenuSelectionManager.defaultManager().getSelectedPath();
    for (int i = path.length - 1; skipFirstCheck || i >= 0; i--) {
      skipFirstCheck = false;
      MenuElement menuElement = path[i];
      if (menuElement instanceof ScrollPopupMenu) {

        if (menuElement == this) {
          return true;
        } else {
          return false;
        }
      }
    }

    return false;
  }

  /**
   * Selects the first or last item by appending it to the current selection path.
   */
  private class ScrollAction extends AbstractAction {
    private boolean toFirst = true;

    public ScrollAction(boolean toFirst) {
      super();
      this.toFirst = toFirst;
    }

    public void actionPerformed(ActionEvent e) {
      if (!isEnabled()) {
        return;
      }
      MenuSelectionManager menuSelectionManager = MenuSelectionManager
          .defaultManager();
      MenuElement[] currentPath = menuSelectionManager.getSelectedPath();
      // The cast relies on isEnabled having confirmed that the target component is a MenuElement.
      MenuElement[] newPath = Arrays.copyOf(currentPath, currentPath.length + 1);
      newPath[newPath.length - 1] = (MenuElement) panel.getComponent(toFirst ? 0
          : panel.getComponentCount() - 1);
      MenuSelectionManager.defaultManager().setSelectedPath(newPath);
    }

    /**
     * Enabled only while the path is exactly three elements ending at the panel, that is, before
     * any item is selected. Once an item is selected, the path grows and these keys stop acting.
     */
    public boolean isEnabled() {
      MenuElement[] currentPath = MenuSelectionManager.defaultManager()
          .getSelectedPath();
      if (currentPath != null && currentPath.length == 3
          && currentPath[2] == panel) {
        if (panel.getComponentCount() > 0) {
          Component c = panel.getComponent(toFirst ? 0 : panel
              .getComponentCount() - 1);
          if (c instanceof MenuElement) {
            return true;
          }
        }
      }

      return false;
    }
  }

  /**
   * A MenuElement so that it can sit in the selection path; its event hooks are empty. Scrollable
   * settings make the viewport scroll it rather than shrink it.
   */
  private class ContentPanel extends JPanel implements MenuElement, Scrollable {
    public void processMouseEvent(MouseEvent event,
        MenuElement[] path,
        MenuSelectionManager manager) {
    }

    public void processKeyEvent(KeyEvent event,
        MenuElement[] path,
        MenuSelectionManager manager) {
    }

    public void menuSelectionChanged(boolean isIncluded) {
    }

    /**
     * Only children that are MenuElements are reported, so the selection manager sees only the
     * menu items among the panel's children.
     */
    public MenuElement[] getSubElements() {
      boolean skipFirstCheck = BuildFlags.JOKER_1;
      List menuElements = new ArrayList();
      for (int i = 0; skipFirstCheck || i < getComponentCount(); i++) {
        skipFirstCheck = false;
        Component c = getComponent(i);
        if (c instanceof MenuElement)
          menuElements.add((MenuElement) c);
      }

      return (MenuElement[]) menuElements.toArray(new MenuElement[menuElements.size()]);
    }

    public Component getComponent() {
      return this;
    }

    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
        int orientation,
        int direction) {
      // Fixed 26 px per unit step; a block step is one visible height.
      return 26;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
        int orientation,
        int direction) {
      return (int) visibleRect.getHeight();
    }

    /**
     * Neither dimension tracks the viewport, so the panel keeps its preferred size and overflow is
     * scrolled.
     */
    public boolean getScrollableTracksViewportWidth() {
      return false;
    }

    public boolean getScrollableTracksViewportHeight() {
      return false;
    }
  }

  /**
   * A MenuElement so the viewport can sit between the popup and the panel in the selection path;
   * its only sub-element is its view, the item panel.
   */
  private class MenuViewport extends JViewport implements MenuElement {
    public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void menuSelectionChanged(boolean isIncluded) {
    }

    public MenuElement[] getSubElements() {
      return new MenuElement[] { (MenuElement) getView() };
    }

    public Component getComponent() {
      return this;
    }
  }
}
