/*
 * Callbacks reporting a validation message, the typed comment, or cancellation.
 */
package eu.gartato.android.feedback;

public interface UnsubscribePopupListener {
    void onError(String message);

    void onSuccess(String typedMessage);

    void onCanceled();
}
