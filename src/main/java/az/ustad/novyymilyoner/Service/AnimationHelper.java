package az.ustad.novyymilyoner.Service;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    /**
     * A null view is ignored. Durations and offsets are in milliseconds, and the final alpha is
     * kept after the end.
     */
    public static void StartBasicAlphaAnimation(View obj, float start, float end, int whattime, int mspassed) {
        if (obj == null) return;
        AlphaAnimation animation = SetAlphaAnimation(start, end, whattime, mspassed);
        obj.startAnimation(animation);
    }
    /**
     * Pulses between start and end alpha: REVERSE with 100 repeats gives about 101 passes, and
     * with fill-after off the view goes back to its own alpha at the end.
     */
    public static void StartBasicAlphaAnimationInfinite(View obj, float start, float end, int whattime, int mspassed) {
        if (obj == null) return;
        AlphaAnimation animation = SetAlphaAnimation(start, end, whattime, mspassed);
        animation.setFillAfter(false);
        animation.setRepeatCount(100);
        animation.setRepeatMode(Animation.REVERSE);
        obj.startAnimation(animation);
    }


    public static AlphaAnimation SetAlphaAnimation(float start, float end, int whattime, int mspassed) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(whattime);
        animation.setStartOffset(mspassed);
        animation.setFillAfter(true);

        return animation;
    }

    /**
     * countmode is the repeat count; with REVERSE, an odd count ends on start alpha and an even
     * count on end alpha.
     */
    public static AlphaAnimation SetAlphaAnimation(float start, float end, int whattime, int mspassed, int countmode) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(whattime);
        animation.setStartOffset(mspassed);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(countmode);

        return animation;
    }

}
