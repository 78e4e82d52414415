/* Stand-in for the AdHolder type of the ad mediation SDK (not served by Maven Central). */
package mediation;

public interface AdHolder {
}
