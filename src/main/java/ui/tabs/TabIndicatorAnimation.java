/*
 * Moves a tab indicator drawable between two tabs by interpolating its left and right edges with
 * two different sine-based easing curves, so the two edges travel at different speeds during the
 * move.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

import annotation.FloatRange;
import annotation.NonNull;

public class TabIndicatorAnimation extends a_2 {

    /**
     * Starts slowly: 1 - cos(x·π/2) gives 0 at 0, about 0.293 at 0.5 and 1 at 1.
     */
    public static float easeIn(@FloatRange(from = 0.0D, to = 1.0D) float input) {
        return (float) (1.0D - Math.cos((double) input * Math.PI / 2.0D));
    }

    /**
     * Starts quickly: sin(x·π/2) gives 0 at 0, about 0.707 at 0.5 and 1 at 1.
     */
    public static float easeOut(@FloatRange(from = 0.0D, to = 1.0D) float input) {
        return (float) Math.sin((double) input * Math.PI / 2.0D);
    }

    // 移动方向上的前沿用easeOut先行，后沿用easeIn跟随，指示器在移动中被拉伸
    @Override
    public void c(TabLayout tabs, View startTitle, View endTitle, float fraction, @NonNull Drawable indicator) {
        RectF startIndicator = a(tabs, startTitle);
        RectF endIndicator = a(tabs, endTitle);
        float left;
        float right;
        // When moving right, the left edge trails with easeIn; at fraction 0.5 the left edge is
        // about 29% of the way along and the right edge about 71%.
        if (startIndicator.left < endIndicator.left) {
            left = easeIn(fraction);
            right = easeOut(fraction);
        } else {
            left = easeOut(fraction);
            right = easeIn(fraction);
        }

        // Only left and right change: top and bottom are kept from the drawable's current bounds,
        // and the edge coordinates are truncated to int before interpolation.
        indicator.setBounds(
                AnimationUtils.lerp((int) startIndicator.left, (int) endIndicator.left, left),
                indicator.getBounds().top,
                AnimationUtils.lerp((int) startIndicator.right, (int) endIndicator.right, right),
                indicator.getBounds().bottom);
    }
}
