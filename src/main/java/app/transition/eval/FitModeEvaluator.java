/*
 * evaluate turns progress and both sizes into a FitModeResult, shouldAdjust tests that result, and
 * adjustBounds shrinks a rectangle using dur and that result.
 */
package app.transition.eval;

import android.graphics.RectF;

public interface FitModeEvaluator {
    FitModeResult evaluate(
            float progress,
            float scaleMaskProgressStart,
            float scaleMaskProgressEnd,
            float startWidth,
            float startHeight,
            float endWidth,
            float endHeight);

    void adjustBounds(RectF adjustedBounds, float dur, FitModeResult fitModeResult);

    boolean shouldAdjust(FitModeResult fitModeResult);
}
