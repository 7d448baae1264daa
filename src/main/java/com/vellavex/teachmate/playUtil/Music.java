package com.vellavex.teachmate.playUtil;

/**
 * One track of the AudioPlayer list. Two tracks with the same path are the same track, which is
 * what AudioPlayer.addAndPlay relies on (List.indexOf).
 */
public class Music {
    private String path;

    public Music(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Music)) {
            return false;
        }
        Music other = (Music) o;
        // Paths compare by value; two tracks with null paths are equal.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal paths give equal hashes, and a null path gives 0.
        return path == null ? 0 : path.hashCode();
    }
}
