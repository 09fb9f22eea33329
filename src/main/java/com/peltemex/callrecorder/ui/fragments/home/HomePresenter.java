/*
 * Plays recordings with the user's pitch and volume settings applied. onItemClick either stops the
 * current player, or loads the settings in processAudio and runs SoundTouch on a background
 * AsyncTask. That task writes a pitch-shifted .wav copy into the app files directory, then posts
 * startPlayback to the main thread to play the copy with loudness, noise-suppression and
 * gain-control effects. mediaPlayer, currentRecording, currentPosition and loudnessGain are shared
 * across these steps, and the recording's player state moves between 0, 1 and 2 as playback stops,
 * starts and pauses.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.base.Presenter;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.util.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import net.surina.soundtouch.SoundTouch;

import timber.log.Timber;

public class HomePresenter extends Presenter<HomeView> {
    /**
     * At most one player is kept. startPlayback and stopPlayback release the old one before
     * dropping the reference.
     */
    private MediaPlayer mediaPlayer;
    private int currentPosition;
    private Recording currentRecording;

    private SoundTouch soundTouch;

    private float pitch;
    private int volume;

    int selectedPosition;

    SharedPreferences prefs;
    private String pitchKey ="PITCH";
    private String volumeKey ="VOLUME";
    /**
     * Set by processAudio from the volume setting before the task starts, and read by
     * startPlayback once processing finishes.
     */
    int loudnessGain;


    private void startPlayback(int position, String path) {
        currentPosition = position;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

            // ProcessTask posts this to the main thread, where the player is also stopped.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        boolean prepared = false;
        try {
                File file = new File(path);
                FileInputStream inputStream = new FileInputStream(file);
                // The player holds its own reference to the descriptor, so the stream can be
                // closed right after setDataSource.
                mediaPlayer.setDataSource(inputStream.getFD());
                inputStream.close();
                mediaPlayer.prepare();
                // prepared is set before the effects are created. A failure while setting up an
                // effect is only logged and playback still starts, whereas a failure up to prepare
                // leads to stopPlayback.
                prepared = true;

            // LoudnessEnhancer takes millibels, so a gain of 25 gives round(log10 25 × 2000) =
            // 2796 mB, and the range 5..50 maps to 1398..3398 mB. A gain still at 0 gives log10 0
            // = negative infinity, which Math.round turns into Long.MIN_VALUE and the int cast
            // turns into 0.
            int targetGain = (int) Math.round(Math.log10(loudnessGain) * 2000);
            LoudnessEnhancer enhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
                NoiseSuppressor.create(mediaPlayer.getAudioSessionId());
                AutomaticGainControl.create(mediaPlayer.getAudioSessionId());
                enhancer.setTargetGain(targetGain);
                enhancer.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!prepared) {
                stopPlayback();
                return;
            }

            // When the file finishes, stopPlayback frees the player and sets the recording back to
            // state 0.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });

            mediaPlayer.start();
            currentRecording.setPlayerState(1);
            // HomeFragment reads this counter for its one-time usage report.
            PrefUtils.getInstance(App.getContext()).increment("playback_count");

    }

    public HomePresenter() {
    }

    public Float loadPitch() {
        // Pitch is measured in semitones for SoundTouch and defaults to 1.1 when the preference
        // was never stored.
        pitch = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat(pitchKey, 1.1f);
        Timber.d("loadPitchData: %s", pitch);
        return pitch;
    }
    public Integer loadVolume() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // Volume defaults to 0, which processAudio maps to the lowest gain of 5.
        volume = prefs.getInt(volumeKey, 0);
        Timber.d("loadVolumeData: %s", volume);
        return volume;

    }

    public void logDebug(String msg) {
        Timber.tag("HomePresenter_PR").d(msg);
    }

    public void onItemClick(Recording item, int position) {
        // A tap on a different row stops whatever is playing first. A recording in state 2 then
        // matches neither branch below, so the tap has no further effect.
        if (currentPosition != position)
            stopPlayback();

        // player state: 0 = not playing, 1 = playing
        if (item.getPlayerState() == 1) {
            logDebug( "onItemClick : IntConstants.PlayerState.PLAYING");
            stopPlayback();
        } else if (item.getPlayerState() == 0) {
            logDebug( "onItemClick : IntConstants.PlayerState.NOT_PLAYING");
            currentRecording = item;
            currentPosition = position;
            String originalPath = item.getPath();
            // Each replay of the same recording reuses this output path in the app files
            // directory.
            String outputPath = new File(App.getContext().getFilesDir(), item.getName() + ".wav").getAbsolutePath();
            processAudio(originalPath, outputPath);
        }
    }

    public void setPosition(Recording item, int position) {
        selectedPosition = position;
    }

    /**
     * A value of true pauses the current recording if it is playing (1 → 2), and false resumes it
     * if it is paused (2 → 1). The item argument is not consulted, and nothing happens before any
     * recording has been started.
     */
    public void onFavoriteChanged(Recording item, boolean favorite) {
        if (currentRecording != null) {
            // player state: 1 = playing, 2 = paused
            if (favorite) {
                if (currentRecording.getPlayerState() == 1) {
                    currentRecording.setPlayerState(2);
                    mediaPlayer.pause();
                }
            } else {
                if (currentRecording.getPlayerState() == 2) {
                    currentRecording.setPlayerState(1);
                    mediaPlayer.start();
                }
            }
        }


    }


    protected void processAudio(String inputPath, String outputPath) {

        volume = loadVolume();
        pitch = loadPitch();
        // Volume maps in steps of ten to a gain: 0–9 → 5, 10–19 → 10, up to 90–100 → 50. For
        // example, a volume of 47 gives 25. A value outside 0–100 leaves loudnessGain unchanged.
        if (volume >= 0 && volume < 10) {
            loudnessGain = 5;
        }
        else if (volume >= 10 && volume < 20 ) {
            loudnessGain = 10;
        }
        else if (volume >= 20 && volume < 30  ) {
            loudnessGain = 15;
        }
        else if (volume >= 30 && volume < 40 ) {
            loudnessGain = 20;
        }
        else if (volume >= 40 && volume < 50 ) {
            loudnessGain = 25;
        }
        else if (volume >= 50 && volume < 60 ) {
            loudnessGain = 30;
        }
        else if (volume >= 60 && volume < 70  ) {
            loudnessGain = 35;
        }
        else if (volume >= 70 && volume < 80 ) {
            loudnessGain = 40;
        }
        else if (volume >= 80 && volume < 90 ) {
            loudnessGain = 45;
        }
        else if (volume >= 90 && volume <= 100 ) {
            loudnessGain = 50;
        }
        try {
            ProcessTask task = new ProcessTask();
            // ProcessParams is an inner class of ProcessTask, so it is created through the task
            // instance.
            ProcessTask.ProcessParams params = task.new ProcessParams();
            params.inputPath = inputPath;
            params.outputPath = outputPath;

            params.pitch = pitch;

            task.execute(params);
            Log.d("HomePresenter_PR", "process: " + params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases the player without stopping it first and resets the current recording to state 0.
     * With no player or recording set, the null checks make the call do nothing.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (currentRecording != null)
            currentRecording.setPlayerState(0);

    }

    /**
     * Forwards the observed query result to the view unchanged, as showFavorites does for
     * favorites.
     */
    public void showRecordings(List<Recording> recordings) {
        getView().onRecordingsLoaded(recordings);
    }

    public void showFavorites(List<Recording> recordings) {
        getView().onFavoritesLoaded(recordings);
    }

    public void onResume(FragmentActivity activity) {
    }

    protected class ProcessTask extends AsyncTask<ProcessTask.ProcessParams, Integer, Long> {

        @Override
        protected Long doInBackground(ProcessParams... params) {

            return processFile(params[0]);

        }


        /**
         * Creates a new SoundTouch in the shared field, shifts the audio by params.pitch semitones
         * and writes the output file. A nonzero result logs SoundTouch's error and returns -1
         * without playback, leaving the recording in state 0. A result of 0 posts startPlayback,
         * which uses currentPosition as it stands when the post is made. The elapsed time is
         * logged in seconds (ms × 0.001).
         */
        public final long processFile(ProcessParams params) {
            soundTouch = new SoundTouch();
            soundTouch.setPitchSemiTones(params.pitch);
            Log.i("SoundTouch", "process file " + params.inputPath);
            long startTime = System.currentTimeMillis();
            int res = soundTouch.processFile(params.inputPath, params.outputPath);
            long endTime = System.currentTimeMillis();
            float duration = (endTime - startTime) * 0.001f;


            Log.i("SoundTouch", "process file done, duration = " + duration);

            if (res != 0) {
                Log.e("SoundTouch", SoundTouch.getErrorString());
                return -1;
            } else {
                new Handler(Looper.getMainLooper()).post(() -> startPlayback(currentPosition, params.outputPath));
            }
            return 0;
        }

        public final class ProcessParams {
            String inputPath;
            String outputPath;

            float pitch;

        }


    }


}
