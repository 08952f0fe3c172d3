/*
 * Tests the settings screen in name order. Toggling sound and vibration changes their labels and
 * saves them in bytes 0 and 1 of the options record. Choosing the second language saves it in byte
 * 2 and returns to the main menu. The help and about pages open, scroll and go back.
 */
import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The settings, and the help and about pages. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class SettingsTest extends Phone
{
    @Test
    public void a_soundVibrationAndLanguageToggleAndAreSaved() throws Exception
    {
        startToMenu();
        choose( Data.T_MENU_SETTINGS );
        scene( Menu.SCENE_OPTIONS );

        byte[] sound = FontText.textByIndex( Data.T_SOUND_UNIQ, 0 );
        // Sound starts off, since startToMenu declines it, so FIRE turns it on.
        press( FIRE );
        assertTrue( Data.isSoundOn );
        assertFalse( Arrays.equals( sound, FontText.textByIndex( Data.T_SOUND_UNIQ, 0 ) ) );
        assertEquals( 1, stored( Menu.RS_OPT )[0] );

        byte[] vibra = FontText.textByIndex( Data.T_VIBRA_UNIQ, 0 );
        // Vibration starts on, so this toggle turns it off.
        press( DOWN, FIRE );
        assertFalse( Data.isVibraOn );
        assertFalse( Arrays.equals( vibra, FontText.textByIndex( Data.T_VIBRA_UNIQ, 0 ) ) );
        assertEquals( 0, stored( Menu.RS_OPT )[1] );

        press( DOWN, FIRE );
        scene( Menu.SCENE_LANG );
        // DOWN, FIRE picks the second language, index 1.
        press( DOWN, FIRE );
        scene( Menu.SCENE_MAIN );
        assertEquals( 1, FontText.curLang );
        assertEquals( 1, stored( Menu.RS_OPT )[2] );
        assertFalse( Arrays.equals( FontText.textByIndex( Data.T_MENU_GAME, 0 ),
                FontText.textByIndex( Data.T_MENU_GAME, 1 ) ) );
    }

    @Test
    public void b_helpAndAboutScrollAndGoBack() throws Exception
    {
        // Each triple holds the menu text, the scene it opens and the text of the dialog shown
        // there.
        int[] pages = { Data.T_MENU_HELP, Menu.SCENE_HELP, Data.T_DIALOG_HELP,
                        Data.T_MENU_ABOUT, Menu.SCENE_ABOUT, Data.T_DIALOG_ABOUT };
        for ( int i = 0; i < pages.length; i += 3 )
        {
            choose( pages[i] );
            scene( pages[i + 1] );
            // The last entry parsed must match FontText's index, in language 1, for the text after
            // the dialog's.
            assertEquals( FontText.textIndex( pages[i + 2] + 1, 1 ), Menu.parsed[Menu.parsed.length - 1] );
            press( DOWN, DOWN );
            assertEquals( 2, Menu.scroll );
            press( UP );
            assertEquals( 1, Menu.scroll );
            press( SOFT_R );
            scene( Menu.SCENE_MAIN );
        }
    }
}
