/*
 * Checks in the background whether the store listing shows a version different from the hard-coded
 * current one, and decides whether that counts as an update. doInBackground downloads the listing
 * page with jsoup, takes the text beside the "Current Version" label, and compares it part by part
 * with the current version, setting isUpdateNeeded and latestVersion. onPostExecute then calls the
 * listener on the main thread. The real result is passed on only when 24 hours have passed since
 * the last such report; otherwise it reports false. latestVersion starts as the current version
 * and changes only when an update is found.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.utils.SessionManager;

import java.io.IOException;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VersionChecker extends AsyncTask<Void, Void, Void> {
    private String latestVersion;
    /**
     * Hard-coded current version; doInBackground assigns the same value again before comparing.
     */
    private String currentVersion = "4.2.21";
    private Context context;
    private boolean isUpdateNeeded = false;
    private VersionCheckerListener listener;

    public VersionChecker(Context context, VersionCheckerListener listener) {
        // Defaults to the current version, so the listener gets a usable string even when the page
        // fails to load or shows nothing newer.
        this.latestVersion = currentVersion;
        this.context = context;

        this.listener = listener;
    }


    @Override
    protected Void doInBackground(Void... params) {

        try {
            String newVersion = "";
            // A 30-second timeout applies; an IOException from the request skips the whole
            // comparison and leaves isUpdateNeeded false.
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.brivara" + "&hl=en")

                    .timeout(30000)

                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")

                    .referrer("http://www.google.com")

                    .get();
            if (document != null) {

                // Matches elements whose own text contains the label; newVersion ends as the text
                // of the last sibling of the last match.
                Elements element = document.getElementsContainingOwnText("Current Version");

                for (Element oElement : element) {

                    if (oElement.siblingElements() != null) {

                        Elements sibElement = oElement.siblingElements();

                        for (Element isElement : sibElement) {

                            newVersion = isElement.text();

                            System.out.println("UpdateVersionText:::" + newVersion);

                        }

                    }

                }

            }
            currentVersion = "4.2.21";
            // Equality ignores case, and any difference, higher or lower, enters the comparison
            // below.
            if (!currentVersion.equalsIgnoreCase(newVersion)) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("CURRENT VERSION = " + currentVersion + ", PLAYSTORE VERSION = " + newVersion);
                // Any mismatch, newer or older, turns the upload-log setting off.
                SessionManager.setUploadLog(context, false);

                // Pattern.quote is needed because split takes a regex, and a bare "." would match
                // every character.
                String[] currentNumbers = currentVersion.split(Pattern.quote("."));
                String[] updatedNumbers = newVersion.split(Pattern.quote("."));

                // Only shared positions are compared, e.g. 4.2.21 against 4.3 compares two parts
                // and finds 2 < 3 at i=1.
                int length = Math.min(currentNumbers.length, updatedNumbers.length);

                for (int i = 0; i < length; i++) {

                    String currentNumber = currentNumbers[i];
                    String updatedNumber = updatedNumbers[i];

                    System.out.println("CurrentNumber===>" + currentNumber + " UpdatedNumber===>" + updatedNumber);

                    try {

                        // Non-numeric parts are skipped without ending the loop; equal numeric
                        // parts fall through to the next position.
                        if (isInteger(currentNumber) && isInteger(updatedNumber)) {

                            try {

                                if (Integer.parseInt(currentNumber) < Integer.parseInt(updatedNumber)) {

                                    // After the first part, a higher part counts only if the part
                                    // before it is equal. 4.2.21 vs 4.3.0 gives an update at i=1.
                                    // A lower part ends the loop, so 4.2.21 vs 3.9.30 does not (4 > 3 at i=0).
                                    if (i > 0) {

                                        if (Integer.parseInt(currentNumbers[i - 1]) == Integer.parseInt(updatedNumbers[i - 1])) {

                                            latestVersion = newVersion;
                                            System.out.println("LatestVersion===>" + latestVersion);
                                            isUpdateNeeded = true;
                                            break;

                                        }

                                    } else {

                                        latestVersion = newVersion;
                                        isUpdateNeeded = true;
                                        break;

                                    }

                                } else if (Integer.parseInt(currentNumber) > Integer.parseInt(updatedNumber)) {
                                    break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

                if (!isUpdateNeeded) {

                    // When all shared parts are equal, a store version with more parts still counts
                    // as an update.
                    if (updatedNumbers.length > currentNumbers.length && newVersion.startsWith(currentVersion + ".")) {

                        latestVersion = newVersion;
                        isUpdateNeeded = true;

                    }
                }
            } else {
                // Same version: it is only logged, and isUpdateNeeded stays false.
                BrivaRaApplication.getInstance().logHelper.writeMessage("CURRENT VERSION = " + currentVersion + " = NO NEW VERSION");

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        long lastShownTimeMinkkis = SessionManager.getLastShownTimeMinkkis(context);
        long currentTimeMillis = System.currentTimeMillis();
        // 1000*60*60*24 is 86,400,000 ms, one day, well inside int range; the stored time is
        // refreshed only when a day has passed, so between refreshes every call reports false.
        if (lastShownTimeMinkkis + (1000 * 60 * 60 * 24) < currentTimeMillis) {
            SessionManager.setLastShownTimeMinkkis(context, currentTimeMillis);
            listener.onVersionCheck(isUpdateNeeded, latestVersion);
        } else {
            listener.onVersionCheck(false, latestVersion);
        }


    }

    /**
     * True only for strings Integer.parseInt accepts: "21" and "-3" pass, while null, "", "2b" and
     * values beyond int range fail.
     */
    public static boolean isInteger(String string) {
        if (string == null || string.isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        } catch (NullPointerException ex) {
            return false;
        }
    }

}
