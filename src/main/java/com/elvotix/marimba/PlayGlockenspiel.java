/*
 * Runs a playable glockenspiel screen. Seventeen bar views each fire a short sample from a
 * SoundPool, eight toggle buttons each loop a backing track through their own MediaPlayer, and a
 * seek bar drives the music stream volume. onCreate wires the ad banner, the toggles and the seek
 * bar, reads the note resources from a typed array, and then loads them into the SoundPool keyed
 * by bar view ID. One touch listener serves every bar: it plays on press, swaps the pressed and
 * unpressed images, and re-routes moves through the parent so a sliding finger sounds each bar it
 * crosses. Back and onDestroy stop every looping track.
 */
package com.elvotix.marimba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class PlayGlockenspiel extends Activity implements View.OnClickListener{

    /**
     * Log tag for the press trace in the touch listener.
     */
    private static final String TAG = "Glockenspiel";
    public static final String KEY_CURR_INSTRUMENT = "CurrentInstrument";

    /**
     * Seek bar mirroring the music stream volume. Every progress change is written to the stream,
     * whether it comes from a drag or from onKeyDown.
     */
    private SeekBar sbVolume;

    private int mp_id;
    private MediaPlayer mediaPlayer;

    private MediaPlayer loop;
    /**
     * One player per backing-track toggle. Each is non-null only while its track is looping, and
     * its stopN method releases it and sets it back to null.
     */
    private MediaPlayer loop1,loop2,loop3,loop4,loop5,loop6,loop7,loop8;
    /**
     * Obtained in onCreate and shared by the seek bar listener and onKeyDown.
     */
    private AudioManager audio;
    /**
     * Last music stream volume read back from AudioManager, refreshed in onCreate and on each
     * volume key.
     */
    private int current_volume;

    /**
     * Must equal the length of mKeyIds and the number of entries read from the note array, because
     * index i pairs a bar view with its sample. It also sizes the SoundPool so every bar can ring
     * at once.
     */
    private static final int NUM_KEYS = 17;

    /**
     * Bar view IDs in rising pitch order. Position i must match position i of the note array, so
     * reordering one without the other makes bars play the wrong note.
     */
    private final int[] mKeyIds = {
            R.id.key_c4, R.id.key_csharp4, R.id.key_d4, R.id.key_eflat4, R.id.key_e4,
            R.id.key_f4, R.id.key_fsharp4, R.id.key_g4, R.id.key_gsharp4, R.id.key_a4,
            R.id.key_bflat4, R.id.key_b4, R.id.key_c5, R.id.key_csharp5, R.id.key_d5,
            R.id.key_eflat5, R.id.key_e5
    };
    /**
     * Raw resource ID of each bar's sample, indexed like mKeyIds. It is filled by
     * getNoteRawResources and read once by loadMIDISounds.
     */
    private int[] mNoteResourceIds;

    /**
     * Has a single constant, so getNoteRawResources always reads the glockenspiel note array.
     */
    public enum Instrument {
        GLOCKENSPIEL
    }

    /**
     * Chooses the note array in getNoteRawResources. onCreate sets it before that call, and a null
     * value would make the switch throw.
     */
    private Instrument mCurrInstru;
    /**
     * Created in loadMIDISounds and released in onDestroy.
     */
    private SoundPool mSoundPool;
    /**
     * Maps a bar's view ID to its SoundPool sound ID. It stays null until loadMIDISounds runs,
     * which is how onCreate decides whether to load.
     */
    private Map<Integer, Integer> mKeyMidiMap = null;
    /**
     * Layout root that receives the synthetic ACTION_DOWN when a finger slides off a bar, so it
     * can route the press to the child now under the finger.
     */
    private RelativeLayout mParent;

    /**
     * Bounds, in parent coordinates, of the black bar overlapping the pressed white bar below it
     * in pitch (and, in the next field, above it); null when there is none on that side. They are
     * only set on white-bar presses, so after a black-bar press they hold stale values that the
     * isWhiteKey checks ignore.
     */
    private Rect mPrevBlackKeyRect;
    private Rect mNextBlackKeyRect;
    /**
     * Bounds of the most recently pressed bar in parent coordinates. All bars share it, so each
     * new press overwrites it.
     */
    private Rect mRect;

    /**
     * Returns true for every event so the bar keeps receiving the rest of its gesture.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // The test adds the bar's left and top to the touch point so it is in the same
                // parent coordinates as mRect and the black-bar rects; for a bar whose left is
                // 200, a touch at local x 30 is checked at 230. A white bar also counts as left
                // when the point lies in an overlapping black bar, because that black bar covers
                // part of the white bar's own rect.
                case MotionEvent.ACTION_MOVE:
                    // Sliding off the key (or onto an overlapping black key) cancels it and re-dispatches a press to the parent
                    if (!mRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()) ||
                            (isWhiteKey(v) && mNextBlackKeyRect != null &&
                                    mNextBlackKeyRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) ||
                            (isWhiteKey(v) && mPrevBlackKeyRect != null &&
                                    mPrevBlackKeyRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            ) {
                        // The cancel goes to the bar itself so its ACTION_CANCEL branch restores
                        // the unpressed image; its coordinates can stay local because that branch
                        // reads only the action.
                        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                                event.getX(), event.getY(), 0);

                        v.dispatchTouchEvent(motionEvent);
                        // Each synthetic event comes from the MotionEvent pool and is recycled
                        // right after dispatch, since nothing keeps it.
                        motionEvent.recycle();
                        // This press carries parent coordinates because the parent dispatches it
                        // to the child under that point. When that child is a bar, its ACTION_DOWN
                        // plays the note and resets mRect, so later moves are tested against the
                        // new bar.
                        MotionEvent newMotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                                v.getLeft() + event.getX(),
                                v.getTop() + event.getY(), 0);
                        mParent.dispatchTouchEvent(newMotionEvent);
                        newMotionEvent.recycle();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:

                    // Logs the press in the bar's local coordinates.
                    Log.i(TAG, "Action down at (" + event.getX() + "," + event.getY() + ")");

                    // Plays at full volume on both channels with priority 1, no repeat and normal
                    // rate. ACTION_UP never stops the stream, so a bar rings out its whole sample.
                    mSoundPool.play(mKeyMidiMap.get(v.getId()), 1, 1, 1, 0, 1f);

                    if (isWhiteKey(v))
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.glockenspiel_down_pressed));
                    else
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.glockenspiel_up_pressed));

                    // Recorded at press time so ACTION_MOVE can tell when the finger has left this
                    // bar.
                    mRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    // Only white bars look up overlapping black bars, and a zero ID means no
                    // neighbour on that side. For example, pressing e4 sets mPrevBlackKeyRect to
                    // eflat4's bounds and mNextBlackKeyRect to null.
                    if (isWhiteKey(v)) {
                        int id = getOverlappingBlackKeyHigher(v);
                        if (id != 0) {
                            final View temp = findViewById(id);
                            mNextBlackKeyRect = new Rect(temp.getLeft(), temp.getTop(), temp.getRight(), temp.getBottom());
                        } else {
                            mNextBlackKeyRect = null;
                        }

                        int id2 = getOverlappingBlackKeyLower(v);
                        if (id2 != 0) {
                            final View temp = findViewById(id2);
                            mPrevBlackKeyRect = new Rect(temp.getLeft(), temp.getTop(), temp.getRight(), temp.getBottom());
                        } else {
                            mPrevBlackKeyRect = null;
                        }
                    }

                    break;
                // Both a real release and the synthetic cancel from ACTION_MOVE land here and
                // restore the unpressed image, while the sample keeps sounding.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isWhiteKey(v))
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.glockenspiel_down_unpressed));
                    else
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.glockenspiel_up_unpressed));
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. mCurrInstru is set before getNoteRawResources, which fills
        // mNoteResourceIds before loadMIDISounds reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glockenspiel);


        // Loads a banner into the layout's AdView with a default request.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each toggle owns one backing track. The eight listeners below differ only in the loop
        // field, raw track and button they handle.
        final ToggleButton toogle1 = findViewById(R.id.toggleButton1);
        final ToggleButton toogle2 = findViewById(R.id.toggleButton2);
        final ToggleButton toogle3 = findViewById(R.id.toggleButton3);
        final ToggleButton toogle4 = findViewById(R.id.toggleButton4);
        final ToggleButton toogle5 = findViewById(R.id.toggleButton5);
        final ToggleButton toogle6 = findViewById(R.id.toggleButton6);
        final ToggleButton toogle7 = findViewById(R.id.toggleButton7);
        final ToggleButton toogle8 = findViewById(R.id.toggleButton8);

        toogle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked means idle: the track is released and the button shows the start image.
                // This branch also runs when checkOtherToggles checks this toggle after another
                // track has started.
                if (isChecked)

                {
                    stop1();
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                }
                else
                {
                    // A fresh player is created on every start because stop1 releases the previous
                    // one; looping makes the track repeat until stopped.
                    loop1=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_1);
                    loop1.setLooping(true);
                    loop1.start();
                    // Stops every other track so only one plays; stopping a track whose field is
                    // already null does nothing.
                    stop2();
                    stop3();
                    stop4();
                    stop5();
                    stop6();
                    stop7();
                    stop8();
                    // The other buttons get the start image first and this one gets the stop image
                    // last, so only this button ends up showing stop.
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    // Must come last: the checked branches it triggers only stop tracks that are
                    // already null and reset images already set, so they cannot undo this start.
                    checkOtherToggles(buttonView);

                }
            }
        });


        // Track 2 follows the same scheme: unchecked starts its loop, checked stops it, and
        // starting stops and checks all the other toggles.
        toogle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)

                {
                    stop2();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                }
                else
                {
                    loop2=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_2);
                    loop2.setLooping(true);
                    loop2.start();
                    stop1();
                    stop3();
                    stop4();
                    stop5();
                    stop6();
                    stop7();
                    stop8();
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });


        // Track 3 follows the same scheme as the toggles above.
        toogle3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)

                {
                    stop3();
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                }
                else
                {
                    loop3=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_3);
                    loop3.setLooping(true);
                    loop3.start();
                    stop2();
                    stop1();
                    stop4();
                    stop5();
                    stop6();
                    stop7();
                    stop8();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });

        // Track 4 follows the same scheme as the toggles above.
        toogle4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)

                {
                    stop4();
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));

                }
                else
                {
                    loop4=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_4);
                    loop4.setLooping(true);
                    loop4.start();
                    stop2();
                    stop3();
                    stop1();
                    stop5();
                    stop6();
                    stop7();
                    stop8();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });

        // Track 5 follows the same scheme as the toggles above.
        toogle5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)

                {
                    stop5();
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                }
                else
                {
                    loop5=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_5);
                    loop5.setLooping(true);
                    loop5.start();
                    stop2();
                    stop3();
                    stop4();
                    stop1();
                    stop6();
                    stop7();
                    stop8();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });

        // Track 6 follows the same scheme as the toggles above.
        toogle6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)

                {
                    stop6();
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                }
                else
                {
                    loop6=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_6);
                    loop6.setLooping(true);
                    loop6.start();
                    stop2();
                    stop3();
                    stop4();
                    stop5();
                    stop1();
                    stop7();
                    stop8();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });
        // Track 7 follows the same scheme as the toggles above.
        toogle7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)

                {
                    stop7();
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                }
                else
                {
                    loop7=MediaPlayer.create(PlayGlockenspiel.this,R.raw.music_of_marimba_7);
                    loop7.setLooping(true);
                    loop7.start();
                    stop2();
                    stop3();
                    stop4();
                    stop5();
                    stop6();
                    stop1();
                    stop8();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });

        // Track 8 follows the same scheme as the toggles above.
        toogle8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)

                {
                    stop8();
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                } else {
                    loop8 = MediaPlayer.create(PlayGlockenspiel.this, R.raw.music_of_marimba_8);
                    loop8.setLooping(true);
                    loop8.start();
                    stop2();
                    stop3();
                    stop4();
                    stop5();
                    stop6();
                    stop7();
                    stop1();
                    toogle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle5.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle6.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle7.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_start));
                    toogle8.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stop));
                    checkOtherToggles(buttonView);

                }
            }
        });

        // The seek bar's progress is treated directly as the music stream's volume index.
        sbVolume = findViewById(R.id.seekBar_volume);
        audio=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Ties this screen's volume handling to the music stream, which is also the stream the
        // SoundPool is created on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        current_volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Starts the seek bar at the current volume so the two begin in step.
        sbVolume.setProgress(current_volume);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 show no system volume panel. fromUser is not checked, so setProgress
                // calls from onKeyDown also write the stream here.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        mParent = findViewById(R.id.parent_view);
        // Must be set before getNoteRawResources, whose switch reads it.
        mCurrInstru = Instrument.GLOCKENSPIEL;

        // Map all note (R.raw) resources to Sound IDs and keep them in mKeyMidiMap
        mNoteResourceIds = new int[NUM_KEYS];
        mArr = getResources().obtainTypedArray(R.array.notes_of_glockenspiel);
        // Needs mNoteResourceIds allocated just above, and must run before loadMIDISounds.
        getNoteRawResources();



        // Register touch listener for each keyboard key
        for (int i = 0; i < NUM_KEYS; i++)
            findViewById(mKeyIds[i]).setOnTouchListener(mOnTouchListener);

        // The sounds are built only while the map is still null, so they load once per activity
        // instance.
        if (mKeyMidiMap == null)
            loadMIDISounds();
    }

    /**
     * Note array handle. getNoteRawResources reassigns it and recycles it after copying out the
     * IDs.
     */
    TypedArray mArr;

    /**
     * Copies the first NUM_KEYS resource IDs of the current instrument's array into
     * mNoteResourceIds; an entry that is not a resource gives 0. The IDs are copied out before
     * recycle because a TypedArray must not be read after it is recycled.
     */
    private void getNoteRawResources() {
        switch (mCurrInstru) {
            case GLOCKENSPIEL:
                mArr = getResources().obtainTypedArray(R.array.notes_of_glockenspiel);
                break;
        }

        for (int i = 0; i < NUM_KEYS; i++)
            mNoteResourceIds[i] = mArr.getResourceId(i, 0);

        mArr.recycle();
    }

    /**
     * Creates a SoundPool on the music stream with one stream per bar and loads each bar's sample,
     * mapping view ID to the returned sound ID. Loading finishes asynchronously, so a press before
     * its sample is ready may play nothing.
     */
    @SuppressLint("UseSparseArrays")
    private void loadMIDISounds() {
        mSoundPool = new SoundPool(NUM_KEYS, AudioManager.STREAM_MUSIC, 0);
        mKeyMidiMap = new HashMap<Integer, Integer>(NUM_KEYS);

        for (int i = 0; i < NUM_KEYS; i++) {
            mKeyMidiMap.put(mKeyIds[i], mSoundPool.load(this, mNoteResourceIds[i], 0));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The ten natural notes from C4 to E5 count as white. Every other ID, including the seven
     * sharps and flats, counts as black.
     */
    private boolean isWhiteKey(View v) {

        switch(v.getId()) {
            case R.id.key_c4:
            case R.id.key_d4:
            case R.id.key_e4:
            case R.id.key_f4:
            case R.id.key_g4:
            case R.id.key_a4:
            case R.id.key_b4:
            case R.id.key_c5:
            case R.id.key_d5:
            case R.id.key_e5:
                return true;
        }

        return false;
    }

    /**
     * Gives the black bar one semitone above a white bar, which the touch listener treats as
     * overlapping it, or 0 when there is none, as for E and B. 0 works as "none" because generated
     * resource IDs are never zero.
     */
    private int getOverlappingBlackKeyHigher(View v) {
        switch (v.getId()) {
            case R.id.key_c4:
                return R.id.key_csharp4;
            case R.id.key_d4:
                return R.id.key_eflat4;
            case R.id.key_f4:
                return R.id.key_fsharp4;
            case R.id.key_g4:
                return R.id.key_gsharp4;
            case R.id.key_a4:
                return R.id.key_bflat4;
            case R.id.key_c5:
                return R.id.key_csharp5;
            case R.id.key_d5:
                return R.id.key_eflat5;
        }

        return 0;
    }

    /**
     * Mirror of the method above, giving the black bar one semitone below; C and F have none and
     * give 0.
     */
    private int getOverlappingBlackKeyLower(View v) {
        switch (v.getId()) {
            case R.id.key_d4:
                return R.id.key_csharp4;
            case R.id.key_e4:
                return R.id.key_eflat4;
            case R.id.key_g4:
                return R.id.key_fsharp4;
            case R.id.key_a4:
                return R.id.key_gsharp4;
            case R.id.key_b4:
                return R.id.key_bflat4;
            case R.id.key_d5:
                return R.id.key_csharp5;
            case R.id.key_e5:
                return R.id.key_eflat5;
        }

        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both volume keys are consumed so the default handler does not also act, and the seek bar
        // is moved along. Tracing volume up at index 5: adjustStreamVolume raises it a step to 6,
        // 6 is read back, the stream is set to 7, and the seek bar moves to 7, whose listener
        // writes 7 again.
        switch(keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                current_volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume+1, 0);
                sbVolume.setProgress(current_volume+1);
                return true;
            // Mirrors volume up. From index 5 it lowers to 4, reads back 4, sets 3 and moves the
            // seek bar to 3.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, 0);
                current_volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume-1, 0);
                sbVolume.setProgress(current_volume-1);
                return true;
        }
        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }


    protected void playLoopOnce()
    {
        loop.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        loop.start();
    }

    @Override
    public void onBackPressed() {
        // Every track is stopped before the default back handling finishes the activity.
        stop1();
        stop2();
        stop3();
        stop4();
        stop5();
        stop6();
        stop7();
        stop8();
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Rotation or the system can also destroy the activity, so the loops and the SoundPool are
        // released here as well.
        stop1();
        stop2();
        stop3();
        stop4();
        stop5();
        stop6();
        stop7();
        stop8();
        // onCreate always creates the pool through loadMIDISounds, so it exists here; releasing it
        // frees every loaded sample.
        mSoundPool.release();
        super.onDestroy();
    }

    /**
     * Checks every toggle but the one that just started its track. A toggle whose track was stopped
     * that way then starts it again on its next tap.
     */
    private void checkOtherToggles(CompoundButton started) {
        // setChecked fires a listener only when the state really changes, so toggles that are
        // already checked are left alone. The started toggle is skipped by reference so it stays
        // unchecked and playing.
        for (int id : new int[]{R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3,
                R.id.toggleButton4, R.id.toggleButton5, R.id.toggleButton6, R.id.toggleButton7,
                R.id.toggleButton8}) {
            ToggleButton toggle = findViewById(id);
            if (toggle != started)
                toggle.setChecked(true);
        }
    }

    /**
     * Stops and releases track 1 and clears the field. A second call finds null and returns, which
     * is why the listeners can call all eight stops freely. Clearing is required because a
     * released MediaPlayer cannot be stopped again.
     */
    private void stop1() {

        if (loop1 != null) {
            loop1.stop();
            loop1.release();
            loop1 = null;
        }
    }

    /**
     * Same as stop1, for track 2.
     */
    private void stop2() {

        if (loop2 != null) {
            loop2.stop();
            loop2.release();
            loop2 = null;
        }
    }

    /**
     * Same as stop1, for track 3.
     */
    private void stop3() {

        if (loop3 != null) {
            loop3.stop();
            loop3.release();
            loop3 = null;
        }
    }

    /**
     * Same as stop1, for track 4.
     */
    private void stop4() {

        if (loop4 != null) {
            loop4.stop();
            loop4.release();
            loop4 = null;
        }
    }

    /**
     * Same as stop1, for track 5.
     */
    private void stop5() {

        if (loop5 != null) {
            loop5.stop();
            loop5.release();
            loop5 = null;
        }
    }

    /**
     * Same as stop1, for track 6.
     */
    private void stop6() {

        if (loop6 != null) {
            loop6.stop();
            loop6.release();
            loop6 = null;
        }
    }

    /**
     * Same as stop1, for track 7.
     */
    private void stop7() {

        if (loop7 != null) {
            loop7.stop();
            loop7.release();
            loop7 = null;
        }
    }

    /**
     * Same as stop1, for track 8.
     */
    private void stop8() {

        if (loop8 != null) {
            loop8.stop();
            loop8.release();
            loop8 = null;
        }
    }


}
