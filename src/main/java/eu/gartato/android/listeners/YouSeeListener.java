/*
 * Callbacks for a popup login: the popup is shown or dismissed, and login succeeds with an auth
 * code or fails.
 */
package eu.gartato.android.listeners;

public interface YouSeeListener {
    void onShowPopup();

    void onDismissPopup();

    void onLoginSuccess(String authCode);

    void onLoginError();
}
