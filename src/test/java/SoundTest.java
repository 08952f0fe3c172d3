/*
 * Checks the console lines the Samsung sound and vibration classes print. With sound accepted, the
 * menu clip plays, and a line of four plays a clip and vibrates. After both settings are turned
 * off, continuing the game and scoring again prints neither.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** With sound on the game plays its clips and with vibration on it vibrates; off is silent. */
public class SoundTest extends Phone
{
    private static String heardDuringALineOfFour() throws Exception
    {
        // Marks the console length so only what the line of four prints is returned.
        int from = console.size();
        lineOfFour();
        assertEquals( 0, color( 3, 9 ) );
        return printed().substring( from );
    }

    @Test
    public void soundAndVibrationFollowTheSettings() throws Exception
    {
        start();
        press( FIRE );
        scene( Menu.SCENE_SOUND_QUERY );
        // FIRE accepts sound at the sound question.
        press( FIRE );
        scene( Menu.SCENE_MAIN );
        assertTrue( printed().contains( "AudioClip play /0.mmf" ) );

        newGame( Data.T_GAME_LINES, Data.T_DIFFICULTY_EASY );
        String heard = heardDuringALineOfFour();
        assertTrue( heard.contains( "AudioClip play /3.mmf" ) );
        assertTrue( heard.contains( "Vibration start 500" ) );

        press( SOFT_L );
        scene( Menu.SCENE_MAIN );
        choose( Data.T_MENU_SETTINGS );
        // FIRE toggles sound off, and DOWN, FIRE toggles vibration off.
        press( FIRE, DOWN, FIRE );
        assertFalse( Data.isSoundOn );
        assertFalse( Data.isVibraOn );
        // The mark is taken before leaving the settings, so any sound on the way back into the
        // game is counted too.
        int from = console.size();
        press( SOFT_R );
        scene( Menu.SCENE_MAIN );
        choose( Data.T_MENU_CONTINUE );
        scene( Menu.SCENE_CONTINUE );
        heard = printed().substring( from ) + heardDuringALineOfFour();
        assertFalse( heard.contains( "AudioClip play" ) );
        assertFalse( heard.contains( "Vibration" ) );
    }
}
