/*
 * Fades out the zoom-size layout over 300 ms when it is visible, then marks it invisible. A layout
 * that is already invisible or gone is left alone, so running the task again starts no second
 * animation.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cool.monkey.erase.photo.incorporation.R;

class HideZoomLayerTask implements Runnable
{
    final TouchRetouchActivity activity;

    HideZoomLayerTask(TouchRetouchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        View viewById = activity.findViewById(R.id.ZoomSizeLayout);
        // Setting the visibility right after starting the animation still lets the fade play,
        // because the animation draws over the view until it ends.
        if (viewById.getVisibility() == View.VISIBLE)
        {
            Animation hideZoomLayerAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            hideZoomLayerAnimation.setDuration(300L);
            viewById.startAnimation(hideZoomLayerAnimation);
            // Invisible, not gone, so the layout keeps its space.
            viewById.setVisibility(View.INVISIBLE);
        }
    }
}
