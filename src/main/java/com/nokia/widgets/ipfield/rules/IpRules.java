package com.nokia.widgets.ipfield.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * The written forms of IP addresses; each call answers a new list.
 */
public class IpRules {
    private static final String HEX = "[0-9a-fA-F]{1,4}";
    private static final String BYTE = "(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)";
    private static final String IPV4 = "(" + BYTE + "\\.){3}" + BYTE;

    /** IPv4 in dotted decimal form. */
    public static List<IpRule> ipv4Rules() {
        List<IpRule> rules = new ArrayList<IpRule>();
        rules.add(new IpRule(IPV4));
        return rules;
    }

    /** IPv6 with its eight hexadecimal groups in full or with "::" for a run of zero groups, and in the alternative form. */
    public static List<IpRule> ipv6Rules() {
        List<IpRule> rules = new ArrayList<IpRule>();
        rules.add(new IpRule("(" + HEX + ":){7}" + HEX));
        for (int before = 0; before < 8; before++) {
            String after = before == 7 ? ":" : "(:|(:" + HEX + "){1," + (7 - before) + "})";
            rules.add(new IpRule((before == 0 ? ":" : "(" + HEX + ":){" + before + "}") + after));
        }
        rules.addAll(alternativeRules());
        return rules;
    }

    /** IPv6 in the alternative form, whose last two groups are written as IPv4 (x:x:x:x:x:x:d.d.d.d), also with "::". */
    public static List<IpRule> alternativeRules() {
        List<IpRule> rules = new ArrayList<IpRule>();
        rules.add(new IpRule("(" + HEX + ":){6}" + IPV4));
        for (int before = 0; before < 6; before++) {
            String start = before == 0 ? ":" : "(" + HEX + ":){" + before + "}";
            rules.add(new IpRule(start + ":(" + HEX + ":){0," + (5 - before) + "}" + IPV4));
        }
        return rules;
    }
}
