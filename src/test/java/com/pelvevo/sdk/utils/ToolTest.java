package com.pelvevo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID number check the real-name pages rest on, and the MD5 every request is signed with. */
public class ToolTest {

    @Test
    public void idNumberNeedsItsCheckCharacter() {
        assertTrue(Tool.IdentityNumber("11010519491231002X"));
        assertTrue(Tool.IdentityNumber("11010519491231002x"));
        assertFalse(Tool.IdentityNumber("110105194912310021"));
        assertTrue(Tool.IdentityNumber("110105491231002"));
        assertFalse(Tool.IdentityNumber("1101051949123100"));
    }

    @Test
    public void md5IsLowerHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.exec("abc"));
        assertEquals(Md5.exec("abc"), Md5.exec("abc".getBytes()));
    }
}
