/*
 * Checks the song grid of songList_Activity under Robolectric. It covers the full list laid out in
 * the configured number of columns, the favourites-only mode, and live search with its back-press
 * reset. shown flattens the grid row by row into the song numbers tagged on visible cells, and
 * each test compares against that. Settings go into the App singleton's preferences before each
 * open.
 */
package ir.telrolix.toptenhooroshband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    Host host = new Host();
    App app = App.getInstance();

    /** The songs of the grid's visible cells, in order. */
    static List<Integer> shown(songList_Activity list) {
        List<Integer> songs = new ArrayList<>();
        LinearLayout grid = list.findViewById(R.id.lngrid);
        for (int r = 0; r < grid.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                // The visibility check drops the spare cells that pad out the last row, so only
                // songs are counted.
                if (cell.getTag() != null && cell.getVisibility() == View.VISIBLE) {
                    songs.add((Integer) cell.getTag());
                }
            }
        }
        return songs;
    }

    songList_Activity open() {
        return Robolectric.buildActivity(songList_Activity.class).setup().get();
    }

    @Test
    public void allSongsFillTheColumnsFromSettingsAndTheSpareCellsHide() {
        for (int columns = 2; columns <= 4; columns++) {
            app.prefsEditor.putInt(App.listColumnsKey, columns).putInt("lastActivity_OnResume", 1).commit();
            songList_Activity list = open();
            List<Integer> songs = shown(list);
            assertEquals(23, songs.size());
            assertEquals(Integer.valueOf(23), songs.get(22));
            LinearLayout grid = list.findViewById(R.id.lngrid);
            // Rows are 23 divided by columns, rounded up: 12, 8 and 6 for 2, 3 and 4 columns. Each
            // grid then has 24 cells, so one invisible spare ends the last row.
            assertEquals((23 + columns - 1) / columns, grid.getChildCount());
            LinearLayout lastRow = (LinearLayout) grid.getChildAt(grid.getChildCount() - 1);
            assertEquals(View.INVISIBLE, lastRow.getChildAt(lastRow.getChildCount() - 1).getVisibility());
        }
        LinearLayout cell = open().findViewById(1007);
        // Cell ids are 1000 plus the song number; by default a title is the part after the first %
        // in the song's resource string.
        assertEquals(app.getStringByName("song7").split("%")[1], MainActivityTest.title(cell, 0));
    }

    @Test
    public void favouritesShowOnlyTheFavouritesOrTheEmptyView() {
        // Favourites are ids wrapped in #; the grid lists them ascending rather than in stored
        // order, and hides the search bar.
        app.prefsEditor.putBoolean(App.fromFavKey, true).putString(App.favKey, "fav:#15##4##9#").commit();
        songList_Activity list = open();
        assertEquals(Arrays.asList(4, 9, 15), shown(list));
        assertEquals(View.GONE, list.findViewById(R.id.lnsearch).getVisibility());

        // No ids after the prefix swaps the song layout for the empty view.
        app.prefsEditor.putString(App.favKey, "fav:").putInt("lastActivity_OnResume", 1).commit();
        list = open();
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        assertEquals(View.GONE, list.songLayout.getVisibility());
    }

    @Test
    public void searchFiltersOverTitlesAndLyricsAndBackClearsIt() {
        songList_Activity list = open();
        list.searchField.setText("garden");
        // Filtering follows each edit; "garden" matches 11 songs through titles or lyrics.
        assertEquals(Arrays.asList(1, 2, 5, 8, 9, 12, 15, 16, 18, 19, 22), shown(list));
        list.searchField.setText("Song 12");
        assertEquals(Arrays.asList(12), shown(list));

        list.findViewById(1012).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The opened screen receives the song number and the active query as string extras.
        assertEquals("12", intent.getStringExtra("tag"));
        assertEquals("Song 12", intent.getStringExtra("search"));

        // A query with no match toasts notfound and falls back to all 23 songs.
        list.searchField.setText("nowhere");
        assertEquals(app.getString(R.string.notfound), ShadowToast.getTextOfLatestToast());
        assertEquals(23, shown(list).size());
        list.searchField.setText("Song 12");
        // Back clears the query, marks the list unfiltered and restores all songs.
        list.onBackPressed();
        assertEquals(23, shown(list).size());
        assertEquals("", list.searchField.getText().toString());
        assertTrue(list.unfiltered);
        // After the reset, a new miss must toast exactly once more.
        int toasts = ShadowToast.shownToastCount();
        list.searchField.setText("nowhere");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
