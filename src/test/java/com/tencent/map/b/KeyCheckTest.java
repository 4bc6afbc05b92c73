package com.tencent.map.b;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The map SDK's key check stays in force: keys that are not the app's are refused. */
public class KeyCheckTest {

    @Test
    public void keysThatAreNotTheAppsAreRefused() {
        // 29 characters of upper-case letters and digits. Each case below changes one thing from
        // this key.
        String wellFormedButNotIssued = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234";
        assertFalse(a.a().a("LK Plaza", wellFormedButNotIssued));
        // 28 characters, one fewer.
        assertFalse("too short", a.a().a("LK Plaza", wellFormedButNotIssued.substring(0, 28)));
        assertFalse("outside the key alphabet", a.a().a("LK Plaza", "abcdefghijklmnopqrstuvwxyz234"));
        assertFalse("no app name", a.a().a("", wellFormedButNotIssued));
        assertFalse("no key", a.a().a("LK Plaza", null));
    }
}
