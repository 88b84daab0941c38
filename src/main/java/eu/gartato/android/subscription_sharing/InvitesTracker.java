/*
 * Joins the non-empty "inviteemail" values of a JSON array of invite records into one
 * comma-separated string and stores it with SessionManager.setInviteFriends. A null or empty array
 * returns without storing anything, and any error is only printed.
 */
package eu.gartato.android.subscription_sharing;

import android.content.Context;

import eu.gartato.android.utils.SessionManager;

import org.json.JSONArray;

public class InvitesTracker {
    public void saveInviteData(JSONArray jsonArray, Context context) {
        try{
            String tmpEmails = "";
            if (jsonArray == null || jsonArray.length() == 0)
                return;
            for (int i = 0; i < jsonArray.length(); i++) {
                String tmpEmail = jsonArray.getJSONObject(i)
                        .optString("inviteemail");
                if (!tmpEmail.isEmpty()) {
                    // The comma goes in only before the second and later emails, so the values
                    // "a@x", "" and "b@y" give "a@x,b@y".
                    tmpEmails += (tmpEmails.isEmpty() ? "" : ",")
                            + tmpEmail;
                }
            }
            SessionManager.setInviteFriends(context,tmpEmails);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
