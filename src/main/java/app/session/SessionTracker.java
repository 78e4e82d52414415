/*
 * Tracks usage sessions from Activity lifecycle callbacks and a broadcast receiver, and feeds them
 * to one SessionListener. init registers the receiver and the callbacks, starts a session and
 * posts the periodic report task on the AppContext handler. A resume records a start time per
 * activity class and may begin or renew a session. A pause reports that activity's dwell time and
 * the active time since lastReportTime. When the last started activity stops, or a matching
 * broadcast arrives, the session ends. All durations come from getCurrentTime, which adds elapsed
 * realtime to a wall clock value captured at init.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import crypt.StringDecoder;
import app.tracking3.AnalyticsManager;
import app.tracking3.AppContext;
import app.tracking3.DeviceUtils;

/**
 * 会话追踪
 */
public class SessionTracker
{

	private final String TAG = StringDecoder.decode(new byte[]{}, "");
	/**
	 * Set in init from the debuggable flag; it only gates logDebug output.
	 */
	private boolean DEBUG = false;//debug模式输出更多日志

	/**
	 * Static, so it is shared by every instance: once any tracker has run init, a later init call
	 * on any instance logs an error and returns.
	 */
	private static boolean isInit;//是否已经初始化过

	/**
	 * Starts true; endSession clears it and beginSession sets it again. While it is false,
	 * periodicTask and reportActivity do nothing.
	 */
	private boolean sessionActive = true;//会话是否进行中
	/**
	 * Read by beginSession: when true it mints a new sessionId and firstSessionStart, otherwise
	 * the old id is kept for the resumed session.
	 */
	private boolean startNewSession = true;//是否需要标识为新会话
	private boolean pending = false;
	private boolean flushed = false;

	private long sessionStart = 0l;//会话开始的时间
	private SessionReceiver receiver;
	private Activity foregroundActivity;
	/**
	 * Paired with wallClockBase: getCurrentTime = wallClockBase + (elapsedRealtime now -
	 * elapsedBase). For example, a wall base of 1,000,000 and an elapsed base of 5,000, read later
	 * at elapsed 65,000, gives 1,060,000 even if the wall clock was changed meanwhile.
	 */
	private long elapsedBase = SystemClock.elapsedRealtime();//开机到当前的毫秒数，包含休眠时间
	private long wallClockBase = System.currentTimeMillis();//系统当前时间
	private List<Activity> activityStack = null;//Activity的显示栈
	/**
	 * Raised on start and lowered on stop; when it falls to exactly 0 the session ends.
	 */
	private int startedCount = 0;//处于started状态的Activity数量
	private String sessionId = StringDecoder.decode(new byte[]{}, "");
	private long firstSessionStart = 0l;//会话id创建时就是会话初始时间, 新会话开始时才更新
	private final Random random = new Random();//用于生成会话id
	private SessionListener listener;//事件监听器
	/**
	 * Start of the current active-time window; beginSession and reportPeriod move it forward.
	 */
	private long lastReportTime = 0l;//上次的报告时间
	/**
	 * Delay of periodicTask. checkSessionTimeout also uses it, plus 10 s, as its timeout: (30 +
	 * 10) * 1000 = 40,000 ms.
	 */
	private long intervalSeconds = 30l;//报告时间间隔(秒)
	/**
	 * Keyed by class name, so two live instances of one activity class share an entry, and a later
	 * resume overwrites the earlier start time.
	 */
	private final Map<String, Long> activityStartTimes = new LinkedHashMap<String, Long>();//Activity的onResume时间记录，用来计算活跃时间


	/**
	 * 初始化会话追踪, 注册广播与Activity生命周期回调
	 */
	public void init(Context context, SessionListener listener)
	{
		if(isInit)
		{
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}

		// The bases must be set before startSession below, which reads getCurrentTime.
		resetTimeBase();//时间基准值初始化

		//注册广播接收
		receiver = new SessionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
		intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
		// Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the
		// two-argument overload.
		if(android.os.Build.VERSION.SDK_INT >= 33)
		{
			context.getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.getApplicationContext().registerReceiver(receiver, intentFilter);
		}

		//添加Activity周期回调
		Application app = ((Application)context.getApplicationContext());
		DEBUG = isDebug(context);

		if(activityStack != null)
		{
			activityStack.clear();
		}

		activityStack = new LinkedList<Activity>();

		//监听器初始化
		this.listener = listener;

		// The listener is assigned first so that onNewSession reaches it; startNewSession is still
		// true here, so a fresh id is minted.
		startSession();//开始会话
		registerLifecycle(app);

		//延时执行
		AppContext.getHandler().postDelayed(periodicTask, intervalSeconds * 1000l);

		// Set last, so an exception thrown earlier leaves the guard open for another try.
		isInit = true;
	}

	//注册各种回调
	private void registerLifecycle(Application app)
	{
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
				startedCount++;
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				try
				{
					if(listener != null)
					{
						listener.onActivityResumed(activity);
					}
					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					// The wall time saved by the last onActivityPaused; the default 0 makes the
					// gap huge, so a first run counts as a new session.
					long elapsed = DeviceUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0l);
					long current = System.currentTimeMillis();

					// Example: paused at 100,000 and resumed at 145,000 gives a gap of 45,000,
					// which is over 30,000, so startNewSession becomes true and the event is sent.
					elapsed = current - elapsed;

					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + elapsed);

					//判断当前距离上次活动的间隔时间, 超过30秒定义为新会话
					startNewSession = false;

					if(elapsed > (1000 * 30))
					{
						AnalyticsManager.dispatchMapEvent(StringDecoder.decode(new byte[]{}, ""), null, true, false);

						//记录上报时间
						DeviceUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

						try
						{
							MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
							Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						startNewSession = true;
					}
				}
				catch(Exception e){e.printStackTrace();}

				String activityName = activity.getComponentName().getClassName();

				logDebug(StringDecoder.decode(new byte[]{}, "") + activityName);

				// Read back and removed by recordActivityEnd on the matching pause.
				activityStartTimes.put(activityName, getCurrentTime());//记录进入时间

				//启动新会话
				if(!sessionActive)
				{
					startSession();
				}

				// After a restart just above, lastReportTime equals now, so this only fires when
				// an active session's timer has lagged over 40 s.
				checkSessionTimeout();
				//安全处理
				if(startedCount < 0)
				{
					startedCount = 0;
				}
			}

			@Override
			public void onActivityPaused(Activity activity)
			{
				try
				{
					if(listener != null)
					{
						listener.onActivityPaused(activity);
					}
					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					// Saved for the gap check in the next onActivityResumed.
					DeviceUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
				}
				catch(Exception e){}

				String activityName = activity.getComponentName().getClassName();
				logDebug(StringDecoder.decode(new byte[]{}, "") + activityName);
				// Reports dwell and active time, and reschedules the timer, before onPauseFinished
				// is signalled.
				recordActivityEnd(activityName); //记录停留时间

				if(listener != null)
				{
					listener.onPauseFinished();
				}
			}


			@Override
			public void onActivityStopped(Activity activity)
			{
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
				// The pre-decrement ends the session only on the transition to 0; a negative value
				// is clamped on the next resume.
				if(--startedCount==0)
				{//没有处于前台的Activity时结束会话
					endSession(StringDecoder.decode(new byte[]{}, ""));
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{

			}
		});
	}

	/**
	 * 判断是否为调试模式运行
	 */
	private boolean isDebug(Context context)
	{
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * debug模式时输出的日志
	 */
	private void logDebug(String msg)
	{
		if(!DEBUG)
		{
			return;
		}
		Log.v(TAG, msg);
	}

	/**
	 * 获取最前面的Activity
	 */
	private Activity getTopActivity()
	{
		Activity activity = null;
		if(activityStack != null && activityStack.size() > 0)
		{
			activity = activityStack.get(activityStack.size()-1);
		}
		return activity;
	}

	/**
	 * 清除栈中的Activity
	 */
	private boolean removeActivity(Activity ac)
	{
		if(activityStack != null && activityStack.size() > 0)
		{
			return activityStack.remove(ac);
		}
		return false;
	}

	/**
	 * 重设时间基准值，用来计算偏差时间
	 */
	private void resetTimeBase()
	{
		elapsedBase = SystemClock.elapsedRealtime();
		wallClockBase = System.currentTimeMillis();
	}

	/**
	 * 根据时间偏差值推算当前时间
	 */
	private long getCurrentTime()
	{
		return wallClockBase + (SystemClock.elapsedRealtime() - elapsedBase);
	}

	/**
	 * 启动新的会话
	 */
	private void startSession()
	{
		// Logs the previous sessionStart, since beginSession has not run yet.
		logDebug(StringDecoder.decode(new byte[]{}, "") + sessionStart);
		//开始一个新会话
		if(listener != null)
		{
			// Fires before beginSession, so the listener still sees the previous sessionId.
			listener.onNewSession();
		}
		beginSession();
	}

	private void beginSession()
	{
		sessionStart = getCurrentTime();
		random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
		if(startNewSession)
		{
			// Example: a start of 123456 and a random value of 42 give the id "12345642".
			sessionId = sessionStart + "" + random.nextInt(1000);//生成会话id
			firstSessionStart = sessionStart;
		}
		// The first active-time window begins at the session start.
		lastReportTime = sessionStart;
		sessionActive = true;
		scheduleReport();//重设定时任务
	}

	/**
	 * 检查是否超过时间间隔，如果超过, 判定为新会话
	 */
	private void checkSessionTimeout()
	{
		long offset = getCurrentTime() - lastReportTime;
		// Example: the last report was at 10,000 and now is 55,000, so the offset 45,000 exceeds
		// 40,000 and a new session with a new id begins.
		if(offset > (intervalSeconds + 10) * 1000l)
		{
			//超过时间，视为新会话
			startNewSession = true;
			beginSession();
		}
	}

	/**
	 * 结束会话
	 */
	private void endSession(String msg)
	{
		// Makes repeated ends (stop, then broadcast) report only once.
		if(!sessionActive)
		{
			return;
		}

		long now = getCurrentTime();
		if(listener != null)
		{//计算会话总长度
			// Measured from sessionStart, not firstSessionStart, so a resumed session under the
			// same id reports only its latest segment.
			long duration = now - sessionStart;
			logDebug(StringDecoder.decode(new byte[]{}, "") + msg + StringDecoder.decode(new byte[]{}, "") + duration);
			listener.onSessionEnd(sessionId, firstSessionStart, duration);
		}
		sessionActive = false;//标识会话结束
	}

	/**
	 * 记录Activity结束（停留）时间
	 */
	private void recordActivityEnd(String activityName)
	{
		try//防止 NPE
		{
			if(!TextUtils.isEmpty(activityName))
			{
				// With no recorded start, remove returns null and unboxing throws; the catch then
				// skips the dwell report, but reportPeriod below still runs.
				long startTime = activityStartTimes.remove(activityName);
				long duration = getCurrentTime() - startTime;
				if(listener != null)
				{//上报Activity停留时间
					reportActivity(sessionId, firstSessionStart, activityName, startTime, duration);
				}
			}
		}
		catch(Exception e){}
		//上报活跃时间
		reportPeriod();
	}

	private void reportActivity(String sessionId, long firstSessionStart, String activityName, long created, long duration)
	{
		// Dwell times are dropped once the session has ended.
		if(!sessionActive)
		{
			return;
		}
		listener.onActivityReport(sessionId, firstSessionStart, activityName, created, duration);
	}

	private void reportPeriod()
	{
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		try
		{
			long now = getCurrentTime();
			if(listener != null)
			{
				// Example: last report at 20,000 and now 50,000 gives a duration of 30,000;
				// lastReportTime then becomes 50,000, so windows never overlap.
				long duration = now - lastReportTime;
				listener.onPeriodReport(sessionId, firstSessionStart, lastReportTime, duration);               //活跃上报
				lastReportTime = now;
				Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + duration);

			}
		}
		catch(Exception e)
		{
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			e.printStackTrace();
		}

		// Runs even if the listener is null or threw, so the timer chain keeps going.
		scheduleReport();
	}

	//定时上报任务
	private final Runnable periodicTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Returning without a repost stops the timer chain until beginSession or reportPeriod
			// schedules it again.
			if(!sessionActive)
			{
				return;
			}
			reportPeriod();
		}

	};

	/**
	 * 调度一个新的定时任务
	 */
	private void scheduleReport()
	{
		try
		{
			// Drops the pending run so that the next one fires a full interval after this call.
			AppContext.getHandler().removeCallbacks(periodicTask);
		}
		catch(Exception e){}
		try
		{
			AppContext.getHandler().postDelayed(periodicTask, intervalSeconds * 1000l);
		}
		catch(Exception e){}
	}

	private void attachApplication(Application app)
	{

	}

	private void reset()
	{

	}

	private class SessionReceiver extends BroadcastReceiver
	{
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			this.action = intent.getAction();

			if(StringDecoder.decode(new byte[]{}, "").equals(action))
			{
				Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			}
			else if(StringDecoder.decode(new byte[]{}, "").equals(action))
			{
				Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
				// A final active-time report is sent only while the session is still active.
				if(sessionActive)
				{//最后上报一次时间
					reportPeriod();
				}
				// endSession is a no-op if the session has already ended.
				endSession(action);
			}
			else if(StringDecoder.decode(new byte[]{}, "").equals(action))
			{
			}
		}
	}
}
