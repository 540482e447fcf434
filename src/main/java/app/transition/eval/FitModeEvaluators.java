/*
 * Offers two fit evaluators and chooses between them by fit mode: one gives start and end content
 * a common width, the other a common height. evaluate takes that common size from b_2.p and scales
 * each side's other dimension by that side's own factor, so both keep their aspect ratio. When the
 * start side comes out taller, or wider, than the end side, adjustBounds pulls a rectangle's
 * bottom up, or both its sides in, by dur times the gap.
 */
package app.transition.eval;

import android.graphics.RectF;

public class FitModeEvaluators {

    public static final FitModeEvaluator widthEvaluator =
            new FitModeEvaluator() {
                @Override
                public FitModeResult evaluate(
                        float progress,
                        float scaleMaskProgressStart,
                        float scaleMaskProgressEnd,
                        float startWidth,
                        float startHeight,
                        float endWidth,
                        float endHeight) {
                    float widthProgressWidth =
                            com.google.android.material.transition.b_2.p(
                                    startWidth,
                                    endWidth,
                                    scaleMaskProgressStart,
                                    scaleMaskProgressEnd,
                                    progress,
                                    true);
                    // widthProgressScaleX scales the start content and widthProgressScaleY the end
                    // content. With a start of 100 by 50, an end of 200 by 200 and a width of 150,
                    // they are 1.5 and 0.75, giving heights of 75 and 150. A zero startWidth or
                    // endWidth yields infinity or NaN, since float division does not throw.
                    float widthProgressScaleX = widthProgressWidth / startWidth;
                    float widthProgressScaleY = widthProgressWidth / endWidth;
                    float widthProgressHeight = startHeight * widthProgressScaleX;
                    return new FitModeResult(
                            widthProgressScaleX,
                            widthProgressScaleY,
                            widthProgressWidth,
                            widthProgressHeight,
                            widthProgressWidth,
                            endHeight * widthProgressScaleY);
                }

                @Override
                public void adjustBounds(RectF adjustedBounds, float dur, FitModeResult fitModeResult) {
                    // With heights of 150 and 75 and a dur of 0.4, the bottom moves up by 75 * 0.4
                    // = 30; Math.abs keeps the gap positive whichever height is larger.
                    float growingBottomHeight = Math.abs(fitModeResult.endHeight - fitModeResult.startHeight);
                    adjustedBounds.bottom -= growingBottomHeight * dur;
                }

                @Override
                public boolean shouldAdjust(FitModeResult fitModeResult) {
                    return fitModeResult.startHeight > fitModeResult.endHeight;
                }
            };

    public static final FitModeEvaluator heightEvaluator =
            new FitModeEvaluator() {
                @Override
                public FitModeResult evaluate(
                        float progress,
                        float scaleMaskProgressStart,
                        float scaleMaskProgressEnd,
                        float startWidth,
                        float startHeight,
                        float endWidth,
                        float endHeight) {
                    float heightProgressHeight =
                            com.google.android.material.transition.b_2.p(
                                    startHeight,
                                    endHeight,
                                    scaleMaskProgressStart,
                                    scaleMaskProgressEnd,
                                    progress,
                                    true);
                    // Same scheme as widthEvaluator with the axes swapped: both sides share the
                    // height, and each width is scaled by its own factor.
                    float heightProgressScaleX = heightProgressHeight / startHeight;
                    float heightProgressScaleY = heightProgressHeight / endHeight;
                    float heightProgressWidth = startWidth * heightProgressScaleX;
                    return new FitModeResult(
                            heightProgressScaleX,
                            heightProgressScaleY,
                            heightProgressWidth,
                            heightProgressHeight,
                            endWidth * heightProgressScaleY,
                            heightProgressHeight);
                }

                @Override
                public void adjustBounds(RectF adjustedBounds, float dur, FitModeResult fitModeResult) {
                    // Half the gap comes off each side, so the rectangle stays centred; a gap of
                    // 80 with a dur of 0.5 moves left and right inward by 20 each.
                    float growingRightWidth = Math.abs(fitModeResult.endWidth - fitModeResult.startWidth);
                    adjustedBounds.left += (growingRightWidth / 2.0f) * dur;
                    adjustedBounds.right -= (growingRightWidth / 2.0f) * dur;
                }

                @Override
                public boolean shouldAdjust(FitModeResult fitModeResult) {
                    return fitModeResult.startWidth > fitModeResult.endWidth;
                }
            };

    public static FitModeEvaluator getEvaluator(
            int fitMode, boolean entering, RectF startBounds, RectF endBounds) {
        // Mode 0 chooses through shouldFitWidth, modes 1 and 2 force width or height, and any
        // other value throws IllegalArgumentException.
        switch (fitMode) {
            case 0:
                return shouldFitWidth(entering, startBounds, endBounds) ? widthEvaluator : heightEvaluator;

            case 1:
                return widthEvaluator;

            case 2:
                return heightEvaluator;

            default:
                throw new IllegalArgumentException("Invalid fit mode: " + fitMode);
        }
    }

    /**
     * startBounds act as the child and endBounds as the parent. When entering, the parent height
     * is scaled to the child width and compared with the child height; when leaving, the child
     * height is scaled to the parent width and compared with the parent height. For a start of 100
     * by 50 and an end of 200 by 200, entering gives 100 >= 50 and fits width, while leaving gives
     * 100 >= 200, which is false, and fits height.
     */
    public static boolean shouldFitWidth(boolean entering, RectF startBounds, RectF endBounds) {
        float childWidth = startBounds.width();
        float childHeight = startBounds.height();
        float parentWidth = endBounds.width();
        float parentHeight = endBounds.height();
        if (entering) {
            float scaledHeight = parentHeight * childWidth / parentWidth;
            return scaledHeight >= childHeight;
        } else {
            float scaledHeight = parentWidth * childHeight / childWidth;
            return scaledHeight >= parentHeight;
        }
    }
}
