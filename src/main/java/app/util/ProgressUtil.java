/*
 * Turns a zero-based step index into a percent, so step 1 of 4 gives 50.
 */
package app.util;

public final class ProgressUtil {

    public static int calculatePercent(int currentStep, int totalSteps) {
        float fraction = (currentStep + 1.0f) / totalSteps;
        return (int) (100.0f * fraction);
    }
}
