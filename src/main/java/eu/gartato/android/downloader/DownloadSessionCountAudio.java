/*
 * Downloads and looks up numbered count audio clips kept under a Counts folder inside the
 * DownloadSession parent folder. When asked, the constructor reads the variants of one part from
 * the database and hands them to a background task. For each variant whose indexed file is
 * missing, the task posts a request and writes the response bytes to a temp file. It then copies
 * that file into the original folder as c<index>_<variantId>. getCountAudio later finds a clip by
 * parsing that index back out of the file name.
 */
package eu.gartato.android.downloader;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;

import eu.gartato.android.RawResponseListener;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds no state of its own beyond the context and a DownloadSession created without its own
 * download, which supplies the parent folder, copy, rename and delete.
 */
public class DownloadSessionCountAudio {

    public static final String SESSION_COUNT_PARENT_FOLDER = "Counts";
    public static final String SESSION_COUNT_TEMP_FOLDER = ".TempCounts";

    Context mContext;
    DownloadSession mDownloadSession;

    /**
     * Passing false only builds the object for folder and lookup use, and no database read or
     * network request happens.
     */
    public DownloadSessionCountAudio(Context context, boolean isDownloadAudios) {
        mContext = context;
        mDownloadSession = new DownloadSession(mContext, false);
        if (isDownloadAudios) downloadSessionCountAudio();
    }

    /**
     * Each folder getter creates its folder on demand and ignores the mkdir result, so callers get
     * a File that should exist but are not told if creation failed.
     */
    public File getSessionCountTempFolder() {
        File file= new File(mDownloadSession.getParentFolder(), SESSION_COUNT_TEMP_FOLDER);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public File getSessionCountOriginalFolder() {
        File file= new File(mDownloadSession.getParentFolder(), SESSION_COUNT_PARENT_FOLDER);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Unlike the folder getters, this one does not create the language folder and returns null
     * when it is absent; listFiles itself can also return null.
     */
    public File[] getCountAudionFiles(String languageId) {
        File languageFolder = new File(getSessionCountOriginalFolder(), languageId);
        if (languageFolder.exists()) {
            return languageFolder.listFiles();
        }
        return null;
    }

    /**
     * count is 1-based against the 0-based index in the name: for count 4, a file named c3_55
     * splits to "c3", substring(1) gives "3", and 3 == 4 - 1 matches. A file name whose first
     * segment is not a letter followed by digits makes parseInt throw NumberFormatException, which
     * is not caught here.
     */
    public File getCountAudio(int count, String languageId) {
        File[] files = getCountAudionFiles(languageId);
        if (files != null && files.length > 0) {
            for (File file : files) {
                int countNumber = Integer.parseInt(file.getName().split("_")[0].substring(1));
                if (countNumber == (count - 1)) {
                    return file;
                }
            }
        }
        return null;
    }

    public File getEnglishSessionCountTempFolder() {
        File file= new File(getSessionCountTempFolder(), "1632");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public File getDanishSessionCountTempFolder() {
        File file= new File(getSessionCountTempFolder(), "1717");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public File getEnglishSessionCountOriginalFolder() {
        File file= new File(getSessionCountOriginalFolder(), "1632");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public File getDanishSessionCountOriginalFolder() {
        File file= new File(getSessionCountOriginalFolder(), "1717");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public File getVariantFile(File parent, String name) {
        return new File(parent, name);
    }

    public boolean isVariantOriginalFileExist(File variantOriginalFile) {
        if (variantOriginalFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Propagates whatever the DownloadSession copy throws, so the caller decides how to handle a
     * failed copy.
     */
    public void copyTempToOriginal(File var_temp_file, File var_original_file) throws Exception{
        mDownloadSession.copy(var_temp_file, var_original_file);
    }

    /**
     * Deletes only the folder's direct children and then the folder, ignoring every delete result.
     * It returns true whenever the folder existed, not whether anything was removed.
     */
    public boolean deleteSessionCountTempFolder() {
        File file = getSessionCountTempFolder();
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File tempFile : files) {
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            }
            file.delete();
            return true;
        }
        return false;
    }

    public boolean deleteSessionCountTempFile(File tempFile) {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
            return true;
        }
        return false;
    }

    /**
     * With language id 1012, compared case-insensitively, part 1717 is used, and part 1632
     * otherwise. A failed query leaves the list null, and the task's size() call then throws
     * inside its outer catch, so nothing downloads. THREAD_POOL_EXECUTOR lets this task run
     * alongside other AsyncTasks instead of queuing behind them on the serial executor.
     */
    private void downloadSessionCountAudio() {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
        dataBaseAccess.openDataBase();
        String languageId = SessionManager.getLanguageId(mContext);
        String partId = "1632";
        if (languageId != null && languageId.equalsIgnoreCase("1012")) {
            partId = "1717";
        }
        ArrayList<VariantsData> variantsDataArrayList = null;
        try {
            variantsDataArrayList = dataBaseAccess.getVariantsByPartId(partId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataBaseAccess.closeDataBase();
        new DownloadSessionAsyncTask(variantsDataArrayList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class DownloadSessionAsyncTask extends AsyncTask<String, Integer, Void> {

        ArrayList<VariantsData> variantsDataList;

        public DownloadSessionAsyncTask(ArrayList<VariantsData> variantsDataList) {
            this.variantsDataList = variantsDataList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                // The list size is captured once and also scales the read buffer inside the
                // response callback.
                final int variantsDataListSize = variantsDataList.size();
                for (int i = 0; i < variantsDataListSize; i++) {
                    VariantsData variant = variantsDataList.get(i);
                    final String variant_id = variant.getVariantsId();
                    // The language is reread for every variant, so the temp and original folders
                    // are chosen per iteration, this time with a case-sensitive match on 1012.
                    String languageId = SessionManager.getLanguageId(mContext);
                    // temporary folder to download file
                    File temp_folder_path = "1012".equals(languageId) ? getDanishSessionCountTempFolder() : getEnglishSessionCountTempFolder();
                    // original folder to save downloaded success file
                    final File original_folder_path = "1012".equals(languageId) ? getDanishSessionCountOriginalFolder() : getEnglishSessionCountOriginalFolder();
                    // temporary file
                    final File var_temp_file = getVariantFile(temp_folder_path, variant_id);
                    // original file
                    final String name = "c" + i + "_" + variant_id;
                    // The stored name ties the file to its list position i, which is the number
                    // getCountAudio parses back out.
                    final File var_original_file = getVariantFile(original_folder_path, name);

                    // Runs before the existence check below, so that check sees the folder after
                    // renameFile has been given the bare variant id and the indexed name.
                    mDownloadSession.renameFile(original_folder_path.getAbsolutePath(), variant_id, name);
                    // not downloaded yet
                    if (!isVariantOriginalFileExist(var_original_file)) {
                        // check temp file
                        if (!var_temp_file.exists()) {
                            // createNewFile can throw IOException, which the outer catch takes,
                            // ending the loop for all remaining variants.
                            var_temp_file.createNewFile();
                        }
                        // delete previous file if exists in temporary folder
                        mDownloadSession.deleteFile(var_temp_file);

                        // start downloading
                        RequestParams params = new RequestParams();
                        // Request body: the variant id, the ismp3 flag set to 1, and the user id
                        // stored by SessionManager.
                        params.put("idvariants", variant_id);
                        params.put("ismp3", 1);
                        params.put("idusers", SessionManager.getUserId(mContext));

                        String getvariantataac = "https://api.example/app_32q/public/index.php/api/getvariantaac";
                        // post returns without waiting for the response, so the loop goes on to
                        // the next variant and the callback later uses the captured final file
                        // references.
                        AsyncTaskCreator.post(true, getvariantataac, params, new RawResponseListener() {

                            @Override
                            public void onApiStart() {

                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {

                            }

                            @Override
                            public void onApiResponse(byte[] response) {
                                try {
                                    // Streams the whole response into the temp file, then copies
                                    // it into the original folder, so a clip only appears under
                                    // its indexed name after a full write.
                                    FileOutputStream fileOutputStream = new FileOutputStream(var_temp_file);
                                    InputStream is = new ByteArrayInputStream(response);
                                    int read = 0;
                                    // Buffer size is 1024 bytes per variant in the list, for
                                    // example 10 variants give a 10240-byte buffer per read.
                                    byte[] bytes = new byte[1024 * variantsDataListSize];
                                    while ((read = is.read(bytes)) > 0) {
                                        fileOutputStream.write(bytes, 0, read);
                                    }
                                    fileOutputStream.close();
                                    // copy temporary to original folder
                                    copyTempToOriginal(var_temp_file, var_original_file);
                                } catch (Exception e) {
                                    // Because no original file is produced on failure, the
                                    // existence check lets a later run request this variant again.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onApiFail(String errorResponse) {

                            }

                        }, UtilityFunctions.getHeaders(mContext));

                    } else if (isVariantOriginalFileExist(var_temp_file)) {
                        // When the indexed original is already present, any temp file left for
                        // that variant is removed.
                        deleteSessionCountTempFile(var_temp_file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the loop ends or aborts on an exception, without waiting for the posted
            // requests' callbacks.
            deleteSessionCountTempFolder();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
