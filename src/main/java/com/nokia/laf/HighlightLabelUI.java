/*
 * Paints and measures JLabel content for a Swing look and feel. It supports multi-line text,
 * truncation, stacked per-character columns, a vertical mode that lays out each line separately,
 * and a highlighted text range. One shared instance serves every label, so paint and
 * getPreferredSize reuse instance rectangles as scratch space. Both route layout through
 * layoutText, which passes the label's alignment and text position settings to LafUtil. Per-label
 * behaviour comes from client properties keyed by STRINGS entries, which fall back to static
 * defaults that the setters change for all labels. installDefaults must run before the range mode
 * paints, because it creates the mnemonic matcher.
 */
package com.nokia.laf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;
import javax.swing.text.View;

import com.nokia.laf.table.TableHelper;
import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.labels.highlight.HighlightDecorator;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.ImageUtil;
import com.nokia.widgets.util.WidgetUtil;

/**
 * LabelUI that lays out the icon and text of a JLabel using its alignment
 * and text position properties.<p>
 * Supports clipped truncation, vertical and stacked text.
 */
public class HighlightLabelUI extends MetalLabelUI {

    /**
     * createUI returns this single instance for every label, so every field below is shared across
     * all labels using this delegate.
     */
    protected static final HighlightLabelUI INSTANCE;

    /**
     * These fallbacks are used when a label has no client property of its own; the static setters
     * change them for every label.
     */
    private static String defaultVertical;
    private static String defaultWrap;
    private static String defaultSuffix;
    private static String defaultPrefix;

    /**
     * Lookup keys for client properties and UIManager entries, addressed by index throughout the
     * class and filled once in the static initializer.
     */
    private static final String[] STRINGS;

    /**
     * Scratch rectangles for getPreferredSize, reset before each use and kept apart from the paint
     * rectangles.
     */
    private Rectangle prefIconRect = new Rectangle();
    private Rectangle prefTextRect = new Rectangle();
    private Rectangle prefViewRect = new Rectangle();
    private Insets insetsCache = new Insets(0, 0, 0, 0);

    /**
     * Scratch geometry for paint: viewRect is the component area inside its insets, and iconRect
     * and textRect receive the layout result.
     */
    private Rectangle iconRect = new Rectangle();
    private Rectangle textRect = new Rectangle();
    private Rectangle viewRect = new Rectangle();
    private Insets viewInsets = new Insets(0, 0, 0, 0);
    /**
     * Used only for the vertical mode, where each line is laid out again without overwriting the
     * main iconRect and textRect.
     */
    private Rectangle altIconRect = new Rectangle();
    private Rectangle altTextRect = new Rectangle();
    /**
     * Created in installDefaults and dropped in uninstallDefaults; the null checks elsewhere cover
     * calls made outside that window.
     */
    private PropertyHandler propertyHandler;
    
    /**
     * The pattern comes from UIManager, and the matcher is reset on each line's text to find the
     * highlighted range when the label gives no explicit one.
     */
    private Pattern mnemonicPattern;
    protected Matcher mnemonicMatcher;

    static {
        // Each entry passes through decode, and the resulting table supplies the keys that the
        // rest of the class looks up by index.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "" };
        String[] strings = new String[30];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        STRINGS = strings;
        defaultVertical = decode("");
        defaultWrap = decode("");
        defaultSuffix = "";
        defaultPrefix = " ";
        // The instance is created last, after STRINGS and the defaults are set.
        INSTANCE = new HighlightLabelUI();
    }

    // Decodes the class's encoded string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            // Each character is XORed with a mask chosen by its position modulo 5, so the mask
            // sequence repeats every five characters. The result is interned, so equal keys end up
            // as the same String instance.
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Create a UI delegate for the Label component
     * 
     * @param c The component to provide delegate
     * 
     * @return UI delegate
     */
    public static ComponentUI createUI(JComponent c) {
        // The component argument is ignored; every label gets the same delegate.
        return INSTANCE;
    }

    protected HighlightLabelUI() {
    }

    @Override
    public void installDefaults(JLabel c) {
        super.installDefaults(c);
        // Because the instance is shared, the pattern and matcher are fetched only on the first
        // install and reused afterwards.
        if (mnemonicPattern == null) {
            mnemonicPattern = (Pattern) UIManager.get(STRINGS[3]);
            mnemonicMatcher = mnemonicPattern.matcher("");
        }
        if (propertyHandler == null) {
            propertyHandler = new PropertyHandler();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicLabelUI
     * #installUI(javax.swing.JComponent)
     */
    @Override
    public void installUI(JComponent c) {
        // super.installUI calls installDefaults first, which is what creates propertyHandler
        // before it is installed here.
        super.installUI(c);
        if (propertyHandler != null) {
            propertyHandler.install(c);
        }
    }

    @Override
    public void uninstallDefaults(JLabel c) {
        // The handler is uninstalled and then nulled, so the next installDefaults builds a fresh
        // one.
        super.uninstallDefaults(c);
        if (propertyHandler != null) {
            propertyHandler.uninstall();
        }
        propertyHandler = null;
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicLabelUI
     * #propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // these properties only need a repaint
        if (evt.getPropertyName().equals(STRINGS[15])
                || evt.getPropertyName().equals(STRINGS[10])
                || evt.getPropertyName().equals(STRINGS[9])
                || evt.getPropertyName().equals(STRINGS[11])
                || evt.getPropertyName().equals(STRINGS[8])) {
            ((JLabel) evt.getSource()).repaint();            
        } else {
            // Any other property goes through the basic label handling first, and the extra steps
            // below run afterwards.
            super.propertyChange(evt);
            if (evt.getSource() instanceof JComponent) {
                JComponent comp = (JComponent) evt.getSource();
                // When this property changes, the handler is installed again on the same
                // component.
                if (evt.getPropertyName().equals(STRINGS[14])) {
                    if (propertyHandler != null) {
                        propertyHandler.install(comp);
                    }
                }
                // The boolean property is set from whether the new value is non-null with
                // non-empty text, unless the label's STRINGS[12] property is TRUE, which leaves it
                // unchanged.
                if (evt.getPropertyName().equals(STRINGS[7])) {
                    Object newValue = evt.getNewValue();
                    if (!Boolean.TRUE.equals(
                            comp.getClientProperty(STRINGS[12]))) {
                        comp.putClientProperty(STRINGS[13], (newValue != null) && 
                                (!(newValue.toString().isEmpty())));
                    }
                }   
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicLabelUI
     * #update(java.awt.Graphics, javax.swing.JComponent)
     */
    @Override
    public void update(Graphics g, JComponent c) {
        if (c.isOpaque()) {
            // When this property is set on an opaque label, TableHelper prepares the graphics and
            // the background fill and LafUtil.prepareGraphics are both skipped.
            if (ClientProperties.getBoolean(c, STRINGS[29], false)) {
                TableHelper.prepare(g, c);
                paint(g, c);
                return;
            } else {
                g.setColor(c.getBackground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
            }
        }
        // Non-opaque labels skip the fill and get only this preparation before painting.
        LafUtil.prepareGraphics(g, c);
        paint(g, c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Applies the look and feel's text rendering hints before any metrics are read or text is
        // drawn.
        NokiaLookAndFeel.applyTextHints(g);
        JLabel label = (JLabel) c;
        HighlightDecorator dec = (HighlightDecorator) 
                label.getClientProperty(STRINGS[20]);
        FontMetrics metrics = g.getFontMetrics();
        Rectangle fullBounds = null;
        // A decorator gets the label's full layout bounds from LafUtil.layoutLabel. The same
        // rectangle is passed to decorateBefore here and to decorateAfter at the end.
        if (dec != null) {
            fullBounds = new Rectangle();
            LafUtil.layoutLabel(label, metrics, new Rectangle(), 
                    new Rectangle(), fullBounds, false);
            dec.decorateBefore(g, (JLabel) label, fullBounds);
        }
        String originalText = label.getText();
        Icon icon = (label.isEnabled()) ? label.getIcon() : label
                .getDisabledIcon();

        // Nothing is drawn without an icon or text. A decorator, if present, has already painted
        // its before pass by this point.
        if ((icon == null) && (originalText == null)) {
            return;
        }

        // find the widest line
        int lineSpacing = metrics.getHeight();
        // Layout is based on the widest line. Its width, together with a height of lineSpacing
        // times the line count, sizes the text rectangle; for example, 3 lines at 15 px give 45
        // px.
        int widestLineIndex = 0;
        int maxWidth = 0;
        int maxLines = 1;
        int x = 0;
        int y = metrics.getAscent();
        int width = 0;
        String[] texts = null;
        if (originalText != null) {
            texts = LafUtil.splitLines(originalText);
            maxLines = texts.length;
            for (int i = 0; i < maxLines; i++) {
                width = SwingUtilities.computeStringWidth(metrics, texts[i]);
                if (width > maxWidth) {
                    maxWidth = width;
                    widestLineIndex = i;
                }
            }
        } else {
            // A one-element array of null keeps maxLines at 1 and widestLineIndex at 0 for an
            // icon-only layout; drawing the text is skipped later because originalText is null.
            texts = new String[] { null };
        }

        boolean clipText = isWrapped(label);
        boolean stackText = isStacked(label);
        boolean rotateVertical = isVertical(label);

        // Reuses viewInsets as the target so no new Insets object is created on each paint.
        this.viewInsets = c.getInsets(viewInsets);

        viewRect.x = this.viewInsets.left;
        viewRect.y = this.viewInsets.top;
        viewRect.width = c.getWidth() - (this.viewInsets.left + this.viewInsets.right);
        viewRect.height = c.getHeight() - (this.viewInsets.top + this.viewInsets.bottom);

        // Clears the rectangles left over from the previous label painted by this shared instance.
        this.iconRect.x = this.iconRect.y = this.iconRect.width = this.iconRect.height = 0;
        this.textRect.x = this.textRect.y = this.textRect.width = this.textRect.height = 0;

        String newClippedText = null;
        // Stacked mode lays out the separator string built from the line count and never clips.
        // For example, a widest line of 4 characters at 15 px spacing gives a 60 px tall text
        // area.
        if (stackText) {
            newClippedText = buildSeparatedText(label, maxLines);
            clipText = false;

            // height from the character count of the widest line
            int charHeight = texts[widestLineIndex].length() * lineSpacing;
            layoutText(label, metrics, newClippedText, icon,
                    viewRect, this.iconRect, this.textRect, charHeight, clipText);
        } else {
            layoutText(label, metrics, texts[widestLineIndex],
                    icon, viewRect, this.iconRect, this.textRect, lineSpacing
                            * maxLines, clipText);
        }

        // Icons with zero width or height are skipped. A scaled icon is never mirrored; mirroring
        // applies only when its property is set and the layout is right-to-left.
        if ((icon != null) && (icon.getIconHeight() > 0) 
                && (icon.getIconWidth() > 0)) {
            boolean scaledIcon = ClientProperties.isTrue(label, STRINGS[21]); 
            if (scaledIcon) {
                icon = ImageUtil.scaleIcon(label, icon);
            } 
            if ((!scaledIcon) && ClientProperties.isTrue(label, STRINGS[18])
                        && WidgetUtil.isRightToLeft()) {
                icon = ImageUtil.mirrorIcon(label, icon);
            }
            icon.paintIcon(c, g, this.iconRect.x, this.iconRect.y);
        }

        // draw text
        if (originalText != null) {
            // Each draw call that reports it handled the mnemonic clears displayedMnemonic, so the
            // lines and characters drawn after it get 0.
            int displayedMnemonic = label.getDisplayedMnemonic();
            int dMnemonicIndex = label.getDisplayedMnemonicIndex();
            x = textRect.x;
            y = textRect.y + metrics.getAscent();
            int clipWidth = textRect.width;

            // A View stored in this client property paints the whole text rectangle, and both line
            // loops are bypassed.
            View view = (View) c.getClientProperty(STRINGS[19]);
            if (view != null) {
                view.paint(g, textRect);
            } else if (stackText) {
                String prefix = getPrefix(label);
                String suffix = getSuffix(label);

                // determine column width
                int prefixWidth = metrics.stringWidth(prefix);
                int suffixWidth = metrics.stringWidth(suffix);
                int stringWidth = prefixWidth + suffixWidth;

                // A one-character buffer is reused to turn each char into a String for measuring
                // and drawing.
                char[] clippedNoChars = new char[1];
                char holder = 0;

                // draw each line separately, line index i
                for (int i = 0; i < maxLines; i++) {
                    // Here charHeight is a character count, not pixels; it is multiplied by
                    // lineSpacing wherever a height is needed.
                    int charHeight = texts[i].length();

                    // In vertical mode, each column is laid out again using the prefix and the
                    // column's own height. Only the resulting y baseline is used, while x
                    // continues from the column stepping.
                    if (rotateVertical) {
                        this.altIconRect.x = this.altIconRect.y = this.altIconRect.width = this.altIconRect.height = 0;
                        this.altTextRect.x = this.altTextRect.y = this.altTextRect.width = this.altTextRect.height = 0;

                        // get the baseline for all characters
                        layoutText(label, metrics, prefix, icon, viewRect,
                                this.altIconRect, this.altTextRect, lineSpacing
                                        * charHeight, clipText);

                        // update line baseline
                        y = this.altTextRect.y + metrics.getAscent();
                    }

                    // draw each character below the previous one
                    int charY = y;
                    for (int j = 0; j < charHeight; j++) {
                        holder = texts[i].charAt(j);
                        clippedNoChars[0] = holder;
                        String str = new String(clippedNoChars);
                        // Centres the glyph in the suffix width; for example, a suffix width of 10
                        // and a glyph width of 6 give an offset of 2.
                        int offset = (suffixWidth - metrics.stringWidth(str)) / 2;
                        if (label.isEnabled()) {
                            if (drawText(label, g, str, x + offset, charY, displayedMnemonic, dMnemonicIndex)) {
                                displayedMnemonic = 0;
                            }
                        } else {
                            if (drawDisabledText(label, g, str, x + offset, charY, displayedMnemonic , dMnemonicIndex)) {
                                displayedMnemonic = 0;
                            }

                        }

                        charY += lineSpacing;
                    }

                    x += stringWidth;
                }
            } else {
                String t = null;
                // Every line in vertical mode is laid out with the full block height, lineSpacing
                // times maxLines, not just its own height.
                int characterHeight = lineSpacing * maxLines;

                // loop through each line
                for (int i = 0; i < maxLines; i++) {
                    t = texts[i];

                    // Each line gets its own layout, which may return clipped text, and that
                    // line's x is taken from its own text rectangle. y still steps down by
                    // lineSpacing.
                    if (rotateVertical) {
                        this.altIconRect.x = this.altIconRect.y = this.altIconRect.width = this.altIconRect.height = 0;
                        this.altTextRect.x = this.altTextRect.y = this.altTextRect.width = this.altTextRect.height = 0;

                        t = layoutText(label, metrics, t, icon, viewRect,
                                this.altIconRect, this.altTextRect, characterHeight, clipText);
                        x = this.altTextRect.x;
                    } else if (clipText) {
                        // Truncation happens only when the line is wider than the main text
                        // rectangle; the integer client property is passed through to
                        // LafUtil.truncateText.
                        if (SwingUtilities.computeStringWidth(metrics, t) > clipWidth) {
                            t = LafUtil.truncateText(t, metrics, clipWidth
                                    , ClientProperties.getInteger(label, 
                                            STRINGS[25]));
                        } 
                    }

                    // determine the highlighted range
                    int mnemonicStart = 0;
                    int mnemonicEnd = 0;
                    if (label.isEnabled()) {
                        // In range mode, an int[] property gives the range, clamped to the line.
                        // {2} on a 5-character line gives 2..5, and {-1, 10} gives 0..5.
                        if (WidgetKeys.MNEMONIC_RANGE.equals(label.getClientProperty(STRINGS[24]))) {
                            int[] dMnemonicRange = (int[]) label.getClientProperty(STRINGS[23]);
                            if ((dMnemonicRange != null) && (dMnemonicRange.length > 0)) {
                                mnemonicStart = Math.max(dMnemonicRange[0], 0);
                                mnemonicStart = Math.min(mnemonicStart, t.length());
                                if (dMnemonicRange.length == 1) {
                                    mnemonicEnd = t.length();
                                } else {
                                    mnemonicEnd = Math.min(dMnemonicRange[1], t.length());
                                }
                            } else {
                                // Without an explicit range, the first match of the mnemonic
                                // pattern on the unclipped line sets the range, with the end
                                // capped at the drawn text length.
                                mnemonicMatcher.reset(texts[i]);
                                if (mnemonicMatcher.find()) {
                                    mnemonicStart = mnemonicMatcher.start();
                                    mnemonicEnd = Math.min(mnemonicMatcher.end(), t.length());
                                }
                            }

                            // Disabled labels never use range highlighting; they go straight to
                            // drawDisabledText.
                            if (drawTextRange(label, g, t, x, y, displayedMnemonic, dMnemonicIndex, 
                                    mnemonicStart, mnemonicEnd)) {
                                displayedMnemonic = 0;
                            }
                        } else if (drawText(label, g, t, x, y, displayedMnemonic, dMnemonicIndex)) {
                            displayedMnemonic = 0;
                        }
                    } else if (drawDisabledText(label, g, t, x, y, displayedMnemonic, dMnemonicIndex)) {
                        displayedMnemonic = 0;
                    }
                    y += lineSpacing;
                }
            }
        }
        // The after pass runs once all text is drawn, using the same bounds as the before pass.
        if (dec != null) {
            dec.decorateAfter(g, (JLabel) label, fullBounds);
        }
        // When this property is true, LafUtil.paintLabel draws once more over the finished label,
        // using the paint layout rectangles.
        if (ClientProperties.isTrue(label, STRINGS[22])) {
            LafUtil.paintLabel(g, c, originalText, icon, label
                    .getHorizontalTextPosition(), viewRect, this.iconRect,
                    label.getIconTextGap());
        }
    }

    /**
     * The size is the union of the icon and text rectangles from a layout in an unbounded view,
     * plus the insets. Note that left holds the horizontal inset sum and right holds the vertical
     * one.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = label.getIcon();
        Insets insets = label.getInsets(insetsCache);
        Font font = label.getFont();
        int left = insets.left + insets.right;
        int right = insets.top + insets.bottom;
        // With no icon, a missing text or font leaves only the insets. With an icon but no text or
        // font, the size is the icon plus the insets.
        if ((icon == null) && 
                ((text == null) || ((text != null) && (font == null)))) {
            return new Dimension(left, right);
        } else if ((text == null) || 
                ((icon != null) && (font == null))) {
            return new Dimension(icon.getIconWidth() + left, 
                    icon.getIconHeight() + right);
        } else {
            // Only the enabled icon is measured here, whereas paint uses the disabled icon when
            // the label is disabled.
            FontMetrics fm = label.getFontMetrics(label.getFont());
            int lineSpacing = fm.getHeight();
            String[] lines = LafUtil.splitLines(text);
            int numberOfLines = lines.length;
            String widestLine = "";
            int maximumWidth = 0;
            boolean clipText = isWrapped(label);
            boolean stackText = isStacked(label);
            int lineWidth = 0;
            int numberDisplayedLines = numberOfLines;
            // grab widest string
            for (int i = 0; i < numberOfLines; i++) {
                lineWidth = fm.stringWidth(lines[i]);
                if (lineWidth > maximumWidth) {
                    widestLine = lines[i];
                    maximumWidth = lineWidth;
                }
            }

            prefIconRect.x = prefIconRect.y = prefIconRect.width = prefIconRect.height = 0;
            prefTextRect.x = prefTextRect.y = prefTextRect.width = prefTextRect.height = 0;
            // find appropiate dimension for text/icon bounding boxes

            // set max clipped view size
            prefViewRect.x = left;
            prefViewRect.y = right;
            // An unbounded view keeps the layout from clipping, so the preferred size reflects the
            // full content.
            prefViewRect.width = prefViewRect.height = Short.MAX_VALUE;

            // This mirrors paint's choice: stacked text is sized from the separator string and the
            // widest line's character count, and is never clipped.
            if (stackText) {
                String stackedText = buildSeparatedText(label, numberDisplayedLines);
                layoutText(label, fm, stackedText, icon, prefViewRect,
                        this.prefIconRect, this.prefTextRect, widestLine.length() * lineSpacing, false);
            } else {
                layoutText(label, fm, widestLine, icon, prefViewRect,
                        this.prefIconRect, this.prefTextRect, numberDisplayedLines
                                * lineSpacing, clipText);
            }
            // For example, an icon at x 0 with width 16 and text at x 20 with width 40 span 60 px
            // before the horizontal insets are added.
            int minX = Math.min(prefIconRect.x, prefTextRect.x);
            int maxX = Math.max(prefIconRect.x + prefIconRect.width,
                    prefTextRect.x + prefTextRect.width);
            int minY = Math.min(prefIconRect.y, prefTextRect.y);
            int maxY = Math.max(prefIconRect.y + prefIconRect.height,
                    prefTextRect.y + prefTextRect.height);
            Dimension size = new Dimension(maxX - minX, maxY - minY);
            size.width += left;
            size.height += right;
            return size;
        }
    }

    /**
     * These setters change static defaults, which affect every label without its own client
     * property the next time it paints or is measured.
     */
    public static void setDefaultVertical(String orientation) {
        defaultVertical = orientation;
    }

    public static void setDefaultWrap(String defaultWrap) {
        HighlightLabelUI.defaultWrap = defaultWrap;
    }

    public static void setDefaultPrefix(String newDefaultPrefix) {
        defaultPrefix = newDefaultPrefix;
    }

    public static void setDefaultSuffix(String newDefaultSuffix) {
        defaultSuffix = newDefaultSuffix;
    }

    /**
     * The client property wins when present and is compared with STRINGS[27]; otherwise the static
     * default is compared with a different key, STRINGS[26].
     */
    protected boolean isVertical(JLabel label) {
        String text = (String) label.getClientProperty(STRINGS[28]);
        return (text != null) ? text.equals(STRINGS[27]) : defaultVertical.equals(STRINGS[26]);
    }
    
    /**
     * The label's property is compared with STRINGS[4]; when it is absent, defaultWrap is compared
     * with STRINGS[6].
     */
    protected boolean isWrapped(JLabel label) {
        String text = (String) label.getClientProperty(STRINGS[5]);
        return (text != null) ? text.equals(STRINGS[4]) : 
                defaultWrap.equals(STRINGS[6]);
    }

    /**
     * There is no static default here, so a label without the property is never stacked.
     */
    protected boolean isStacked(JLabel label) {
        String text = (String) label.getClientProperty(STRINGS[16]);
        return (text != null) ? text.equals(STRINGS[17]) : false;
    }
    
    /**
     * The label's client property takes precedence over the static default, and the same holds for
     * getSuffix.
     */
    protected String getPrefix(JLabel label) {
        String prefix = (String) label.getClientProperty(STRINGS[0]);
        return (prefix != null) ? prefix: defaultPrefix;
    }
    
    protected String getSuffix(JLabel label) {
        String suffix = (String) label.getClientProperty(STRINGS[1]);
        return (suffix != null) ? suffix: defaultSuffix;
    }

    /**
     * Passes the label's alignments, text positions and icon-text gap to LafUtil. The caller
     * supplies the text height, and the returned string is the text as laid out, which the
     * vertical branch draws.
     */
    protected String layoutText(JLabel label, FontMetrics fm, String text,
            Icon icon, Rectangle viewRect, Rectangle iconRect,
            Rectangle textRect, int textHeight, boolean clipText) {
        return LafUtil
                .layoutLabelText(label, fm, text, icon, label
                        .getVerticalAlignment(), label
                        .getHorizontalAlignment(), label
                        .getVerticalTextPosition(), label.getHorizontalTextPosition(), viewRect,
                        iconRect, textRect, label.getIconTextGap(), textHeight, clipText);
    }

    /**
     * Returns LafUtil's result, which the callers use to decide whether to clear the displayed
     * mnemonic.
     */
    protected boolean drawText(JLabel label, Graphics g, String text, int x, 
            int y, int displayedMnemonic, int dMnemonicIndex) {
        return LafUtil
                .drawText(label, g, text, x, y, displayedMnemonic, 
                        dMnemonicIndex);
    }

    protected boolean drawTextRange(JLabel label, Graphics g, String text, int x, 
            int y, int displayedMnemonic, int dMnemonicIndex, 
            int mnemonicSubstringStart, int mnemonicSubstringEnd) {
        g.setColor(label.getForeground());
        // An empty or inverted range falls back to plain drawText, so no highlighting is drawn.
        if (mnemonicSubstringStart < mnemonicSubstringEnd) {
            return LafUtil.drawClippedText(g, text, x, y, dMnemonicIndex, 
                            mnemonicSubstringStart, mnemonicSubstringEnd);
        }
        return drawText(label, g, text, x, y, displayedMnemonic, 
                dMnemonicIndex);
    }
    
    /**
     * The colour comes from UIManager under STRINGS[2], and -1 is passed to drawStringAt in place
     * of the label's mnemonic index.
     */
    protected boolean drawDisabledText(JLabel label, Graphics g, String text, 
            int x, int y, int displayedMnemonic, int dMnemonicIndex) {
        g.setColor(UIManager.getColor(STRINGS[2]));
        return LafUtil.drawStringAt(g, text, displayedMnemonic, x, y, -1);
    }
    
    /**
     * Builds the string that sizes a stacked layout, with one suffix per column and a prefix
     * between neighbouring columns.
     */
    protected String buildSeparatedText(JLabel label, int len) {
        char[] prefix = getPrefix(label).toCharArray();
        int wLen = prefix.length;
        char[] suffix = getSuffix(label).toCharArray();
        int wLen2 = suffix.length;
        // The length is len suffixes plus len minus 1 prefixes. With prefix " ", suffix "|" and
        // len 3, that gives 3 + 2 = 5 characters, "| | |".
        char[] stacked = new char[(wLen2 * len) + (wLen * (len - 1))];
        for (int i = 0; i < len; i++) {
            // Column i starts at i times the combined length; its suffix goes first, followed by a
            // prefix unless it is the last column.
            System.arraycopy(suffix, 0, stacked, i * (wLen + wLen2), wLen2);
            if (i != len - 1) {
                System.arraycopy(prefix, 0, stacked, i * (wLen + wLen2) + wLen2, wLen);
            }
        }
        return new String(stacked);
    }
}
