/*
 * Routes app analytics calls into one shared tracker, and some of them also into MobclickAgent and
 * an external event tracker. init stores the user id and registers a SessionTracker listener whose
 * callbacks turn session length, periodic reports and resume/pause into events. It then picks an
 * EventQueue or a FallbackTracker depending on whether a uid is set, and sends its startup events.
 * Each public send method first checks that init has created the tracker, and most also drop empty
 * event names. Where it applies, the method asks EventFilter, wraps the data in a record and hands
 * it to dispatchRecord with an immediate flag. Login and session updates are written to device
 * storage on the app handler before tracker.onLogin runs.
 */
package app.tracking3;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import crypt.StringDecoder;
import filter.EventFilter;
import model.EventParams;
import records.CountRecord;
import records.FilteredRecord;
import records.JsonRecord;
import records.MapRecord;
import records.PageViewRecord;
import records.RevenueRecord;
import records.SessionStartRecord;
import records.UserPropertyRecord;
import records.ValueRecord;
import app.session.SessionListener;
import app.session.SessionTracker;

public class AnalyticsManager {
	/**
	 * Log tag shared by every message in this class.
	 */
	private static String TAG = StringDecoder.decode(new byte[]{}, "");
	/**
	 * The single sink for all records. It stays null until init succeeds, and every method that
	 * sends data checks it first and logs an error instead of throwing.
	 */
	private static TrackingListener tracker;

	public static void init(Application application) {
		// Reuses the uid already held by TrackingConstants and falls back to a decoded default
		// when none is stored, so the overload below always receives a non-empty username.
		String username = TrackingConstants.getUid();
		init(application, TextUtils.isEmpty(username) ? StringDecoder.decode(new byte[]{}, "") : username);
	}
	public static void setLogDebug(boolean enabled) {}
	public static void init() {}
	public static void init(Application application, String username) {
		AppContext.init(application);
		// Guards the whole setup so that later init calls do nothing once a tracker exists; this
		// keeps a second SessionTracker listener from being registered.
		if (tracker == null) {
			// The uid is stored before isEnabled is checked further down, because isEnabled reads
			// this same value to choose the tracker type.
			TrackingConstants.setUid(username);

			Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + username);

			// Records the init time in device storage under a decoded key.
			DeviceUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

			try {
				// The listener is registered before the tracker is assigned, so its callbacks can
				// run while tracker is still null; onNewSession guards against this.
				new SessionTracker().init(application, new SessionListener() {
					@Override
					public void onNewSession() {
						if (tracker != null) {
							tracker.onReady();
						}
					}

					@Override
					public void onPauseFinished() {
						onPause();
					}

					@Override
					public void onSessionEnd(String sessionId, long firstSessionStart, final long sessionDuration) {
						try {
							// The duration is cast from long to int for the value event, so only
							// durations up to Integer.MAX_VALUE fit unchanged. Failures are
							// printed and do not stop the session callback.
							MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int)sessionDuration);
						} catch (Exception ignored) {
							ignored.printStackTrace();
						}
					}

					@Override
					public void onActivityReport(String sessionId, long firstSessionStart, String activityName, long startTime, long length) {
					}

					@Override
					public void onPeriodReport(String sessionId, long firstSessionStart, long startTime, final long length) {
						try {
							MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int)length);
						} catch (Exception ignored) {
							ignored.printStackTrace();
						}
						try {
							MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
						} catch (Exception ignored) {
						}
						try {
							HashMap<String, Object> map = new HashMap<>();
							JSONObject inside = new JSONObject();
							inside.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
							inside.put(StringDecoder.decode(new byte[]{}, ""), firstSessionStart);
							inside.put(StringDecoder.decode(new byte[]{}, ""), startTime);
							// Length in seconds
							double seconds = length / 1000.0;
							inside.put(StringDecoder.decode(new byte[]{}, ""), seconds);
							map.put(StringDecoder.decode(new byte[]{}, ""), inside);

							// Sent immediately and unfiltered, so EventFilter cannot drop this
							// internal report.
							dispatchMapEvent(StringDecoder.decode(new byte[]{}, ""), map, true, false);

							Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + seconds);
						} catch (Exception ignored) {
						}
					}
					@Override
					public void	onActivityPaused(Activity activity) {};
					@Override
					public void	onActivityResumed(Activity activity) {
						// Resume reaches the tracker through onResume, which does nothing while
						// tracker is null.
						onResume();
					};
				});
			} catch (Exception ignored) {
			}
			try {



				// A stored uid selects EventQueue, and an unset uid selects FallbackTracker. If
				// construction throws, tracker stays null and every later send only logs an error.
				if (AnalyticsManager.isEnabled()) {
					tracker = new EventQueue();
					Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + username);
				} else {
					tracker = new FallbackTracker();
					Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + username);
				}
			} catch (Exception ignored) {
			}

			try {
				// Startup map with two decoded entries, sent unfiltered and queued rather than
				// immediate.
				HashMap<String, Object> map = new HashMap<String, Object>() {{
					put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
				}};
				dispatchMapEvent(StringDecoder.decode(new byte[]{}, ""), map, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Second startup event, with no map, sent immediately and unfiltered.
			dispatchMapEvent(StringDecoder.decode(new byte[]{}, ""), null, true, false);
			try {
				MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
				Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void onResume() {
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		if (tracker != null) {
			tracker.onResume();
		}
	}

	/**
	 * Forwards the foreground/background state to the tracker, or only logs when init has not run.
	 */
	public static void setActive(boolean active) {
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + active);
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		tracker.onBackgroundChanged(active);
	}

	private static void onPause() {
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		tracker.onPause();
	}

	public static void setDebugMode(boolean enabled) {
		// Writes a process-wide flag held in TrackingFlags; nothing else in this class reads it.
		TrackingFlags.debugMode = enabled;
	}

	/**
	 * Shortcut for records that must always be sent immediately, such as revenue.
	 */
	private static void sendRecord(String type, EventParams callback) {
		dispatchRecord(type, callback, true);
	}

	/**
	 * The one place where records reach the tracker. The type is the record kind, and immediate is
	 * passed through to tracker.onEvent unchanged.
	 */
	private static void dispatchRecord(String type, EventParams callback, boolean immediate) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		tracker.onEvent(type, callback, immediate);
	}

	/*
	Transactions, etc
	 */

	public static void trackPurchase(String eventId, String category, String location, String incentive, String paymentMethod, double total) {
		trackRevenueEvent(eventId, category, location, incentive, paymentMethod, total, null, null, null, null);
	}

	public static void trackPurchaseFloat(String eventId, String category, String location, String incentive, String paymentMethod, float total) {
		// The float is widened to double; for example, 9.99f arrives as 9.989999771118164.
		trackRevenueEvent(eventId, category, location, incentive, paymentMethod, total, null, null, null, null);
	}

	/**
	 * Sends each purchase twice: first as a JSON event, which is queued through trackJsonEvent,
	 * and then as a RevenueRecord, which is sent immediately.
	 */
	public static void trackRevenueEvent(String eventId, String category, String location, String incentive, String paymentMethod, double total, String subscriptionName, String subscriptionId, String sessionId, String lockedAchievement) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + category + StringDecoder.decode(new byte[]{}, "") + paymentMethod + StringDecoder.decode(new byte[]{}, "") + total);

		// Conversion fields are passed as null here; JSONObject.put removes a key whose value is
		// null, so those keys do not appear in the JSON.
		buildAndSendEvent(category, paymentMethod, total, subscriptionName, subscriptionId, sessionId, lockedAchievement, null, null);

		sendRecord(StringDecoder.decode(new byte[]{}, ""), new RevenueRecord(eventId, category, location, incentive, paymentMethod, total, subscriptionName, subscriptionId, sessionId, lockedAchievement));
	}

	/**
	 * Same two-step send as trackRevenueEvent, but it also carries the conversion type and the
	 * isartificial value.
	 */
	public static void trackRevenueEventExtended(String eventId, String category, String location, String incentive, String paymentMethod, double total, String subscriptionName, String subscriptionId, String sessionId, String lockedAchievement, String conversionType, String isartificial) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + category + StringDecoder.decode(new byte[]{}, "") + paymentMethod + StringDecoder.decode(new byte[]{}, "") + total + StringDecoder.decode(new byte[]{}, "") + subscriptionName + StringDecoder.decode(new byte[]{}, "") + conversionType);

		buildAndSendEvent(category, paymentMethod, total, subscriptionName, subscriptionId, sessionId, lockedAchievement, conversionType, isartificial);

		sendRecord(StringDecoder.decode(new byte[]{}, ""), new RevenueRecord(eventId, category, location, incentive, paymentMethod, total, subscriptionName, subscriptionId, sessionId, lockedAchievement, conversionType, isartificial));
	}

	/**
	 * Builds a nested object whose values hold the purchase fields, then sends it queued. A NaN or
	 * infinite total makes JSONObject.put throw, so the JSON event is skipped and only printed,
	 * while the caller still sends its RevenueRecord.
	 */
	private static void buildAndSendEvent(String category, String paymentMethod, double total, String subscriptionName, String subscriptionId, String sessionId, String lockedAchievement, String conversionType, String isartificial) {
		try {
			JSONObject event = new JSONObject();
			JSONObject values = new JSONObject();
			values.put(StringDecoder.decode(new byte[]{}, ""), paymentMethod);
			values.put(StringDecoder.decode(new byte[]{}, ""), category);
			values.put(StringDecoder.decode(new byte[]{}, ""), subscriptionName);
			values.put(StringDecoder.decode(new byte[]{}, ""), subscriptionId);
			values.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
			values.put(StringDecoder.decode(new byte[]{}, ""), lockedAchievement);
			values.put(StringDecoder.decode(new byte[]{}, ""), total);
			values.put(StringDecoder.decode(new byte[]{}, ""), conversionType);
			values.put(StringDecoder.decode(new byte[]{}, ""), isartificial);
			event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			event.put(StringDecoder.decode(new byte[]{}, ""), values);
			trackJsonEvent(StringDecoder.decode(new byte[]{}, ""), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	General purpose numeric-based event
	 */

	public static void trackCountEvent(String type, int value) {
		sendCountEvent(type, value, false);
	}

	/**
	 * The tracker check comes before the empty-name check, so a missing tracker is logged even for
	 * an empty type.
	 */
	public static void sendCountEvent(String eventType, int payload, boolean immediate) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventType);
		if (TextUtils.isEmpty(eventType)) {
			return;
		}
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new CountRecord(eventType, payload), immediate);
		// Every accepted count event is also forwarded by name to the external tracker.
		trackEvent(eventType);
	}

	/*
	General purpose string-based event, using a type and a value
	 */

	public static void trackValueEvent(String type, String value) {
		sendValueEvent(type, value, false);
	}

	/**
	 * Same checks as sendCountEvent, but the string value travels in a ValueRecord.
	 */
	public static void sendValueEvent(String type, String value, boolean immediate) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + type);
		if (TextUtils.isEmpty(type)) {
			return;
		}
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new ValueRecord(type, value), immediate);
		// Only types ending with the decoded suffix are forwarded to the external tracker; all
		// others reach only the shared tracker.
		if (type.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
			trackEvent(type);
		}
	}

	/*
	General purpose nested maps event
	 */

	public static void trackMapEvent(String type, Map<String, Object> map) {
		sendMapEvent(type, map, false);
	}

	/**
	 * Public map events always go through EventFilter; only internal callers use dispatchMapEvent
	 * with filtered set to false.
	 */
	public static void sendMapEvent(String eventType, Map<String, Object> map, boolean immediate) {
		dispatchMapEvent(eventType, map, immediate, true);
	}

	/**
	 * An empty event type is dropped silently after the tracker check. A null map is passed on as
	 * it is, as the startup call does.
	 */
	public static void dispatchMapEvent(String eventType, Map<String, Object> map, boolean immediate, boolean filtered) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		if (TextUtils.isEmpty(eventType)) {
			return;
		}
		// Filtered events are dropped unless the event filter allows them
		if (filtered && !EventFilter.getInstance().allowEvent(eventType, map)) {
			Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventType);
			return;
		}
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new MapRecord(eventType, map), immediate);
	}

	/*
	General purpose nested JSON event
	 */

	public static void trackJsonEvent(String eventType, JSONObject payload) {
		dispatchJsonEvent(eventType, payload, false);
	}

	/**
	 * Unlike the other send paths, this one does not check for an empty event type, so any type
	 * and payload reach a JsonRecord.
	 */
	public static void dispatchJsonEvent(String eventType, JSONObject payload, boolean immediate) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new JsonRecord(eventType, payload), immediate);
	}

	/*
	General purpose ALLOWED string-based event, using a value
	 */
	public static void trackFilteredEvent(String id, String value) {
		sendFilteredEvent(id, value, false);
	}


	/**
	 * An empty id is dropped, and a non-empty id is sent only when EventFilter.allowFilter accepts
	 * the id and value pair.
	 */
	public static void sendFilteredEvent(String id, String value, boolean immediate) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (!EventFilter.getInstance().allowFilter(id, value)) {
			Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id);
			return;
		}
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new FilteredRecord(id, value), immediate);
	}

	/*
	Same as the JSON event above but accepts strings for JSONObject
	 */

	public static void trackJsonStringEvent(String eventType, String json) {
		sendJsonStringEvent(eventType, json, false);
	}

	public static void sendJsonStringEvent(String eventType, String json, boolean immediate) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		// Text that cannot be parsed makes the JSONObject constructor throw; the exception is
		// printed and no event is dispatched.
		try {
			JSONObject payload = new JSONObject(json);
			dispatchJsonEvent(eventType, payload, immediate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page views and user properties skip the filter and are always sent immediately, but an empty
	 * keyword is dropped.
	 */
	public static void trackPageView(String kw, String value) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + kw);
		if (TextUtils.isEmpty(kw)) {
			return;
		}
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new PageViewRecord(kw, value), true);
	}

	public static void trackUserProperty(String kw, String value) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + kw);
		if (TextUtils.isEmpty(kw)) {
			return;
		}
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new UserPropertyRecord(kw, value), true);
	}

	public static void trackSessionStart() {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		// Sends an empty SessionStartRecord immediately.
		dispatchRecord(StringDecoder.decode(new byte[]{}, ""), new SessionStartRecord(), true);
	}

	public static boolean isEnabled() {
		// True exactly when TrackingConstants holds a uid; init relies on this to choose the
		// tracker type.
		return !TrackingConstants.isUidUnset();
	}

	/**
	 * Returns silently when no tracker exists, unlike the send methods, which log an error.
	 */
	public static void flushSession() {
		if (tracker == null) {
			return;
		}
		tracker.onDestroy();
	}

	/**
	 * Both arguments must be non-empty. Because of this, the charAt on the last character inside
	 * run cannot go out of range.
	 */
	public static void onLoginSuccess(final String userId, final String domain) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(domain)) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		// The storage writes and onLogin run later on the app handler, not on the caller's thread,
		// so the stored values are not yet saved when this method returns.
		AppContext.getHandler().post(new Runnable() {
			@Override
			public void run() {
				app.common.DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId + StringDecoder.decode(new byte[]{}, "") + domain);
				String baseXboxLiveDomain = domain;

				// If we have an extra slash at the end, remove it
				if (baseXboxLiveDomain.charAt(baseXboxLiveDomain.length() - 1) == '/') {
					baseXboxLiveDomain = baseXboxLiveDomain.substring(0, baseXboxLiveDomain.length() - 1);
				}

				DeviceUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), baseXboxLiveDomain);

				// Derives a second domain by replacing one decoded substring with another in the
				// trimmed domain.
				String baseMifitDomain = baseXboxLiveDomain.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

				app.common.DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + baseMifitDomain);

				DeviceUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
				DeviceUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), baseMifitDomain);

				// Called after all three values have been written, so the tracker's login handling
				// finds them in storage.
				tracker.onLogin();
			}
		});
	}

	public static void updateUserSession(final long id, final String sessionKey, final String domain) {
		if (tracker == null) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		// Rejects an id of zero or below, or an empty key or domain, before anything is queued.
		if (id <= 0 || TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(domain)) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		AppContext.getHandler().post(new Runnable() {
			@Override
			public void run() {

				// The session key is logged as "***" rather than its value.
				app.common.DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + "***" + StringDecoder.decode(new byte[]{}, "") + domain);
				String baseXboxLiveDomain = domain;

				// If we have an extra slash at the end, remove it
				if (baseXboxLiveDomain.charAt(baseXboxLiveDomain.length() - 1) == '/') {
					baseXboxLiveDomain = baseXboxLiveDomain.substring(0, baseXboxLiveDomain.length() - 1);
				}

				// Removes one decoded substring entirely, then replaces a second one, before the
				// domain is stored.
				String cleanedDomain = baseXboxLiveDomain.replace(StringDecoder.decode(new byte[]{}, ""), "").replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

				app.common.DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + cleanedDomain);

				DeviceUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), cleanedDomain);
				// The id is stored twice, once as a long and once as text; for example, 42 is also
				// saved as "42".
				DeviceUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), id);
				DeviceUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "" + id);
				DeviceUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), sessionKey);

				// Runs only after the domain, id and session key have been written.
				tracker.onLogin();
			}
		});
	}

	/**
	 * Forwards the name to the external tracker; any exception it raises is printed and swallowed,
	 * so callers are never interrupted.
	 */
	private static void trackEvent(String event) {
		try {
			com.appsflyer.AdjustTracker.trackEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
