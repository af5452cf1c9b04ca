/*
 * Searches a JTextPane's text for the field's text, literally and ignoring case, and marks every
 * hit with a highlight and bold character attributes. Each edit of the search field reruns
 * search(), which resets earlier marks, records each hit as an {offset, length, highlight tag}
 * array, and shows the first one. Next and previous walk a shared ListIterator over the hits that
 * wraps at both ends; syncDirection adjusts the cursor when the direction reverses. showMatch
 * moves the current-match painter and white bold style from the old hit to the new one. updateWith
 * reruns the search after a change to the pane's model and steps forward until the earlier current
 * hit is found again.
 */
package com.nokia.widgets.text.search;

import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Colors;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

/**
 * This is a component to search for text in a {@link JTextPane}
 * 
 * 
 */
public class HighlightSearch extends AbstractSearchBar implements DocumentListener {

	private static final long serialVersionUID = -6226248209564142864L;

	private final boolean bold;
	private final Highlighter highlighter = new DefaultHighlighter();
	private final JTextPane textPane;
	private final Color highlightColor;
	private final Highlighter.HighlightPainter currentPainter = new DefaultHighlighter.DefaultHighlightPainter(
			Colors.getCurrentMatchColor());
	private final Highlighter.HighlightPainter matchPainter = new DefaultHighlighter.DefaultHighlightPainter(
			Colors.getMatchColor());
	/**
	 * Cursor shared by forward and backward navigation; it is recreated whenever the list changes
	 * so it is never used on a stale list.
	 */
	private ListIterator<Object[]> matchIterator = null;
	/**
	 * Each entry is {Integer offset, Integer length, highlight tag}; showMatch rewrites the tag
	 * slot in place when it changes a hit's painter.
	 */
	private List<Object[]> matches = new ArrayList<Object[]>();
	private StyledDocument styledDocument;
	private MutableAttributeSet matchAttributes;
	private MutableAttributeSet currentMatchAttributes;
	private MutableAttributeSet defaultAttributes;
	/**
	 * Holds the same array object that sits in matches, so writing its tag slot also updates the
	 * list entry.
	 */
	private Object[] currentMatch = null;

	private static final String[] labels;

	// Decodes the label strings; each character is XORed with a rolling five-value key
	static {
		// The first pass fills slot 0 through the default case, each case k fills slot k+1, and
		// case 4 fills slot 5 and publishes the array.
		String[] decoded = new String[6];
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
					key = 88;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 92;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			String value = new String(chars).intern();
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

	public HighlightSearch(JTextPane textPaneToSearch) {
		// Defaults to black, non-bold text for the style reset restores.
		this(textPaneToSearch, Color.BLACK, false);
	}

	/**
	 * Create Search bar
	 * 
	 * @param textPaneToSearch {@link JTextPane}
	 * @param pHighlightColor {@link Color}
	 * @param pBold
	 */
	public HighlightSearch(JTextPane textPaneToSearch,
			final Color pHighlightColor, boolean pBold) {
	    boolean patchFlag = AbstractSearchBar.reverseFlag;
		this.textPane = textPaneToSearch;
		this.highlightColor = pHighlightColor;
		this.bold = pBold;
		// Must be set before initComponents, which reads the field back through getSearchField and
		// configures and lays out this instance.
		this.searchField = new SearchField();
		this.initComponents();
		this.initStyles();
		// Registered after setup, so searching starts with the first edit of the field.
		this.searchField.getDocument().addDocumentListener(this);
		// When globalFlag is set, reverseFlag becomes the opposite of its value on entry, which
		// changes the branches every instance takes from then on.
		if(WidgetConfig.globalFlag)
		{
			AbstractSearchBar.reverseFlag = !patchFlag;
	   }
	}

	/**
	 * Recreates the iterator after each add because an ArrayList iterator fails with
	 * ConcurrentModificationException once the list is changed directly; the new cursor starts
	 * before the first match.
	 */
	private void addMatch(final int offset, final int length, Object highlightTag) {
		Object[] match = new Object[] { offset, length, highlightTag };

		this.matches.add(match);
		this.matchIterator = this.matches.listIterator();
	}

	private void initStyles() {
		// Installs this bar's own highlighter on the pane, so the tags it returns are the ones
		// drawn and later removed.
		this.textPane.setHighlighter(this.highlighter);
		this.styledDocument = this.textPane.getStyledDocument();
		// Current match is bold white and other matches bold black; the default set uses the
		// constructor's bold flag and color.
		this.currentMatchAttributes = this.createAttributes(true, Color.WHITE);
		this.matchAttributes = this.createAttributes(true, Color.BLACK);
		this.defaultAttributes = this.createAttributes(this.bold,
				this.highlightColor);
	}

	private MutableAttributeSet createAttributes(boolean bold, Color color) {
		MutableAttributeSet attributes = new SimpleAttributeSet();

		StyleConstants.setBold(attributes, bold);
		StyleConstants.setForeground(attributes, color);

		return attributes;
	}

	/**
	 * Demotes the previous current match, then promotes the given one with the current painter and
	 * style and moves the caret to its offset.
	 */
	private void showMatch(Object[] match) {
		Integer offset = (Integer) match[0];
		Integer length = (Integer) match[1];
		final Object highlightTag = match[2];

		if (this.currentMatch != null) {
			final int lastMatchOffset = (Integer) this.currentMatch[0];
			final int lastMatchLength = (Integer) this.currentMatch[1];

			this.resetMatchStyle(lastMatchOffset, lastMatchLength);
			this.highlighter.removeHighlight(this.currentMatch[2]);

			try {
				// With only one match the old and new hit are the same entry, which gets the
				// current painter just below, so the match painter is not re-added.
				if (this.matches.size() > 1) {
					Object highlightHandler = this.highlighter.addHighlight(lastMatchOffset, lastMatchOffset + lastMatchLength, this.matchPainter);

					this.currentMatch[2] = highlightHandler;
				}
			} catch (BadLocationException e) {
			}
		}

		// Removes the hit's plain match highlight before adding the current-match highlight over
		// the same range.
		this.highlighter.removeHighlight(highlightTag); // Remove old highlight, we're
																							// going to re-add it
		try {
			this.currentMatch = match;
			Object newHighlightTag = this.highlighter.addHighlight(offset, offset + length, this.currentPainter);
			// The new tag is stored in the shared array, so the next demotion removes exactly this
			// highlight.
			this.currentMatch[2] = newHighlightTag;
			this.textPane.setCaretPosition(offset);
			this.styledDocument.setCharacterAttributes(offset, length, this.currentMatchAttributes, false);

		} catch (BadLocationException e) {
		}
	}

	/**
	 * Reverts a hit to the ordinary match style, not to the default style; only reset restores the
	 * default.
	 */
	private void resetMatchStyle(int pOffset, int pLength) {
		this.styledDocument.setCharacterAttributes(pOffset, pLength, this.matchAttributes, false);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Nothing to do
	}

	/**
	 * Shows a separate tooltip while the pointer is over the clear button that isOverClearButton
	 * detects, and the normal tooltip elsewhere.
	 */
	private class SearchField extends PTextField {

		private static final String tooltipKey;

		// Decodes the tooltip key; each character is XORed with a rolling five-value key
		static {
			// XORs each character with a key chosen by its position modulo 5, as the class-level
			// decoders do.
			char[] chars = "".toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 2;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			tooltipKey = new String(chars).intern();
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			if (this.isOverClearButton(e.getPoint())) {
				return Messages.getString(tooltipKey);
			} else {
				return super.getToolTipText(e);
			}
		}
	}

	/**
	 * Clearing previousDirection makes the next navigation record its direction without adjusting
	 * the cursor.
	 */
	private void clearMatches() {
		this.matches.clear();
		this.matchIterator = this.matches.listIterator();
		this.previousDirection = null;
	}

	/**
	 * A ListIterator returns the same element from previous() right after next(), so on reversal
	 * one extra step is taken in the new direction. Example with [A, B, C]: two forward steps show
	 * B and leave the cursor at 2; a backward step first retreats past B, then retreats again and
	 * shows A. Going from Backward to Forward advances instead; when reverseFlag is set that
	 * advance is undone by a retreat.
	 */
	private void syncDirection(Position.Bias pDirection) {
		boolean patchFlag = AbstractSearchBar.reverseFlag;
		if (this.previousDirection == null) {
			this.previousDirection = pDirection;
			if(!patchFlag)
				return;
		}

		if (!this.previousDirection.equals(pDirection)) {
			if (this.previousDirection == Position.Bias.Backward) {
				this.advanceMatch();
				if(patchFlag)
					this.retreatMatch();
				
			} else {
				this.retreatMatch();
			}

			this.previousDirection = pDirection;
		}
	}

	/**
	 * Get Match count
	 * 
	 */
	public Integer getMatchCount() {
		// Returns null for an empty search field, so callers can tell no search from a search with
		// zero matches.
		if(this.searchField.getText().isEmpty())
			return null;
		else
			return matchCount;
	}

	private Object[] nextMatch() {
		Object[] ret;

		// With no matches nothing is returned and the recorded direction is left unchanged.
		if (this.matches.isEmpty()) {
			ret = null;
		} else {
			this.syncDirection(Position.Bias.Forward);
			ret = this.advanceMatch();
		}

		return ret;
	}

	/**
	 * Wraps around: after the last match a fresh iterator from the start returns the first, so
	 * with [A, B, C] the step after C is A.
	 */
	private Object[] advanceMatch() {
		Object[] ret = null;
		if (this.matchIterator.hasNext()) {
			ret = this.matchIterator.next();
		} else {
			this.matchIterator = this.matches.listIterator();
			if (this.matchIterator.hasNext()) {
				ret = this.matchIterator.next();
			}
		}

		return ret;
	}

	private Object[] previousMatch() {
		Object[] ret;

		if (this.matches.isEmpty()) {
			ret = null;
		} else {
			this.syncDirection(Position.Bias.Backward);
			ret = this.retreatMatch();
		}

		return ret;
	}

	/**
	 * Wraps the other way: before the first match the iterator is recreated at size() and returns
	 * the last entry.
	 */
	private Object[] retreatMatch() {
		Object[] ret = null;

		if (this.matchIterator.hasPrevious()) {
			ret = this.matchIterator.previous();
		} else {
			this.matchIterator = this.matches.listIterator(this.matches.size());

			if (this.matchIterator.hasPrevious()) {
				ret = this.matchIterator.previous();
			}
		}

		return ret;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {

		// Each inserted or removed character in the search field reruns the whole search.
		this.search();
	}

	@Override
	protected void findNext(ActionEvent e) {
		// The event is not read here; updateWith passes null and search passes a synthetic event.
		Object[] nextMatch = this.nextMatch();

		if (nextMatch != null) {
			this.showMatch(nextMatch);
		}
	}

	@Override
	protected void findPrevious(ActionEvent e) {
		Object[] prevMatch = this.previousMatch();

		if (prevMatch != null) {
			this.showMatch(prevMatch);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		// Re-run the search
		this.search();
	}

	/**
	 * Update data model and set the correct position on updated document
	 */
	public void updateWith(Runnable pRunnable) {
		// Saves the query and current hit, clears the field (whose removal event runs search and
		// reset), runs the model change, then restores the text, which searches again and shows
		// the first hit.
		boolean patchFlag = AbstractSearchBar.reverseFlag;
		String txt = this.searchField.getText();
		Object[] selectedRow = this.currentMatch;
		this.clearSearchField();
		pRunnable.run();

		if ((txt != null) && !txt.isEmpty()) {
			this.updateSearchField(txt);

			if ((selectedRow != null) && (selectedRow.length > 0)) {
				// Without reverseFlag the loop starts by comparing the first shown hit; with it
				// the loop first steps forward, so that hit is never compared.
				boolean moveForward = !patchFlag;
				int unseen = this.matches.size();

				// Alternates between comparing the current offset with the saved one and calling
				// findNext. unseen bounds the comparisons at size+1: with 3 hits and the saved
				// offset gone, it compares at 3, 2 and 1, steps three times to wrap back, and
				// stops on the first hit when unseen reaches 0.
				while (this.currentMatch != null) {
					if (moveForward) {
						if (this.currentMatch[0].equals(selectedRow[0]) || unseen-- == 0) {
							break;
						}

						moveForward = false;
					} else {
						this.findNext(null);
						moveForward = true;
					}
				}
			}
		}
	}

	/**
	 * Reset search style
	 */
	public void reset() {
		// Ends with no current match, no recorded hits or highlights, a count of 0 and disabled
		// buttons.
		if (this.currentMatch != null) {
			this.resetMatchStyle((Integer) this.currentMatch[0], (Integer) this.currentMatch[1]);
			this.currentMatch = null;
		}

		Document doc = this.textPane.getDocument();

		if (this.matchCount > 0) {
			// Applies the default attributes over the whole pane text, which replaces bold and
			// foreground on every character, not only on former hits.
			this.styledDocument.setCharacterAttributes(0, doc.getLength(), this.defaultAttributes, false);
		}

		this.matchCount = 0;
		this.clearMatches();
		this.highlighter.removeAllHighlights();
		this.setButtonsEnabled(false);
		// With text still in the field this briefly shows the zero-match message; search updates
		// the label again after counting.
		this.updateMatchCountLabel();
		this.clearMatches();
	}

	private void search() {
		boolean patchFlag = AbstractSearchBar.reverseFlag;
		// search always starts from a clean state, so hits from the previous query never stay
		// marked.
		this.reset();

		String rawSearchText = this.searchField.getText();
		int searchLength = rawSearchText.length();

		this.updateMatchCountLabel();

		if (searchLength == 0) {
			return;
		}

		Document doc = this.textPane.getDocument();

		// Pattern.quote makes the query literal and CASE_INSENSITIVE ignores case, so a query of
		// a.b matches only a.b and A.B, not axb.
		Pattern pattern = Pattern.compile(Pattern.quote(rawSearchText), Pattern.CASE_INSENSITIVE);

		try {
			Matcher matcher = pattern.matcher(doc.getText(0, doc.getLength()));

			// The loop alternates between find() and recording the hit it found, and ends at the
			// first failed find.
			boolean nextFound = !patchFlag;

			while (true) {
				if (nextFound) {
					if (!matcher.find()) {
						break;
					}

					nextFound = false;
				} else {
					int offset = matcher.start();
					int end = matcher.end();
					Object newTag = this.highlighter.addHighlight(offset, end, this.matchPainter);
					// Styles searchLength characters from the hit's start; matchCount is not
					// capped here, and only updateMatchCountLabel clamps it.
					this.styledDocument.setCharacterAttributes(offset, searchLength, this.matchAttributes, false);
					this.addMatch(offset, searchLength, newTag);
					++this.matchCount;

					nextFound = true;
				}
			}
		} catch (BadLocationException e) {
		}

		// The first hit is shown at once: previousDirection is null after reset and the iterator
		// from addMatch starts before the first entry, so findNext returns it.
		if (this.matchCount > 0) {
			this.setButtonsEnabled(true);
			this.findNext(new ActionEvent(this, 0, ""));
		}

		this.updateMatchCountLabel();
		this.normalizeHtml(doc);
	}

	private void normalizeHtml(Document doc) {
		// Only HTMLDocument instances are processed; for other documents the method does nothing.
		if ((doc != null) && (doc instanceof HTMLDocument)) {
			try {
				String text = doc.getText(0, doc.getLength());

				text = text.replaceAll("", labels[1]);
				text = text.replaceAll("", labels[0]);
				text = text.replaceAll("", labels[4]);
				text = text.replaceAll("", labels[3]);
				text = text.replaceAll("", labels[2]);
				text = text.replaceAll("\n", labels[5]);
			} catch (BadLocationException exception) {
			}

		}
	}

	/**
	 * Update search bar
	 * 
	 * @param text to search for
	 */
	public void updateSearchField(final String text) {
		// setText fires the field's document events, so this runs search on the calling thread,
		// which should be the event dispatch thread.
		this.searchField.setText(text);
	}

	/**
	 * Set search bar Text from an alternate (Non-EDT Thread)
	 */
	public void setSearchText(final String text) {
		// Queues the update on the event dispatch thread, so the text and the search it triggers
		// happen after this method returns.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				HighlightSearch.this.searchField.setText(text);
			}
		});
	}
	
}
