/*
 * Wraps one list row for a multi-type adapter. The int type is fixed at construction and picks the
 * layout, and each constructor fills at most one payload field, leaving the rest null. Code that
 * binds a row reads the getter matching its type; getters for the other payloads return null.
 */
package clem.app.mymvvm.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Map;

/**
 * One row of MultipleItemQuickAdapter: the item type picks the layout, and the row carries the
 * one value that layout shows.
 */
public class MultipleItem implements MultiItemEntity {

    /**
     * Final: set once by whichever constructor runs, and read by getItemType.
     */
    private final int itemType;
    private Articlebible articlebible;
    private Map<String, String> verse;
    private String content;
    private Article article;
    private Comment comment;
    private ChurchInfo churchInfo;
    private Moshimo moshimo;
    private FavItem favItem;
    private UnifiedNativeAd ad;

    /**
     * Builds a row with no payload, so every getter except getItemType returns null; this suits a
     * layout that needs no data.
     */
    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    public MultipleItem(int itemType, Articlebible articlebible) {
        this.itemType = itemType;
        this.articlebible = articlebible;
    }

    public MultipleItem(int itemType, Map<String, String> verse) {
        this.itemType = itemType;
        this.verse = verse;
    }

    /**
     * The payload getter must match the constructor used: a row built here answers getContent and
     * null for the other payloads.
     */
    public MultipleItem(int itemType, String content) {
        this.itemType = itemType;
        this.content = content;
    }

    public MultipleItem(int itemType, Article article) {
        this.itemType = itemType;
        this.article = article;
    }

    public MultipleItem(int itemType, Comment comment) {
        this.itemType = itemType;
        this.comment = comment;
    }

    public MultipleItem(int itemType, ChurchInfo churchInfo) {
        this.itemType = itemType;
        this.churchInfo = churchInfo;
    }

    public MultipleItem(int itemType, Moshimo moshimo) {
        this.itemType = itemType;
        this.moshimo = moshimo;
    }

    public MultipleItem(int itemType, FavItem favItem) {
        this.itemType = itemType;
        this.favItem = favItem;
    }

    public MultipleItem(int itemType, UnifiedNativeAd ad) {
        this.itemType = itemType;
        this.ad = ad;
    }

    /**
     * Required by MultiItemEntity; the adapter uses this value to choose the layout for the row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public Articlebible getArticlebible() {
        return articlebible;
    }

    public Map<String, String> getVerse() {
        return verse;
    }

    public String getContent() {
        return content;
    }

    public Article getArticle() {
        return article;
    }

    public Comment getComment() {
        return comment;
    }

    public ChurchInfo getChurchInfo() {
        return churchInfo;
    }

    public Moshimo getMoshimo() {
        return moshimo;
    }

    public FavItem getFavItem() {
        return favItem;
    }

    public UnifiedNativeAd getAd() {
        return ad;
    }
}
