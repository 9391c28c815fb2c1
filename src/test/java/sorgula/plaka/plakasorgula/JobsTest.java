package sorgula.plaka.plakasorgula;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void launcherShowsSettings() {
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof ayarlar);
    }
}
