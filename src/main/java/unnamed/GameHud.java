package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import Mygame.RaceScreen;
import Mygame.ScreenSize;

/**
 * The road behind the race. Its lane markings scroll down by speed px on every tick of one timer;
 * the race sets speed, and a speed of 0 holds the road still.
 */
public final class GameHud extends TimerTask{
	public int speed;
	private int width, height, dash, offset;

	public GameHud(RaceScreen race) {
		// The race drives the road through speed; the road needs only the screen size.
	}

	public final void init() {
		width = ScreenSize.width;
		height = ScreenSize.height;
		dash = height / 8;
	}

	public final void start() {
		// Ticks every 60 ms, like the race's frames; start is called once.
		new Timer().schedule(this, 0L, 60L);
	}

	public final void run() {
		offset = (offset + speed) % (2 * dash);
	}

	public final void reset() {
		offset = 0;
	}

	public final void stop() {
		speed = 0;
	}

	public final void paint(Graphics g) {
		g.setColor(60, 140, 60);
		g.fillRect(0, 0, width, height);
		g.setColor(90, 90, 90);
		g.fillRect(width / 8, 0, 3 * width / 4, height);
		g.setColor(255, 255, 255);
		for(int y = offset - 2 * dash; y < height; y += 2 * dash) {
			g.fillRect(3 * width / 8, y, 2, dash);
			g.fillRect(5 * width / 8, y, 2, dash);
		}
	}
}
