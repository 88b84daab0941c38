/*
 * Two-state outcome of a request: succeeded or failed.
 */
package eu.gartato.android.web_services;

public enum ResponseStatus {
    SUCCESS,
    FAIL;
}
