package com.samsung.util;

/**
 * Stand-in for the Samsung handset's sound clip (com.samsung.util.AudioClip),
 * a device API that the emulator does not have. It plays nothing: each call
 * prints one line naming the clip, so the game's sounds can be followed on the console.
 */
public class AudioClip
{
    private final String name;

    public AudioClip( int type, String name )
    {
        this.name = name;
    }

    public void play( int loop, int volume )
    {
        System.out.println( "AudioClip play " + name );
    }

    public void stop()
    {
        System.out.println( "AudioClip stop " + name );
    }
}
