/*
 * Stores one string, the path of the ROM picked last, in the private "sega_emulator" preferences
 * file. MainActivity writes it through setFileSega, and EmuActivity reads it back through
 * getFileSega.
 */
package com.sydalix.sega_emulator.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.sega_emulator.R;
import com.sydalix.sega_emulator.adapters.MoreGamesAdapter;
import com.sydalix.sega_emulator.model.GamesInfo;
import com.sydalix.sega_emulator.modules.TypeFile;
import com.sydalix.sega_emulator.utils.CrashReportHandler;
import com.sydalix.sega_emulator.utils.JsonParserGameInfo;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher: a ROM browser over external storage. Picking a ROM stores it and starts EmuActivity.
 */
public class MainActivity extends ListActivity {
    /**
     * The storage root, the only folder listed without a ".." entry, so browsing never goes above
     * it.
     */
    private File root;
    /**
     * Set by every showFolder call and listed again by onRequestPermissionsResult.
     */
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached first, so a crash in the rest of onCreate is also written to crash.txt.
        CrashReportHandler.attach(this);

        // Without the storage permission Android 6 and later show no ROMs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request does not block, so the listing below runs at once. It is shown again
            // once the answer arrives, and request code 1 is not checked there.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        root = Environment.getExternalStorageDirectory();
        File roms = new File(root, "Genesis/roms");
        // Without a Genesis/roms folder the browser opens at the root, which has no ".." entry.
        showFolder(roms.isDirectory() ? roms : root);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The current folder is listed again whether or not the permission was granted.
        showFolder(folder);
    }

    /**
     * Lists ".." first unless at the storage root, then the folders, then the files, by name.
     */
    private void showFolder(File folder) {
        this.folder = folder;
        List<TypeFile> entries = new ArrayList<TypeFile>();
        // File.equals compares paths, so only the root itself gets no ".." entry.
        if (!folder.equals(root)) {
            // ".." carries the parent's path, so clicking it goes through the same branch as a
            // folder.
            entries.add(new TypeFile(TypeFile.EnumTypeFile.BACK_DIR, "..", folder.getParent()));
        }
        File[] files = folder.listFiles();
        // listFiles returns null when the folder can't be read, and then only ".." is shown.
        if (files == null) {
            files = new File[0];
        }
        // One sort gives both passes below the same order, so folders come first by name, then
        // files; for example, folder "z" still comes before "a.bin".
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                entries.add(new TypeFile(TypeFile.EnumTypeFile.DIR, file.getName(), file.getPath()));
            }
        }
        for (File file : files) {
            if (file.isFile()) {
                entries.add(new TypeFile(TypeFile.EnumTypeFile.FILE, file.getName(), file.getPath()));
            }
        }
        // ArrayAdapter would show toString, so getView sets the row text to the entry name.
        setListAdapter(new ArrayAdapter<TypeFile>(this, android.R.layout.simple_list_item_1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        TypeFile entry = (TypeFile) list.getItemAtPosition(position);
        // A DIR or BACK_DIR entry is opened as a folder.
        if (entry.getTypeFile() == TypeFile.EnumTypeFile.FILE) {
            // The path is committed before EmuActivity starts, so it is already saved when
            // EmuActivity reads it.
            new SharedPreferencesFile(this).setFileSega(entry.getPath());
            startActivity(new Intent(this, EmuActivity.class));
        } else {
            showFolder(new File(entry.getPath()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuHelp:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            case R.id.menuMoreGames:
                showMoreGames();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showMoreGames() {
        List<GamesInfo> games;
        try {
            // A read or JSON error gives an empty list, so the dialog still opens, just empty.
            games = JsonParserGameInfo.parseJSON(this, "more_games.json");
        } catch (IOException | JSONException e) {
            games = new ArrayList<GamesInfo>();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.more_games)
                .setAdapter(new MoreGamesAdapter(games, this), null)
                .show();
    }
}
