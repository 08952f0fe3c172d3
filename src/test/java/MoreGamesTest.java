/*
 * Copies the built JAD with MoreGamesOn set to true and starts the game with it. The main menu
 * then holds 8 items. Choosing more games prints the request for SiteURL on the console and ends
 * the MIDlet.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/** With MoreGamesOn the main menu offers more games, which requests SiteURL and ends the game. */
public class MoreGamesTest extends Phone
{
    @Test
    public void moreGamesRequestsTheSiteAndEnds() throws Exception
    {
        // Needs the JAD that the build writes into target.
        String jad = new String( Files.readAllBytes( new File( "target/lines.jad" ).toPath() ), "UTF-8" );
        File on = File.createTempFile( "lines", ".jad" );
        on.deleteOnExit();
        Files.write( on.toPath(), jad.replace( "MoreGamesOn: false", "MoreGamesOn: true" ).getBytes( "UTF-8" ) );
        start( "--propertiesjad", on.getPath() );
        // FIRE picks the first language and SOFT_R declines sound.
        press( FIRE, SOFT_R );
        scene( Menu.SCENE_MAIN );
        assertEquals( 8, Menu.itemCnt );

        String request = "handle the following URL: " + Mid.ins.getAppProperty( "SiteURL" );
        choose( Data.T_MENU_MORE );
        // The request is only followed on the console, as the line that printed() collects.
        waitFor( "the request for the site", () -> printed().contains( request ) );
        waitFor( "the MIDlet to end", () -> ended() );
    }
}
