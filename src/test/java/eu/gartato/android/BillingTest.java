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
            return "{\"orderId\":\"GPA.test-1\",\"productId\":\"" + sku + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"tok-1\"}";
        }
    }

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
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
    public void aSoldSubscriptionIsRestoredAndTheUserBecomesSubscribed() throws Exception {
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
        assertTrue(restored.get());
        assertTrue(eu.gartato.android.utils.SessionManager.isSubscribed(RuntimeEnvironmentHolder.app()));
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
