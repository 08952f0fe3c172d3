/*
 * MIDlet entry point that publishes itself in a static field and, on every start or resume, shows
 * a single lazily created Game screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mid extends MIDlet
{
    public static Mid ins;

    private Game game;

    public Mid()
    {
        ins = this;
    }

    protected void startApp()
    {
        // startApp runs again after each pause, so the null check keeps the existing Game instead
        // of replacing it.
        if ( game == null )
        {
            game = new Game();
        }
        Display.getDisplay( this ).setCurrent( game );
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp( boolean unconditional )
    {
        notifyDestroyed();
    }
}
