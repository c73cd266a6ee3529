package Mygame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts the MIDlet in MicroEmulator as the emulator starts it, and steps the race
 * frame by frame while it is held off the display, so the repaint timer paints nothing.
 */
public final class Phone
{

    public static ApplicationMidlet midlet;
    public static RaceScreen race;
    /** The messages the phone showed: platformRequest shows the address it was asked to open. */
    static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

    /** Starts a new instance of the MIDlet. */
    static RaceScreen launch() throws Exception
    {
        if (midlet == null)
        {
            Message.addListener((level, title, text, throwable) -> shown.add(text));
        }
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", "race.jad", "Mygame.ApplicationMidlet"});
        midlet = (ApplicationMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> midlet.race != null && Display.getDisplay(midlet).getCurrent() == midlet.race);
        race = midlet.race;
        return race;
    }

    /** The running MIDlet's race, started if it is not running. */
    public static RaceScreen start() throws Exception
    {
        return midlet != null && MIDletBridge.getCurrentMIDlet() == midlet ? race : launch();
    }

    /** Takes the race off the display, which stops its painting and, through hideNotify, play. */
    public static void hold() throws Exception
    {
        Display.getDisplay(midlet).setCurrent(new Canvas()
        {
            protected void paint(Graphics g)
            {
            }
        });
        Thread.sleep(150);
    }

    /** A new run held off the display, past the intro and the ready count: playing. */
    static RaceScreen play() throws Exception
    {
        start();
        hold();
        shown.clear();
        race.resetGame();
        race.keyPressed(-5);
        waitFor(() -> RaceScreen.playing);
        return race;
    }

    /** Paints one frame and returns the images and strings it drew, in order. */
    public static List<Object> frame()
    {
        final List<Object> drawn = new ArrayList<Object>();
        race.paint(new Graphics()
        {
            public void drawImage(Image image, int x, int y, int anchor)
            {
                drawn.add(image);
            }

            public void drawString(String text, int x, int y, int anchor)
            {
                drawn.add(text);
            }

            public void setColor(int rgb)
            {
            }

            public void fillRect(int x, int y, int width, int height)
            {
            }

            public void drawRect(int x, int y, int width, int height)
            {
            }

            public void setClip(int x, int y, int width, int height)
            {
            }

            public void setFont(Font font)
            {
            }

            public void drawRegion(Image image, int x, int y, int width, int height, int transform, int toX, int toY, int anchor)
            {
                drawn.add(image);
            }
        });
        return drawn;
    }

    /** The message that the next platformRequest shows. */
    static String request() throws Exception
    {
        waitFor(() -> !shown.isEmpty());
        return shown.remove(0);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 100 && !condition.call(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** A private field of the race, or a static of RaceScreen. */
    public static Object get(Object owner, String name) throws Exception
    {
        return field(owner, name).get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception
    {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception
    {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
