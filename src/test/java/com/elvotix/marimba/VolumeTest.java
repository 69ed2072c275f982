/*
 * Checks that PlayGlockenspiel's volume SeekBar mirrors and sets the music stream volume, and that
 * the volume keys move that stream. Each test sets the stream volume before building the activity,
 * since the bar must start at that value. onKeyDown is called directly, and a true result means
 * the activity consumed the key.
 */
package com.elvotix.marimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The volume bar and the volume keys against the music stream, as the host's AudioManager keeps it. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    private final AudioManager audio =
            (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    private PlayGlockenspiel startAtVolume(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return Robolectric.buildActivity(PlayGlockenspiel.class).setup().get();
    }

    private static boolean press(PlayGlockenspiel activity, int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private int music() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void barShowsAndSetsTheMusicVolume() {
        PlayGlockenspiel activity = startAtVolume(4);
        SeekBar bar = activity.findViewById(R.id.seekBar_volume);
        assertEquals(4, bar.getProgress());
        // A max equal to the stream's maximum makes one bar step one volume step. The top-volume
        // test relies on that maximum being 15.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());

        // A progress change made in code, with fromUser false, must still reach the stream.
        bar.setProgress(11);
        assertEquals(11, music());
        bar.setProgress(2);
        assertEquals(2, music());
    }

    @Test
    public void volumeKeysMoveTheStreamTwoStepsAndTheBarFollows() {
        PlayGlockenspiel activity = startAtVolume(5);
        SeekBar bar = activity.findViewById(R.id.seekBar_volume);
        // Starting from 5, one press gives 7: two steps, with the bar moved to match.
        assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, music());
        assertEquals(7, bar.getProgress());

        // The stream is reset to 5 so that down is tested from the same start: 5 - 2 = 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, music());
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void volumeUpAtTheTopStaysAtTheTop() {
        PlayGlockenspiel activity = startAtVolume(15);
        SeekBar bar = activity.findViewById(R.id.seekBar_volume);
        // From 15, two steps would give 17, so both the stream and the bar must be held at 15. The
        // return value is not checked here.
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(15, music());
        assertEquals(15, bar.getProgress());
    }
}
