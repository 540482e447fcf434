package com.lorretec.picker;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A folder of the picker with its items. Equal by name and path, so that rows of one folder group
 * together.
 */
public class MediaFolder {
    public String name;
    public String path;
    public ArrayList<MediaItem> items;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaFolder))
            return false;
        MediaFolder other = (MediaFolder) o;
        return Objects.equals(name, other.name) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path);
    }
}
