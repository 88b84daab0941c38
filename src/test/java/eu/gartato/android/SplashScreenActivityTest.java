package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.brivara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherIntentStartsTheSplashWithItsLayout() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(SplashScreenActivity.class.getName(), name);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        assertFalse(splash.isFinishing());
        assertNotNull(splash.findViewById(R.id.yousee_popup_view));
        assertEquals(View.GONE, splash.findViewById(R.id.preparing_lay).getVisibility());
        assertNotNull(BrivaRaApplication.getInstance().logHelper);
    }
}
