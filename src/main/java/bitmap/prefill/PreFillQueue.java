/*
 * Serves pre-fill types in round-robin order from a map of remaining counts, so allocation moves
 * from type to type instead of using up one type first. The map passed in is changed as counts
 * drain, and totalCount holds the sum still left.
 */
package bitmap.prefill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PreFillQueue {
  private final Map<PreFillType, Integer> counts;
  private final List<PreFillType> keyList;
  private int totalCount;

  private int currentIndex;

  public PreFillQueue(Map<PreFillType, Integer> counts) {
    this.counts = counts;
    keyList = new ArrayList<>(counts.keySet());
    for (Integer size : counts.values()) {
      totalCount += size;
    }
  }

  // Hands out the types in turn, dropping a type once its count is used up.
  public PreFillType next() {
    // Callers must check isEmpty() first: on an empty queue keyList.get(0) throws.
    PreFillType result = keyList.get(currentIndex);
    Integer current = counts.get(result);
    if (current == 1) {
      counts.remove(result);
      keyList.remove(currentIndex);
    } else {
      counts.put(result, current - 1);
    }
    totalCount--;
    currentIndex = keyList.isEmpty() ? 0 : (currentIndex + 1) % keyList.size();

    return result;
  }

  public int getSize() {
    return totalCount;
  }

  public boolean isEmpty() {
    return totalCount == 0;
  }
}
