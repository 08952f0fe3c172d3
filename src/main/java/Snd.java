/*
 * Plays short sound clips and starts vibration for game events through the Samsung AudioClip and
 * Vibration APIs. load_sounds fills a five-slot clip table from resources named by index, and
 * sndPlay queues a vibration length before stopping the last clip and playing the requested one.
 * sndtime is shared: each played sound or vibration pushes it forward, and a pending vibration
 * fires only once that time has passed. Any exception from a missing clip or the device is
 * swallowed.
 */
import com.samsung.util.AudioClip;
import com.samsung.util.Vibration;

public class Snd
{
    public static boolean sound_on = true;
    public static boolean vibra_on = true;

    /**
     * A slot stays null if its resource fails to load, so later play or stop on it throws and is
     * caught.
     */
    private static final AudioClip[] sndClips = new AudioClip[ 5 ];

    /**
     * Stays -1 until the first successful play, so sndStop before then hits an invalid index and
     * is silently ignored.
     */
    private static int sndLast = -1;
    private static long sndtime;
    private static long vibratime;
    private static int pendingvibra;
    public static final int VIBRA_DELAY = 30;
    public static int vibra_tick = 0;

    public static final void load_sounds()
    {
        for ( int i = 0; i < sndClips.length; ++i )
        {
            try
            {
                sndClips[i] = new AudioClip( 1, "/" + i + ".mmf" );
            }
            catch ( Exception e )
            {

            }
        }
    }

    public static final void reverse()
    {
        sound_on = !sound_on;

        sndStop();
    }

    public static final void sndExecVibra()
    {
        if ( pendingvibra != 0 )
        {
            // If sndtime has not passed, pendingvibra is kept so a later call can still fire it.
            if ( System.currentTimeMillis() > sndtime )
            {
                try
                {
                    Vibration.start( pendingvibra, 100 );
                    // For example, a 500 ms vibration at time T sets sndtime to T+550, so no new
                    // vibration starts until then.
                    sndtime = vibratime = System.currentTimeMillis() + pendingvibra + 50;
                }
                catch ( Exception e )
                {

                }

                pendingvibra = 0;
            }
            else
            {
                return;
            }
        }
    }



    public static final void sndPlay( int aIndex )
    {
        if ( Data.isVibraOn && aIndex >= 0 )
        {
            int viblength;
            // Length 0 leaves nothing pending, so sndExecVibra does nothing for clips 0 and 4.
            if ( aIndex == 0 || aIndex == 4 )
            {
                viblength = 0;
            }
            else
            {
                viblength = 500;
            }

            pendingvibra = viblength;
            sndExecVibra();
        }


        if ( Data.isSoundOn )
        {
            // remove this to enable multi channel sounds
            sndStop();

            try
            {
                sndClips[aIndex].play( 1, 5 );
                // Holds back a queued vibration for 200 ms after a clip starts.
                sndtime = System.currentTimeMillis() + 200;
                sndLast = aIndex;
            }
            catch ( Exception e )
            {

            }
        }
    }

    public static final void sndStop()
    {
        try
        {
            sndClips[sndLast].stop();
        }
        catch ( Exception e )
        {

        }
    }

     public static final void stopAllSounds()
    {
        for (int i = 0; i < 5; i++)
        {
            try
            {
                sndClips[i].stop();
            }
            catch (Exception e)
            {

            }
        }
    }
}
