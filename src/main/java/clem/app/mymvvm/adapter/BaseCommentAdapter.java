package clem.app.mymvvm.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import clem.app.mymvvm.App;
import clem.app.mymvvm.GlideApp;
import clem.app.mymvvm.R;
import clem.app.mymvvm.model.bean.Comment;
import clem.app.mymvvm.util.DateUtils;

import cn.like.nightmodel.NightModelManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BaseCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public BaseCommentAdapter(int layoutResId, @Nullable List<Comment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Comment bean) {
        helper.setText(R.id.desc_tv, bean.getComment());
        helper.setText(R.id.author_tv, bean.getUsername());
        // The timestamp must be a numeric string; Long.parseLong throws on null or other text and
        // the row cannot bind.
        helper.setText(R.id.time_tv, DateUtils.stampToDate(Long.parseLong(bean.getCreateTimeStamp())));

        int defaultAvatarId;
        // The night-mode variant of the default avatar is chosen first because both load branches
        // below use it as their placeholder.
        if(NightModelManager.getInstance().isCurrentNightModel(App.Companion.getCONTEXT()))
            defaultAvatarId = R.mipmap.ic_user_default_avatar0;
        else
            defaultAvatarId = R.mipmap.ic_user_default_avatar;
        // No anonymous branch exists here, so every comment loads an avatar and getProfilePic must
        // not be null.
        if(bean.getProfilePic().contains("gs://app-storage.example")) {
            StorageReference gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(bean.getProfilePic());
            GlideApp.with(App.Companion.getCONTEXT())
                    .load(gsReference)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .placeholder(defaultAvatarId)
                    .into((ImageView)helper.getView(com.clem.dailybible.R.id.avatar_iv));
        }else{
            Glide.with(mContext)
                    .load(bean.getProfilePic())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .placeholder(defaultAvatarId)
                    .into((ImageView)helper.getView(com.clem.dailybible.R.id.avatar_iv));
        }
    }
}
