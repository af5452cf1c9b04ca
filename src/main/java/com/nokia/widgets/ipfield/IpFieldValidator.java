/*
 * Checks the text of an entry field's document against a list of IpRule objects picked by a mode
 * number, and throws ValidationException with a localized message when no rule accepts it. Empty
 * text passes unchecked, and text that cannot be read from the document is let through. The rule
 * lists are built once in the constructor and reused on every call.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.EntryListener;
import com.nokia.widgets.text.ValidationException;
import com.nokia.widgets.text.ValidationTarget;
import com.nokia.widgets.util.Messages;

import com.nokia.widgets.ipfield.rules.IpRule;
import com.nokia.widgets.ipfield.rules.IpRules;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class IpFieldValidator implements EntryListener {
    /**
     * Picks the rule list in validate; values other than 1, 2 and 3 fall back to defaultRules.
     */
    private int mode;
    private List ipv6Rules;
    private List defaultRules;
    private List ipv4Rules;
    private List combinedRules;
    private static final String lookupStrings;

    /**
     * ipv6Rules holds IpRules.alternativeRules(), ipv4Rules holds IpRules.ipv6Rules() and
     * defaultRules holds IpRules.ipv4Rules(); combinedRules is another ipv4Rules() list with the
     * IPv6 rules appended, so IPv4 rules are tried first.
     */
    public IpFieldValidator( int mode ) {
        this.mode = mode;
        this.ipv6Rules = IpRules.alternativeRules();
        this.defaultRules = IpRules.ipv4Rules();
        this.ipv4Rules = IpRules.ipv6Rules();
        this.combinedRules = IpRules.ipv4Rules();
        this.combinedRules.addAll(IpRules.ipv6Rules());
    }

    @Override
    public void validate( ValidationTarget value ) throws ValidationException {
        boolean hasInstances = IpFieldFilter.instanceCount != 0;
        try {
            Document doc = value.getDocument();
            String text = doc.getText(0, doc.getLength());
            if (text == null || text.length() == 0) {
                return;
            }
            // Mode 2 uses the alternativeRules list, mode 1 the list from IpRules.ipv6Rules(),
            // mode 3 the combined list; any other mode keeps the IPv4 defaults.
            List rules = this.defaultRules;
            if (!hasInstances) {
                if (this.mode == 2) {
                    rules = this.ipv6Rules;
                } else if (this.mode == 1) {
                    rules = this.ipv4Rules;
                } else if (this.mode == 3) {
                    rules = this.combinedRules;
                }
            }
            boolean handled = false;
            int i = 0;
            boolean skipCheck = hasInstances;
            while (skipCheck || i < rules.size()) {
                skipCheck = false;
                // The first matching rule accepts the text and later rules are not consulted.
                if (((IpRule) rules.get(i)).matches(text)) {
                    handled = true;
                    if (!hasInstances) {
                        break;
                    }
                }
                ++i;
            }
            if (!handled) {
                // The message pattern is looked up under the decoded key, and the rejected text
                // fills argument 0 of the pattern.
                throw new ValidationException(MessageFormat.format(Messages.getString(lookupStrings), text));
            }
            return;
        } catch (BadLocationException badLocationException) {
            // the text cannot be read, so there is nothing to validate
        }
    }

    static {
        boolean done;
        String string = "";
        char[] charray = string.toCharArray();
        int i = 0;
        int eos = charray.length;
        if (eos > 1) {
            done = false;
        } else {
            done = true;
        }
        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned into lookupStrings.
        while (!done) {
            int type = i % 5;
            switch (type) {
                case 0:
                    type = 87;
                    break;
                case 1:
                    type = 97;
                    break;
                case 2:
                    type = 46;
                    break;
                case 3:
                    type = 93;
                    break;
                default:
                    type = 116;
                    break;
            }
            charray[i] = (char) (charray[i] ^ type);
            ++i;
            done |= i >= eos;
        }
        lookupStrings = new String(charray).intern();
    }
}
