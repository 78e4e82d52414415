/* Stand-in for the FullscreenAdListener type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface FullscreenAdListener {
}
