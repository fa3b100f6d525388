/*
 * Fills the rows of several list screens, each of which holds MultipleItem objects. The
 * constructor's type string decides which view-type numbers get a layout. convert then switches on
 * the holder's view type and fills that layout from the matching part of the item: an article
 * bible entry, a verse map, an article, a comment, church info, a favourite or an ad. Some
 * branches also read state outside the item, such as night mode, the count of PRAY favourites in
 * the local database and a shared preference. The type-3 branch writes a shortened description
 * back into the item, so later binds of that item see the changed text.
 */
package clem.app.mymvvm.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import clem.app.mymvvm.App;
import clem.app.mymvvm.GlideApp;
import clem.app.mymvvm.R;
import clem.app.mymvvm.gen.FavItemDao;
import clem.app.mymvvm.model.bean.Article;
import clem.app.mymvvm.model.bean.ChurchInfo;
import clem.app.mymvvm.model.bean.Comment;
import clem.app.mymvvm.model.bean.FavItem;
import clem.app.mymvvm.model.bean.MultipleItem;
import clem.app.mymvvm.util.DateUtils;
import clem.app.mymvvm.util.GreenDaoManager;
import clem.app.mymvvm.view.advancedtextview.VerticalTextView;

import cn.like.nightmodel.NightModelManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>{

    /**
     * Allowed values for the constructor's type argument; each one registers its own set of view
     * types.
     */
    public static final String COMMENT = "comment";
    public static final String RAND = "rand";
    public static final String HEADER = "header";
    public static final String BIBLE_DETAIL = "bible_detail";
    public static final String BIBLE_DETAIL_EN = "bible_detail_en";
    public static final String MOSHIMO = "moshimo";
    public static final String FAV = "fav";
    public static final String SAGASHI = "sagashi";

    /**
     * Registers the item layouts used by the given list type.
     */
    public MultipleItemQuickAdapter(Context context, List data, String type) {
        // A type string equal to none of the constants registers no layouts, and a null type
        // throws on equals. The numbers given to addItemType must match the item types the data
        // reports.
        super(data);
        if (type.equals(COMMENT)) {
            addItemType(11, R.layout.item_article_comment_header);
            addItemType(12, R.layout.item_article_comment);
        }
        if (type.equals(RAND)) {
            addItemType(3, R.layout.item_bible);
            addItemType(5, R.layout.item_bible2);
            addItemType(0, R.layout.item_head);
            addItemType(1, R.layout.item_daily);
            addItemType(2, R.layout.item_more);
            addItemType(4, R.layout.item_ads);
        }

        if (type.equals(HEADER)) {
            addItemType(6, R.layout.item_header);
            // View type 4 is also registered for RAND lists, and both lists bind it in the same
            // banner branch.
            addItemType(4, R.layout.item_ads);
            addItemType(41, R.layout.item_ads_native);

        }

        if (type.equals(BIBLE_DETAIL)) {
            addItemType(7, R.layout.item_bible_detail);
            addItemType(8, R.layout.item_bible_detail_header);
        }

        if (type.equals(BIBLE_DETAIL_EN)) {
            addItemType(71, R.layout.item_bible_detail_en);
            addItemType(81, R.layout.item_bible_detail_header_en);
        }


        if (type.equals(MOSHIMO)) {
            addItemType(9, R.layout.item_moshimo);
        }

        if (type.equals(FAV)) {
            addItemType(10, R.layout.item_fav);
        }


        if (type.equals(SAGASHI)) {
            addItemType(13, R.layout.item_sagashi);
        }


    }


    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        String title;
        String desc;
        boolean noDesc = false;
        boolean hasPic = false;

        switch (helper.getItemViewType()) {
            case 6:
                // True when the picture url is null or empty.
                boolean isNull = TextUtils.isEmpty(item.getArticlebible().getPicurl());
                // Only program types 8 and 0 show the broadcast time; every other type removes the
                // time view.
                if (item.getArticlebible().getType() == 8 || item.getArticlebible().getType() == 0) {
                    helper.setVisible(R.id.time_tv, true);
                    helper.setText(R.id.time_tv, item.getArticlebible().getBtime());
                } else {
                    helper.setGone(R.id.time_tv, false);
                }
                if (item.getArticlebible().getType() == 8) {
                    int programIconId = 0;
                    String des = item.getArticlebible().getBdesc();
                    // For type 8 the icon comes from the program name in bdesc. An unlisted name
                    // leaves programIconId at 0, which hides the image.
                    switch (des) {
                        case "あさのことば":
                            programIconId = R.mipmap.asanokotoba_1;
                            break;
                        case "東北あさのことば":
                            programIconId = R.mipmap.tohoku_asanokotoba_1;
                            break;
                        case "ほほえみトーク":
                            programIconId = R.mipmap.hohoemi_talk_1;
                            break;
                        case "聖書を開こう":
                            programIconId = R.mipmap.open_bible_1;
                            break;
                        case "キリストへの時間":
                            programIconId = R.mipmap.christ_hour_1;
                            break;
                        case "ガチコミ":
                            programIconId = R.mipmap.program_gachikomi_square_1;
                            break;
                        case "リジョイス聖書日課":
                            programIconId = R.mipmap.rejoice;
                            break;
                    }


                    helper.setGone(R.id.bible_img2, programIconId != 0);
                    if (programIconId != 0) {
                        helper.setImageResource(R.id.bible_img2, programIconId);
                    }
                } else {
                    // Types other than 8 show the image only when a picture url exists, and they
                    // load it from that url.
                    helper.setGone(R.id.bible_img2, !isNull);
                    if (!isNull) {
                        Glide.with(mContext)
                                .load(item.getArticlebible().getPicurl())
                                .placeholder(R.mipmap.img_list_square_default_bg)
                                .into((ImageView) helper.getView(R.id.bible_img2));
                    }
                }

                // The first line depends on type. Type 4 gives "btime - title", type 8 gives the
                // program name from bdesc, and type 0 gives "心のともしび" when the audio url contains
                // "tomoshibi" and otherwise bdesc. All other types give the title.
                helper.setText(R.id.title2, item.getArticlebible().getType() == 4 ?
                        item.getArticlebible().getBtime() + " - " + item.getArticlebible().getTitle() :
                        (item.getArticlebible().getType() == 8 ?
                                item.getArticlebible().getBdesc() :
                                (item.getArticlebible().getType() == 0 ?
                                        (item.getArticlebible().getAudiourl().contains("tomoshibi") ? "心のともしび" : item.getArticlebible().getBdesc())
                                        : item.getArticlebible().getTitle()))
                );
                // For types 8 and 0 the first line already holds the program name, so the title
                // moves to desc2, which is shown only for them.
                if (item.getArticlebible().getType() == 8 || item.getArticlebible().getType() == 0) {
                    noDesc = true;
                }
                helper.setGone(R.id.desc2, noDesc);
                if (noDesc) {
                    helper.setText(R.id.desc2, item.getArticlebible().getTitle());
                }

                break;
            case 4:
                // A new request is made on every bind, so a recycled banner loads again each time
                // its row is bound.
                AdRequest adRequest = new AdRequest.Builder().build();
                ((AdView) helper.getView(R.id.banner)).loadAd(adRequest);
                ((AdView) helper.getView(R.id.banner)).setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Each banner click is logged as an analytics event carrying the click
                        // time in milliseconds.
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        Bundle b = new Bundle();
                        b.putLong("time", System.currentTimeMillis());
                        mFirebaseAnalytics.logEvent("click_event_banner", b);
                    }
                });

                break;

            case 3:
                title = item.getArticlebible().getTitle();
                // For type 3, a title like "今日の「愛は寛容」" becomes "愛は寛容". Without both brackets, the
                // title becomes the HTML content before the six-dash rule, turned to plain text,
                // or "御言葉" when there is no rule. For type 7, "ヨハネ-3:16" becomes "3:16".
                if (item.getArticlebible().getType() == 3) {
                    if (!title.contains("「") || !title.contains("」")) {
                        if (item.getArticlebible().getContent().contains("\u2014\u2014\u2014\u2014\u2014\u2014")) {
                            title = stripHtml(item.getArticlebible().getContent().substring(0, item.getArticlebible().getContent().indexOf("\u2014\u2014\u2014\u2014\u2014\u2014")));
                            if (item.getArticlebible().getBdesc().contains("------------------")) {
                                // Adding 18 skips the 18-hyphen marker itself. The rest replaces
                                // bdesc on the item, so the next bind no longer finds this marker.
                                desc = item.getArticlebible().getBdesc().substring(item.getArticlebible().getBdesc().indexOf("------------------") + 18);
                                item.getArticlebible().setBdesc(desc);
                            }
                        } else
                            title = "御言葉";
                    } else
                        title = title.substring(title.indexOf("「") + 1, title.indexOf("」"));
                } else if (item.getArticlebible().getType() == 7) {
                    if (title.contains("-"))
                        title = title.substring(title.indexOf("-") + 1);
                }

                helper.setText(R.id.title, title);
                // The description line is shown only when bdesc has text.
                noDesc = TextUtils.isEmpty(item.getArticlebible().getBdesc());

                helper.setGone(R.id.desc, !noDesc);
                if (!noDesc)
                    helper.setText(R.id.desc, item.getArticlebible().getBdesc());
                // Here hasPic is true when the url is empty. As a result, the image is shown and
                // loaded only for a non-empty url.
                hasPic = TextUtils.isEmpty(item.getArticlebible().getPicurl());

                helper.setGone(R.id.bible_img, !hasPic);
                if (!hasPic) {
                    Glide.with(mContext)
                            .load(item.getArticlebible().getPicurl())
                            .placeholder(R.mipmap.img_list_square_default_bg)
                            .into((ImageView) helper.getView(R.id.bible_img));
                }


                break;

            case 5:
                helper.setText(R.id.title, item.getArticlebible().getTitle());
                // Same image rule as the type-3 branch: hasPic is true for an empty url, and the
                // image loads only when a url exists.
                hasPic = TextUtils.isEmpty(item.getArticlebible().getPicurl());
                helper.setGone(R.id.bible_img, !hasPic);
                if (!hasPic) {
                    Glide.with(mContext)
                            .load(item.getArticlebible().getPicurl())
                            .placeholder(R.mipmap.img_list_square_default_bg)
                            .into((ImageView) helper.getView(R.id.bible_img));
                }
                break;
            case 0:
                // Registers click targets so that the owner's child click listener receives taps
                // on the prayer area and the ad icon.
                helper.addOnClickListener(R.id.pray_cl);
                helper.addOnClickListener(R.id.ads_iv);
                // In night mode the ad icon is the variant whose name ends in 0.
                if (NightModelManager.getInstance().isCurrentNightModel(App.Companion.getCONTEXT()))
                    helper.setImageResource(R.id.ads_iv, R.mipmap.ic_home_remove_ad0);
                else
                    helper.setImageResource(R.id.ads_iv, R.mipmap.ic_home_remove_ad);

                // Counts stored favourites whose version is "PRAY"; the header shows this count as
                // the number of prayers.
                List<FavItem> list = GreenDaoManager.getInstance().getmDaoSession().getFavItemDao().queryBuilder().where(FavItemDao.Properties.Version.eq("PRAY")).list();
                // The count of PRAY favourites, 0 included, so a removed last one shows 0 again.
                if (list != null)
                    helper.setText(R.id.pray_tv, String.valueOf(list.size()));
                // The ad icon is shown only while the "kotlin" preference is false or unset.
                helper.setGone(R.id.ads_iv, !PreferenceManager.getDefaultSharedPreferences(App.Companion.getCONTEXT()).getBoolean("kotlin", false));

                break;
            case 1:
                helper.addOnClickListener(R.id.pray_ll);
                helper.addOnClickListener(R.id.mikotoba_ll);
                helper.addOnClickListener(R.id.hoso_ll);
                break;
            case 2:
                // This branch is the reverse of the header: outside night mode it uses the icons
                // whose names end in 0.
                if (!NightModelManager.getInstance().isCurrentNightModel(App.Companion.getCONTEXT())) {
                    helper.setImageResource(R.id.plan_iv, R.mipmap.ic_home_plan0);
                    helper.setImageResource(R.id.quiz_iv, R.mipmap.ic_home_quiz0);
                    helper.setImageResource(R.id.pray_iv, R.mipmap.ic_home_pray0);
                    helper.setImageResource(R.id.moshimo_iv, R.mipmap.ic_home_more_app0);
                } else {
                    helper.setImageResource(R.id.plan_iv, R.mipmap.ic_home_plan);
                    helper.setImageResource(R.id.quiz_iv, R.mipmap.ic_home_quiz);
                    helper.setImageResource(R.id.pray_iv, R.mipmap.ic_home_pray);
                    helper.setImageResource(R.id.moshimo_iv, R.mipmap.ic_home_more_app);
                }

                helper.addOnClickListener(R.id.plan_tv);
                helper.addOnClickListener(R.id.quiz_tv);
                helper.addOnClickListener(R.id.pray_tv);
                helper.addOnClickListener(R.id.moshimo_tv);
                break;

            case 71:
                // English verses keep the number under the key "verse" and the text under "text".
                // Other keys are ignored, and both values must be CharSequence or the cast fails.
                for (Map.Entry entry : item.getVerse().entrySet()) {
                    if (entry.getKey().equals("verse"))
                        helper.setText(R.id.verse_id, (CharSequence) entry.getValue());
                    if (entry.getKey().equals("text"))
                        helper.setText(R.id.verse_content, (CharSequence) entry.getValue());
                }
                helper.getView(R.id.verse_content).requestLayout();
                break;
            case 7:
                // Each entry overwrites the same two views, so if the map holds several entries,
                // only the last one iterated stays shown. The text is drawn vertically, right to
                // left, with its action menu on.
                for (Map.Entry<String, String> entry : item.getVerse().entrySet()) {
                    helper.setText(R.id.verse_id, entry.getKey());
                    helper.setText(R.id.verse_content, entry.getValue());
                    ((VerticalTextView)helper.getView(R.id.verse_content)).setLeftToRight(false).setShowActionMenu(true);
                    helper.getView(R.id.verse_content).requestLayout();
                }
                break;
            case 81:
                // Every hyphen becomes a space, so "Genesis-1" shows as "Genesis 1".
                helper.setText(R.id.verse_title, item.getContent().replace("-", " "));
                helper.getView(R.id.verse_title).requestLayout();
                helper.addOnClickListener(R.id.verse_title);
                break;
            case 8:
                // The content must contain a hyphen: "創世記-1" puts "創世記" in the title and "1" in
                // the id. Content without one makes index 1 fail.
                helper.setText(R.id.verse_title, item.getContent().split("-")[0]);
                helper.setText(R.id.verse_id, item.getContent().split("-")[1]);
                helper.getView(R.id.verse_title).requestLayout();
                helper.addOnClickListener(R.id.verse_title);
                break;

            case 11:
                Article article = item.getArticle();
                // The article picture is shown only when its url has text.
                hasPic = !TextUtils.isEmpty(article.getArticlePicUrl());
                helper.setGone(R.id.selected_iv, hasPic);
                if (hasPic) {
                    // Urls in the app's storage bucket load through a Firebase Storage reference
                    // using the generated GlideApp. Any other url loads directly with Glide.
                    if(article.getArticlePicUrl().contains("gs://app-bucket.example")) {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(article.getArticlePicUrl());

                        GlideApp.with(App.Companion.getCONTEXT())
                                .load(storageReference)
                                .placeholder(R.mipmap.img_list_square_default_bg)
                                .into((ImageView) helper.getView(R.id.selected_iv));
                    }else{
                        Glide.with(App.Companion.getCONTEXT())
                                .load(article.getArticlePicUrl())
                                .placeholder(R.mipmap.img_list_square_default_bg)
                                .into((ImageView) helper.getView(R.id.selected_iv));
                    }
                }
                // The default avatar follows night mode and serves as the placeholder while a
                // profile picture loads.
                int articleAvatarId = 0;
                if (NightModelManager.getInstance().isCurrentNightModel(App.Companion.getCONTEXT())) {
                    articleAvatarId = R.mipmap.ic_user_default_avatar0;
                } else {
                    articleAvatarId = R.mipmap.ic_user_default_avatar;
                }
                if (!article.isAnony()) {
                    if(article.getProfilePic().contains("gs://app-bucket.example")) {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(article.getProfilePic());
                        // A corner radius of 128 with no margin rounds every corner, so avatars up
                        // to 256 pixels across appear as circles.
                        GlideApp.with(App.Companion.getCONTEXT())
                                .load(storageReference)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                                .placeholder(articleAvatarId)
                                .into((ImageView) helper.getView(R.id.avatar_iv));
                    }else{
                        Glide.with(App.Companion.getCONTEXT())
                                .load(article.getProfilePic())
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                                .placeholder(articleAvatarId)
                                .into((ImageView) helper.getView(R.id.avatar_iv));
                    }
                    helper.setText(R.id.author_tv, article.getUsernameAndDesc());
                } else {
                    // Anonymous articles show the default avatar and a fixed anonymous name
                    // instead of the author.
                    helper.setImageResource(R.id.avatar_iv, articleAvatarId);
                    helper.setText(R.id.author_tv, "ID非公開さん");
                }
                // The creation timestamp is stored as a string and must parse as a long, or
                // binding throws.
                helper.setText(R.id.time_tv, DateUtils.stampToDate(Long.parseLong(article.getCreateTimeStamp())));
                helper.setText(R.id.desc_tv, article.getContent());


                break;

            case 12:
                Comment comment = item.getComment();

                helper.setText(R.id.desc_tv, comment.getComment());
                // The author line always appends the honorific "さん", anonymous users included.
                helper.setText(R.id.author_tv, comment.getUsername() + "さん");
                helper.setText(R.id.time_tv, DateUtils.stampToDate(Long.parseLong(comment.getCreateTimeStamp())));

                int commentAvatarId = 0;
                if (NightModelManager.getInstance().isCurrentNightModel(App.Companion.getCONTEXT())) {
                    commentAvatarId = R.mipmap.ic_user_default_avatar0;
                } else {
                    commentAvatarId = R.mipmap.ic_user_default_avatar;
                }
                // A comment counts as anonymous when its username contains "ID非公開"; it gets the
                // default avatar and no loaded picture.
                if (!comment.getUsername().contains("ID非公開")) {
                    if(comment.getProfilePic().contains("gs://app-bucket.example")) {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(comment.getProfilePic());
                        GlideApp.with(App.Companion.getCONTEXT())
                                .load(storageReference)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                                .placeholder(commentAvatarId)
                                .into((ImageView) helper.getView(R.id.avatar_iv));
                    }else {
                        Glide.with(mContext)
                                .load(comment.getProfilePic())
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(128, 0, RoundedCornersTransformation.CornerType.ALL)))
                                .placeholder(commentAvatarId)
                                .into((ImageView) helper.getView(R.id.avatar_iv));
                    }
                } else {
                    helper.setImageResource(R.id.avatar_iv, commentAvatarId);
                }

                break;


            case 13:
                ChurchInfo churchInfo = item.getChurchInfo();

                // The church image appears only when an image url is present.
                hasPic = !TextUtils.isEmpty(churchInfo.getImageurl());
                helper.setGone(R.id.bible_img2, hasPic);
                if (hasPic) {
                    Glide.with(mContext)
                            .load(churchInfo.getImageurl())
                            .placeholder(R.mipmap.img_list_square_default_bg)
                            .into((ImageView) helper.getView(R.id.bible_img2));

                }
                helper.setText(R.id.title2, churchInfo.getCname());
                helper.setText(R.id.address, churchInfo.getAddress());
                helper.setText(R.id.access, churchInfo.getAccess());
                helper.setText(R.id.tel, churchInfo.getTel());
                helper.setText(R.id.web, churchInfo.getWeburl());

                // Each contact line stays visible only when its text is non-empty, so empty fields
                // take up no space.
                helper.setGone(R.id.address, !TextUtils.isEmpty(churchInfo.getAddress()));
                helper.setGone(R.id.access, !TextUtils.isEmpty(churchInfo.getAccess()));
                helper.setGone(R.id.tel, !TextUtils.isEmpty(churchInfo.getTel()));
                helper.setGone(R.id.web, !TextUtils.isEmpty(churchInfo.getWeburl()));

                break;

            case 9:

                helper.setText(R.id.moshimo_tv, item.getMoshimo().getTitle());
                break;
            case 10:
                helper.setText(R.id.fav_tv, item.getFavItem().getVerse());
                // Shows the verse's place as "book-chapter", for example "John-3".
                helper.setText(R.id.chapter_tv, item.getFavItem().getBook() + "-" + item.getFavItem().getChapter());

                break;

            case 41:
                TemplateView template = helper.getView(R.id.my_template);
                // The native ad object is carried inside the item itself and handed to the
                // template view for display.
                template.setNativeAd(item.getAd());
                break;
            default:
                break;
        }

    }


    /**
     * Turns HTML into plain text. On Android N and later it uses the legacy mode flag, and on
     * older versions it falls back to the single-argument call.
     */
    private String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        else
            return Html.fromHtml(html).toString();
    }


}
