/* Stand-in for the RewardedAdListener type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface RewardedAdListener {
}
