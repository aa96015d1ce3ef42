/*
 * Robolectric tests of the ROM browser, the more games dialog and JsonParserGameInfo. Before each
 * test Genesis/roms holds one empty folder and one ROM file, so MainActivity opens there. names
 * reads each row's text as the adapter draws it, and click simulates a tap by position.
 */
package com.sydalix.sega_emulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.sega_emulator.activities.EmuActivity;
import com.sydalix.sega_emulator.activities.HelpActivity;
import com.sydalix.sega_emulator.activities.MainActivity;
import com.sydalix.sega_emulator.activities.SharedPreferencesFile;
import com.sydalix.sega_emulator.model.GamesInfo;
import com.sydalix.sega_emulator.utils.JsonParserGameInfo;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    File roms;

    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        roms = new File(Environment.getExternalStorageDirectory(), "Genesis/roms");
        // mkdirs also creates Genesis and roms, which the file created next needs.
        assertTrue(new File(roms, "sonic").mkdirs());
        assertTrue(new File(roms, "game.bin").createNewFile());
    }

    static String names(ListView list) {
        // getView is called directly, so the text is exactly what MainActivity's adapter sets, the
        // entry name.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
        return names.toString().trim();
    }

    static void click(ListView list, int position) {
        // The view passed is null, since MainActivity's click handler only uses the position.
        list.performItemClick(null, position, position);
    }

    @Test
    public void browsesIntoAFolderAndBackUpToTheRoot() {
        ListView list = Robolectric.setupActivity(MainActivity.class).getListView();
        // ".." comes first because roms is not the root, then the folder, then the file.
        assertEquals(".. sonic game.bin", names(list));
        // Opening the empty folder leaves only "..".
        click(list, 1);
        assertEquals("..", names(list));
        // The first ".." goes back to roms and the second goes to Genesis.
        click(list, 0);
        click(list, 0);
        assertEquals(".. roms", names(list));
        click(list, 0);
        // At the storage root there is no ".." entry, so only Genesis is listed.
        assertEquals("Genesis", names(list));
    }

    @Test
    public void pickingARomStoresItAndStartsTheEmulator() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The storage permission is requested from onCreate.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Position 2 is game.bin, after ".." and the folder.
        click(activity.getListView(), 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(roms, "game.bin").getPath(), new SharedPreferencesFile(activity).getFileSega());
    }

    @Test
    public void menuOpensHelpAndMoreGames() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EmuActivityTest.pick(activity, R.id.menuHelp);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        EmuActivityTest.pick(activity, R.id.menuMoreGames);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter games = dialog.getListView().getAdapter();
        // The bundled more_games.json holds two games. The second row shows that entry's name,
        // description and icon, and its download button opens that entry's link.
        assertEquals(2, games.getCount());
        View row = games.getView(1, null, dialog.getListView());
        assertEquals("Star Runner", ((TextView) row.findViewById(R.id.name_game)).getText().toString());
        assertEquals("Run, jump and collect the stars.", ((TextView) row.findViewById(R.id.desc_game)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.icon_game)).getDrawable());
        row.findViewById(R.id.download_button).performClick();
        assertEquals("https://example.com/games/star-runner", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void parserFillsMissingFieldsSkipsAMissingAssetAndRejectsNonObjects() throws Exception {
        // A zip with "assets/" entries lets an AssetManager read these files as if they were
        // packaged with the app.
        File apk = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/partial.json"));
            zip.write("[{\"name\": \"Only a name\"}]".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/strings.json"));
            zip.write("[\"not an object\"]".getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Overriding getAssets points the parser at the zip's assets instead of the app's own.
        ContextWrapper context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        List<GamesInfo> games = JsonParserGameInfo.parseJSON(context, "partial.json");
        assertEquals("Only a name", games.get(0).getName());
        // A field missing from the JSON object comes back as an empty string.
        assertEquals("", games.get(0).getLink());
        // A missing asset gives an empty list instead of an exception.
        assertTrue(JsonParserGameInfo.parseJSON(context, "missing.json").isEmpty());
        // An array element that is not an object throws JSONException, which showMoreGames turns
        // into an empty dialog.
        assertThrows(JSONException.class, () -> JsonParserGameInfo.parseJSON(context, "strings.json"));
    }
}
