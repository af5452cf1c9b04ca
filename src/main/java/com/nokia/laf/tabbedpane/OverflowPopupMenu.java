/*
 * Shows a heavyweight popup holding a scrolling list of a tabbed pane's tab indexes, so the user
 * can pick a tab from the list. The list model's elements are Integer tab indexes, and a
 * TabTitleRenderer draws them. A mouse release on the list, or on the tab pane after a drag that
 * ends over the list, selects that tab if it is enabled and hides the popup. Dragging from the tab
 * pane over the list highlights rows. Dragging above or below the visible rows starts a 100 ms
 * timer that scrolls the list until the drag comes back inside or the button is released. show
 * sizes the popup through setPopupSize before it appears, and the static alternateMode and
 * popupMarker are shared by every instance.
 */
package com.nokia.laf.tabbedpane;

import com.nokia.laf.LafColors;
import com.nokia.laf.borders.PopupMenuBorder;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.util.ClientProperties;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListDataListener;

public class OverflowPopupMenu extends JPopupMenu {
   /**
    * Wraps the list; setPopupSize pins its minimum, preferred and maximum size to the same value
    * so the Y-axis BoxLayout keeps it at exactly that size.
    */
   protected JScrollPane scrollPane;
   protected JList list;
   protected MouseListener listClickListener;
   protected MouseMotionListener listMotionListener;
   /**
    * Non-null only between startScrolling and stopScrolling; stopScrolling drops it so a fresh
    * timer is made for each scroll run.
    */
   protected javax.swing.Timer scrollTimer;
   protected int maxRowCount = 5;
   /**
    * Holds SCROLL_UP (0) or SCROLL_DOWN (1) for the current timer, so ListDragHandler can tell
    * when the drag reverses and restart in the other direction.
    */
   protected int scrollDirection = 0;
   protected static final int SCROLL_UP = 0;
   protected static final int SCROLL_DOWN = 1;
   protected JTabbedPane tabbedPane;
   protected MouseListener tabPaneMouseListener;
   protected MouseMotionListener tabPaneMotionListener;
   protected PropertyChangeListener tabPaneChangeListener;
   /**
    * Set by ListDragHandler once a drag from the tab pane has reached the list's row band or gone
    * above the pane; ListReleaseHandler then hides the popup on a release outside the rows, and
    * every release resets it.
    */
   protected boolean pointerOutside = false;
   /**
    * True from startScrolling until stopScrolling, whether or not the timer is still running.
    */
   protected boolean scrolling = false;
   /**
    * Empty placeholder model handed to the list at creation; the constructor swaps in the caller's
    * model only after configureList has run.
    */
   private static final ListModel EMPTY_MODEL = new ListModel() {
      public void addListDataListener(ListDataListener l) {
      }

      public Object getElementAt(int index) {
         return null;
      }

      public int getSize() {
         return 0;
      }

      public void removeListDataListener(ListDataListener l) {
      }
   };

   /**
    * Captured once, from a fresh JComboBox, by the first instance built, then shared by all
    * instances; setVisible places it on the tab pane while the popup is shown.
    */
   private static Object popupMarker = null;

   /**
    * Order matters: the list must be built and configured before createScrollPane wraps it, and
    * configurePopup adds that scroll pane, so it must come after; tab pane listeners go on last.
    * Heavyweight popups are forced, so the popup gets its own window.
    */
   public OverflowPopupMenu(JTabbedPane tabPane, ListModel model) {
      this.tabbedPane = tabPane;
      this.setLightWeightPopupEnabled(false);
      this.list = this.createList();
      this.configureList();
      this.list.setModel(model);
      this.scrollPane = this.createScrollPane();
      this.configurePopup();
      this.installTabPaneListeners();
      if (popupMarker == null) {
         popupMarker = new JComboBox().getClientProperty(lookupKeys[1]);
      }
   }

   /**
    * Casts the model element to Integer, so a model holding anything else throws
    * ClassCastException here.
    */
   public Integer getItem(int index) {
      return (Integer)this.list.getModel().getElementAt(index);
   }

   public int getItemCount() {
      return this.list.getModel().getSize();
   }

   public int getMaxRowCount() {
      return this.maxRowCount;
   }

   public int getSelectedIndex() {
      return this.list.getSelectedIndex();
   }

   public Object getSelectedValue() {
      return this.list.getSelectedValue();
   }

   /**
    * Puts the marker on the tab pane before the popup changes state, or removes it by putting
    * null, so anything reading that property sees it while the popup is showing.
    */
   public void setVisible(boolean visible) {
      this.tabbedPane.putClientProperty(lookupKeys[0], visible ? popupMarker : null);
      super.setVisible(visible);
   }

   /**
    * Closes the popup through the MenuSelectionManager: if this popup is on the selected menu
    * path, the whole path is cleared. With alternateMode 0 the scan stops at the first match. The
    * tab pane is repainted whenever any menu path was active, even one that does not contain this
    * popup.
    */
   public void hide() {
      int mode = alternateMode;
      MenuSelectionManager menuSelectionManager = MenuSelectionManager.defaultManager();
      MenuElement[] menuElements = menuSelectionManager.getSelectedPath();

      for (int i = 0; i < menuElements.length; ++i) {
         if (menuElements[i] == this) {
            menuSelectionManager.clearSelectedPath();
            if (mode == 0) {
               break;
            }
         }
      }

      if (menuElements.length > 0) {
         this.tabbedPane.repaint();
      }

   }

   public boolean isFocusTraversable() {
      return false;
   }

   public void setMaxRowCount(int count) {
      this.maxRowCount = count;
   }

   /**
    * Width is the list's preferred width plus the popup insets. One less than a UIManager int is
    * added when the items outnumber the row limit read from a tab pane client property. Height is
    * replaced by computeContentHeight for that limit, and two pixels are then added. Example: 8
    * rows of 18 px, a limit of 5 and zero viewport insets give 90 + 2 = 92. computePopupBounds
    * only moves y and leaves the size as given. Each call bumps the static alternateMode when
    * WidgetConfig.alternateModeEnabled is set.
    */
   public void setPopupSize() {
      int mode = alternateMode;
      Insets insets = this.getInsets();
      Dimension size = this.list.getPreferredSize();
      size.width += insets.left + insets.right;
      size.height += insets.top + insets.bottom;
      int maxRows = ClientProperties.getInteger(this.tabbedPane, lookupKeys[2]);
      int itemCount = this.list.getModel().getSize();
      if (itemCount > maxRows) {
         // UIManager.getInt yields 0 when the key holds no Integer, which would make the popup one
         // pixel narrower.
         size.width += UIManager.getInt(lookupKeys[3]) - 1;
      }

      size.setSize(size.width, this.computeContentHeight(maxRows));
      Rectangle bounds = this.computePopupBounds(0, this.tabbedPane.getBounds().height, size.width, size.height);
      size = bounds.getSize();
      ++size.height;
      ++size.height;
      this.scrollPane.setMaximumSize(size);
      this.scrollPane.setPreferredSize(size);
      this.scrollPane.setMinimumSize(size);
      this.list.revalidate();
      if (WidgetConfig.alternateModeEnabled) {
         mode = mode + 1;
         alternateMode = mode;
      }
   }

   /**
    * Also scrolls the list so the chosen row is inside the viewport.
    */
   public void setSelectedItem(int index) {
      this.list.setSelectedIndex(index);
      this.list.ensureIndexIsVisible(index);
   }

   /**
    * Sizing runs before super.show, so the popup window is created at the size that matches the
    * current model.
    */
   public void show(Component invoker, int x, int y) {
      this.setPopupSize();
      super.show(invoker, x, y);
   }

   public void togglePopup() {
      this.setVisible(!this.isVisible());
   }

   /**
    * Does nothing at row 0 or with no selection (-1), because both fail the i > 0 test.
    */
   protected void selectPrevious() {
      int i = this.list.getSelectedIndex();
      if (i > 0) {
         this.list.setSelectedIndex(i - 1);
         this.list.ensureIndexIsVisible(i - 1);
      }

   }

   /**
    * The usable screen area is the graphics configuration's bounds minus its screen insets. With
    * no configuration, or with alternateMode non-zero, it is the screen size placed at the screen
    * origin converted into tab pane coordinates. The popup is moved to y = -height when its bottom
    * would pass the area's bottom and it is shorter than the area. Example: py 30, ph 92 and an
    * area bottom of 100 give 122 > 100, so y becomes -92.
    */
   protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      GraphicsConfiguration gc = this.tabbedPane.getGraphicsConfiguration();
      Rectangle sBounds;
      Point pp = new Point();
      SwingUtilities.convertPointFromScreen(pp, this.tabbedPane);
      if (gc != null) {
         Insets insets = toolkit.getScreenInsets(gc);
         sBounds = gc.getBounds();
         sBounds.width -= insets.left + insets.right;
         sBounds.height -= insets.top + insets.bottom;
         if (alternateMode != 0) {
            sBounds = new Rectangle(pp, toolkit.getScreenSize());
         }
      } else {
         sBounds = new Rectangle(pp, toolkit.getScreenSize());
      }

      Rectangle result = new Rectangle(px, py, pw, ph);
      if (py + ph > sBounds.y + sBounds.height && ph < sBounds.height) {
         result.y = -result.height;
      }

      return result;
   }

   /**
    * The list is made unfocusable so keyboard focus stays with the tab pane, and selection mode 0
    * is ListSelectionModel.SINGLE_SELECTION. The list listeners are added here, so the list must
    * already exist.
    */
   protected void configureList() {
      this.list.setFont(this.tabbedPane.getFont());
      this.list.setForeground(this.tabbedPane.getForeground());
      this.list.setBackground(UIManager.getColor(lookupKeys[7]));
      this.list.setBorder(BorderFactory.createEmptyBorder());
      this.list.setCellRenderer(new TabTitleRenderer(this.tabbedPane));
      this.list.setFocusable(false);
      this.list.setSelectionMode(0);
      this.installListListener();
   }

   /**
    * BoxLayout axis 1 is Y_AXIS, so the scroll pane fills the popup vertically.
    */
   protected void configurePopup() {
      this.setLayout(new BoxLayout(this, 1));
      this.setBorderPainted(true);
      this.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(), new PopupMenuBorder()));
      this.setOpaque(false);
      this.add(this.scrollPane);
      this.setDoubleBuffered(true);
      this.setFocusable(false);
   }

   /**
    * Only the point is converted into list coordinates; the source stays the original component,
    * usually the tab pane.
    */
   protected MouseEvent toListEvent(MouseEvent e) {
      Point p = e.getPoint();
      p = SwingUtilities.convertPoint((Component)e.getSource(), p, this.list);
      return new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
   }

   protected JList createList() {
      return new OverflowList(this, EMPTY_MODEL);
   }

   protected MouseListener createListClickListener() {
      return new OverflowPopupMenu.ItemReleaseHandler();
   }

   protected MouseMotionListener createListMotionListener() {
      return new OverflowPopupMenu.ListMoveHandler();
   }

   protected MouseListener createTabPaneMouseListener() {
      return new OverflowPopupMenu.ListReleaseHandler();
   }

   protected MouseMotionListener createTabPaneMotionListener() {
      return new OverflowPopupMenu.ListDragHandler();
   }

   protected PropertyChangeListener createTabPaneChangeListener() {
      return new OverflowPopupMenu.OrientationChangeListener();
   }

   protected JScrollPane createScrollPane() {
      // 20 and 31 are ScrollPaneConstants VERTICAL_SCROLLBAR_AS_NEEDED and
      // HORIZONTAL_SCROLLBAR_NEVER, so a vertical bar appears only when rows exceed the viewport.
      JScrollPane scroller = new JScrollPane(this.list, 20, 31);
      scroller.setFocusable(false);
      scroller.setOpaque(false);
      scroller.putClientProperty(lookupKeys[5], Boolean.TRUE);
      scroller.putClientProperty(lookupKeys[6], Boolean.FALSE);
      return scroller;
   }

   /**
    * Adds up the renderer's preferred heights for the first min(maxRows, count) rows, or for all
    * rows when maxRows is zero or less, then adds the viewport border insets. Example: a limit of
    * 5, 3 rows of 20 px and zero insets give 60. A total of 0, for example from an empty model
    * with no insets, falls back to 100.
    */
   protected int computeContentHeight(int maxRows) {
      int count = this.list.getModel().getSize();
      int entryCount = count;
      if (maxRows > 0) {
         entryCount = Math.min(maxRows, count);
      }

      int listHeight = 0;
      Object listItem = null;
      ListCellRenderer renderer = this.list.getCellRenderer();

      for(int i = 0; i < entryCount; ++i) {
         listItem = this.list.getModel().getElementAt(i);
         Component comp = renderer.getListCellRendererComponent(this.list, listItem, i, false, false);
         listHeight += comp.getPreferredSize().height;
      }

      Border viewportBorder = this.scrollPane.getViewportBorder();
      Insets insets = viewportBorder.getBorderInsets(this.scrollPane);
      listHeight += insets.top + insets.bottom;
      if (listHeight == 0) {
         listHeight = 100;
      }

      return listHeight;
   }

   /**
    * A factory method may return null to skip that listener; the null checks leave the list
    * without it.
    */
   protected void installListListener() {
      this.listClickListener = this.createListClickListener();
      if (null != this.listClickListener) {
         this.list.addMouseListener(this.listClickListener);
      }

      this.listMotionListener = this.createListMotionListener();
      if (null != this.listMotionListener) {
         this.list.addMouseMotionListener(this.listMotionListener);
      }

   }

   protected void installTabPaneListeners() {
      this.tabPaneChangeListener = this.createTabPaneChangeListener();
      if (null != this.tabPaneChangeListener) {
         this.tabbedPane.addPropertyChangeListener(this.tabPaneChangeListener);
      }

      this.tabPaneMouseListener = this.createTabPaneMouseListener();
      if (null != this.tabPaneMouseListener) {
         this.tabbedPane.addMouseListener(this.tabPaneMouseListener);
      }

      this.tabPaneMotionListener = this.createTabPaneMotionListener();
      if (null != this.tabPaneMotionListener) {
         this.tabbedPane.addMouseMotionListener(this.tabPaneMotionListener);
      }

   }

   /**
    * After PopupMenuBorder paints, a single pixel at the top-left corner is drawn in the
    * look-and-feel border color.
    */
   protected void paintBorder(Graphics g) {
      super.paintBorder(g);
      g.setColor(LafColors.getBorderColor());
      g.drawLine(0, 0, 0, 0);
   }

   /**
    * Any running timer is stopped first, so at most one timer ticks. Scrolling up selects the row
    * at the viewport's top edge (1,1), and scrolling down selects the row three pixels above its
    * bottom edge. Either way a 100 ms timer runs the matching action. With alternateMode non-zero
    * the up branch does not return early and reaches the shared start call below.
    */
   protected void startScrolling(int direction) {
      if (this.scrolling) {
         this.scrollTimer.stop();
      }

      this.scrolling = true;
      if (direction == 0) {
         this.scrollDirection = 0;
         Point upperLeft = new Point(1, 1);
         upperLeft = SwingUtilities.convertPoint(this.scrollPane, upperLeft, this.list);
         int upperLeftRow = this.list.locationToIndex(upperLeft);
         this.list.setSelectedIndex(upperLeftRow);
         ScrollUpAction scrollUpAction = new ScrollUpAction(this);
         this.scrollTimer = new javax.swing.Timer(100, scrollUpAction);
         if (alternateMode == 0) {
            this.scrollTimer.start();
            return;
         }
      }

      if (direction == 1) {
         this.scrollDirection = 1;
         Dimension viewSize = this.scrollPane.getSize();
         Point lowerLeft = new Point(1, viewSize.height - 1 - 1 - 1);
         lowerLeft = SwingUtilities.convertPoint(this.scrollPane, lowerLeft, this.list);
         int lowerLeftRow = this.list.locationToIndex(lowerLeft);
         this.list.setSelectedIndex(lowerLeftRow);
         ScrollDownAction scrollDownAction = new ScrollDownAction(this);
         this.scrollTimer = new javax.swing.Timer(100, scrollDownAction);
      }

      this.scrollTimer.start();
   }

   /**
    * The null check lets this be called when no scroll is running, as the release handlers do on
    * every release.
    */
   protected void stopScrolling() {
      this.scrolling = false;
      if (this.scrollTimer != null) {
         this.scrollTimer.stop();
         this.scrollTimer = null;
      }

   }

   protected void removeListListeners() {
      this.list.removeMouseListener(this.listClickListener);
      this.list.removeMouseMotionListener(this.listMotionListener);
   }

   protected void removeTabPaneListeners() {
      this.tabbedPane.removePropertyChangeListener(this.tabPaneChangeListener);
      this.tabbedPane.removeMouseListener(this.tabPaneMouseListener);
      this.tabbedPane.removeMouseMotionListener(this.tabPaneMotionListener);
   }

   /**
    * The point is taken to be in list coordinates. When locationToIndex gives -1, a point above
    * the list picks row 0, or the last row when alternateMode is non-zero, and any other point
    * picks the last row. The selection is set only when it changes, to avoid repeated selection
    * events.
    */
   protected void selectAt(MouseEvent e) {
      if (this.list != null) {
         Point pt = e.getPoint();
         int index = this.list.locationToIndex(pt);
         if (index == -1) {
            if (pt.y < 0) {
               index = 0;
               if (alternateMode != 0) {
                  index = this.list.getModel().getSize() - 1;
               }
            } else {
               index = this.list.getModel().getSize() - 1;
            }
         }

         if (this.list.getSelectedIndex() != index) {
            this.list.setSelectedIndex(index);
         }
      }

   }

   /**
    * Stops at the last row; with no selection (-1) it selects row 0 as long as the model has any
    * rows.
    */
   final void selectNext() {
      int i = this.list.getSelectedIndex();
      if (i < this.list.getModel().getSize() - 1) {
         this.list.setSelectedIndex(i + 1);
         this.list.ensureIndexIsVisible(i + 1);
      }

   }

   /**
    * Stores the given bounds as a Rectangle client property on the scroll pane.
    */
   public void setOverflowButtonBounds(int x, int y, int width, int height) {
      this.scrollPane.putClientProperty(lookupKeys[4], new Rectangle(x, y, width, height));
   }

   /**
    * Shared by all instances; it starts at 0 and grows by one on each setPopupSize call while
    * WidgetConfig.alternateModeEnabled is set. Scrolling, hit-testing, bounds and release handling
    * each take a different branch once it is non-zero.
    */
   public static int alternateMode = 0;
   /**
    * Property keys in the order used: tab pane marker key, combo box property, row-limit property,
    * UIManager width value, button bounds key, two scroll pane flags and the list background color
    * key.
    */
   private static final String[] lookupKeys;

   static {
      // Each key is stored XOR-masked with a repeating five-value key and unmasked on class load.
      String[] masked = new String[]{"", "", "", "", "", "", "", ""};
      lookupKeys = new String[masked.length];
      for (int n = 0; n < masked.length; ++n) {
         char[] chars = masked[n].toCharArray();
         int i = 0;
         while (i < chars.length) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 83;
                  break;
               case 1:
                  key = 53;
                  break;
               case 2:
                  key = 76;
                  break;
               case 3:
                  key = 21;
                  break;
               default:
                  key = 33;
                  break;
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
         }
         // Interning makes each key the same String instance as any equal literal elsewhere.
         lookupKeys[n] = new String(chars).intern();
      }
   }

   /**
    * Listens on the tab pane for the release that ends a drag begun there. A release inside the
    * list's visible rows picks the selected tab, if it is enabled, and hides the popup. Otherwise
    * the popup hides only if the drag had reached the list. Every path clears pointerOutside and
    * stops scrolling.
    */
   protected class ListReleaseHandler extends MouseAdapter {
      public void mouseReleased(MouseEvent e) {
         if (OverflowPopupMenu.this.isVisible()) {
            Rectangle bounds = new Rectangle();
            Point p = OverflowPopupMenu.this.toListEvent(e).getPoint();
            OverflowPopupMenu.this.list.computeVisibleRect(bounds);
            if (bounds.contains(p)) {
               Integer index = (Integer)OverflowPopupMenu.this.list.getSelectedValue();
               if (index == null) {
                  return;
               }

               int tabIndex = index;
               if (OverflowPopupMenu.this.tabbedPane.isEnabledAt(tabIndex)) {
                  OverflowPopupMenu.this.tabbedPane.setSelectedIndex(tabIndex);
               }

               OverflowPopupMenu.this.hide();
               if (OverflowPopupMenu.alternateMode == 0) {
                  OverflowPopupMenu.this.pointerOutside = false;
                  OverflowPopupMenu.this.stopScrolling();
                  return;
               }
            }

            if (OverflowPopupMenu.this.pointerOutside) {
               OverflowPopupMenu.this.hide();
            }
         }

         OverflowPopupMenu.this.pointerOutside = false;
         OverflowPopupMenu.this.stopScrolling();
      }
   }

   /**
    * Handles a release on the list itself. The tab pane repaint is deferred through invokeLater,
    * so it runs after the selection change has been processed.
    */
   protected class ItemReleaseHandler extends MouseAdapter {
      public void mouseReleased(MouseEvent e) {
         Integer index = (Integer)OverflowPopupMenu.this.list.getSelectedValue();
         int tabIndex = index;
         if (OverflowPopupMenu.this.tabbedPane.isEnabledAt(tabIndex)) {
            OverflowPopupMenu.this.tabbedPane.setSelectedIndex(tabIndex);
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  OverflowPopupMenu.this.tabbedPane.repaint();
               }
            });
         }

         OverflowPopupMenu.this.hide();
      }
   }

   /**
    * Copies the new orientation to the list, the scroll pane and the popup when the tab pane fires
    * the property held in orientationProperty. Each one is set only if it differs, to avoid
    * repeated layout.
    */
   protected class OrientationChangeListener implements PropertyChangeListener {
      private static final String orientationProperty;

      static {
         char[] chars = "".toCharArray();
         int i = 0;
         while (i < chars.length) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 62;
                  break;
               case 1:
                  key = 122;
                  break;
               case 2:
                  key = 69;
                  break;
               case 3:
                  key = 39;
                  break;
               default:
                  key = 119;
                  break;
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
         }
         orientationProperty = new String(chars).intern();
      }

      public void propertyChange(PropertyChangeEvent e) {
         String propertyName = e.getPropertyName();
         if (orientationProperty.equals(propertyName)) {
            ComponentOrientation orientation = (ComponentOrientation)e.getNewValue();
            if (OverflowPopupMenu.this.list != null && OverflowPopupMenu.this.list.getComponentOrientation() != orientation) {
               OverflowPopupMenu.this.list.setComponentOrientation(orientation);
            }

            if (OverflowPopupMenu.this.scrollPane != null && OverflowPopupMenu.this.scrollPane.getComponentOrientation() != orientation) {
               OverflowPopupMenu.this.scrollPane.setComponentOrientation(orientation);
            }

            if (orientation != OverflowPopupMenu.this.getComponentOrientation()) {
               OverflowPopupMenu.this.setComponentOrientation(orientation);
            }
         }

      }
   }

   /**
    * Hover selection: the row under the pointer is selected only while the pointer is inside the
    * list's visible rectangle.
    */
   protected class ListMoveHandler extends MouseMotionAdapter {
      public void mouseMoved(MouseEvent e) {
         Point p = e.getPoint();
         Rectangle bounds = new Rectangle();
         OverflowPopupMenu.this.list.computeVisibleRect(bounds);
         if (bounds.contains(p)) {
            OverflowPopupMenu.this.selectAt(e);
         }

      }
   }

   /**
    * Listens on the tab pane while a drag is in progress, and works in list coordinates. Inside
    * the visible row band it marks pointerOutside, stops any scroll and selects the row when the
    * point is also inside horizontally. Outside that band, once pointerOutside is set, it scrolls
    * up above the band and down below it, restarting the timer when the direction reverses.
    * Example: a visible band of 0 to 91 and a drag at y = -5 scrolls up. Dragging above the tab
    * pane itself also starts scrolling up.
    */
   protected class ListDragHandler extends MouseMotionAdapter {
      public void mouseDragged(MouseEvent e) {
         int mode = OverflowPopupMenu.alternateMode;
         if (OverflowPopupMenu.this.isVisible()) {
            MouseEvent e2 = OverflowPopupMenu.this.toListEvent(e);
            Rectangle bounds = new Rectangle();
            OverflowPopupMenu.this.list.computeVisibleRect(bounds);
            if (e2.getPoint().y >= bounds.y && e2.getPoint().y <= bounds.y + bounds.height - 1) {
               OverflowPopupMenu.this.pointerOutside = true;
               if (OverflowPopupMenu.this.scrolling) {
                  OverflowPopupMenu.this.stopScrolling();
               }

               if (!bounds.contains(e2.getPoint())) {
                  return;
               }

               OverflowPopupMenu.this.selectAt(e2);
               if (mode == 0) {
                  return;
               }
            }

            if (OverflowPopupMenu.this.pointerOutside) {
               int direction = e2.getPoint().y < bounds.y ? 0 : 1;
               if (OverflowPopupMenu.this.scrolling && OverflowPopupMenu.this.scrollDirection != direction) {
                  OverflowPopupMenu.this.stopScrolling();
                  OverflowPopupMenu.this.startScrolling(direction);
                  if (mode == 0) {
                     return;
                  }
               }

               if (OverflowPopupMenu.this.scrolling) {
                  return;
               }

               OverflowPopupMenu.this.startScrolling(direction);
               if (mode == 0) {
                  return;
               }
            }

            if (e.getPoint().y < 0) {
               OverflowPopupMenu.this.pointerOutside = true;
               OverflowPopupMenu.this.startScrolling(0);
            }
         }
      }
   }
}
