/*
 * Timer task that resets MainActivity's back-press count to zero when it fires, so a later back
 * press is counted from the start.
 */
package app.ui.callback;

import com.fr.gather_1.index.MainActivity;

import java.util.TimerTask;

public class MainActivityTimerTask extends TimerTask {
    public final MainActivity activity;

    public MainActivityTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.setBackPressCount(activity, 0);
    }
}
