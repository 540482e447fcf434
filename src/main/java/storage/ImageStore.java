/*
 * Declares a store holding nullable byte data and a key, with store, clear and close operations.
 */
package storage;

import androidx.annotation.Nullable;

public interface ImageStore {
    @Nullable
    byte[] getData();

    @Nullable
    String getKey();

    void close();

    void clear();

    void store(long id, String key);
}
