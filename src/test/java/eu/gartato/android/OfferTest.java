/*
 * Walks the two offer screens on a synced database. Tapping the subscription option must set
 * result code 222 and the offer-shown flag. Closing the offer must start the login offer, and its
 * login option must start the login activity with toAddMoreJoySessions set. Every screen is given
 * run time with CatalogueTest.run before and after each tap.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivara.R;

import eu.gartato.android.login_subscription_offer.LoginOfferActivity;
import eu.gartato.android.login_subscription_offer.SubscriptionOfferActivity;
import eu.gartato.android.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The subscription offer and the login offer route as the code says. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @Test
    public void theOffersRouteToSubscribingToLoginAndHome() throws Exception {
        DataSyncTest.syncedDatabase();
        Activity offer = Robolectric.buildActivity(SubscriptionOfferActivity.class).setup().get();
        CatalogueTest.run(offer, 500);
        Finger.tap(offer.findViewById(R.id.frSubscription));
        CatalogueTest.run(offer, 500);
        // Reads the result the activity set, as recorded on its shadow.
        assertEquals(222, shadowOf(offer).getResultCode());
        assertTrue(SessionManager.isOfferScreenShown(RuntimeEnvironment.getApplication()));

        // A fresh offer screen is used for the close path, so the first screen's result does not
        // affect it.
        Activity closed = Robolectric.buildActivity(SubscriptionOfferActivity.class).setup().get();
        CatalogueTest.run(closed, 500);
        Finger.tap(closed.findViewById(R.id.tvClose));
        CatalogueTest.run(closed, 1500);
        Intent next = shadowOf(closed).getNextStartedActivity();
        assertEquals(LoginOfferActivity.class.getName(), next.getComponent().getClassName());

        // Built with the intent the offer started, so the login offer gets its extras.
        Activity login = Robolectric.buildActivity(LoginOfferActivity.class, next).setup().get();
        CatalogueTest.run(login, 500);
        Finger.tap(login.findViewById(R.id.frLogin));
        CatalogueTest.run(login, 500);
        Intent toLogin = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The default is false, so this passes only if the extra is present and true.
        assertTrue(toLogin.getBooleanExtra("toAddMoreJoySessions", false));
    }
}
