/*
 * Receives the zero-based index of the finished item and the total item count.
 */
package compress;

public interface ProgressListener {
    void onProgress(int index, int total);
}
