package ir.telrolix.toptenhooroshband;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Host host = new Host();

    static String title(LinearLayout tile, int line) {
        return ((TextView) ((LinearLayout) tile.getChildAt(1)).getChildAt(line)).getText().toString();
    }

    @Test
    public void startShowsSixTilesFromTheStoredSongsAndCountsTheRun() {
        App app = App.getInstance();
        app.prefsEditor.putInt("itemtoload4", 17).putInt("runcount", 4).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] songs = {1, 2, 3, 17, 5, 6};
        for (int slot = 1; slot <= 6; slot++) {
            LinearLayout tile = main.findViewById(1000 + slot);
            String[] parts = app.getStringByName("song" + songs[slot - 1]).split("%");
            assertEquals(songs[slot - 1], tile.getTag());
            assertEquals(parts[1], title(tile, 0));
            assertEquals(parts[0], title(tile, 1));
            assertEquals(slot <= 3 ? 100 : 200, ((View) tile.getParent()).getId());
        }
        assertEquals(View.GONE, main.smallPlayerLayout.getVisibility());
        assertEquals(View.GONE, main.exitLayout.getVisibility());
        assertEquals(5, app.prefs.getInt("runcount", 0));
    }
}
