/*
 * Tests the static helpers and compare method of IpAddressComparator. Addresses compare by a
 * normal form without leading zeros in each part, null sorts before any address, and normalize
 * maps null to an empty string. Validity is checked for IPv4 and for IPv6 in full, compressed and
 * IPv4-suffixed forms, and toBytes yields 4 bytes, 16 bytes or an empty array for text that is no
 * address.
 */
package com.nokia.widgets.ipfield;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IpAddressComparatorTest
{
    @Test
    void comparesAddressesByTheirNormalForm()
    {
        IpAddressComparator comparator = new IpAddressComparator();
        assertEquals(0, comparator.compare("10.0.0.1", "010.000.0.001"));
        assertTrue(comparator.compare("10.0.0.2", "10.0.0.1") > 0);
        assertEquals(0, comparator.compare(null, null));
        assertEquals(-1, comparator.compare(null, "10.0.0.1"));
        assertEquals(1, comparator.compare("10.0.0.1", null));
        assertEquals("10.1.0.255", IpAddressComparator.normalize("010.001.000.255"));
        assertEquals("", IpAddressComparator.normalize(null));
    }

    @Test
    void tellsTheWrittenFormsOfAddresses()
    {
        for (String valid : new String[] { "0.0.0.0", "255.255.255.255", "010.1.2.3" })
        {
            assertTrue(IpAddressComparator.isValidAddress(valid), valid);
            assertFalse(IpAddressComparator.isIpv6(valid), valid);
        }
        for (String ipv6 : new String[] { "1:2:3:4:5:6:7:8", "fe80::1", "::", "1::", "1:2:3:4:5:6:7::", "::ffff:10.0.0.1", "1:2:3:4:5:6:10.0.0.1" })
        {
            assertTrue(IpAddressComparator.isIpv6(ipv6), ipv6);
        }
        // Out-of-range parts, too few or too many groups, two :: runs, a five-digit group, a
        // non-hex digit, empty and null are each refused.
        for (String invalid : new String[] { "256.0.0.1", "1.2.3", "1:2:3:4:5:6:7:8:9", "1::2::3", "12345::", "g::1", "", null })
        {
            assertFalse(IpAddressComparator.isValidAddress(invalid), invalid);
        }
    }

    @Test
    void turnsAddressesIntoBytes()
    {
        assertArrayEquals(new byte[] { 10, 0, 0, (byte) 255 }, IpAddressComparator.toBytes("10.0.0.255"));
        byte[] ipv6 = IpAddressComparator.toBytes("1:2:3:4:5:6:7:ff08");
        assertEquals(16, ipv6.length);
        // The last group ff08 fills bytes 14 and 15 as 0xff and 0x08.
        assertEquals((byte) 0xff, ipv6[14]);
        assertEquals(8, ipv6[15]);
        assertEquals(0, IpAddressComparator.toBytes("not an address").length);
    }
}
