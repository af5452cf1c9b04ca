/*
 * Supplies a list cell renderer whose border for unfocused cells comes from the UIManager. At
 * class load, a static block reads the insets of a UIManager border. It writes them by reflection
 * into an EmptyBorder held in a static field of DefaultListCellRenderer. The first constructor
 * call then replaces the inherited static noFocusBorder with the border stored under BORDER_KEY.
 */
package com.nokia.laf;

import java.awt.Insets;
import java.lang.reflect.Field;

import javax.swing.DefaultListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

/**
 * A list cell renderer that shows no focus border around the cell.
 */
public class NoFocusCellRenderer extends DefaultListCellRenderer {

    private static final String BORDER_KEY = decodeString( toChars( "" ) );

    static {
        // Any Throwable, such as a missing key or field, ends the remaining steps silently, and
        // fields already written keep their new values.
        try {
            // Copy the insets of a UI border into the renderer's shared empty border
            Insets ins = UIManager.getBorder( decodeString( toChars( "" ) ) ).getBorderInsets( null );
            Field field = DefaultListCellRenderer.class.getDeclaredField( decodeString( toChars( "" ) ) );
            field.setAccessible( true );
            EmptyBorder empty = (EmptyBorder)field.get( null );
            field = empty.getClass().getDeclaredField( decodeString( toChars( "" ) ) );
            field.setAccessible( true );
            field.set( empty, ins.top );
            field = empty.getClass().getDeclaredField( decodeString( toChars( "" ) ) );
            field.setAccessible( true );
            field.set( empty, ins.left );
            field = empty.getClass().getDeclaredField( decodeString( toChars( "" ) ) );
            field.setAccessible( true );
            field.set( empty, ins.bottom );
            field = empty.getClass().getDeclaredField( decodeString( toChars( "" ) ) );
            field.setAccessible( true );
            field.set( empty, ins.right );
        } catch ( Throwable t ) {
            //ignore
        }
    }

    /**
     * Guards a write to noFocusBorder, a static field shared by every DefaultListCellRenderer, so
     * only the first renderer built assigns it.
     */
    private static boolean initialized = false;

    public NoFocusCellRenderer() {
        if ( !initialized ) {
            noFocusBorder = UIManager.getBorder( BORDER_KEY );
            initialized = true;
        }
    }

    /**
     * Implementing UIResource marks this renderer as one installed by the look and feel, so Swing
     * may replace it when the UI is updated.
     */
    public static class UIResourceRenderer extends NoFocusCellRenderer implements javax.swing.plaf.UIResource {
    };

    /** Single-character strings carry an extra mask on their first character. */
    private static char[] toChars( String s ) {
        // A one-character input gets an extra XOR with 0x66 here, on top of the key decodeString
        // applies at index 0.
        char[] chars = s.toCharArray();
        if ( chars.length == 1 ) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decodeString( char[] encoded ) {
        char[] buf = encoded;
        // XORs the given array in place with a key that repeats every five positions, then interns
        // the result.
        for ( int i = 0; i < buf.length; ++i ) {
            char c = buf[i];
            buf[i] = (char)( c ^ (char)( ( i % 5 ) == 0 ? 66 : ( i % 5 ) == 1 ? 52 : ( i % 5 ) == 2 ? 58 : ( i % 5 ) == 3 ? 3 : 102 ) );
        }
        return new String( buf ).intern();
    }
}
