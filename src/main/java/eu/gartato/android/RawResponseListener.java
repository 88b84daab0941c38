/*
 * Callbacks for a raw API call: start, failure text, response bytes and progress counts.
 */
package eu.gartato.android;

public interface RawResponseListener {
    public void onApiStart();

    public void onApiFail(String string);

    public void onApiResponse(byte [] bytes);

    public void onProgress(final long bytesWritten, final long totalSize);
}
