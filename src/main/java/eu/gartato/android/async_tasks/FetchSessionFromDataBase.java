/*
 * AsyncTask that performs no background work; doInBackground simply returns null.
 */
package eu.gartato.android.async_tasks;

import android.os.AsyncTask;

public class FetchSessionFromDataBase extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
