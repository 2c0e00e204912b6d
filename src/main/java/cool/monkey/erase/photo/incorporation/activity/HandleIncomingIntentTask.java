/*
 * Runnable that calls the activity's handleIncomingIntent when run, so that call can be passed to
 * anything that takes a Runnable.
 */
package cool.monkey.erase.photo.incorporation.activity;

class HandleIncomingIntentTask implements Runnable
{
    final TouchRetouchActivity activity;

    HandleIncomingIntentTask(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.handleIncomingIntent();
    }
}
