package storage;

import annotation.Nullable2;

public interface ImageStore {
    /**
     * Both getters may return null, so callers must check first.
     */
    @Nullable2
    byte[] getData();

    @Nullable2
    String getKey();

    void close();

    void clear();

    void store(long id, String key);
}
