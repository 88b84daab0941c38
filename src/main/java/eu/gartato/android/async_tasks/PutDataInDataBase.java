/*
 * Writes a synced batch of user details, purchased sessions, categories, sessions and parts into
 * the local database on a background thread, one stage after another, each stage opening and
 * closing its own DataBaseAccess. The data is handed in through the constructors or setters before
 * execute; purchased sessions can only come through their setter. When the export flag is set, the
 * database is truncated before the first stage and exported after the last. Progress goes to an
 * optional OnFetchDataProgress listener, and completion goes to a DataBaseListener on the main
 * thread.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.OnFetchDataProgress;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.PartsData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.database_helper.DataBaseListener;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class PutDataInDataBase extends AsyncTask<Void, Integer, Void> {
    /**
     * Starting value of mCurrentProgress, so the first report is 20.
     */
    private final static int PREVIOUS_EVENT_PROGRESS = 20;
    /**
     * Cap applied in onProgressUpdate; after four stages of 23 the counter reaches 20 + 4 * 23 =
     * 112, which is reported as 95.
     */
    private final static int MAX_PROGRESS_PART = 95;
    /**
     * Amount added to mCurrentProgress after each of the four stages, and the step size passed to
     * the listener. The compound += on the int field narrows the result back to int, so the
     * counter goes 20, 43, 66, 89, 112.
     */
    private static final float EACH_PART_PROGRESS = 23f;
    OnFetchDataProgress mOnFetchDataProgress;
    private Context context;
    private UserDetails userDetails;
    private ArrayList<CategoryData> categoryDataArrayList;
    private ArrayList<SessionData> sessionDataArrayList;
    private ArrayList<PartsData> partsDataArrayList;
    private ArrayList<PurchasedSession> purchasedSessionArrayList;
    private DataBaseListener dataBaseListener;
    /**
     * Shared by two threads: the background thread raises it, and onProgressUpdate reads and
     * clamps it on the main thread.
     */
    private int mCurrentProgress = PREVIOUS_EVENT_PROGRESS;
    /**
     * Passed unchanged to the listener as the part number; nothing in this class changes it.
     */
    private int mCurrentPart = 2;
    /**
     * When true, doInBackground truncates the database before writing and exports it after
     * writing.
     */
    private boolean isExport = false;

    public PutDataInDataBase(Context context) {
        this.context = context;
    }

    public PutDataInDataBase(Context context, DataBaseListener dataBaseListener) {
        this.context = context;
        this.dataBaseListener = dataBaseListener;
    }

    public PutDataInDataBase(Context context, DataBaseListener dataBaseListener, boolean isExport) {
        this.context = context;
        this.dataBaseListener = dataBaseListener;
        this.isExport = isExport;
    }

    public PutDataInDataBase(DataBaseAccess databaseAccess, Context context, DataBaseListener dataBaseListener) {
        this.context = context;
        this.dataBaseListener = dataBaseListener;
    }

    /**
     * Sets every list except purchased sessions, which must be supplied through
     * setPurchasedSessionArrayList before execute.
     */
    public PutDataInDataBase(DataBaseAccess databaseAccess, UserDetails userDetails
            , ArrayList<CategoryData> categoryDataArrayList
            , ArrayList<SessionData> sessionDataArrayList
            , ArrayList<PartsData> partsDataArrayList
            , Context context, DataBaseListener dataBaseListener) {
        this.userDetails = userDetails;
        this.categoryDataArrayList = categoryDataArrayList;
        this.sessionDataArrayList = sessionDataArrayList;
        this.partsDataArrayList = partsDataArrayList;
        this.context = context;
        this.dataBaseListener = dataBaseListener;
    }

    /**
     * Optional; without a listener onProgressUpdate reports nothing.
     */
    public void setProgressUpdateListener(OnFetchDataProgress mOnFetchDataProgress) {
        this.mOnFetchDataProgress = mOnFetchDataProgress;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public ArrayList<CategoryData> getCategoryDataArrayList() {
        return categoryDataArrayList;
    }

    public void setCategoryDataArrayList(ArrayList<CategoryData> categoryDataArrayList) {
        this.categoryDataArrayList = categoryDataArrayList;
    }

    public ArrayList<SessionData> getSessionDataArrayList() {
        return sessionDataArrayList;
    }

    public void setSessionDataArrayList(ArrayList<SessionData> sessionDataArrayList) {
        this.sessionDataArrayList = sessionDataArrayList;
    }

    public ArrayList<PartsData> getPartsDataArrayList() {
        return partsDataArrayList;
    }

    public void setPartsDataArrayList(ArrayList<PartsData> partsDataArrayList) {
        this.partsDataArrayList = partsDataArrayList;
    }

    /**
     * Only way to supply purchased sessions; call it before execute so that doInBackground sees
     * the list.
     */
    public void setPurchasedSessionArrayList(ArrayList<PurchasedSession> purchasedSessionArrayList) {
        this.purchasedSessionArrayList = purchasedSessionArrayList;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // The published values are ignored. The listener gets whatever mCurrentProgress holds when
        // this runs on the main thread, which may already be past the value published, clamped to
        // MAX_PROGRESS_PART, together with the fixed step size and part number.
        if (mOnFetchDataProgress != null) {
            if (mCurrentProgress > MAX_PROGRESS_PART) {
                mCurrentProgress = MAX_PROGRESS_PART;
            }
            mOnFetchDataProgress.onProgressUpdate(mCurrentProgress, (int) EACH_PART_PROGRESS, mCurrentPart);
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        // First report shows the starting value of 20 before any work is done.
        publishProgress(mCurrentProgress);

        // Export mode clears the tables first, so the rows written below replace the old ones; a
        // failure here is only printed, and the inserts still go ahead.
        if (isExport) {
            try {
                DataBaseAccess databaseAccess = new DataBaseAccess(context);
                databaseAccess.openDataBase();
                databaseAccess.truncateDatabase();
                databaseAccess.closeDataBase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each stage below has its own try block, so a failure is logged through the application
        // log helper and the next stage still runs.
        try {
            // Null user details skip this stage and only log that fact.
            if (userDetails != null) {
                DataBaseAccess databaseAccess = new DataBaseAccess(context);
                databaseAccess.openDataBase();
                // Looks up the row by the user id held in SessionManager, not by a field of
                // userDetails; inserts when no row exists and updates otherwise.
                if (databaseAccess.getUserDetailsByUserID(SessionManager.getUserId(context)) == null) {
                    databaseAccess.insertUserDetails(userDetails);
                    Log.d("USER INSERT", "" + userDetails);
                } else {
                    databaseAccess.updateUserDetails(userDetails);
                    Log.d("USER UPDATE", "" + userDetails);
                }
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : USER DETAILS INSERT SUCCESS");
                databaseAccess.closeDataBase();
            } else {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : USER DETAILS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : USER DETAILS INSERT ERROR : " + e.toString());
        }


        try {
            // Null and empty lists both skip the stage and are logged separately below.
            if (purchasedSessionArrayList != null && purchasedSessionArrayList.size() > 0) {
                DataBaseAccess databaseAccess = new DataBaseAccess(context);
                databaseAccess.openDataBase();
                int size = purchasedSessionArrayList.size();
                for (int i = 0; i < size; i++) {
                    PurchasedSession purchasedSessionToInsert = purchasedSessionArrayList.get(i);
                    // Null entries in the list are skipped.
                    if (purchasedSessionToInsert != null) {
                        String sessionID = purchasedSessionToInsert.getIdSession();
                        // Only purchases whose session already exists in the session table are
                        // written; all others are dropped without a log. The check sees sessions
                        // stored before this run, because this run's session list is inserted
                        // further down.
                        if (databaseAccess.isPurchasedSessionExistedInSessionTable(sessionID)) {
                            String purchasedSessionsUniqueID = purchasedSessionToInsert.getIdPurchasedSessions();
                            PurchasedSession existingPurchasedSessionByIDSession = databaseAccess.getPurchasedSessionsBySessionId(sessionID);
                            // An existing purchase row for the session is updated in place with
                            // the new date and unique id and marked purchased with 1; otherwise
                            // the incoming object is inserted as it is.
                            if (existingPurchasedSessionByIDSession != null) {
                                existingPurchasedSessionByIDSession.setPurchaseDate(purchasedSessionToInsert.getPurchaseDate());
                                existingPurchasedSessionByIDSession.setIdPurchasedSessions(purchasedSessionsUniqueID);
                                existingPurchasedSessionByIDSession.setIsPurchased(1);
                                databaseAccess.updatePurchasedSessionsDetail(existingPurchasedSessionByIDSession);
                            } else {
                                databaseAccess.insertPurchasedSessionsDetail(purchasedSessionToInsert);
                            }
                        }
                    }
                }
                // The logged size is that of the whole list, including entries that were skipped.
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PURCHASED SESSION DETAILS INSERT SUCCESS ( SIZE = " + purchasedSessionArrayList.size() + " )");
                databaseAccess.closeDataBase();
            } else {
                if (purchasedSessionArrayList == null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PURCHASED SESSION DETAILS NULL");
                } else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PURCHASED SESSION DETAILS EMPTY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PURCHASED SESSION DETAILS ERROR : " + e.toString());
        }

        // Each stage advances the counter by 23 whether it wrote data, skipped or failed. The
        // published value is one step ahead of the counter, but onProgressUpdate ignores it.
        mCurrentProgress += EACH_PART_PROGRESS;
        publishProgress((int) (mCurrentProgress + EACH_PART_PROGRESS));

        try {
            if (categoryDataArrayList != null && categoryDataArrayList.size() != 0) {
                // The categories are saved in local preferences under this key before the database
                // insert, so they stay saved even if the insert fails.
                LocalPreferences.saveCategoryArrayList(context, "category_array_list", categoryDataArrayList);
                System.out.println("PutDataInDataBase.doInBackgroundmmmmmmmmmmmmm");
                DataBaseAccess databaseAccess = new DataBaseAccess(context);
                databaseAccess.openDataBase();
                // A failed insert closes the database and is passed to the outer catch, which logs
                // the error.
                try {
                    databaseAccess.insertCategoriesDetail(categoryDataArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                    databaseAccess.closeDataBase();
                    throw new RuntimeException(e);
                }
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : CATEGORY DETAILS INSERT SUCCESS ( SIZE = " + categoryDataArrayList.size() + " )");
                databaseAccess.closeDataBase();
            } else {
                if (categoryDataArrayList == null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : CATEGORY DETAILS NULL");
                } else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : CATEGORY DETAILS EMPTY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : CATEGORY DETAILS ERROR : " + e.toString());
        }

        mCurrentProgress += EACH_PART_PROGRESS;
        publishProgress((int) (mCurrentProgress + EACH_PART_PROGRESS));

        try {
            // Sessions, and parts after them, follow the same pattern as categories: skip on a
            // null or empty list, otherwise do one bulk insert and close.
            if (sessionDataArrayList != null && sessionDataArrayList.size() != 0) {
                DataBaseAccess databaseAccess = new DataBaseAccess(context);
                databaseAccess.openDataBase();
                // A failure here closes the database and is passed to the outer catch, which logs
                // the error.
                try {
                    databaseAccess.insertSessionDetails(sessionDataArrayList);
                } catch (Exception e) {
                    databaseAccess.closeDataBase();
                    throw new RuntimeException(e);
                }
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : SESSION DETAILS INSERT SUCCESS ( SIZE = " + sessionDataArrayList.size() + " )");
                databaseAccess.closeDataBase();
            } else {
                if (sessionDataArrayList == null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : SESSION DETAILS NULL");
                } else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : SESSION DETAILS EMPTY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : SESSION DETAILS ERROR : " + e.toString());
        }

        mCurrentProgress += EACH_PART_PROGRESS;
        publishProgress((int) (mCurrentProgress + EACH_PART_PROGRESS));

        try {
            if (partsDataArrayList != null && partsDataArrayList.size() != 0) {
                DataBaseAccess databaseAccess = new DataBaseAccess(context);
                databaseAccess.openDataBase();
                // As above, a failed insert closes the database and rethrows to the outer catch,
                // which logs the error.
                try {
                    databaseAccess.insertPartDetail(partsDataArrayList);
                } catch (Exception e) {
                    databaseAccess.closeDataBase();
                    throw new RuntimeException(e);
                }
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PARTS DETAILS INSERT SUCCESS ( SIZE = " + partsDataArrayList.size() + " )");
                databaseAccess.closeDataBase();
            } else {
                if (partsDataArrayList == null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PARTS DETAILS NULL");
                } else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PARTS DETAILS EMPTY");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PARTS DETAILS ERROR : " + e.toString());
        }

        // After this fourth stage the counter stands at 112, so every later report shows 95.
        mCurrentProgress += EACH_PART_PROGRESS;
        publishProgress((int) (mCurrentProgress + EACH_PART_PROGRESS));

        // Export runs only after all four stages. It is outside any try block, so an exception
        // here ends doInBackground with that exception, and onPostExecute does not run.
        if (isExport) {
            new DataBaseAccess(context).exportDB(context);
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread once doInBackground returns, regardless of which stages logged
        // errors, because each stage catches its own exceptions.
        if (dataBaseListener != null) {
            dataBaseListener.onInsertionComplete();
        }
    }


}
