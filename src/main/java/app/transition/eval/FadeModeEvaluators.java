/*
 * Holds four fade evaluators and picks one by fade mode number. Each evaluator builds a
 * FadeModeResult from alphas that b_2.q returns for a pair of alpha endpoints, a window of
 * fractions and the progress. An alpha fixed at 255 stays fully opaque. The evaluators keep no
 * fields, so one static instance serves every call.
 */
package app.transition.eval;

public class FadeModeEvaluators {

    /**
     * fadeIn, fadeOut and cross never read crossFadeThreshold; only through uses it.
     */
    public static final FadeModeEvaluator fadeIn =
            new FadeModeEvaluator() {
                @Override
                public FadeModeResult evaluate(
                        float progress,
                        float childrenAlphaStartFraction,
                        float childrenAlphaEndFraction,
                        float crossFadeThreshold) {
                    // Start stays at 255. End alpha comes from the 0-to-255 pair over the children
                    // alpha window, and end draws on top so that its fade in shows.
                    int startAlpha = 255;
                    int endAlpha =
                            com.google.android.material.transition.b_2.q(
                                    0,
                                    255,
                                    childrenAlphaStartFraction,
                                    childrenAlphaEndFraction,
                                    progress);
                    return FadeModeResult.ofEndOnTop(startAlpha, endAlpha);
                }
            };

    public static final FadeModeEvaluator fadeOut =
            new FadeModeEvaluator() {
                @Override
                public FadeModeResult evaluate(
                        float progress,
                        float childrenAlphaStartFraction,
                        float childrenAlphaEndFraction,
                        float crossFadeThreshold) {
                    // Mirror of fadeIn: start alpha comes from the 255-to-0 pair and draws on top,
                    // so that its fade out shows, and end stays at 255. Only this evaluator puts
                    // start on top; the other three draw end over start.
                    int startAlpha =
                            com.google.android.material.transition.b_2.q(
                                    255,
                                    0,
                                    childrenAlphaStartFraction,
                                    childrenAlphaEndFraction,
                                    progress);
                    int endAlpha = 255;
                    return FadeModeResult.ofStartOnTop(startAlpha, endAlpha);
                }
            };

    /**
     * Both alphas use the same children alpha window with opposite endpoint pairs: start gets 255
     * to 0 and end gets 0 to 255. End draws on top.
     */
    public static final FadeModeEvaluator cross =
            new FadeModeEvaluator() {
                @Override
                public FadeModeResult evaluate(
                        float progress,
                        float childrenAlphaStartFraction,
                        float childrenAlphaEndFraction,
                        float crossFadeThreshold) {
                    int startAlpha =
                            com.google.android.material.transition.b_2.q(
                                    255,
                                    0,
                                    childrenAlphaStartFraction,
                                    childrenAlphaEndFraction,
                                    progress);
                    int endAlpha =
                            com.google.android.material.transition.b_2.q(
                                    0,
                                    255,
                                    childrenAlphaStartFraction,
                                    childrenAlphaEndFraction,
                                    progress);
                    return FadeModeResult.ofEndOnTop(startAlpha, endAlpha);
                }
            };

    /**
     * Unlike cross, this evaluator splits the window in two. Start alpha uses the first part with
     * 255 to 0, end alpha uses the second part with 0 to 255, and the two ranges meet only at the
     * split point.
     */
    public static final FadeModeEvaluator through =
            new FadeModeEvaluator() {
                @Override
                public FadeModeResult evaluate(
                        float progress,
                        float childrenAlphaStartFraction,
                        float childrenAlphaEndFraction,
                        float crossFadeThreshold) {
                    // The split point sits crossFadeThreshold of the way through the window. With
                    // fractions 0.2 and 0.8 and a threshold of 0.5, it is (0.8 - 0.2) * 0.5 + 0.2
                    // = 0.5, and a threshold of 0 or 1 puts it at the window's start or end.
                    float crossFadeStartFraction =
                            (childrenAlphaEndFraction - childrenAlphaStartFraction)
                                    * crossFadeThreshold
                                    + childrenAlphaStartFraction;
                    int startAlpha =
                            com.google.android.material.transition.b_2.q(
                                    255,
                                    0,
                                    childrenAlphaStartFraction,
                                    crossFadeStartFraction,
                                    progress);
                    int endAlpha =
                            com.google.android.material.transition.b_2.q(
                                    0,
                                    255,
                                    crossFadeStartFraction,
                                    childrenAlphaEndFraction,
                                    progress);
                    return FadeModeResult.ofEndOnTop(startAlpha, endAlpha);
                }
            };

    /**
     * Modes 0 and 1 mirror each other: entering picks fadeIn for 0 and fadeOut for 1, and leaving
     * picks the reverse. Modes 2 and 3 ignore the direction, and any other number throws
     * IllegalArgumentException.
     */
    public static FadeModeEvaluator forMode(int fadeMode, boolean entering) {
        switch (fadeMode) {
            case 0:
                return entering ? fadeIn : fadeOut;

            case 1:
                return entering ? fadeOut : fadeIn;

            case 2:
                return cross;

            case 3:
                return through;

            default:
                throw new IllegalArgumentException("Invalid fade mode: " + fadeMode);
        }
    }
}
