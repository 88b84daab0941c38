package eu.gartato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.BillingStandInPurchaseActivity;
import com.cytara.utils.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/** Puts a billing service on the host device, where the store app would have its own. */
public final class StoreBilling {
    private StoreBilling() {
    }

    /** The store's purchase screen that the buyer started, after a finger taps its "Buy"; it has finished. */
    static Activity tapBuy(Activity buyer) {
        Intent screen = shadowOf(((RoboIntentSender) request(buyer).intentSender).getPendingIntent()).getSavedIntent();
        Activity store = Robolectric.buildActivity(BillingStandInPurchaseActivity.class, screen).setup().get();
        Finger.tap(LearnMoreTest.findByText(store.getWindow().getDecorView(), "Buy"));
        return store;
    }

    /** The request that started the buyer's last purchase screen. */
    static ShadowActivity.IntentSenderRequest request(Activity buyer) {
        return shadowOf(buyer).getLastIntentSenderRequest();
    }

    public static void install(Class<? extends Service> billing) {
        Intent bind = new Intent(IabHelper.BIND_ACTION).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = billing.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
        Service service = Robolectric.buildService(billing).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", billing.getName()), service.onBind(bind));
    }
}
