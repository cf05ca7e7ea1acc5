/*
 * Adapts a list of Song objects for an adapter view, inflating the layout id passed to the
 * constructor for each row and filling in the name, singer and formatted duration. A song whose
 * isPlaying flag is set is drawn in the back_light colour with its icon visible; other songs are
 * white with the icon hidden.
 */
package com.fenvara.colorful.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvara.colorful.R;
import com.fenvara.colorful.entity.Song;
import com.fenvara.colorful.utils.DurationUtils;

import java.util.List;

public class SongAdapter extends ArrayAdapter<Song> {

    private int resourceId;
    Integer index;
    TextView songName;
    TextView songArtist;
    TextView songTime;
    ImageView ivSong;

    public SongAdapter(@NonNull Context context, int textViewResourceId, @NonNull List<Song> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Song song = getItem(position);
        // A fresh row is inflated on every call and convertView is not reused, so the songName,
        // songArtist, songTime and ivSong fields only ever point at the row built last.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        songName = view.findViewById(R.id.item_text_music);
        songArtist = view.findViewById(R.id.item_text_artist);
        songTime = view.findViewById(R.id.item_text_time);
        ivSong = view.findViewById(R.id.item_iv_song);
        songName.setText(song.getName());
        songArtist.setText(song.getSinger());
        songTime.setText(DurationUtils.getDurationString(song.getDuration()));

        if (song.isPlaying){

            songName.setTextColor(view.getResources().getColor(R.color.back_light));
            songArtist.setTextColor(view.getResources().getColor(R.color.back_light));
            songTime.setTextColor(view.getResources().getColor(R.color.back_light));
            ivSong.setVisibility(View.VISIBLE);
        }else {
            songName.setTextColor(view.getResources().getColor(R.color.white));
            songArtist.setTextColor(view.getResources().getColor(R.color.white));
            songTime.setTextColor(view.getResources().getColor(R.color.white));
            // INVISIBLE rather than GONE keeps the icon's space, so the row text stays in the same
            // place whether or not the song is playing.
            ivSong.setVisibility(View.INVISIBLE);
        }
        return view;
    }


}
