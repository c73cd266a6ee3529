package Mygame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas size that every image is scaled to. ApplicationMidlet measures it once,
 * before RaceScreen is built, and RaceScreen's sizeChanged compares against it.
 */
public final class ScreenSize extends Canvas
{

    public static int width;
    public static int height;

    static void measure()
    {
        ScreenSize probe = new ScreenSize();
        probe.setFullScreenMode(true);
        width = probe.getWidth();
        height = probe.getHeight();
    }

    protected final void paint(Graphics g)
    {
    }
}
