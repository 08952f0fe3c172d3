package com.samsung.util;

/**
 * Stand-in for the Samsung handset's vibration motor (com.samsung.util.Vibration),
 * a device the emulator does not have. Each call prints one line with the duration.
 */
public class Vibration
{
    public static void start( int duration, int strength )
    {
        System.out.println( "Vibration start " + duration );
    }
}
