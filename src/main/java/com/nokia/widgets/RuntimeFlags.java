package com.nokia.widgets;

/**
 * Run-time control flags; they stay at their defaults.
 */
public class RuntimeFlags
{
    public static boolean active;
}
