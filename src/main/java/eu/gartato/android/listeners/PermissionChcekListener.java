/*
 * A single callback that hands over the session whose permission is being checked.
 */
package eu.gartato.android.listeners;

import eu.gartato.android.data.SessionData;

public interface PermissionChcekListener {
    void onPermissionCheck(SessionData sessionData);
}
