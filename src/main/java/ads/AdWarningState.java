/*
 * Ad status from AdPreferences.getAdStatus: no ads for premium users, ads allowed, or ads blocked.
 */
package ads;

public enum AdWarningState {
    NOT_NEED,
    NEED,
    WARNING
}
