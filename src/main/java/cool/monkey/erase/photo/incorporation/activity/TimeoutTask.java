/*
 * TimerTask that calls runUiUpdate on the activity; it runs on the Timer's thread, not the UI
 * thread.
 */
package cool.monkey.erase.photo.incorporation.activity;

import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
    final TouchRetouchActivity activity;

    TimeoutTask(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.runUiUpdate();
    }
}
