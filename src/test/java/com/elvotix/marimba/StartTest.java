/*
 * Resolves the launcher activity from the package manager's launch intent and requires it to be
 * PlayGlockenspiel. It then starts that activity with the same intent and checks that it reaches
 * resumed. Finally it requires all seventeen keys, the eight toggles, the volume bar and the ad
 * view to be laid out visibly, with non-zero size.
 */
package com.elvotix.marimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's launcher activity as Android would and checks what it lays out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityComesUpWithKeyboardTogglesVolumeAndAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next line then
        // throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(PlayGlockenspiel.class, launcher);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity.isResumed());

        int[] ids = {
                R.id.key_c4, R.id.key_csharp4, R.id.key_d4, R.id.key_eflat4, R.id.key_e4, R.id.key_f4,
                R.id.key_fsharp4, R.id.key_g4, R.id.key_gsharp4, R.id.key_a4, R.id.key_bflat4, R.id.key_b4,
                R.id.key_c5, R.id.key_csharp5, R.id.key_d5, R.id.key_eflat5, R.id.key_e5,
                R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3, R.id.toggleButton4,
                R.id.toggleButton5, R.id.toggleButton6, R.id.toggleButton7, R.id.toggleButton8,
                R.id.seekBar_volume, R.id.adView};
        for (int id : ids) {
            View view = activity.findViewById(id);
            // The resource entry name is the failure message, so a failure names the view, such as
            // "adView". getGlobalVisibleRect is false when the view is entirely clipped, even if
            // it is shown and sized.
            assertTrue(activity.getResources().getResourceEntryName(id),
                    view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                            && view.getGlobalVisibleRect(new Rect()));
        }
    }
}
