/*
 * Lists the device's music from MediaStore in a ListView and plays a tapped song with a single
 * MediaPlayer. initView fills songList before it builds the adapter over that same list, and the
 * click handler indexes songList by position, so the list and the adapter must stay in step. play
 * releases any earlier player and clears every isPlaying flag before it starts the new song, and
 * onDestroy releases whatever player is left.
 */
package com.fenvara.colorful.colorful_ui;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenvara.colorful.R;
import com.fenvara.colorful.adapter.SongAdapter;
import com.fenvara.colorful.entity.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class music extends Fragment {

    private ListView lvSong;
    private List<Song> songList = new ArrayList<>();
    private SongAdapter songAdapter;
    private MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_colorful, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        lvSong = view.findViewById(R.id.lv_song);
        loadSongs();
        songAdapter = new SongAdapter(getContext(), R.layout.item_song, songList);
        lvSong.setAdapter(songAdapter);
        lvSong.setOnItemClickListener((parent, itemView, position, id) -> play(songList.get(position)));
    }

    /**
     * Lists the phone's music from MediaStore, by title.
     */
    private void loadSongs() {
        songList.clear();
        // Keeps only rows whose IS_MUSIC is not "0" and sorts them by title; the projection's
        // order gives the column indexes 0 to 3 that are read below.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the list empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            songList.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
        }
        cursor.close();
    }

    /**
     * Plays the song in place of the one that plays, and marks it playing.
     */
    private void play(Song song) {
        // Only one player exists at a time, so the old one is released before a new one is made.
        releasePlayer();
        for (Song item : songList) {
            item.isPlaying = false;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            song.isPlaying = true;
        } catch (IOException e) {
            Log.e("music", "cannot play " + song.getPath(), e);
            releasePlayer();
        }
        // Redraws the rows so that they show the new isPlaying marks.
        songAdapter.notifyDataSetChanged();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
