/*
 * Forwards analytics events to Umeng's MobclickAgent and measures durations between paired calls.
 * markEventStart stores the current time in eventStartTimes under the event id; endEventWithLimit
 * later reads it, reports the elapsed milliseconds as the event value and removes the entry, so an
 * end without a prior start returns 0. Every access to the shared map is synchronized on the map
 * itself.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import crypt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报统计数据
 */
public class EventTracker {
    /**
     * A second start for the same id overwrites the earlier time.
     */
    private static final Map<String, Long> eventStartTimes = new HashMap<>();

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        MobclickAgent.onEventValue(context, eventId, map, value);
    }

    /**
     * 范围内才会上报
     */
    public static void onEventValueInRange(Context context, String eventId, Map<String, String> map, int value, int maxRange) {
        // Both bounds are exclusive: with maxRange 100, values 1 to 99 are reported, while 0,
        // negatives and 100 only produce an error log containing eventId and value.
        if (value > 0 && value < maxRange) {
            MobclickAgent.onEventValue(context, eventId, map, value);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + value);
        }
    }


    /**
     * 统计时长
     *
     * @param context 上下文对象
     * @param eventId 统计事件Id
     */
    public static void markEventStart(Context context, String eventId) {
        synchronized (eventStartTimes) {
            eventStartTimes.put(eventId, System.currentTimeMillis());
        }
    }

    public static long endEvent(Context context, String eventId) {
        // This limit accepts durations below 2147483 × 1000 = 2147483000 milliseconds.
        return endEventWithLimit(context, eventId, 2147483);
    }

    /**
     * 结束时长统计
     *
     * @param context   上下文对象
     * @param eventId   统计事件Id
     * @param seccLimit 时间限制 秒
     */
    public static long endEventWithLimit(Context context, String eventId, int seccLimit) {

        int duration = 0;
        try {

            synchronized (eventStartTimes) {
                Long startTime = eventStartTimes.get(eventId);
                if (startTime == null) {
                    return 0;
                }
                long endTime = System.currentTimeMillis();
                // For example start 1000 and end 4500 give 3500 ms, and 3500 / 1000 = 3 seconds is
                // compared with seccLimit.
                duration = (int) (endTime - startTime);
                if (duration > 0 && duration / 1000 < seccLimit) {
                    onEventValue(context, eventId, null, duration);
                }

                // The entry is removed and the duration returned whether or not it was reported,
                // so a second end for the same id returns 0.
                eventStartTimes.remove(eventId);
            }
            return duration;
        } catch (Exception exception) {
            return 0;
        }
    }
}
