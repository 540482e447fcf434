/*
 * Immutable record of the two alphas an evaluator computed and of whether start content draws
 * above end content; the two factories differ only in the startOnTop flag they fix.
 */
package app.transition.eval;

public class FadeModeResult {

    public final int startAlpha;
    public final int endAlpha;
    public final boolean startOnTop;

    public FadeModeResult(int startAlpha, int endAlpha, boolean startOnTop) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startOnTop = startOnTop;
    }

    public static FadeModeResult ofStartOnTop(int startAlpha, int endAlpha) {
        return new FadeModeResult(startAlpha, endAlpha, true);
    }

    public static FadeModeResult ofEndOnTop(int startAlpha, int endAlpha) {
        return new FadeModeResult(startAlpha, endAlpha, false);
    }
}
