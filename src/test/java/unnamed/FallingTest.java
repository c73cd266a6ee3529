/*
 * Checks that obstacles and rivals fall and respawn alike: each is built on images that
 * Phone.start has loaded, and checkFalling steps it through one tick while not playing, one while
 * playing, and two at the bottom edge.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import Mygame.Phone;
import Mygame.RaceScreen;
import Mygame.ScreenSize;

public class FallingTest
{

    /**
     * The first x band of fillXPositions runs from width to ScreenSize.width - 2 * width, and
     * starting y values lie in [-4 * width, 0).
     */
    private static void assertInBand(int x, int y, int width)
    {
        assertTrue(y >= -4 * width && y < 0);
        assertTrue(x >= width && x <= ScreenSize.width - 2 * width);
    }

    /** Starts above the top in its band, falls only while playing, respawns once past the bottom. */
    private static void checkFalling(int[] columnX, int[] rowY, Image image, Runnable tick)
    {
        int step = ScreenSize.width / 24;
        assertInBand(columnX[0], rowY[0], image.getWidth());
        int y = rowY[0];
        RaceScreen.playing = false;
        tick.run();
        assertEquals(y, rowY[0]);
        RaceScreen.playing = true;
        tick.run();
        assertEquals(y + step, rowY[0]);
        // One step short of the bottom, one tick lands the image's bottom edge exactly on the
        // screen's, which is not past it; only the next tick respawns.
        rowY[0] = ScreenSize.height - image.getHeight() - step;
        tick.run();
        assertEquals(ScreenSize.height - image.getHeight(), rowY[0]);
        tick.run();
        assertInBand(columnX[0], rowY[0], image.getWidth());
    }

    @Test
    public void obstaclesAndRivalsFallWhilePlayingAndRespawnAboveTheTop() throws Exception
    {
        Phone.start();
        // hold stops play, so the playing flag is left for the test to set.
        Phone.hold();
        FallingSpriteField obstacle = new FallingSpriteField();
        obstacle.createSprite(RaceScreen.orangeCarImage.getWidth(), RaceScreen.orangeCarImage.getHeight());
        obstacle.initPositions();
        checkFalling(obstacle.columnX, obstacle.rowY, RaceScreen.orangeCarImage, obstacle::update);
        RivalCar rival = new RivalCar();
        rival.createSprite(RaceScreen.birdImage.getWidth(), RaceScreen.birdImage.getHeight());
        rival.initPositions();
        checkFalling(rival.columnX, rival.rowY, RaceScreen.birdImage, rival::run);
    }
}
