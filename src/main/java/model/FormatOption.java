package model;

/**
 * A format the convert screens offer: its MIME type ("" keeps each photo's own format) and the
 * label of its button.
 */
public class FormatOption {
    public final String mimeType;
    public final String label;

    public FormatOption(String mimeType, String label) {
        this.mimeType = mimeType;
        this.label = label;
    }
}
