/*
 * Loads category details from the local database on a background thread and hands the list to a
 * DataBaseListener on the main thread. doInBackground opens the database, reads the categories and
 * closes it in a finally block, then onPostExecute delivers the list. Progress is published twice,
 * 98 before the read and 99 after, and is passed to an optional OnFetchDataProgress that must be
 * set before execute.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import eu.gartato.android.OnFetchDataProgress;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.database_helper.DataBaseListener;

import java.util.ArrayList;

public class FetchCategoryDetailFromDataBase extends AsyncTask<Void, Integer, Void> {


    private Context context;
    private DataBaseAccess dataBaseAccess;
    private DataBaseListener dataBaseListener;
    private ArrayList<CategoryData> categoryDataArrayList;
    OnFetchDataProgress mOnFetchDataProgress;
    /**
     * Shared progress value, set to 98 at construction and to 99 once the read attempt ends.
     */
    int mCurrentProgress = 98;

    /**
     * With no DataBaseListener, onPostExecute has nowhere to send the list, so only progress
     * callbacks are seen.
     */
    public FetchCategoryDetailFromDataBase(Context context) {
        this.context = context;
        dataBaseAccess = new DataBaseAccess(context);
    }

    public FetchCategoryDetailFromDataBase(Context context, DataBaseListener dataBaseListener) {
        this.context = context;
        dataBaseAccess = new DataBaseAccess(context);
        this.dataBaseListener = dataBaseListener;
    }

    /**
     * Uses a DataBaseAccess supplied by the caller instead of building one from the context.
     */
    public FetchCategoryDetailFromDataBase(DataBaseAccess dataBaseAccess, Context context, DataBaseListener dataBaseListener) {
        this.dataBaseAccess = dataBaseAccess;
        this.context = context;
        this.dataBaseListener = dataBaseListener;

    }

    public void setProgressUpdateListener(OnFetchDataProgress mOnFetchDataProgress) {
        this.mOnFetchDataProgress = mOnFetchDataProgress;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        publishProgress(mCurrentProgress);
        try {
            dataBaseAccess.openDataBase();
            // The nested try makes closeDataBase run only after a successful open, and still run
            // when getCategoriesDetail throws.
            try {
                categoryDataArrayList = dataBaseAccess.getCategoriesDetail();
            } finally {
                dataBaseAccess.closeDataBase();
            }
        } catch (Exception e){}

        // Reached whether or not the read worked, because any exception is caught above; on
        // failure the list keeps its prior value, null for a new task, and that is what
        // onPostExecute delivers.
        mCurrentProgress = 99;
        publishProgress(mCurrentProgress);

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnFetchDataProgress != null){
            // Reports the published value, not the shared field.
            mOnFetchDataProgress.onProgressUpdate(values[0], 98, 3);
        }
    }

    /**
     * Runs on the main thread after doInBackground, so the listener may update the UI.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dataBaseListener != null)
            dataBaseListener.onFetchComplete(categoryDataArrayList);

    }
}
