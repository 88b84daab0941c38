/*
 * Downloads the variant files a session needs and keeps them in a fixed folder tree under the
 * app's files directory. download() first checks which listed variants already exist under
 * Original. If any are missing and the network is up, DownloadSessionAsyncTask posts one request
 * per missing variant. Each response is written to a dot-prefixed Temp file while its MD5 is
 * computed, and it is copied into Original only when that hash matches the integrity code stored
 * in the local database. Progress, completion and failure go to the single
 * OnDownloadSessionListener, and the outcome is saved as "synced" or "not-synced" in local
 * preferences under the static mSessionId, which downloadVariantsBySession sets before download
 * runs.
 */
package eu.gartato.android.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.RawResponseListener;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.NetworkUtils;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Keeps downloaded variants under filesDir/BrivaRa/Sessions, in Original/<partId>/<variantId>,
 * and stages downloads in Temp before they are checked.
 */
public class DownloadSession {
    /**
     * These folder names combine into filesDir/BrivaRa/Sessions/Original and
     * filesDir/BrivaRa/Sessions/Temp; every path getter rebuilds its path from them, so changing
     * one moves the whole tree.
     */
    public static final String HM_ORIGINAL = "Original";
    public static final String HM_SESSIONS_FOLDER_NAME = "Sessions";
    public static final String HM_TEMP = "Temp";
    public static final String HM_PARENT_FOLDER_NAME = "BrivaRa";
    /**
     * These are the texts passed to onDownloadFail; the API, file-access and generic error texts
     * are followed by a space and detail text.
     */
    public static final String ERROR_NO_INTERNET = "NO_INTERNET NETWORK NOT AVAILABLE ";
    public static final String ERROR_API_FAILED = "API_FAILED";
    public static final String ERROR_FILE_ACCESS = "FILE_CANT_ACCESS";
    public static final String ERROR = "ERROR";

    /**
     * The task posts to this endpoint once for each variant missing from Original, and
     * onApiResponse writes the returned bytes as that variant's file.
     */
    private final static String HM_GET_VARIANT_API = "https://downloads.example/app_32q/public/index.php/api/getvariantaac";
    /**
     * Static, so it is shared by all instances; downloadVariantsBySession sets it, and it is the
     * preferences key under which the sync state is saved.
     */
    public static String mSessionId = "";
    public static String mPartId = "";
    /**
     * Replaced on each call to downloadVariantsBySession or partIdsBySessionId; a running task
     * keeps the list reference it was given.
     */
    ArrayList<VariantsData> mDownloadVariantList;
    /**
     * Null unless the constructor got isUseDownloadHelper true; getSessionListenCount,
     * downloadVariantsBySession and partIdsBySessionId all dereference it.
     */
    DownloadSessionHelper mDownloadSessionHelper;
    NetworkUtils networkUtils;
    private Context mContext;
    /**
     * The app-private files directory, which is the root of every path built here.
     */
    File mRootFolder = null;
    OnDownloadSessionListener mDownloadSessionListener;
    /**
     * Placeholder maximum sent in onStartDownload, before doInBackground reports the real range
     * through onSetMaxProgress.
     */
    static final int MAX_PROGRESS = 100;
    /**
     * Points to the running task and is cleared in onPostExecute; destroy cancels through it.
     */
    DownloadSessionAsyncTask mDownloadSessionAsyncTask;

    /**
     * Builds the folder tree top-down, because createFolder uses mkdir, which makes one level only
     * and needs the parent to exist already.
     */
    public DownloadSession(Context context, boolean isUseDownloadHelper) {
        mContext = context;
        mRootFolder = mContext.getFilesDir();
        createFolder(mRootFolder, HM_PARENT_FOLDER_NAME);
        createFolder(getParentFolder(), HM_SESSIONS_FOLDER_NAME);
        createFolder(getSessionsParentFolder(), HM_ORIGINAL);
        createFolder(getSessionsParentFolder(), HM_TEMP);
        if (isUseDownloadHelper) {
            mDownloadSessionHelper = new DownloadSessionHelper();
        }
        networkUtils = new NetworkUtils(context, null);
    }

    /**
     * Repeats the constructor's creation sequence, so a tree deleted since construction is rebuilt
     * in the same parent-first order.
     */
    public void checkParentFolder() {
        createFolder(mRootFolder, HM_PARENT_FOLDER_NAME);
        createFolder(getParentFolder(), HM_SESSIONS_FOLDER_NAME);
        createFolder(getSessionsParentFolder(), HM_ORIGINAL);
        createFolder(getSessionsParentFolder(), HM_TEMP);
    }

    public File getSessionFolder() {
        return new File(getSessionsParentFolder(), HM_SESSIONS_FOLDER_NAME);
    }

    /**
     * Does nothing if parent is null or missing, and leaves an existing folder untouched.
     */
    public void createFolder(File parent, String folderName) {
        if (parent == null || !parent.exists()) return;
        File folder = new File(parent, folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    public File getParentFolder() {
        return new File(mRootFolder, HM_PARENT_FOLDER_NAME);
    }

    public File getSessionsParentFolder() {
        return new File(getParentFolder(), HM_SESSIONS_FOLDER_NAME);
    }

    public File getSessionsTempFolder() {
        return new File(getSessionsParentFolder(), HM_TEMP);
    }

    public File getSessionsOriginalFolder() {
        return new File(getSessionsParentFolder(), HM_ORIGINAL);
    }

    /**
     * These two helpers only build paths; neither touches the disk.
     */
    public File getPartFolder(File rootFolder, String partId) {
        return new File(rootFolder, partId);
    }

    public File getVariantFile(File partFolder, String variantId) {
        return new File(partFolder, variantId);
    }

    /**
     * Checks the part folder first, so a missing part returns false without building the variant
     * path.
     */
    public boolean isVariantOriginalFileExist(String partId, String variantId) {
        File part = getPartFolder(getSessionsOriginalFolder(), partId);
        if (isFileExisted(part)) {
            File variant = getVariantFile(part, variantId);
            return isFileExisted(variant);
        }
        return false;
    }

    /**
     * True means the old variant existed and renameTo was called on it.
     */
    public boolean renameFileName(String partId, String oldVariantId, String newVariantId) {
        File part = getPartFolder(getSessionsOriginalFolder(), partId);
        if (isFileExisted(part)) {
            File oldVariant = getVariantFile(part, oldVariantId);
            if (isFileExisted(oldVariant)) {
                File newVariant = getVariantFile(part, newVariantId);
                oldVariant.renameTo(newVariant);
                return true;
            }
        }
        return false;
    }

    public boolean renameFile(String partId, String oldFileName, String newFileName) {
        File oldFile = new File(partId, oldFileName);
        if (isFileExisted(oldFile)) {
            File newFile = new File(partId, newFileName);
            oldFile.renameTo(newFile);
            return true;
        }
        return false;
    }

    /**
     * Looks in Temp with exactly the ids given; the download task stores its temp files there
     * under dot-prefixed ids.
     */
    public boolean isVariantTempFileExist(String partId, String variantId) {
        File part = getPartFolder(getSessionsTempFolder(), partId);
        if (isFileExisted(part)) {
            File variant = getVariantFile(part, variantId);
            return isFileExisted(variant);
        }
        return false;
    }

    /**
     * Returns null, not a File, when the Temp part folder is missing, and a non-null result may
     * still name a file that does not exist, so callers pass it to isFileExisted.
     */
    public File getVariantTempFile(String partId, String variantId) {
        File part = getPartFolder(getSessionsTempFolder(), partId);
        if (isFileExisted(part)) {
            return getVariantFile(part, variantId);
        }
        return null;
    }

    /**
     * Original counterpart of getVariantTempFile, with the same null-versus-missing rule.
     */
    public File getVariantOriginalFile(String partId, String variantId) {
        File part = getPartFolder(getSessionsOriginalFolder(), partId);
        if (isFileExisted(part)) {
            return getVariantFile(part, variantId);
        }
        return null;
    }

    /**
     * Each entry is a part folder named by its part id; the result is null when Original is absent
     * or listFiles fails.
     */
    public File[] getPartFolders() {
        File sessionsOriginalFolder = getSessionsOriginalFolder();
        if (sessionsOriginalFolder != null && sessionsOriginalFolder.exists()) {
            return sessionsOriginalFolder.listFiles();
        }
        return null;
    }

    /**
     * Recreates any missing level top-down and then the part folder; the variant file itself is
     * not created here, a stream opened on the returned path does that.
     */
    public File createNewOriginalVariantFile(String partId, String variantId) {

        if(!isFileExisted(getParentFolder())){
            createFolder(mRootFolder, HM_PARENT_FOLDER_NAME);
        }

        if(!isFileExisted(getSessionsParentFolder())){
            createFolder(getParentFolder(), HM_SESSIONS_FOLDER_NAME);
        }

        if(!isFileExisted(getSessionsOriginalFolder())){
            createFolder(getSessionsParentFolder(), HM_ORIGINAL);
        }

        File part = new File(getSessionsOriginalFolder(), partId);

        if (!isFileExisted(part)) {
            createFolder(getSessionsOriginalFolder(), partId);
        }

        return new File(part, variantId);
    }

    /**
     * Same as createNewOriginalVariantFile but under Temp; doInBackground passes dot-prefixed ids
     * here.
     */
    public File createNewTempVariantFile(String partId, String variantId) {

        if(!isFileExisted(getParentFolder())){
            createFolder(mRootFolder, HM_PARENT_FOLDER_NAME);
        }

        if(!isFileExisted(getSessionsParentFolder())){
            createFolder(getParentFolder(), HM_SESSIONS_FOLDER_NAME);
        }

        if(!isFileExisted(getSessionsTempFolder())){
            createFolder(getSessionsParentFolder(), HM_TEMP);
        }

        File part = new File(getSessionsTempFolder(), partId);
        if (!isFileExisted(part)) {
            createFolder(getSessionsTempFolder(), partId);
        }

        return new File(part, variantId);
    }

    /**
     * Null-tolerant existence check that most methods here use as the guard before a file
     * operation.
     */
    public boolean isFileExisted(File mFile) {
        if (mFile != null && mFile.exists())
            return true;
        return false;
    }

    /**
     * Clears at most two levels below file before deleting it, since File.delete removes a
     * directory only when it is empty; returns true whenever file existed at the start.
     */
    public boolean deleteSessionFolder(File file) {
        if (file != null && file.exists()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File subFile : subFiles) {
                    if (subFile != null && subFile.exists()) {
                        File[] subFiles2 = subFile.listFiles();
                        if (subFiles2 != null && subFiles2.length > 0) {
                            for (File subSub : subFiles2) {
                                if (subSub != null && subSub.exists()) {
                                    deleteFile(subSub);
                                }
                            }
                        }
                        deleteFile(subFile);
                    }
                }
            }
            deleteFile(file);
            return true;
        }
        return false;
    }

    /**
     * Removes every part folder under Temp together with the files directly inside it, keeping
     * Temp itself; returns false only when Temp is missing.
     */
    public boolean deleteTempFiles() {
        File tempFolder = getSessionsTempFolder();
        if (isFileExisted(tempFolder)) {
            File[] listFiles = tempFolder.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File part : listFiles) {
                    if (isFileExisted(part)) {
                        File[] variants = part.listFiles();
                        if (variants != null && variants.length > 0) {
                            for (File variant : variants) {
                                if (isFileExisted(part)) {
                                    deleteFile(variant);
                                }
                            }
                        }
                        deleteFile(part);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes the variant files of one part under Original, then its folder; returns true whenever
     * Original exists, even if that part folder did not.
     */
    public boolean deleteOriginalPartFiles(String partId) {
        File originalFolder = getSessionsOriginalFolder();
        if (isFileExisted(originalFolder)) {
            File originalPartFolder = new File(originalFolder, partId);
            if (isFileExisted(originalPartFolder)) {
                File[] variantFiles = originalPartFolder.listFiles();
                if (variantFiles != null && variantFiles.length > 0) {
                    for (File file : variantFiles) {
                        if (isFileExisted(file)) {
                            deleteFile(file);
                        }
                    }
                }
                deleteFile(originalPartFolder);
            }


            return true;
        }
        return false;
    }

    /**
     * Temp counterpart of deleteOriginalPartFiles, with the same return rule.
     */
    public boolean deleteTempPartFiles(String partId) {
        File tempFolder = getSessionsTempFolder();
        if (isFileExisted(tempFolder)) {
            File tempPartFolder = new File(tempFolder, partId);
            if (isFileExisted(tempPartFolder)) {
                File[] listFiles = tempPartFolder.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        if (isFileExisted(file)) {
                            deleteFile(file);
                        }
                    }
                }
                deleteFile(tempPartFolder);
            }

            return true;
        }
        return false;
    }

    /**
     * True means the file existed and delete was called on it.
     */
    public boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Overwrites dst. Try-with-resources closes both streams even when a read or write throws, and
     * the exception then reaches the caller; the loop ends when read returns -1 at end of stream.
     */
    public void copy(File src, File dst) throws IOException {
        try (InputStream inputStream = new FileInputStream(src);
             OutputStream outputStream = new FileOutputStream(dst)) {
            byte[] buffer = new byte[1024];


            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        }
    }

    /**
     * Maps one file's percent onto its share of 0..100. 100 / n_Files is integer division before
     * the float conversion: with 3 files each share is 33, so index 1 at 50% gives 33 + 16.5 =
     * 49.5, truncated to 49.
     */
    private int getProgress(int n_Files, int file_Index, int file_Progress_Percent) {
        float perPartExecutionRange = 100 / n_Files;
        float fileIndex = perPartExecutionRange * file_Index;
        float fileProgress = perPartExecutionRange * file_Progress_Percent / 100;
        int nProgress = (int) (fileIndex + fileProgress);
        BrivaRaApplication.getInstance().logHelper.writeMessage("DownloadSession.getProgress totalProgress = " + nProgress);
        return nProgress;
    }

    /**
     * cancel(true) interrupts the background thread, and a cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so no success or failure callback follows.
     */
    public void destroy() {
        try {
            if (mDownloadSessionAsyncTask != null)
                mDownloadSessionAsyncTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the helper, so the instance must have been built with isUseDownloadHelper true.
     */
    public int getSessionListenCount(String sessionId) {
        return mDownloadSessionHelper.getSessionListenCount(mContext, sessionId);
    }

    /**
     * Reports progress 0 at once, so the argument must not be null, and the listener sees a reset
     * before any download starts.
     */
    public void setDownloadVariantListener(OnDownloadSessionListener downloadVariantListener) {
        this.mDownloadSessionListener = downloadVariantListener;
        downloadVariantListener.onProgressDownload(0);
    }

    /**
     * Sets the static session id before download() so the sync state is stored under this session;
     * set the listener first, because download reports its results only to a listener.
     */
    public void downloadVariantsBySession(String sessionId) {
        mSessionId = sessionId;
        mDownloadVariantList = mDownloadSessionHelper.getVariantsBySessionListenCount(mContext, sessionId);
        BrivaRaApplication.getInstance().logHelper.writeMessage("DownloadSession.downloadVariantsBySession mDownloadVariantList SIZE = " + mDownloadVariantList.size());
        download();
    }

    /**
     * Collects distinct part ids in first-seen order; for example, variants with parts A, B, A
     * yield [A, B]. Returns null for a null or empty list, and replaces mDownloadVariantList as a
     * side effect.
     */
    public ArrayList<String> partIdsBySessionId(String sessionId) {
        mDownloadVariantList = mDownloadSessionHelper.getVariantsBySessionListenCount(mContext, sessionId);
        if (mDownloadVariantList != null && mDownloadVariantList.size() > 0) {
            int totalFiles = mDownloadVariantList.size();
            ArrayList<String> mPartIds = new ArrayList<String>();
            for (int i = 0; i < totalFiles; i++) {
                String partId = mDownloadVariantList.get(i).getPartId();
                if (!mPartIds.contains(partId))
                    mPartIds.add(partId);
            }
            return mPartIds;
        }
        return null;
    }

    /**
     * True only if every part folder of the session exists under Original; the variant files
     * inside are not checked. A null part list throws inside the try, so the method returns false.
     */
    public boolean isSessionDownloaded(String sessionId) {
        try {
            ArrayList<String> partIds = partIdsBySessionId(sessionId);
            File mParentFolder = getSessionsOriginalFolder();
            for (int i = 0; i < partIds.size(); i++) {
                String partId = partIds.get(i);
                File file = new File(mParentFolder, partId);
                if (!file.exists()) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns without any callback for an empty list. Otherwise the session counts as downloaded
     * only if Original exists and every listed variant file is present; any missing one starts the
     * task, or fails with ERROR_NO_INTERNET when offline.
     */
    private void download() {
        if (mDownloadVariantList.size() == 0) return;
        int totalFiles = mDownloadVariantList.size();
        boolean isDownloaded = true;
        int mCurrentProgress = 0;
        File mParentFolder = getSessionsOriginalFolder();
        int compltedListenCount = 0;
        if (isFileExisted(mParentFolder)) {
            compltedListenCount = mParentFolder.listFiles().length;
            for (int i = 0; i < totalFiles; i++) {
                VariantsData variantsData = mDownloadVariantList.get(i);
                String variantId = variantsData.getVariantsId();
                String partId = variantsData.getPartId();
                File variantFile = getVariantOriginalFile(partId, variantId);
                if (isFileExisted(variantFile)) {
                    long fileLength = variantFile.length();
                    long downloadedPercent = fileLength > 0 ? fileLength * 100 / fileLength : 0;
                    // Each present, non-empty variant file adds one share from getProgress, and
                    // the sum is handed to the task as its starting progress.
                    mCurrentProgress += getProgress(totalFiles, 0, (int) downloadedPercent);
                } else {
                    isDownloaded = false;
                }
            }
        } else {
            isDownloaded = false;
        }
        if (!isDownloaded) {
            if (networkUtils.isConnectingToInternet()) {
                // totalFiles counts all listed variants, including those already present.
                mDownloadSessionAsyncTask = new DownloadSessionAsyncTask(mDownloadVariantList, totalFiles, mCurrentProgress);
                mDownloadSessionAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (mDownloadSessionListener != null) {
                    mDownloadSessionListener.onDownloadFail(ERROR_NO_INTERNET);
                    LocalPreferences.saveStringPreferences(mContext, mSessionId, "not-synced");
                }
            }
        } else {
            if (mDownloadSessionListener != null) {
                // false here tells the listener that nothing had to be fetched; the sync state is
                // saved only when a listener is set.
                mDownloadSessionListener.onDownloadSuccess(false);
                LocalPreferences.saveStringPreferences(mContext, mSessionId, "synced");
            }
        }
    }

    /**
     * Allots 100 units to each variant missing from Original, so 3 missing out of 5 gives 300;
     * this matches onProgress, which reports ctr * 100 plus the current file's percent.
     */
    private int getMaxRange(ArrayList<VariantsData> mDownloadVariantList) {
        int max_progress = 0;
        for (int i = 0; i < mDownloadVariantList.size(); i++) {
            VariantsData variantsData = mDownloadVariantList.get(i);
            String variantId = variantsData.getVariantsId();
            String partId = variantsData.getPartId();
            boolean isVariantAlreadyDownloaded = isVariantOriginalFileExist(partId, variantId);
            if (!isVariantAlreadyDownloaded)
                max_progress = max_progress + 100;
        }
        return max_progress;
    }

    /**
     * Runs the per-variant fetch loop on the thread pool, while isFailed and errMsg collect the
     * outcome that onPostExecute reports. Once any variant fails, isFailed stays true for the rest
     * of the run.
     */
    public class DownloadSessionAsyncTask extends AsyncTask<String, Integer, Void> {
        ArrayList<VariantsData> variantsDataList;
        boolean isFailed = false;
        String errMsg = "";
        int noOfFilesToDownload = 0;
        int currentProgress = 0;
        boolean isFinalValueReached = false;
        /**
         * Counts missing variants only, starting at -1 so the first missing one is 0; the
         * onProgress callback reads it to place that file's percent.
         */
        int ctr = -1;

        public DownloadSessionAsyncTask(ArrayList<VariantsData> arrayList, int n_Files, int mCurrent_Progress) {
            variantsDataList = arrayList;
            noOfFilesToDownload = n_Files;
            currentProgress = mCurrent_Progress;
        }

        /**
         * Runs on the main thread before doInBackground and announces the start with the
         * placeholder maximum of 100.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDownloadSessionListener != null) {
                mDownloadSessionListener.onStartDownload(getMaxProgress());
            }
        }

        /**
         * Runs off the main thread, so the onSetMaxProgress call below reaches the listener from
         * this background thread.
         */
        @Override
        protected Void doInBackground(String... strings) {
            // Holds the part id of every listed variant, repeats included; after each response,
            // Original part folders not named here are removed.
            ArrayList<String> mPartIds = new ArrayList<String>();

            try {
                int sizeComplete = variantsDataList.size();
                for (int i = 0; i < sizeComplete; i++) {
                    try {
                        VariantsData variantsData = variantsDataList.get(i);
                        String partId = variantsData.getPartId();
                        mPartIds.add(partId);
                    } catch (Exception e) {
                        BrivaRaBaseActivity.reportException(e);
                        break;
                    }
                }

                // Replaces the placeholder maximum with 100 units per missing variant.
                mDownloadSessionListener.onSetMaxProgress(getMaxRange(variantsDataList));

                for (int i = 0; i < sizeComplete; i++) {
                    String whatToDownload = variantsDataList.get(i).getVariantsId();
                    String partId = variantsDataList.get(i).getPartId();
                    // Variants already present in Original are skipped and do not advance ctr.
                    boolean isVariantAlreadyDownloaded = isVariantOriginalFileExist(partId, whatToDownload);
                    renameFileName(partId, whatToDownload, whatToDownload);
                    BrivaRaApplication.getInstance().logHelper.writeMessage("\n HM_LOG_REPORT : DownloadSession.java : ---> variantId = " + whatToDownload + ", partId = " + partId+", isVariantOriginalFileExist : "+isVariantAlreadyDownloaded);
                    if (!isVariantAlreadyDownloaded){

                        ctr++;

                        // temp part folder and variant file are hidden (dot-prefixed)
                        String whatToDownloadRenamed = "." + whatToDownload;
                        String partIdRenamed = "." + partId;

                        // Null when the Temp part folder is absent, which isFileExisted treats as
                        // missing.
                        File oldTempFile = getVariantTempFile(partIdRenamed, whatToDownloadRenamed);

                        File finalVariantTempFile;

                        // A stale temp file is deleted but its path is kept; the FileOutputStream
                        // in onApiResponse creates the file again.
                        if (isFileExisted(oldTempFile)) {
                            finalVariantTempFile = oldTempFile;
                            deleteFile(oldTempFile);
                        } else {
                            finalVariantTempFile = createNewTempVariantFile(partIdRenamed, whatToDownloadRenamed);
                        }

                        // Form fields are the variant id, ismp3 set to 1 and the logged-in user's
                        // id; request headers come from UtilityFunctions.getHeaders.
                        RequestParams params = new RequestParams();
                        params.put("idvariants", whatToDownload);
                        params.put("ismp3", 1);
                        params.put("idusers", SessionManager.getUserId(mContext));

                        // The callbacks below use the task's fields isFailed, errMsg and ctr, and
                        // the loop's locals partId, whatToDownload and finalVariantTempFile for
                        // this variant.
                        AsyncTaskCreator.post(true, HM_GET_VARIANT_API, params, new RawResponseListener() {
                            @Override
                            public void onApiStart() {
                            }

                            @Override
                            public void onProgress(long readProgress, long total) {

                                // Fraction of bytes read; for example, 300 of 1200 gives 25, and
                                // with ctr at 1 the reported value is 125.
                                float progressP = readProgress * 1F / (total * 1F);
                                int pr = (int) (progressP * 100);
                                mDownloadSessionListener.onProgressDownload(ctr * 100 + pr);
                            }

                            @Override
                            public void onApiResponse(byte[] data) {

                                // Writes the bytes into the temp file and feeds the MD5 digest in
                                // the same loop, so the hash covers exactly what was written.
                                try {
                                    MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                                    FileOutputStream out = new FileOutputStream(finalVariantTempFile);
                                    try {
                                        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
                                        byte[] buffer = new byte[1024 * noOfFilesToDownload];
                                        int len;
                                        while ((len = dataStream.read(buffer)) > 0) {
                                            out.write(buffer, 0, len);
                                            md5Digest.update(buffer, 0, len);
                                        }
                                    } finally {
                                        out.close();
                                    }

                                    // On a match the whole Original part folder is cleared before
                                    // the copy, so only this variant remains in it; on a mismatch
                                    // nothing in Original changes.
                                    if (isMatchedMD5(whatToDownload, md5Digest)) {
                                        File originalPart = getPartFolder(getSessionsOriginalFolder(), partId);
                                        if (originalPart.exists())
                                            deleteOriginalPartFiles(partId);
                                        File oldFinalVariant = new File(finalVariantTempFile.toString());
                                        File newFinalVariant = createNewOriginalVariantFile(partId, whatToDownload);
                                        copy(oldFinalVariant, newFinalVariant);
                                    } else {
                                        isFailed = true;
                                    }
                                } catch (FileNotFoundException fileNotFoundExeption) {
                                    isFailed = true;
                                    fileNotFoundExeption.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BrivaRaBaseActivity.reportException(e);
                                    isFailed = true;
                                    errMsg = ERROR_FILE_ACCESS + " " + e.toString();
                                }


                                // Runs after both success and failure: it clears Temp, then prunes
                                // part folders in Original that are not in mPartIds.
                                try {
                                    deleteTempPartFiles(partId);
                                    deleteTempFiles();

                                    // drop original part folders that don't belong to this session
                                    File[] partFolders = getPartFolders();
                                    if (partFolders != null && partFolders.length > 0) {
                                        for (File partFolder : partFolders) {
                                            if (partFolder != null) {
                                                String pFolderName = partFolder.getName();
                                                if (!mPartIds.contains(pFolderName)) {
                                                    deleteOriginalPartFiles(pFolderName);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    BrivaRaBaseActivity.reportException(e);
                                }
                            }

                            @Override
                            public void onApiFail(String errMsg) {
                                Log.d("PRINTLN", "RESPONSE ERR: " + errMsg);
                                isFailed = true;
                                DownloadSessionAsyncTask.this.errMsg = ERROR_API_FAILED + " " + errMsg;

                            }
                        }, UtilityFunctions.getHeaders(mContext));
                    }
                }
            } catch (Exception e) {
                // Any exception outside the response handlers ends the loop and marks the run
                // failed with the ERROR prefix.
                BrivaRaBaseActivity.reportException(e);
                isFailed = true;
                errMsg = ERROR + " " + e.toString();
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the stored code for variantId through getIntegretyCodeByPartId, only when the
         * Variants table exists, and compares it with the lowercase hex of the digest. If the
         * table is absent, no stored code is read and the comparison fails; any exception also
         * yields false.
         */
        private boolean isMatchedMD5(String variantId, MessageDigest md5Digest) {
            String md5FromDB = "";
            String md5FromFile = "";
            boolean isMatched = false;
            try {
                DataBaseAccess databaseHelper = new DataBaseAccess(mContext);
                databaseHelper.openDataBase();
                if (databaseHelper.isTableExisted("Variants")) {
                    md5FromDB = databaseHelper.getIntegretyCodeByPartId(variantId);
                }
                databaseHelper.closeDataBase();
                md5FromFile = getMD5EncryptedString(md5Digest);
                isMatched = md5FromDB.equals(md5FromFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BrivaRaApplication.getInstance().logHelper.writeMessage("\n HM_LOG_REPORT : DownloadSession.java : ---> md5FromDB = " + md5FromDB + ", md5FromFile = " + md5FromFile+" Matched : " + isMatched);
            return isMatched;
        }

        /**
         * digest() finishes and resets md, so this must run only once per file. Each byte becomes
         * two lowercase hex digits, for example 0x0a gives "0a", so MD5's 16 bytes give 32
         * characters; returns an empty string on error.
         */
        private String getMD5EncryptedString(MessageDigest md) {
            try {

                byte[] mdbytes = md.digest();

                //convert the byte to hex format
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mdbytes.length; i++) {
                    String hex = Integer.toHexString(0xff & mdbytes[i]);
                    if (hex.length() == 1) sb.append('0');
                    sb.append(hex);
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Fixed placeholder, used only by onPreExecute.
         */
        private int getMaxProgress() {
            return MAX_PROGRESS;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread after doInBackground returns. It reports success or the
         * collected error, saves the sync state under mSessionId when a listener is set, and
         * clears the task reference so destroy has nothing left to cancel.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFailed) {
                if (mDownloadSessionListener != null) {
                    mDownloadSessionListener.onDownloadSuccess(true);
                    LocalPreferences.saveStringPreferences(mContext, mSessionId, "synced");
                }
            } else {
                if (mDownloadSessionListener != null) {
                    mDownloadSessionListener.onDownloadFail(errMsg);
                    LocalPreferences.saveStringPreferences(mContext, mSessionId, "not-synced");
                }
            }
            mDownloadSessionAsyncTask = null;
        }
    }

    /**
     * Callbacks for one session download; onProgressDownload values run from 0 up to the maximum
     * set through onSetMaxProgress.
     */
    public interface OnDownloadSessionListener {
        public void onStartDownload(int maxProgress);

        public void onProgressDownload(int currentState);

        /**
         * true after the task ran without failure, false when every variant was already present.
         */
        public void onDownloadSuccess(boolean isDownload);

        public void onDownloadFail(String ErrMsg);

        public void onDownloadAbort();

        public void onSetMaxProgress(int max_progress);
    }
}
