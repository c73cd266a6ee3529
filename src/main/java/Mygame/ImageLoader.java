package Mygame;

import javax.microedition.lcdui.Image;

/**
 * Scales the art to the screen, and holds the back button drawn in the bottom-right corner.
 */
public final class ImageLoader
{

    public static Image backImage;

    static
    {
        try
        {
            backImage = scale(Image.createImage("/res/back.png"), ScreenSize.width / 6, ScreenSize.height / 16);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns a new image of the given size: nearest-neighbour resampling of the ARGB pixels, with
     * their alpha.
     */
    public static Image scale(Image source, int width, int height)
    {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++)
            {
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
