package cool.monkey.erase.photo.incorporation.activity;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Fades out the tooltip over 500 ms, then clears its text once the fade has finished.
 */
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
        final TextView tv = (TextView)activity.findViewById(activity.toolTipId);
        // 0 is View.VISIBLE, and 4 below is View.INVISIBLE.
        if (tv.getVisibility() == 0)
        {
            Animation hideTextAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            hideTextAnimation.setDuration(500L);
            tv.startAnimation(hideTextAnimation);
            tv.setVisibility(4);
            (new Handler()).postDelayed(new ClearTextTask(this), 500L);
        }
    }
}
