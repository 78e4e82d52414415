/* Stand-in for the AdListener type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface AdListener {
}
