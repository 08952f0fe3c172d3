/*
 * Tests each bonus of Jewels on one easy game, which is started once before all the tests. Each
 * test lays out the field with board(), puts a bonus on one ball and sets it off with the cursor
 * keys. It then checks which cells were emptied or recoloured and what it scored. Each string of
 * the layout is a row y, its character x is cell (x, y), and color(x, y) reads it back.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The bonuses of Jewels. */
public class BonusTest extends Phone
{
    @BeforeClass
    public static void jewelsEasy() throws Exception
    {
        startToMenu();
        newGame( Data.T_GAME_JEWELS, Data.T_DIFFICULTY_EASY );
    }

    /** Lays out the field with a bomb of colour 1 at (4, 4) and sets it off by picking it twice. */
    private static long explode( int bonus, String... rows ) throws Exception
    {
        board( rows );
        // Cells are indexed [x][y], so this is the ball in row 4, column 4 of the layout.
        Game.cells[4][4].bonus = (short) bonus;
        long score = Game.score;
        cursorTo( 4, 4 );
        // The first FIRE picks the ball and the second, on the same cell, sets its bonus off.
        press( FIRE, FIRE );
        // The pause lets the game's thread start the blast, so waitIdle does not return on the
        // calm that comes before it.
        Thread.sleep( 100 );
        waitIdle();
        assertEquals( 0, color( 4, 4 ) );
        return Game.score - score;
    }

    @Test
    public void crossBombTakesItsColourInItsRowAndColumn() throws Exception
    {
        // Colour 1 lies at (0, 4) and (9, 4) in the bomb's row and at (4, 0) in its column, so
        // four balls go with the bomb. That scores (1 + 4) * 4 / 2 = 10, as a line of four does.
        long score = explode( Cell.BONUS_HOR, "....1.....", ".1........", "..........", "..........",
                "1...1..2.1", "..........", "..........", "..........", "....2.....", "abc......." );
        assertEquals( 0, color( 4, 0 ) );
        assertEquals( 0, color( 0, 4 ) );
        assertEquals( 0, color( 9, 4 ) );
        // (1, 1) is off the cross, and (7, 4) and (4, 8) lie in it but have colour 2, so all three
        // stay.
        assertEquals( 1, color( 1, 1 ) );
        assertEquals( 2, color( 7, 4 ) );
        assertEquals( 2, color( 4, 8 ) );
        assertEquals( ( 1 + 4 ) * 4 / 2, score );
    }

    @Test
    public void diagonalBombTakesItsColourOnItsDiagonals() throws Exception
    {
        // Colour 1 lies on both diagonals through (4, 4), at (0, 0), (8, 0), (1, 7) and (8, 8),
        // and also at (4, 0) in the bomb's column.
        explode( Cell.BONUS_DIAG, "1...1...1.", "..........", "..........", "..........",
                "....1.....", "..........", "..........", ".1........", "........1.", "abc......." );
        assertEquals( 0, color( 0, 0 ) );
        assertEquals( 0, color( 8, 0 ) );
        assertEquals( 0, color( 1, 7 ) );
        assertEquals( 0, color( 8, 8 ) );
        assertEquals( 1, color( 4, 0 ) );
    }

    @Test
    public void paintBombPaintsItsNeighbours() throws Exception
    {
        explode( Cell.BONUS_PAINT, "2.........", "..........", "..........", "...234....",
                "...516....", "...234....", "..........", "..........", "..........", "abc......." );
        // i runs over the 3 by 3 block from (3, 3) to (5, 5); i = 4 is the bomb's own cell, which
        // is emptied rather than painted.
        for ( int i = 0; i < 9; i++ )
        {
            if ( i != 4 )
            {
                assertEquals( 1, color( 3 + i % 3, 3 + i / 3 ) );
            }
        }
        // A ball outside the block keeps its colour.
        assertEquals( 2, color( 0, 0 ) );
    }

    @Test
    public void jokerCompletesALineOfAnyColour() throws Exception
    {
        board( "...5......", "..........", "..........", "..........", "..........",
               "..........", "..........", "abc.......", "..........", "222......." );
        // The colour-5 ball carries the joker, so sending it next to 222 on row 9 makes a line of
        // four anyway.
        Game.cells[3][0].bonus = Cell.BONUS_ANY;
        long score = Game.score;
        move( 3, 0, 3, 9 );
        for ( int x = 0; x < 4; x++ )
        {
            assertEquals( 0, color( x, 9 ) );
        }
        assertEquals( ( 1 + 4 ) * 4 / 2, Game.score - score );
    }

    @Test
    public void rainbowBombRemovesTheColourItShows() throws Exception
    {
        // Rows 0, 8 and 9 hold each colour 1 to 6 exactly twice, at the even columns the loops
        // below read.
        board( "1.2.3.4.5.", "..........", "..........", "..........", "....1.....",
               "..........", "..........", "..........", "6.1.2.3.4.", "5.6.....ab" );
        Game.cells[4][4].bonus = Cell.BONUS_RAINBOW;
        cursorTo( 4, 4 );
        // Unlike explode, a single FIRE sets the rainbow bomb off.
        press( FIRE );
        Thread.sleep( 100 );
        waitIdle();
        int[] left = new int[7];
        for ( int x = 0; x < Game.D; x += 2 )
        {
            left[color( x, 0 )]++;
            left[color( x, 8 )]++;
        }
        left[color( 0, 9 )]++;
        left[color( 2, 9 )]++;
        int gone = 0;
        for ( int c = 1; c <= 6; c++ )
        {
            // Each colour either keeps both of its balls or loses both, and exactly one colour
            // must be gone.
            assertTrue( left[c] == 0 || left[c] == 2 );
            gone += left[c] == 0 ? 1 : 0;
        }
        assertEquals( 1, gone );
        assertEquals( 0, color( 4, 4 ) );
    }
}
