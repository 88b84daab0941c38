/*
 * Reads and stores listen counts for sessions and parts, and gathers variant lists for sessions
 * and parts, all through DataBaseAccess. Each method creates its own DataBaseAccess and opens and
 * closes it around its queries. getVariantsBySessionListenCount combines both: for each part of a
 * session it uses that part's stored listen count to pick one variant in rotation. The two update
 * methods insert the record the first time and update it afterwards.
 */
package eu.gartato.android.downloader;

import android.content.Context;

import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.data.PartsData;
import eu.gartato.android.data.SessionPartsData;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class DownloadSessionHelper {

    public int getSessionListenCount(Context mContext, String sessionId) {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        ListenedSessions listenedSessions = dataBaseAccess.getListenedSessionBySessionId(sessionId);
        dataBaseAccess.closeDataBase();
        // A session with no stored record counts as listened 0 times.
        return listenedSessions != null ? listenedSessions.getListenCount() : 0;
    }

    public int getPartListenCount(Context mContext, String partId) {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        PartsData partsData = dataBaseAccess.getListenedPartByPartId(partId);
        dataBaseAccess.closeDataBase();
        // A part with no stored record counts as listened 0 times.
        return partsData != null ? partsData.getListenCount() : 0;
    }

    /**
     * Concatenates the variants of every part in the order the session's parts are returned. It
     * gives an empty list, never null, when the session has no parts or the parts have no
     * variants.
     */
    public ArrayList<VariantsData> getVariantsFromSessionId(Context mContext, String sessionId) {
        ArrayList<VariantsData> variantsDataArrayList = new ArrayList<VariantsData>();
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        ArrayList<SessionPartsData> sessionPartsDataArrayList = dataBaseAccess.getSessionPartsBySessionID(sessionId);
        if (sessionPartsDataArrayList != null && sessionPartsDataArrayList.size() > 0) {
            int sessionPartsDataArrayListSize = sessionPartsDataArrayList.size();
            for (int i = 0; i < sessionPartsDataArrayListSize; i++) {
                SessionPartsData sessionPartsData = sessionPartsDataArrayList.get(i);
                String part_id = sessionPartsData.getPartId();
                ArrayList<VariantsData> variantsDataList = dataBaseAccess.getVariantsByPartId(part_id);
                if (variantsDataList != null && variantsDataList.size() > 0) {
                    int variantsDataListSize = variantsDataList.size();
                    for (int j = 0; j < variantsDataListSize; j++) {
                        variantsDataArrayList.add(variantsDataList.get(j));
                    }
                }
            }
        }
        dataBaseAccess.closeDataBase();
        return variantsDataArrayList;
    }

    /**
     * Copies the query result into a new list, so the caller always gets a non-null list of its
     * own even when the query returns null.
     */
    public ArrayList<VariantsData> getVariantsFromPartId(Context mContext, String partId) {
        ArrayList<VariantsData> variantsDataArrayList = new ArrayList<VariantsData>();
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        ArrayList<VariantsData> variantsDataList = dataBaseAccess.getVariantsByPartId(partId);
        if (variantsDataList != null && variantsDataList.size() > 0) {
            int variantsDataListSize = variantsDataList.size();
            for (int j = 0; j < variantsDataListSize; j++) {
                variantsDataArrayList.add(variantsDataList.get(j));
            }
        }
        dataBaseAccess.closeDataBase();
        return variantsDataArrayList;
    }

    /**
     * Returns at most one variant per part, chosen by listen count modulo variant count. For
     * example, a part with 3 variants listened 4 times gives k = 4 % 3 = 1, the second variant.
     * Parts without variants are skipped.
     */
    public ArrayList<VariantsData> getVariantsBySessionListenCount(Context mContext, String sessionId) {
        ArrayList<VariantsData> variantsDataArrayList = new ArrayList<VariantsData>();
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);

        dataBaseAccess.openDataBase();
        ArrayList<SessionPartsData> sessionPartsDataArrayList = dataBaseAccess.getSessionPartsBySessionID(sessionId);
        // Closed before the loop, and reopened only around each part's variant query, because
        // getPartListenCount opens its own DataBaseAccess for every part.
        dataBaseAccess.closeDataBase();

        if (sessionPartsDataArrayList != null && sessionPartsDataArrayList.size() > 0) {
            int sessionPartsDataArrayListSize = sessionPartsDataArrayList.size();
            for (int i = 0; i < sessionPartsDataArrayListSize; i++) {
                SessionPartsData sessionPartsData = sessionPartsDataArrayList.get(i);
                String part_id = sessionPartsData.getPartId();
                int listenCount = getPartListenCount(mContext, part_id);
                dataBaseAccess.openDataBase();
                ArrayList<VariantsData> variantsDataList = dataBaseAccess.getVariantsByPartId(part_id);
                dataBaseAccess.closeDataBase();
                if (variantsDataList != null && variantsDataList.size() > 0) {
                    int variantsDataListSize = variantsDataList.size();
                    int k = listenCount % variantsDataListSize;
                    // For a non-negative listen count, k is already in 0 to size - 1, so this test
                    // holds.
                    if (variantsDataListSize > k) {
                        variantsDataArrayList.add(variantsDataList.get(k));
                    }
                }
            }
        }
        return variantsDataArrayList;
    }

    /**
     * The record carries the current user id and the current time in milliseconds as a string, and
     * replaces any earlier values for the session.
     */
    public void updateSessionListenCount(Context mContext, String session_id, int listen_count) {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        ListenedSessions listenedSessions = new ListenedSessions();
        listenedSessions.setSessionId(session_id);
        String userId = SessionManager.getUserId(mContext);
        listenedSessions.setUserId(userId);
        listenedSessions.setListenCount(listen_count);
        listenedSessions.setListenTimeStamp(String.valueOf(System.currentTimeMillis()));
        if (dataBaseAccess.isListenedSessionExisted(session_id)) {
            dataBaseAccess.updateListenedSessionsDetail(listenedSessions);
        } else {
            dataBaseAccess.insertListenedSessionsDetail(listenedSessions);
        }
        dataBaseAccess.closeDataBase();
    }

    /**
     * The stored record also carries the part's current variant list, fetched through
     * getVariantsFromPartId, which opens a second DataBaseAccess while this one is still open.
     */
    public void updatePartListenCount(Context mContext, String part_id, int listen_count) {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        PartsData partsData = new PartsData();
        partsData.setPartId(part_id);
        partsData.setListenCount(listen_count);
        partsData.setVariantsDataArrayList(getVariantsFromPartId(mContext, part_id));
        if (dataBaseAccess.isListenedPartExisted(part_id)) {
            dataBaseAccess.updateListenedPartDetail(partsData);
        } else {
            dataBaseAccess.insertListenedPartDetail(partsData);
        }
        dataBaseAccess.closeDataBase();
    }

}
