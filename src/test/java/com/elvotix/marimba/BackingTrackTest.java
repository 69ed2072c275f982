/*
 * Drives PlayGlockenspiel's eight backing-track toggles under Robolectric and checks the
 * MediaPlayers that the taps create. setUp registers a MediaInfo for each raw track, records every
 * player in creation order through a create listener, and then builds the activity through to
 * resumed. start treats the newest recorded player as the one the tap made. The tests then check
 * player states and toggle images across taps, recreation and back.
 */
package com.elvotix.marimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Taps the toggles as a user would; the host is told of the raw tracks so it can prepare them. */
@RunWith(RobolectricTestRunner.class)
public class BackingTrackTest {

    private static final int[] TRACKS = {
            R.raw.music_of_marimba_1, R.raw.music_of_marimba_2, R.raw.music_of_marimba_3,
            R.raw.music_of_marimba_4, R.raw.music_of_marimba_5, R.raw.music_of_marimba_6,
            R.raw.music_of_marimba_7, R.raw.music_of_marimba_8};

    private final List<MediaPlayer> created = new ArrayList<>();
    private ActivityController<PlayGlockenspiel> controller;
    private PlayGlockenspiel activity;

    @Before
    public void setUp() {
        // MediaInfo(2000, 0) gives each track's URI a 2000 ms duration and no preparation delay.
        for (int track : TRACKS)
            ShadowMediaPlayer.addMediaInfo(source(track), new MediaInfo(2000, 0));
        // The listener also sees players made while the activity is built or recreated, so counts
        // in the tests are relative to created.size().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        controller = Robolectric.buildActivity(PlayGlockenspiel.class).setup();
        activity = controller.get();
    }

    private static DataSource source(int track) {
        // The URI ends in the raw resource's numeric id. It must equal the activity's data source
        // string, or the lookup and the equality checks miss.
        return DataSource.toDataSource("android.resource://com.elvotix.marimba/" + track);
    }

    private ToggleButton toggle(int id) {
        return activity.findViewById(id);
    }

    /** Taps a toggle that starts a track and returns the player it created for that track. */
    private MediaPlayer start(int toggleId, int track) {
        toggle(toggleId).performClick();
        // If a tap made no player, this picks up an older one, and the data-source check below
        // then fails.
        MediaPlayer player = created.get(created.size() - 1);
        assertEquals(source(track), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        return player;
    }

    private void assertBackground(int toggleId, int drawableId) {
        // getCreatedFromResId names the drawable resource the background came from, which tells
        // the start image from the stop image.
        assertEquals(drawableId, shadowOf(toggle(toggleId).getBackground()).getCreatedFromResId());
    }

    @Test
    public void startingOneTrackStopsTheOtherAndTappingAgainStopsIt() {
        MediaPlayer track1 = start(R.id.toggleButton1, R.raw.music_of_marimba_1);
        assertBackground(R.id.toggleButton1, R.drawable.button_stop);

        MediaPlayer track5 = start(R.id.toggleButton5, R.raw.music_of_marimba_5);
        // END is the state a player reaches after release, so starting track 5 must release track
        // 1, not merely pause it.
        assertEquals(State.END, shadowOf(track1).getState());
        assertBackground(R.id.toggleButton5, R.drawable.button_stop);
        assertBackground(R.id.toggleButton1, R.drawable.button_start);

        toggle(R.id.toggleButton5).performClick();
        assertEquals(State.END, shadowOf(track5).getState());
        assertBackground(R.id.toggleButton5, R.drawable.button_start);

        // Track 1 was stopped by track 5, so one tap starts it again.
        start(R.id.toggleButton1, R.raw.music_of_marimba_1);
    }

    @Test
    public void rotationEndsTheOldTrackAndTheNewActivityPlaysItOnce() {
        MediaPlayer before = start(R.id.toggleButton3, R.raw.music_of_marimba_3);
        int createdBefore = created.size();

        // recreate destroys and rebuilds the activity as a rotation would. The new instance must
        // make exactly one new player, for the same track, and that player must be playing.
        activity = controller.recreate().get();
        assertEquals(State.END, shadowOf(before).getState());
        assertEquals(createdBefore + 1, created.size());
        MediaPlayer after = created.get(createdBefore);
        assertEquals(source(R.raw.music_of_marimba_3), shadowOf(after).getDataSource());
        assertTrue(after.isPlaying());
    }

    @Test
    public void backStopsThePlayingTrackAndFinishes() {
        MediaPlayer track8 = start(R.id.toggleButton8, R.raw.music_of_marimba_8);

        // Back must release the playing track as well as finish the activity.
        activity.onBackPressed();
        assertEquals(State.END, shadowOf(track8).getState());
        assertTrue(activity.isFinishing());
    }
}
