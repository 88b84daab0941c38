/*
 * Callback that reports fetch progress as a current count out of a total, keyed by an indicator
 * id.
 */
package eu.gartato.android;

public interface OnFetchDataProgress {
    public void onProgressUpdate(int indicatorId, int current, int total);
}
