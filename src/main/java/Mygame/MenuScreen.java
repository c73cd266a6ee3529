package Mygame;

import javax.microedition.lcdui.Graphics;

/**
 * The menu that RaceScreen paints and hands its input to while currentState is menuState. Play
 * starts a new run, Exit ends the MIDlet.
 */
public final class MenuScreen
{

    /**
     * Null until the player opens the menu for the first time, that menu from then on.
     */
    public static MenuScreen instance;
    private static final String[] entries = {"Play", "Exit"};
    private ApplicationMidlet midlet;
    private int selected;
    private int minDimension;
    private int maxDimension;

    MenuScreen(ApplicationMidlet midlet)
    {
        this.midlet = midlet;
    }

    final void setSize(int min, int max)
    {
        minDimension = min;
        maxDimension = max;
    }

    private int entryTop(int entry)
    {
        return maxDimension / 3 + entry * maxDimension / 6;
    }

    /**
     * Each entry is a box half the screen wide, the selected one highlighted in the colour of the
     * bar selection.
     */
    final void paint(Graphics g)
    {
        instance = this;
        for (int i = 0; i < entries.length; i++)
        {
            if (i == selected)
            {
                g.setColor(246, 234, 46);
            }
            else
            {
                g.setColor(25, 25, 25);
            }
            g.fillRect(minDimension / 4, entryTop(i), minDimension / 2, maxDimension / 8);
            g.setColor(255, 0, 0);
            g.drawString(entries[i], minDimension / 2, entryTop(i) + maxDimension / 32, 17);
        }
    }

    final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -1:
            {
                selected = (selected + entries.length - 1) % entries.length;
                break;
            }
            case -2:
            {
                selected = (selected + 1) % entries.length;
                break;
            }
            case -5:
            {
                choose(selected);
                break;
            }
        }
    }

    final void pointerPressed(int x, int y)
    {
        for (int i = 0; i < entries.length; i++)
        {
            if (x > minDimension / 4 && x < 3 * minDimension / 4 && y >= entryTop(i) && y < entryTop(i) + maxDimension / 8)
            {
                choose(i);
            }
        }
    }

    private void choose(int entry)
    {
        if (entry == 0)
        {
            midlet.race.resetGame();
        }
        else
        {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
