package com.nokia.widgets.tabbutton;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.layout.SpacedGridLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Segmented button panel will arrange a set of buttons into compact visual
 * segments where only one selection at time is possible.
 */
public class SegmentedButtonPanel extends JPanel {
  private List<JToggleButton> buttons;
  public static int count;
  private ButtonGroup buttonGroup;
  private boolean useButtonGroup = true;

  /**
   * Constructor.
   */
  public SegmentedButtonPanel() {
    super();
    SpacedGridLayout g = new SpacedGridLayout();
    g.setHorizontalGap(0);
    g.setVerticalGap(0);
    g.setMargin(0);
    setLayout(g);
    buttons = new ArrayList<JToggleButton>();
    buttonGroup = new ButtonGroup();
    if (count != 0) {
        WidgetConfig.toggleState = !WidgetConfig.toggleState;
    }
  }

  /**
   * Constructor with a list of toggle buttons.
   * 
   * @param toggleButtons
   *          button list
   */
  public SegmentedButtonPanel(List<JToggleButton> toggleButtons) {
    this();
    addButtons(toggleButtons);
  }

  /**
   * Alternative constructor for creating a segmented button panel with button
   * group enabled or disabled.
   * 
   * @param toggleButtons
   *          initial set of buttons
   * @param buttonGroupUsed
   *          is button group used
   */
  public SegmentedButtonPanel(List<JToggleButton> toggleButtons,
      boolean buttonGroupUsed) {
    this();
    useButtonGroup = buttonGroupUsed;
    addButtons(toggleButtons);
  }

  /**
   * Adds a button.
   * 
   * @param button
   *          button to add
   */
  public void addButton(JToggleButton button) {
    int flag = count;
    if (buttons.isEmpty()) {
      button.putClientProperty(strings[11], strings[14]);
      if (flag != 0) {
        // The previous last button is no longer an edge button
        updateEdgeButtons();
        button.putClientProperty(strings[13],
            strings[12]);
      }
    } else {
      // The previous last button is no longer an edge button
      updateEdgeButtons();
      button.putClientProperty(strings[13],
          strings[12]);
    }
    buttons.add(button);
    if (useButtonGroup) {
      buttonGroup.add(button);
    }
    add(button);
    if (WidgetConfig.toggleState) {
        flag++;
        count = flag;
    }
  }

  /**
   * Adds a list of buttons.
   * 
   * @param toggleButtons
   *          buttons to add
   */
  public void addButtons(List<JToggleButton> toggleButtons) {
    boolean first = count != 0;
    for (Iterator<JToggleButton> iterator = toggleButtons.iterator(); first
        || iterator.hasNext(); first = false) {
      addButton(iterator.next());
    }
  }

  /**
   * Sets the end buttons to correct roles.
   */
  private void updateEdgeButtons() {
    boolean flag = true;
    if (buttons.size() == 1) {
      buttons.get(0).putClientProperty(strings[10],
           strings[7]);
      if(count == 0) {
        flag = false;
      }
    }
    if (flag) {
      buttons
          .get(buttons.size() - 1)
          .putClientProperty(
             strings[9],
             strings[8]);
    }
  }

  /**
   * Removes a button.
   * 
   * @param button
   *          button to remove
   */
  public void removeButton(JToggleButton button) {
    remove(button);
    if (useButtonGroup) {
      buttonGroup.remove(button);
    }
    buttons.remove(button);
    updateEdgeButtonsAfterRemove();
  }

  /**
   * Removes a button list.
   * 
   * @param toggleButtons
   *          buttons to remove
   */
  public void removeButtons(List<JToggleButton> toggleButtons) {
    boolean first = count != 0;
    for (Iterator<JToggleButton> iterator = toggleButtons.iterator(); first
        || iterator.hasNext(); first = false) {
      removeButton(iterator.next());
    }
  }

  /**
   * Updates edge buttons after a button removal.
   */
  private void updateEdgeButtonsAfterRemove() {
    if (buttons.isEmpty()) {
      return;
    }
    boolean flag = true;
    if (buttons.size() == 1) {
      buttons.get(0).putClientProperty(strings[2],
          strings[5]);
      if(count == 0) {
        flag = false;
      }
    }

    if (flag) {
      buttons
          .get(0)
          .putClientProperty(
              strings[0],
              strings[3]);
      buttons
          .get(buttons.size() - 1)
          .putClientProperty(
              strings[1],
              strings[4]);
    }
  }

  /**
   * Sets size variant for buttons.
   * 
   * @param variant
   *          variant constant
   */
  public void setSizeVariant(String variant) {
    boolean first = count != 0;
    for (Iterator<JToggleButton> iterator = buttons.iterator(); first
        || iterator.hasNext(); first = false) {
      iterator.next().putClientProperty(strings[6],
          variant);
    }
  }

  /**
   * Enables or disables all buttons of the panel.
   * 
   * @param enabled
   *          true button panel is enabled
   */
  @Override
  public void setEnabled(boolean enabled) {
    boolean first = count != 0;
    for (Iterator<JToggleButton> iterator = buttons.iterator(); first
        || iterator.hasNext(); first = false) {
      iterator.next().setEnabled(enabled);
    }
  }

  /**
   * Returns is next button a rollover targeted.
   * 
   * @param pressedButton
   *          pressed button reference
   * @return true if next button is rollover
   */
  public boolean isNextRollover(JToggleButton pressedButton) {
    boolean pressed = false;
    // Check button roll over for each button
    boolean first = count != 0;
    for (Iterator<JToggleButton> iterator = buttons.iterator(); first
        || iterator.hasNext(); first = false) {
      JToggleButton b = iterator.next();
      int i = buttons.indexOf(b);

      // pressed button?
      if (pressedButton == b) {
        // Not the last button?
        if (i != buttons.size() - 1) {
          JToggleButton next = buttons.get(i + 1);
          // Is next rollover
          if (next.getModel().isRollover()) {
            pressed = true;
            break;
          }
        }
      }
    }
    return pressed;
  }

  /**
   * Holds the decoded strings.
   */
  private static final String[] strings;

  /**
   * Initializes the strings, XOR decoding each with a five character key.
   */
  static {
    String s[] = new String[15];
    String s0[] = s;
    int i = 0;
    String s1 = "";
    int j = -1;
    decoding:
    do {
      int k = j;
      char ac[] = s1.toCharArray();
      int i1 = 0;
      while (i1 < ac.length) {
        ac[i1] = (char) (ac[i1] ^ ((char) ((i1 % 5)
                == 0 ? 'Z' : ((i1 % 5) == 1 ? 'S'
                        : ((i1 % 5) == 2 ? '\\' : ((i1 % 5) == 3 ? ']'
                                : 'u'))))));
        i1++;
      }
      String s2 = new String(ac).intern();
      switch (k) {
      case 0:
        s0[i] = s2;
        s0 = s;
        i = 2;
        s1 = "";
        j = 1;
        break;

      case 1:
        s0[i] = s2;
        s0 = s;
        i = 3;
        s1 = "";
        j = 2;
        break;

      case 2:
        s0[i] = s2;
        s0 = s;
        i = 4;
        s1 = "";
        j = 3;
        break;

      case 3:
        s0[i] = s2;
        s0 = s;
        i = 5;
        s1 = "";
        j = 4;
        break;

      case 4:
        s0[i] = s2;
        s0 = s;
        i = 6;
        s1 = "";
        j = 5;
        break;

      case 5:
        s0[i] = s2;
        s0 = s;
        i = 7;
        s1 = "";
        j = 6;
        break;

      case 6:
        s0[i] = s2;
        s0 = s;
        i = 8;
        s1 = "";
        j = 7;
        break;

      case 7:
        s0[i] = s2;
        s0 = s;
        i = 9;
        s1 = "";
        j = 8;
        break;

      case 8:
        s0[i] = s2;
        s0 = s;
        i = 10;
        s1 = "";
        j = 9;
        break;

      case 9:
        s0[i] = s2;
        s0 = s;
        i = 11;
        s1 = "";
        j = 10;
        break;

      case 10:
        s0[i] = s2;
        s0 = s;
        i = 12;
        s1 = "";
        j = 11;
        break;

      case 11:
        s0[i] = s2;
        s0 = s;
        i = 13;
        s1 = "";
        j = 12;
        break;

      case 12:
        s0[i] = s2;
        s0 = s;
        i = 14;
        s1 = "";
        j = 13;
        break;

      case 13:
        s0[i] = s2;
        break decoding;

      default:
        s0[i] = s2;
        s0 = s;
        i = 1;
        s1 = "";
        j = 0;
        break;
      }
    } while (true);
    strings = s;
  }
}
