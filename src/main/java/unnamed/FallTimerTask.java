/*
 * Forwards each timer tick to the falling sprite field's update method.
 */
package unnamed;

import java.util.TimerTask;

final class FallTimerTask extends TimerTask {
	private FallingSpriteField owner;

	public FallTimerTask(FallingSpriteField field) {
		owner = field;
	}

	public final void run() {
		owner.update();
	}
}
