/*
 * Callbacks for a logout attempt; a failure carries a message.
 */
package eu.gartato.android.listeners;

public interface LogoutListener {
    void onSuccess();

    void onFail(String message);
}
