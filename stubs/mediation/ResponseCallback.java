/* Stand-in for the ResponseCallback type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface ResponseCallback<T> {
}
