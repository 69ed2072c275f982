/*
 * Checks PlayGlockenspiel's keyboard by sending synthetic touches to the window's decor view. Each
 * touch is placed at a fraction of a key's width and height, so the activity's own touch routing
 * decides which key is hit. setUp reaches the private mSoundPool by reflection and wraps it in a
 * ShadowSoundPool, which records which raw note resources were played. Tests cover taps, slides
 * between keys, and touches where a black key overlaps a white one, checking both the notes and
 * each key's image.
 */
package com.elvotix.marimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Plays the keyboard as a finger would, through the activity's root view. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private PlayGlockenspiel activity;
    private ShadowSoundPool pool;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PlayGlockenspiel.class).setup().get();
        // The field is looked up by name, so renaming mSoundPool breaks every test here at setup
        // rather than at compile time.
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mSoundPool"));
    }

    /** Sends one event at the point (fx, fy), given as fractions of the key's width and height. */
    private void finger(int action, int keyId, float fx, float fy) {
        View key = activity.findViewById(keyId);
        int[] at = new int[2];
        // at[] holds the key's top-left corner in window coordinates. For example, a key at (100,
        // 400) that is 80 by 300 gets its touch at (140, 670) for fx 0.5 and fy 0.9.
        key.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + fx * key.getWidth(), at[1] + fy * key.getHeight(), 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to the pool here and must not be touched afterwards.
        event.recycle();
    }

    private void assertImage(int keyId, int drawableId) {
        ImageView key = activity.findViewById(keyId);
        assertEquals(drawableId, shadowOf(key.getDrawable()).getCreatedFromResId());
    }

    /**
     * Touches a key at height fy and lifts the finger: its own note plays, not its neighbour's, and
     * its image flips to pressed and back.
     */
    private void tap(int keyId, float fy, int note, int neighbourNote, int pressed, int unpressed) {
        finger(MotionEvent.ACTION_DOWN, keyId, 0.5f, fy);
        assertTrue(pool.wasResourcePlayed(note));
        // Checking the neighbour's note shows the touch reached only one key, not every key under
        // the point.
        assertFalse(pool.wasResourcePlayed(neighbourNote));
        assertImage(keyId, pressed);
        finger(MotionEvent.ACTION_UP, keyId, 0.5f, fy);
        assertImage(keyId, unpressed);
    }

    @Test
    public void touchPlaysEachKeysOwnNoteAndFlipsItsImage() {
        // White keys are touched near their bottom (fy 0.9) and use the down images. Black keys
        // are touched at their middle and use the up images.
        tap(R.id.key_c4, 0.9f, R.raw.note_c4, R.raw.note_csharp4,
                R.drawable.glockenspiel_down_pressed, R.drawable.glockenspiel_down_unpressed);
        tap(R.id.key_fsharp4, 0.5f, R.raw.note_fsharp4, R.raw.note_f4,
                R.drawable.glockenspiel_up_pressed, R.drawable.glockenspiel_up_unpressed);
    }

    @Test
    public void slideOntoOverlappingBlackKeyHandsTheTouchOver() {
        // The left quarter of Eb4 lies over D4, so the finger is still inside D4's bounds.
        finger(MotionEvent.ACTION_DOWN, R.id.key_d4, 0.5f, 0.9f);
        // This is a MOVE with no new DOWN. The point lies inside both D4 and Eb4, and the black
        // key must win while D4 returns to unpressed.
        finger(MotionEvent.ACTION_MOVE, R.id.key_eflat4, 0.25f, 0.5f);
        assertTrue(pool.wasResourcePlayed(R.raw.note_eflat4));
        assertImage(R.id.key_d4, R.drawable.glockenspiel_down_unpressed);
        assertImage(R.id.key_eflat4, R.drawable.glockenspiel_up_pressed);
        finger(MotionEvent.ACTION_UP, R.id.key_eflat4, 0.5f, 0.5f);
        assertImage(R.id.key_eflat4, R.drawable.glockenspiel_up_unpressed);
    }

    @Test
    public void slideOntoNextWhiteKeyPlaysIt() {
        finger(MotionEvent.ACTION_DOWN, R.id.key_e4, 0.5f, 0.9f);
        // Sliding across neighbouring white keys without lifting must play the new note and move
        // the pressed image over to it.
        finger(MotionEvent.ACTION_MOVE, R.id.key_f4, 0.5f, 0.9f);
        assertTrue(pool.wasResourcePlayed(R.raw.note_f4));
        assertImage(R.id.key_e4, R.drawable.glockenspiel_down_unpressed);
        assertImage(R.id.key_f4, R.drawable.glockenspiel_down_pressed);
    }

    @Test
    public void touchOnCoveredPartOfWhiteKeyPlaysTheBlackKey() {
        // The left quarter of C#4 lies over C4.
        finger(MotionEvent.ACTION_DOWN, R.id.key_csharp4, 0.25f, 0.5f);
        // Even without a slide, a touch on the overlap must go to the black key only.
        assertTrue(pool.wasResourcePlayed(R.raw.note_csharp4));
        assertFalse(pool.wasResourcePlayed(R.raw.note_c4));
    }
}
