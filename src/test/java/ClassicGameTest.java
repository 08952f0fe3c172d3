/*
 * Tests the classic game in name order on one running game, each test starting where the last one
 * stopped. The first test opens a Jewels game to check its rules and then a Lines game, which the
 * later tests play. They move balls on laid-out fields, fill the field to end the game, and pause,
 * leave and continue it. They also hide and show the game, and one test draws a turned sub-image
 * through reflection.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Setting up a classic game, playing it, pausing and leaving it, and an interruption. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class ClassicGameTest extends Phone
{
    /**
     * previews counts cells showing the next balls; otherwise it counts cells holding a ball.
     */
    private static int count( boolean previews )
    {
        int n = 0;
        for ( int x = 0; x < Game.D; x++ )
        {
            for ( int y = 0; y < Game.D; y++ )
            {
                n += ( previews ? Game.cells[x][y].ifNext : Game.cells[x][y].color != 0 ) ? 1 : 0;
            }
        }
        return n;
    }

    private static int[] colors()
    {
        // A row-major snapshot: entry i is cell (i % D, i / D).
        int[] c = new int[Game.D * Game.D];
        for ( int i = 0; i < c.length; i++ )
        {
            c[i] = color( i % Game.D, i / Game.D );
        }
        return c;
    }

    @Test
    public void a_typeAndDifficultySetTheRules() throws Exception
    {
        startToMenu();

        newGame( Data.T_GAME_JEWELS, Data.T_DIFFICULTY_HARD );
        assertEquals( 6, Game.BallsInRow );
        // Hard Jewels sets six in a row and a bonus chance of 40 / 3, which is 13 in integer
        // division.
        assertEquals( 40 / 3, Game.bonusProbability );
        press( SOFT_L );
        scene( Menu.SCENE_MAIN );

        newGame( Data.T_GAME_LINES, Data.T_DIFFICULTY_EASY );
        assertEquals( 4, Game.BallsInRow );
        // Lines has no bonuses, shown by -1 here and by every cell's bonus being 0.
        assertEquals( -1, Game.bonusProbability );
        // A new game opens with five balls and three previews.
        assertEquals( 5, count( false ) );
        assertEquals( 5, Game.ballsOnField );
        assertEquals( 3, count( true ) );
        for ( int i = 0; i < Game.D * Game.D; i++ )
        {
            assertEquals( 0, Game.cells[i % Game.D][i / Game.D].bonus );
        }
    }

    @Test
    public void b_ballsMoveAlongFreePathsAndLinesScore() throws Exception
    {
        press( LEFT, UP );
        assertEquals( 9, Game.selectionX );
        assertEquals( 9, Game.selectionY );

        board( "1.........", "..........", "..........", "..........", "..........",
               "..........", "..........", "..........", "..........", "abc......." );
        // A move that scores nothing turns the previews a, b, c into balls 1, 2, 3 and shows three
        // new previews. That leaves 1 + 3 = 4 balls.
        move( 0, 0, 5, 5 );
        assertEquals( 0, color( 0, 0 ) );
        assertEquals( 1, color( 5, 5 ) );
        assertEquals( 1, color( 0, 9 ) );
        assertEquals( 2, color( 1, 9 ) );
        assertEquals( 3, color( 2, 9 ) );
        assertEquals( 4, Game.ballsOnField );
        assertEquals( 3, count( true ) );

        Game.score = 0;
        // (9, 9) is walled in by the 3 above it and the 4 to its left, so no path reaches it.
        board( "1..2......", "..........", "..........", "..........", "..........",
               "..........", "..........", "abc.......", ".........3", "222.....4." );
        move( 0, 0, 9, 9 );
        assertEquals( "no path: the ball stays picked", 0, Game.chosenX );
        assertEquals( 1, color( 0, 0 ) );
        assertEquals( 0, color( 9, 9 ) );

        // Sending colour 2 to (3, 9) completes 2222 along row 9. Of the 7 balls, 4 go and score
        // 10, leaving 3.
        move( 3, 0, 3, 9 );
        for ( int x = 0; x < 4; x++ )
        {
            assertEquals( 0, color( x, 9 ) );
        }
        assertEquals( ( 1 + 4 ) * 4 / 2, Game.score );
        assertEquals( 3, Game.ballsOnField );
        assertEquals( "a move that scores brings no new balls", 3, count( true ) );
    }

    @Test
    public void c_aFullFieldEndsTheGame() throws Exception
    {
        String[] rows = fullField();
        // No line stands on the full field. Turning the last three cells of row 9 into previews
        // leaves 97 balls.
        rows[9] = rows[9].substring( 0, 7 ) + "bcd";
        Game.score = 0;
        board( rows );
        assertEquals( 97, Game.ballsOnField );
        // The move scores nothing, so the three previews land and fill all 100 cells, which ends
        // the game and keeps no saved game.
        move( 9, 8, 9, 9 );
        scene( Menu.SCENE_LEVEL_END );
        assertEquals( 100, Game.ballsOnField );
        assertNull( stored( Menu.RS_GAME ) );
    }

    @Test
    public void d_softKeysPauseAndLeaveAndContinueBringsTheBoardBack() throws Exception
    {
        // FIRE on the end scene starts a new game with five balls.
        press( FIRE );
        scene( Menu.SCENE_GAME );
        waitIdle();
        assertEquals( 5, Game.ballsOnField );
        int[] before = colors();

        // The first SOFT_R pauses the game and saves it; the second resumes it.
        press( SOFT_R );
        assertFalse( Game.playing );
        assertNotNull( stored( Menu.RS_GAME ) );
        press( SOFT_R );
        assertTrue( Game.playing );

        press( SOFT_L );
        scene( Menu.SCENE_MAIN );
        // With a game saved, Continue heads the main menu, and it must bring back the same
        // colours.
        assertEquals( Data.T_MENU_CONTINUE, Menu.curList[0] );
        press( FIRE );
        scene( Menu.SCENE_CONTINUE );
        assertArrayEquals( before, colors() );
        assertTrue( Game.playing );
    }

    @Test
    public void e_hidingTheGameSavesItAndShowingItGoesToTheMenu() throws Exception
    {
        board( "..........", "..........", "..........", "..........", "....4.....",
               "..........", "..........", "..........", "..........", "abc......." );
        // Hiding saves the game and showing it again goes to the main menu, so Continue must
        // restore the single ball of colour 4.
        Menu.instance.hideNotify();
        Menu.instance.showNotify();
        scene( Menu.SCENE_MAIN );
        choose( Data.T_MENU_CONTINUE );
        scene( Menu.SCENE_CONTINUE );
        assertEquals( 4, color( 4, 4 ) );
        assertEquals( 1, Game.ballsOnField );
    }

    @Test
    public void f_aSubImageStoredTurnedIsDrawn() throws Exception
    {
        Field f = ChM.class.getDeclaredField( "mSubimageImg" );
        f.setAccessible( true );
        short[] subs = (short[]) f.get( null );
        short ball = subs[27];
        // The top three bits of the table entry hold the sprite transform, so shifting it by 13
        // sets the turn that is drawn.
        subs[27] = (short) ( ball | Sprite.TRANS_MIRROR_ROT90 << 13 );
        try
        {
            // A new mutable image starts white, so a centre pixel that is not white shows the
            // sub-image was drawn there.
            Image screen = Image.createImage( 40, 40 );
            ChM.renderSubImage( screen.getGraphics(), 27, 20, 20, ChM.ANC_CENTER, null, false );
            int[] centre = new int[1];
            screen.getRGB( centre, 0, 1, 20, 20, 1, 1 );
            assertNotEquals( "the ball is drawn", 0xFFFFFF, centre[0] & 0xFFFFFF );
        }
        finally
        {
            // The shared table is restored even when the check fails, so later tests draw the
            // sub-image as before.
            subs[27] = ball;
        }
    }
}
