package Mygame;

import javax.microedition.lcdui.Image;

/**
 * The ad banner bars at the top and bottom of every frame, and the addresses that a tap or OK on
 * a bar opens. The addresses are settings: ApplicationMidlet reads them from the application
 * properties Top-Ad-URL and Bottom-Ad-URL.
 */
public final class Layout
{

    /**
     * How many px the bars are pushed past the top and bottom screen edges.
     */
    public static final int offset = 5;
    public static Image topBar;
    public static Image bottomBar;
    public static String topAdUrl;
    public static String bottomAdUrl;

    static
    {
        try
        {
            topBar = ImageLoader.scale(Image.createImage("/res/add.png"), ScreenSize.width, 50);
        }
        catch (Exception e)
        {

        }
        bottomBar = topBar;
    }
}
