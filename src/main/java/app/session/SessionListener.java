/*
 * Callbacks that SessionTracker invokes when a session starts or ends, when an activity resumes or
 * pauses, and for activity dwell and periodic active-time reports, most of which carry the session
 * id and first session start.
 */
package app.session;

import android.app.Activity;

public interface SessionListener
{
	public void onNewSession();//新的会话开启

	public void onSessionEnd(String sessionId, long firstSessionStart, long sessionLength);//结束会话

	public void onActivityResumed(Activity activity);//Activity的OnResume

	public void onActivityPaused(Activity activity); //Activity的OnPause

	public void onActivityReport(String sessionId, long firstSessionStart, String activityName, long startTime, long operateTime);//report some usage

	public void onPauseFinished();

	public void onPeriodReport(String sessionId, long firstSessionStart, long startTime, long duration);
}
