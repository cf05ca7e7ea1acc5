/*
 * Tests the Music tab against songs inserted into the shadow MediaStore. It checks the list
 * contents, the formatted duration, which row is marked as playing, and the MediaPlayer lifecycle
 * when another song is tapped. A create listener records the shadow of each player the app makes,
 * so players.get(0) is the first player created.
 */
package com.fenvara.colorful;

import static org.junit.Assert.assertEquals;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvara.colorful.entity.Song;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicTabTest extends AppTestBase {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Builds a fresh row from the adapter. " playing" is added only when the title has the
     * highlight colour and the song icon is visible.
     */
    private String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.item_text_music);
        boolean highlighted = name.getCurrentTextColor() == activity.getColor(R.color.back_light);
        boolean icon = row.findViewById(R.id.item_iv_song).getVisibility() == View.VISIBLE;
        return ((TextView) row.findViewById(id)).getText() + (highlighted && icon ? " playing" : "");
    }

    @Test
    public void listsThePhoneSongsAndPlaysTheTappedOne() {
        String[][] songs = {{"Song 1", "A", "205000"}, {"Song 2", "B", "61000"}, {"Song 3", "C", "5000"}};
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, songs[i][0]);
            values.put(MediaStore.Audio.Media.ARTIST, songs[i][1]);
            // 205000 ms is 3 min 25 s, which the list shows as 03:25.
            values.put(MediaStore.Audio.Media.DURATION, Long.parseLong(songs[i][2]));
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, songs[i][0] + ".mp3");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Every data source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openTab(R.id.music);
        ListView list = view(R.id.lv_song);
        assertEquals(3, list.getCount());
        assertEquals("03:25", row(list, 0, R.id.item_text_time));
        assertEquals("A", row(list, 0, R.id.item_text_artist));

        // Taps position 1 with a null view; the id passed is the same as the position.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Song 1", "Song 2 playing", "Song 3"),
                Arrays.asList(row(list, 0, R.id.item_text_music), row(list, 1, R.id.item_text_music),
                        row(list, 2, R.id.item_text_music)));
        String path = ((Song) list.getItemAtPosition(1)).getPath();
        // The first player must be playing the tapped song's path.
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        list.performItemClick(null, 2, 2);
        assertEquals("Song 2", row(list, 1, R.id.item_text_music));
        assertEquals("Song 3 playing", row(list, 2, R.id.item_text_music));
        // Tapping another song releases the first player and starts a second one, rather than
        // reusing the first.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void noSongsGiveAnEmptyList() {
        openTab(R.id.music);
        // With no songs inserted, the tab opens with an empty list.
        assertEquals(0, ((ListView) view(R.id.lv_song)).getCount());
    }
}
