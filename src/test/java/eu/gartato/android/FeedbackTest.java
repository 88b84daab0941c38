/*
 * Exercises the feedback screens under Robolectric: written feedback, the three feedback options,
 * the rating outcomes and a recorded video upload. The first three tests sign up a new user and
 * wait until SessionManager reports them logged in before opening a screen. Each user's address is
 * made unique with System.nanoTime. Results are checked through the activity that starts or
 * finishes, or by counting matching lines in the backend log through BackgroundTest.backendLines.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.feedback.WriteFeedbackActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Writing feedback to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        // Uses CatalogueTest's helper, because animations left running would stop the next test's
        // animations from being stepped.
        CatalogueTest.clearAnimationsLeftRunning();
    }

    @Test
    public void aSignedInUsersFeedbackIsSent() throws Exception {
        // The sync also installs the device that the sign-up below needs.
        DataSyncTest.syncedDatabase();
        AuthTest.signUp("Gus", "gus" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> eu.gartato.android.utils.SessionManager.getIsLoggedIn(org.robolectric.RuntimeEnvironment.getApplication()));
        Activity write = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
        assertEquals("Submit", ((TextView) write.findViewById(R.id.feedback_submit_tv)).getText().toString());
        Finger.tap(write.findViewById(R.id.feedback_submit_tv));
        // Submitting with the field empty only shows this toast; the screen stays open.
        assertEquals("Please enter your feedback", AuthTest.toast(write));

        ((EditText) write.findViewById(R.id.feedback_edt)).setText("Lovely sessions");
        Finger.tap(write.findViewById(R.id.feedback_submit_tv));
        // With text entered, the screen finishes with RESULT_OK and the backend log gains at least
        // one sendfeedback line.
        BackendTest.await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(BackgroundTest.backendLines("sendfeedback") > 0);
    }

    @Test
    public void eachFeedbackOptionOpensItsScreen() throws Exception {
        BackendTest.installDevice();
        AuthTest.signUp("Ivy", "ivy" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> eu.gartato.android.utils.SessionManager.getIsLoggedIn(org.robolectric.RuntimeEnvironment.getApplication()));
        // Camera and audio are granted before the loop, in which the second row must lead to
        // VideoActivity.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        int[] rows = {R.id.write_feedback_layout, R.id.video_feedback_layout, R.id.rate_brivara_layout};
        Class<?>[] screens = {WriteFeedbackActivity.class, eu.gartato.android.feedback.VideoActivity.class, eu.gartato.android.feedback.RateActivity.class};
        // rows and screens are parallel arrays: row i must open screens[i]. A fresh
        // FeedbackActivity is built on each pass.
        for (int i = 0; i < rows.length; i++) {
            Activity feedback = Robolectric.buildActivity(eu.gartato.android.feedback.FeedbackActivity.class).setup().get();
            Finger.tap(feedback.findViewById(rows[i]));
            CatalogueTest.run(feedback, 1500);
            assertEquals(screens[i], FirstRunTest.next(feedback).getClass());
        }
    }

    @Test
    public void aHighRatingLeadsToTheStoreAndALowOneToWritingFeedback() throws Exception {
        BackendTest.installDevice();
        AuthTest.signUp("Hal", "hal" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> eu.gartato.android.utils.SessionManager.getIsLoggedIn(org.robolectric.RuntimeEnvironment.getApplication()));
        // Two stars lead to WriteFeedbackActivity. Five stars start an intent whose data is the
        // store's market details link for the app.
        Activity low = rateAndConfirm(R.id.rate2);
        assertEquals(WriteFeedbackActivity.class.getName(), shadowOf(low).getNextStartedActivity().getComponent().getClassName());
        Activity high = rateAndConfirm(R.id.rate5);
        assertEquals("market://details?id=com.brivara", String.valueOf(shadowOf(high).getNextStartedActivity().getData()));
    }

    /** Taps a star, sends, and says yes to the thank-you question. */
    static Activity rateAndConfirm(int star) {
        Activity rate = Robolectric.buildActivity(eu.gartato.android.feedback.RateActivity.class).setup().get();
        Finger.tap(rate.findViewById(star));
        Finger.tap(rate.findViewById(R.id.send_text_layout));
        // dialog_sign_in_tv is the yes button of the thank-you dialog; the 1000 ms run then lets
        // the resulting start happen.
        Finger.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv));
        CatalogueTest.run(rate, 1000);
        return rate;
    }

    @Test
    public void aRecordedVideoIsReviewedAndSent() throws Exception {
        BackendTest.installDevice();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // What the recorder leaves behind: the clip in the app's external files folder.
        java.nio.file.Files.write(new java.io.File(app.getExternalFilesDir(null), "test.mp4").toPath(), new byte[2048]);
        Activity player = Robolectric.buildActivity(eu.gartato.android.feedback.VideoPlayer.class).setup().get();
        // The count before sending lets the wait detect a new reviewvideo line rather than one
        // logged by an earlier test.
        long before = BackgroundTest.backendLines("reviewvideo");
        Finger.tap(player.findViewById(R.id.send));
        Finger.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv));
        BackendTest.await(() -> {
            // backendLines can throw; the lambda turns that into false so the wait keeps polling.
            try {
                return BackgroundTest.backendLines("reviewvideo") > before;
            } catch (Exception e) {
                return false;
            }
        });
        // The last log line naming /api/reviewvideo belongs to this send. It must list the
        // 2048-byte file written above under videofile.
        String line = java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/backend.log")).stream()
                .filter(l -> l.contains("/api/reviewvideo")).reduce((a, b) -> b).get();
        assertTrue(line, line.contains("files {videofile=2048}"));
    }
}
