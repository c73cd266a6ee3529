package unnamed;

import java.util.TimerTask;

final class FallTimerTask extends TimerTask {
	private FallingSpriteField owner;

	public FallTimerTask(FallingSpriteField outer, FallingSpriteField field) {
		// The first argument is ignored; updates run on the timer thread.
		owner = field;
	}

	public final void run() {
		owner.update();
	}
}
