/*
 * Tests pricing, purchases, restores and the subscription screens through the app's billing
 * helper. A billing service installed through StoreBilling plays the part of the store. With
 * BillingStandInService, purchases come back cancelled, while the PaidStore subclass below
 * completes them. A test either drives SessionPurchaseHelper directly, with Outcome as the
 * listener and a host activity stored in the static host, or taps through the app's own screens
 * and checks dialogs, started activities and counts in the backend log. subscribed() combines an
 * install, a completed monthly purchase and a restore, and two tests build on it.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        /**
         * Returns the purchase data the service reports instead of a cancellation. A fresh
         * nanoTime for each call gives every sale a different order id and purchase token.
         */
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

    /**
     * Runs after every test, so animations started by a screen do not keep running into the next
     * test.
     */
    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    /**
     * Records what the helper reports. result stays null until a purchase succeeds or fails, which
     * lets a test assert that no callback happened. Only the monthly price details are kept.
     */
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

    /**
     * Set by helper() and read by paid(), so paid must follow helper() in the same test.
     */
    static Activity host;

    static SessionPurchaseHelper helper(Outcome outcome) {
        // A real activity hosts the helper so the store's screen has something to start from and
        // return to.
        host = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        SessionPurchaseHelper helper = new SessionPurchaseHelper(host, outcome);
        // Idling delivers the helper's setup callbacks. The first test relies on this and expects
        // the monthly details to have arrived by the time helper() returns.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return helper;
    }

    /** Buys in the store's screen and hands its result to the helper, as the buying screen does. */
    static void paid(SessionPurchaseHelper helper) {
        // Passes on the request code the host actually used and the store screen's result, as the
        // host's onActivityResult would. handleActivityResult must report that it took the result.
        Activity store = StoreBilling.tapBuy(host);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(helper.mHelper.handleActivityResult(StoreBilling.request(host).requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent()));
    }

    @Test
    public void theStoreGivesPricesButSellsNothingAndRestoresNothing() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        Outcome outcome = new Outcome();
        SessionPurchaseHelper helper = helper(outcome);
        assertNotNull(outcome.month);
        assertEquals("DKK 79.00", outcome.month.getPrice());
        // Micros are the price times 1,000,000, so 79.00 becomes 79,000,000.
        assertEquals(79_000_000L, outcome.month.getPriceAmountMicros());

        helper.monthlySubscribe(SessionPurchaseHelper.MONTH_SKU_ID, SessionPurchaseHelper.MONTH_SKU_ID, outcome);
        Activity store = StoreBilling.tapBuy(host);
        // The cancelled purchase is the buying screen's to handle; the listener hears nothing.
        assertTrue(helper.mHelper.handleActivityResult(SessionPurchaseHelper.PURCHASE_REQUEST, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        // Besides RESULT_CANCELED, the result intent carries response code 1.
        assertEquals(1, helper.mHelper.getResponseCodeFromIntent(shadowOf(store).getResultIntent()));
        assertNull(outcome.result.get());
        // The cancelled attempt must leave no result in the listener and no owned subscription in
        // the helper.
        assertNull(helper.ownedSubscription());

        AtomicReference<Boolean> restored = new AtomicReference<>();
        CommonHelper.updateSubscriptionDetails(RuntimeEnvironmentHolder.app(), helper, new eu.gartato.android.data.UserDetails(),
                (isRestored, isError, purchase, json) -> restored.set(isRestored));
        // There is no wait before this read, so the callback must have run before
        // updateSubscriptionDetails returned. A null here would fail when it is unboxed.
        assertFalse(restored.get());
    }

    @Test
    public void whenTheStoreSellsTheSessionCountsAsBought() throws Exception {
        StoreBilling.install(PaidStore.class);
        Outcome outcome = new Outcome();
        SessionPurchaseHelper helper = helper(outcome);
        // Buys one session. The id "2001" is both the session that is bought and the item named in
        // the success message.
        helper.purchase(SessionPurchaseHelper.SKU_ID, "2001", outcome);
        paid(helper);
        assertEquals("paid 2001", outcome.result.get());
        assertFalse(CommonHelper.isSessionPurchased(RuntimeEnvironmentHolder.app(), "2001").isEmpty());
    }

    @Test
    public void aNewAccountsFreeGiftPlaysALockedSessionAndThenOnlySubscribersMay() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        SessionTest.signedInWithCatalogue("Dee");
        // The account starts with one free session, and using it should bring the counter to "0".
        assertEquals("1", eu.gartato.android.utils.SessionManager.getUserFreeSession(RuntimeEnvironmentHolder.app()));
        Activity details = SessionTest.details("2001");
        Finger.tap(details.findViewById(com.brivara.R.id.sd_item_click_layout));
        // Runs the screen's pending work for 500 ms, so the dialog exists before getLatestDialog
        // is read.
        CatalogueTest.run(details, 500);
        android.app.Dialog gift = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(details.getString(com.brivara.R.string.free_gift_session_dialog_title),
                ((android.widget.TextView) gift.findViewById(com.brivara.R.id.dialog_title_tv)).getText().toString());
        Finger.tap(gift.findViewById(com.brivara.R.id.dialog_sign_in_tv));
        CatalogueTest.run(details, 500);
        assertEquals(eu.gartato.android.player.PlayerMainActivityNew.class, FirstRunTest.next(details).getClass());
        // Confirms that the gift was reported to the backend as a free purchase, not only opened
        // locally.
        assertTrue(PlayTest.backendGot("purchasesession", "isfreesession=1"));
        assertEquals("0", eu.gartato.android.utils.SessionManager.getUserFreeSession(RuntimeEnvironmentHolder.app()));

        // None left: the next locked session is for subscribers only, and "more info" shows the plans.
        Activity other = SessionTest.details("2002");
        Finger.tap(other.findViewById(com.brivara.R.id.sd_item_click_layout));
        CatalogueTest.run(other, 500);
        android.app.Dialog locked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // This dialog's title is shown in upper case, so the expected string is upper-cased to
        // match.
        assertEquals(other.getString(com.brivara.R.string.only_for_subscribers).toUpperCase(),
                ((android.widget.TextView) locked.findViewById(com.brivara.R.id.dialog_title_tv)).getText().toString());
        Finger.tap(locked.findViewById(com.brivara.R.id.dialog_sign_in_tv));
        CatalogueTest.run(other, 500);
        assertTrue(FirstRunTest.next(other) instanceof eu.gartato.android.subscription.SubscriptionActivity);
    }

    @Test
    public void eachPlanEndsCancelledInTheStoreAndTheAppSaysSo() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        SessionTest.signedInWithCatalogue("Eli");
        // Taken before any plan is tried. An equal count at the end shows that the cancelled
        // purchases sent no user update.
        long reported = BackgroundTest.backendLines("updateuser");
        Activity plans = Robolectric.buildActivity(eu.gartato.android.subscription.SubscriptionActivity.class).setup().get();
        // Each of the three plans goes through the same buy, cancel and message sequence.
        for (int plan : new int[] {com.brivara.R.id.monthly_sub_layout, com.brivara.R.id.yearly_sub_layout, com.brivara.R.id.single_user_yearly_sub_layout}) {
            Finger.tap(plans.findViewById(plan));
            Activity store = StoreBilling.tapBuy(plans);
            // The result is fed to the plans screen itself, so its own handling decides which
            // dialog appears.
            shadowOf(plans).callOnActivityResult(StoreBilling.request(plans).requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
            CatalogueTest.run(plans, 300);
            android.app.AlertDialog said = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals(plans.getString(com.brivara.R.string.purchase_cancelled), shadowOf(said).getMessage().toString());
            // Dismissing clears the way for the next plan's dialog.
            said.dismiss();
        }
        assertFalse(eu.gartato.android.utils.SessionManager.isSubscribed(RuntimeEnvironmentHolder.app()));
        assertEquals(reported, BackgroundTest.backendLines("updateuser"));
    }

    /** A store that sells, a monthly plan bought in it, and the app's restore of it. */
    static boolean subscribed() throws Exception {
        // A store that sells, so the monthly purchase completes and the restore finds it.
        StoreBilling.install(PaidStore.class);
        BackendTest.installDevice();
        Outcome outcome = new Outcome();
        SessionPurchaseHelper helper = helper(outcome);
        helper.monthlySubscribe(SessionPurchaseHelper.MONTH_SKU_ID, SessionPurchaseHelper.MONTH_SKU_ID, outcome);
        paid(helper);
        AtomicReference<Boolean> restored = new AtomicReference<>();
        CommonHelper.updateSubscriptionDetails(RuntimeEnvironmentHolder.app(), helper, new eu.gartato.android.data.UserDetails(),
                (isRestored, isError, purchase, json) -> restored.set(isRestored));
        // Unlike the free-store test, this waits, and returns whether the restore reported the
        // purchase as restored.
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
        // Loads the account's details into the session first, so the subscription screen opens in
        // its subscriber state.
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
        // The manage action opens an activity in the store's package.
        assertEquals("com.android.vending", org.robolectric.Shadows.shadowOf(subscription).getNextStartedActivity().getComponent().getPackageName());

        Finger.tap(subscription.findViewById(com.brivara.R.id.renew_tv));
        // The dialog appears only after asynchronous work, so the screen is run in 100 ms steps
        // until one exists.
        BackendTest.await(() -> {
            CatalogueTest.run(subscription, 100);
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
        });
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(com.brivara.R.id.fourth_name)).setText("Too expensive");
        Finger.tap(reason.findViewById(com.brivara.R.id.fourth_go));
        BackendTest.await(() -> {
            CatalogueTest.run(subscription, 100);
            // getNextStartedActivity removes each intent it returns, so each poll looks at the
            // next started activity until one targets the store's package.
            android.content.Intent store = org.robolectric.Shadows.shadowOf(subscription).getNextStartedActivity();
            return store != null && store.getComponent() != null && store.getComponent().getPackageName().equals("com.android.vending");
        });
    }

    @Test
    public void aMonthlyPlanBoughtOnThePlansScreenEndsThirtyDaysOn() throws Exception {
        StoreBilling.install(PaidStore.class);
        SessionTest.signedInWithCatalogue("Fay");
        Activity plans = Robolectric.buildActivity(eu.gartato.android.subscription.SubscriptionActivity.class).setup().get();
        Finger.tap(plans.findViewById(com.brivara.R.id.monthly_sub_layout));
        Activity store = StoreBilling.tapBuy(plans);
        shadowOf(plans).callOnActivityResult(StoreBilling.request(plans).requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        // The panel appears only after the purchase result has been processed, so the test polls
        // until it is shown.
        android.widget.TextView details = plans.findViewById(com.brivara.R.id.subscription_details_tv);
        BackendTest.await(() -> {
            CatalogueTest.run(plans, 100);
            return details.isShown();
        });
        // Sold on 14 November 2023 (the store's purchase time); the panel names the last day, 13 December.
        assertTrue(details.getText().toString(), details.getText().toString().endsWith(" 13 December 2023."));
    }

    @Test
    public void theSubscriptionScreenShowsTheStoresPrices() throws Exception {
        StoreBilling.install(BillingStandInService.class);
        BackendTest.installDevice();
        Activity subscription = Robolectric.buildActivity(eu.gartato.android.subscription.SubscriptionActivity.class).setup().get();
        CatalogueTest.run(subscription, 1000);
        String shown = String.valueOf(((android.widget.TextView) subscription.findViewById(com.brivara.R.id.monthly_price_tv)).getText());
        // Only the amount is checked, since the currency's formatting is left to the screen.
        assertTrue(shown, shown.contains("79"));
        String perMonth = String.valueOf(((android.widget.TextView) subscription.findViewById(com.brivara.R.id.yearly_price)).getText());
        // The yearly price is shown as a per-month, per-person amount.
        assertTrue(perMonth, perMonth.endsWith(" per month/person"));
    }

    /**
     * Shorthand for the Robolectric application, used throughout the tests.
     */
    static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
