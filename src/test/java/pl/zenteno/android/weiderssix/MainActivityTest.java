/*
 * Launches the main activity on a fresh install and checks the first screen. It looks at the
 * drawer's five entries, the plan start fragment in the container with today's date and the start
 * label, and the workouts stored for days 1 and 42. The screen text from ScreenDump is printed,
 * then searched for view ids followed by their quoted text.
 */
package pl.zenteno.android.weiderssix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import app.fragment.WorkoutPlanInitFragment;
import app.util.DateFormats;

import java.util.Locale;

import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import storage.WeiderSixStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void freshStartShowsDrawerAndPlanStart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String screen = ScreenDump.write(activity, "main");
        System.out.println(screen);

        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        assertEquals(5, drawer.getAdapter().getCount());
        assertEquals("Plan", drawer.getAdapter().getItem(1));
        assertEquals("Settings", drawer.getAdapter().getItem(4));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WorkoutPlanInitFragment);
        // The date is upper-cased with US rules, so the default locale does not change the
        // expected text.
        assertTrue(screen.contains("#tv_date \"" + DateTime.now().toString(DateFormats.longDate).toUpperCase(Locale.US) + "\""));
        assertTrue(screen.contains("#tv_action \"START THE PLAN\""));
        assertNotNull(WeiderSixStore.getWorkoutForDay(activity, 1));
        assertNotNull(WeiderSixStore.getWorkoutForDay(activity, 42));
    }
}
