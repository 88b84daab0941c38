/*
 * Receives Firebase Cloud Messaging messages and hands each one straight to the base
 * implementation, adding no handling of its own.
 */
package eu.gartato.android.FirebasePush;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
