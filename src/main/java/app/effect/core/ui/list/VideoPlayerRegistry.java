/*
 * A process-wide static map from key to Slot. VideoPlayerConfig writes its current view into the
 * slot for its key, and remove releases that view and forgets the key. The map is concurrent, so
 * get and remove can be called from any thread.
 */
package app.effect.core.ui.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import d.x.a.r.c.b;

/**
 * The list's video players by key: each key's slot holds the player on show for it, so the page
 * can pause and resume them all and release them when it goes away. The map allows removal while
 * it is walked.
 */
public final class VideoPlayerRegistry {

    public static final Map<String, Slot> players = new ConcurrentHashMap<>();

    private VideoPlayerRegistry() {
    }

    /** The key's slot, made empty on first use. */
    public static Slot get(String key) {
        Slot slot = players.get(key);
        if (slot == null) {
            slot = new Slot();
            players.put(key, slot);
        }
        return slot;
    }

    /** Releases the key's player and drops its slot. */
    public static void remove(String key) {
        // The slot is taken out of the map first, so a later get for the key starts with a new
        // empty slot.
        Slot slot = players.remove(key);
        if (slot != null && slot.mediaPlayer != null) {
            slot.mediaPlayer.release();
            slot.mediaPlayer = null;
        }
    }

    public static final class Slot {
        /** The player on show, or null. */
        public b mediaPlayer;
    }
}
