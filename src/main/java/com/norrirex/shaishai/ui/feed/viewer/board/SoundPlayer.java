/*
 * Plays three short effects, shoot, loot and kiss, through a lazily built SoundPool. Each play
 * method plays at once if its sound is loaded. Otherwise it cancels the pending load task and
 * starts a SoundLoadTask that creates the pool if needed and loads that sound, after which
 * onLoadComplete marks it loaded and plays it. stop() cancels the task and releases the pool,
 * resetting every sound to unloaded.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.util.TaskUtil;

/**
 * Photo viewer sound manager.
 */
public class SoundPlayer implements SoundPool.OnLoadCompleteListener {

    private Context context;

    private SoundPool soundPool;

    /**
     * Sound ids come from SoundPool.load; 0 means not loaded, which the play methods check along
     * with the loaded flag.
     */
    private int shootSoundId = 0;
    private int shootStreamId = 0;
    private boolean shootLoaded = false;
    private int lootSoundId = 0;
    private int lootStreamId = 0;
    private boolean lootLoaded = false;
    private int kissSoundId = 0;
    private int kissStreamId = 0;
    private boolean kissLoaded = false;

    /**
     * The most recent load task; each new load cancels the previous one.
     */
    private SoundLoadTask listenerTask;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void playShoot() {

        if (soundPool != null && shootLoaded && shootSoundId > 0) {
            shootStreamId = playSound(shootSoundId);
        }
        else {

            TaskUtil.cancel(listenerTask);
            listenerTask = new SoundLoadTask();
            listenerTask.execute(1);
        }
    }

    public void playLoot() {

        if (soundPool != null && lootLoaded && lootSoundId > 0) {
            lootStreamId = playSound(lootSoundId);
        }
        else {

            TaskUtil.cancel(listenerTask);
            listenerTask = new SoundLoadTask();
            listenerTask.execute(2);
        }
    }

    public void playKiss() {

        if (soundPool != null && kissLoaded && kissSoundId > 0) {
            kissStreamId = playSound(kissSoundId);
        }
        else {

            TaskUtil.cancel(listenerTask);
            listenerTask = new SoundLoadTask();
            listenerTask.execute(3);
        }
    }

    public void stop() {

        TaskUtil.cancel(listenerTask);
        releasePool();
    }

    private int playSound(int soundId) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Plays at the music stream's current loudness, so level 7 of 15 gives about 0.47 on both
        // channels.
        float volume = currentVolume / maxVolume;

        // Priority 1, no loop (0) and normal rate (1.0).
        int streamId = soundPool.play(
                soundId,
                volume, volume,
                1, 0, 1.0f);

        return streamId;
    }

    private void releasePool() {

        // Stop all current playing sounds
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        // Resetting ids and flags makes the next play call load its sound again into a fresh pool.
        kissSoundId = 0;
        kissStreamId = 0;
        kissLoaded = false;

        shootSoundId = 0;
        shootStreamId = 0;
        shootLoaded = false;

        lootSoundId = 0;
        lootStreamId = 0;
        lootLoaded = false;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        // Status 0 means the sample loaded; a failed load leaves the flag false, so the next play
        // call loads it again.
        if (status == 0) {

            if (sampleId == shootSoundId) {
                shootLoaded = true;
                // Plays right away so the call that triggered the load still gets its sound.
                playSound(sampleId);
            }
            else if (sampleId == lootSoundId) {
                lootLoaded = true;
                playSound(sampleId);
            }
            else if (sampleId == kissSoundId) {
                kissLoaded = true;
                playSound(sampleId);
            }
        }
    }

    private class SoundLoadTask extends AsyncTask<Integer, Object, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            return load(params);
        }

        protected Void load(Integer... typeId) {

            if (soundPool == null) {
                // Up to 10 simultaneous streams on the music stream type.
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(SoundPlayer.this);
            }

            // The first argument picks the sound: 1 for shoot, 2 for loot, 3 for kiss; any other
            // value loads nothing.
            switch (typeId[0]) {

                case 1:

                    shootSoundId = soundPool.load(context, R.raw.memeda_shoot, 1);
                    break;

                case 2:

                    lootSoundId = soundPool.load(context, R.raw.memeda_loot, 1);
                    break;

                case 3:

                    kissSoundId = soundPool.load(context, R.raw.memeda_kiss, 1);
                    break;
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Only the task still stored in listenerTask releases the pool; a task cancelled
            // because a newer one replaced it normally finds that newer task here and leaves the
            // pool alone.
            if (listenerTask == this && soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }
    }
}
