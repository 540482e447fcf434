/*
 * Keeps one MediaConverter per process, created with the class and shared by every caller through
 * getInstance().getConverter().
 */
package core.convert.base;

/**
 * Entry point to the media conversions.
 */
public final class ConvertManager {

    private static final ConvertManager INSTANCE = new ConvertManager();

    private final MediaConverter converter = new MediaConverter();

    private ConvertManager() {
    }

    public static ConvertManager getInstance() {
        return INSTANCE;
    }

    public MediaConverter getConverter() {
        return converter;
    }
}
