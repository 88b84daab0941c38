package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.brivara.R;

import eu.gartato.android.subscription_sharing.MyInvitesActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing a subscription: the invite list. */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @Test
    public void invitesAreCheckedAndStoredOnTheStandIn() throws Exception {
        // The returned user id is what the logged request must carry as idusers.
        String idusers = BackendTest.installDevice();
        Activity invites = Robolectric.buildActivity(MyInvitesActivity.class).setup().get();
        ((EditText) invites.findViewById(R.id.etEmail1)).setText("ida@mail.test");
        ((EditText) invites.findViewById(R.id.etEmail2)).setText("ida@mail.test");
        Finger.tap(invites.findViewById(R.id.tvUpdate));
        assertEquals("The same email is entered twice", ShadowToast.getTextOfLatestToast());
        ((EditText) invites.findViewById(R.id.etEmail2)).setText("jo@");
        Finger.tap(invites.findViewById(R.id.tvUpdate));
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        // The count is taken before the tap, so only a request caused by this tap can raise it.
        long before = BackgroundTest.backendLines("updateInviteList");
        ((EditText) invites.findViewById(R.id.etEmail2)).setText("jo@mail.test");
        Finger.tap(invites.findViewById(R.id.tvUpdate));
        BackendTest.await(() -> {
            // A log that cannot be read yet counts as false, so the wait tries again instead of
            // failing.
            try {
                return BackgroundTest.backendLines("updateInviteList") > before;
            } catch (Exception e) {
                return false;
            }
        });
        // reduce keeps the last matching line, which is the newest updateInviteList request.
        String line = Files.readAllLines(Paths.get("target/backend.log")).stream()
                .filter(l -> l.contains("/api/updateInviteList")).reduce((a, b) -> b).get();
        // The failure message is the logged line itself. The assertion passes only when both the
        // addresses and the user id are in it.
        assertFalse(line, !line.contains("inviteemail=ida@mail.test,jo@mail.test") || !line.contains("idusers=" + idusers));
    }
}
