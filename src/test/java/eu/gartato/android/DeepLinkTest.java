package eu.gartato.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A deep link's keyword, carried through the splash to the home screen, which opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @Test
    public void aKeywordLinkIsPublishedForTheHomeScreen() throws Exception {
        eu.gartato.android.utils.CommonHelper.sDeepLinkSessionId = "";
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(eu.gartato.android.appsflyer.DeepLink.SEARCH_DEEPLINK));
        Robolectric.buildActivity(eu.gartato.android.appsflyer.DeepLink.class, link).setup();
        BackendTest.await(() -> "search".equals(eu.gartato.android.utils.CommonHelper.sDeepLinkSessionId));
        assertTrue(eu.gartato.android.utils.CommonHelper.sISDeepLink);
        Activity home = CatalogueTest.home();
        CatalogueTest.run(home, 2000);
        boolean searchOpened = false;
        // The link is taken by whichever home screen shows it, so every start in the app counts.
        for (Intent next; (next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            searchOpened |= next.getComponent().getClassName().equals(eu.gartato.android.search.SearchActivity.class.getName());
        }
        assertTrue(searchOpened);
    }
}
