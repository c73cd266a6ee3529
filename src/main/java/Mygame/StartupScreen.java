package Mygame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The screen shown while RaceScreen loads its images. Once RaceScreen's constructor has returned,
 * it starts the first run and hands the display to the race.
 */
final class StartupScreen extends Canvas implements Runnable
{

    private RaceScreen race;
    private ApplicationMidlet midlet;

    StartupScreen(RaceScreen race, ApplicationMidlet midlet)
    {
        this.race = race;
        this.midlet = midlet;
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    /**
     * resetGame needs the sprites, so it waits until the MIDlet holds the finished race.
     */
    public final void run()
    {
        while (midlet.race != race)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {

            }
        }
        race.resetGame();
        Display.getDisplay(midlet).setCurrent(race);
    }

    protected final void paint(Graphics g)
    {
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        g.drawString("Loading...", getWidth() / 2, getHeight() / 2, 17);
    }
}
