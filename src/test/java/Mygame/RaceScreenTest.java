/*
 * Drives the race end to end in MicroEmulator through Phone: each test starts or reuses the
 * running MIDlet, usually takes a fresh run held off the display with play, then feeds keys, taps
 * and size changes to the race and steps frames by hand with frame. Private fields and RaceScreen
 * statics are read and written by name through Phone.get and Phone.set, so renaming one of those
 * fields breaks these tests only at run time. Static flags such as playing, outOfTime and
 * MenuScreen.instance outlive a test, so tests that depend on them set them first.
 */
package Mygame;

import static Mygame.Phone.*;
import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.FallingSpriteField;
import unnamed.RivalCar;

public class RaceScreenTest
{

    /**
     * Like Runnable, but run may throw, so the placement lambdas passed to contact can call
     * Phone.set.
     */
    private interface Step
    {
        void run() throws Exception;
    }

    /**
     * Looks up the RaceScreen static image field called image and checks that the frame drew that
     * very object, whether by drawImage or drawRegion.
     */
    private static boolean drew(List<Object> frame, String image) throws Exception
    {
        return frame.contains(get(RaceScreen.class, image));
    }

    @Test
    public void theMidletStartsOnTheIntroAndOkThenTheReadyCountStartTheRace() throws Exception
    {
        // launch rather than start gives a new MIDlet instance, so the state checked is the one a
        // fresh start shows.
        RaceScreen race = launch();
        assertTrue((Boolean) get(RaceScreen.class, "showIntro"));
        assertFalse(RaceScreen.playing);
        race.keyPressed(-5);
        waitFor(() -> RaceScreen.playing);
        hold();
        // Taking the race off the display ends play.
        assertFalse(RaceScreen.playing);
    }

    @Test
    public void anotherScreenSizeShowsTheWarningAndIgnoresKeysUntilTheSizeReturns() throws Exception
    {
        RaceScreen race = play();
        int x = race.playerDrawX;
        // 320 by 240 differs from the 240 by 320 measured at launch, which brings up the warning.
        race.sizeChanged(320, 240);
        assertTrue(frame().contains("screen orientation change"));
        race.keyPressed(52);
        race.keyPressed(-7);
        // Neither key had an effect: play did not resume and, as checked below, the car did not
        // move.
        assertFalse(RaceScreen.playing);
        race.sizeChanged(240, 320);
        assertFalse(frame().contains("screen orientation change"));
        // The warning is gone on the first frame after the size returns; play is only asserted
        // after one more frame.
        frame();
        assertTrue(RaceScreen.playing);
        assertEquals(x, race.playerDrawX);
        assertEquals(RaceScreen.playState, RaceScreen.currentState);
    }

    @Test
    public void upAndDownMoveTheBarSelectionWithWrapAndOkOpensTheSelectedBarsAd() throws Exception
    {
        RaceScreen race = play();
        // Pairs of key and expected selectedOption: -1 gives 0, -1 again wraps to 2, then -2 gives
        // 0 and 1, so three options wrap both ways. The pause image shows for every option but 1.
        int[][] steps = {{-1, 0}, {-1, 2}, {-2, 0}, {-2, 1}};
        for (int[] step : steps)
        {
            race.keyPressed(step[0]);
            assertEquals(step[1], get(race, "selectedOption"));
            assertEquals(step[1] != 1, get(race, "pauseVisible"));
            assertEquals(step[1] != 1, drew(frame(), "pauseImage"));
        }
        // From 1, -1 selects 0, whose OK opens the top address; two -2 presses then reach 2, the
        // bottom one.
        race.keyPressed(-1);
        race.keyPressed(-5);
        assertTrue(request().endsWith("http://localhost/ads/top"));
        race.keyPressed(-2);
        race.keyPressed(-2);
        race.keyPressed(-5);
        assertTrue(request().endsWith("http://localhost/ads/bottom"));
    }

    @Test
    public void tapsOnTheBarsOpenTheirAdsAndTheBackImageOpensTheMenu() throws Exception
    {
        RaceScreen race = play();
        // At 240 by 320, y 10 lies in the top bar and y 300 in the bottom one; (235, 315) is
        // inside the back image, 40 by 20 px from ScreenSize.width / 6 and height / 16, in the
        // bottom-right corner.
        race.pointerPressed(120, 10);
        assertTrue(request().endsWith("http://localhost/ads/top"));
        // After the top-bar tap the pause image is drawn, as when option 0 is selected with keys.
        assertTrue(drew(frame(), "pauseImage"));
        race.pointerPressed(120, 300);
        assertTrue(request().endsWith("http://localhost/ads/bottom"));
        race.pointerPressed(235, 315);
        assertEquals(RaceScreen.menuState, RaceScreen.currentState);
    }

    @Test
    public void steeringKeysAndArrowsMoveTheCarAStepAFrameUpToTheLimits() throws Exception
    {
        RaceScreen race = play();
        set(race, "timeLeft", 100000);
        // Each frame moves the car screenWidth / 24 px, 10 px at a width of 240; timeLeft is
        // raised first so the run cannot end during the many frames below.
        int step = race.screenWidth / 24;
        // Key code and expected move; each key moves the car once on its frame and, once released,
        // no more.
        int[][] keys = {{52, -step}, {54, step}, {102, -step}, {104, step}};
        for (int[] key : keys)
        {
            int x = race.playerDrawX;
            race.keyPressed(key[0]);
            frame();
            assertEquals(x + key[1], race.playerDrawX);
            race.keyReleased(key[0]);
            frame();
            assertEquals(x + key[1], race.playerDrawX);
        }
        int x = race.playerDrawX;
        // A press on the left of the screen steers left like the keys.
        race.pointerPressed(10, 250);
        frame();
        assertEquals(x - step, race.playerDrawX);
        // 30 frames of 10 px is 300 px, more than the 240 px screen, so the car must reach the
        // limit; one more frame then must not move it.
        for (int i = 0; i < 30; i++)
        {
            frame();
        }
        int left = race.playerDrawX;
        frame();
        assertEquals(left, race.playerDrawX);
        assertTrue(left >= 0);
        race.pointerReleased(10, 250);
        race.pointerPressed(230, 250);
        for (int i = 0; i < 30; i++)
        {
            frame();
        }
        int right = race.playerDrawX;
        frame();
        assertEquals(right, race.playerDrawX);
        // The right limit keeps the whole sprite on screen.
        assertTrue(right + race.playerSprite.getWidth() <= race.screenWidth);
        race.pointerReleased(230, 250);
        // A press released before any frame moves nothing.
        race.pointerPressed(10, 250);
        race.pointerReleased(10, 250);
        frame();
        assertEquals(right, race.playerDrawX);
    }

    /** Sets the stage, places the traffic, and counts what one frame of contact costs. */
    private static int contact(RaceScreen race, int stage, Step place) throws Exception
    {
        set(race, "stage", stage);
        // The gauge is read around the second frame only, so the result is what exactly one frame
        // of contact costs.
        place.run();
        frame();
        int before = (Integer) get(race, "timeLeft");
        frame();
        return before - (Integer) get(race, "timeLeft");
    }

    @Test
    public void eachTrafficContactCostsThreeOfTheGaugeAndAnEmptyGaugeEndsTheRun() throws Exception
    {
        RaceScreen race = play();
        // Element 0 of each private traffic array is the one placed on the player.
        FallingSpriteField obstacle = ((FallingSpriteField[]) get(race, "obstacles"))[0];
        RivalCar rival = ((RivalCar[]) get(race, "rivals"))[0];
        int x = race.playerDrawX;
        int y = race.playerDrawY;
        // An obstacle hit hides the side car for the rest of the run, and a white car hit hides
        // obstacle 0: the side car goes first.
        assertEquals(3, contact(race, 600, () -> {
            // Obstacle 0 is moved far above, so only the white car touches the player.
            obstacle.rowY[0] = -1000;
            set(race, "whiteCar1X", x);
            set(race, "whiteCar1Y", y);
        }));
        Step obstacleOnPlayer = () -> {
            obstacle.columnX[0] = x;
            obstacle.rowY[0] = y;
            set(race, "whiteCar1Y", -1000);
        };
        assertEquals(3, contact(race, 600, obstacleOnPlayer));
        // Stage 0 with rival 0 far above: here the car at whiteCarX, whiteCarY is the one in
        // contact.
        assertEquals(3, contact(race, 0, () -> {
            rival.rowY[0] = -1000;
            set(race, "whiteCarX", x);
            set(race, "whiteCarY", y);
        }));
        Step rivalOnPlayer = () -> {
            rival.columnX[0] = x;
            rival.rowY[0] = y;
        };
        assertEquals(3, contact(race, 2600, rivalOnPlayer));
        assertFalse(RaceScreen.outOfTime);
        set(race, "timeLeft", 3);
        // With 3 left, one contact costing 3 empties the gauge and sets outOfTime.
        contact(race, 2600, rivalOnPlayer);
        assertTrue(RaceScreen.outOfTime);
        assertTrue(drew(frame(), "gameOverImage"));
        // A new run shows obstacle 0 and the sparkle again.
        play();
        // Obstacle contact costs 3 again in the new run.
        assertEquals(3, contact(race, 600, obstacleOnPlayer));
        assertTrue(drew(frame(), "sparkleImage"));
    }

    @Test
    public void aCarInThePathOfTheFallingTargetScoresAndWinsOnceTheRollingCarIsAboveTheTop() throws Exception
    {
        RaceScreen race = play();
        set(race, "stage", 2900);
        // At stage 2900 the run is left to finish by itself; 200 frames bound the wait, so a run
        // that never finishes fails the assertion rather than hanging.
        for (int i = 0; i < 200 && !RaceScreen.finished; i++)
        {
            frame();
        }
        assertTrue(RaceScreen.finished);
        assertTrue((Integer) get(race, "score") > 8);
        assertTrue(race.targetDrawY < 0);
        assertTrue(drew(frame(), "winImage"));
    }

    @Test
    public void aRunEndingBeforeTheMenuWasOpenedShowsTheScoresAndSavesTheBest() throws Exception
    {
        RaceScreen race = play();
        // A null instance means the menu has not been opened, which leads to the score screen
        // rather than the menu.
        MenuScreen.instance = null;
        // bestScore is a Double; beating it by 5 makes this run the new best, drawn both as score
        // + ".0" and as the plain integer.
        int score = (int) (double) (Double) get(RaceScreen.class, "bestScore") + 5;
        set(race, "score", score);
        set(race, "timeLeft", 0);
        List<Object> drawn = null;
        // 42 frames after the gauge empties, the score screen is drawn while the state is still
        // playState.
        for (int i = 0; i < 42; i++)
        {
            drawn = frame();
        }
        assertTrue(drew(drawn, "scoreImage"));
        assertTrue(drawn.contains(score + ".0"));
        assertTrue(drawn.contains("" + score));
        assertEquals(RaceScreen.playState, RaceScreen.currentState);
        // The best score is saved as the Double's text in the single record of MAXscore.
        RecordStore store = RecordStore.openRecordStore("MAXscore", false);
        assertEquals(1, store.getNumRecords());
        assertEquals(score + ".0", new String(store.getRecord(1)));
        store.closeRecordStore();
    }

    @Test
    public void aRunEndingAfterTheMenuWasOpenedReturnsToTheMenu() throws Exception
    {
        start();
        // Opening the menu from the MIDlet sets MenuScreen.instance on its first paint.
        MenuScreen.instance = null;
        midlet.StartMenuScreen();
        waitFor(() -> MenuScreen.instance != null);
        RaceScreen race = play();
        set(race, "timeLeft", 0);
        // The state stays playState for 21 frames after the gauge empties; the 22nd switches to
        // the menu.
        for (int i = 0; i < 21; i++)
        {
            frame();
        }
        assertEquals(RaceScreen.playState, RaceScreen.currentState);
        frame();
        assertEquals(RaceScreen.menuState, RaceScreen.currentState);
    }

    @Test
    public void backOpensTheMenuWherePlayStartsANewRunAndExitEndsTheMidlet() throws Exception
    {
        RaceScreen race = play();
        set(race, "score", 4);
        set(race, "timeLeft", 30);
        race.keyPressed(-7);
        assertEquals(RaceScreen.menuState, RaceScreen.currentState);
        // (120, 120) falls in the Play box, whose top is maxDimension / 3 and height maxDimension
        // / 8: 106 to 146 for 320.
        race.pointerPressed(120, 120);
        assertEquals(RaceScreen.playState, RaceScreen.currentState);
        // Play restarts from the intro with score 0 and timeLeft of half the screen width, 120 at
        // 240.
        assertTrue((Boolean) get(RaceScreen.class, "showIntro"));
        assertEquals(0, get(race, "score"));
        assertEquals(race.screenWidth / 2, get(race, "timeLeft"));
        race.keyPressed(-7);
        // On the menu, -1 wraps from Play to Exit and -5 chooses it, which ends the MIDlet.
        race.keyPressed(-1);
        race.keyPressed(-5);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void scalingResamplesTheNearestPixelsWithTheirAlpha()
    {
        // A 2 by 2 image with one half-transparent and one fully transparent pixel, scaled to 4 by
        // 3: output row y reads source row y * 2 / 3, so rows 0 and 1 read row 0 and row 2 reads
        // row 1; column x reads x * 2 / 4, giving columns 0, 0, 1, 1. Alpha values come through
        // unchanged.
        int[] pixels = {0xff0000ff, 0x8000ff00, 0xffff0000, 0x00000000};
        Image scaled = ImageLoader.scale(Image.createRGBImage(pixels, 2, 2, true), 4, 3);
        int[] out = new int[12];
        scaled.getRGB(out, 0, 4, 0, 0, 4, 3);
        int[] expected = {
            0xff0000ff, 0xff0000ff, 0x8000ff00, 0x8000ff00,
            0xff0000ff, 0xff0000ff, 0x8000ff00, 0x8000ff00,
            0xffff0000, 0xffff0000, 0x00000000, 0x00000000};
        assertArrayEquals(expected, out);
    }
}
