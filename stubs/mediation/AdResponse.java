/* Stand-in for the AdResponse type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface AdResponse<T> {
}
