/*
 * Runs a scripted car race on a MIDP Canvas: the constructor scales the images to the screen,
 * builds the sprites and the obstacle and rival arrays, and resetGame places everything and starts
 * a repaint Timer. Each paint call both draws and advances the game. A stage counter, raised once
 * per painted frame while playing, picks which hazard or target is drawn, moved and tested for
 * pixel collisions; hazards subtract 3 from the timeLeft gauge and target overlaps add to score.
 * paintHud ends the run on an empty gauge, on stage above 5500, or on score above 8 once the
 * rolling car leaves the top. Key and pointer handlers only set the steering, selection and
 * overlay flags that paint reads.
 */
package Mygame;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.FallingSpriteField;
import unnamed.GameHud;
import unnamed.RivalCar;

/**
 * Many flags and images are static, so every instance shares them and they outlive resetGame
 * unless it reassigns them; bestScore, for example, is kept for the life of the class and is only
 * raised, never cleared.
 */
public final class RaceScreen extends Canvas
{

    private static Image scoreImage;
    private static Image sparkleImage;
    private static Image message1Image;
    /**
     * Sizes the rivals array. The collision and visibility code also reads rivals[0] directly, so
     * the count must stay at least 1.
     */
    public static int rivalCarCount = 1;
    /**
     * Sizes the obstacles array. Like rivalCarCount it must stay at least 1, because obstacles[0]
     * is read directly by the collision and visibility code.
     */
    public static int obstacleCount = 1;
    public boolean paused;
    public boolean targetHit;
    public static boolean gameEnded;
    public Sprite playerSprite;
    public Sprite sparkSprite;
    public Sprite smokeSprite;
    private static Image carImage;
    public static Image birdImage;
    private static Image smokeImage;
    public static Image orangeCarImage;
    private static Image leftArrowImage;
    private static Image rightArrowImage;
    private static Image rollingCarImage;
    int playerDrawX;
    int playerDrawY;
    public static boolean started;
    private static boolean showIntro;
    public static boolean sizeOk;
    public static boolean whiteCarHidden;
    public static boolean rivalHidden;
    public static boolean sideCarHidden;
    public static boolean obstacleHidden;
    public static boolean extraHidden;
    private static boolean spawnEnabled;
    private static boolean spawnLeft;
    private static boolean spawnRight;
    private static boolean spawnMiddle;
    private static boolean steerLeft;
    private static boolean steerRight;
    private static boolean carVisible;
    public static boolean lanesActive;
    private static boolean overlayShown;
    public static boolean finished;
    private static boolean targetVisible;
    private static boolean showTargetText;
    /**
     * Width in pixels of the green time gauge. resetGame sets it to half the screen width, and
     * each frame of overlap with a hazard takes 3 from it; paintHud ends the run once it reaches
     * 0.
     */
    private int timeLeft = 1;
    private int overlayFrames;
    private int overlayExtra;
    /**
     * Player sprite frame: paint sets 2 while steering left and 1 while steering right, and
     * keyReleased puts it back to 0.
     */
    private int frame = 0;
    /**
     * With value 1, paint draws the on-screen steering arrows; the select key in the play area
     * sets 0, which hides them, and leaving the intro by touch sets 1 again.
     */
    private int touchMode = 1;
    private int score;
    private int smokeX;
    private int smokeY;
    /**
     * Frame orders for the five-frame explosion strip, the three-frame car and sparkle strips, and
     * the ten-frame rolling car strip; each sequence length must match the frame count its sprite
     * is cut into in createSprites.
     */
    private int[] explosionFrames = {0, 1, 2, 3, 4};
    private int[] carFrames = {0, 1, 2};
    private int[] rollingFrames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Top-left corner for the explosion sprite, recomputed by each collision check right before it
     * paints the explosion.
     */
    private int effectX;
    private int effectY;
    /**
     * Start points of the nine falling target runs. resetGame puts all of them at the player's
     * start column, two target heights above the top edge. Lane3 is shared by the runs at stages
     * 900 to 1300 and 5800 to 6000, and, like the others, it is only reset by resetGame.
     */
    private int lane1X;
    private int lane1Y;
    private int lane2X;
    private int lane2Y;
    private int lane3X;
    private int lane3Y;
    private int lane4X;
    private int lane4Y;
    private int lane5X;
    private int lane5Y;
    private int lane6X;
    private int lane6Y;
    private int lane7X;
    private int lane7Y;
    private int lane8X;
    private int lane8Y;
    private int lane9X;
    private int lane9Y;
    private RivalCar[] rivals;
    private MenuScreen menu;
    private Sprite secondCarSprite;
    Sprite explosionSprite;
    private FallingSpriteField obstacles[];
    private int sparkX;
    private int sparkY;
    int targetDrawX;
    int targetDrawY;
    /**
     * gaugeMax is the full gauge outline width and gaugeStep the spacing of its dividers; both are
     * fixed at resetGame from the starting timeLeft.
     */
    private int gaugeMax;
    private int gaugeStep;
    private Image whiteCarImage;
    private Image targetCarImage;
    private boolean targetCanMove;
    private Sprite whiteCarSprite;
    public Sprite targetSprite;
    public Sprite rollingSprite;
    private Image smokeImage1;
    private Font scoreFont;
    private Timer repaintTimer;
    private int screenHeight;
    public int screenWidth;
    private boolean[] barEnabled;
    /**
     * currentState decides whether paint, keyPressed and pointerPressed run the race (playState,
     * 1) or hand over to the menu (menuState, 3).
     */
    public static int playState = 1;
    public static int menuState = 3;
    public static int currentState = playState;
    private Image whiteCarImage1;
    private int whiteCarX;
    private int whiteCarY;
    private int whiteCar1X;
    private int whiteCar1Y;
    /**
     * Selection value that stands for the play area itself. Values one below and one above it
     * stand for the top and bottom bars.
     */
    private int playAreaIndex;
    private ApplicationMidlet midlet;
    private static Image message2Image;
    private static Image gameOverImage;
    private static Image readyImage;
    private static Image pauseImage;
    private static Image winImage;
    private int firstOption;
    private int lastOption;
    /**
     * Extra gap between the player car and the bottom edge: 15 px on screens 320 px high or less,
     * otherwise 0.
     */
    private static int playerLift = 0;
    private GameHud hud;
    private Sprite whiteCarSprite1;
    /**
     * Frame counter that drives the scripted run; paint maps its value ranges to hazard and target
     * phases, and paintHud ends the run once it passes 5500.
     */
    private int stage;
    private boolean deductPending;
    boolean hitsObstacle;
    public static boolean playing;
    /**
     * Highest score seen so far. paint saves it under the key "MAXscore" whenever the game-over
     * screen shows a higher score.
     */
    private static double bestScore = 0;
    private boolean menuOpen;
    private boolean soundOn;
    private boolean sizeOkFlag;
    /**
     * Counts tick calls while the ready image is up; at 15 play starts.
     */
    private int readyFrames;
    private boolean whiteCarActive;
    /**
     * Current highlight, kept between firstOption and lastOption by the key handlers; paint draws
     * a yellow strip for the two bar values.
     */
    private int selectedOption = 1;
    private int minDimension;
    private int maxDimension;
    private boolean readyVisible;
    private boolean pauseVisible;
    public static boolean outOfTime = false;
    private static boolean fastMode = false;
    private static boolean soundMuted = false;

    /**
     * Any difference from ScreenSize in either dimension clears sizeOkFlag. paint then draws only
     * an orientation message, and both key handlers return at once, until a later call reports the
     * original size again.
     */
    protected final void sizeChanged(int width, int height)
    {
        if ((width == ScreenSize.width) && (height == ScreenSize.height))
        {
            sizeOkFlag = true;
        }
        else
        {
            sizeOkFlag = false;
        }
    }


    /**
     * Order matters here: the images must be loaded and the obstacle and rival arrays built before
     * createSprites, which reads image sizes and loops over both arrays. The hud is created before
     * loading and started at the end.
     */
    RaceScreen(ApplicationMidlet mid)
    {
        // scoreFont sets the text of the score screen and of the target counter, and its height
        // spaces the two intro lines.
        scoreFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        screenHeight = ScreenSize.height;
        screenWidth = ScreenSize.width;
        barEnabled = new boolean[]{true, true};
        playAreaIndex = 1;
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        menuOpen = false;
        soundOn = false;
        sizeOkFlag = true;
        readyFrames = 0;
        selectedOption = 1;
        minDimension = 0;
        maxDimension = 0;
        readyVisible = true;
        pauseVisible = false;
        setFullScreenMode(true);
        this.midlet = mid;
        // Example: a 240x320 screen gets playerLift 15, while a 360x640 screen gets 0.
        if (screenHeight <= 320)
        {
            playerLift = 15;
        }
        else
        {
            playerLift = 0;
        }
        // minDimension and maxDimension hold the shorter and longer side whatever the orientation,
        // and are only passed on to the menu.
        if (screenWidth < screenHeight)
        {
            minDimension = screenWidth;
            maxDimension = screenHeight;
        }
        else
        {
            minDimension = screenHeight;
            maxDimension = screenWidth;
        }
        // With barEnabled[0] true the selection can reach 0. If it were false, the lowest option
        // would be 1, the play area.
        if (barEnabled[0])
        {
            firstOption = 0;
        }
        else
        {
            firstOption = 1;
        }
        // With both entries true and playAreaIndex 1, lastOption is 2. Key navigation wraps
        // between firstOption and lastOption.
        if (barEnabled[1])
        {
            lastOption = playAreaIndex + 1;
        }
        else
        {
            lastOption = playAreaIndex;
        }

        this.midlet = mid;
        new StartupScreen(this, mid);
        hud = new GameHud(this);
        menu = new MenuScreen(midlet);

        // All these loads share one try block with an empty catch, so an exception from any one of
        // them leaves that image and every later static image in the list null, and paint draws
        // several of them.
        try
        {
            System.out.println("image loaded");
            ImageLoader.scale(Image.createImage("/res/add.png"), screenWidth, 50);
            // The overlay images are scaled to five sixths of the width and five sixteenths of the
            // height; on 240x320 that is 199 by 100 px.
            gameOverImage = ImageLoader.scale(Image.createImage("/res/item/gameover.png"), (int) (0.8333333 * screenWidth), (int) (0.3125 * screenHeight));
            readyImage = ImageLoader.scale(Image.createImage("/res/item/ready.png"), (int) (0.8333333 * screenWidth), (int) (0.3125 * screenHeight));
            winImage = ImageLoader.scale(Image.createImage("/res/item/win.png"), (int) (0.8333333 * screenWidth), (int) (0.3125 * screenHeight));
            // On 240x320 each white car is 24 by 50 px, the same height as the player car strip.
            whiteCarImage = ImageLoader.scale(Image.createImage("/res/item/whitecar.png"), (int) (screenWidth * 0.10416666666666669), (int) (screenHeight * 0.15625));
            message1Image = ImageLoader.scale(Image.createImage("/res/item/message1.png"), (int) (screenWidth * 0.625), (int) (screenHeight * 0.15625));
            message2Image = ImageLoader.scale(Image.createImage("/res/item/message2.png"), (int) (screenWidth * 0.625), (int) (screenHeight * 0.15625));
            whiteCarImage1 = ImageLoader.scale(Image.createImage("/res/item/whitecar1.png"), (int) (screenWidth * 0.10416666666666669), (int) (screenHeight * 0.15625));
            scoreImage = ImageLoader.scale(Image.createImage("/res/item/score.png"), screenWidth, screenHeight);
            pauseImage = ImageLoader.scale(Image.createImage("/res/item/pause.png"), (int) (0.8333333 * screenWidth), (int) (0.3125 * screenHeight));
            // On 240x320 each arrow is 39 by 40 px. pointerPressed and pointerReleased take their
            // touch areas from the left arrow's size for both sides.
            leftArrowImage = ImageLoader.scale(Image.createImage("/res/item/left.png"), (int) (0.16666666666 * screenWidth), (int) (0.125 * screenHeight));
            rightArrowImage = ImageLoader.scale(Image.createImage("/res/item/right.png"), (int) (0.16666666666 * screenWidth), (int) (0.125 * screenHeight));
            // The obstacles get their sprite size from orangeCarImage and the rivals from
            // birdImage in createSprites, so these two must load before it runs.
            orangeCarImage = ImageLoader.scale(Image.createImage("/res/item/orangecar.png"), (int) (screenWidth * 0.09583333333333334), (int) (screenHeight * 0.15625));
            birdImage = ImageLoader.scale(Image.createImage("/res/item/bird.png"), (int) (screenWidth * 0.09583333333333334), (int) (screenHeight * 0.15625));
        }
        catch (Exception e)
        {

        }

        menu.setSize(minDimension, maxDimension);
        // Each load method swallows its own exceptions, so a missing strip surfaces only later,
        // when createSprites reads that image's width.
        loadCar();
        loadSparkle();
        loadRollingCar();
        loadTargetCar();
        loadSmokeSide();
        loadSmoke();
        createObstacles();
        createRivalCars();
        createSprites();
        // hud.init and hud.start run once here; resetGame later resets and stops the hud at the
        // start of each run.
        hud.init();
        hud.start();
        sizeOkFlag = true;
    }

    /**
     * One FallingSpriteField per obstacleCount; each gets its sprite in createSprites and its
     * positions and timer in resetGame.
     */
    private void createObstacles()
    {
        obstacles = new FallingSpriteField[obstacleCount];
        for (int i = 0; i < obstacleCount; i++)
        {
            obstacles[i] = new FallingSpriteField();
        }
    }

    /**
     * Same pattern as createObstacles, for the RivalCar array sized by rivalCarCount.
     */
    private void createRivalCars()
    {
        rivals = new RivalCar[rivalCarCount];
        for (int k = 0; k < rivalCarCount; k++)
        {
            rivals[k] = new RivalCar();
        }
    }

    /**
     * Restores every per-run flag, counter and position for a new run. It reads sprite sizes and
     * calls into the obstacles and rivals, so it only works after the constructor has built them.
     * Several flags are assigned twice; the later value is the one that holds.
     */
    final void resetGame()
    {
        playing = false;
        outOfTime = false;
        readyVisible = false;
        pauseVisible = false;
        started = false;
        whiteCarActive = false;
        steerLeft = false;
        steerRight = false;
        paused = false;
        targetHit = false;
        gameEnded = false;
        finished = false;
        // After this run of assignments spawning, the centre white car, the lanes and the started
        // flag are all on, while playing stays false until the intro and the ready count are
        // passed.
        spawnEnabled = true;
        whiteCarActive = true;
        spawnMiddle = true;
        lanesActive = true;
        started = true;
        readyFrames = 0;
        score = 0;
        overlayFrames = 0;
        overlayExtra = 0;
        showIntro = true;
        frame = 0;
        carVisible = true;
        showTargetText = true;
        overlayShown = false;
        // hud.reset comes before hud.stop, and paint later sets hud.speed 8 once the intro is
        // left.
        hud.reset();
        hud.stop();
        targetCanMove = true;
        whiteCarHidden = false;
        rivalHidden = false;
        sideCarHidden = false;
        obstacleHidden = false;
        extraHidden = false;
        hitsObstacle = false;
        spawnLeft = true;
        spawnRight = true;
        stage = 0;
        carVisible = true;
        deductPending = false;
        selectedOption = 1;
        // Example: on a 240 px wide screen timeLeft and gaugeMax are both 120 and gaugeStep is 24,
        // so the gauge shows five segments and empties after 40 frames of overlap at 3 px each.
        timeLeft = 2 * screenWidth / 4;
        gaugeStep = timeLeft / 5;
        gaugeMax = (2 * screenWidth) / 4;
        currentState = playState;
        targetSprite.setVisible(true);
        sparkSprite.setVisible(true);
        targetVisible = true;
        hud.speed = 0;
        // The Timer is only created when none exists, so repeated resets keep a single schedule: a
        // RefreshTask for this screen after 100 ms, then every 60 ms.
        if (repaintTimer == null)
        {
            repaintTimer = new Timer();
            repaintTimer.schedule(new RefreshTask(this), 100, 60);
        }
        // Example: on a 320-high screen with playerLift 15, the car is 50 px high, so playerDrawY
        // = 320 - 15 - 150 = 155.
        playerDrawX = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        playerDrawY = screenHeight - playerLift - 3 * (playerSprite.getHeight());
        whiteCarX = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        // The white car starts three of its heights above the top edge, so it needs a number of
        // moveWhiteCar steps before it shows.
        whiteCarY = (0 - 3 * whiteCarSprite.getHeight());
        // The side car starts three of its widths in from the right edge and one height above the
        // top; moveWhiteCarSide later respawns it near the left instead.
        whiteCar1X = (screenWidth - 3 * whiteCarSprite.getWidth());
        whiteCar1Y = (0 - whiteCarSprite.getHeight());
        lane1X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane1Y = 0 - 2 * targetSprite.getHeight();
        lane3X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane3Y = 0 - 2 * targetSprite.getHeight();
        lane4X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane4Y = 0 - 2 * targetSprite.getHeight();
        lane2X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane2Y = 0 - 2 * targetSprite.getHeight();
        lane5X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane5Y = 0 - 2 * targetSprite.getHeight();
        lane6X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane6Y = 0 - 2 * targetSprite.getHeight();
        lane7X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane7Y = 0 - 2 * targetSprite.getHeight();
        lane8X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane8Y = 0 - 2 * targetSprite.getHeight();
        lane9X = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
        lane9Y = 0 - 2 * targetSprite.getHeight();
        // The rolling car is drawn from here once targetHit is set. Its start sits one target
        // height above the player, shifted left by a fifteenth of the width.
        targetDrawX = playerDrawX - screenWidth / 15;
        targetDrawY = playerDrawY - targetSprite.getHeight();
        // Each obstacle and rival gets fresh positions and its own timer started, so the hazards
        // are placed again on every reset.
        for (int i = 0; i < obstacleCount; i++)
        {
            obstacles[i].initPositions();
            obstacles[i].startTimer();
        }

        for (int i = 0; i < rivalCarCount; i++)
        {
            rivals[i].initPositions();
            rivals[i].startTimer();
        }
    }

    /**
     * Leaving the screen stops play and moves the selection back to the play area, so no bar stays
     * highlighted.
     */
    protected final void hideNotify()
    {
        super.hideNotify();
        playing = false;
        selectedOption = 1;
    }

    /**
     * Returning to the screen resumes play straight away and selects the play area, which is
     * playAreaIndex, 1.
     */
    protected final void showNotify()
    {
        super.hideNotify();
        playing = true;
        selectedOption = 1;
    }

    /**
     * The sparkle strip holds three frames side by side. On 240x320 each frame is 99 px wide, so
     * the strip is 297 by 97 px, and createSprites cuts it by thirds.
     */
    private void loadSparkle()
    {
        try
        {
            int sparkleWidth = (int) (screenWidth * 0.4166666666666667);
            int stripWidth = sparkleWidth * 3;
            int stripHeight = (int) (screenHeight * 0.303125);
            sparkleImage = ImageLoader.scale(Image.createImage("/res/item/sparkle.png"), stripWidth, stripHeight);

        }
        catch (Exception exception)
        {

        }
    }

    /**
     * Ten frames of rolling car: on 240x320 each frame is 30 px, giving a 300 by 50 px strip that
     * createSprites cuts into tenths.
     */
    private void loadRollingCar()
    {
        try
        {
            int rollingCarWidth = (int) (screenWidth * 0.125);
            int stripWidth = rollingCarWidth * 10;
            int stripHeight = (int) (screenHeight * 0.15625);
            rollingCarImage = ImageLoader.scale(Image.createImage("/res/item/car-rolling.png"), stripWidth, stripHeight);

        }
        catch (Exception exception)
        {

        }
    }

    /**
     * Four target frames (the shift by 2 multiplies by 4). On 240x320 each is 19 px wide, so the
     * strip is 76 by 41 px, and paint uses frames 0 to 2.
     */
    private void loadTargetCar()
    {
        try
        {
            int targetCarWidth = (int) (screenWidth * 0.08333333333333331);
            int stripWidth = targetCarWidth << 2;
            int stripHeight = (int) (screenHeight * 0.128125);
            targetCarImage = ImageLoader.scale(Image.createImage("/res/item/TargetCar.png"), stripWidth, stripHeight);

        }
        catch (Exception exception)
        {

        }
    }


    /**
     * Three frames of 33 px on a 240 px screen make a 99 by 50 px strip; the player sprite uses
     * it, and so does a second car sprite.
     */
    private void loadCar()
    {
        try
        {
            int carWidth = (int) (screenWidth * 0.1375);
            int stripWidth = carWidth * 3;
            int stripHeight = (int) (screenHeight * 0.15625);
            carImage = ImageLoader.scale(Image.createImage("/res/item/car.png"), stripWidth, stripHeight);

        }
        catch (Exception exception)
        {

        }
    }

    /**
     * Four frames of smoke, 30 px each on a 240 px screen, in a strip 120 by 60 px.
     */
    private void loadSmoke()
    {
        try
        {
            int smokeWidth = (int) (screenWidth * 0.125);
            int stripWidth = smokeWidth << 2;
            int stripHeight = (int) (screenHeight * 0.1875);
            smokeImage = ImageLoader.scale(Image.createImage("/res/item/smoke.png"), stripWidth, stripHeight);

        }
        catch (Exception exception)
        {

        }
    }

    /**
     * This strip becomes the explosion sprite: five frames of 50 px on a 240 px screen, 250 by 100
     * px in all.
     */
    private void loadSmokeSide()
    {
        try
        {
            int explosionWidth = (int) (screenWidth * 0.20833333333333337);
            int stripWidth = explosionWidth * 5;
            int stripHeight = (int) (screenHeight * 0.3125);
            smokeImage1 = ImageLoader.scale(Image.createImage("/res/item/smoke1.png"), stripWidth, stripHeight);

        }
        catch (Exception exception)
        {

        }
    }

    /**
     * Each frame width divides a strip width by the frame count used when the strip was scaled, so
     * the counts here and in the load methods must agree. Every image read here must be non-null,
     * or the first call to getWidth throws.
     */
    private void createSprites()
    {
        System.out.println("createspritecalled");
        playerSprite = new Sprite(carImage, carImage.getWidth() / 3, carImage.getHeight());
        playerSprite.setFrameSequence(carFrames);
        secondCarSprite = new Sprite(carImage, carImage.getWidth() / 3, carImage.getHeight());
        secondCarSprite.setFrameSequence(carFrames);
        sparkSprite = new Sprite(sparkleImage, sparkleImage.getWidth() / 3, sparkleImage.getHeight());
        // The sparkle strip has three frames, so the three-entry car sequence fits it.
        sparkSprite.setFrameSequence(carFrames);
        whiteCarSprite = new Sprite(whiteCarImage);
        whiteCarSprite1 = new Sprite(whiteCarImage1);
        targetSprite = new Sprite(targetCarImage, targetCarImage.getWidth() / 4, targetCarImage.getHeight());
        new Sprite(targetCarImage, targetCarImage.getWidth() / 4, targetCarImage.getHeight());
        new Sprite(targetCarImage, targetCarImage.getWidth() / 4, targetCarImage.getHeight());
        explosionSprite = new Sprite(smokeImage1, smokeImage1.getWidth() / 5, smokeImage1.getHeight());
        explosionSprite.setFrameSequence(explosionFrames);
        smokeSprite = new Sprite(smokeImage, smokeImage.getWidth() / 4, smokeImage.getHeight());
        rollingSprite = new Sprite(rollingCarImage, rollingCarImage.getWidth() / 10, rollingCarImage.getHeight());
        rollingSprite.setFrameSequence(rollingFrames);
        // Obstacles and rivals only receive sizes here, from orangeCarImage and birdImage; the
        // images are public static, so the FallingSpriteField and RivalCar classes can reach them.
        for (int i = 0; i < obstacleCount; i++)
        {
            obstacles[i].createSprite(orangeCarImage.getWidth(), orangeCarImage.getHeight());
        }

        for (int i = 0; i < rivalCarCount; i++)
        {
            rivals[i].createSprite(birdImage.getWidth(), birdImage.getHeight());
        }
    }

    /**
     * Shows the pause overlay, then makes a platform request with Layout.bottomAdUrl; any
     * exception from the request is ignored, so the game stays paused either way.
     */
    private void openBottomAd()
    {
        try
        {
            pauseVisible = true;
            midlet.platformRequest(Layout.bottomAdUrl);
        }
        catch (Exception exception) {}
    }

    /**
     * Unlike openBottomAd this also stops play at once, and it uses Layout.topAdUrl.
     */
    private void openTopAd()
    {
        playing = false;
        pauseVisible = true;
        try
        {
            midlet.platformRequest(Layout.topAdUrl);
        }
        catch (Exception exception) {}
    }


    /**
     * One call draws a whole frame and also runs the game logic: state checks, collisions, the
     * stage advance, movement, the HUD and its end tests, and the sprite visibility for the next
     * frame, in that order.
     */
    public final void paint(Graphics g)
    {

        // While the size differs from ScreenSize only the message is drawn and play is stopped;
        // nothing else in the game advances.
        if (sizeOkFlag == false)
        {
            playing = false;
            Graphics graphics = g;
            RaceScreen canvas = this;
            int screenWidth = canvas.getWidth();
            int screenHeight = canvas.getHeight();
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            // Anchor 17 is Graphics.HCENTER plus Graphics.TOP, so each line is centred on half the
            // width.
            graphics.drawString("screen orientation change", screenWidth / 2, 55, 17);
            graphics.drawString("is not supported", screenWidth / 2, 75, 17);
            graphics.drawString("Please switch back to", screenWidth / 2, 95, 17);
            graphics.drawString("previous screen orientation", screenWidth / 2, 115, 17);
            return;
        }

        // The frame starts by clearing to white over the full screen before the hud paints over
        // it.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        hud.paint(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        if (currentState == playState)
        {
            Graphics graphics = g;
            RaceScreen canvas = this;
            hud.paint(graphics);
            // While the intro is up, each frame forces playing false and speed 0 and hides the
            // ready image, so no stage advance happens until a touch or the select key clears
            // showIntro.
            if (showIntro)
            {
                graphics.setColor(255, 0, 0);
                graphics.drawString("Touch or press ok ", canvas.screenWidth / 2, 50 - Layout.offset + message2Image.getHeight(), 17);
                graphics.drawString(" to continue", canvas.screenWidth / 2, (50 - Layout.offset) + message2Image.getHeight() + canvas.scoreFont.getHeight(), 17);
                canvas.readyVisible = false;
                playing = false;
                hud.speed = 0;
                graphics.drawImage(message1Image, canvas.screenWidth / 6, 50 - Layout.offset, 20);
                graphics.drawImage(message2Image, canvas.screenWidth / 6, canvas.screenHeight / 3 + message2Image.getHeight(), 20);
            }
            else
            {
                // Leaving the intro resets speed to 8 at the start of every frame, which undoes
                // any zeroing done later in the previous frame.
                hud.speed = 8;
            }

            if (canvas.readyVisible)
            {
                graphics.drawImage(readyImage, canvas.screenWidth / 2, canvas.screenHeight / 2, 3);
            }
            // The pause image takes priority; otherwise play resumes only when no end state, intro
            // or ready image is active. While the ready image shows, playing is left as it is for
            // tick to set.
            if (canvas.pauseVisible && !finished)
            {
                playing = false;
                overlayShown = false;
                graphics.drawImage(pauseImage, canvas.screenWidth / 2, (canvas.screenHeight / 2) - (pauseImage.getHeight() / 2), 3);
            }
            else if (!canvas.pauseVisible && !finished && !outOfTime && !showIntro && !canvas.readyVisible)
            {
                playing = true;
            }
            // End sequence: 20 frames of the game-over image with play stopped, then up to 20 more
            // frames. If MenuScreen.instance is non-null, the first of those frames switches to
            // menuState, so this branch stops running; gameEnded is reached only when the instance
            // stays null for all 20.
            if (outOfTime)
            {
                if (canvas.overlayFrames < 20)
                {
                    playing = false;
                    graphics.drawImage(gameOverImage, canvas.screenWidth / 2, canvas.screenHeight / 3, 3);
                    canvas.overlayFrames++;
                }
                else if (canvas.overlayExtra < 20)
                {
                    canvas.overlayExtra++;
                    if (MenuScreen.instance != null)
                    {
                        currentState = menuState;
                    }
                }
                else
                {
                    gameEnded = true;
                }
            }
            else if (finished)
            {
                // Same two 20-frame counters as the game-over branch, showing the win image at
                // screen centre instead.
                if (canvas.overlayFrames < 20)
                {
                    playing = false;
                    graphics.drawImage(winImage, canvas.screenWidth / 2, canvas.screenHeight / 2, 3);
                    canvas.overlayFrames++;
                }
                else if (canvas.overlayExtra < 20)
                {
                    canvas.overlayExtra++;
                    if (MenuScreen.instance != null)
                    {
                        currentState = menuState;
                    }
                }
                else
                {
                    gameEnded = true;
                }
            }

            // This block runs on every frame once gameEnded is set, so the vibration request and
            // the best-score check repeat each frame; the score is saved only when it beats
            // bestScore.
            if (gameEnded)
            {
                Graphics graphics1 = graphics;
                RaceScreen raceScreen = canvas;
                playing = false;
                Display.getDisplay(raceScreen.midlet).vibrate(1000);
                if (raceScreen.score > bestScore)
                {
                    bestScore = raceScreen.score;
                    // bestScore is a double, so the stored text is its double form, for example
                    // 5.0.
                    Storage.save("MAXscore", "" + bestScore);
                }
                playing = false;
                raceScreen.pauseVisible = false;
                // Selection 0 makes the strip at the top bar light up on the score screen.
                raceScreen.selectedOption = 0;
                graphics1.drawImage(scoreImage, raceScreen.screenWidth / 2, raceScreen.screenHeight / 2, 3);
                // Best and current scores share one column three font heights right of centre, the
                // current one half a pause-image height lower.
                int xPos1 = raceScreen.screenWidth / 2 + (3 * raceScreen.scoreFont.getHeight());
                int yPos = (raceScreen.screenHeight / 3) - (raceScreen.scoreFont.getHeight() / 3);
                graphics1.setFont(raceScreen.scoreFont);
                graphics1.setColor(0, 0, 0);
                graphics1.drawString("" + bestScore + "", xPos1, yPos, 17);
                graphics1.drawString("" + raceScreen.score + "", xPos1, yPos + (pauseImage.getHeight() / 2), 17);
            }
            // Everything below runs only while playing, so a stopped game neither advances its
            // stage nor tests collisions.
            if (playing)
            {
                canvas.readyVisible = false;
                Graphics raceGraphics = graphics;
                RaceScreen raceScreen1 = canvas;
                if (playing && carVisible)
                {
                    raceScreen1.playerSprite.setFrame(raceScreen1.frame);
                    raceScreen1.playerSprite.setPosition(raceScreen1.playerDrawX, raceScreen1.playerDrawY);
                    raceScreen1.playerSprite.paint(raceGraphics);
                }

                // Steering takes effect only while hud.speed is above 0. Each frame the left key
                // is held moves the car one step through steerPlayer; the new position is drawn on
                // the next frame.
                if (steerLeft && hud.speed > 0)
                {
                    raceScreen1.frame = 2;
                    raceScreen1.playerSprite.setFrame(raceScreen1.frame);
                    raceScreen1.steerPlayer();
                }
                // Steering right also draws the car a second time with frame 1 at its pre-step
                // position before stepping it.
                if (steerRight && hud.speed > 0)
                {
                    raceScreen1.frame = 1;
                    raceScreen1.playerSprite.setFrame(raceScreen1.frame);
                    raceScreen1.playerSprite.setPosition(raceScreen1.playerDrawX, raceScreen1.playerDrawY);
                    raceScreen1.playerSprite.paint(raceGraphics);
                    raceScreen1.steerPlayer();
                }
                // carVisible follows the end flags, so the car stops being drawn from the frame
                // after an end state starts.
                if (!outOfTime && !finished)
                {
                    carVisible = true;
                }
                else
                {
                    carVisible = false;
                }

                // collision checks for the current stage of the scripted run
                if (canvas.stage > 0 && canvas.stage < 300)
                {
                    canvas.checkRivals(g);
                    canvas.checkWhiteCar(g);
                    canvas.checkWhiteCarRival(g);
                }

                // Each frame of pixel overlap with the target adds 1 to score, so one long overlap
                // can add several points.
                if (canvas.stage > 300 && canvas.stage < 600)
                {
                    RaceScreen raceScreen = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen.targetSprite, true))
                    {
                        raceScreen.targetHit = true;
                        raceScreen.score++;
                    }
                }
                // Side-car phase: player against obstacles, player against the side white car, and
                // side car against obstacle.
                if (canvas.stage > 600 && canvas.stage < 900)
                {
                    canvas.checkObstacles(g);
                    canvas.checkWhiteCarSide(g);
                    canvas.checkSideCarObstacle(g);
                }
                if (canvas.stage > 900 && canvas.stage < 1300)
                {
                    canvas.checkTargetHit(g);
                }
                if (canvas.stage > 1300 && canvas.stage < 1800)
                {
                    canvas.checkWhiteCar(g);
                    canvas.checkObstacles(g);
                    canvas.checkWhiteCarObstacle(g);
                }

                // A hit in this phase also paints the explosion one target height above lane 4's
                // current point.
                if (canvas.stage > 1800 && canvas.stage < 2000)
                {
                    Graphics raceGraphics1 = graphics;
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                        raceScreen2.effectX = raceScreen2.lane4X;
                        raceScreen2.effectY = raceScreen2.lane4Y - raceScreen2.targetSprite.getHeight();
                        raceScreen2.explosionSprite.setPosition(raceScreen2.effectX, raceScreen2.effectY);
                        raceScreen2.explosionSprite.paint(raceGraphics1);
                    }
                }

                if (canvas.stage > 2000 && canvas.stage < 2300)
                {
                    canvas.checkObstacles(g);
                    canvas.checkWhiteCarSide(g);
                    canvas.checkSideCarObstacle(g);
                }
                if (canvas.stage > 2300 && canvas.stage < 2600)
                {
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                    }
                }
                if (canvas.stage > 2600 && canvas.stage < 2900)
                {
                    canvas.checkRivals(g);
                }
                if (canvas.stage > 2900 && canvas.stage < 3200)
                {
                    Graphics raceGraphics1 = graphics;
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                        raceScreen2.effectX = raceScreen2.lane5X;
                        raceScreen2.effectY = raceScreen2.lane5Y - raceScreen2.targetSprite.getHeight();
                        raceScreen2.explosionSprite.setPosition(raceScreen2.effectX, raceScreen2.effectY);
                        raceScreen2.explosionSprite.paint(raceGraphics1);
                    }
                }
                if (canvas.stage > 3200 && canvas.stage < 3500)
                {
                    canvas.checkObstacles(g);
                }
                if (canvas.stage > 3500 && canvas.stage < 3800)
                {
                    Graphics raceGraphics1 = graphics;
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                        raceScreen2.effectX = raceScreen2.lane6X;
                        raceScreen2.effectY = raceScreen2.lane6Y - raceScreen2.targetSprite.getHeight();
                        raceScreen2.explosionSprite.setPosition(raceScreen2.effectX, raceScreen2.effectY);
                        raceScreen2.explosionSprite.paint(raceGraphics1);
                    }
                }
                if (canvas.stage > 3800 && canvas.stage < 4100)
                {
                    canvas.checkRivals(g);
                }
                if (canvas.stage > 4100 && canvas.stage < 4300)
                {
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                    }
                }
                if (canvas.stage > 4300 && canvas.stage < 4800)
                {
                    canvas.checkWhiteCar(g);
                    canvas.checkObstacles(g);
                    canvas.checkWhiteCarObstacle(g);
                }
                if (canvas.stage > 4800 && canvas.stage < 5000)
                {
                    Graphics raceGraphics1 = graphics;
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                        raceScreen2.effectX = raceScreen2.lane8X;
                        raceScreen2.effectY = raceScreen2.lane8Y - raceScreen2.targetSprite.getHeight();
                        raceScreen2.explosionSprite.setPosition(raceScreen2.effectX, raceScreen2.effectY);
                        raceScreen2.explosionSprite.paint(raceGraphics1);
                    }
                }
                if (canvas.stage > 5000 && canvas.stage < 5200)
                {
                    canvas.checkRivals(g);
                    canvas.checkWhiteCar(g);
                    canvas.checkWhiteCarRival(g);
                }
                if (canvas.stage > 5200 && canvas.stage < 5500)
                {
                    Graphics raceGraphics1 = graphics;
                    RaceScreen raceScreen2 = canvas;
                    if (canvas.playerSprite.collidesWith(raceScreen2.targetSprite, true))
                    {
                        raceScreen2.targetHit = true;
                        raceScreen2.score++;
                        raceScreen2.effectX = raceScreen2.lane9X;
                        raceScreen2.effectY = raceScreen2.lane9Y - raceScreen2.targetSprite.getHeight();
                        raceScreen2.explosionSprite.setPosition(raceScreen2.effectX, raceScreen2.effectY);
                        raceScreen2.explosionSprite.paint(raceGraphics1);
                    }
                }

                if (canvas.stage > 5500 && canvas.stage < 5800)
                {
                    canvas.checkObstacles(g);
                    canvas.checkWhiteCarSide(g);
                    canvas.checkSideCarObstacle(g);
                }

                if (canvas.stage > 5800 && canvas.stage < 6000)
                {
                    canvas.checkTargetHit(g);
                }
                // With speed 0 steering could not move the car anyway, so both flags are cleared
                // and a later key press is needed.
                if (hud.speed == 0)
                {
                    steerLeft = false;
                    steerRight = false;
                }
                if (outOfTime || finished)
                {
                    hud.speed = 0;
                }

                Graphics raceGraphics2 = graphics;
                RaceScreen raceScreen3 = canvas;
                // The stage only grows while playing and spawning, so pauses, the intro and the
                // ready count hold the script in place.
                if (playing && spawnEnabled)
                {
                    raceScreen3.stage++;
                }

                // painting and movement for the current stage
                if (raceScreen3.stage > 0 && raceScreen3.stage < 300)
                {
                    // paintWhiteCar already calls moveWhiteCar when it draws, so in phases that
                    // also call moveWhiteCar here the white car moves two steps per frame.
                    raceScreen3.paintWhiteCar(raceGraphics2);
                    raceScreen3.moveWhiteCar();
                    raceScreen3.paintRivals(raceGraphics2);
                }
                else if (raceScreen3.stage > 300 && raceScreen3.stage < 600)
                {
                    Graphics raceGraphics3 = graphics;
                    RaceScreen raceScreen = raceScreen3;

                    // Paint first, then update targetCanMove from outOfTime, so the flag acts one
                    // frame late.
                    if (playing && raceScreen.targetCanMove)
                    {
                        raceScreen.targetSprite.setFrame(0);
                        raceScreen.targetSprite.setPosition(raceScreen.lane1X, raceScreen.lane1Y);
                        raceScreen.targetSprite.paint(raceGraphics3);
                    }

                    if (outOfTime)
                    {
                        raceScreen.targetCanMove = false;
                    }
                    else
                    {
                        raceScreen.targetCanMove = true;
                    }

                    System.out.println("y123:" + raceScreen3.lane1Y + "");

                    // The target falls 5 px per frame until its y reaches screenHeight, then stays
                    // there; on a 320 px screen with a 41 px target it starts at -82 and stops
                    // after 81 frames.
                    if (raceScreen3.lane1Y < raceScreen3.screenHeight)
                    {
                        raceScreen3.lane1Y += 5;
                    }

                    if (raceScreen3.lane1Y < raceScreen3.screenHeight + raceScreen3.targetSprite.getHeight())
                    {
                        raceScreen3.playerSprite.setVisible(true);
                    }
                }
                else if (raceScreen3.stage > 600 && raceScreen3.stage < 900)
                {
                    // The side car is drawn only while playing, but it moves every frame of this
                    // phase; moving the side car in this phase takes no account of playing.
                    if (playing)
                    {
                        raceScreen3.paintWhiteCarSide(raceGraphics2);
                    }
                    raceScreen3.moveWhiteCarSide();
                    raceScreen3.paintObstacles(raceGraphics2);
                }
                else if (raceScreen3.stage > 900 && raceScreen3.stage < 1300)
                {
                    // The lane-3 target run: draw with frame 1 while playing, then move it down 5
                    // px.
                    if (playing)
                    {
                        raceScreen3.paintTargetRun(raceGraphics2);
                    }
                    raceScreen3.moveTarget();
                }
                else if (raceScreen3.stage > 1300 && raceScreen3.stage < 1800)
                {
                    // This phase draws and moves only while playing, unlike the first white-car
                    // phase, which calls the move step even before the playing check.
                    if (playing)
                    {
                        raceScreen3.paintWhiteCar(raceGraphics2);
                        raceScreen3.moveWhiteCar();
                        raceScreen3.paintObstacles(raceGraphics2);
                    }
                }
                else if (raceScreen3.stage > 1800 && raceScreen3.stage < 2000)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;
                        // Frame 2 of the target strip for the lane 4 run, which has no visibility
                        // flag, so it draws on every playing frame.
                        raceScreen3.targetSprite.setFrame(2);
                        raceScreen.targetSprite.setPosition(raceScreen.lane4X, raceScreen.lane4Y);
                        raceScreen.targetSprite.paint(raceGraphics3);
                    }

                    if (raceScreen3.lane4Y < raceScreen3.screenHeight)
                    {
                        raceScreen3.lane4Y += 5;
                    }
                }
                else if (raceScreen3.stage > 2000 && raceScreen3.stage < 2300)
                {
                    raceScreen3.paintWhiteCarSide(raceGraphics2);
                    raceScreen3.moveWhiteCarSide();
                    raceScreen3.paintObstacles(raceGraphics2);
                }
                else if (raceScreen3.stage > 2300 && raceScreen3.stage < 2600)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;

                        if (playing && raceScreen.targetCanMove)
                        {
                            raceScreen.targetSprite.setFrame(0);
                            raceScreen.targetSprite.setPosition(raceScreen.lane2X, raceScreen.lane2Y);
                            raceScreen.targetSprite.paint(raceGraphics3);
                        }

                        if (outOfTime)
                        {
                            raceScreen.targetCanMove = false;
                        }
                        else
                        {
                            raceScreen.targetCanMove = true;
                        }

                        System.out.println("y123:" + raceScreen3.lane1Y + "");

                        if (raceScreen3.lane2Y < raceScreen3.screenHeight)
                        {
                            raceScreen3.lane2Y += 5;
                        }

                        if (raceScreen3.lane2Y < raceScreen3.screenHeight + raceScreen3.targetSprite.getHeight())
                        {
                            raceScreen3.playerSprite.setVisible(true);
                        }
                    }
                }
                else if (raceScreen3.stage > 2600 && raceScreen3.stage < 2900)
                {
                    // Rival-only phase: rivals are drawn here, and their collisions are tested
                    // earlier in the frame by checkRivals.
                    raceScreen3.paintRivals(raceGraphics2);
                }
                else if (raceScreen3.stage > 2900 && raceScreen3.stage < 3200)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;

                        if (playing && targetVisible)
                        {
                            // Frames 1 and 2 alternate across the later runs, and targetVisible
                            // gates only the frame-1 runs.
                            raceScreen.targetSprite.setFrame(1);
                            raceScreen.targetSprite.setPosition(raceScreen.lane5X, raceScreen.lane5Y);
                            raceScreen.targetSprite.paint(raceGraphics3);
                        }

                        if (outOfTime)
                        {
                            targetVisible = false;
                        }
                        else
                        {
                            targetVisible = true;
                        }

                        if (raceScreen3.lane5Y < raceScreen3.screenHeight)
                        {
                            raceScreen3.lane5Y += 5;
                        }
                    }
                }
                else if (raceScreen3.stage > 3200 && raceScreen3.stage < 3500)
                {
                    // Obstacle-only phase, matched by the checkObstacles call earlier in the same
                    // frame.
                    raceScreen3.paintObstacles(raceGraphics2);
                }
                else if (raceScreen3.stage > 3500 && raceScreen3.stage < 3800)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;
                        raceScreen3.targetSprite.setFrame(2);
                        raceScreen.targetSprite.setPosition(raceScreen.lane6X, raceScreen.lane6Y);
                        raceScreen.targetSprite.paint(raceGraphics3);

                        if (raceScreen3.lane6Y < raceScreen3.screenHeight)
                        {
                            raceScreen3.lane6Y += 5;
                        }
                    }
                }
                else if (raceScreen3.stage > 3800 && raceScreen3.stage < 4100)
                {
                    raceScreen3.paintRivals(raceGraphics2);
                }
                else if (raceScreen3.stage > 4100 && raceScreen3.stage < 4300)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;

                        if (playing && raceScreen.targetCanMove)
                        {
                            raceScreen.targetSprite.setFrame(0);
                            raceScreen.targetSprite.setPosition(raceScreen.lane7X, raceScreen.lane7Y);
                            raceScreen.targetSprite.paint(raceGraphics3);
                        }

                        if (outOfTime)
                        {
                            raceScreen.targetCanMove = false;
                        }
                        else
                        {
                            raceScreen.targetCanMove = true;
                        }

                        if (raceScreen3.lane7Y < raceScreen3.screenHeight)
                        {
                            raceScreen3.lane7Y += 5;
                        }

                        if (raceScreen3.lane7Y < raceScreen3.screenHeight + raceScreen3.targetSprite.getHeight())
                        {
                            raceScreen3.playerSprite.setVisible(true);
                        }
                    }
                }
                else if (raceScreen3.stage > 4300 && raceScreen3.stage < 4800)
                {
                    // Same white car and obstacle set as stages 1300 to 1800, but drawn without an
                    // inner playing check.
                    raceScreen3.paintWhiteCar(raceGraphics2);
                    raceScreen3.moveWhiteCar();
                    raceScreen3.paintObstacles(raceGraphics2);
                }
                else if (raceScreen3.stage > 4800 && raceScreen3.stage < 5000)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;

                        if (playing && targetVisible)
                        {
                            raceScreen.targetSprite.setFrame(1);
                            raceScreen.targetSprite.setPosition(raceScreen.lane8X, raceScreen.lane8Y);
                            raceScreen.targetSprite.paint(raceGraphics3);
                        }

                        if (outOfTime)
                        {
                            targetVisible = false;
                        }
                        else
                        {
                            targetVisible = true;
                        }

                        System.out.println("y123:" + raceScreen3.lane1Y + "");

                        if (raceScreen3.lane8Y < raceScreen3.screenHeight)
                        {
                            raceScreen3.lane8Y += 5;
                        }
                    }
                }
                else if (raceScreen3.stage > 5000 && raceScreen3.stage < 5200)
                {
                    // Rivals and the white car together, matched earlier by the rival, white car
                    // and white-car-against-rival checks.
                    raceScreen3.paintRivals(raceGraphics2);
                    raceScreen3.paintWhiteCar(raceGraphics2);
                    raceScreen3.moveWhiteCar();
                }
                else if (raceScreen3.stage > 5200 && raceScreen3.stage < 5500)
                {
                    if (playing)
                    {
                        Graphics raceGraphics3 = graphics;
                        RaceScreen raceScreen = raceScreen3;
                        raceScreen3.targetSprite.setFrame(2);
                        raceScreen.targetSprite.setPosition(raceScreen.lane9X, raceScreen.lane9Y);
                        raceScreen.targetSprite.paint(raceGraphics3);

                        if (raceScreen3.lane9Y < raceScreen3.screenHeight)
                        {
                            raceScreen3.lane9Y += 5;
                        }
                    }
                }
                else if (raceScreen3.stage > 5500 && raceScreen3.stage < 5800)
                {
                    // The last hazard phase; paintHud sets outOfTime once stage passes 5500, so
                    // only its first part is reached.
                    raceScreen3.paintObstacles(raceGraphics2);
                    raceScreen3.paintWhiteCarSide(raceGraphics2);
                    raceScreen3.moveWhiteCarSide();
                }
                else if (raceScreen3.stage > 5800 && raceScreen3.stage < 6000)
                {
                    if (playing)
                    {
                        raceScreen3.paintTargetRun(raceGraphics2);
                        raceScreen3.moveTarget();
                    }
                }
                else if (outOfTime || finished)
                {
                    // Reached only when the stage lies outside every range above; turning spawning
                    // off freezes the stage counter.
                    spawnEnabled = false;
                }

                // The arrows sit just above the bottom bar, at the same spots that pointerPressed
                // and pointerReleased test.
                if (canvas.touchMode == 1)
                {
                    if (playing)
                    {
                        graphics.drawImage(leftArrowImage, 0, canvas.screenHeight - Layout.bottomBar.getHeight() + Layout.offset - leftArrowImage.getHeight(), 20);
                        graphics.drawImage(rightArrowImage, canvas.screenWidth - rightArrowImage.getWidth(), canvas.screenHeight - Layout.bottomBar.getHeight() + Layout.offset - rightArrowImage.getHeight(), 20);
                    }
                }

                // Drawn at the left edge, just under the bar height, as long as no end state is
                // set.
                if (showTargetText && !outOfTime && !finished)
                {
                    Graphics raceGraphics1 = graphics;
                    RaceScreen raceScreen5 = canvas;
                    raceGraphics1.setFont(raceScreen5.scoreFont);
                    raceGraphics1.setColor(255, 0, 0);
                    raceGraphics1.drawString("Target :" + raceScreen5.score + "", 0, Layout.bottomBar.getHeight(), 20);
                }
                // targetHit stays set until resetGame. From the first hit on, the rolling car is
                // drawn every frame, and the target stays visible so that each frame of overlap
                // scores. hud.speed is zeroed only for the rest of this frame, because the intro
                // check resets it to 8 at the start of the next frame.
                if (canvas.targetHit)
                {
                    hud.speed = 0;

                    canvas.rollingSprite.setPosition(canvas.targetDrawX, canvas.targetDrawY);
                    canvas.rollingSprite.paint(g);
                    // Inside the range the car moves up 3 px per frame (+5 -3 -5), otherwise 8 px.
                    // On 240x320 it starts at 155 - 41 = 114, reaches 0 after 38 frames, then
                    // jumps to -8, which meets paintHud's targetDrawY < 0 test.
                    if (canvas.targetDrawY > 0 && canvas.targetDrawY < (canvas.screenHeight + canvas.rollingSprite.getHeight()))
                    {
                        canvas.targetDrawY += 5;
                    }

                    canvas.targetDrawY -= 3;
                    canvas.targetDrawY -= 5;
                }
                // paintHud runs after the sprites so the gauge draws on top, and its end tests see
                // this frame's deductions and score.
                canvas.paintHud(g);
                // These visibility settings come after this frame's drawing, so they act on the
                // next frame. Later settings for the same sprite overwrite earlier ones:
                // hitsObstacle decides obstacles[0], the final rival test decides rivals[0], and
                // the explosion is made visible again at the end.
                if (whiteCarHidden)
                {
                    canvas.whiteCarSprite.setVisible(false);
                }
                else
                {
                    canvas.whiteCarSprite.setVisible(true);
                }
                if (rivalHidden)
                {
                    canvas.rivals[0].sprite.setVisible(false);
                }
                else
                {
                    canvas.rivals[0].sprite.setVisible(true);
                }
                if (sideCarHidden)
                {
                    canvas.whiteCarSprite1.setVisible(false);
                }
                else
                {
                    canvas.whiteCarSprite1.setVisible(true);
                }
                if (obstacleHidden)
                {
                    canvas.obstacles[0].sprite.setVisible(false);
                }
                else
                {
                    canvas.obstacles[0].sprite.setVisible(true);
                }
                if (extraHidden)
                {
                    canvas.whiteCarSprite.setVisible(false);
                    canvas.explosionSprite.setVisible(false);
                }
                else
                {
                    canvas.whiteCarSprite.setVisible(true);
                }
                canvas.explosionSprite.setVisible(true);
                if (canvas.hitsObstacle)
                {
                    canvas.obstacles[0].sprite.setVisible(false);
                }
                else
                {
                    canvas.obstacles[0].sprite.setVisible(true);
                }
                // The rival is hidden only when it overlaps the player and its sprite is wider
                // than half the screen; otherwise it is made visible.
                if (canvas.playerSprite.collidesWith(canvas.rivals[0].sprite, true) && canvas.rivals[0].sprite.getWidth() > canvas.screenWidth / 2)
                {
                    canvas.rivals[0].sprite.setVisible(false);
                }
                else
                {
                    canvas.rivals[0].sprite.setVisible(true);
                }
            }
        }
        else if (currentState == menuState)
        {
            // In menuState the menu draws instead, but the bars, highlight and back image below
            // are still painted over it.
            menu.paint(g);
        }
        try
        {
            // selectedOption runs from firstOption to lastOption, which is 0 to 2 with both bars
            // enabled. Value 0 draws a 2 px strip at the top bar line, and playAreaIndex + 1 fills
            // a strip over the bottom bar area. playAreaIndex itself means the play area and draws
            // no highlight.
            if (selectedOption == 0)
            {
                g.setColor(246, 234, 46);
                g.fillRect(0, 50 - Layout.offset, Layout.bottomBar.getWidth(), 2);
            }
            if (selectedOption == playAreaIndex + 1)
            {
                g.setColor(246, 234, 46);
                g.fillRect(0, screenHeight - 50 - 2 + Layout.offset, Layout.topBar.getWidth(), Layout.topBar.getHeight());
            }

            if (barEnabled[0])
            {
                // This draws Layout.topBar, which is a different image from the Layout.bottomBar
                // whose height pointerPressed uses for its top band.
                g.drawImage(Layout.topBar, 0, (50 - Layout.offset), 36);
            }
            if (barEnabled[1])
            {
                g.drawImage(Layout.bottomBar, 0, screenHeight - 50 + Layout.offset, 20);
            }
        }
        catch (Exception exception)
        {

        }
        // The back image goes in the bottom-right corner on every frame in both states;
        // pointerPressed tests that corner first while in playState.
        g.drawImage(ImageLoader.backImage, screenWidth - ImageLoader.backImage.getWidth(), screenHeight - ImageLoader.backImage.getHeight(), 20);
    }


    /**
     * Obstacles are drawn only while playing; their movement is left to the FallingSpriteField
     * objects.
     */
    private void paintObstacles(Graphics g)
    {
        if (playing)
        {
            for (int j = 0; j < obstacleCount; j++)
            {
                obstacles[j].paint(g);
            }
        }
    }

    /**
     * Serves both lane-3 runs. As in the other runs, visibility is updated after drawing, so an
     * outOfTime set this frame hides the target from the next frame on.
     */
    private void paintTargetRun(Graphics g)
    {
        if (playing && targetVisible)
        {
            targetSprite.setFrame(1);
            targetSprite.setPosition(lane3X, lane3Y);
            targetSprite.paint(g);
        }

        if (outOfTime)
        {
            targetVisible = false;
        }
        else
        {
            targetVisible = true;
        }
    }

    /**
     * Same pattern as paintObstacles, for every rival.
     */
    private void paintRivals(Graphics g)
    {
        if (playing)
        {
            for (int j = 0; j < rivalCarCount; j++)
            {
                rivals[j].paint(g);
            }
        }
    }

    /**
     * Each call moves one screenWidth / 24 step. On a 240 px screen with a 33 px car that is 10
     * px, with the left stop at 31 px (11 + 20) and the right stop at 176 px (240 - 16 - 48).
     */
    private void steerPlayer()
    {
        if (steerLeft)
        {
            if (playerDrawX > 0 + playerSprite.getWidth() / 3 + (screenWidth / 12) && steerLeft && hud.speed > 0)
            {
                playerDrawX -= screenWidth / 24;
            }
        }
        else if (steerRight)
        {
            if (playerDrawX < screenWidth - playerSprite.getWidth() / 2 - (screenWidth / 5) && steerRight && hud.speed > 0)
            {
                playerDrawX += screenWidth / 24;
            }
        }
    }

    /**
     * Draws and moves the white car only while active, then recomputes whiteCarActive from the end
     * flags so that it stops from the next call once the run ends.
     */
    private void paintWhiteCar(Graphics g)
    {
        if (playing && whiteCarActive)
        {
            whiteCarSprite.setPosition(whiteCarX, whiteCarY);
            whiteCarSprite.paint(g);
            moveWhiteCar();
        }
        if (!outOfTime && !finished)
        {
            whiteCarActive = true;
        }
        else
        {
            whiteCarActive = false;
        }
    }


    /**
     * spawnMiddle gates the side car: checkObstacles clears it, so the next call skips drawing
     * once, then this method sets it back unless the run has ended.
     */
    private void paintWhiteCarSide(Graphics g)
    {
        if (playing && spawnMiddle)
        {
            whiteCarSprite1.setPosition(whiteCar1X, whiteCar1Y);
            whiteCarSprite1.paint(g);
            moveWhiteCarSide();
        }
        if (!outOfTime && !finished)
        {
            spawnMiddle = true;
        }
        else
        {
            spawnMiddle = false;
        }
    }

    /**
     * On a 240 px screen the car drops 5 px per call. Once its top passes one car height below the
     * screen it respawns at the player's start column, four car heights above the top.
     */
    private void moveWhiteCar()
    {
        if (whiteCarY < screenHeight + whiteCarSprite.getHeight())
        {
            whiteCarY += screenWidth / 48;
        }
        else
        {
            whiteCarX = (3 * screenWidth) / 8 + playerSprite.getWidth() / 6;
            whiteCarY = (0 - 4 * whiteCarSprite.getHeight());
        }
    }

    /**
     * The side car may fall two heights past the bottom before it respawns at an eighth of the
     * width, three heights above the top.
     */
    private void moveWhiteCarSide()
    {
        if (whiteCar1Y < screenHeight + (2 * whiteCarSprite1.getHeight()))
        {
            whiteCar1Y += screenWidth / 48;
        }
        else
        {
            whiteCar1Y = (0 - 3 * whiteCarSprite1.getHeight());
            whiteCar1X = (screenWidth / 8 + playerSprite.getWidth() / 6);
        }
    }

    /**
     * Moves only the lane-3 target, in 5 px steps, and stops once its y reaches screenHeight.
     */
    private void moveTarget()
    {
        if (lane3Y < screenHeight)
        {
            lane3Y += 5;
        }
    }


    /**
     * The gauge is drawn only during live play, but the end tests below run on every call, even
     * when stopped.
     */
    private void paintHud(Graphics g)
    {
        if (playing && !outOfTime && !finished)
        {
            // The gauge starts at half width, so its outline of gaugeMax reaches the right edge:
            // on 240 px it runs from 120 to 240.
            int gaugeStartX = screenWidth - screenWidth / 2;
            int gaugeStartY = Layout.topBar.getHeight();
            // On a 320 px screen the gauge is 12 px high.
            int gaugeHeight = (int) (screenHeight * 0.04);
            g.setColor(0, 255, 0);
            g.fillRect(gaugeStartX, gaugeStartY, timeLeft, gaugeHeight);
            g.setColor(0, 255, 0);
            g.drawRect(gaugeStartX, gaugeStartY, gaugeMax, gaugeHeight);
            // With gaugeMax 120 and gaugeStep 24 the loop draws four dividers at 24, 48, 72 and 96
            // px into the gauge; a width-0 drawRect gives a one-pixel vertical line.
            for (int i = 1; i < gaugeMax / gaugeStep; i++)
            {
                g.setColor(0, 0, 0);
                int tickX = gaugeStartX + (i * gaugeStep);
                g.drawRect(tickX, gaugeStartY, 0, gaugeHeight);
            }
        }

        // Running out of gauge and passing stage 5500 lead to the same outOfTime end, which shows
        // the game-over image.
        if (timeLeft <= 0 || stage > 5500)
        {
            outOfTime = true;
            playing = false;
            sparkSprite.setVisible(false);
            targetSprite.setVisible(false);
            hud.speed = 0;
        }
        // A win needs both more than 8 points and the rolling car past the top edge; a high score
        // alone does not end the run.
        if (score > 8 && targetDrawY < 0)
        {
            finished = true;
            playing = false;
            sparkSprite.setVisible(false);
            targetSprite.setVisible(false);
            hud.speed = 0;
            steerLeft = false;
            steerRight = false;
        }
    }

    /**
     * serviceRepaints blocks until the requested paint has run, so each call finishes a full game
     * step before it returns.
     */
    public final void refresh()
    {
        repaint();
        serviceRepaints();
    }

    /**
     * Once the ready image is up, the fifteenth call hides it and starts play. While it is hidden
     * the counter stays where it is, and it is set back to 0 only when play starts or resetGame
     * runs.
     */
    public final void tick()
    {
        if (readyVisible)
        {
            readyFrames++;
        }
        if (readyFrames == 15)
        {
            readyVisible = false;
            playing = true;
            readyFrames = 0;
        }
    }

    /**
     * Input is ignored while the screen size differs from ScreenSize; in playState the key sets
     * flags for paint, otherwise it goes to the menu.
     */
    protected final void keyPressed(int keyCode)
    {
        if (sizeOkFlag == false)
        {
            return;
        }

        if (currentState == playState)
        {
            switch (keyCode)
            {
                // Pressing one direction clears the other, so only the last pressed side steers.
                case KEY_NUM4:
                {
                    steerLeft = true;
                    steerRight = false;
                    break;
                }
                case KEY_NUM6:
                {
                    steerRight = true;
                    steerLeft = false;
                    break;
                }
                // Key code -6 is taken but does nothing.
                case -6:
                {
                    break;
                }
                // Codes 102 and 104 steer exactly like KEY_NUM4 and KEY_NUM6.
                case 102:
                {
                    steerLeft = true;
                    steerRight = false;
                    break;
                }
                case 104:
                {
                    steerRight = true;
                    steerLeft = false;
                    break;
                }
                // What this key does depends on the selection. Option 0 and option playAreaIndex +
                // 1 each pause and open a platform request. Option playAreaIndex leaves the intro,
                // shows the ready image and sets touchMode to 0, which hides the on-screen arrows.
                case -5:
                {
                    // Both bar selections set the pause overlay here and again inside the open
                    // method; only the play area selection starts the ready count.
                    if (selectedOption == 0)
                    {
                        pauseVisible = true;
                        playing = false;
                        openTopAd();
                    }
                    else if (selectedOption == playAreaIndex + 1)
                    {
                        pauseVisible = true;
                        playing = false;
                        openBottomAd();
                    }
                    else if (selectedOption == playAreaIndex)
                    {
                        pauseVisible = false;
                        showIntro = false;
                        readyVisible = true;
                        touchMode = 0;
                    }
                    break;
                }
                // This key moves the selection back one step and wraps below firstOption to
                // lastOption. Any selection other than playAreaIndex raises the pause overlay, and
                // returning to playAreaIndex clears it.
                case -1:
                {
                    selectedOption--;
                    if (selectedOption != playAreaIndex)
                    {
                        pauseVisible = true;
                    }
                    if (selectedOption == playAreaIndex)
                    {
                        pauseVisible = false;
                    }
                    if (selectedOption < firstOption)
                    {
                        pauseVisible = true;
                        selectedOption = lastOption;
                    }
                    break;
                }
                // The mirror of the key above: one step forward, wrapping past lastOption back to
                // firstOption with the pause overlay raised.
                case -2:
                {
                    selectedOption++;
                    if (selectedOption != playAreaIndex)
                    {
                        pauseVisible = true;
                    }
                    if (selectedOption == playAreaIndex)
                    {
                        pauseVisible = false;
                    }
                    if (selectedOption > lastOption)
                    {
                        pauseVisible = true;
                        selectedOption = firstOption;
                    }
                    break;
                }
                // Stops play and hands control to the midlet's menu screen, the same as the back
                // image corner.
                case -7:
                {
                    playing = false;
                    midlet.StartMenuScreen();
                    break;
                }
            }
        }
        else
        {
            // In menuState every key goes to the menu unchanged.
            menu.keyPressed(keyCode);
        }
    }


    /**
     * Releases count only while playing. A flag left set while play is stopped stays on until
     * paint clears it on a playing frame with hud.speed at 0.
     */
    protected final void keyReleased(int keyCode)
    {
        if (sizeOkFlag == false)
        {
            return;
        }
        if (playing)
        {
            switch (keyCode)
            {
                case KEY_NUM4:
                {
                    steerLeft = false;
                    frame = 0;
                    break;
                }
                case KEY_NUM6:
                {
                    steerRight = false;
                    frame = 0;
                    break;
                }
                case 102:
                {
                    steerLeft = false;
                    frame = 0;
                    break;
                }
                case 104:
                {
                    steerRight = false;
                    frame = 0;
                    break;
                }
                // Like keyPressed, code -7 stops play and opens the menu screen, here on release.
                case -7:
                {
                    System.out.println("fgfggggggg");
                    playing = false;
                    midlet.StartMenuScreen();
                    break;
                }
            }
        }
    }

    /**
     * Applies only while spawnLeft is set. Every frame of overlap takes 3 from timeLeft, draws a
     * sparkle and an explosion, and pushes the white car back.
     */
    private void checkWhiteCar(Graphics g)
    {
        if (playerSprite.collidesWith(whiteCarSprite, true) && spawnLeft)
        {
            hitsObstacle = true;
            deductPending = true;
            if (deductPending)
            {
                System.out.println("count deduct");
                timeLeft -= 3;
                System.out.println("count:" + timeLeft + "");
                deductPending = false;
            }

            sparkX = whiteCarX - screenWidth / 15;
            sparkY = whiteCarY - screenWidth / 15;
            if (!outOfTime || !finished)
            {
                sparkSprite.setFrame(0);
                sparkSprite.setPosition(sparkX, sparkY);
                sparkSprite.paint(g);
            }
            effectX = whiteCarX;
            effectY = whiteCarY - (screenHeight / 6);
            explosionSprite.setPosition(effectX, effectY);
            explosionSprite.paint(g);
            // The car loses half its y: at y = 200 it moves to 100. Then, inside the middle band,
            // it loses a third of its x, for example 90 becomes 60.
            whiteCarY -= (whiteCarY / 2);
            if (whiteCarX < screenWidth / 2 + whiteCarSprite.getWidth() + (screenWidth / 12) && whiteCarX > screenWidth / 8)
            {
                whiteCarX -= (whiteCarX / 3);
            }
        }
    }

    /**
     * Costs no time: it only flags rivalHidden, shows the sparkle and explosion, and lifts the
     * white car 30 px per frame of overlap.
     */
    private void checkWhiteCarRival(Graphics g)
    {
        if (whiteCarSprite.collidesWith(rivals[0].sprite, true))
        {
            rivalHidden = true;

            System.out.println("count deduct");

            System.out.println("count:" + timeLeft + "");

            sparkX = whiteCarX;
            // The sparkle goes a quarter of the white car's y above the rival's first row; with
            // whiteCarY 120 that is 30 px above it.
            sparkY = rivals[0].rowY[0] - (whiteCarY / 2) / 2;
            if (!outOfTime || !finished)
            {
                sparkSprite.setFrame(0);
                sparkSprite.setPosition(sparkX, sparkY);
                sparkSprite.paint(g);
            }

            effectX = whiteCarX;
            effectY = whiteCarY - (screenHeight / 6);
            explosionSprite.setPosition(effectX, effectY);
            explosionSprite.paint(g);

            whiteCarY -= 30;
        }
    }

    /**
     * Same 3 px deduction per frame as the other player hits, with the sparkle at the player and
     * smoke above the side car.
     */
    private void checkWhiteCarSide(Graphics g)
    {
        if (playerSprite.collidesWith(whiteCarSprite1, true))
        {
            deductPending = true;

            if (deductPending)
            {
                System.out.println("count deduct");
                timeLeft -= 3;
                System.out.println("count:" + timeLeft + "");
                deductPending = false;
            }

            sparkX = playerDrawX - screenWidth / 15;
            sparkY = playerDrawY - screenWidth / 15;
            if (!outOfTime || !finished)
            {
                sparkSprite.setFrame(0);
                sparkSprite.setPosition(sparkX, sparkY);
                sparkSprite.paint(g);
            }

            // While the side car is left of the middle band's right end, it moves 3 px right and
            // one twenty-fourth of the width up each frame; on 240 px that is 10 px up.
            if (whiteCar1X < screenWidth / 2 + whiteCarSprite1.getWidth() + (screenWidth / 12))
            {
                whiteCar1X += 3;
                whiteCar1Y -= (screenWidth / 24);
            }

            System.out.println("whitey1:" + whiteCar1Y + "");
            smokeX = (whiteCar1X);
            smokeY = whiteCar1Y - (screenHeight / 6);
            smokeSprite.setPosition(smokeX, smokeY);
            smokeSprite.paint(g);
        }
    }

    /**
     * Costs no time: it flags obstacleHidden, shows the effects, and lifts the side car a tenth of
     * the screen height, 32 px on a 320 px screen.
     */
    private void checkSideCarObstacle(Graphics g)
    {
        if (whiteCarSprite1.collidesWith(obstacles[0].sprite, true))
        {
            System.out.println("count deduct");
            obstacleHidden = true;
            System.out.println("count:" + timeLeft + "");

            sparkX = whiteCar1X - screenWidth / 15;
            sparkY = obstacles[0].rowY[0] - screenWidth / 15;
            if (!outOfTime || !finished)
            {
                sparkSprite.setFrame(0);
                sparkSprite.setPosition(sparkX, sparkY);
                sparkSprite.paint(g);
            }

            effectX = whiteCar1X;
            effectY = whiteCar1Y - (screenHeight / 6);
            explosionSprite.setPosition(effectX, effectY);
            explosionSprite.paint(g);

            whiteCar1Y -= (screenHeight / 10);
        }
    }

    /**
     * Sets extraHidden, which paint then uses to hide the white car, and lifts the white car 30 px
     * per frame of overlap.
     */
    private void checkWhiteCarObstacle(Graphics g)
    {
        if (whiteCarSprite.collidesWith(obstacles[0].sprite, true))
        {
            extraHidden = true;
            System.out.println("count deduct");
            System.out.println("count:" + timeLeft + "");

            sparkX = whiteCarX - screenWidth / 15;
            sparkY = obstacles[0].rowY[0] - screenWidth / 15;
            if (!outOfTime || !finished)
            {
                sparkSprite.setFrame(0);
                sparkSprite.setPosition(sparkX, sparkY);
                sparkSprite.paint(g);
            }

            effectX = whiteCarX;
            effectY = whiteCarY - (screenHeight / 6);
            explosionSprite.setPosition(effectX, effectY);
            explosionSprite.paint(g);
            whiteCarY -= 30;
        }
    }


    /**
     * Every obstacle overlapping the player takes 3 from timeLeft, hides the side car, clears
     * lanesActive and skips the next side-car draw.
     */
    private void checkObstacles(Graphics g)
    {
        for (int m = 0; m < obstacleCount; m++)
        {
            if (playerSprite.collidesWith(obstacles[m].sprite, true))
            {
                sideCarHidden = true;
                deductPending = true;
                lanesActive = false;
                spawnMiddle = false;
                if (deductPending)
                {
                    System.out.println("count deduct");
                    timeLeft -= 3;
                    System.out.println("count:" + timeLeft + "");
                    deductPending = false;
                }

                sparkX = playerDrawX - screenWidth / 15;
                sparkY = playerDrawY - screenWidth / 15;
                if (!outOfTime || !finished)
                {
                    sparkSprite.setPosition(sparkX, sparkY);
                    sparkSprite.paint(g);
                }

                // Smoke and pushback use obstacles[0] whichever index m overlapped; with
                // obstacleCount 1 they are the same.
                smokeX = obstacles[0].columnX[0];
                smokeY = obstacles[0].rowY[0] - (screenHeight / 6);
                smokeSprite.setPosition(smokeX, smokeY);
                smokeSprite.paint(g);
                // The obstacle is lifted half its height and, inside the band from a ninth of the
                // width to just past the middle, moved a third of its width left.
                obstacles[0].rowY[0] -= (obstacles[0].sprite.getHeight() / 2);
                if ((obstacles[0].columnX[0] < screenWidth / 2 + obstacles[0].sprite.getWidth() + (screenWidth / 12)) && (obstacles[0].columnX[0] > screenWidth / 9))
                {
                    obstacles[0].columnX[0] -= (obstacles[0].sprite.getWidth() / 3);
                }
            }
        }
    }


    /**
     * Runs only while spawnRight is set. Each overlapping rival costs 3 from timeLeft, flags
     * whiteCarHidden and is pushed back a full sprite height.
     */
    private void checkRivals(Graphics g)
    {
        for (int n = 0; n < rivalCarCount; n++)
        {
            if (playerSprite.collidesWith(rivals[n].sprite, true) && spawnRight)
            {
                whiteCarHidden = true;
                deductPending = true;
                if (deductPending)
                {
                    System.out.println("count deduct");
                    timeLeft -= 3;
                    System.out.println("count:" + timeLeft + "");
                    deductPending = false;
                }

                sparkX = rivals[n].columnX[0] - screenWidth / 15;
                sparkY = rivals[n].rowY[0] - screenWidth / 15;
                if (!outOfTime || !finished)
                {
                    sparkSprite.setFrame(0);
                    sparkSprite.setPosition(sparkX, sparkY);
                    sparkSprite.paint(g);
                }
                effectX = rivals[n].columnX[0];
                effectY = rivals[n].rowY[0] - (screenHeight / 8);
                explosionSprite.setPosition(effectX, effectY);
                explosionSprite.paint(g);
                rivals[n].rowY[0] -= (rivals[n].sprite.getHeight());
                if ((rivals[n].columnX[0] < screenWidth / 2 + rivals[n].sprite.getWidth() + (screenWidth / 12)) && (rivals[n].columnX[0] > screenWidth / 9))
                {
                    rivals[n].columnX[0] -= (rivals[n].sprite.getWidth() / 3);
                }
            }
        }
    }

    /**
     * Used by both lane-3 runs. Each frame of overlap scores 1 and paints the explosion one target
     * height above lane 3's current point.
     */
    private void checkTargetHit(Graphics g)
    {
        if (playerSprite.collidesWith(targetSprite, true))
        {
            targetHit = true;
            score++;
            effectX = lane3X;
            effectY = lane3Y - targetSprite.getHeight();
            explosionSprite.setPosition(effectX, effectY);
            explosionSprite.paint(g);
        }
    }

    /**
     * Zeroes hud.speed only when outOfTime is set; otherwise nothing changes.
     */
    public final void stopHudIfOutOfTime()
    {
        if (outOfTime)
        {
            hud.speed = 0;
        }
    }

    /**
     * In playState the touch areas are tested in order: back corner, top band, bottom band, intro
     * area, then the two arrows, and only the first match acts.
     */
    protected final void pointerPressed(int x, int y)
    {
        if (currentState == playState)
        {
            if (x > screenWidth - ImageLoader.backImage.getWidth() && y > screenHeight - ImageLoader.backImage.getHeight())
            {
                midlet.StartMenuScreen();
                return;
            }
            // Any touch outside the back corner clears the pause overlay before the area tests
            // run.
            pauseVisible = false;
            if (y < (Layout.bottomBar.getHeight()))
            {
                System.out.println("Top ADS");
                openTopAd();
            }
            else if (y >= screenHeight - Layout.bottomBar.getHeight())
            {
                System.out.println("Bottum ADS");
                openBottomAd();
            }
            else if ((x < screenWidth && x > 0 && (y > (Layout.bottomBar.getHeight() - Layout.offset)) && (y < screenHeight - Layout.bottomBar.getHeight() + Layout.offset)) && showIntro)
            {
                // Leaving the intro by touch starts the ready count and keeps the arrows shown,
                // unlike the select key, which hides them.
                showIntro = false;
                readyVisible = true;
                touchMode = 1;
            }
            else if (x > 0 && x < leftArrowImage.getWidth() && y < screenHeight - Layout.bottomBar.getHeight() + Layout.offset && y > (screenHeight - Layout.bottomBar.getHeight() + Layout.offset - leftArrowImage.getHeight()) && playing)
            {
                // Both key codes are sent to set steering; the second call sets the same flags
                // again.
                keyPressed(KEY_NUM4);
                keyPressed(102);
            }
            else if (x < screenWidth && x > screenWidth - leftArrowImage.getWidth() && y < (screenHeight - Layout.bottomBar.getHeight() + Layout.offset) && y > (screenHeight - Layout.bottomBar.getHeight() + Layout.offset - leftArrowImage.getHeight()) && playing)
            {
                keyPressed(KEY_NUM6);
                keyPressed(104);
            }
        }
        else if (currentState == menuState)
        {
            menu.pointerPressed(x, y);
        }
    }

    /**
     * The release areas reach up twice the arrow height, so a finger that slid up a little still
     * stops steering.
     */
    protected final void pointerReleased(int x, int y)
    {
        if (playing)
        {
            if (x > 0 && x < leftArrowImage.getWidth() && y < screenHeight - Layout.bottomBar.getHeight() + Layout.offset && y > (screenHeight - Layout.bottomBar.getHeight() + Layout.offset - (2 * leftArrowImage.getHeight())))
            {
                keyReleased(KEY_NUM4);
                keyReleased(102);
            }
            else if (x < screenWidth && x > screenWidth - leftArrowImage.getWidth() && y < (screenHeight - Layout.bottomBar.getHeight() + Layout.offset) && y > (screenHeight - Layout.bottomBar.getHeight() + Layout.offset - (2 * leftArrowImage.getHeight())))
            {
                keyReleased(KEY_NUM6);
                keyReleased(104);
            }
        }
    }

    /**
     * Dragging does nothing, so a finger sliding from one arrow to the other keeps the first
     * direction until release.
     */
    protected final void pointerDragged(int x, int y)
    {
    }

}
