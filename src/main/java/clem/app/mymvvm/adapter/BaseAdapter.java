package clem.app.mymvvm.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import clem.app.mymvvm.App;
import clem.app.mymvvm.GlideApp;
import clem.app.mymvvm.model.bean.Article;
import clem.app.mymvvm.util.DateUtils;

import cn.like.nightmodel.NightModelManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clem.dailybible.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BaseAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    public BaseAdapter(int layoutResId, @Nullable List<Article> data) {
        super(layoutResId, data);
    }

    /**
     * Runs on every bind, recycled rows included, so each text view and the comment icon are set
     * on every path and never keep an earlier article's values.
     */
    @Override
    protected void convert(BaseViewHolder helper, Article bean) {
        // setGone with true keeps the view visible, so the picture shows only for a non-empty URL
        // and is gone otherwise; the load below runs under the same test.
        helper.setGone(R.id.selected_iv, !TextUtils.isEmpty(bean.getArticlePicUrl()));
        if (!TextUtils.isEmpty(bean.getArticlePicUrl())) {
            //创建一个基于URL的引用
            if(bean.getArticlePicUrl().contains("gs://app-storage.example")){
                StorageReference gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(bean.getArticlePicUrl());
                GlideApp.with(App.Companion.getCONTEXT())
                        .load(gsReference)
                        .placeholder(clem.app.mymvvm.R.mipmap.img_list_square_default_bg)
                        .into((ImageView)helper.getView(R.id.selected_iv));
            }else {
                Glide.with(App.Companion.getCONTEXT())
                        .load(bean.getArticlePicUrl())
                        .placeholder(clem.app.mymvvm.R.mipmap.img_list_square_default_bg)
                        .into((ImageView)helper.getView(R.id.selected_iv));
            }
        }
        helper.setText(clem.app.mymvvm.R.id.desc_tv, bean.getContent());
        if(bean.isAnony())
            helper.setText(clem.app.mymvvm.R.id.author_tv, "ID非公開さん");
        else
            helper.setText(clem.app.mymvvm.R.id.author_tv, bean.getUsernameAndDesc());
        // The timestamp must be a numeric string: Long.parseLong throws on null or non-numeric
        // text, and the bind fails.
        helper.setText(clem.app.mymvvm.R.id.time_tv, DateUtils.stampToDate(Long.parseLong(bean.getCreateTimeStamp())));
        // Null and empty comment lists both show 0; otherwise the list size is shown, so three
        // comments show 3.
        if(bean.getComments()!=null&&bean.getComments().size()!=0)
        {
            helper.setText(clem.app.mymvvm.R.id.comment_count_tv, String.valueOf(bean.getComments().size()));
        }else
            helper.setText(clem.app.mymvvm.R.id.comment_count_tv, "0");
        int defaultAvatarId;
        // defaultAvatarId must be set here, before the avatar code below uses it as placeholder or
        // fixed image.
        if(NightModelManager.getInstance().isCurrentNightModel(App.Companion.getCONTEXT())) {
            Drawable drawable= App.Companion.getCONTEXT().getDrawable(clem.app.mymvvm.R.mipmap.ic_daily_comment0);
            ((TextView)helper.getView(clem.app.mymvvm.R.id.comment_count_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            defaultAvatarId = clem.app.mymvvm.R.mipmap.ic_user_default_avatar0;
        }else {
            Drawable drawable= App.Companion.getCONTEXT().getDrawable(clem.app.mymvvm.R.mipmap.ic_daily_comment);
            ((TextView)helper.getView(clem.app.mymvvm.R.id.comment_count_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            defaultAvatarId = clem.app.mymvvm.R.mipmap.ic_user_default_avatar;
        }
        if(!bean.isAnony()) {
            // Non-anonymous articles need a non-null profile picture URL, since contains is called
            // on it directly.
            if(bean.getProfilePic().contains("gs://app-storage.example")) {
                StorageReference gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(bean.getProfilePic());
                GlideApp.with(App.Companion.getCONTEXT())
                        .load(gsReference)
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                        .placeholder(defaultAvatarId)
                        .into((ImageView) helper.getView(R.id.avatar_iv));
            }else{
                Glide.with(mContext)
                        .load(bean.getProfilePic())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                        .placeholder(defaultAvatarId)
                        .into((ImageView) helper.getView(R.id.avatar_iv));
            }
        }
        else {
            // Anonymous rows start no load: a load still running for the row's earlier author is
            // cancelled, and the placeholder avatar shows.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.avatar_iv));
            helper.setImageResource(R.id.avatar_iv, defaultAvatarId);
        }

    }
}
