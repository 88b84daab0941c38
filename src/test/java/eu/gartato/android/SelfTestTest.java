package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivara.R;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gartato.android.self_test.ActivateTrackingActivity;
import eu.gartato.android.self_test.ProgressTracker;
import eu.gartato.android.self_test.ResultActivity;
import eu.gartato.android.self_test.ScaleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Activating progress tracking and measuring on the scale. */
@RunWith(RobolectricTestRunner.class)
public class SelfTestTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @Test
    public void aMeasurementIsSavedAndTheWeekGoesStraightToResults() throws Exception {
        BackendTest.installDevice();
        assertEquals(ActivateTrackingActivity.class, ProgressTracker.getInstance().selfTracking(RuntimeEnvironment.getApplication()));
        Activity activate = Robolectric.buildActivity(ActivateTrackingActivity.class).setup().get();
        Finger.tap(activate.findViewById(R.id.frActivate));
        CatalogueTest.run(activate, 500);
        Activity scale = FirstRunTest.next(activate);
        assertTrue(scale instanceof ScaleActivity);
        CatalogueTest.run(scale, 500);
        for (int id : new int[]{R.id.rangeQ1, R.id.rangeQ2, R.id.rangeQ3, R.id.rangeQ4, R.id.rangeQ5}) {
            IndicatorSeekBar bar = scale.findViewById(id);
            bar.setProgress(4f);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        long before = BackgroundTest.backendLines("saveScaleData");
        Finger.tap(scale.findViewById(R.id.llSubmit));
        Activity result = FirstRunTest.next(scale);
        assertTrue(result instanceof ResultActivity);
        assertEquals(before + 1, BackgroundTest.backendLines("saveScaleData"));
        assertEquals(ResultActivity.class, ProgressTracker.getInstance().selfTracking(RuntimeEnvironment.getApplication()));
    }
}
