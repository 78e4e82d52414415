/* Stand-in for the AdMediaData type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface AdMediaData {
}
