/*
 * Tests the Adventure mode by driving the real game through Phone's key presses. The methods run
 * in name order and share one running game, so each test starts on the scene the previous one
 * left. The first test opens the map and wins level 0, which unlocks and saves level 1. The next
 * tests lose level 1 by running out of time, win it with a typed code, and play the last level to
 * the final scene.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The Adventure's map, briefings, won, lost and last levels, and the winning code. */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class AdventureTest extends Phone
{
    /**
     * The options record holds the sound, vibration and language flags in its first three bytes,
     * as SettingsTest checks, so the big-endian int after them is the stored level.
     */
    private static int savedLevel() throws Exception
    {
        DataInputStream dis = new DataInputStream( new ByteArrayInputStream( stored( Menu.RS_OPT ) ) );
        dis.skipBytes( 3 );
        return dis.readInt();
    }

    private static void play() throws Exception
    {
        // SOFT_L leaves the briefing, and a level that brings a bonus shows SCENE_NEWBONUS first,
        // which takes a second SOFT_L.
        scene( Menu.SCENE_BRIEFING );
        press( SOFT_L );
        if ( Menu.curScene == Menu.SCENE_NEWBONUS )
        {
            press( SOFT_L );
        }
        scene( Menu.SCENE_GAME );
        waitIdle();
    }

    @Test
    public void a_reachingThePointsWinsTheLevelAndUnlocksTheNext() throws Exception
    {
        startToMenu();
        choose( Data.T_MENU_ADVENTURE );
        scene( Menu.SCENE_MAP );
        // UP moves to the next level, but level 1 is still locked, so the choice stays on level 0.
        press( UP );
        assertEquals( "a locked level", 0, Menu.level );
        press( FIRE );
        play();
        assertEquals( 0, Game.gameLevel );
        // Level 0 asks 60 points within 120 seconds.
        assertEquals( 60, Game.scoreTotal );
        assertEquals( 120, Game.timeTotal );

        // A line of four brings (1 + 4) * 4 / 2 = 10 points, so 55 + 10 = 65 passes the 60 that
        // the level asks.
        Game.score = 55;
        lineOfFour();
        scene( Menu.SCENE_LEVEL_DONE );
        assertEquals( 1, Menu.maxVisitedLevel );
        assertEquals( 1, savedLevel() );
    }

    @Test
    public void b_aBonusLevelShowsItsBonusAndRunningOutOfTimeLosesIt() throws Exception
    {
        // The map then opens on the newly unlocked level 1, the highest one UP can reach.
        press( SOFT_L );
        scene( Menu.SCENE_MAP );
        assertEquals( 1, Menu.level );
        press( UP, DOWN );
        assertEquals( "a key pressed at the end of the map is not kept", 0, Menu.level );
        press( DOWN, UP );
        assertEquals( 1, Menu.level );
        press( FIRE );
        scene( Menu.SCENE_BRIEFING );
        press( SOFT_L );
        scene( Menu.SCENE_NEWBONUS );
        press( SOFT_L );
        scene( Menu.SCENE_GAME );
        assertEquals( Cell.BONUS_HOR, Game.uniqBonus );

        // Moving the start back by timeTotal + 1 seconds makes the level's time run out on the
        // game's next check.
        Game.startGameTime = System.currentTimeMillis() - ( Game.timeTotal + 1 ) * 1000L;
        scene( Menu.SCENE_LEVEL_FAIL );
        assertEquals( 1, Menu.maxVisitedLevel );
        // FIRE on the fail scene retries the same level from its briefing.
        press( FIRE );
        scene( Menu.SCENE_BRIEFING );
        assertEquals( 1, Menu.level );
    }

    @Test
    public void c_theCodeWinsTheLevel() throws Exception
    {
        play();
        // Typed as digit keys during play, this sequence wins the level at once and unlocks level
        // 2.
        press( '0', '0', '4', '8', '6', '1', '3' );
        scene( Menu.SCENE_LEVEL_DONE );
        assertEquals( 2, Menu.maxVisitedLevel );
    }

    @Test
    public void d_theLastLevelLeadsToTheEnd() throws Exception
    {
        // Raising the unlocked level to 24 makes the map open on the last level.
        Menu.maxVisitedLevel = 24;
        press( SOFT_L );
        scene( Menu.SCENE_MAP );
        assertEquals( 24, Menu.level );
        press( FIRE );
        play();
        assertEquals( 7, Game.BallsInRow );
        // Reaching the level's points on the last level leads to SCENE_FINAL rather than
        // SCENE_LEVEL_DONE, and the unlocked level stays at 24.
        Game.score = Game.scoreTotal;
        scene( Menu.SCENE_FINAL );
        assertEquals( 24, Menu.maxVisitedLevel );
    }
}
