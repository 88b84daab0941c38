/*
 * Callback through which VersionChecker reports whether an update is due and which version to
 * show.
 */
package eu.gartato.android.async_tasks;

public interface VersionCheckerListener {
    public void onVersionCheck(boolean isUpdateNeeded, String latestVersion);
}
