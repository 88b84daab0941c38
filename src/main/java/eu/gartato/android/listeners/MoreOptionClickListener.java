/*
 * Callbacks for a menu of account options, plus notice when its dialog is shown or dismissed.
 */
package eu.gartato.android.listeners;

public interface MoreOptionClickListener {
    void onClickRestoreSubscription();

    void onClickGDPRData();

    void onClickMyInvites();

    void onClickDeleteProfile();

    void onClickLogout();

    void onDialogShown();

    void onDialogDismiss();
}
