/*
 * Collects, in list order, the ids of batch items whose targetId equals the given id; an empty
 * list means no item matched.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;

import events.EventBatch;

public class EventIdFinder {
    public static List<String> findMatchingIds(String targetId, EventBatch batch) {
        List<String> matchedIds = new ArrayList<String>();
        for (int i = 0; i <= batch.data.items.size() - 1; i++) {
            if (batch.data.items.get(i).targetId.equals(targetId)) {
                matchedIds.add(batch.data.items.get(i).id);
            }
        }

        return matchedIds;
    }
}
