package pl.zenteno.android.weiderssix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import app.fragment.WorkoutPlanInitFragment;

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

        ListView drawer = activity.findViewById(R.id.navigation_drawer) == null ? null : (ListView) activity.findViewById(R.id.navigation_drawer);
        assertNotNull(drawer);
        assertEquals(5, drawer.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WorkoutPlanInitFragment);
        assertNotNull(WeiderSixStore.getWorkoutForDay(activity, 42));
    }
}
