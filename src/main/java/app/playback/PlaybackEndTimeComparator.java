/*
 * Orders PlaybackEvent objects by a supplied comparator and breaks ties by end time, latest first.
 */
package app.playback;

import com.jaltatia.smbdeveplatsdk.bean.PlaybackEvent;

import java.util.Comparator;

public final class PlaybackEndTimeComparator implements Comparator {
    public final Comparator primary;

    public PlaybackEndTimeComparator(Comparator primary) {
        this.primary = primary;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // A nonzero result from primary decides the order; end times are read only for ties, and
        // both arguments must then be PlaybackEvent.
        int compare = this.primary.compare(obj, obj2);
        if (compare != 0) {
            return compare;
        }
        // Ties are ordered by end time, latest first
        return Long.compare(((PlaybackEvent) obj2).getEndTime(), ((PlaybackEvent) obj).getEndTime());
    }
}
