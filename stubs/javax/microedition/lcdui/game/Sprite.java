/*
 * Stand-in: the project's corrected Sprite, for MicroEmulator only; it is compiled on the test
 * classpath ahead of microemu-midp and stays out of the game's jar. MicroEmulator's own Sprite
 * reads past the image in pixel-level collision for any frame above 0 of a strip laid out in one
 * row, which is how the game cuts every strip. Written from the MIDP 2.0 Sprite documentation,
 * with only the members that the game calls: no transforms, reference pixel or collision
 * rectangle.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer
{

    private final Image image;
    private int[] sequence;
    private int current;

    public Sprite(Image image)
    {
        this(image, image.getWidth(), image.getHeight());
    }

    /** Frames are cut left to right, then top to bottom. */
    public Sprite(Image image, int frameWidth, int frameHeight)
    {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        setFrameSequence(null);
    }

    /** The frames to step through, by index into the image's frames; null for all in order. */
    public void setFrameSequence(int[] sequence)
    {
        if (sequence == null)
        {
            sequence = new int[(image.getWidth() / getWidth()) * (image.getHeight() / getHeight())];
            for (int i = 0; i < sequence.length; i++)
            {
                sequence[i] = i;
            }
        }
        this.sequence = sequence;
        current = 0;
    }

    /** Selects the current frame by its index in the frame sequence. */
    public void setFrame(int index)
    {
        current = index;
    }

    public final void paint(Graphics g)
    {
        if (isVisible())
        {
            int frame = sequence[current];
            g.drawRegion(image, frameX(frame), frameY(frame), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * True when both sprites are visible and their current frames overlap; with pixelLevel, only
     * where both frames have a non-transparent pixel in the overlap.
     */
    public final boolean collidesWith(Sprite other, boolean pixelLevel)
    {
        if (!isVisible() || !other.isVisible())
        {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0)
        {
            return false;
        }
        if (!pixelLevel)
        {
            return true;
        }
        int[] mine = pixels(left - getX(), top - getY(), width, height);
        int[] theirs = other.pixels(left - other.getX(), top - other.getY(), width, height);
        for (int i = 0; i < mine.length; i++)
        {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0)
            {
                return true;
            }
        }
        return false;
    }

    /** The ARGB pixels of an area of the current frame, at x, y within the frame. */
    private int[] pixels(int x, int y, int width, int height)
    {
        int frame = sequence[current];
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, frameX(frame) + x, frameY(frame) + y, width, height);
        return rgb;
    }

    private int frameX(int frame)
    {
        return frame % (image.getWidth() / getWidth()) * getWidth();
    }

    private int frameY(int frame)
    {
        return frame / (image.getWidth() / getWidth()) * getHeight();
    }
}
