import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's headless mode, presses the
 * keys that Menu.keyPressed maps and waits for the game's own thread to act on them.
 */
public class Phone
{
    /**
     * Direction, fire and soft keys as Menu.keyPressed maps them; digit keys are passed as their
     * characters.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

    /** What the game printed on System.out since the start. */
    public static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    public interface Condition
    {
        boolean holds() throws Exception;
    }

    public static void start( String... args ) throws Exception
    {
        final PrintStream out = System.out;
        // Copies everything printed into console and still prints it; flushes automatically.
        System.setOut( new PrintStream( new OutputStream()
        {
            public void write( int b )
            {
                console.write( b );
                out.write( b );
            }
        }, true ) );
        // Three options go before args and the MIDlet class goes last, hence four extra slots.
        String[] all = new String[args.length + 4];
        all[0] = "--usesystemclassloader";
        all[1] = "--rms";
        // Record stores are held in memory, so they last only as long as the emulator in this JVM.
        all[2] = "memory";
        System.arraycopy( args, 0, all, 3, args.length );
        all[all.length - 1] = "Mid";
        Headless.main( all );
        waitLoaded();
    }

    /** Starts the game, chooses English and no sound, and waits for the main menu. */
    public static void startToMenu() throws Exception
    {
        start();
        press( FIRE, SOFT_R );
        scene( Menu.SCENE_MAIN );
    }

    /** Starts a classic game from the main menu. */
    public static void newGame( int type, int difficulty ) throws Exception
    {
        choose( Data.T_MENU_GAME );
        scene( Menu.SCENE_GAME_TYPE );
        choose( type );
        scene( Menu.SCENE_DIFF );
        choose( difficulty );
        scene( Menu.SCENE_GAME );
        waitIdle();
    }

    /** Starts the game again in the same emulator, as its launcher does: the record stores stay. */
    public static void restart() throws Exception
    {
        ( (Common) MIDletBridge.getMicroEmulator() ).initMIDlet( true );
        waitLoaded();
    }

    private static void waitLoaded() throws Exception
    {
        // A first start stops at the language list and a later one at the sound query; the main
        // menu counts only once its items are set.
        waitFor( "the loading to end", () -> Menu.curScene == Menu.SCENE_LANG
                || Menu.curScene == Menu.SCENE_SOUND_QUERY || Menu.curScene == Menu.SCENE_MAIN && Menu.itemCnt > 0 );
    }

    public static boolean ended()
    {
        return MIDletBridge.getCurrentMIDlet() != Mid.ins;
    }

    public static void waitFor( String what, Condition c ) throws Exception
    {
        // Polls every 10 ms and fails after 10 seconds.
        for ( long end = System.currentTimeMillis() + 10000; !c.holds(); Thread.sleep( 10 ) )
        {
            if ( System.currentTimeMillis() > end )
            {
                fail( "timed out waiting for " + what );
            }
        }
    }

    /** Presses each key and waits until the game has taken it. */
    public static void press( int... codes ) throws Exception
    {
        for ( int code : codes )
        {
            Menu.instance.keyPressed( code );
            // Menu.keys stays set until the game's thread takes the key. The wait is capped at one
            // second, then 60 ms more lets the game act on it.
            for ( long end = System.currentTimeMillis() + 1000; busy() && System.currentTimeMillis() < end; )
            {
                Thread.sleep( 10 );
            }
            Thread.sleep( 60 );
        }
    }

    private static boolean busy()
    {
        for ( int i = 0; i < Menu.keys.length; i++ )
        {
            if ( Menu.keys[i] )
            {
                return true;
            }
        }
        return false;
    }

    public static void scene( int scene ) throws Exception
    {
        waitFor( "scene " + scene, () -> Menu.curScene == scene );
    }

    /** Chooses the item of the current list whose text is <code>text</code>. */
    public static void choose( int text ) throws Exception
    {
        // Fails once more DOWN presses than there are items have not reached the text.
        for ( int i = 0; Menu.curList[Menu.curItem * 2] != text; i++ )
        {
            if ( i > Menu.itemCnt )
            {
                fail( "no item " + text + " in the list" );
            }
            press( DOWN );
        }
        press( FIRE );
    }

    /** Lays out the field: '.' empty, '1'-'6' a ball, 'a'-'f' the preview of a ball of colour 1-6. */
    public static void board( String... rows ) throws Exception
    {
        // Waits first, so no running move or explosion acts on the field being replaced.
        waitIdle();
        Cell[][] cells = new Cell[Game.D][Game.D];
        int balls = 0;
        for ( int y = 0; y < Game.D; y++ )
        {
            for ( int x = 0; x < Game.D; x++ )
            {
                char ch = rows[y].charAt( x );
                cells[x][y] = new Cell( (short) 0, (short) 0 );
                if ( ch >= '1' && ch <= '6' )
                {
                    cells[x][y].color = (short) ( ch - '0' );
                    balls++;
                }
                else if ( ch >= 'a' && ch <= 'f' )
                {
                    cells[x][y].setNext( (short) ( ch - 'a' + 1 ), (short) 0 );
                }
            }
        }
        // Only balls are counted; previews are not. Any picked ball is dropped with the old field.
        Game.ballsOnField = balls;
        Game.chosenX = Game.chosenY = -1;
        // The new field is put in place only after every cell is made.
        Game.cells = cells;
    }

    /** Sends a ball of colour 2 to complete a line of four in the bottom row. */
    public static void lineOfFour() throws Exception
    {
        board( "...2......", "..........", "..........", "..........", "..........",
               "..........", "..........", "abc.......", "..........", "222......." );
        move( 3, 0, 3, 9 );
    }

    /** A full field on which no line stands: the ball at (x, y) has colour (x + 2y) % 6 + 1. */
    public static String[] fullField()
    {
        String[] rows = new String[Game.D];
        for ( int y = 0; y < Game.D; y++ )
        {
            // Three copies of 123456 leave room for 10 characters from offsets 0, 2 or 4; row 1 is
            // "3456123456". Neighbours differ by 1, 2 or 3 in every direction, so no line stands.
            rows[y] = "123456123456123456".substring( 2 * y % 6, 2 * y % 6 + Game.D );
        }
        return rows;
    }

    /** Waits until no ball moves or explodes. */
    public static void waitIdle() throws Exception
    {
        // One look at DM_PEACE is not enough: the field can start moving again, so it must still
        // be calm 60 ms later.
        do
        {
            waitFor( "the field to settle", () -> Game.drawingmode == Game.DM_PEACE );
            Thread.sleep( 60 );
        }
        while ( Game.drawingmode != Game.DM_PEACE );
    }

    /** Moves the frame with the cursor keys. */
    public static void cursorTo( int x, int y ) throws Exception
    {
        while ( Game.selectionX != x )
        {
            press( Game.selectionX < x ? RIGHT : LEFT );
        }
        while ( Game.selectionY != y )
        {
            press( Game.selectionY < y ? DOWN : UP );
        }
    }

    /** Picks the ball at (fx, fy) and sends it to (tx, ty), then waits for the field to settle. */
    public static void move( int fx, int fy, int tx, int ty ) throws Exception
    {
        cursorTo( fx, fy );
        press( FIRE );
        cursorTo( tx, ty );
        press( FIRE );
        Thread.sleep( 100 );
        waitIdle();
    }

    public static int color( int x, int y )
    {
        return Game.cells[x][y].color;
    }

    /** The first record of a record store, or null when there is none. */
    public static byte[] stored( String name ) throws Exception
    {
        // Without this check, opening a missing store with false would throw instead of giving
        // null.
        if ( !Menu.hasRS( name ) )
        {
            return null;
        }
        RecordStore rs = RecordStore.openRecordStore( name, false );
        // Record ids start at 1.
        byte[] data = rs.getRecord( 1 );
        rs.closeRecordStore();
        return data;
    }

    /** The score of row <code>row</code> of records table <code>mode</code> as the game holds it. */
    public static long score( int mode, int row ) throws Exception
    {
        return ( (Long) field( record( mode, row ), "score" ) ).longValue();
    }

    public static byte[] name( int mode, int row ) throws Exception
    {
        return (byte[]) field( record( mode, row ), "name" );
    }

    /**
     * records is private in Menu; the table is indexed by mode, then row.
     */
    private static Object record( int mode, int row ) throws Exception
    {
        Field f = Menu.class.getDeclaredField( "records" );
        f.setAccessible( true );
        return ( (Object[][]) f.get( null ) )[mode][row];
    }

    private static Object field( Object o, String name ) throws Exception
    {
        Field f = o.getClass().getDeclaredField( name );
        f.setAccessible( true );
        return f.get( o );
    }

    public static String printed()
    {
        return console.toString();
    }
}
