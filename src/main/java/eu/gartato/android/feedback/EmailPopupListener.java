/*
 * Callback contract for an email prompt: each call reports an entered address, a cancellation or
 * an error message.
 */
package eu.gartato.android.feedback;

public interface EmailPopupListener {

    void onSuccess(String email);

    void onCanceled();

    void onError(String error);
}
