/*
 * Callbacks for a parser: any number of parsed results on success, or failure with no details.
 */
package eu.gartato.android.listeners;

public interface FetchDataParserListener {
    void onParsingComplete(Object... objects);

    void onParsingFail();
}
