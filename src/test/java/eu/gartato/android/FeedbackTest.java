package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brivara.R;

import eu.gartato.android.feedback.WriteFeedbackActivity;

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

    @Test
    public void aSignedInUsersFeedbackIsSent() throws Exception {
        DataSyncTest.syncedDatabase();
        AuthTest.signUp("Gus", "gus" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> eu.gartato.android.utils.SessionManager.getIsLoggedIn(org.robolectric.RuntimeEnvironment.getApplication()));
        Activity write = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
        write.findViewById(R.id.feedback_submit_tv).performClick();
        assertEquals("Please enter your feedback", AuthTest.toast(write));

        ((EditText) write.findViewById(R.id.feedback_edt)).setText("Lovely sessions");
        write.findViewById(R.id.feedback_submit_tv).performClick();
        BackendTest.await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(BackgroundTest.backendLines("sendfeedback") > 0);
    }

    @Test
    public void aHighRatingLeadsToTheStoreAndALowOneToWritingFeedback() throws Exception {
        BackendTest.installDevice();
        AuthTest.signUp("Hal", "hal" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> eu.gartato.android.utils.SessionManager.getIsLoggedIn(org.robolectric.RuntimeEnvironment.getApplication()));
        Activity low = rateAndConfirm(R.id.rate2);
        assertEquals(WriteFeedbackActivity.class.getName(), shadowOf(low).getNextStartedActivity().getComponent().getClassName());
        Activity high = rateAndConfirm(R.id.rate5);
        assertEquals("market://details?id=com.brivara", String.valueOf(shadowOf(high).getNextStartedActivity().getData()));
    }

    /** Taps a star, sends, and says yes to the thank-you question. */
    static Activity rateAndConfirm(int star) {
        Activity rate = Robolectric.buildActivity(eu.gartato.android.feedback.RateActivity.class).setup().get();
        rate.findViewById(star).performClick();
        rate.findViewById(R.id.send_text_layout).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv).performClick();
        CatalogueTest.run(rate, 1000);
        return rate;
    }
}
