package Mygame;

import java.util.TimerTask;

/**
 * Runs one frame of the race: resetGame schedules it every 60 ms.
 */
final class RefreshTask extends TimerTask
{

    private RaceScreen race;

    RefreshTask(RaceScreen race)
    {
        this.race = race;
    }

    public final void run()
    {
        race.refresh();
        race.tick();
        race.stopHudIfOutOfTime();
    }
}
