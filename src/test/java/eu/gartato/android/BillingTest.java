package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.BillingStandInService;
import com.cytara.utils.Purchase;
import com.cytara.utils.SkuDetails;

import eu.gartato.android.inapphelper.PurchaseListener;
import eu.gartato.android.inapphelper.SessionPurchaseHelper;
import eu.gartato.android.inapphelper.SkuDetailsListener;
import eu.gartato.android.utils.CommonHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Prices, purchases and restore through the app's billing helper and the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** The one switch that makes the store sell: it lives here, among the tests. */
    public static class PaidStore extends BillingStandInService {
        @Override
        protected String purchaseOutcome(String sku, String type, String payload) {
            // Each sale is its own order, as in the store.
            long order = System.nanoTime();
            return "{\"orderId\":\"GPA.test-" + order + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"tok-" + order + "\"}";
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    static class Outcome implements PurchaseListener, SkuDetailsListener {
        final AtomicReference<String> result = new AtomicReference<>();
        SkuDetails month;

        public void onPurchaseStart() {
        }

        public void onPurchaseEndTasks() {
        }

        public void onPurchaseSuccess(String item, Purchase purchase, boolean fetch) {
            result.set("paid " + item);
        }

        public void onPurchaseFailed(String message, Purchase purchase) {
            result.set("failed " + message);
        }

        public void onFetchSkuDetails(SkuDetails details) {
        }

        public void onFetchYearSkuDetails(SkuDetails details) {
        }

        public void onFetchMonthSkuDetails(SkuDetails details) {
            month = details;
        }

        public void onFetchSingleUserSkuDetails(SkuDetails details) {
        }
    }

    static SessionPurchaseHelper helper(Outcome outcome) {
        Activity host = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        SessionPurchaseHelper helper = new SessionPurchaseHelper(host, outcome);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return helper;
    }

    @Test
    public void theStoreGivesPricesButSellsNothingAndRestoresNothing() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        Outcome outcome = new Outcome();
        SessionPurchaseHelper helper = helper(outcome);
        assertNotNull(outcome.month);
        assertEquals("DKK 79.00", outcome.month.getPrice());
        assertEquals(79_000_000L, outcome.month.getPriceAmountMicros());

        helper.monthlySubscribe(SessionPurchaseHelper.MONTH_SKU_ID, SessionPurchaseHelper.MONTH_SKU_ID, outcome);
        BackendTest.await(() -> outcome.result.get() != null);
        assertTrue(outcome.result.get(), outcome.result.get().startsWith("failed"));
        assertNull(helper.ownedSubscription());

        AtomicReference<Boolean> restored = new AtomicReference<>();
        CommonHelper.updateSubscriptionDetails(RuntimeEnvironmentHolder.app(), helper, new eu.gartato.android.data.UserDetails(),
                (isRestored, isError, purchase, json) -> restored.set(isRestored));
        assertFalse(restored.get());
    }

    @Test
    public void whenTheStoreSellsTheSessionCountsAsBought() throws Exception {
        StoreBilling.install(PaidStore.class);
        Outcome outcome = new Outcome();
        SessionPurchaseHelper helper = helper(outcome);
        helper.purchase(SessionPurchaseHelper.SKU_ID, "2001", outcome);
        BackendTest.await(() -> outcome.result.get() != null);
        assertEquals("paid 2001", outcome.result.get());
        assertFalse(CommonHelper.isSessionPurchased(RuntimeEnvironmentHolder.app(), "2001").isEmpty());
    }

    @Test
    public void aLockedSessionLeadsToThePlansWhereBuyingEndsUnpaidAndItStaysLocked() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        SessionTest.signedInWithCatalogue("Dee");
        Activity details = SessionTest.details("2001");
        Finger.tap(details.findViewById(com.brivara.R.id.sd_item_click_layout));
        CatalogueTest.run(details, 500);
        // Locked and no free session left: for subscribers only; "more info" shows the plans.
        Finger.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.brivara.R.id.dialog_sign_in_tv));
        CatalogueTest.run(details, 500);
        Activity plans = FirstRunTest.next(details);
        assertTrue(plans instanceof eu.gartato.android.subscription.SubscriptionActivity);
        CatalogueTest.run(plans, 1000);
        Finger.tap(plans.findViewById(com.brivara.R.id.monthly_sub_layout));
        BackendTest.await(() -> {
            CatalogueTest.run(plans, 100);
            return !eu.gartato.android.utils.SessionManager.getFailedPurchasedDate(RuntimeEnvironmentHolder.app()).isEmpty();
        });
        assertFalse(eu.gartato.android.utils.SessionManager.isSubscribed(RuntimeEnvironmentHolder.app()));
    }

    /** A store that sells, a monthly plan bought in it, and the app's restore of it. */
    static boolean subscribed() throws Exception {
        StoreBilling.install(PaidStore.class);
        BackendTest.installDevice();
        Outcome outcome = new Outcome();
        SessionPurchaseHelper helper = helper(outcome);
        helper.monthlySubscribe(SessionPurchaseHelper.MONTH_SKU_ID, SessionPurchaseHelper.MONTH_SKU_ID, outcome);
        BackendTest.await(() -> outcome.result.get() != null);
        AtomicReference<Boolean> restored = new AtomicReference<>();
        CommonHelper.updateSubscriptionDetails(RuntimeEnvironmentHolder.app(), helper, new eu.gartato.android.data.UserDetails(),
                (isRestored, isError, purchase, json) -> restored.set(isRestored));
        BackendTest.await(() -> restored.get() != null);
        return restored.get();
    }

    @Test
    public void aSoldSubscriptionIsRestoredAndTheUserBecomesSubscribed() throws Exception {
        assertTrue(subscribed());
        assertTrue(eu.gartato.android.utils.SessionManager.isSubscribed(RuntimeEnvironmentHolder.app()));
    }

    @Test
    public void aSubscriberManagesAndUnsubscribesInTheStore() throws Exception {
        assertTrue(subscribed());
        // The account's details, as the app stores them after signing in.
        java.util.concurrent.atomic.AtomicBoolean fetched = new java.util.concurrent.atomic.AtomicBoolean();
        new eu.gartato.android.async_tasks.FetchUserDetails(RuntimeEnvironmentHolder.app(), new eu.gartato.android.async_tasks.FetchUserDetails.FetchUserDetailsCompletion() {
            public void onCompleteFetchDetails() {
                fetched.set(true);
            }

            public void onFailedFetchDetails() {
            }
        }).fetchUserDetailsFromServer(RuntimeEnvironmentHolder.app());
        BackendTest.await(fetched::get);
        Activity subscription = Robolectric.buildActivity(eu.gartato.android.subscription.SubscriptionActivity.class).setup().get();
        CatalogueTest.run(subscription, 1000);
        Finger.tap(subscription.findViewById(com.brivara.R.id.manage_renew_tv));
        assertEquals("com.android.vending", org.robolectric.Shadows.shadowOf(subscription).getNextStartedActivity().getComponent().getPackageName());

        Finger.tap(subscription.findViewById(com.brivara.R.id.renew_tv));
        BackendTest.await(() -> {
            CatalogueTest.run(subscription, 100);
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
        });
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(com.brivara.R.id.fourth_name)).setText("Too expensive");
        Finger.tap(reason.findViewById(com.brivara.R.id.fourth_go));
        BackendTest.await(() -> {
            CatalogueTest.run(subscription, 100);
            android.content.Intent store = org.robolectric.Shadows.shadowOf(subscription).getNextStartedActivity();
            return store != null && store.getComponent() != null && store.getComponent().getPackageName().equals("com.android.vending");
        });
    }

    @Test
    public void theSubscriptionScreenShowsTheStoresPrices() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        BackendTest.installDevice();
        Activity subscription = Robolectric.buildActivity(eu.gartato.android.subscription.SubscriptionActivity.class).setup().get();
        CatalogueTest.run(subscription, 1000);
        String shown = String.valueOf(((android.widget.TextView) subscription.findViewById(com.brivara.R.id.monthly_price_tv)).getText());
        assertTrue(shown, shown.contains("79"));
    }

    static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
