package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.appsflyer.DeepLink;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import eu.gartato.android.utils.CommonHelper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Links to one session (AppsFlyer answers one link per process, so these stand apart from DeepLinkTest). */
@RunWith(RobolectricTestRunner.class)
public class SessionLinkTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    @Test
    public void aSessionLinkOpensThatSessionsDetails() throws Exception {
        CommonHelper.sDeepLinkSessionId = "";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/ONELINK_ID?af_si=2005&af_dp=sampleapp://"));
        Robolectric.buildActivity(DeepLink.class, link).setup();
        BackendTest.await(() -> "2005".equals(CommonHelper.sDeepLinkSessionId));
        Activity home = CatalogueTest.home();
        CatalogueTest.run(home, 2000);
        Intent details = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(SessionDetailsActivity.class.getName())) details = next;
        }
        ArrayList<Question2Session> sessions = (ArrayList<Question2Session>) details.getSerializableExtra("question2session");
        assertEquals("2005", sessions.get(0).getSessionId());
    }

    @Test
    public void aLinkToASessionTheCatalogueLacksSaysSo() throws Exception {
        // As DeepLink leaves a link with af_si=9999.
        CommonHelper.sISDeepLink = true;
        CommonHelper.sDeepLinkSessionId = "9999";
        Activity home = CatalogueTest.home();
        CatalogueTest.run(home, 1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_not_found),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_des_tv)).getText().toString());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv));
        assertEquals("", CommonHelper.sDeepLinkSessionId);
    }
}
