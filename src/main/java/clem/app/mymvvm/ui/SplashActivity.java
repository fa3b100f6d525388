/*
 * Runs at launch. On a first install it shows a three-page walkthrough, and on later launches a
 * splash screen with an animated logo. In both cases it makes sure the local images database is
 * ready before MainActivity opens. Preparing the database copies images.zip from the assets into
 * the database path on an io thread, then sets the volatile dbInited flag and marks the Once tags;
 * goToMainPage navigates only when that flag is set and polls every two seconds otherwise. On
 * later launches a "kotlin" preference picks between a plain 2-second wait and a 4-second wait
 * followed by an interstitial ad, which is shown with music muted and leads on to MainActivity
 * when closed.
 */
package clem.app.mymvvm.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import clem.app.mymvvm.App;
import clem.app.mymvvm.R;
import clem.app.mymvvm.model.bean.FavItem;
import clem.app.mymvvm.util.GreenDaoManager;
import clem.app.mymvvm.util.ToastUtil;
import clem.app.mymvvm.view.WaveDrawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shashank.sony.fancywalkthroughlib.FancyWalkthroughActivity;
import com.shashank.sony.fancywalkthroughlib.FancyWalkthroughCard;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import jonathanfinerty.once.Once;

public class SplashActivity extends FancyWalkthroughActivity {

    /**
     * Once tag that records that the current database has been extracted. initDBAsync skips
     * extraction only when this tag is done, so changing the string makes existing installs
     * re-extract on their next launch.
     */
    public static final String DB_UPDATE = "2.3";
    /**
     * Marked only after a successful extraction, so if the first extraction fails, the walkthrough
     * appears again on the next launch.
     */
    public static final String FIRST_INSTALL = "first_install";

    private InterstitialAd mInterstitialAd;

    /**
     * Written by the io thread in unzipDB and read on the main thread by goToMainPage and its
     * polling; volatile makes that write visible across threads.
     */
    private volatile boolean dbInited = false;

    /**
     * The polling subscription from goToMainPage; it is disposed either on navigation or in
     * onDestroy.
     */
    private Disposable disposable;

    /**
     * Static, and replaced on every onCreate; onDestroy clears every callback pending on it.
     */
    private static Handler mHandler;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * When true, ads are never initialised or shown, and the splash waits 2 seconds instead of 4.
     */
    private boolean kotlin;

    /**
     * Favorites copied out of the old database before its file is deleted; unzipDB inserts them
     * again once the new file is open.
     */
    private List<FavItem> favItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        kotlin = PreferenceManager.getDefaultSharedPreferences(App.Companion.getCONTEXT()).getBoolean("kotlin", false);

        // The tag is scoped to this install, so it persists across launches until unzipDB marks it
        // done.
        if (!Once.beenDone(Once.THIS_APP_INSTALL, FIRST_INSTALL)) {
            // Extraction starts at once, so it can run while the user pages through the cards.
            initDBAsync(true);

            FancyWalkthroughCard fancywalkthroughCard = new FancyWalkthroughCard("聖書を学ぶ", "聖書をよりよく学び、聖書の奥義を探り、 聖書物語の背後にある神の御心を知り、聖書の真理をよく理解する。", null);
            FancyWalkthroughCard fancywalkthroughCard1 = new FancyWalkthroughCard("神の言葉を聞く", "「信仰は聞くことから始まります。聞くことは、キリストについてのことばを通して実現するのです。」ローマ10: 17", null);
            FancyWalkthroughCard fancywalkthroughCard2 = new FancyWalkthroughCard("祈りを捧げる", "感謝をもって捧げる祈りと願いによって、あなたがたの願い事を神に知っていただきなさい。", null);

            fancywalkthroughCard.setBackgroundColor(R.color.white);
            fancywalkthroughCard.setIconLayoutParams(300, 300, 0, 0, 0, 0);

            fancywalkthroughCard1.setBackgroundColor(R.color.white);
            fancywalkthroughCard1.setIconLayoutParams(300, 300, 0, 0, 0, 0);

            fancywalkthroughCard2.setBackgroundColor(R.color.white);
            fancywalkthroughCard2.setIconLayoutParams(300, 300, 0, 0, 0, 0);

            List<FancyWalkthroughCard> pages = new ArrayList<>();
            pages.add(fancywalkthroughCard);
            pages.add(fancywalkthroughCard1);
            pages.add(fancywalkthroughCard2);
            for (FancyWalkthroughCard page : pages) {
                page.setTitleColor(R.color.black);
                page.setDescriptionColor(R.color.black);
            }

            setFinishButtonTitle("始めましょう");
            showNavigationControls(true);

            //set the background image for the walkthrough
            setImageBackground(R.mipmap.timg);

            //set the color of non-selected bottom indicator page
            setInactiveIndicatorColor(R.color.grey_600);
            //set the color of selected bottom indicator page
            setActiveIndicatorColor(R.color.colorAccent);

            setOnboardPages(pages);
        } else {
            // If the database is already in place, initDBAsync sets dbInited synchronously here,
            // before any delayed navigation can run.
            initDBAsync(false);

            setContentView(R.layout.activity_splash);

            ImageView mImageView = findViewById(R.id.logo_iv);
            WaveDrawable mWaveDrawable = new WaveDrawable(SplashActivity.this, R.mipmap.logo);
            mImageView.setImageDrawable(mWaveDrawable);
            mWaveDrawable.setIndeterminate(true);

            if (!kotlin) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 4-second delay gives the interstitial, created further down in this
                        // same onCreate, time to load. The runnable is posted for later on the
                        // main thread, so mInterstitialAd has been assigned by the time it runs.
                        // An ad that has not loaded yet is simply skipped.
                        if (mInterstitialAd.isLoaded()) {
                            // Mutes the music stream before the ad shows; onAdClosed turns it back
                            // on.
                            _muteSound();
                            mInterstitialAd.show();
                        } else {
                            goToMainPage();
                        }
                    }
                }, 4000);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMainPage();
                    }
                }, 2000);
            }

            if (!kotlin) {
                MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // Closing the ad is the only ad path that continues to MainActivity, and it goes
                // through goToMainPage, so it still waits for the database.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        _unmuteSound();
                        goToMainPage();
                    }

                    @Override
                    public void onAdClicked() {
                        // Sends the click time in milliseconds with the analytics event.
                        Bundle bundle = new Bundle();
                        bundle.putLong("time", System.currentTimeMillis());
                        mFirebaseAnalytics.logEvent("click_event_chaye_splash", bundle);
                        super.onAdClicked();
                    }
                });
            }
        }
    }

    /**
     * Finishing the walkthrough may happen before extraction is done, so it goes through the same
     * database wait.
     */
    @Override
    public void onFinishButtonPressed() {
        goToMainPage();
    }

    /**
     * Opens MainActivity only once dbInited is true. Otherwise it checks again every 2 seconds on
     * the main looper, without holding it, and stops polling when it navigates.
     */
    private void goToMainPage() {
        if (dbInited) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            // poll until the database has been prepared
            Observable.interval(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Keeping the handle lets onNext stop the interval once it navigates,
                            // and lets onDestroy stop it if the activity goes away first.
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Example: if extraction ends 3 seconds after the call, the tick at 2
                            // seconds sees false and the tick at 4 seconds opens MainActivity.
                            if (dbInited) {
                                if (disposable != null && !disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so the delayed ad check or navigation never
        // fires after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void _unmuteSound() {
        AudioManager audioManager = (AudioManager) App.Companion.getCONTEXT().getSystemService(Context.AUDIO_SERVICE);
        // getSystemService may return null, and in that case the stream is left unchanged.
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    private void _muteSound() {
        AudioManager audioManager = (AudioManager) App.Companion.getCONTEXT().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * Chooses one of three outcomes. A first install always extracts. A later launch skips
     * extraction only when DB_UPDATE is done and the images file is at least 6,700,000 bytes.
     * Otherwise it saves the favorites, deletes the file, shows a toast and re-extracts. Only the
     * extraction itself runs off the calling thread.
     */
    private void initDBAsync(boolean isNew) {
        // File.length returns 0 for a missing file, so a missing database falls below the size
        // threshold and is rebuilt.
        File images = new File(getDatabasePath("images").getAbsolutePath());
        if (isNew) {
            unzipDB(true);
        } else {
            // A file that is too small, for example one at 3,000,000 bytes, counts as not ready
            // even when the update tag is set.
            if (Once.beenDone(DB_UPDATE) && images.length() >= 6700000) {
                dbInited = true;
            } else {
                // The favorites must be read while the old database still exists, since the file
                // is deleted on the next line.
                favItemList = GreenDaoManager.getInstance().getmDaoSession().getFavItemDao().loadAll();
                images.delete();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast("データベースが更新されています。完了するまでお待ちください。");
                    }
                });
                unzipDB(false);
            }
        }
    }

    private void unzipDB(boolean isNew) {
        // The emitter never emits or completes; all the work is side effects on the io scheduler,
        // and subscribe() takes no callbacks.
        Observable.create(emitter -> {
            try {
                final int BUFFER = 2048;
                InputStream is = getAssets().open("images.zip");

                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));

                // while there are entries existing in zip
                while (zis.getNextEntry() != null) {
                    // create a buffer for reading byte array
                    byte[] data = new byte[BUFFER];
                    FileOutputStream fout = new FileOutputStream(getDatabasePath("images").getAbsolutePath());
                    BufferedOutputStream bos = new BufferedOutputStream(fout, data.length);

                    int size;
                    // read returns -1 at the end of the current entry, not of the archive; the
                    // outer getNextEntry call then moves on to the next entry.
                    while ((size = zis.read(data, 0, data.length)) != -1) {
                        bos.write(data, 0, size);
                    }

                    bos.flush();
                    bos.close();
                }

                zis.close();
                is.close();

                // A first install has no earlier favorites to restore, so the database is reopened
                // and refilled only when an old file was replaced.
                if (!isNew) {
                    // Reopens the replaced file once, then restores the favorites captured in
                    // initDBAsync into it.
                    GreenDaoManager daoManager = GreenDaoManager.reopen();
                    for (FavItem item : favItemList) {
                        daoManager.getmDaoSession().getFavItemDao().insertOrReplace(item);
                    }
                }

                // These flags are set only after a complete extraction. On IOException none of
                // them are set: the splash tells the user and closes, and the next launch retries.
                dbInited = true;

                // Marking both tags lets the next launch take the fast path in initDBAsync and
                // skip the walkthrough.
                Once.markDone(DB_UPDATE);
                Once.markDone(FIRST_INSTALL);

            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast("データベースを準備できませんでした。もう一度起動してください。");
                        finish();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
