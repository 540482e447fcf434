/*
 * Turns transition progress and fade fractions into start and end alphas plus their draw order.
 */
package app.transition.eval;

public interface FadeModeEvaluator {
    FadeModeResult evaluate(
            float progress,
            float childrenAlphaStartFraction,
            float childrenAlphaEndFraction,
            float crossFadeThreshold);
}
