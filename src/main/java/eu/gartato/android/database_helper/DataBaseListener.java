/*
 * Callbacks for a database task: insertion finished, fetch finished with a result, or failure.
 */
package eu.gartato.android.database_helper;

public interface DataBaseListener {
    void onInsertionComplete();

    void onFetchComplete(Object object);

    void onDataBaseActionFail();
}
