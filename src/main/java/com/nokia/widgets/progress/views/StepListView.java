/*
 * Shows a progress model's steps as a vertical list of rows, each with an indent per ancestor, an
 * icon for the step's display state and a title, above a summary panel of individual, overall and
 * detail labels. The constructor creates the collections and arrow icons, builds the panels, calls
 * initialize, and then fills the map from state to icon. Balloons are kept by step id; showing one
 * schedules an update, which queues a RefreshRunnable on the event thread. That runnable rebuilds
 * the rows starting at the offset field and points each balloon at its row's label. When the model
 * is paged, at most 17 items appear at a time, between previous and next arrows.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.progress.ProgressPresenter;
import com.nokia.widgets.progress.models.ProgressStep;
import com.nokia.widgets.progress.models.SimpleProgressModel;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StepListView extends ProgressBase {
   public static final String PLACEHOLDER_TEXT = decode("");
   /**
    * Items per page when the model is paged; rebuildItems uses the literal 17, so the two must
    * change together.
    */
   public static final int PAGE_SIZE = 17;
   /**
    * Pixels of indent for each ancestor of a step; indentFor uses the literal 22.
    */
   protected static final int INDENT_STEP = 22;
   /**
    * Summary height used when no preferred height has been set; initLayout uses the literal 55.
    */
   protected static final int MIN_HEIGHT = 55;
   /**
    * Maps the int from model.getDisplayState to the row icon; keys 2 and 6 both map to the running
    * icon.
    */
   protected Map icons;
   /**
    * Icon labels built by the latest rebuild, each named with its step id so balloons can be
    * matched to rows.
    */
   protected List labels;
   protected JPanel itemsPanel;
   protected JPanel summaryPanel;
   protected String caption;
   /**
    * Start index that each RefreshRunnable passes to rebuildItems; this class never assigns it.
    */
   protected int offset;
   protected ImageIcon nextIcon;
   protected ImageIcon prevIcon;
   /**
    * Balloons keyed by step id; dismissBalloons hides every one and then empties the map.
    */
   protected Map balloons;
   protected SimpleProgressModel model;
   protected boolean balloonsShown;
   /**
    * A value of -1 or lower means unset, and initLayout then gives the summary a minimum height of
    * 55.
    */
   private int preferredHeight = -1;
   private static final String[] LOOKUP_STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

   // String literals are XOR-encoded and decoded once when the class is loaded
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 48;
            break;
         case 1:
            key = 43;
            break;
         case 2:
            key = 63;
            break;
         case 3:
            key = 93;
            break;
         default:
            key = 122;
            break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public StepListView(ProgressPresenter presenter) {
      super(presenter);
      // The collections and arrow icons are set before createPanels and initialize run, so any
      // rebuild those calls start can find them.
      this.labels = new ArrayList();
      this.balloons = new HashMap();
      this.icons = new HashMap();
      this.nextIcon = Messages.getIcon(LOOKUP_STRINGS[4]);
      this.prevIcon = Messages.getIcon(LOOKUP_STRINGS[3]);
      this.balloonsShown = false;
      this.createPanels();
      this.initialize();
      // The state icons are added only after initialize has run.
      this.icons.put(0, IconFactory.getPendingIcon());
      this.icons.put(1, IconFactory.getCompletedIcon());
      this.icons.put(3, IconFactory.getWarningIcon());
      this.icons.put(2, IconFactory.getRunningIcon());
      this.icons.put(4, IconFactory.getFailedIcon());
      this.icons.put(5, IconFactory.getCancelledIcon());
      this.icons.put(6, IconFactory.getRunningIcon());
   }

   @Override
   protected void createPanels() {
      super.createPanels();
      this.itemsPanel = new JPanel();
      this.itemsPanel.setOpaque(false);
      this.itemsPanel.setDoubleBuffered(true);
      // Axis 1 is BoxLayout.Y_AXIS, so rows stack top to bottom.
      this.itemsPanel.setLayout(new BoxLayout(this.itemsPanel, 1));
   }

   @Override
   protected void initLayout() {
      // Reads the shared static flag once; at the end it is flipped when
      // WidgetConfig.toggleEnabled is set, so the next view sees the opposite value.
      boolean toggle = ProgressBase.toggle;
      super.initLayout();
      // A presenter whose model is not a SimpleProgressModel throws ClassCastException here.
      this.model = (SimpleProgressModel)this.presenter.getModel();
      this.setLayout(new BorderLayout());
      this.add(this.itemsPanel, LOOKUP_STRINGS[0]);
      // Rows are built before the summary is laid out, so the preferred width of itemsPanel is
      // known when minWidth is computed below.
      this.rebuildItems(0);
      this.summaryPanel = new JPanel();
      this.summaryPanel.setOpaque(false);
      // Axis 0 is BoxLayout.X_AXIS.
      this.summaryPanel.setLayout(new BoxLayout(this.summaryPanel, 0));
      Box horizontalTextBox = Box.createHorizontalBox();
      Box nameBox = Box.createVerticalBox();
      Box valueBox = Box.createVerticalBox();
      if(this.model.isIndividualShown()) {
         nameBox.add(this.individualLabel);
         valueBox.add(this.individualValue);
      }

      if(this.model.isOverallShown()) {
         nameBox.add(Box.createRigidArea(new Dimension(0, 6)));
         valueBox.add(Box.createRigidArea(new Dimension(0, 6)));
         // Copying the overall label's border onto its value keeps the two columns' insets equal.
         this.overallValue.setBorder(this.overallLabel.getBorder());
         nameBox.add(this.overallLabel);
         valueBox.add(this.overallValue);
      }

      nameBox.add(Box.createVerticalGlue());
      valueBox.add(Box.createVerticalGlue());
      horizontalTextBox.add(nameBox);
      horizontalTextBox.add(Box.createHorizontalStrut(6));
      horizontalTextBox.add(valueBox);
      horizontalTextBox.add(Box.createHorizontalGlue());
      Box verticalTextBox = Box.createVerticalBox();
      if(this.model.isDetailShown()) {
         verticalTextBox.add(Box.createRigidArea(new Dimension(0, 2)));
         verticalTextBox.add(this.detailLabel);
         verticalTextBox.add(Box.createVerticalGlue());
         horizontalTextBox.add(verticalTextBox);
      }

      // The summary is sized only when at least one of its parts is shown; otherwise it is added
      // empty with default sizes.
      if(this.model.isDetailShown() || this.model.isIndividualShown() || this.model.isOverallShown()) {
         // Takes the wider of the list and the individual label plus value, then adds 12; for
         // example, a list 180 wide with a 60 label and a 90 value gives 192.
         int minWidth = Math.max(this.itemsPanel.getPreferredSize().width, this.individualLabel.getMinimumSize().width + this.individualValue.getMinimumSize().width) + 12;
         if(this.preferredHeight <= -1) {
            this.summaryPanel.setMinimumSize(new Dimension(minWidth, 55));
         }

         // With the toggle clear, setPreferredHeight(80) gives a minimum of 192x80, and an unset
         // height gives 192x55.
         if(this.preferredHeight > -1 || toggle) {
            this.summaryPanel.setMinimumSize(new Dimension(minWidth, this.preferredHeight));
         }

         // Pinning the preferred size to the minimum makes BorderLayout give the summary exactly
         // that height.
         this.summaryPanel.setPreferredSize(this.summaryPanel.getMinimumSize());
      }

      this.summaryPanel.add(horizontalTextBox);
      this.add(this.summaryPanel, LOOKUP_STRINGS[1]);
      // Listeners start only after both panels are in place.
      this.startListeners();
      if(WidgetConfig.toggleEnabled) {
         ProgressBase.toggle = !toggle;
      }

   }

   @Override
   public void release() {
      super.release();
      // Hides every balloon so no popup stays on screen after the view is released.
      this.dismissBalloons();
   }

   public void showBalloon(String id, Balloon balloon) {
      // The balloon is stored before the update is scheduled, so the rebuild that follows can
      // point it at the row whose label is named with this id.
      this.balloons.put(id, balloon);
      this.balloonsShown = true;
      this.scheduleUpdate();
      balloon.showPopup();
   }

   public void addBalloon(String id, String text, String detailText, int direction) {
      // The balloon is anchored on itemsPanel and owned by the enclosing window; outside a window,
      // getWindowAncestor returns null.
      this.showBalloon(id, new Balloon(this.itemsPanel, SwingUtilities.getWindowAncestor(this), detailText, text, direction));
   }

   public void addBalloonWithAction(String id, String text, String detailText, int direction, Action action) {
      Balloon b = new Balloon(this.itemsPanel, SwingUtilities.getWindowAncestor(this), detailText, text, direction);
      b.setAction(action);
      this.showBalloon(id, b);
   }

   public void dismissBalloons() {
      boolean toggle = ProgressBase.toggle;
      Iterator iterator = this.balloons.values().iterator();
      boolean checkNext = !toggle;

      while(true) {
         if(checkNext && !iterator.hasNext()) {
            this.balloons.clear();
            return;
         }

         Balloon b = (Balloon)iterator.next();
         b.hidePopup();
         checkNext = true;
      }
   }

   /**
    * The height is read only by initLayout, so it takes effect at the next layout.
    */
   public void setPreferredHeight(int height) {
      this.preferredHeight = height;
   }

   /**
    * Rebuilds the rows from start index lookup, where -1 is treated as 0.
    */
   protected void rebuildItems(int lookup) {
      boolean toggle = ProgressBase.toggle;
      int idx = lookup;
      this.itemsPanel.removeAll();
      if(lookup == -1) {
         idx = 0;
      }

      this.labels.clear();
      JLabel dummyLabel = new JLabel("");
      // Sizing the blank label to the arrow icon lets it hold the arrow's space when that arrow is
      // hidden.
      dummyLabel.setPreferredSize(new Dimension(this.prevIcon.getIconWidth(), this.prevIcon.getIconHeight()));
      List allItems = this.model.getItems();
      int maxlevel2 = allItems.size();
      // With no items, the panel is left empty, with no arrows and no revalidate.
      if(maxlevel2 == 0) {
         return;
      }

      int last;
      if(this.model.isPaged()) {
         // Clamps the start so the last page is full: with 40 items and idx 30, idx becomes 23 and
         // last is 40; with 10 items, idx becomes max(0, -7) = 0.
         if(idx + 17 > allItems.size()) {
            idx = Math.max(0, allItems.size() - 17);
         }

         last = Math.min(idx + 17, allItems.size());
      } else {
         last = maxlevel2;
      }

      boolean first = idx == 0;
      // Flags that no item follows this page; for 40 items at idx 23, 23 >= 23 is true, so the
      // next arrow is replaced by the blank label.
      boolean atEnd = idx >= allItems.size() - 17;
      this.itemsPanel.add(Box.createVerticalGlue());
      // Arrows appear only when the model is paged and has more than 17 items; on the first page
      // the previous arrow is replaced by the blank label.
      if(this.model.isPaged() && allItems.size() > 17) {
         Box iconBox = Box.createHorizontalBox();
         JLabel icon;
         if(first) {
            icon = dummyLabel;
         } else {
            icon = new JLabel(this.prevIcon);
         }

         iconBox.add(icon);
         iconBox.add(Box.createHorizontalGlue());
         this.itemsPanel.add(iconBox);
      }

      // while the toggle is set, the first pass runs before the bound is checked
      int i = idx;
      boolean checkBound = !toggle;

      while(true) {
         if(checkBound && i >= last) {
            break;
         }

         ProgressStep item = (ProgressStep)allItems.get(i);
         // Hidden steps get no row, strut or label, but they still count toward the page bounds.
         if(item.isVisible() || toggle) {
            Box row = Box.createHorizontalBox();
            int iconKey = this.model.getDisplayState(item);
            // A display state with no icon key yields null, which leaves the label without an
            // icon.
            ImageIcon stateIcon = (ImageIcon)this.icons.get(iconKey);
            row.add(Box.createHorizontalStrut(this.indentFor(item)));
            JLabel textLabel = new JLabel(stateIcon);
            textLabel.setName(item.getId());
            this.labels.add(textLabel);
            row.add(textLabel);
            row.add(Box.createHorizontalStrut(6));
            titleRow: {
               if(item.hasChildren()) {
                  // For a parent step, overallStatus becomes the 1-based position of the last
                  // sub-item in state 1, 3 or 4, and lastMatch becomes that sub-item; for sub-item
                  // states 1, 2, 1, 0, this gives 3 and the third sub-item.
                  List done = this.model.getSubItems(item.getId());
                  int overallStatus = 0;
                  ProgressStep lastMatch = item;
                  int j = 0;
                  boolean checkSub = !toggle;

                  while(true) {
                     if(checkSub && j >= done.size()) {
                        // Parents in states 3 to 6 show their title with the two counts only;
                        // other parents also append lastMatch's title, which is the parent's own
                        // title when no sub-item matched.
                        if(item.getState() == 3 || item.getState() == 4 || item.getState() == 5 || item.getState() == 6) {
                           row.add(LabelFactory.createLabel(new StringBuilder(String.valueOf(item.getTitle())).append(LOOKUP_STRINGS[6]).append(overallStatus).append(LOOKUP_STRINGS[8]).append(done.size()).toString()));
                           if(!toggle) {
                              break titleRow;
                           }
                        }

                        row.add(LabelFactory.createLabel(new StringBuilder(String.valueOf(item.getTitle())).append(LOOKUP_STRINGS[5]).append(overallStatus).append(LOOKUP_STRINGS[7]).append(done.size()).append(" ").append(lastMatch.getTitle()).toString()));
                        if(toggle) {
                           break;
                        }

                        break titleRow;
                     }

                     ProgressStep sub = (ProgressStep)done.get(j);
                     if(sub.getState() == 1 || sub.getState() == 3 || sub.getState() == 4) {
                        lastMatch = sub;
                        overallStatus = j + 1;
                     }

                     ++j;
                     checkSub = true;
                  }
               }

               // Steps without children show only their title.
               row.add(LabelFactory.createLabel(item.getTitle()));
            }

            row.add(Box.createHorizontalGlue());
            this.itemsPanel.add(row);
            this.onItemRendered(item);
            // Adds a 12-pixel gap after each rendered row.
            this.itemsPanel.add(Box.createVerticalStrut(12));
         }

         ++i;
         checkBound = true;
      }

      // The panel is validated before the balloons are pointed, so the labels have their bounds;
      // only labels that are showing get a balloon pointed at them.
      this.itemsPanel.validate();
      int ii = 0;
      boolean checkCount = !toggle;

      while(true) {
         if(checkCount && ii >= this.labels.size()) {
            break;
         }

         JLabel l = (JLabel)this.labels.get(ii);
         if(this.balloons.containsKey(l.getName()) && l.isShowing()) {
            ((Balloon)this.balloons.get(l.getName())).pointTo(l);
         }

         ++ii;
         checkCount = true;
      }

      // The next arrow is added after the balloons are pointed, so it plays no part in that
      // layout.
      if(this.model.isPaged() && allItems.size() > 17) {
         Box iconBox1 = Box.createHorizontalBox();
         JLabel icon;
         if(atEnd) {
            icon = dummyLabel;
         } else {
            icon = new JLabel(this.nextIcon);
         }

         iconBox1.add(icon);
         iconBox1.add(Box.createHorizontalGlue());
         this.itemsPanel.add(iconBox1);
      }

      // revalidate schedules a layout for the newly added children.
      this.itemsPanel.revalidate();
   }

   /**
    * Empty hook, called once for each step that gets a row, right after its row is added.
    */
   protected void onItemRendered(ProgressStep item) {
   }

   @Override
   protected void scheduleUpdate() {
      super.scheduleUpdate();
      // Each call queues its own runnable, so several calls in a row lead to several rebuilds.
      EventQueue.invokeLater(new StepListView.RefreshRunnable(this));
   }

   /**
    * Adds 22 pixels for each ancestor; a step with a parent and a grandparent gets 44.
    */
   protected int indentFor(ProgressStep item) {
      boolean toggle = ProgressBase.toggle;
      int v = 0;
      ProgressStep p = item;
      boolean checkParent = !toggle;

      while(true) {
         if(checkParent && p.getParent() == null) {
            return v;
         }

         v += 22;
         p = p.getParent();
         checkParent = true;
      }
   }

   @Override
   public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
      // Every image update notification also fires a ProgressEvent, after the superclass has
      // handled it.
      boolean result = super.imageUpdate(img, infoflags, x, y, w, h);
      this.fireEvent(new ProgressEvent(LOOKUP_STRINGS[2]));
      return result;
   }

   @Override
   public AccessibleContext getAccessibleContext() {
      // The accessible context is created on first request and reused afterwards.
      if(this.accessibleContext == null) {
         this.accessibleContext = new StepListView.AccessibleStepList();
      }

      return this.accessibleContext;
   }

   // Rebuilds the rows of the page shown, on the event thread
   protected static class RefreshRunnable implements Runnable {
      private final StepListView view;

      protected RefreshRunnable(StepListView view) {
         this.view = view;
      }

      @Override
      public void run() {
         // Reads offset when the runnable runs, not when it was queued.
         this.view.rebuildItems(this.view.offset);
      }
   }

   /**
    * Falls back to message strings for the name and description when none have been set.
    */
   protected class AccessibleStepList extends ProgressBase.AccessibleProgressBase {
      private static final String[] LOOKUP_STRINGS = new String[]{decode(""), decode("")};

      // String literals are XOR-encoded and decoded once when the class is loaded
      private static String decode(String encoded) {
         char[] chars = encoded.toCharArray();
         for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
               key = 112;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 44;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 32;
               break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         return new String(chars).intern();
      }

      protected AccessibleStepList() {
         super();
      }

      @Override
      public String getAccessibleName() {
         return this.accessibleName == null?Messages.getString(LOOKUP_STRINGS[0]):this.accessibleName;
      }

      @Override
      public String getAccessibleDescription() {
         return this.accessibleDescription == null?Messages.getString(LOOKUP_STRINGS[1]):this.accessibleDescription;
      }
   }
}
