// Stand-in for BasePopup's SimpleAnimationUtils, which no served package provides in the form this
// app uses: only the members the app calls.
package razerdp.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SimpleAnimationUtils {
    private SimpleAnimationUtils() {
    }

    /**
     * Moves a view vertically from fromY to toY, both in multiples of its own height (1 is one
     * height below its place, 0 is its place), over durationMillis.
     */
    public static Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        return animation;
    }
}
