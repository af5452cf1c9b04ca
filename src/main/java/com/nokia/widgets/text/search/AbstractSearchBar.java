/*
 * Provides the shared part of a find bar: a search field, next and previous buttons and a
 * match-count label, laid out and wired in initComponents. Button clicks, Enter and Shift+Enter in
 * the field, and F3 and Shift+F3 in the window all go through DirectionAction, which calls the
 * abstract findNext or findPrevious that a subclass implements. The subclass keeps matchCount
 * current and calls updateMatchCountLabel and setButtonsEnabled as results change. The static
 * reverseFlag is shared by all instances and read at the start of several methods to pick a
 * branch.
 */
package com.nokia.widgets.text.search;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.buttons.DefaultDialogButton;
import com.nokia.widgets.icons.TriangleIcon;
import com.nokia.widgets.layout.SpacedGridLayout;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.Position;

public abstract class AbstractSearchBar extends WidgetConfig {

	private static final long serialVersionUID = -903692886331024597L;
	protected PTextField searchField = new PTextField();
	/**
	 * Kept by the subclass; updateMatchCountLabel can lower it to maxSearchCount as a side effect.
	 */
	protected int matchCount = 0;
	/**
	 * A value of -1 turns off the cap in updateMatchCountLabel; any other value limits the count
	 * shown.
	 */
	protected int maxSearchCount = 200;
	protected DefaultDialogButton previousButton;
	protected DefaultDialogButton nextButton;
	protected JLabel matchCountLabel;
	/**
	 * Stays null until a navigation direction is recorded, and isDirectionChanged treats null as
	 * no change.
	 */
	protected Position.Bias previousDirection;
	/**
	 * The shown code only stores and returns this value.
	 */
	private boolean updateSearchResultsOnModelUpdate = false;
	/**
	 * Static, so one value is seen by every search bar in the JVM; HighlightSearch's constructor
	 * can flip it.
	 */
	public static boolean reverseFlag;

	/**
	 * Add listeners
	 */
	protected void addListeners() {
		// Needs nextButton and previousButton to exist already, so it runs at the end of
		// initComponents, after both are built.
		this.registerKeyBindings();
		this.nextButton.addActionListener(new DirectionAction(Position.Bias.Forward));
		this.previousButton.addActionListener(new DirectionAction(Position.Bias.Backward));
	}

	/**
	 * Register key bindings
	 */
	private void registerKeyBindings() {
		// Each binding maps a keystroke to a key in an input map and registers an action under a
		// key in the matching action map; a keystroke fires only when the input-map value and the
		// action-map key are equal strings.
		KeyStroke shiftKeyReturn = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK);
		this.getSearchField().getInputMap(WHEN_FOCUSED).put(shiftKeyReturn, labels[20]);
		this.getSearchField().getActionMap().put(labels[17], new DirectionAction(Position.Bias.Backward));

		KeyStroke returnKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		this.getSearchField().getInputMap(WHEN_FOCUSED).put(returnKey, labels[18]);
		this.getSearchField().getActionMap().put(labels[15], new DirectionAction(Position.Bias.Forward));

		// The F3 pair is bound on the buttons with WHEN_IN_FOCUSED_WINDOW, so it fires wherever
		// focus is inside the window, not only while a button has focus.
		KeyStroke f3Key = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		KeyStroke shiftF3Key = KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK);
		this.nextButton.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(f3Key, labels[19]);
		this.nextButton.getActionMap().put(labels[13], new DirectionAction(Position.Bias.Forward));

		this.previousButton.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(shiftF3Key, labels[14]);
		this.previousButton.getActionMap().put(labels[16], new DirectionAction(Position.Bias.Backward));
	}

	/**
	 * Init components
	 */
	protected void initComponents() {
		// reverseFlag is read once on entry, so a change made to it during initialization does not
		// change the branch at the end.
		boolean patchFlag = reverseFlag;

		// Reads the field back through getSearchField, so an instance already placed in
		// searchField before this call (HighlightSearch uses its own SearchField) is the one
		// configured and added.
		this.searchField = this.getSearchField();
		this.searchField.setSearchField(true);
		this.searchField.setColumns(10);
		this.matchCountLabel = new JLabel();
		this.matchCountLabel.setName(labels[2]);
		this.nextButton = new DefaultDialogButton(new ImageIcon(ImageUtil.toImage(null,
				new TriangleIcon())));
		this.nextButton.putClientProperty(labels[4], true);
		this.previousButton = new DefaultDialogButton(new ImageIcon(ImageUtil.createPreviousImage(null,
				new TriangleIcon())));
		this.previousButton.putClientProperty(labels[8], true);
		// Both buttons start disabled and stay so until a subclass reports matches.
		this.setButtonsEnabled(false);
		this.previousButton.setName(labels[3]);
		this.nextButton.setName(labels[6]);
		this.nextButton.setToolTipText(Messages.getString(labels[5]));
		this.previousButton.setToolTipText(Messages.getString(labels[7]));
		this.setLayout(new SpacedGridLayout(2, 0, 0, 0));
		this.setBorder(BorderFactory.createEmptyBorder());
		this.initAccessibility();

		this.add(this.searchField);
		// The struts are invisible fixed-width gaps of 10, 5 and 10 pixels between the field, the
		// two buttons and the label.
		this.add(Box.createHorizontalStrut(10));
		this.add(this.nextButton);
		this.add(Box.createHorizontalStrut(5));
		this.add(this.previousButton);
		this.add(Box.createHorizontalStrut(10));
		this.add(this.matchCountLabel);
		// Done last because the listeners and key bindings attach to buttons created above.
		this.addListeners();

		// Flips the globalFlag inherited from WidgetConfig when reverseFlag was set on entry.
		if(patchFlag) {
			globalFlag = !globalFlag;
		}
	}

	protected void initAccessibility() {
		this.searchField.getAccessibleContext().setAccessibleName(Messages.getString(labels[1]));
		this.searchField.getAccessibleContext().setAccessibleDescription(Messages.getString(labels[0]));
	}

	/**
	 * Show or hide the match count label
	 * 
	 * @param pVisible whether the match count label is visible
	 */
	public void setMatchCountVisible(boolean pVisible) {
		this.matchCountLabel.setVisible(pVisible);
	}

	/**
	 * Clear the search field.
	 * 
	 */
	public void clearSearchField() {
		this.searchField.setText("");
	}

	/**
	 * Get search field
	 */
	protected PTextField getSearchField() {
		return this.searchField;
	}

	/**
	 * Get max allowed search count
	 * 
	 * @return the max allowed search count
	 */
	public int getMaxSearchCount() {
		return this.maxSearchCount;
	}

	protected abstract void findNext(ActionEvent e);

	protected abstract void findPrevious(ActionEvent e);

	/**
	 * True only when an earlier direction is recorded and differs from the given one; with null
	 * previousDirection the result is false.
	 */
	protected boolean isDirectionChanged(Position.Bias direction) {
		if((this.previousDirection != null) && (!this.previousDirection.equals(direction))) {
			return true;
		}

		return false;
	}

	/**
	 * Set max allowed search count
	 * 
	 * @param pMaxSearchCount
	 */
	public void setMaxSearchCount(int pMaxSearchCount) {
		this.maxSearchCount = pMaxSearchCount;
	}

	/**
	 * Enable Search bar buttons
	 * 
	 * @param enabled
	 */
	protected void setButtonsEnabled(boolean enabled) {
		// The two buttons are always enabled or disabled together.
		this.nextButton.setEnabled(enabled);
		this.previousButton.setEnabled(enabled);

	}

	/**
	 * Update back ground match count label as part or the search
	 */
	protected void updateMatchCountLabel() {
		// Picks the message key from matchCount: one key for 0, one for 1, a capped key when the
		// count exceeds maxSearchCount, and a general key otherwise; the count is then filled into
		// the message with MessageFormat. The reverseFlag branch skips the early returns but ends
		// on the same key for 0 and 1, since neither exceeds a non-negative cap.
		boolean patchFlag = AbstractSearchBar.reverseFlag;
		String msg;
		if((this.searchField.getText() != null) && (!this.searchField.getText().isEmpty())) {
			msg = labels[11];

			if(this.matchCount == 0) {
				msg = labels[10];
				if(!patchFlag) {
					msg = MessageFormat.format(Messages.getString(msg), String.valueOf(this.matchCount));
					this.matchCountLabel.setText(msg);
					return;
				}
			}

			if(this.matchCount == 1) {
				msg = labels[12];
				if(!patchFlag) {
					msg = MessageFormat.format(Messages.getString(msg), String.valueOf(this.matchCount));
					this.matchCountLabel.setText(msg);
					return;
				}
			}

			// Example: with maxSearchCount 200 and 250 matches, the capped key is used and the
			// label shows 200; with -1 no cap applies and 250 is shown.
			if((this.maxSearchCount != -1) && (this.matchCount > this.maxSearchCount)) {
				msg = labels[9];
				// From here on, later readers of matchCount see the capped value.
				this.matchCount = this.maxSearchCount; // tally the max allowed search item
			}

			msg = MessageFormat.format(Messages.getString(msg), String.valueOf(this.matchCount));
			this.matchCountLabel.setText(msg);
		} else {
			// Search field is empty
			this.matchCountLabel.setText("");
		}
	}

	/**
	 * @param previousSearchDirection
	 *          the previousSearchDirection to set
	 */
	public void setPreviousSearchDirection(Position.Bias previousSearchDirection) {
		this.previousDirection = previousSearchDirection;
	}

	/**
	 * @return whether search results are updated on model update
	 */
	public boolean isUpdateSearchResultsOnModelUpdate() {
		return updateSearchResultsOnModelUpdate;
	}

	/**
	 * @param pUpdateSearchResultsOnModelUpdate
	 *          whether search results are updated on model update
	 */
	public void setUpdateSearchResultsOnModelUpdate(boolean pUpdateSearchResultsOnModelUpdate) {
		this.updateSearchResultsOnModelUpdate = pUpdateSearchResultsOnModelUpdate;
	}

	/**
	 * Binds a fixed direction to a Swing action so buttons and key bindings share one entry point;
	 * Forward calls findNext and Backward calls findPrevious.
	 */
	private final class DirectionAction extends AbstractAction {
		private static final long serialVersionUID = -6418527707824896942L;
		private Position.Bias direction;

		public DirectionAction(Position.Bias pDirection) {
			this.direction = pDirection;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(this.direction == Position.Bias.Forward) {
				findNext(e);
				
				// When reverseFlag is set, control falls through to the Backward test, which a
				// Forward action cannot pass, so each event still makes one search call.
				if(!AbstractSearchBar.reverseFlag)
					return;
			}

			if(this.direction == Position.Bias.Backward) {

				findPrevious(e);
			}
		}
	}
	
	/**
	 * Filled once by the static block below; entries are message keys and component names, used by
	 * index throughout the class.
	 */
	private static final String[] labels;

	// Decodes the label strings; each character is XORed with a rolling five-value key
	static {
		// The first pass has nextStep -1 and hits the default case, which fills slot 0; each case
		// k then fills slot k+1, and case 19 fills slot 20 and publishes the array, so all 21
		// slots are set in order.
		String[] decoded = new String[21];
		int index = 0;
		String encoded = "";
		int nextStep = -1;
		decoding: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 67;
					break;
				}
				// Each character is XORed with the key value picked by its position modulo 5, so
				// characters 0 and 5 share a key.
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			String value = new String(chars).intern();
			// Each case stores the value just built, then moves the index and step to the next
			// slot; continue decoding restarts the outer loop with the next encoded string.
			switch (step) {
			case 0:
				decoded[index] = value;
				index = 2;
				encoded = "";
				nextStep = 1;
				continue decoding;
			case 1:
				decoded[index] = value;
				index = 3;
				encoded = "";
				nextStep = 2;
				continue decoding;
			case 2:
				decoded[index] = value;
				index = 4;
				encoded = "";
				nextStep = 3;
				continue decoding;
			case 3:
				decoded[index] = value;
				index = 5;
				encoded = "";
				nextStep = 4;
				continue decoding;
			case 4:
				decoded[index] = value;
				index = 6;
				encoded = "";
				nextStep = 5;
				continue decoding;
			case 5:
				decoded[index] = value;
				index = 7;
				encoded = "";
				nextStep = 6;
				continue decoding;
			case 6:
				decoded[index] = value;
				index = 8;
				encoded = "";
				nextStep = 7;
				continue decoding;
			case 7:
				decoded[index] = value;
				index = 9;
				encoded = "";
				nextStep = 8;
				continue decoding;
			case 8:
				decoded[index] = value;
				index = 10;
				encoded = "";
				nextStep = 9;
				continue decoding;
			case 9:
				decoded[index] = value;
				index = 11;
				encoded = "";
				nextStep = 10;
				continue decoding;
			case 10:
				decoded[index] = value;
				index = 12;
				encoded = "";
				nextStep = 11;
				continue decoding;
			case 11:
				decoded[index] = value;
				index = 13;
				encoded = "";
				nextStep = 12;
				continue decoding;
			case 12:
				decoded[index] = value;
				index = 14;
				encoded = "";
				nextStep = 13;
				continue decoding;
			case 13:
				decoded[index] = value;
				index = 15;
				encoded = "";
				nextStep = 14;
				continue decoding;
			case 14:
				decoded[index] = value;
				index = 16;
				encoded = "";
				nextStep = 15;
				continue decoding;
			case 15:
				decoded[index] = value;
				index = 17;
				encoded = "";
				nextStep = 16;
				continue decoding;
			case 16:
				decoded[index] = value;
				index = 18;
				encoded = "";
				nextStep = 17;
				continue decoding;
			case 17:
				decoded[index] = value;
				index = 19;
				encoded = "";
				nextStep = 18;
				continue decoding;
			case 18:
				decoded[index] = value;
				index = 20;
				encoded = "";
				nextStep = 19;
				continue decoding;
			case 19:
				decoded[index] = value;
				labels = decoded;
				break decoding;
			default:
				decoded[index] = value;
				index = 1;
				encoded = "";
				nextStep = 0;
				continue decoding;
			}
		}
	}
	
}
