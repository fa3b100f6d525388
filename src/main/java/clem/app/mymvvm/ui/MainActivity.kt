/*
 * Hosts the app's main screen: five bottom-navigation tabs as fragments in one container, plus
 * detail screens pushed onto the back stack when EventBus events arrive. Tab fragments are added
 * once and then only shown or hidden by switchFragment. Opened screens are added on top with
 * addToBackStack, and onBackPressed restores the bar when the stack empties. One shared
 * MediaPlayer, driven through a MediaController and a floating button, plays audio: onAudioEvent
 * loads a URL, onPrepared starts it, and isPaused together with isPlaying decides whether the
 * float stays visible. The activity also runs Google-to-Firebase sign-in, AdMob interstitial and
 * native ads, night-mode switching, server notices and the end-of-quiz or prayer result overlay.
 * Event delivery starts in onStart and ends in onDestroy.
 */
package clem.app.mymvvm.ui

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnBufferingUpdateListener
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import clem.app.core.base.BaseVMActivity
import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.event.AddArticleEvent
import clem.app.mymvvm.event.AudioClickEvent
import clem.app.mymvvm.event.AudioEvent
import clem.app.mymvvm.event.FavFragmentEvent
import clem.app.mymvvm.event.GoDetailEvent
import clem.app.mymvvm.event.GoFireStoreEvent
import clem.app.mymvvm.event.GoMePrayQAEvent
import clem.app.mymvvm.event.GoProfileEvent
import clem.app.mymvvm.event.HeaderGoDetailEvent
import clem.app.mymvvm.event.InitAudioEvent
import clem.app.mymvvm.event.InitLoadEvent
import clem.app.mymvvm.event.KotlinEvent
import clem.app.mymvvm.event.LoginEvent
import clem.app.mymvvm.event.LoginResultEvent
import clem.app.mymvvm.event.NightModeEvent
import clem.app.mymvvm.event.PlanDetailEvent
import clem.app.mymvvm.event.PlanEvent
import clem.app.mymvvm.event.ProfileUpdateEvent
import clem.app.mymvvm.event.SagashiEvent
import clem.app.mymvvm.event.ScrollTopEvent
import clem.app.mymvvm.event.SeishoDetailEvent
import clem.app.mymvvm.event.SeishoEvent
import clem.app.mymvvm.event.SettingAudioEvent
import clem.app.mymvvm.event.ShareBibleEvent
import clem.app.mymvvm.event.ShowResultEvent
import clem.app.mymvvm.gen.DaoSession
import clem.app.mymvvm.gen.FavItemDao
import clem.app.mymvvm.gen.SeishoContentDao
import clem.app.mymvvm.model.bean.Articlebible
import clem.app.mymvvm.model.bean.Notice
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.model.viewmodel.HomeViewModel
import clem.app.mymvvm.util.GreenDaoManager
import clem.app.mymvvm.util.KeyBoardUtil
import clem.app.mymvvm.util.Preference
import clem.app.mymvvm.util.SPUtils
import clem.app.mymvvm.util.ToastUtil

import cn.like.nightmodel.NightModelManager

import com.afollestad.materialdialogs.MaterialDialog
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView

import java.io.IOException

import jonathanfinerty.once.Once

import kotlin.reflect.KMutableProperty0

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is both the MediaController's player (MediaPlayerControl) and the MediaPlayer's
 * prepared, buffering and completion listener, so every control action and player callback goes
 * back to the single mediaPlayer field and the state flags below.
 */
@Suppress("NAME_SHADOWING")
class MainActivity : BaseVMActivity<HomeViewModel>(),
    BottomNavigationBar.OnTabSelectedListener,
    MediaController.MediaPlayerControl, OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, OnPreparedListener{



    /**
     * Index of the tab last switched to. The night-mode listener uses it to reselect the same tab
     * after restyling, onResume skips the interstitial when it is 4, and FloatInvoker sends it
     * with each AudioClickEvent.
     */
    var tabIndex = 0
    private val TEST_INDEX = 1
    /**
     * Created only in onPrepared. Other uses are reached only after a track has played:
     * onAudioEvent calls show() only while playing or paused, and getCurrentPosition is polled by
     * the controller itself.
     */
    private lateinit var controller: MediaController
    /**
     * A single player for every track. onAudioEvent reset()s it before each new data source, and
     * onDestroy releases it.
     */
    private val mediaPlayer by lazy { MediaPlayer() }
    /**
     * True only after pause() stopped a track that was playing. start() and onPrepared clear it.
     * Combined with isPlaying, it tells the float and controller code that a track is loaded.
     */
    private var isPaused = false
    /**
     * Last percent from onBufferingUpdate, 0 until the first callback. The controller reads it
     * through getBufferPercentage.
     */
    private var bufferPercentage= 0
    /**
     * Bible version read through the Preference delegate (key "sp_version", default "JP") each
     * time a BibleDetailFragment is created.
     */
    private var version:String by Preference("sp_version", "JP")
    /**
     * When true, initData, requestNativeAds and onResume skip all ad work, and the ad views are
     * hidden. onKotlinEvent writes it back through the Preference delegate.
     */
    private var kotlin: Boolean by Preference("kotlin",false)

    /**
     * Set from the float's createdResult callback. Once true, callers just call EasyFloat.show on
     * the existing float instead of building it again with showActivityFloat.
     */
    private var isInitFloat = false
    private val FLOAT_TAG = "audio"
    /**
     * Set from SettingAudioEvent. While true, onInitAudioEvent and switching to tab 1 do not show
     * or create the float.
     */
    private var hide = false
    private var readyToPlayAudioUrl = ""
    /**
     * URL last passed to setDataSource. onAudioEvent compares a new request against it, so the
     * same URL while playing or paused only shows the controls and does not restart the track.
     */
    private var nowPlayingAudio = ""
    /**
     * Time of the last root-level back press that showed the exit toast. A second press within
     * 2000 ms of it finishes the activity.
     */
    private var exitTime: Long = 0
    /**
     * Rebuilt on every requestNativeAds call. Its unified-ad callback reads isLoading on this same
     * instance.
     */
    private lateinit var adLoader: AdLoader
    /**
     * Assigned only when kotlin is false during initData, which is why onResume checks
     * isInitialized before using it.
     */
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * Set in initData. onLoginEvent reads auth.currentUser, so initData must have run before login
     * events arrive.
     */
    private lateinit var auth: FirebaseAuth
    /**
     * Rebuilt from gso in both googleSignIn and signOut before each use.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Filled from the sticky ProfileUpdateEvent. onAddArticleEvent checks isInitialized before
     * reading it.
     */
    lateinit var appUser: User

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * Request code passed to startActivityForResult in googleSignIn and matched in
         * onActivityResult.
         */
        private const val RC_SIGN_IN = 9001

        /**
         * Key used with Once to detect the first launch after install in initView.
         */
        private const val FIRST = "first"

        private const val TAG = "Mainctivity"
    }

    /**
     * Created on first use by onShowResultEvent. onDestroy drops its pending callbacks, including
     * the delayed result overlay.
     */
    private val handler by lazy { Handler() }

    /**
     * Built once. requestIdToken with the web client ID makes the signed-in account carry the
     * idToken that firebaseAuthWithGoogle turns into a Firebase credential.
     */
    private val gso by lazy {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(App.CONTEXT.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
    }

    /**
     * Starts the Google account picker. The result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private fun googleSignIn(){
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Only RC_SIGN_IN results are handled. getResult throws ApiException when sign-in did not
     * succeed, which is logged, and then no LoginResultEvent is posted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                // Continues to the Firebase step, which posts the outcome through updateUI.
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e)
            }
        }
    }

    /**
     * Exchanges the Google idToken for a Firebase credential. The audio_progress spinner doubles
     * as the busy indicator: it is shown here and hidden in the completion callback whatever the
     * outcome.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)

        val progressBar = findViewById<ProgressBar>(R.id.audio_progress)
        progressBar.visibility = View.VISIBLE

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // With the activity passed as first argument, the Tasks API scopes this listener to the
        // activity, so it is removed when the activity stops.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this, OnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    val user = auth.currentUser
                    Log.d(TAG, "signInWithCredential:success" + user!!.email)
                    // Success posts the signed-in user, failure posts null, so subscribers always
                    // get a LoginResultEvent for a completed attempt.
                    updateUI(user)

                } else {
                    Log.w(TAG, "signInWithCredential:failure", task.exception)
                    updateUI(null)

                }

                val progressBar = findViewById<ProgressBar>(R.id.audio_progress)
                progressBar.visibility = View.GONE
            })
    }

    /**
     * Firebase sign-out happens at once. The null LoginResultEvent is posted only when the Google
     * client's sign-out task completes.
     */
    private fun signOut() {
        // Firebase sign out
        auth.signOut()

        // Google sign out
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // The null user posted here is how the rest of the app learns the user is signed out.
        googleSignInClient.signOut().addOnCompleteListener(
            this
        ) { updateUI(null) }
    }

    //region media player modifications
    override fun onPrepared(player: MediaPlayer?) {
        // Each prepared track gets a fresh controller bound to this activity as its
        // MediaPlayerControl and anchored over the fragment container.
        controller = MediaController(this)
        controller.setMediaPlayer(this)

        controller.setAnchorView(findViewById(R.id.home_activity_frag_container))
        controller.isEnabled = true

        // Playback starts here, not in onAudioEvent, because prepareAsync finishes later. After
        // start, the spinner is hidden and the controls are shown.
        player?.start()
        val progressBar = findViewById<ProgressBar>(R.id.audio_progress)
        progressBar.visibility = View.GONE
        isPaused = false
        controller.show();
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun getDuration(): Int {
        return mediaPlayer.duration
    }

    /**
     * Pausing only a playing track keeps isPaused meaning "a track is loaded and paused". A pause
     * request while idle leaves it false.
     */
    override fun pause() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            isPaused = true
        }
    }

    override fun getBufferPercentage(): Int {
        return bufferPercentage
    }

    override fun seekTo(i: Int) {
        mediaPlayer.seekTo(i)
    }

    /**
     * The controller polls this while visible. If the player is in a state where position can't be
     * read, it is reset, the controls are hidden and 0 is reported.
     */
    override fun getCurrentPosition(): Int {
        return try {
            mediaPlayer.currentPosition
        } catch (ex: IllegalStateException) {
            mediaPlayer.reset()
            controller.hide()
            0
        }
    }

    /**
     * Resume from the controller's play button. It clears isPaused so the hide checks see the real
     * state again.
     */
    override fun start() {
        isPaused = false
        mediaPlayer.start()
    }

    override fun onCompletion(player: MediaPlayer) {}

    /**
     * percent is the buffered share of the stream, 0 to 100, kept for getBufferPercentage.
     */
    override fun onBufferingUpdate(player: MediaPlayer, percent: Int) {
        bufferPercentage = percent
    }

    /**
     * Returning true here and in both seek methods makes the controller show pause, rewind and
     * fast-forward for every track.
     */
    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return true
    }

    override fun canSeekForward(): Boolean {
        return true
    }

    override fun getAudioSessionId(): Int {
        return 0
    }


    //ここまで
    private val mFragments = arrayOfNulls<Fragment>(5)

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun onTabReselected(position: Int) {

    }

    override fun onTabUnselected(position: Int) {

    }

    /**
     * Records the tab and swaps the visible fragment. onTabReselected and onTabUnselected do
     * nothing, so reselecting a tab has no effect.
     */
    override fun onTabSelected(position: Int) {
        tabIndex =position
        switchFragment(position)
    }

    override fun providerVMClass(): Class<HomeViewModel>? {
        return HomeViewModel::class.java
    }

    /**
     * Attaches to NightModelManager before super.onCreate. This is paired with detach in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NightModelManager.getInstance().attach(this)
        super.onCreate(savedInstanceState)
    }


    /**
     * applyDayModel runs on each initView, so the activity starts in day colors and night mode is
     * turned on only through NightModeEvent.
     */
    override fun initView() {
        NightModelManager.getInstance().applyDayModel(this);

        // Bar colors take effect on initialise(), so on each mode change the listener hides the
        // bar, sets the palette and re-initialises it with tabIndex as first position, which keeps
        // the current tab selected.
        NightModelManager.getInstance().addModelChangeListener { isNight ->
            bottom_navigation_bar.hide()
            if (!isNight) {
                bottom_navigation_bar.setBarBackgroundColor(R.color.white)
                    .setActiveColor(R.color.colorAccent)
                    .setInActiveColor(R.color.gray)
            } else {
                bottom_navigation_bar.setBarBackgroundColor(R.color.night)
                    .setActiveColor(R.color.night_active)
                    .setInActiveColor(R.color.night_inactive)
            }

            bottom_navigation_bar.setFirstSelectedPosition(tabIndex).initialise()
            bottom_navigation_bar.show()
        }
        bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
        // The five items are added in the same order as the mFragments slots and the
        // switchFragment positions 0 to 4.
        bottom_navigation_bar
            .addItem(
                BottomNavigationItem(
                    R.mipmap.ic_bottom_tab_daily_unchecked,
                    "ホーム"
                )
            )
            .addItem(BottomNavigationItem(R.mipmap.ic_bottom_tab_bible_unchecked,"聖書"))
            .addItem(
                BottomNavigationItem(
                    R.mipmap.ic_bottom_tab_prayer_unchecked,"祈り"
                )
            )
            .addItem(
                BottomNavigationItem(
                    R.mipmap.ic_bottom_tab_questions_unchecked,
                    "Q&A"
                )
            )
            .addItem(
                BottomNavigationItem(
                    R.mipmap.ic_bottom_tab_me_unchecked,"設定"
                )
            )

            .setFirstSelectedPosition(0)
            .setMode(BottomNavigationBar.MODE_FIXED)
            //Mode 有 2 種
            //MODE_FIXED 固定所有按鈕的寬度
            //MODE_SHIFTIN 點選按鈕的時候判斷是否選取，如果有被選取該按鈕就會變大
            .setActiveColor(R.color.colorAccent)
            .setInActiveColor(R.color.gray)
            .setBarBackgroundColor(R.color.white).initialise()

        // The listener is attached after initialise. The first tab's fragment is put in place by
        // the explicit switchFragment(0) below, not by a selection callback.
        bottom_navigation_bar.setTabSelectedListener(this)
        bottom_navigation_bar.setFab(fab)

        // On the first launch after install the activity is recreated before any tab fragment is
        // added, and the flag is marked done right after, so the new instance finds it set and
        // takes the switchFragment(0) branch. No fragment is added and no notice is asked for on
        // the first pass: the view model outlives recreate().
        if (!Once.beenDone(Once.THIS_APP_INSTALL, FIRST)) {
            recreate()
            Once.markDone(FIRST)
        } else {
            switchFragment(0)
            // The notice request's result comes back through mNoticeLiveData to NoticeObserver,
            // which startObserve registers.
            mViewModel.getNotice()
        }

        // The floating action button posts ScrollTopEvent. Whichever screen subscribes scrolls
        // itself back to the top.
        fab.setOnClickListener(ScrollTopClickListener)

        // Dismisses the finish_ll result overlay by showing the main coordinator again.
        // onBackPressed and the quiz retry button make the same two visibility changes.
        close_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<CoordinatorLayout>(R.id.mCoordinatorLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.finish_ll).visibility = View.INVISIBLE
            }

        })

        remove_ads_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<CoordinatorLayout>(R.id.mCoordinatorLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.finish_ll).visibility = View.INVISIBLE
                // Marked as purchasing so that a later KotlinEvent closes this PurchaseFragment
                // with onBackPressed and shows the thank-you toast.
                isPurchasing = true

                val mFragment = newPurchaseInstance()
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    PurchaseFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
                fab.hide()
                bottom_navigation_bar.visibility = View.INVISIBLE
            }

        })

        // Same view changes as onKotlinEvent makes, applied at start when the flag was already
        // true.
        if(kotlin){
            remove_ads_iv.visibility = View.GONE
            my_template.visibility = View.GONE
            section_iv.visibility = View.VISIBLE
        }

    }
    /**
     * Set when a purchase or donation screen opens and cleared on every back press. onKotlinEvent
     * reads it to decide whether to close that screen.
     */
    private var isPurchasing = false

    /**
     * Adds each tab fragment at most once and then shows or hides the fragments in one
     * transaction. A fragment is added only when both its array slot and a tag lookup are empty,
     * so fragments restored by the FragmentManager after recreation are not added a second time.
     */
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabIndex = position
        when (position) {
            0 -> {
                // Tabs other than 1 hide the float unless a track is playing or paused. Tab 1
                // instead shows or creates it.
                if(!mediaPlayer.isPlaying&&!isPaused) {
                    EasyFloat.hide(this, FLOAT_TAG)
                }
                // Position 0 also adds the Bible (slot 1) and Me (slot 4) fragments if missing. On
                // a fresh start, the first call adds three fragments, and the loop below hides 1
                // and 4 and shows 0.
                if (mFragments[1] == null&&
                    supportFragmentManager.findFragmentByTag(BibleDetailFragment::class.java.simpleName)==null) {
                    mFragments[1] = BibleDetailFragment.newBibleDetailInstance(version)
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[1]!!,
                        BibleDetailFragment::class.java.simpleName
                    )
                }
                if (mFragments[4] == null&&
                    supportFragmentManager.findFragmentByTag(MeFragment::class.java.simpleName)==null) {
                    mFragments[4] = MeFragment.newMeInstance()
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[4]!!,
                        MeFragment::class.java.simpleName
                    )
                }
                if (mFragments[position] == null &&
                    supportFragmentManager.findFragmentByTag(ContentFragment::class.java.simpleName)==null) {
                    mFragments[position] = newContentFragmentInstance("0")
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[position]!!,
                        ContentFragment::class.java.simpleName
                    )
                }
            }
            1 -> {
                // The float is shown on the Bible tab unless the user turned it off. It is built
                // only the first time, and after that just shown.
                if(!hide) {
                    if (isInitFloat) {
                        EasyFloat.show(this, FLOAT_TAG)
                    } else {
                        showActivityFloat()
                    }
                }
                if (mFragments[position] == null&&
                    supportFragmentManager.findFragmentByTag(BibleDetailFragment::class.java.simpleName)==null) {
                    mFragments[position] = BibleDetailFragment.newBibleDetailInstance(version)
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[position]!!,
                        BibleDetailFragment::class.java.simpleName
                    )
                }
            }

            2 -> {
                if(!mediaPlayer.isPlaying&&!isPaused) {
                    EasyFloat.hide(this, FLOAT_TAG)
                }
                if (mFragments[position] == null&&
                    supportFragmentManager.findFragmentByTag(PrayFragment::class.java.simpleName)==null) {
                    mFragments[position] = PrayFragment.newPrayInstance()
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[position]!!,
                        PrayFragment::class.java.simpleName
                    )
                }
            }

            3 -> {
                if(!mediaPlayer.isPlaying&&!isPaused) {
                    EasyFloat.hide(this, FLOAT_TAG)
                }
                if (mFragments[position] == null&&
                    supportFragmentManager.findFragmentByTag(QAFragment::class.java.simpleName)==null) {
                    mFragments[position] = QAFragment.newQAInstance()
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[position]!!,
                        QAFragment::class.java.simpleName
                    )
                }
            }

            4 -> {
                if(!mediaPlayer.isPlaying&&!isPaused) {
                    EasyFloat.hide(this, FLOAT_TAG)
                }
                if (mFragments[position] == null&&
                    supportFragmentManager.findFragmentByTag(MeFragment::class.java.simpleName)==null) {
                    mFragments[position] =MeFragment.newMeInstance()
                    transaction.add(
                        com.clem.dailybible.R.id.home_activity_frag_container,
                        mFragments[position]!!,
                        MeFragment::class.java.simpleName
                    )
                }
            }

        }


        // Each slot index is tied to one fragment tag in tab order (0 home, 1 bible, 2 prayer, 3
        // Q&A, 4 settings). Only the fragment whose index equals position is shown, and every
        // other fragment that exists is hidden, those added by this same transaction too.
        for ((index, _) in mFragments.withIndex()) {
            val fragmentTag = when(index) {
                0 -> {
                    ContentFragment::class.java.simpleName
                }
                1 -> {
                    BibleDetailFragment::class.java.simpleName
                }
                2 -> {
                    PrayFragment::class.java.simpleName
                }
                3 -> {
                    QAFragment::class.java.simpleName
                }
                4 ->{
                    MeFragment::class.java.simpleName
                }else -> {
                    ContentFragment::class.java.simpleName
                }
            }
            // Fragments added earlier in this same transaction can't be found by tag until it
            // commits, so the array slot is the fallback. After recreation the array is empty but
            // the restored fragments are found by tag.
            var fragment = supportFragmentManager.findFragmentByTag(fragmentTag) ?: mFragments[index]

            if (fragment != null) {
                if (index == position) {
                    transaction.show(fragment)
                } else {
                    transaction.hide(fragment)
                }
            }
        }

        // commitAllowingStateLoss also runs after state has been saved, at the price that the
        // change may be missing when the activity is restored.
        transaction.commitAllowingStateLoss()

    }

    /**
     * Flips between the two modes. The listener registered in initView then restyles the bottom
     * bar.
     */
    private fun changeNightModel() {
        if (NightModelManager.getInstance().isCurrentNightModel(this)) {
            NightModelManager.getInstance().applyDayModel(this)
        } else {
            NightModelManager.getInstance().applyNightModel(this)
        }
    }

    /**
     * Sets up analytics, ads only when kotlin is false, billing and Firebase auth, then posts the
     * current login state.
     */
    override fun initData() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    //google ad
        if(!kotlin) {
            MobileAds.initialize(
                this,
                "YOUR_ADMOB_APP_ID"
            )

            mInterstitialAd = InterstitialAd(this)
                mInterstitialAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            // The first interstitial is requested at once. onAdClosed requests each following one.
            mInterstitialAd.loadAd(AdRequest.Builder().build())

            mInterstitialAd.adListener = object : AdListener() {
                // onResume mutes the music stream just before showing the interstitial, so closing
                // the ad unmutes it and preloads the next one.
                override fun onAdClosed() {
                    _unmuteSound()
                    // Load the next interstitial.
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                }

                override fun onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    val bundle = Bundle()
                    // Each ad click is logged to Firebase Analytics with the click time in
                    // milliseconds.
                    bundle.putLong("time", System.currentTimeMillis());
                    mFirebaseAnalytics.logEvent("click_event_chaye_main", bundle);
                    super.onAdClicked()
                }

            }
        }


        mViewModel.initBillingService()
    //firebase
        auth = FirebaseAuth.getInstance()
        // currentUser is null when nobody is signed in. In either case the sticky LoginResultEvent
        // gives subscribers the state at start.
        updateUI(auth.currentUser)

    }

    /**
     * The observer is bound to this activity's lifecycle, so notices are delivered only while the
     * activity is at least started.
     */
    override fun startObserve() {

        mViewModel.mNoticeLiveData
            .observe(
                this,
                NoticeObserver()
            )
    }

    /**
     * Called when the quiz screen or the daily prayer screen opens. A new loader is built each
     * time. Nothing happens when kotlin is true.
     */
    private fun requestNativeAds() {
        if(!kotlin) {
            val builder = AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd { unifiedNativeAd ->
                    if (!adLoader.isLoading) {
                        // The ad is placed in my_template only when the loader reports it is no
                        // longer loading.
                        my_template.setNativeAd(unifiedNativeAd)
                    }
                }
            adLoader = builder.withAdListener(object : AdListener() {
                // A failed load is ignored, and my_template keeps whatever ad it already had.
                override fun onAdFailedToLoad(errorCode: Int) {
                }

                override fun onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    val bundle = Bundle()
                    bundle.putLong("time", System.currentTimeMillis());
                    mFirebaseAnalytics.logEvent("click_event_native_main", bundle);
                    super.onAdClicked()

                }

            }).withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build()
            ).build()
            adLoader.loadAd(AdRequest.Builder().build())
        }

    }

    /**
     * Posted sticky, so a subscriber that registers later still receives the most recent login
     * result when it registers.
     */
    private fun updateUI(currentUser: FirebaseUser?) {
        EventBus.getDefault().postSticky(LoginResultEvent(currentUser))
    }


    /**
     * The prepared listener is attached here and not in onAudioEvent, so playback through
     * onPrepared starts only once this has run at least once.
     */
    private fun showActivityFloat() {
        mediaPlayer.setOnPreparedListener(this)

        // The float uses the float_custom layout, is tagged FLOAT_TAG for later show, hide and
        // isShow calls, and starts at the start edge with offsets 20 and 200. FloatInvoker wires
        // its button.
        EasyFloat.with(this)
            .setTag(FLOAT_TAG)
            .setLayout(R.layout.float_custom)
            .setGravity(Gravity.START, 20, 200)
             .invokeView(FloatInvoker())
            .registerCallbacks(object : OnFloatCallbacks {

                override fun createdResult(
                    isCreated: Boolean,
                    msg: String?,
                    view: View?
                ) {
                    // A failed creation leaves isInitFloat false, so the next request tries to
                    // build the float again.
                    isInitFloat = isCreated
                }

                override fun show(v: View) {
                }

                override fun hide(v: View) {
                }

                override fun dismiss() {
                }

                override fun touchEvent(
                    v: View,
                    event: MotionEvent
                ) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            v.findViewById<View>(R.id.textView) as ImageView
                        }
                    }
                }

                override fun drag(
                    v: View,
                    event: MotionEvent
                ) {
                    v.findViewById<View>(R.id.textView) as ImageView
                }

                override fun dragEnd(v: View) {
                    val imageView = v.findViewById<View>(R.id.textView) as ImageView
                }
            })

            .show()
    }

    /**
     * Builds an Articlebible for a chosen item and opens it in SeishoArticleDetailFragment. Text
     * cached in the local SeishoContent table wins. Otherwise the URL and audio fields pick a type
     * and a fixed message.
     */
    @Subscribe
    fun onSeishoDetailEvent(seishoDetailEvent: SeishoDetailEvent) {
        val articlebible= Articlebible()
        val seisho =seishoDetailEvent.seisho
        val url = seisho.url
        val audio =seisho.audiourl

        articlebible.title = seisho.title

        val mDaoSession: DaoSession = GreenDaoManager.getInstance().getmDaoSession()

        // Looks up cached rows whose Url equals the item's url exactly. When there are several,
        // the first row's content is used.
        val seishoContents = mDaoSession!!.getSeishoContentDao().queryBuilder().where(SeishoContentDao.Properties.Url.eq(seisho.url)).list()

        if(seishoContents.size > 0){

            articlebible.content = seishoContents.get(0).content
            articlebible.type = 100
            articlebible.audiourl = audio

        }
        else if(url.lowercase().contains(".pdf")){
            // Reached only when nothing is cached, so a cached PDF URL still shows as text with
            // type 100. An uncached "a.pdf" gives type 101, with the URL stored in picurl.
            articlebible.type = 101
            articlebible.audiourl = audio
            articlebible.picurl =url
            articlebible.content ="原稿はブラウザで開いてください。"
        }else if(TextUtils.isEmpty(url)&&!TextUtils.isEmpty(audio)){
            // No URL but an audio URL gives type 100 with audio kept. A non-empty, non-PDF URL
            // with no cached row matches no branch and keeps only the title.
            articlebible.type = 100
            articlebible.audiourl = audio
            articlebible.content = "原稿はありませんが、音声をお楽しみください。"

        }else if(TextUtils.isEmpty(url)&&TextUtils.isEmpty(audio)){
            articlebible.type = 100
            articlebible.content = "原稿はありません。"
        }
        // Pushed onto the back stack. Unlike most detail handlers, this one leaves the fab and the
        // bottom bar visible.
        val mFragment = newSeishoArticleDetailInstance(articlebible)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            SeishoArticleDetailFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
    }


    @Subscribe
    fun onSeishoEvent(seishoEvent: SeishoEvent) {

        // Opens the type list for the given title on the back stack, leaving the fab and bar as
        // they are.
        val mFragment = SeishoTypeFragment.newSeishoTypeInstance(seishoEvent.typetitle)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            SeishoTypeFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
    }


    @Subscribe
    fun onPlanDetailEvent(planDetailEvent: PlanDetailEvent) {
        val from = planDetailEvent.sfrom
        val to = planDetailEvent.sto
        val kfrom = planDetailEvent.kfrom
        val kto = planDetailEvent.kto

        // Passes both range pairs and the plan type straight to the detail screen.
        val mFragment = PlanDetailFragment.newPlanDetailInstance(from,to,kfrom, kto,planDetailEvent.type)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            PlanDetailFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
    }

    @Subscribe
    fun onInitAudioEvent(initAudioEvent: InitAudioEvent) {

        // A user who turned the float off gets nothing here. Otherwise the existing float is
        // shown, or built the first time.
        if(hide){
            return
        }
        if(isInitFloat) {
            EasyFloat.show(this,FLOAT_TAG)
        }else{
            showActivityFloat()
        }
    }
    @Subscribe
    fun onInitLoadEvent(initLoadEvent: InitLoadEvent) {
    }
    @Subscribe
    fun onAudioEvent(audioEvent: AudioEvent) {
        // "IDLE" asks only to show the controls. When a track is playing or paused it does that
        // and stops. Otherwise it falls through and is treated as a URL.
        if(audioEvent.audioUrl=="IDLE" && (mediaPlayer.isPlaying||isPaused)){
            controller.show()
            return
        }
        // For the same URL while playing or paused, only the controls are shown. Any other URL, or
        // the same one after playback ended, reloads: spinner on, reset, new source, prepareAsync,
        // and onPrepared then starts it.
        if(audioEvent.audioUrl==nowPlayingAudio && (mediaPlayer.isPlaying||isPaused)){
            controller.show()
        }else{
            val progressBar = findViewById<ProgressBar>(R.id.audio_progress)
            progressBar.visibility = View.VISIBLE
            mediaPlayer.reset()
            nowPlayingAudio = audioEvent.audioUrl
            try {
                mediaPlayer.setDataSource(audioEvent.audioUrl)
            } catch (e: IOException) {
                val progressBar = findViewById<ProgressBar>(R.id.audio_progress)
                progressBar.visibility = View.GONE
                e.printStackTrace()
            }

            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            mediaPlayer.setAudioAttributes(audioAttributes)
            mediaPlayer.setOnBufferingUpdateListener(this)
            mediaPlayer.prepareAsync()
            mediaPlayer.setOnErrorListener(object :
                OnErrorListener {
                // Returning false makes MediaPlayer also call the completion listener after an
                // error, so a failed track hides the float just as a finished one does.
                override fun onError(
                    mp: MediaPlayer,
                    what: Int,
                    extra: Int
                ): Boolean {
                    Log.d(TAG, "onError: ")
                    val progressBar = findViewById<ProgressBar>(R.id.audio_progress)
                    progressBar.visibility = View.GONE
                    mp.reset()
                    return false
                }
            })
            mediaPlayer.setOnCompletionListener(object :
                OnCompletionListener {
                // On completion the float is hidden. isPaused is not touched.
                override fun onCompletion(mp: MediaPlayer) {
                    EasyFloat.hide(this@MainActivity,FLOAT_TAG)
                }
            })
        }
    }

    @Subscribe
    fun onGoFireStoreEvent(fireStoreEvent : GoFireStoreEvent){
        val article= fireStoreEvent.article
        val user= fireStoreEvent.user

        val mFragment = FireStoreDetailFragment.newFireStoreDetailFragment(article,user)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            FireStoreDetailFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()

        fab.hide()
        bottom_navigation_bar.visibility = View.INVISIBLE
    }


    /**
     * Sticky and on the main thread: registering in onStart delivers the last posted profile, so
     * appUser is filled even if the event was posted earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onProfileUpdateEvent(event: ProfileUpdateEvent) {
        appUser = event.mUser
    }


    @Subscribe
    fun onGoMePrayQAEvent( goMePrayQAEvent: GoMePrayQAEvent) {

        // The type "comment" opens MeCommentFragment. Any other type opens MePrayQAFragment with
        // that type. Both hide the fab and bar.
        if(goMePrayQAEvent.type!="comment") {
            val type = goMePrayQAEvent.type
            val user = goMePrayQAEvent.user

            val mFragment = MePrayQAFragment.newMePrayQAInstance(type, user)
            supportFragmentManager.beginTransaction().add(
                com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                MePrayQAFragment::class.java.simpleName
            ).addToBackStack(null).commitAllowingStateLoss()

        }else{
            val type = goMePrayQAEvent.type
            val user = goMePrayQAEvent.user

            val mFragment = MeCommentFragment.newMeCommentInstance(type,user)
            supportFragmentManager.beginTransaction().add(
                com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                MeCommentFragment::class.java.simpleName
            ).addToBackStack(null).commitAllowingStateLoss()
        }

        fab.hide()
        bottom_navigation_bar.visibility = View.INVISIBLE
    }

    @Subscribe
    fun onAddArticleEvent( addArticleEvent: AddArticleEvent) {
        // Posting needs an initialized appUser that passes User.isValid. Otherwise the same
        // login-prompt toast is shown in both failure cases.
        if(::appUser.isInitialized) {
            if (User.isValid(appUser)) {
                val type = addArticleEvent.type

                val mFragment = AddArticleFragment.newAddArticleInstance(type, appUser)
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    AddArticleFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
                fab.hide()
                bottom_navigation_bar.visibility = View.INVISIBLE
            } else {
                toast(App.CONTEXT, "設定ページでログインしてください")
            }
        }else{
            toast(App.CONTEXT, "設定ページでログインしてください")
        }
    }


    @Subscribe
    fun onGoDetailEvent(goDetailEvent: GoDetailEvent) {
        // Only types 0 and 8 replace readyToPlayAudioUrl. Other types keep the previous one. The
        // floating audio button posts AudioClickEvent (FloatInvoker), which the open screen answers.
        if(goDetailEvent.mArticlebible.type==0
            ||goDetailEvent.mArticlebible.type==8){
            readyToPlayAudioUrl = goDetailEvent.mArticlebible.audiourl
        }
        // mIsMore chooses the header variant of the detail screen. In both cases the fab and bar
        // are hidden while it is open.
        if(goDetailEvent.mIsMore){
            val mFragment = newHeaderArticleDetailInstance2(goDetailEvent.mArticlebible)
            supportFragmentManager.beginTransaction().add(
                com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                HeaderArticleDetailFragment::class.java.simpleName
            ).addToBackStack(null).commitAllowingStateLoss()
            fab.hide()
            bottom_navigation_bar.visibility = View.INVISIBLE
        }else{
            val mFragment = newArticleDetailInstance(goDetailEvent.mArticlebible)
            supportFragmentManager.beginTransaction().add(
                com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                ArticleDetailFragment::class.java.simpleName
            ).addToBackStack(null).commitAllowingStateLoss()
            fab.hide()
            bottom_navigation_bar.visibility = View.INVISIBLE
        }

    }


    @Subscribe
    fun onPlanEvent(planEvent: PlanEvent) {
        // Opens the timeline for the plan type and leaves the fab and bar visible.
        val plantype = planEvent.planType
        val mFragment = TimelineFragment.newTimelineInstance(plantype)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            TimelineFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
    }

    @Subscribe
    fun onLoginEvent( loginEvent: LoginEvent) {
        // Acts as a toggle. While signed in, any LoginEvent signs out whatever its type. While
        // signed out, only the Google type starts sign-in.
        if (auth.currentUser == null){
            // type 1 is Google sign-in
            if(loginEvent.type==MeFragment.GOOGLE) {
                googleSignIn()
            }
        }else {
            signOut()
        }

    }
    @Subscribe
    fun onSagashiEvent(sagashiEvent: SagashiEvent) {
        val dist =sagashiEvent.dist

        // Opens the detail screen for the given dist on the back stack.
        val mFragment = newSagashiDetailInstance(dist)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            SagashiDetailFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
    }

    /**
     * Dispatches on the header type to PRAY2, PLAN, QUIZ, MOSHIMO, SAGASHI and HOSO screens. Any
     * other type, PRAY included, opens HeaderArticleDetailFragment with the daily flag.
     */
    @Subscribe
    fun onHeaderGoDetailEvent(headerGoDetailEvent: HeaderGoDetailEvent) {
        var mFragment: Fragment
        when {
            headerGoDetailEvent.type == PRAY2 -> {
                mFragment = SeishoFragment.newSeishoInstance()
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    SeishoFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
            headerGoDetailEvent.type == PLAN -> {
                mFragment = PlanFragment.newPlanInstance()
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    PlanFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
            headerGoDetailEvent.type == QUIZ -> {
                // The quiz requests native ads every time it opens, whatever isDailyPray is.
                requestNativeAds()

                mFragment = QuizFragment.newQuizInstance(headerGoDetailEvent.isDailyPray)
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    QuizFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
            headerGoDetailEvent.type ==MOSHIMO -> {
                mFragment = MoshimoFragment.newMoshimoInstance()
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    MoshimoFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
            headerGoDetailEvent.type ==SAGASHI -> {
                mFragment = SagashiFragment.newSagashiInstance()
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    SagashiFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
            headerGoDetailEvent.type ==HOSO -> {
                mFragment = newHeaderHosoInstance()
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    HeaderHosoFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
            else -> {
                // Among the other types, only the daily PRAY screen requests native ads.
                if(headerGoDetailEvent.type==PRAY&&headerGoDetailEvent.isDailyPray){
                    requestNativeAds()
                }
                mFragment = newHeaderArticleDetailInstance(headerGoDetailEvent.type,headerGoDetailEvent.isDailyPray )
                supportFragmentManager.beginTransaction().add(
                    com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                    HeaderArticleDetailFragment::class.java.simpleName
                ).addToBackStack(null).commitAllowingStateLoss()
            }
        }
        // Runs after every branch, so each header screen hides the fab and bar.
        fab.hide()
        bottom_navigation_bar.visibility = View.INVISIBLE
    }

    @Subscribe
    fun onNightModeEvent( nightModeEvent: NightModeEvent) {
        // Toggles the mode. NightModelManager's listener set in initView restyles the bar.
        changeNightModel()
    }

    @Subscribe
    fun onSettingAudioEvent( settingAudioEvent: SettingAudioEvent) {
        // Stores the setting, then toggles the float. If it is visible it is hidden. If hidden, it
        // is shown only while a track is playing or paused. isShow gives null when no float
        // exists, and then nothing changes.
        hide=settingAudioEvent.hide
        val show= EasyFloat.isShow(this, FLOAT_TAG)
        if (show != null) {
            if (show) {//顯示狀態
                EasyFloat.hide(this, FLOAT_TAG);
            } else {//隱藏以及其他狀態
                if(mediaPlayer.isPlaying||isPaused) {
                    EasyFloat.show(this, FLOAT_TAG);
                }
            }
        }

    }

    @Subscribe
    fun onShareBibleEvent( shareBibleEvent: ShareBibleEvent) {
        // Plain-text share of the verse with a fixed prefix. When no chooser can start, the
        // exception is swallowed and nothing is shown.
        val sendIntent =Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "毎日聖書: "+shareBibleEvent.bible)
            type = "text/plain"
        }

        try {
            startActivity(Intent.createChooser(sendIntent, "共有する"))
        }catch (x:Exception){

        }
    }

    @Subscribe
    fun onFavFragmentEvent( favFragmentEvent: FavFragmentEvent) {


        // Opens the favorites list on the back stack and hides the fab and bar.
        val mFragment = FavFragment.newFavInstance()
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            FavFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
        fab.hide()
        bottom_navigation_bar.visibility = View.INVISIBLE
    }

    /**
     * The back-stack count is read before super pops anything, so a count of 1 means the last
     * opened screen is closing. In that case, and at the root, the bottom bar is made visible
     * again.
     */
    override fun onBackPressed() {
        KeyBoardUtil.hideSoftKeyboard(this)
        // Any back press ends purchasing mode, including the one onKotlinEvent triggers.
        isPurchasing = false
        // Leaving a screen hides the float unless a track is playing or paused.
        if(!mediaPlayer.isPlaying&&!isPaused) {
            EasyFloat.hide(this, FLOAT_TAG);
        }

        when (supportFragmentManager.backStackEntryCount) {
            1 -> {
                bottom_navigation_bar.visibility = View.VISIBLE
                bottom_navigation_bar.show(false)
            }
            0 -> {
                bottom_navigation_bar.visibility = View.VISIBLE
                bottom_navigation_bar.show(false)
            }
        }

        // At the root, an open result overlay is dismissed first. Otherwise a press 2000 ms or
        // more after the last toast shows the toast again, and a press sooner finishes. Presses at
        // 0 and 1500 ms exit, while presses at 0 and 2500 ms toast twice.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (findViewById<LinearLayout>(R.id.finish_ll).visibility == View.VISIBLE) {
                findViewById<CoordinatorLayout>(R.id.mCoordinatorLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.finish_ll).visibility = View.INVISIBLE

            } else {
                if (System.currentTimeMillis() - exitTime > 2 * 1000) {
                    ToastUtil.showShortToast("もう一度戻るボタンを押すとアプリを終了します")
                    exitTime = System.currentTimeMillis();
                    return

                } else {
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe
    fun onProfileEvent( goProfileEvent: GoProfileEvent) {
        val user = goProfileEvent.mUser
        // Opens the given user's profile on the back stack and hides the fab and bar.
        val mFragment = ProfileFragment.newProfileInstance(user)
        supportFragmentManager.beginTransaction().add(
            com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
            ProfileFragment::class.java.simpleName
        ).addToBackStack(null).commitAllowingStateLoss()
        fab.hide()
        bottom_navigation_bar.visibility = View.INVISIBLE
    }

    @Subscribe
    fun onPurchaseEvent( purchaseEvent: PurchaseEvent) {

        // Type 0 opens the purchase screen and any other type opens the donation screen. Both set
        // isPurchasing, so a confirming KotlinEvent closes either one.
        if(purchaseEvent.type == 0){
            isPurchasing = true
            val mFragment = newPurchaseInstance()
            supportFragmentManager.beginTransaction().add(
                com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                PurchaseFragment::class.java.simpleName
            ).addToBackStack(null).commitAllowingStateLoss()
            fab.hide()
            bottom_navigation_bar.visibility = View.INVISIBLE
        }else{
            isPurchasing = true
            val mFragment = newDonationInstance()
            supportFragmentManager.beginTransaction().add(
                com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                DonationFragment::class.java.simpleName
            ).addToBackStack(null).commitAllowingStateLoss()
            fab.hide()
            bottom_navigation_bar.visibility = View.INVISIBLE
        }
    }


    @Subscribe
    fun onKotlinEvent( kotlinEvent: KotlinEvent) {
        // @Subscribe without a thread mode runs on the posting thread, so the view changes go
        // through runOnUiThread. A false value only stores the flag and does not bring the ad
        // views back.
        kotlin= kotlinEvent.isKotlin

        runOnUiThread(object : Runnable {
            override fun run() {
                if(kotlin){
                    remove_ads_iv.visibility = View.GONE
                    my_template.visibility = View.GONE
                    section_iv.visibility = View.VISIBLE
                }

                // If a purchase or donation screen is open, a simulated back press closes it (and
                // clears isPurchasing), and a thank-you toast follows.
                if (isPurchasing) {
                    onBackPressed()
                    ToastUtil.showLongToast("ご支援いただきありがとうございます")
                }
            }
        })

    }

    @Subscribe
    fun onShowResultEvent( showResultEvent: ShowResultEvent) {

        // Type 1 shows the overlay with a retry label. Type 0 shows the overlay with a prayer-day
        // count. Other types do nothing.
        if(showResultEvent.type==1){

            findViewById<CoordinatorLayout>(R.id.mCoordinatorLayout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.finish_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.finish_tv).text = "再挑戦する"
            findViewById<TextView>(R.id.finish_tv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Retry opens a new non-daily quiz on the back stack and dismisses the overlay
                    // in the same click.
                    val mFragment = QuizFragment.newQuizInstance(false)
                    supportFragmentManager.beginTransaction().add(
                        com.clem.dailybible.R.id.home_activity_frag_container, mFragment,
                        QuizFragment::class.java.simpleName
                    ).addToBackStack(null).commitAllowingStateLoss()
                    fab.hide()
                    bottom_navigation_bar.visibility = View.INVISIBLE
                    findViewById<CoordinatorLayout>(R.id.mCoordinatorLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.finish_ll).visibility = View.INVISIBLE
                }

            })
        }else if(showResultEvent.type==0){
            val mDaoSession: DaoSession = GreenDaoManager.getInstance().getmDaoSession()

            // The count is the number of FavItem rows whose Version is "PRAY", queried when the
            // event arrives, not when the delayed runnable runs.
            var pray = mDaoSession.getFavItemDao().queryBuilder().where(
                FavItemDao.Properties.Version.eq("PRAY")).list()
            // After 1000 ms the count is written into finish_tv (5 rows give "5" followed by the
            // fixed text), the whole back stack is popped and the overlay and bar are shown.
            handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        findViewById<TextView>(R.id.finish_tv).text = pray.size.toString() + "日間　神とつながる"
                        while (supportFragmentManager.backStackEntryCount > 0) {

                            // Each popBackStackImmediate removes one entry synchronously, so the
                            // loop stops once the count reaches 0.
                            supportFragmentManager.popBackStackImmediate()
                        }
                        findViewById<CoordinatorLayout>(R.id.mCoordinatorLayout).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.finish_ll).visibility = View.VISIBLE
                        bottom_navigation_bar.visibility = View.VISIBLE
                    }
                },
                1000 // value in milliseconds
            )

        }

    }

    /**
     * Detaches night mode, stops event delivery, releases the shared player, cancels the delayed
     * result runnable and destroys the native ad view.
     */
    override fun onDestroy() {
        NightModelManager.getInstance().detach(this)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mediaPlayer.release()

        handler.removeCallbacksAndMessages(null);
        my_template.destroyNativeAd()
    }
    override fun onStart() {
        super.onStart()
        // Registration is checked because onStart runs again after every stop. There is no
        // unregister in onStop, so events keep arriving while the activity is in the background
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private fun _unmuteSound() {
        // Unmutes the music stream through the application context's AudioManager. _muteSound
        // below is its mirror, used before the interstitial.
        val amanager = App.CONTEXT.getSystemService(AUDIO_SERVICE) as AudioManager
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, false)
    }

    private fun _muteSound() {
        val amanager = App.CONTEXT.getSystemService(AUDIO_SERVICE) as AudioManager
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, true)
    }

    override fun onResume() {
        super.onResume()

        // Keeps the fab and bar hidden when returning to an opened detail screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            fab.hide()
            bottom_navigation_bar.visibility = View.INVISIBLE
        }

        if(!kotlin){
            if (::mInterstitialAd.isInitialized) {
                if (mInterstitialAd.isLoaded) {
                    // The interstitial is shown on resume only at the root and not on tab 4. The
                    // music stream is muted first and onAdClosed unmutes it. The early return
                    // skips the reload below.
                    if (supportFragmentManager.backStackEntryCount == 0 && tabIndex!= 4) {
                        _muteSound()
                        mInterstitialAd.show()
                        return
                    }
                }
                // Otherwise a new load is requested when none is ready, so a later resume can show
                // it.
                if (!mInterstitialAd.isLoaded) {
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                }
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }
        }

    }

    /**
     * Wires the float's button. Each tap posts AudioClickEvent with the current tabIndex, so the
     * screen that handles it knows which tab was active.
     */
    inner class FloatInvoker : OnInvokeView {
        override fun invoke(view: View) {
            val textView = view.findViewById<ImageView>(R.id.textView)
            textView.setOnClickListener(AudioClickListener())
        }

        inner class AudioClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                EventBus.getDefault().post(AudioClickEvent(tabIndex))
            }
        }
    }

    /**
     * Stateless, so a single object serves every fab click by posting a new ScrollTopEvent.
     */
    private object ScrollTopClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            EventBus.getDefault().post(ScrollTopEvent())
        }
    }

    // Shows the notice held in the second list entry, unless the user chose not to see it again
    private inner class NoticeObserver : Observer<Notice.DataBean> {
        /**
         * Needs a non-null list with at least two entries. Entry 1's version picks the dialog: the
         * "2.3" branch shows the notice text, and any other version shows the update-description
         * dialog.
         */
        override fun onChanged(t: Notice.DataBean) {
            if (t.list != null)
                if (t.list?.size ?: 0 > 1) {
                    when (t.list?.get(1)?.version) {
                        "2.3" -> {
                            // Only major-update entries are shown, and only while the flag stored
                            // under their noticeId in "share_data" is still true (default true).
                            t.list?.get(1)?.let {
                                if (t.list?.get(1)?.isMajorUpdate ?: false)
                                    if (SPUtils.get("share_data", "${it.noticeId}", true) as Boolean)
                                        if (t.list?.get(1)?.noticeEn?.contains("http") == true) {
                                            MaterialDialog(this@MainActivity).apply {
                                                message(text = t.list?.get(1)?.noticeEn?.substring(0, t.list?.get(1)?.noticeEn?.indexOf("http")
                                                        ?: 0))
                                                // Don't-show-again stores false under this noticeId,
                                                // so the check above skips the notice from then on.
                                                positiveButton(R.string.not_show_again) {
                                                    SPUtils.put("share_data", "${t.list?.get(1)?.noticeId}", false)
                                                }
                                                negativeButton(R.string.ok) {
                                                    val pkgName = t.list?.get(1)?.noticeEn?.substring(
                                                            (t.list?.get(1)?.noticeEn?.indexOf("=") ?: 0) + 1)
                                                    try {
                                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                                    } catch (anfe: android.content.ActivityNotFoundException) {
                                                    }
                                                }
                                                show()
                                            }
                                        } else MaterialDialog(this@MainActivity).apply {
                                            // Without a link, the whole noticeEn is shown with
                                            // only the don't-show-again button.
                                            message(text = t.list?.get(1)?.noticeEn)
                                            positiveButton(R.string.not_show_again) {
                                                SPUtils.put("share_data", "${t.list?.get(1)?.noticeId}", false)
                                            }
                                            show()
                                        }
                            }
                        }
                        else -> {
                            // For any other version, one fixed key "2.3" controls the dialog. Once
                            // the user picks don't-show-again it stores false there, and this
                            // dialog no longer appears for any version.
                            if (SPUtils.get("share_data", "2.3", true) as Boolean)
                                MaterialDialog(this@MainActivity).apply {
                                    message(text = t.list?.get(1)?.descEn)
                                    positiveButton(R.string.update) {
                                        try {
                                            // The update button opens a fixed store page. Any
                                            // failure to start it is swallowed.
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")))
                                        } catch (anfe: java.lang.Exception) {
                                        }
                                    }
                                    negativeButton(R.string.not_show_again) {
                                        SPUtils.put("share_data", "2.3", false)
                                    }
                                    show()
                                }
                        }
                    }
                }
        }
    }

    private inner class AppUserProperty(activity: MainActivity) : KMutableProperty0<User> by activity::appUser

    private inner class InterstitialAdProperty(activity: MainActivity) : KMutableProperty0<InterstitialAd> by activity::mInterstitialAd
}
