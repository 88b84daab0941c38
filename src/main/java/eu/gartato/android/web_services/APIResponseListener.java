/*
 * Callbacks for one API call: start, parsed JSON result, failure, and byte progress.
 */
package eu.gartato.android.web_services;

import org.json.JSONObject;

public interface APIResponseListener {
    void onApiStart();

    void onApiResponse(JSONObject response);

    void onApiFail();

    void onProgress(long bytesRead, long size);
}
