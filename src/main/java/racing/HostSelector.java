/*
 * Ranks candidate hosts by a saved per-host weight history and races probes against them through a
 * RaceStrategy. The single instance loads that history from an encrypted preference holding a JSON
 * object that maps each host to an array of ints. start picks a SerialStrategy or
 * ParallelStrategy, whose prepare reads hosts, getWeight and addEntry. The strategy later writes
 * weights into the new entries, calls saveHistory, and reports through onSuccess or onFailure.
 */
package racing;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.common.DebugLog;
import app.context.AppHolder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import transport.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import crypt.StringDecoder;

public class HostSelector {
    protected HostSelector() {
        // Starts the restart-window clock used by start; the first run does not reset it, so the
        // window counts from construction until a later serial run.
        lastRunTime = System.currentTimeMillis();
        loadHistory();
    }

    public static HostSelector getInstance() {
        if (instance == null) {
            instance = new HostSelector();
        }
        return instance;
    }

    private static HostSelector instance;

    /**
     * Each host maps to its run entries, oldest first; addEntry keeps a list at MAX_HISTORY by
     * dropping the oldest.
     */
    private final Map<String, List<HistoryEntry>> history;
    private static final int MAX_HISTORY = 10;
    private static final long RESTART_INTERVAL_MS = 1000 * 60 * 5; //5 min
    private long lastRunTime = 0;
    private boolean firstRun = true;

    private static String TAG = StringDecoder.decode(new byte[]{},"");

    /**
     * Sums a host's stored weights, skipping null entries; a host with no history scores 0, and
     * weights 5, 0 and 2 give 7.
     */
    public int getWeight(String url) {
        if (!history.containsKey(url)) {
            return 0;
        }
        int weight = 0;
        List<HistoryEntry> hs = history.get(url);

        if (hs == null) {
            return 0;
        }
        for (HistoryEntry entry : hs) {
            if (entry == null) {
                continue;
            }
            weight += entry.weight;
        }
        return weight;
    }

    public static class HistoryEntry {
        public int weight;

        public void setWeight(int number) {
            weight = number;
        }
    }

    /**
     * An empty saved string leaves history empty. Each key gets a list even when its value is not
     * an array, and a non-integer item becomes weight 0. A parse error is printed and ends
     * loading, keeping the keys read before it.
     */
    private void loadHistory() {
        String string = AppUtils.getDecryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{},""), "");
        JSONObject jsonObject;
        Iterator<String> keys;
        try {
            if (TextUtils.isEmpty(string)) {
                return;
            }
            jsonObject = new JSONObject(string);
            keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<HistoryEntry> entries = new LinkedList<HistoryEntry>();
                history.put(key, entries);
                JSONArray jSONArray = jsonObject.optJSONArray(key);
                if (jSONArray == null) {
                    continue;
                }
                for (int i = 0; i < jSONArray.length(); i++) {
                    HistoryEntry ent = new HistoryEntry();
                    ent.weight = jSONArray.optInt(i, 0);
                    entries.add(ent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same shape loadHistory reads, each host's weights in list order; any exception is
     * only printed.
     */
    public void saveHistory() {
        try {
            JSONObject jSONObject = new JSONObject();
            String key;
            JSONArray weights;
            for (Map.Entry<String, List<HistoryEntry>> entry : history.entrySet()) {
                key = entry.getKey();
                weights = new JSONArray();
                for (HistoryEntry historyEntry : entry.getValue()) {
                    weights.put(historyEntry.weight);
                }
                jSONObject.put(key, weights);
            }
            AppUtils.putEncryptedString(AppHolder.getContext(), StringDecoder.decode(new byte[]{},""), jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String[] hosts;
    private Listener listener;
    private RaceStrategy strategy;

    /**
     * Appends a weight-0 entry for this run and returns it for the strategy to fill in; with 10
     * entries stored, the eleventh call drops the first.
     */
    HostSelector.HistoryEntry addEntry(String host) {
        HostSelector.HistoryEntry entry = new HostSelector.HistoryEntry();
        List<HostSelector.HistoryEntry> entries;
        if (!history.containsKey(host)) {
            entries = new LinkedList();
            history.put(host, entries);
        } else {
            entries = history.get(host);
        }
        entries.add(entry);

        if (entries.size() > HostSelector.MAX_HISTORY) {
            entries.remove(0);
        }
        return entry;
    }

    {
        // Instance initializers run before the constructor body, so history exists when the
        // constructor calls loadHistory.
        history = new ArrayMap<String, List<HostSelector.HistoryEntry>>();
    }

    /**
     * The first run, and any run more than five minutes after lastRunTime, is serial; only the
     * latter resets the clock. Runs within the window are parallel.
     */
    public void start(String[] hostList, Listener listener) {
        this.listener = listener;
        hosts = hostList;

        if (firstRun) {
            firstRun = false;
            strategy = new SerialStrategy(this);
        } else {
            if (System.currentTimeMillis() - lastRunTime > RESTART_INTERVAL_MS) {
                strategy = new SerialStrategy(this);
                lastRunTime = System.currentTimeMillis();
            } else {
                strategy = new ParallelStrategy(this);
            }
        }

        strategy.prepare();
    }

    public void onSuccess(RaceStrategy st, Probe call, Response resp) {
        // Drops results from a strategy replaced by a later start, so only the current race
        // reaches the listener.
        if (strategy != st) {
            return;
        }

        DebugLog.d(TAG, st.getName()+ StringDecoder.decode(new byte[]{}, "") + st.winner.url);

        if (listener != null) {
            listener.onSuccess(call, resp);
        }
    }

    public void onFailure(RaceStrategy st) {
        if (strategy != st) {
            return;
        }
        if (listener != null) {
            listener.onExhausted();
        }
    }

    public interface Listener {
        void onSuccess(Probe call, Response resp);
        void onExhausted();
    }

    public void init() {
    }
}
