/*
 * Robolectric tests that call SdkBridge's static ad entry points as the game's JS would, then idle
 * the main looper so posted work runs before asserting. Calls back to JS are captured by a proxy
 * TrackingListener into js. Analytics are counted through the tracker's pendingEvents queue read
 * by reflection, and attribution through Adjust's tracked events. setUp resets the process-wide
 * managers, applies a baseline config and attaches a fresh Activity.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.SharedGson;
import app.context.AppHolder;
import com.flatads.sdk.ui.view.InteractiveView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads4.ActivityTracker;
import app.ads4.SdkBridge;
import app.ads4.TrackingListener;
import app.model2.UpdateResponse;
import app.remoteconfig.RemoteConfigManager;
import app.tracking3.AnalyticsManager;
import layaair.game.browser.ExportJavaFunction;

/** The ad jobs as the game's JS reaches them through SdkBridge; what comes back to JS is recorded by the Activity's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Grows in call order for the whole test, including across launch(), so assertions compare the
     * full sequence.
     */
    private final List<String> js = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    /**
     * Made once per test and reused by every launch, so a recreated Activity reports into the same
     * list.
     */
    private TrackingListener jsListener;

    @Before
    public void setUp() throws Exception {
        // the managers are process-wide: start each test from a fresh launch
        set(AdManager.class, AdManager.getInstance(), "rewardConfigLoaded", false);
        set(AdManager.class, AdManager.getInstance(), "interstitialConfigLoaded", false);
        set(RewardedAdManager.class, RewardedAdManager.getInstance(), "rewardedAd", null);
        set(InterstitialManager.class, InterstitialManager.getInstance(), "interstitialAd", null);
        set(BannerAdManager.class, null, "adView", null);
        set(AnalyticsManager.class, null, "tracker", null);
        AppHolder.init(app);
        AnalyticsManager.init(app);
        // Baseline ratio of 0. The cooldown test raises it to 3600 and expects a second
        // interstitial to be refused, so 0 lets shows repeat.
        applyConfig("\"ratio\":{\"value\":0}");
        Map<String, String> keys = new HashMap<>();
        keys.put("", "key"); // the host's SDK keys: their names are hidden strings ("")
        AdManager.getInstance().init(app, keys);
        jsListener = (TrackingListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TrackingListener.class}, (proxy, method, args) -> {
                    // Each listener call is stored as its name, a colon and its first argument, so
                    // onRewardedVideoAdClosed("level_end") becomes
                    // onRewardedVideoAdClosed:level_end.
                    js.add(method.getName() + ":" + (args == null ? "" : args[0]));
                    // Listener methods returning boolean answer true; all others return null.
                    return method.getReturnType() == boolean.class ? true : null;
                });
        launch();
    }

    /** Starts the game's Activity (again after a rotation) and attaches it as the game's start does. */
    private void launch() {
        // setup() takes the Activity through create, start and resume. A second launch gives a new
        // Activity while the managers keep their state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        ActivityTracker.getInstance().attach(activity, jsListener, container);
        // Runs whatever the attach posted before a test begins asserting.
        idle();
    }

    @Test
    public void aShowBeforeAnyAdLoadedDoesNothing() {
        // Nothing has loaded yet, so the check is false and neither show call reaches the
        // listener.
        assertFalse(SdkBridge.hasRewardedVideoAd("level_end"));
        SdkBridge.showRewardedVideoAd("level_end");
        SdkBridge.showInterstitialAd("level_end");
        idle();
        assertTrue(js.isEmpty());
    }

    @Test
    public void remoteConfigFillsTheWaterfallThatPlaysRewardedVideo() {
        // Gives the rewarded waterfall one weighted entry; idling lets it load before the show.
        applyConfig("\"primaryGroups\":{\"\":[{\"weight\":1}]}");
        idle();
        SdkBridge.showRewardedVideoAdWithCallback("cb", "level_end");
        idle();
        // The last call recorded by ExportJavaFunction is read, and its third element must be
        // true.
        Object[] callback = ExportJavaFunction.calls.get(ExportJavaFunction.calls.size() - 1);
        assertEquals(true, callback[2]);
        assertEquals(Arrays.asList("logError:level_end", "logEvent:level_end", "onRewardedVideoAdClosed:level_end"), js);
        assertTrue("the unit loads again after its show", SdkBridge.hasRewardedVideoAd("level_end"));
    }

    @Test
    public void maxRewardedIsTheFallbackWhenNoUnitIsReady() {
        // the MAX unit ids are hidden strings, so nothing loads until a unit id is given
        RewardedAdManager.getInstance().setAdUnitId("max-rewarded").load(activity);
        idle();
        // Returns true because the unit loaded with the given id is ready to show.
        assertTrue(SdkBridge.showRewardedAdImmediate("shop"));
        idle();
        assertEquals(Arrays.asList("logError:shop", "logEvent:shop", "onRewardedVideoAdClosed:shop"), js);
    }

    @Test
    public void buttonExposureIsOneAnalyticsEvent() throws Exception {
        // Sizes are compared before and after, so entries queued during setUp do not affect the
        // result.
        int before = queued().size();
        SdkBridge.rewardedAdBtnExposure("shop");
        assertEquals(before + 1, queued().size());
    }

    @Test
    public void interstitialKeepsTheCooldownOfTheRemoteConfig() {
        assertFalse("the MAX unit id is a hidden string", SdkBridge.hasInterstitialAd("menu"));
        InterstitialManager.getInstance().setAdUnitId("max-interstitial").load(activity);
        idle();
        SdkBridge.showInterstitialAd("menu");
        idle();
        assertEquals(Arrays.asList("logInstall:menu", "logLaunch:menu"), js);

        applyConfig("\"ratio\":{\"value\":3600}");
        // The availability check still answers true inside the cooldown. Only the show is held
        // back, so js keeps its two entries.
        assertTrue(SdkBridge.hasInterstitialAd("menu"));
        SdkBridge.showInterstitialAd("menu");
        idle();
        assertEquals("one hour must pass between two interstitials", 2, js.size());
    }

    @Test
    public void maxEventsGiveRevenueAndAttribution() throws Exception {
        // the attribution table: the table name and the token's key are hidden strings ("")
        applyConfig("\"tables\":{\"\":{\"\":\"adjust-token\"}}");
        // setUp does not clear Adjust's tracked events, so only their growth is checked.
        int attributed = Adjust.getTrackedEvents().size();
        InterstitialManager.getInstance().setAdUnitId("max-interstitial").load(activity);
        idle();
        int before = queued().size();
        SdkBridge.showInterstitialAd("menu");
        idle();
        // displayed, revenue, hidden: each a revenue event (a JSON and a revenue record) and an attribution event
        assertEquals(before + 6, queued().size());
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        assertEquals(attributed + 3, events.size());
        // The last attribution event carries the token from the config table applied at the start.
        assertEquals("adjust-token", events.get(events.size() - 1).eventToken);
    }

    @Test
    public void bannerShowsAtTheBottomUntilDismissed() {
        // No banner unit id is set yet, so this show adds nothing to the container.
        SdkBridge.showBannerAd(0);
        idle();
        assertEquals("the MAX unit id is a hidden string", 0, container.getChildCount());

        BannerAdManager.getInstance().setAdUnitId("max-banner").attach(activity, container);
        idle();
        SdkBridge.showBannerAd(0);
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, params.width);
        // The height is the width divided by 6.4 and truncated: a 320-pixel width gives 50, and a
        // 1080-pixel width gives 168.
        assertEquals((int) (width / 6.4f), params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(Arrays.asList("onConversionStart:"), js);

        SdkBridge.dismissBannerAd();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onConversionStart:", "onConversionEnd:"), js);
    }

    @Test
    public void adFlyIconShowsInAnOverlayAndHides() {
        SdkBridge.adFlyShowIconAd("icon", 1, 2, 30, 40, true);
        idle();
        View icon = find(InteractiveAdView.class);
        assertEquals(30f, icon.getX(), 0);
        assertEquals(40f, icon.getY(), 0);
        SdkBridge.adFlyHideIconAd("icon");
        idle();
        // Hiding keeps the icon in its overlay and sets the overlay to GONE. The other icon kinds
        // below are removed from their parent instead.
        assertEquals(View.GONE, ((View) icon.getParent()).getVisibility());
    }

    @Test
    public void adFlyIconShowsOnTheRecreatedActivity() {
        SdkBridge.adFlyShowIconAd("icon", 1, 2, 30, 40, true);
        idle();
        // Recreates the Activity. The second show must put an icon into the new view tree.
        launch();
        SdkBridge.adFlyShowIconAd("icon", 1, 2, 30, 40, true);
        idle();
        assertNotNull(find(InteractiveAdView.class));
    }

    @Test
    public void okSpinIconShowsOnTheRecreatedActivity() {
        SdkBridge.okSpinLoadIconAd("spin");
        idle();
        SdkBridge.okSpinShowIconAd("spin", 50, 60, 70, 80);
        idle();
        launch();
        SdkBridge.okSpinShowIconAd("spin", 50, 60, 70, 80);
        idle();
        // find matches the class View exactly, so only a plain View icon is found, not a subclass.
        assertPlaced(find(View.class));
    }

    @Test
    public void okSpinIconShowsAndItsClickIsRevenue() throws Exception {
        SdkBridge.okSpinLoadIconAd("spin");
        idle();
        assertTrue(SdkBridge.okSpinIsIconReady("spin"));
        SdkBridge.okSpinShowIconAd("spin", 50, 60, 70, 80);
        idle();
        View icon = find(View.class);
        assertPlaced(icon);
        int before = queued().size();
        icon.performClick();
        assertEquals(before + 2, queued().size());
        SdkBridge.okSpinHideIconAd("spin");
        idle();
        assertNull(icon.getParent());
    }

    @Test
    public void okSpinInteractivePageCountsItsShows() throws Exception {
        // the icon caps: their keys are hidden strings, so the one cap has the id "" and no limit
        applyConfig("\"itemLists\":{\"\":[{\"label\":\"\"}]}");
        assertTrue(SdkBridge.okSpinIsInteractiveReady("wheel"));
        int before = queued().size();
        SdkBridge.okSpinOpenInteractive("wheel");
        idle();
        // Opening the page queues two entries and stores a show count of 1 in icon_ad_shows, the
        // file ContextView counts in.
        assertEquals(before + 2, queued().size());
        assertEquals(1, app.getSharedPreferences("icon_ad_shows", 0).getInt("", 0));
    }

    @Test
    public void flatAdsIconShowsAndItsClickIsRevenue() throws Exception {
        SdkBridge.flatAdsShowIconAd("flat", 50, 60, 70, 80);
        idle();
        View icon = find(InteractiveView.class);
        assertPlaced(icon);
        int before = queued().size();
        icon.performClick();
        assertEquals("two revenue events", before + 4, queued().size());
        SdkBridge.flatAdsHideIconAd("flat");
        idle();
        assertNull(icon.getParent());
    }

    /**
     * The show calls pass 50, 60, 70 and 80, which land as width, height, x and y in that order.
     */
    private static void assertPlaced(View icon) {
        assertEquals(50, icon.getLayoutParams().width);
        assertEquals(60, icon.getLayoutParams().height);
        assertEquals(70f, icon.getX(), 0);
        assertEquals(80f, icon.getY(), 0);
    }

    private static void applyConfig(String body) {
        // Wraps the body as configBody, so "ratio":{"value":0} becomes
        // {"data":{"configBody":{"ratio":{"value":0}}}} before Gson parses it into UpdateResponse.
        String reply = "{\"data\":{\"configBody\":{" + body + "}}}";
        RemoteConfigManager.getInstance().applyRemoteConfig(SharedGson.get().fromJson(reply, UpdateResponse.class));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Breadth-first walk from the decor view. Children are appended while the loop reads by index,
     * and the first view whose class equals type exactly is returned, or null when none matches.
     */
    private View find(Class<?> type) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getClass() == type) {
                return view;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        return null;
    }

    private static List<?> queued() throws Exception {
        Object tracker = get(AnalyticsManager.class, null, "tracker");
        return (List<?>) get(tracker.getClass().getSuperclass(), tracker, "pendingEvents"); // FallbackTracker's EventReporter queue
    }

    /**
     * getDeclaredField searches only the given class, so an inherited field needs its declaring
     * class, as queued passes the superclass. A null target reads a static field.
     */
    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
