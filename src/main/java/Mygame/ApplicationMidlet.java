package Mygame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its first startApp measures the screen, reads the ad addresses from the
 * application properties and builds the race canvas, which StartupScreen then starts.
 */
public final class ApplicationMidlet extends MIDlet
{

    /**
     * Set once RaceScreen's constructor has returned. StartupScreen waits for it, and the menu
     * starts new runs on it.
     */
    volatile RaceScreen race;

    protected final void startApp()
    {
        if (race == null)
        {
            ScreenSize.measure();
            Layout.topAdUrl = getAppProperty("Top-Ad-URL");
            Layout.bottomAdUrl = getAppProperty("Bottom-Ad-URL");
            race = new RaceScreen(this);
        }
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
    }

    /**
     * Shows the menu, which RaceScreen paints while currentState is menuState.
     */
    public final void StartMenuScreen()
    {
        RaceScreen.currentState = RaceScreen.menuState;
        Display.getDisplay(this).setCurrent(race);
    }
}
