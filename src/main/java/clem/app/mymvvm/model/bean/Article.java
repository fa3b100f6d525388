/*
 * Models one user-posted article that moves between Firestore and Android screens.
 * getArticleFromDoc builds it from a query result's field map plus the document's own id.
 * writeToParcel and the Parcel constructor carry the fields between screens in one fixed order.
 * CREATOR is what Android uses to rebuild it. comments holds comment ids, and getCommentIds
 * returns that same list while its @Exclude annotation keeps Firestore from treating it as another
 * field.
 */
package clem.app.mymvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.List;
import java.util.Map;

/**
 * A prayer (type "pray") or a question (type "qa") posted by a user, stored in the Firestore
 * collection "articles" and passed between screens as a Parcelable.
 */
public class Article implements Parcelable {

    private String articleId;
    /**
     * Filled from the snapshot's id in getArticleFromDoc instead of from a stored field, so it
     * names the Firestore document even when articleId is missing.
     */
    private String docId;
    private String type;
    private String userId;
    private String usernameAndDesc;
    private String profilePic;
    private String content;
    private String articlePicUrl;
    /**
     * epoch milliseconds as text
     */
    private String createTimeStamp;
    /**
     * Parcelled as one byte, 1 or 0.
     */
    private boolean anony;
    private long commentsCount;
    /**
     * ids of the comments posted on this article, stored as "comments"; getCommentIds reads the
     * same list
     */
    private List<String> comments;

    /**
     * Leaves every String and the list null, anony false and commentsCount 0.
     */
    public Article() {
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsernameAndDesc() {
        return usernameAndDesc;
    }

    public void setUsernameAndDesc(String usernameAndDesc) {
        this.usernameAndDesc = usernameAndDesc;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getArticlePicUrl() {
        return articlePicUrl;
    }

    public void setArticlePicUrl(String articlePicUrl) {
        this.articlePicUrl = articlePicUrl;
    }

    public String getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    /**
     * Kotlin writes this as the property anony, Java reads it as isAnony().
     */
    public boolean getAnony() {
        return anony;
    }

    /**
     * Returns the same field as getAnony, so both names always agree.
     */
    public boolean isAnony() {
        return anony;
    }

    public void setAnony(boolean anony) {
        this.anony = anony;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }

    /**
     * The same list as getComments(), so it is not stored a second time.
     */
    @Exclude
    public List<String> getCommentIds() {
        return comments;
    }

    /**
     * Each field is read by its stored name. docId is the document's own id. A missing anony counts
     * as false and a missing commentsCount as 0.
     */
    public static Article getArticleFromDoc(QueryDocumentSnapshot doc) {
        // Each value is cast to the type its setter takes, so a missing key gives null, while a
        // stored value of another type makes the cast throw ClassCastException.
        Map<String, Object> data = doc.getData();
        Article article = new Article();
        article.setArticleId((String) data.get("articleId"));
        article.setDocId(doc.getId());
        article.setType((String) data.get("type"));
        article.setUserId((String) data.get("userId"));
        article.setUsernameAndDesc((String) data.get("usernameAndDesc"));
        article.setProfilePic((String) data.get("profilePic"));
        article.setContent((String) data.get("content"));
        article.setArticlePicUrl((String) data.get("articlePicUrl"));
        article.setCreateTimeStamp((String) data.get("createTimeStamp"));
        // A stored value that is not a Boolean also gives false, and equals avoids unboxing a
        // null.
        article.setAnony(Boolean.TRUE.equals(data.get("anony")));
        Object count = data.get("commentsCount");
        // Any stored number is accepted through Number; for example, a Long 5 becomes 5 and a
        // Double 3.0 becomes 3.
        article.setCommentsCount(count == null ? 0 : ((Number) count).longValue());
        // If "comments" is missing, the list stays null.
        article.setComments((List<String>) data.get("comments"));
        return article;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Article(Parcel) reads the fields back in this order.
        dest.writeString(this.articleId);
        dest.writeString(this.docId);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.usernameAndDesc);
        dest.writeString(this.profilePic);
        dest.writeString(this.content);
        dest.writeString(this.articlePicUrl);
        dest.writeString(this.createTimeStamp);
        // true is written as 1 and false as 0; the Parcel constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.anony ? (byte) 1 : (byte) 0);
        dest.writeLong(this.commentsCount);
        // A null list is written as a null marker, and createStringArrayList turns that marker
        // back into null.
        dest.writeStringList(this.comments);
    }

    /**
     * Must read each value in exactly the order writeToParcel wrote it. Reading one out of place
     * shifts every later field onto the wrong value.
     */
    protected Article(Parcel in) {
        this.articleId = in.readString();
        this.docId = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.usernameAndDesc = in.readString();
        this.profilePic = in.readString();
        this.content = in.readString();
        this.articlePicUrl = in.readString();
        this.createTimeStamp = in.readString();
        this.anony = in.readByte() != 0;
        this.commentsCount = in.readLong();
        // The list that comes back is a new ArrayList holding the same strings.
        this.comments = in.createStringArrayList();
    }

    /**
     * Parcelable requires this static field; Android calls createFromParcel to rebuild an Article
     * from a Parcel.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
