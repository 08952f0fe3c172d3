/*
 * Ends a Lines game at 500 points, types a name on the letter grid and checks that the name lands
 * at the top of table 0. It also checks that the name is saved in the options record and that the
 * six tables can be browsed.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** A high score is entered by name into its table, and the six tables browse. */
public class RecordsTest extends Phone
{
    @Test
    public void aHighScoreIsNamedAndTakesItsPlace() throws Exception
    {
        startToMenu();
        newGame( Data.T_GAME_LINES, Data.T_DIFFICULTY_EASY );

        Game.score = 500;
        // A full field ends the game, and 500 points is enough to enter a name.
        board( fullField() );
        scene( Menu.SCENE_ENTER );

        press( FIRE, RIGHT, FIRE );     // A, B
        press( UP, RIGHT, FIRE );       // past Z lies backspace
        press( LEFT, FIRE );            // Z
        press( SOFT_L );
        scene( Menu.SCENE_HIGHSCORE );
        assertEquals( 0, Menu.curItemX );
        assertEquals( 500, score( 0, 0 ) );
        // After A, B and a backspace, Z leaves the name A Z, held as 10 and 35, with -1 in each
        // unused place of the eight.
        assertArrayEquals( new byte[] { 10, 35, -1, -1, -1, -1, -1, -1 }, name( 0, 0 ) );
        assertEquals( 100, score( 0, 1 ) );
        assertEquals( 20, score( 0, 9 ) );
        byte[] saved = stored( Menu.RS_OPT );
        // The name follows the three flag bytes and the four-byte level, so its letters start at
        // byte 7.
        assertEquals( 10, saved[7] );
        assertEquals( 35, saved[8] );

        press( RIGHT );
        assertEquals( 1, Menu.curItemX );
        // The tables wrap: from table 1, two LEFT presses pass table 0 and land on table 5.
        press( LEFT, LEFT );
        assertEquals( 5, Menu.curItemX );
        press( SOFT_L );
        scene( Menu.SCENE_MAIN );
    }
}
