/*
 * Lets the user write a post, optionally with one photo, and saves it as an Article document in
 * the Firestore "articles" collection. The type and user come from the arguments bundle built by
 * newAddArticleInstance, and initData reads them while the view is being set up. Photos are picked
 * or taken through TakePhoto, cropped and compressed, and takeSuccess stores the compressed file
 * path in takePath. When saving, a non-empty takePath means the image is uploaded to Firebase
 * Storage first and its download URL is stored in the document; otherwise the document is written
 * directly. On success either path hides the progress view, posts ArticleUpdateEvent and closes
 * the screen.
 */
package clem.app.mymvvm.ui

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import clem.app.core.ext.toast
import clem.app.mymvvm.App
import clem.app.mymvvm.R
import clem.app.mymvvm.event.ArticleUpdateEvent
import clem.app.mymvvm.model.bean.Article
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.util.KeyBoardUtil

import cn.like.nightmodel.NightModelManager

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.UUID

import kotlinx.android.synthetic.main.fragment_add_article.*

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoFragment
import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.TResult
import org.devio.takephoto.model.TakePhotoOptions
import org.greenrobot.eventbus.EventBus

class AddArticleFragment : TakePhotoFragment() {
    private lateinit var storage: FirebaseStorage
    private lateinit var firestore:FirebaseFirestore
    private lateinit var appUser: User
    /**
     * Article type read from the arguments; the value "qa" changes the header and hint texts and
     * is also copied into each saved article.
     */
    private var type = ""
    /**
     * Path of the last compressed image; an empty value means no photo, and a new pick overwrites
     * it.
     */
    private var takePath = ""
    fun getLayoutResId(): Int {
        return R.layout.fragment_add_article
    }

    /**
     * TakePhoto callback after a pick or capture succeeds; a null compressed path leaves takePath
     * and the preview as they were.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        val path = result?.image?.compressPath
        if(null!=path){
            takePath = path
            selected_iv.visibility = View.VISIBLE
            selected_iv.setImageDrawable(Drawable.createFromPath(path))
        }

    }
    companion object{
        const val ARTICLE_TYPE = "bb_article_type"
        const val BB_APP_USER = "bb_app_user"
        const val TAG = "AddArticleFragment"

        /**
         * initData uses !! on both arguments, so an instance created without this factory throws
         * when its view is created.
         */
        @JvmStatic
        fun newAddArticleInstance(type: String, mUser: User) =
            AddArticleFragment().apply {
                arguments = Bundle().apply {
                    putString(ARTICLE_TYPE, type)
                    putParcelable(BB_APP_USER, mUser)
                }}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Passing false to setWithOwnGallery tells TakePhoto to use the system picker instead of its
     * own gallery.
     */
    private fun configTakePhotoOption(takePhoto: TakePhoto?){
        val builder : TakePhotoOptions.Builder = TakePhotoOptions.Builder()
        builder.setWithOwnGallery(false)//不使用内置的相册
        takePhoto!!.setTakePhotoOptions(builder.create())
    }
    private fun configCompress(takePhoto: TakePhoto?){
        // Limits the output to 100*1024 = 102400 bytes and 800 pixels.
        val config = CompressConfig.Builder()
                .setMaxSize(100*1024)
                .setMaxPixel(800)
                .create()
        takePhoto!!.onEnableCompress(config,true)
    }

    private fun getCropOptions():CropOptions {
        // Crop output is requested at 1920x1080, and setWithOwnCrop(false) means the library's own
        // crop tool is not used.
        val builder = CropOptions.Builder()
        builder.setOutputX(1920).setOutputY(1080)
        builder.setWithOwnCrop(false)//不使用自带的裁剪工具
        return builder.create()
    }


    fun initData(){
        // Hides the keyboard on each touch-down; returning false lets the scroll view still handle
        // the event.
        scroll_v.setOnTouchListener(View.OnTouchListener { _, event ->
            if(null!=event){
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyBoardUtil.hideSoftKeyboard(activity)
                }
            }
            false
        })
        // The !! throws a NullPointerException if the arguments or either value is missing.
        type = arguments?.getString(ARTICLE_TYPE)!!
        appUser = arguments?.getParcelable<User>(BB_APP_USER)!!
        firestore = FirebaseFirestore.getInstance()
        if(type == "qa"){
            header_tv.text = "Q&A"
            hint_tv.text = "聖書に関する質問"
        }
        // In night mode, the save, gallery and camera icons are swapped for their alternate
        // drawables.
        if(NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)){
            save_iv2.setImageResource(R.mipmap.ic_profile_save0)
            choose_iv.setImageResource(R.mipmap.ic_pray_iamge_pick_gallery0)
            take_photo_iv.setImageResource(R.mipmap.ic_pray_iamge_pick_camera0)
        }
        choose_iv.setOnClickListener {
            // A new target file under /temp/, named by the current time in milliseconds, is the
            // crop output; its folder is created if it does not exist.
            val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists())
                file.parentFile.mkdirs()
            val imageUri = Uri.fromFile(file)
            // Compression and picker options are applied again before each pick, so both buttons
            // share the same settings.
            configCompress(takePhoto)
            configTakePhotoOption(takePhoto)
            takePhoto.onPickFromGalleryWithCrop(imageUri,getCropOptions())

        }
        take_photo_iv.setOnClickListener {
            val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists())
                file.parentFile.mkdirs()
            val imageUri = Uri.fromFile(file)
            configCompress(takePhoto)
            configTakePhotoOption(takePhoto)
            takePhoto.onPickFromCaptureWithCrop(imageUri,getCropOptions())
        }
        save_iv2.setOnClickListener {
            KeyBoardUtil.hideSoftKeyboard(activity)
            // A 9-character text is rejected with a toast and nothing is saved; 10 characters or
            // more pass.
            if(username_et.text.toString().length < 10){
                toast(App.CONTEXT, "入力したテキストが短すぎる")
                return@setOnClickListener
            }
            progress.visibility = View.VISIBLE
            val article = Article()
            article.apply {
                articleId = UUID.randomUUID().toString()
                content = username_et.text.toString()
                createTimeStamp = Date().time.toString()
                anony = anon_cb.isChecked
                type = this@AddArticleFragment.type
                userId = appUser.userId
                commentsCount = 0
                // Example: getUser() "A", years "3", church "C", empty city gives "Aさん, クリスチャン歴3年
                // (C)"; with city "D" the tail becomes " (C D)".
                var userDesc = appUser.getUser()+"さん"
                if(!TextUtils.isEmpty(appUser.years)){
                    userDesc += ", クリスチャン歴"+appUser.years+"年"
                }
                var descInfo = ""
                if(!TextUtils.isEmpty(appUser.church)){
                    descInfo = if(TextUtils.isEmpty(appUser.city)){
                        " (${appUser.church})"
                    }else{
                        " (${appUser.church} ${appUser.city})"
                    }
                }
                usernameAndDesc = userDesc+descInfo
                profilePic = appUser.profilePic
                // Set to the local path for now; the upload branch replaces it with the download
                // URL, and in the text-only branch it stays empty.
                articlePicUrl = takePath
            }

            if(!TextUtils.isEmpty(takePath)){
                storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                // Each upload gets a new random name under article/, so uploading the same photo
                // twice creates two stored files.
                val articleImageRef = storageRef.child("article/${UUID.randomUUID()}.jpg")
                val uploadTask = articleImageRef.putStream(FileInputStream(File(takePath)))
                // If the upload fails, only the progress view is hidden, the document is not
                // written, and the user stays on the screen.
                uploadTask.addOnFailureListener {
                    progress?.visibility = View.GONE
                }.addOnSuccessListener {
                    // Chains a download-URL request onto the finished upload; a failed upload task
                    // rethrows its exception, so the complete listener sees an unsuccessful task.
                    uploadTask.continueWithTask { task ->
                        if (!task.isSuccessful) {
                            task.exception?.let {
                                throw it
                            }
                        }
                        articleImageRef.downloadUrl
                    }.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The download URL is converted with toString() and stored before the
                            // document is written.
                            val downloadUrl = task.result.toString()
                            article.articlePicUrl = downloadUrl
                            firestore.collection("articles")
                                    .add(article)
                                    .addOnSuccessListener {
                                        Log.d(TAG, "DocumentSnapshot successfully written!")
                                        // The ?. call skips the update if the view is already gone
                                        // when the callback runs.
                                        progress?.visibility = View.GONE
                                        // The upload path posts the event as sticky, so a
                                        // subscriber that registers after this screen closes still
                                        // receives it. The text-only path below uses a plain
                                        // post, which reaches only subscribers registered at that
                                        // moment.
                                        EventBus.getDefault().postSticky(ArticleUpdateEvent())
                                        // Going back closes this screen once the document is
                                        // stored.
                                        activity?.onBackPressed()
                                    }
                                    .addOnFailureListener { e ->
                                        Log.w(TAG, "Error writing document", e)
                                        progress?.visibility = View.GONE
                                    }
                        }else{
                            progress?.visibility = View.GONE
                        }
                    }
                }
            }else{
                // With no photo, the article is written at once, with an empty articlePicUrl.
                firestore.collection("articles")
                        .add(article)
                        .addOnSuccessListener {
                            Log.d(TAG, "DocumentSnapshot successfully written!")
                            progress?.visibility = View.GONE
                            EventBus.getDefault().post(ArticleUpdateEvent())
                            activity?.onBackPressed()
                        }
                        .addOnFailureListener { e ->
                            Log.w("MeFragment", "Error writing document", e)
                            progress?.visibility = View.GONE
                        }
            }



        }
    }
}
