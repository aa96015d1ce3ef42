/*
 * Runs a game: onCreate reads the ROM path from SharedPreferencesFile. If it is non-empty, init()
 * checks external storage, creates the Genesis folder tree and starts the native Emulator with the
 * APK path and those folders; then the ROM is loaded, and preferences, auto-load and inputs are
 * applied. EmulatorView becomes the content, with a banner, a menu button and a share button
 * layered over it. Lifecycle callbacks pause and resume audio and the view, and auto-save on pause
 * and destroy. The options menu drives save-state slots, reset, settings and rating; when settings
 * return, prefs and inputs are reloaded on the view's event queue.
 */
package com.sydalix.sega_emulator.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.droidhits.genesisdroid.Emulator;
import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.views.BannerView;
import com.sydalix.sega_emulator.R;
import com.sydalix.sega_emulator.emulator.EmulatorView;
import com.sydalix.sega_emulator.preferences.Preferences;
import com.sydalix.sega_emulator.utils.AudioPlayer;
import com.sydalix.sega_emulator.utils.CrashReportHandler;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class EmuActivity extends Activity {
    private static final String LOG_TAG = "EmulatorActivity";
    /**
     * Fixed view ids given to the banner container and the banner, so addBanner and onDestroy can
     * find both again with findViewById.
     */
    private static final int LAYOUT_ID = 838572345;
    private static final int BANNER_ID = 485147594;
    private static final int TIMEOUT_FULL = 180 * 1000; // three minutes
    private static final int TIMEOUT_SAVE = 5000; // five seconds

    private SharedPreferencesFile sharedPreferencesFile;
    private String romFile;
    private TimerTask timerFull;
    /**
     * Slot number passed to Emulator.loadState and saveState; only set here, so every load and
     * save uses slot 0.
     */
    private int _currentSaveState = 0;
    /**
     * Becomes true only at the end of a complete init(); while false, onCreate skips loading the
     * ROM. onDestroy resets it.
     */
    private boolean _init = false;

    /**
     * Stays null when onCreate returns early (empty ROM path, storage not writable or ROM load
     * failure), which is why onResume and onPause check it.
     */
    private EmulatorView _view;
    private BannerView bannerView;
    /**
     * Most recently created instance, set at the top of onCreate and handed out by
     * getCurrentActivity.
     */
    private static Activity activity;

    private String gameFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate()");
        activity = this;

		super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);

        sharedPreferencesFile = new SharedPreferencesFile(this);
        // An empty path means no game was chosen, and the activity then sets no content at all.
        romFile = sharedPreferencesFile.getFileSega();

        if (!romFile.equals("")) {
            System.gc();
            // init() can return without setting _init, after showing the storage dialog; the check
            // below then skips all emulator work.
            init();

            if (_init && romFile != null) {
                // Runs after init() has given the Emulator its paths and before the ROM is loaded.
                Preferences.loadPrefs(this, this);

                // load ROM into memory & init the emulator
                if (Emulator.loadRom(romFile) != 0) {
                    // Any non-zero result counts as failure: no content view, banner or buttons
                    // are set, and _view stays null.
                    return;
                }

                // perform auto-tasks - load, pause
                Preferences.DoAutoLoad(getApplicationContext());
                Preferences.loadInputs(this, getApplicationContext());

                _view = new EmulatorView(this, getApplication());
                // EmulatorView is the root content; the banner and both buttons are added
                // afterwards with addContentView, so they draw on top of the game.
                setContentView(_view);
                // Its 320x50 size also fixes the banner container's height in addBanner.
                AdParameters bannerParams = new AdParametersBuilder().setAppKey(getString(R.string.app_key)).setPlacementKey(getString(R.string.placement))
                        .setPublisherId(getString(R.string.user_id))
                        .setAffId(getString(R.string.aff_id))
                        .setMarket(getString(R.string.market))
                        .setScaleToFit(true)
                        .setSize(AdSize.BANNER_320x50)
                        .build();
                addBanner(bannerParams, this);
                addButtonMenu();
                addButtonShare();
            }
        }
	}

    /**
     * Static accessor for the last instance set in onCreate; null until the first onCreate has
     * run.
     */
    public static Activity getCurrentActivity() {
        return activity;
    }

    /**
     * Puts a menu icon in its own container at the window's top-left, 60 px from the left and 25
     * px down (setMargins takes pixels); a tap goes through the openOptionsMenu override below.
     */
    private void addButtonMenu() {
        LinearLayout layout = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_menu));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(60,25,0,0);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openOptionsMenu();
                Log.d("Btn","Menu");

            }
        });
        layout.addView(imageView);
        FrameLayout.LayoutParams layoutFrameParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutFrameParams.gravity = Gravity.LEFT | Gravity.TOP;
        addContentView(layout, layoutFrameParams);
    }

    /**
     * When the size bits of screenLayout are above SCREENLAYOUT_SIZE_LARGE (that is, XLARGE), the
     * live configuration briefly reports LARGE while the framework opens the menu, then the saved
     * value is written back. Example: XLARGE (4) > LARGE (3), so the swap is made; NORMAL (2)
     * takes the plain path.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    /**
     * Mirrors the menu button at the top-right with a 60 px right margin; a tap sends the share
     * text and link, joined by a newline, as text/plain through a chooser so the user picks the
     * target app.
     */
    private void addButtonShare() {
        LinearLayout layout = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.share));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,25,60,0);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText)+"\n"+getString(R.string.shareLink));
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        layout.addView(imageView);
        FrameLayout.LayoutParams layoutFrameParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutFrameParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addContentView(layout, layoutFrameParams);
    }

    /**
     * Returns the container already in the activity's views under LAYOUT_ID, or a new, unattached
     * one carrying that id; the caller has to attach a new one.
     */
    private static synchronized LinearLayout getLayout(Activity activity) {
        LinearLayout layout = (LinearLayout) activity.findViewById(LAYOUT_ID);
        if (layout == null) {
            layout = new LinearLayout(activity);
            layout.setId(LAYOUT_ID);
        }
        return layout;
    }
    /**
     * Work is posted to the UI thread because it creates and changes views. Any earlier banner in
     * the container is destroyed and every child removed first, so one banner replaces another
     * instead of stacking.
     */
    public void addBanner(final AdParameters params, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LinearLayout layout = getLayout(activity);
                bannerView = (BannerView)layout.findViewById(BANNER_ID);
                if (bannerView != null) {
                    bannerView.destroy();
                }
                layout.removeAllViews();

                bannerView = new BannerView(activity);
                bannerView.setId(BANNER_ID);
                bannerView.loadAd(params);
                bannerView.setLoadingOnBackground(true);
                // The listener reads the bannerView field, so it acts on whichever banner was
                // created last.
                bannerView.setListener(new BannerView.Listener() {

                    @Override
                    public void onAdLoaded() {
                        // The banner is made visible only once an ad arrives; a failed load
                        // changes nothing.
                        bannerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {

                    }
                });

                Resources r = activity.getResources();
                // Converts the ad height from dp to pixels for this screen; for example, 50 dp at
                // a density of 2.0 gives 100 px.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.getSize().getHeight(), r.getDisplayMetrics());
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) px);
                lparams.gravity = Gravity.TOP;


                layout.addView(bannerView, lparams);
                LinearLayout.LayoutParams lFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lFrameParams.gravity = Gravity.TOP;

                activity.addContentView(layout, lFrameParams);
            }
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {
        // Items come from R.menu.emulator; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.emulator, myMenu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Landscape is requested again on every resume, not only at creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Log.d(LOG_TAG, "onResume()");

        // resume audio if it's enabled in menu, otherwise keep it paused
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // A missing "audio" preference counts as enabled.
        boolean audio = preferences.getBoolean("audio", true);
        if (audio)
            AudioPlayer.resume();
        else
            AudioPlayer.pause();

        if (_view != null)
            _view.onResume();
	}

	@Override
	public void onPause() {
        Log.d(LOG_TAG, "onPause()");
		super.onPause();
        // Audio is paused on every pause whatever the preference says; onResume decides whether it
        // restarts.
        AudioPlayer.pause();

        if (_view != null)
		    _view.onPause();

        // Auto-save runs on every pause, after the view has been paused.
        Preferences.DoAutoSave(getApplicationContext());
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
        Log.d(LOG_TAG, "onStop()");
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known ids count as handled; any other id is left to the superclass.
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.menuLoadState:
                Emulator.loadState(_currentSaveState);
				break;
			case R.id.menuSaveState:
                Emulator.saveState(_currentSaveState);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                    }
                };
                new Timer().schedule(timerTask,TIMEOUT_SAVE);
				break;
			case R.id.menuSettings:
                spawnSettings();
				break;
            case R.id.rate_us:
                final String appPackageName = getPackageName();
                try {
                    // First tries the store app's market: link; if no activity can open it, the
                    // catch opens the same package's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
			case R.id.menuResetGame:
                Emulator.resetGame();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	protected void spawnSettings() {
		Intent myIntent = new Intent(this, SettingsActivity.class);
		// Request code 2 is the value onActivityResult matches to reload settings.
		startActivityForResult(myIntent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are not checked, so the reload also happens when the settings screen
		// is cancelled. The work goes through _view.queueEvent rather than running here.
		if (requestCode == 2) {
			// we'll always reload prefs
			_view.queueEvent(new Runnable() {
				@Override
				public void run() {
					Preferences.loadPrefs(EmuActivity.this, getApplicationContext());
                    Preferences.loadInputs(EmuActivity.this, getApplicationContext());
				}
			});
		}
	}

    /**
     * Returns true only for MEDIA_MOUNTED. Example: MEDIA_MOUNTED_READ_ONLY marks storage
     * available but not writable, so the dialog is shown and false is returned; any other state
     * leaves both flags false.
     */
    private boolean verifyExternalStorage() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }

        // The dialog does not block: false is returned at once. Retry starts the activity again,
        // and Exit finishes it.
        if (!(mExternalStorageAvailable&&mExternalStorageWriteable)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name) + " Error")
                    .setMessage("External Storage not mounted, are you in disk mode?")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recreate();
                        }
                    }).setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            dialog.show();
            return false;
        } else
            return true;
    }

	/**
	 * Does nothing when storage is not writable, and only runs its body once while _init is false.
	 */
	private void init() {
        if (!verifyExternalStorage())
            return;

		if (!_init) {
			String sdcard = Environment.getExternalStorageDirectory().toString();

			// check Genesis directory exists
			File myNewFolder = new File(sdcard + "/Genesis");
			// mkdir creates a single level, so Genesis must be made before its subfolders; this is
			// why the order below matters.
			if (!myNewFolder.exists())
				myNewFolder.mkdir();

			// check ROMS directory exists
			myNewFolder = new File(sdcard + "/Genesis/roms");
			if (!myNewFolder.exists())
				myNewFolder.mkdir();

			// check states exists
			myNewFolder = new File(sdcard + "/Genesis/states");
			if (!myNewFolder.exists())
				myNewFolder.mkdir();

			// check sram exists
			myNewFolder = new File(sdcard + "/Genesis/sram");
			if (!myNewFolder.exists())
				myNewFolder.mkdir();

            // check temp exists
            myNewFolder = new File(sdcard + "/Genesis/temp");
            if (!myNewFolder.exists())
                myNewFolder.mkdir();
            // runs on first run of the emulator
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

            // The flag is true when absent, so the block runs once; it then stores false and turns
            // on useDefaultInput. commit writes the values synchronously before setup goes on.
            boolean firstRun = preferences.getBoolean("genplus_1_7", true);

            if (firstRun) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("genplus_1_7", false);
                edit.putBoolean("useDefaultInput", true);
                edit.commit();
            }

			// get assets data
			PackageManager packMgmr = this.getPackageManager();
			ApplicationInfo applicationInfo;
            String _apkPath;
            try {
                // The APK path is found through the package name held in resources; if that
                // package is not found, a RuntimeException stops the activity's creation.
                applicationInfo = packMgmr.getApplicationInfo(getString(R.string.package_name), 0);
                _apkPath = applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("Unable to locate assets, aborting...");
            }

            Emulator.init(_apkPath);
            // The cheats folder is passed here, but init() does not create it, unlike the other
            // folders.
            Emulator.setPaths(sdcard + "/Genesis", sdcard + "/Genesis/roms", sdcard + "/Genesis/states", sdcard + "/Genesis/sram",
                    sdcard + "/Genesis/cheats");

			super.setTitle(getString(R.string.app_name));
			// Set last, so a return or throw earlier leaves it false.
			_init = true;
            Log.d(LOG_TAG, "Done onCreate()");
		}
	}

	/**
	 * Called on destruction of activity
	 */
	@Override
	public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");
		super.onDestroy();
        // Null when no banner container was ever added, for example after an early return from
        // onCreate.
        LinearLayout layout = (LinearLayout) findViewById(LAYOUT_ID);
        if (layout != null) {
            BannerView bannerView = (BannerView) layout.findViewById(BANNER_ID);
            if (bannerView != null) {
                bannerView.destroy();
            }
            layout.removeAllViews();
        }
        // shut down audio and the emulator
        AudioPlayer.destroy();
        // Audio and the native emulator are shut down before the auto-save below and before the
        // temp files are removed.
        Emulator.destroy();

        Preferences.DoAutoSave(getApplicationContext());

        //remove temp files
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Genesis/temp/");
        if (dir.exists())
        {
            // Each direct entry of the temp folder is deleted; subfolders are not walked, and the
            // result of delete is ignored.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                File fichero = new File(dir.getAbsoluteFile(), children[i]);

                if(fichero.exists()) {
                    fichero.delete();
                }
            }
        }

		_init = false;
		if (timerFull != null)
			timerFull.cancel();

        System.gc();
	}
}
