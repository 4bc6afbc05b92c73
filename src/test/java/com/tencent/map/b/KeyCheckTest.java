package com.tencent.map.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class KeyCheckTest {

    /** A key for the app built to the check's scheme: name checksum, body, two check characters. */
    private static String keyFor(String appName, String body) throws Exception {
        Method checksum = a.class.getDeclaredMethod("a", String.class);
        checksum.setAccessible(true);
        int sum = (Integer) checksum.invoke(a.a(), appName);
        StringBuilder key = new StringBuilder();
        for (int index = 0; index < 4; index++) {
            key.append(i.a.charAt(sum >> (5 * index) & 0x1f));
        }
        key.append(body);
        int crc = 0;
        for (int index = 0; index < 27; index++) {
            crc = (crc >> 8 & 0xff) ^ i.b[(crc ^ key.charAt(index)) & 0xff];
        }
        return key.append(i.a.charAt(crc & 0x1f)).append(i.a.charAt(crc >> 5 & 0x1f)).toString();
    }

    @Test
    public void aWellFormedKeyPassesAndAChangedOneIsRefused() throws Exception {
        String key = keyFor("LK Plaza", "QWERTYUIOPASDFGHJKLZXCV");
        assertTrue(a.a().a("LK Plaza", key));

        char[] changed = key.toCharArray();
        changed[10] = changed[10] == 'A' ? 'B' : 'A';
        assertFalse(a.a().a("LK Plaza", new String(changed)));
        assertFalse("bound to its app", a.a().a("Other App", key));
        assertFalse("too short", a.a().a("LK Plaza", key.substring(0, 28)));
        assertFalse("no app name", a.a().a("", key));
    }
}
