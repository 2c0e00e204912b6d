/*
 * Empties the activity's tooltip text. HideTextTask posts it 500 ms after the fade-out starts, so
 * the text is removed only once the view has faded.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.widget.TextView;

class ClearTextTask implements Runnable
{
    final HideTextTask hideTask;

    ClearTextTask(HideTextTask hideTask)
    {
        this.hideTask = hideTask;
    }

    @Override
    public void run()
    {
        TextView tv1 = hideTask.activity.findViewById(hideTask.activity.toolTipId);
        tv1.setText("");
    }
}
