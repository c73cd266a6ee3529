package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import Mygame.RaceScreen;
import Mygame.ScreenSize;

/**
 * The rival birds of the stage script: FallingSpriteField's counterpart for RaceScreen.birdImage
 * and RaceScreen.rivalCarCount, falling and respawning the same way on a timer of its own.
 */
public final class RivalCar extends TimerTask{
	public Sprite sprite; private Timer timer;
	public int columnX[], rowY[];
	private int screenWidth=ScreenSize.width, screenHeight=ScreenSize.height;
	private static Random random = new Random();

	public final void createSprite(int i, int j) {
		sprite = new Sprite(RaceScreen.birdImage, i, j);
	}

	public final void initPositions() {
		columnX = new int[RaceScreen.rivalCarCount];
		rowY = new int[RaceScreen.rivalCarCount];
		fillXPositions(columnX);
		fillAboveScreen(rowY);
	}

	private static boolean contains(int values[], int value) {
		for(int i = 0; i < values.length; i++)
			if(values[i] == value)
				return true;
		return false;
	}

	// Distinct random y positions in [-4 × image width, 0), fully above the top edge.
	private static void fillAboveScreen(int values[]) {
		for(int i = 0; i < values.length;) {
			int y = randomInRange(0 - 4 * RaceScreen.birdImage.getWidth(), 0);
			if(!contains(values, y))
				values[i++] = y;
		}
	}

	// Distinct random x positions, each taken from a band shifted one step further.
	private void fillXPositions(int values[]) {
		int step = screenWidth - RaceScreen.birdImage.getWidth();
		int low = RaceScreen.birdImage.getWidth(), high = step - RaceScreen.birdImage.getWidth();
		for(int i = 0; i < values.length;) {
			int x = randomInRange(low, high + 1);
			if(!contains(values, x)) {
				values[i++] = x;
				low = high;
				high += step;
			}
		}
	}

	private static int randomInRange(int i, int j) {
		return i + Math.abs(random.nextInt()) % (j - i);
	}

	public final synchronized void paint(Graphics g) {
		if(RaceScreen.playing && RaceScreen.lanesActive) {
			sprite.setPosition(columnX[0], rowY[0]);
			sprite.paint(g);
		}
		RaceScreen.lanesActive = !(RaceScreen.outOfTime || RaceScreen.finished);
	}

	// Falls screenWidth/24 px a tick while playing; past the bottom it respawns above the top.
	public final synchronized void run() {
		if(RaceScreen.playing)
			for(int i = 0; i < RaceScreen.rivalCarCount; i++) {
				rowY[i] += screenWidth / 24;
				if(rowY[i] + RaceScreen.birdImage.getHeight() > screenHeight) {
					int positions[] = new int[1];
					fillAboveScreen(positions);
					rowY[i] = positions[0];
					fillXPositions(positions);
					columnX[i] = positions[0];
				}
			}
	}

	public final void startTimer() {
		// At most one timer; the first tick comes after 200 ms, then every 100 ms.
		if(timer == null) {
			timer = new Timer();
			timer.schedule(this, 200L, 100L);
		}
	}
}
