/*
 * Fades a View's opacity with AlphaAnimation, where 1.0 is opaque and 0.0 is transparent. The two
 * SetAlphaAnimation overloads build animations that keep their final alpha, and the Start methods
 * apply them to a view and ignore a null one.
 */
package az.ustad.novyymilyoner.Service;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    public static void StartBasicAlphaAnimation(View view, float start, float end, int duration, int startOffset) {
        if (view == null) return;
        AlphaAnimation animation = SetAlphaAnimation(start, end, duration, startOffset);
        view.startAnimation(animation);
    }
    /**
     * Runs 101 passes of duration milliseconds each, reversing direction on every pass so the view
     * pulses. Turning fill-after off here overrides the true set by SetAlphaAnimation, so the view
     * returns to its own alpha when the pulsing stops.
     */
    public static void StartBasicAlphaAnimationInfinite(View view, float start, float end, int duration, int startOffset) {
        if (view == null) return;
        AlphaAnimation animation = SetAlphaAnimation(start, end, duration, startOffset);
        animation.setFillAfter(false);
        animation.setRepeatCount(100);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }


    public static AlphaAnimation SetAlphaAnimation(float start, float end, int duration, int startOffset) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        // Keeps the end alpha after the animation ends; without it the view would snap back to its
        // earlier opacity.
        animation.setFillAfter(true);

        return animation;
    }

    /**
     * With REVERSE, an odd repeatCount ends on start alpha and an even one on end alpha.
     */
    public static AlphaAnimation SetAlphaAnimation(float start, float end, int duration, int startOffset, int repeatCount) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeatCount);

        return animation;
    }

}
