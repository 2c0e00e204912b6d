/*
 * Fades out the tooltip view in 500 ms when it is visible, then marks it invisible. It posts a
 * ClearTextTask with the same 500 ms delay so the text is emptied only after the fade. The new
 * Handler binds to the calling thread's looper, so run must be called on a thread that has one,
 * such as the UI thread.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class HideTextTask implements Runnable
{
    final TouchRetouchActivity activity;

    HideTextTask(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        final TextView tv = activity.findViewById(activity.toolTipId);
        if (tv.getVisibility() == View.VISIBLE)
        {
            Animation hideTextAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            hideTextAnimation.setDuration(500L);
            tv.startAnimation(hideTextAnimation);
            tv.setVisibility(View.INVISIBLE);
            (new Handler()).postDelayed(new ClearTextTask(this), 500L);
        }
    }
}
