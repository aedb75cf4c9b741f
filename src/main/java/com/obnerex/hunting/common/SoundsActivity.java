/*
 * Builds the list from the subclass's sounds, showing each sound's label, and plays the tapped
 * sound through one MediaPlayer. The previous player is released before each new one is created,
 * and again when the activity is destroyed.
 */
package com.obnerex.hunting.common;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sounds of an app by their labels and plays the one tapped, one at a time.
 */
public abstract class SoundsActivity extends ListActivity {
    /**
     * Read once in onCreate. List positions index straight into it, so the adapter's labels must
     * keep the same order.
     */
    private List<Sound> mSounds;
    private MediaPlayer mMediaPlayer;

    /**
     * Returns the sounds to list, in the order they are shown.
     */
    protected abstract List<Sound> getSounds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSounds = getSounds();
        List<String> labels = new ArrayList<String>();
        for (Sound sound : mSounds) {
            labels.add(getString(sound.getTextResId()));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Releasing first keeps one sound playing at a time. Tapping the item that is playing
        // starts it again from the beginning.
        releasePlayer();
        Sound sound = mSounds.get(position);
        mMediaPlayer = MediaPlayer.create(this, sound.getSoundResId());
        mMediaPlayer.setLooping(sound.shouldLoop());
        mMediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field lets later calls skip the release, so this can run after any
            // number of clicks, or with none.
            mMediaPlayer = null;
        }
    }
}
