/* Stand-in for the RewardedAd type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface RewardedAd extends AdHolder {
	void onReward();
}
