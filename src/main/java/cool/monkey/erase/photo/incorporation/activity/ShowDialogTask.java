package cool.monkey.erase.photo.incorporation.activity;

/**
 * A Runnable that calls handleIncomingIntent, so the call can be posted.
 */
class ShowDialogTask implements Runnable
{
    final TouchRetouchActivity activity;

    ShowDialogTask(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.handleIncomingIntent();
    }
}
