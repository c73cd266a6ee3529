/*
 * Keeps random x and y positions for falling obstacles drawn with one sprite. initPositions must
 * run before startTimer, whose timer calls update every 100 ms to move each y down and respawn any
 * that pass the bottom above the screen. paint draws only the first obstacle; it and update lock
 * the same object.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FallingSpriteField{
	public Sprite sprite; private Timer timer;
	public int columnX[], rowY[];
	private int screenWidth=Mygame.ScreenSize.width, screenHeight=Mygame.ScreenSize.height;

	public FallingSpriteField() {
	}

	public final void createSprite(int i, int j) {
		// Arguments are the frame width and height cut from the image.
		sprite = new Sprite(Mygame.RaceScreen.orangeCarImage, i, j);
	}

	public final void initPositions() {
		columnX = new int[Mygame.RaceScreen.obstacleCount];
		rowY = new int[Mygame.RaceScreen.obstacleCount];
		fillXPositions(columnX);
		fillAboveScreen(rowY);
	}

	// Fills the array with distinct random y positions above the top of the screen.
	private static void fillAboveScreen(int values[]) {
		int i = 0;
		for(boolean flag = true; flag;) {
			byte duplicate = 0;
			// With a 20 px wide image k is -80, so randomInRange(-80, 0) gives a value from -80 to
			// -1; duplicates are drawn again.
			int k = 0 - 4 * Mygame.RaceScreen.orangeCarImage.getWidth();
			int j = randomInRange(k, duplicate);
			for(int l = 0; l < values.length; l++)
				if(values[l] == j) {
					duplicate = 1;
					break;
				}

			if(duplicate != 0)
				duplicate = 0;
			else
				values[i++] = j;
			if(i > values.length - 1)
				flag = false;
		}

	}

	// Fills the array with distinct random x positions, each taken from a band shifted one step further.
	private void fillXPositions(int values[]) {
		int i = 0, k = 0 + Mygame.RaceScreen.orangeCarImage.getWidth(), step = screenWidth - Mygame.RaceScreen.orangeCarImage.getWidth();
		int j = step - Mygame.RaceScreen.orangeCarImage.getWidth();
		for(boolean flag = true; flag;) {
			byte duplicate = 0;
			int l = randomInRange(k, j + 1);
			for(int i1 = 0; i1 < values.length; i1++)
				if(values[i1] == l) {
					duplicate = 1;
					break;
				}

			if(duplicate != 0)
				duplicate = 0;
			else {
				values[i++] = l;
				// After each accepted value the band shifts: with a 240 px screen and a 20 px
				// image the first range is 20..200 and the next 200..420.
				k = j;
				j += step;
			}
			if(i > values.length - 1)
				flag = false;
		}

	}

	private static int randomInRange(int i, int j) {
		Random random = new Random();
		int k = Math.abs(random.nextInt());
		// The result lies from i to j - 1; a new Random is made on each call.
		return i + k % (j - i);
	}

	public final synchronized void paint(Graphics g) {
		if(Mygame.RaceScreen.playing && Mygame.RaceScreen.lanesActive) {
			sprite.setPosition(columnX[0], rowY[0]);
			sprite.paint(g);
		}
		if(Mygame.RaceScreen.outOfTime || Mygame.RaceScreen.finished)
			Mygame.RaceScreen.lanesActive = false;
		else
			Mygame.RaceScreen.lanesActive = true;
	}

	final synchronized void update() {
		if(Mygame.RaceScreen.playing)
			for(int i = 0; i < Mygame.RaceScreen.obstacleCount; i++) {
				rowY[i] += screenWidth / 24;
				if(rowY[i] + Mygame.RaceScreen.orangeCarImage.getHeight() > screenHeight) {
					int positions[] = new int[1];
					// The one-slot array is reused: its y is read before fillXPositions overwrites
					// it, and only the first x band is used.
					fillAboveScreen(positions);
					rowY[i] = positions[0];
					fillXPositions(positions);
					columnX[i] = positions[0];
				}
			}
	}

	public final void startTimer() {
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new FallTimerTask(this), 200L, 100L);
		}
	}
}
