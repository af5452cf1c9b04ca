/*
 * Creates two shared cursors once, when the class loads, and returns the matching one for a hand
 * or default cursor type. Each cursor is a Cursor that also implements the UIResource marker, so
 * Swing can tell it came from the look and feel rather than from application code. Every call for
 * the same type returns the same instance. Any other type throws an IllegalArgumentException whose
 * message is decoded at class load.
 */
package com.nokia.laf;

import java.awt.Cursor;

import javax.swing.plaf.UIResource;

/**
 * Supplies shared UIResource cursors.
 */
public class FocusPolicy {
    private static Cursor handCursor;
    private static Cursor defaultCursor;
    /**
     * Static fields and blocks run in textual order, so this message is ready before the static
     * block below builds the cursors.
     */
    private static final String unknownTypeMessage = decode("");
    
    static {
        handCursor = new ResourceCursor(Cursor.HAND_CURSOR);
        defaultCursor = new ResourceCursor(Cursor.DEFAULT_CURSOR);
    }

    // messages are stored XOR-encoded
    private static String decode(String s) {
        // Each character is XORed with one of five keys, picked by its position modulo 5, so the
        // key pattern repeats every fifth character.
        char[] chars = s.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
            case 0:
                key = 59;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 95;
                break;
            case 3:
                key = 113;
                break;
            default:
                key = 32;
                break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }
   
    /**
     * Accepts only Cursor.HAND_CURSOR and Cursor.DEFAULT_CURSOR, and returns a shared object
     * rather than a new cursor.
     */
    public static Cursor getCursor(int focusType) {
        if (focusType == Cursor.HAND_CURSOR) {
            return handCursor;
        } else if (focusType == Cursor.DEFAULT_CURSOR) {
            return defaultCursor;
        } 
        throw new IllegalArgumentException(unknownTypeMessage);
    }

    private static class ResourceCursor extends Cursor implements UIResource {
        public ResourceCursor(int type){
            super(type);
        }
    }
}
