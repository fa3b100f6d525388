/*
 * Builds the account and settings screen: sign-in state, profile header, and buttons for night
 * mode, Bible version, audio icon, reading-plan reset, favorites, purchases, sharing and rating.
 * Most buttons only post an EventBus event for another subscriber to act on. The fragment
 * registers with EventBus in onStart and receives the sticky LoginResultEvent and
 * ProfileUpdateEvent. On sign-in it loads or creates the Firestore "users" record, stores it in
 * appUser, and re-broadcasts it as a sticky ProfileUpdateEvent, which drives its own header update
 * too. Bible version and reading-plan progress persist through Preference delegates, and appUser
 * gates the comment, question and prayer list buttons.
 */
package clem.app.mymvvm.ui

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.app.ShareCompat
import cn.like.nightmodel.NightModelManager
import clem.app.core.base.BaseFragment
import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.GlideApp
import clem.app.mymvvm.R
import clem.app.mymvvm.event.FavFragmentEvent
import clem.app.mymvvm.event.GoMePrayQAEvent
import clem.app.mymvvm.event.GoProfileEvent
import clem.app.mymvvm.event.LoginEvent
import clem.app.mymvvm.event.LoginResultEvent
import clem.app.mymvvm.event.NightModeEvent
import clem.app.mymvvm.event.ProfileUpdateEvent
import clem.app.mymvvm.event.SettingAudioEvent
import clem.app.mymvvm.event.SwitchBibleEvent
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.util.Preference
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.fragment_me.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

const val STORAGE = "gs://app-storage.example"

class MeFragment : BaseFragment() {

    private var size = 1

    /**
     * Eight persisted values, one per reading plan, each defaulting to -1. The change_plan dialog
     * writes -1 back, which puts the stored value back to its default.
     */
    private var plan1 by Preference("plan1", -1)
    private var plan2 by Preference("plan2", -1)
    private var plan3 by Preference("plan3", -1)
    private var plan4 by Preference("plan4", -1)
    private var plan5 by Preference("plan5", -1)
    private var plan6 by Preference("plan6", -1)
    private var plan7 by Preference("plan7", -1)
    private var plan8 by Preference("plan8", -1)

    /**
     * Persisted Bible version. "JP" selects the 新共同訳 label, and any other value is shown as KJV.
     */
    private var version: String by Preference("sp_version", "JP")


    /**
     * Held in memory only, so it starts as false whenever a new fragment instance is created.
     */
    private var hide = false

    private lateinit var firestore: FirebaseFirestore
    private lateinit var storage: FirebaseStorage

    override fun initView() {
        if (version == "JP") {
            view!!.change_bible_tv.text = "新共同訳"
        } else {
            view!!.change_bible_tv.text = "KJV"
        }

        view?.google_signin?.setOnClickListener {
            EventBus.getDefault().post(LoginEvent(GOOGLE))
        }

        view?.change_mode?.setOnClickListener {

            if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {//开启了夜间模式
                //点击后变成日间 统一修改样式
                view?.change_bible_iv?.setImageResource(R.mipmap.bible_change)
                view?.profile_iv?.setImageResource(R.mipmap.ic_plan_detail_setting)
                view?.audio_icon_iv?.setImageResource(R.mipmap.laba)
                view?.change_mode_iv?.setImageResource(R.mipmap.nightm)
                view?.change_plan_iv?.setImageResource(R.mipmap.plan)
                view?.fav_iv?.setImageResource(R.mipmap.ic_vod_like_empty)
                val firebaseAuth = FirebaseAuth.getInstance()
                // The default avatar is swapped only when nobody is signed in, so a loaded profile
                // picture is not overwritten.
                if (firebaseAuth.currentUser == null)
                    view?.avatar_iv?.setImageResource(R.mipmap.ic_user_default_avatar)
                view?.change_mode_tv?.text = "デイモード"
                view?.donation_iv?.setImageResource(R.mipmap.ic_donate)
                view?.ads_iv?.setImageResource(R.mipmap.ic_remove_ad)
                view?.share_iv?.setImageResource(R.mipmap.ic_vod_share)
                view?.rate_iv?.setImageResource(R.mipmap.star)
                view?.pray_iv?.setImageResource(R.mipmap.wd_ic_pray_user_info)
                view?.aquestion_iv?.setImageResource(R.mipmap.wd_ic_bible_questions)
                view?.comment_iv?.setImageResource(R.mipmap.wd_ic_bible_answers)
            } else {
                view?.change_bible_iv?.setImageResource(R.mipmap.bible_change0)
                view?.profile_iv?.setImageResource(R.mipmap.ic_plan_detail_setting0)
                view?.audio_icon_iv?.setImageResource(R.mipmap.laba0)
                view?.change_mode_iv?.setImageResource(R.mipmap.nightm0)
                view?.change_plan_iv?.setImageResource(R.mipmap.plan0)
                view?.fav_iv?.setImageResource(R.mipmap.ic_vod_like_empty0)
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser == null)
                    view?.avatar_iv?.setImageResource(R.mipmap.ic_user_default_avatar0)
                view?.change_mode_tv?.text = "ナイトモード"
                view?.donation_iv?.setImageResource(R.mipmap.ic_donate0)
                view?.ads_iv?.setImageResource(R.mipmap.ic_remove_ad0)
                view?.share_iv?.setImageResource(R.mipmap.ic_vod_share0)
                view?.rate_iv?.setImageResource(R.mipmap.star0)
                view?.pray_iv?.setImageResource(R.mipmap.wd_ic_pray_user_info0)
                view?.aquestion_iv?.setImageResource(R.mipmap.wd_ic_bible_questions0)
                view?.comment_iv?.setImageResource(R.mipmap.wd_ic_bible_answers0)

            }
            EventBus.getDefault().post(NightModeEvent())

        }

        view?.comment_ll?.setOnClickListener {
            // All three list buttons need appUser to be set by a login result and to pass
            // User.isValid. The string posted ("comment", "qa", "pray") tells the receiver which
            // list to open.
            if (this::appUser.isInitialized && User.isValid(appUser))
                EventBus.getDefault().post(GoMePrayQAEvent("comment", appUser))

            else toast(App.CONTEXT, "Googleアカウントでログインしてください")
        }
        view?.question_ll?.setOnClickListener {
            if (this::appUser.isInitialized && User.isValid(appUser))
                EventBus.getDefault().post(GoMePrayQAEvent("qa", appUser))
            else toast(App.CONTEXT, "Googleアカウントでログインしてください")
        }

        view?.pray_ll?.setOnClickListener {
            if (this::appUser.isInitialized && User.isValid(appUser))
                EventBus.getDefault().post(GoMePrayQAEvent("pray", appUser))
            else toast(App.CONTEXT, "Googleアカウントでログインしてください")
        }

        view?.change_bible?.setOnClickListener {
            //版本
            if (version == "JP") {
                //如果是日语 点击变成英语
                view!!.change_bible_tv.text = "KJV"
                // Writing version stores it through the Preference delegate, so the choice
                // survives restarts. The event then carries the new value.
                version = "EN"
            } else {
                view!!.change_bible_tv.text = "新共同訳"
                version = "JP"
            }

            EventBus.getDefault().post(SwitchBibleEvent(version))
        }


        view?.audio_icon?.setOnClickListener {
            if (hide) //说明现在被隐藏了
                view!!.audio_icon_tv.text = "アイコン表示"
            else view!!.audio_icon_tv.text = "アイコン非表示"
            // The label is picked from the state before the flip. The event then carries the
            // flipped value.
            hide = !hide
            EventBus.getDefault().post(SettingAudioEvent(hide))
        }


        //计划
        val dataSet = mutableListOf<String>()
        // The order of these entries matches plan1 to plan8, and the dialog's index relies on
        // this: entry 0 resets plan1, entry 7 resets plan8.
        dataSet.add( "【52週間 新約聖書通読プラン】")
        dataSet.add( "【52週間 聖書通読プラン】")
        dataSet.add( "【旧約年1回＆新約年2回 聖書通読プラン】")
        dataSet.add( "【26週間 聖書通読プラン】")
        dataSet.add( "【13週間 聖書通読プラン】")
        dataSet.add( "【7週間 聖書通読プラン】")
        dataSet.add( "【4週間 聖書通読プラン】")
        dataSet.add( "【2週間 聖書通読プラン】")


        view?.change_plan?.setOnClickListener {
            MaterialDialog(getMActivity()).show {
                message(text = "聖書通読プランを初期化にする")

                // initialSelection -1 starts with nothing checked. For example, picking the third
                // entry gives index 2, which resets plan3 to -1 and names dataSet[2] in the toast.
                listItemsSingleChoice(items = dataSet, initialSelection = -1) { _, index, text ->
                    //存储默认值 -1
                    when (index) {
                        0 -> plan1 = -1
                        1 -> plan2 = -1
                        2 -> plan3 = -1
                        3 -> plan4 = -1
                        4 -> plan5 = -1
                        5 -> plan6 = -1
                        6 -> plan7 = -1
                        7 -> plan8 = -1
                        else -> {
                        }
                    }
                    // Guards the dataSet lookup, since any index outside 0 to 7 falls through the
                    // when without a reset.
                    if (index > -1)
                        toast(App.CONTEXT, "${dataSet[index]}は初期状態に戻しました")
                }
                positiveButton(R.string.ok)
                negativeButton(R.string.ok2)

            }
        }

        view?.fav?.setOnClickListener {
            //favorite page
            EventBus.getDefault().post(FavFragmentEvent())
        }

        view?.donation?.setOnClickListener {
            // Donation posts code 1 and ad removal posts code 0, so the subscriber can tell the
            // two purchases apart.
            EventBus.getDefault().post(PurchaseEvent(1))
        }
        view?.ads?.setOnClickListener {
            EventBus.getDefault().post(PurchaseEvent(0))
        }

        view?.share?.setOnClickListener {
            ShareCompat.IntentBuilder.from(getMActivity())
                    .setType("text/plain")
                    .setChooserTitle("共有")
                    .setText("毎日聖書：https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME")
                    .startChooser()
        }
        view?.rate?.setOnClickListener { v ->
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // When no app can handle the view intent, startActivity throws. The exception is
            // caught and the tap does nothing.
            try {
                getMActivity().startActivity(intent)
            } catch (e: Exception) {

            }
        }
    }
    /**
     * Set only by onLoginResultEvent: it is loaded from Firestore or built from the Google account
     * on sign-in, and replaced by an empty User on sign-out. It stays uninitialized until the
     * first login result, which is why callers check isInitialized.
     */
    private lateinit var appUser:User


    /**
     * Because the event is sticky, the last posted ProfileUpdateEvent is delivered as soon as
     * onStart registers the fragment. The header therefore catches up even if the event was posted
     * earlier. Delivery happens on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onProfileUpdateEvent(event: ProfileUpdateEvent) {
        if (User.isValid(event.mUser)) {
            view?.username_tv?.visibility = View.VISIBLE
            view?.username_tv?.text = event.mUser.user

            var profilePic = event.mUser.profilePic

            // With an empty picture path the avatar is left as it is, and only the name is
            // updated.
            if (!TextUtils.isEmpty(profilePic)) {

                // Paths in the project's Cloud Storage bucket are loaded through a
                // StorageReference via GlideApp. Any other value is passed to Glide as a plain
                // URL. Both loads round all corners with a radius of 128 and a margin of 0.
                if (profilePic.contains("gs://YOUR_PROJECT_ID.appspot.com")) {
                    //如果是 头像的路径
                    storage = FirebaseStorage.getInstance()
                    var ref = storage.getReferenceFromUrl(event.mUser.profilePic)
                    GlideApp.with(App.CONTEXT)
                            .load(ref)
                            .apply(bitmapTransform(RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                            .placeholder(R.mipmap.ic_user_default_avatar)
                            .into(view!!.avatar_iv)
                } else {
                    Glide.with(App.CONTEXT)
                            .load(event.mUser.profilePic)
                            .apply(bitmapTransform(RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                            .placeholder(R.mipmap.ic_user_default_avatar)
                            .into(view!!.avatar_iv)
                }
            }
        } else {
            // An invalid user only hides the name. The avatar is handled by onLoginResultEvent's
            // signed-out branch.
            view?.username_tv?.visibility = View.GONE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoginResultEvent(loginResultEvent: LoginResultEvent) {
        val firebaseUser: FirebaseUser? = loginResultEvent.user
        // A null Firebase user means signed out: the header is reset and nothing is queried.
        if (firebaseUser == null) {
            //如果没有登录
            if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT))
            { view!!.avatar_iv.setImageResource(R.mipmap.ic_user_default_avatar0) }
            else {view!!.avatar_iv.setImageResource(R.mipmap.ic_user_default_avatar) }

            view!!.login_tv.text = "ログイン"
            view!!.profile_iv.visibility = View.GONE
            view!!.username_tv.visibility = View.GONE
            view!!.progress.visibility = View.GONE
            //重置user
            appUser = User()
            // The empty User is posted sticky, so this fragment and any later subscriber see the
            // signed-out state and hide the name.
            EventBus.getDefault().postSticky(ProfileUpdateEvent(User()))
            return
        }

        // Looks up the stored profile by the Firebase uid. The header is finished only inside the
        // callbacks, after the query returns.
        firestore = FirebaseFirestore.getInstance()
        firestore.collection("users")
                .whereEqualTo("userId", firebaseUser.uid)
                .get()
                .addOnSuccessListener {

                    // If several documents share this userId the last one wins. If none match,
                    // appUser stays uninitialized (or the signed-out empty User) and the branch
                    // below creates the record.
                    for (document in it!!) {
                        appUser = User.getUserFromDocument(document)
                    }

                    //缓存中有数据 以缓存中的为准 这里假设用户不会修改
                    var url = if (this::appUser.isInitialized)  appUser.profilePic else (loginResultEvent.user.photoUrl).toString()

                    var name = if (this::appUser.isInitialized)  appUser.user else (loginResultEvent.user.displayName)


                        if (!TextUtils.isEmpty(url)) {

                                if (url.contains("gs://YOUR_PROJECT_ID.appspot.com")) {
                                    //如果是 头像的路径
                                    storage = FirebaseStorage.getInstance()
                                    var ref = storage.getReferenceFromUrl(url)
                                    GlideApp.with(App.CONTEXT)
                                            .load(ref)
                                            .apply(bitmapTransform(RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                                            .placeholder(R.mipmap.ic_user_default_avatar)
                                            .into(view!!.avatar_iv)
                                } else {

                                    Glide.with(App.CONTEXT)
                                            .load(url)
                                            .apply(bitmapTransform(RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                                            .placeholder(R.mipmap.ic_user_default_avatar)
                                            .into(view!!.avatar_iv)
                                }
                            }



                    // An empty name leaves the username view as it was.
                    if (!TextUtils.isEmpty(name)) {

                        view?.username_tv?.visibility = View.VISIBLE
                        view?.username_tv?.text = name
                    }

                    //创建或更新User
                    if (!this::appUser.isInitialized || !User.isValid(appUser)) {//没有缓存用户
                        appUser = User.getUserFromGoogleLogin(firebaseUser)
                        // Add a new document with a custom ID
                        firestore.collection("users").document(appUser.userId).set(appUser)
                                .addOnSuccessListener {
                                    Log.d(TAG, "DocumentSnapshot successfully written!")
                                }
                                .addOnFailureListener { e -> Log.w(TAG, "Error writing document", e) }
                    }

                    // This fragment also subscribes to ProfileUpdateEvent, so the post runs
                    // onProfileUpdateEvent here as well, loading the avatar from appUser a second
                    // time.
                    EventBus.getDefault().postSticky(ProfileUpdateEvent(appUser))

                    view!!.login_tv.text = "ログアウト"
                    view!!.profile_iv.visibility = View.VISIBLE
                    // The profile button only gets its handler after a successful lookup, so it
                    // does nothing before sign-in completes.
                    view!!.profile_iv.setOnClickListener {
                        if (this::appUser.isInitialized) EventBus.getDefault().post(GoProfileEvent(appUser))
                    }

                    view!!.progress.visibility = View.GONE
                }
                .addOnFailureListener { exception ->
                    view!!.progress.visibility = View.GONE
                    Log.w(TAG, "Error getting documents: ", exception)
                }


    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_me
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only happens in onDestroy, so events can still reach this fragment while
        // it is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber is registered twice, so repeated onStart calls
        // check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {
        const val TAG = "MeFragment"

        /**
         * The login-type code carried by LoginEvent. The Google sign-in button posts GOOGLE.
         */
        const val GOOGLE = 1
        const val MAIL = 2

        @JvmStatic
        fun newMeInstance(): MeFragment {
            return MeFragment()
        }
    }
}
