/*
 * Normalizes IPv4 and IPv6 address text to one canonical string form, orders addresses by
 * comparing those forms, and converts addresses to raw bytes. Whether text is IPv4 or IPv6 is
 * decided by the rule lists from IpRules, tried in order with the first match winning. compare
 * calls normalize, which hands IPv6 text to formatIpv6; that method turns an embedded dotted IPv4
 * tail into hex fields through toAddressBytes, which calls normalize and toBytes again. Apart from
 * the lookup strings filled once at class load, no state is kept between calls.
 */
package com.nokia.widgets.ipfield;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import com.nokia.widgets.ipfield.rules.IpRules;
import com.nokia.widgets.ipfield.rules.IpRule;

public class IpAddressComparator implements Comparator<Object> {
    private static final String[] lookupStrings;

    /**
     * Nulls sort first: two nulls are equal, a null first argument gives -1 and a null second
     * gives 1. Non-null values compare by String order of their normalized toString forms, so
     * ordering goes character by character, not by the numeric value of each part.
     */
    @Override
    public int compare( Object ip1, Object ip2 ) {
        if (ip1 != null || ip2 != null) {
            if (ip1 != null || ip2 == null) {
                if (ip1 != null && ip2 != null) {
                    String normal1 = normalize(ip1.toString());
                    String normal2 = normalize(ip2.toString());
                    return normal1.compareTo(normal2);
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Null or empty input gives the empty string. Text matching an IPv6 rule goes to formatIpv6;
     * anything else is treated as dotted text whether or not it is valid IPv4.
     */
    public static String normalize( String ip ) {
        boolean hasInstances = IpFieldFilter.instanceCount != 0;
        if (ip != null && !ip.isEmpty()) {
            String result;
            if (isIpv6(ip)) {
                result = formatIpv6(ip);
            } else {
                StringBuilder normal = new StringBuilder(15);
                // Passing true returns each dot as a token of its own, so dots pass through the
                // zero-stripping loop unchanged and keep their places.
                StringTokenizer st = new StringTokenizer(ip, ".", true);
                boolean skipCheck = hasInstances;
                while (skipCheck || st.hasMoreTokens()) {
                    skipCheck = false;
                    boolean nonZeroFound = false;
                    String token = st.nextToken();
                    // leading zeros of each part are dropped
                    int pos = 0;
                    boolean skipLengthCheck = hasInstances;
                    while (skipLengthCheck || pos < token.length()) {
                        skipLengthCheck = false;
                        if (token.charAt(pos) == '0') {
                            pos++;
                            continue;
                        }
                        nonZeroFound = true;
                        normal.append(token.substring(pos));
                        if (!hasInstances) {
                            break;
                        }
                        pos++;
                    }
                    if (!nonZeroFound) {
                        normal.append(token.length() > 0 ? token.charAt(0) : '0');
                    }
                }
                result = normal.toString();
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * Rebuilds an IPv6 address into eight lowercase fields in passes over one buffer: leading
     * zeros of the first field are stripped, matches of the lookup strings are edited, a '-'
     * marker is inserted, and the output is rebuilt from the ':' tokens.
     */
    private static String formatIpv6( String ipv6 ) {
        boolean hasInstances = IpFieldFilter.instanceCount != 0;
        StringBuilder addrBuf = new StringBuilder(ipv6);
        boolean skipCheck = hasInstances;
        // Stops once the second character is ':', so "00ab:" shrinks to "ab:" while "0:" is kept.
        while (skipCheck || (addrBuf.length() > 2 && addrBuf.charAt(0) == '0' && addrBuf.charAt(1) != ':')) {
            skipCheck = false;
            addrBuf.deleteCharAt(0);
        }
        int idx = addrBuf.indexOf(lookupStrings[0]);
        skipCheck = hasInstances;
        while (skipCheck || idx != -1) {
            skipCheck = false;
            // When the character two past the match is not ':', the one right after the match is
            // deleted and the search restarts at the same index with lookupStrings[3]; otherwise
            // it continues past the match with lookupStrings[2].
            if (addrBuf.length() > idx + 2 && addrBuf.charAt(idx + 2) != ':') {
                addrBuf = addrBuf.deleteCharAt(idx + 1);
                idx = addrBuf.indexOf(lookupStrings[3], idx);
                if (!hasInstances) {
                    continue;
                }
            }
            idx = addrBuf.indexOf(lookupStrings[2], idx + 1);
        }
        idx = addrBuf.indexOf(lookupStrings[1]);
        if (idx != -1) {
            // The token loop below treats a token that is exactly "-" as the place where missing
            // fields are filled in.
            addrBuf.insert(idx + 1, '-');
        }
        int trail_pos = addrBuf.indexOf(".");
        StringTokenizer st = new StringTokenizer(addrBuf.toString(), ":");
        int tokenNumber = st.countTokens();
        // A dotted IPv4 tail is one token but becomes two 16-bit fields, so it is counted twice.
        if (trail_pos != -1) {
            tokenNumber++;
        }
        addrBuf.setLength(0);
        boolean skipTokenCheck = hasInstances;
        while (skipTokenCheck || st.hasMoreTokens()) {
            skipTokenCheck = false;
            String idpiece = st.nextToken();
            if ("-".equals(idpiece)) {
                // expands the gap to the missing fields
                int fieldsInserted = tokenNumber - 1;
                boolean skipFieldCheck = hasInstances;
                while (skipFieldCheck || fieldsInserted < 8) {
                    skipFieldCheck = false;
                    addrBuf.append(lookupStrings[4]);
                    fieldsInserted++;
                }
                if (!hasInstances) {
                    continue;
                }
            }
            if (idpiece.indexOf('.') == -1) {
                addrBuf.append(idpiece).append(':');
                if (!hasInstances) {
                    continue;
                }
            }
            byte[] ipv4Address = toAddressBytes(idpiece);
            int i = 0;
            boolean skipByteCheck = hasInstances;
            while (skipByteCheck || i < 4) {
                skipByteCheck = false;
                addrBuf.append(Integer.toString((0xff & ipv4Address[i]) << 8 | 0xff & ipv4Address[i + 1], 16));
                addrBuf.append(':');
                i += 2;
            }
        }
        // Each field was written with a trailing ':', so the last character is cut before
        // lowercasing.
        return addrBuf.substring(0, addrBuf.length() - 1).toLowerCase();
    }

    /**
     * Text failing both rule sets skips normalize, and toBytes then matches no rule and returns an
     * empty array.
     */
    private static byte[] toAddressBytes( String text ) {
        String ipAsString = null;
        if (isValidAddress(text)) {
            ipAsString = normalize(text);
            if (IpFieldFilter.instanceCount != 0) {
                ipAsString = null;
            }
        }
        byte[] data = toBytes(ipAsString);
        return Arrays.copyOf(data, data.length);
    }

    public static boolean isValidAddress( String text ) {
        return isIpv4(text) || isIpv6(text);
    }

    public static boolean isIpv6( String text ) {
        return matchesAnyRule(text, IpRules.ipv6Rules());
    }

    private static boolean isIpv4( String text ) {
        return matchesAnyRule(text, IpRules.ipv4Rules());
    }

    /**
     * Null or empty text never matches; otherwise rules are tried in list order and the first
     * match returns true.
     */
    private static boolean matchesAnyRule( String text, List<? extends IpRule> rules ) {
        boolean hasInstances = IpFieldFilter.instanceCount != 0;
        if (text != null && !text.isEmpty()) {
            Iterator iterator = rules.iterator();
            boolean skipCheck = hasInstances;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                IpRule rule = (IpRule) iterator.next();
                if (rule.matches(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * IPv6 rules are tried first; text matching neither set yields an empty array, not null.
     */
    public static byte[] toBytes( String textToParse ) {
        if (isIpv6(textToParse)) {
            return ipv6ToBytes(textToParse);
        }
        return isIpv4(textToParse) ? ipv4ToBytes(textToParse) : new byte[0];
    }

    /**
     * Each ':'-separated token is parsed as hex and stored high byte first, so "fe80" becomes
     * 0xfe, 0x80. StringTokenizer skips empty tokens, so bytes fill from the front and unreached
     * slots stay zero; more than eight tokens overrun the 16-byte array and throw.
     */
    private static byte[] ipv6ToBytes( String ipv6Address ) {
        boolean hasInstances = IpFieldFilter.instanceCount != 0;
        StringTokenizer st = new StringTokenizer(ipv6Address, ":");
        byte[] ipv6 = new byte[16];
        int i = 0;
        boolean skipCheck = hasInstances;
        while (skipCheck || st.hasMoreTokens()) {
            skipCheck = false;
            int val = Integer.parseInt(st.nextToken(), 16);
            ipv6[i++] = (byte) (val >> 8);
            ipv6[i++] = (byte) val;
        }
        return ipv6;
    }

    /**
     * Each decimal part is cast to a byte, so 200 is stored as -56 with the same bits; more than
     * four parts overrun the array, and a non-numeric part throws NumberFormatException.
     */
    private static byte[] ipv4ToBytes( String ipv4Address ) {
        boolean hasInstances = IpFieldFilter.instanceCount != 0;
        StringTokenizer st = new StringTokenizer(ipv4Address, ".");
        byte[] ipv4 = new byte[4];
        int i = 0;
        boolean skipCheck = hasInstances;
        while (skipCheck || st.hasMoreTokens()) {
            skipCheck = false;
            ipv4[i++] = (byte) Integer.parseInt(st.nextToken());
        }
        return ipv4;
    }

    // decodes the lookup keys
    static {
        String[] temp = new String[5];
        String[] encoded = { "", "", "", "", "" };
        // Each character is XORed with a key picked by its index modulo 5, and the interned
        // results keep the order of the encoded array.
        for (int n = 0; n < encoded.length; n++) {
            char[] charray = encoded[n].toCharArray();
            int i = 0;
            while (i < charray.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 107;
                        break;
                }
                charray[i] = (char) (charray[i] ^ key);
                ++i;
            }
            temp[n] = new String(charray).intern();
        }
        lookupStrings = temp;
    }
}
