/*
 * Lets the user edit a profile and its avatar, then saves it to Firestore. newProfileInstance puts
 * the User into the arguments, and initData reads it back, fills the avatar and text fields, and
 * wires the gallery, camera and save buttons. A picked or captured photo comes back through
 * takeSuccess, which stores its compressed path in takePath and previews it. On save, a non-empty
 * takePath is first uploaded to Firebase Storage, and its download URL is written into the user
 * before the document in the users collection is overwritten; with no new photo the document is
 * written at once.
 */
package clem.app.mymvvm.ui

import android.net.Uri
import android.os.Bundle
import android.os.Environment.getExternalStorageDirectory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.util.Log
import clem.app.mymvvm.App
import clem.app.mymvvm.GlideApp
import clem.app.mymvvm.R
import clem.app.mymvvm.event.ProfileUpdateEvent
import clem.app.mymvvm.model.bean.User
import clem.app.mymvvm.util.ToastUtil
import cn.like.nightmodel.NightModelManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.fragment_profile.*
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoFragment
import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.TResult
import org.devio.takephoto.model.TakePhotoOptions
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.util.UUID

class ProfileFragment : TakePhotoFragment() {

    companion object {

        const val TAG = "ProfileFragment"
        const val APP_USER = "app_user"

        @JvmStatic
        fun newProfileInstance(
            mUser: User
        ): ProfileFragment {
            // Callers should go through this factory: initData force-unwraps the APP_USER
            // argument, so a fragment built without it throws NullPointerException once its view
            // is created.
            return ProfileFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(APP_USER, mUser)
                }
            }
        }

    }

    /**
     * Compressed path of the latest picked or taken photo; it stays empty until takeSuccess runs,
     * and the save button uses that emptiness to decide whether to upload an avatar.
     */
    private var takePath = ""
    /**
     * Edited in place by the save button, then written whole to Firestore and carried in the
     * update event.
     */
    private lateinit var appUser: User
    private lateinit var firestore: FirebaseFirestore
    private lateinit var storage: FirebaseStorage

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        // A null result, image or compressPath leaves takePath and the preview unchanged.
        val imgPath = result?.image?.compressPath
        if (imgPath  != null) {
            takePath = imgPath
            // Same rounded-corner request as in initData: corner radius 128 and margin 0 on all
            // corners, with the default avatar as placeholder.
            Glide.with(App.CONTEXT).load(takePath)
                .apply(
                    bitmapTransform(
                        RoundedCornersTransformation(
                            128,
                            0, RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                )
                .placeholder(R.mipmap.ic_user_default_avatar)
                .into(
                    avatar_iv
                )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData runs before the base onViewCreated; the synthetic view properties already
        // resolve because onCreateView has returned the inflated layout.
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    private val cropOptions: CropOptions
        get() {
            val builder = CropOptions.Builder()
            // The crop output is 90 by 90.
            builder.setOutputX(90).setOutputY(90)
            builder.setWithOwnCrop(false)
            return builder.create()
        }

    fun initData() {
        appUser = arguments?.getParcelable(APP_USER)!!
        firestore = FirebaseFirestore.getInstance()

        // In night mode the gallery and camera icons are swapped for alternative resources; day
        // mode keeps the layout's icons.
        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            choose_iv.setImageResource(R.mipmap.ic_pray_iamge_pick_gallery0)
            take_photo_iv.setImageResource(R.mipmap.ic_pray_iamge_pick_camera0)
        }

        choose_iv.setOnClickListener {
            // Each tap names a new file after the current milliseconds under temp on external
            // storage, creates the directory if needed, and hands its Uri to TakePhoto as the
            // output.
            val file = File(getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists()) file.parentFile.mkdirs()
            val imageUri = Uri.fromFile(file)
            // Compression and options are applied again before every pick, so each request carries
            // them.
            configCompress(takePhoto)
            configTakePhotoOption(takePhoto)
            takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions)
        }

        take_photo_iv.setOnClickListener {
            val file = File(getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists()) file.parentFile.mkdirs()
            val imageUri = Uri.fromFile(file)
            configCompress(takePhoto)
            configTakePhotoOption(takePhoto)
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions)
        }

        username_et.setText(appUser.user)

        // Avatars stored in the app's own Firebase bucket are loaded through a storage reference
        if (appUser.profilePic.contains("gs://your-project-id.appspot.com")) {
            storage = FirebaseStorage.getInstance()
            val storageRef = storage.getReferenceFromUrl(appUser.profilePic)
            GlideApp.with(App.CONTEXT).load(storageRef)
                .apply(
                    bitmapTransform(
                        RoundedCornersTransformation(
                            128,
                            0, RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                )
                .placeholder(R.mipmap.ic_user_default_avatar)
                .into(
                    avatar_iv
                )
        } else {
            // Any other value, such as the https download URL written by an earlier save, is
            // loaded directly as a string.
            Glide.with(App.CONTEXT).load(appUser.profilePic)
                .apply(
                    bitmapTransform(
                        RoundedCornersTransformation(
                            128,
                            0, RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                )
                .placeholder(R.mipmap.ic_user_default_avatar)
                .into(
                    avatar_iv
                )
        }

        // Optional fields are filled only when non-empty; otherwise the layout's defaults stay.
        if (!TextUtils.isEmpty(appUser.church)) church_et.setText(appUser.church)
        if (!TextUtils.isEmpty(appUser.city)) city_et.setText(appUser.city)
        if (!TextUtils.isEmpty(appUser.years)) year_et.setText(appUser.years)

        if (NightModelManager.getInstance().isCurrentNightModel(App.CONTEXT)) {
            save_iv.setImageResource(R.mipmap.ic_profile_save0)
        }

        save_iv.setOnClickListener {
            // The progress bar is looked up through view on each use; once the view is destroyed,
            // view is null and the call does nothing.
            view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
            // Blank inputs are skipped, so clearing a field keeps the user's old value instead of
            // erasing it.
            if (!TextUtils.isEmpty(username_et.text.toString())) appUser.user = username_et.text.toString()
            if (!TextUtils.isEmpty(city_et.text.toString())) appUser.city = city_et.text.toString()
            if (!TextUtils.isEmpty(year_et.text.toString())) appUser.years = year_et.text.toString()
            if (!TextUtils.isEmpty(church_et.text.toString())) appUser.church = church_et.text.toString()

            if (!TextUtils.isEmpty(takePath)) {

                storage = FirebaseStorage.getInstance()
                val storageRef = storage.reference
                // A random UUID name means each save with a new photo creates a new object, such
                // as avatar/<uuid>.jpg.
                val avatarRef = storageRef.child("avatar/" + UUID.randomUUID().toString() + ".jpg")
                val uploadTask = avatarRef.putStream(FileInputStream(File(takePath)))

                uploadTask.addOnFailureListener {
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                }.addOnSuccessListener {
                    // Chains a download-URL request onto the upload; a failed task rethrows its
                    // exception, so the completion listener sees a failure instead of a URL.
                    uploadTask.continueWithTask (Continuation<UploadTask.TaskSnapshot, Task<Uri>>{ task ->
                        if (!task.isSuccessful) {
                            task.exception?.let {
                                throw it
                            }
                        }
                        avatarRef.downloadUrl
                    }).addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The Uri is stored in its string form in profilePic, so on a later
                            // open this screen loads it through the non-gs branch.
                            val downloadUri = "${task.result}"
                            appUser.profilePic = downloadUri
                            // set replaces the whole document keyed by userId with the edited
                            // user.
                            firestore.collection("users")
                                .document(appUser.userId)
                                .set(appUser)
                                .addOnSuccessListener {
                                    Log.d("MeFragment", "DocumentSnapshot successfully written!")
                                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                                    // Posted as sticky, so a subscriber that registers later still
                                    // receives the updated user; the screen is then left through
                                    // onBackPressed.
                                    EventBus.getDefault().postSticky(ProfileUpdateEvent(appUser))
                                    ToastUtil.showShortToast("プロファイル更新しました")
                                    activity?.onBackPressed()
                                }
                                .addOnFailureListener { e ->
                                    Log.w("MeFragment", "Error writing document", e)
                                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                                }
                        } else {
                            view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                        }
                    }
                }
            } else {
                // With no new photo, the user document is written straight away and keeps its
                // existing profilePic.
                firestore.collection("users")
                    .document(appUser.userId)
                    .set(appUser)
                    .addOnSuccessListener {
                        Log.d("MeFragment", "DocumentSnapshot successfully written!")
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                        EventBus.getDefault().postSticky(ProfileUpdateEvent(appUser))
                        ToastUtil.showShortToast("プロファイル更新しました")
                        activity?.onBackPressed()
                    }
                    .addOnFailureListener { e ->
                        Log.w("MeFragment", "Error writing document", e)
                        view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    }
            }
        }
    }

    private fun configTakePhotoOption(takePhoto: TakePhoto) {
        val builder = TakePhotoOptions.Builder()
        builder.setWithOwnGallery(false)
        takePhoto.setTakePhotoOptions(builder.create())
    }

    private fun configCompress(takePhoto: TakePhoto) {
        val maxSize = 100 * 1024
        // Caps compressed output at 100 * 1024 = 102400 bytes and at 100 pixels.
        val config = CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(100).create()
        takePhoto.onEnableCompress(config, true)
    }

    val layoutResId: Int
        get() = R.layout.fragment_profile
}
