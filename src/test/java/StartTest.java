/*
 * Tests the first start, the exit question and a second start, in name order on one emulator whose
 * record stores stay. The first start asks language and then sound, saving the language at once.
 * The exit question either goes back or ends the MIDlet. The second start must bring back the
 * saved options, level and tables.
 */
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The first start, the exit question, and a second start with the saved options. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StartTest extends Phone
{
    @Test
    public void a_firstStartLoadsAndAsksLanguageThenSound() throws Exception
    {
        start();
        scene( Menu.SCENE_LANG );
        assertEquals( 2, FontText.getLangCnt() );
        assertEquals( 2, Menu.itemCnt );
        assertFalse( java.util.Arrays.equals( FontText.textByIndex( -10, 0 ), FontText.textByIndex( -11, 0 ) ) );
        // No options record exists before the first choice.
        assertNull( stored( Menu.RS_OPT ) );

        // Set before the language is chosen, so the options saved then carry level 3, which the
        // restart checks.
        Menu.maxVisitedLevel = 3;
        press( DOWN, FIRE );
        scene( Menu.SCENE_SOUND_QUERY );
        assertEquals( 1, FontText.curLang );
        // The language is saved in byte 2 as soon as it is chosen.
        assertEquals( 1, stored( Menu.RS_OPT )[2] );

        press( FIRE );
        scene( Menu.SCENE_MAIN );
        assertTrue( Data.isSoundOn );
        assertEquals( 7, Menu.itemCnt );
        assertEquals( Data.T_MENU_ADVENTURE, Menu.curList[0] );
    }

    @Test
    public void b_exitAsksAndNoGoesBackYesEnds() throws Exception
    {
        choose( Data.T_MENU_SETTINGS );
        // DOWN, FIRE turns vibration off, which the restart expects to read back.
        press( DOWN, FIRE, SOFT_R );
        scene( Menu.SCENE_MAIN );

        choose( Data.T_MENU_EXIT );
        scene( Menu.SCENE_EXIT_QUERY );
        assertEquals( FontText.textIndex( Data.T_EXIT_TEXT + 1, 1 ), Menu.parsed[Menu.parsed.length - 1] );
        // SOFT_R answers no and returns to the main menu.
        press( SOFT_R );
        scene( Menu.SCENE_MAIN );
        assertFalse( ended() );

        choose( Data.T_MENU_EXIT );
        press( FIRE );
        waitFor( "the MIDlet to end", () -> ended() );
    }

    @Test
    public void c_secondStartBringsTheOptionsBack() throws Exception
    {
        // Each static field is set against its saved value, so the checks after restart only pass
        // when the record store is read again.
        Data.isSoundOn = false;
        Data.isVibraOn = true;
        FontText.curLang = 0;
        Menu.maxVisitedLevel = 0;
        restart();
        // With options saved, the restart skips the language question and asks about sound.
        scene( Menu.SCENE_SOUND_QUERY );
        assertTrue( Data.isSoundOn );
        assertFalse( Data.isVibraOn );
        assertEquals( 1, FontText.curLang );
        assertEquals( 3, Menu.maxVisitedLevel );
        assertEquals( 100, score( 0, 0 ) );
        assertEquals( 10, score( 5, 9 ) );

        // SOFT_R declines sound, which turns the restored sound off.
        press( SOFT_R );
        scene( Menu.SCENE_MAIN );
        assertFalse( Data.isSoundOn );
    }
}
