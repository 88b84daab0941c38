/*
 * Keeps a growing log of session listen counts as a JSON array string in the app's default shared
 * preferences, under the single key "sessionlistencount". Each write reads the stored array,
 * appends one entry holding a session id, a timestamp and a counter (all stored as strings) and
 * saves the result back. Reads return the raw stored string, which is empty until the first write.
 */
package eu.gartato.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListenCountLog {

    public SessionListenCountLog(Context ctx)
    {
        context = ctx;
    }

    private Context context;
    private String sessionId,timestamp,sessioncounter;


    public void writeSessionCount(String idsession,String timeString,String counterString){
        sessionId=idsession;
        sessioncounter= counterString;
        timestamp=timeString;


        // The editor is taken before the read, but nothing is written until apply, so the read
        // below still sees the last saved value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        String jsonString=  PreferenceManager.getDefaultSharedPreferences(context).getString("sessionlistencount", "");
        if(jsonString.equals("") || jsonString.isEmpty()) {

            // First write: the log becomes a one-element array, e.g. id "s1", time "t", counter
            // "3" gives [{"idsession":"s1", "timestamp":"t", "sessioncounter":"3"}].
            String json = "[{\"idsession\":\"" + idsession + "\", \"timestamp\":\"" + timeString + "\", \"sessioncounter\":\"" + counterString + "\"}]";
            editor.putString("sessionlistencount", json);
            editor.apply();
        }else{

            String json = createJsonFormat(jsonString, idsession,counterString, timeString);
            editor.putString("sessionlistencount", json);
            editor.apply();
        }
    }

    public String getSessionListenCount(){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sessionlistencount", "");
    }

    /**
     * Rebuilds every stored entry from its three fields and appends the new one, so an array of
     * two entries becomes three. If the old string fails to parse, or an entry lacks one of the
     * fields, the JSONException is caught and "" is returned, so the stored log is replaced by an
     * empty string.
     */
    private String createJsonFormat(String oldString,String sessionId,String sessioncount,String timestamp){
        String json="";
        try {
            JSONArray jsonArray = new JSONArray(oldString);
            System.out.println("format --> array length--->"+jsonArray.length());
            String temp="";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                temp += "{\"idsession\":\"" + obj.getString("idsession") + "\", \"timestamp\":\""+obj.getString("timestamp") + "\", \"sessioncounter\":\"" + obj.getString("sessioncounter") + "\"},";
                System.out.println("format --> more than one  "+temp);
            }
            json="["+temp.toString()+"{\"idsession\":\"" + sessionId + "\", \"timestamp\":\""+timestamp+ "\", \"sessioncounter\":\"" + sessioncount + "\"}]";
        }catch (JSONException e){
            e.printStackTrace();
        }
        System.out.println("format --> "+json);
        return json;
    }

}
