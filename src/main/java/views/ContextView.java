/*
 * Counts shows per id in one shared preferences file and compares the count with the cap set
 * through setType. load must run before canShow or recordShow. count starts at 0 in memory, and
 * recordShow writes that in-memory value back over the stored one.
 */
package views;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Show cap of one icon ad: the shows of its id are counted in a preferences file of its own.
 */
public abstract class ContextView {

    private final SharedPreferences prefs;
    private final String id;
    // -1: not set
    private int priority = -1;
    // the most shows allowed; 0 or less: no cap
    private int type = -1;
    private int count = 0;

    public ContextView(Context context, String id) {
        this.prefs = context.getSharedPreferences("icon_ad_shows", Context.MODE_PRIVATE);
        this.id = id;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void load() {
        count = prefs.getInt(id, 0);
    }

    public boolean canShow() {
        // Example: with type 3, counts 0 to 2 allow a show and a count of 3 does not; with type 0
        // or -1, every count passes.
        return !(type > 0 && count >= type);
    }

    public void recordShow() {
        count++;
        // apply writes to disk in the background, but the preferences object holds the new value
        // at once, so a later load sees it.
        prefs.edit().putInt(id, count).apply();
    }
}
