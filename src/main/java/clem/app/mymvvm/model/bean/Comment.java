/*
 * Models one comment that moves between Firestore and Android screens. getCommentFromDoc fills a
 * Comment from a query result's field map, reading each field by the name it is stored under.
 * writeToParcel writes the eight strings in a fixed order, and the Parcel constructor reads them
 * back in that same order. Android rebuilds the object through CREATOR.
 */
package clem.app.mymvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.Map;

/**
 * One comment on an Article, stored in the Firestore collection "comments". An anonymous comment
 * keeps its userId but carries the placeholder username and an empty profilePic.
 */
public class Comment implements Parcelable {

    /**
     * Read from a stored field in getCommentFromDoc; nothing here takes it from the document's own
     * id.
     */
    private String commentId;
    private String articleId;
    private String type;
    private String userId;
    private String username;
    private String profilePic;
    private String comment;
    /**
     * epoch milliseconds as text
     */
    private String createTimeStamp;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Comment() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    /**
     * Each field is read by its stored name.
     */
    public static Comment getCommentFromDoc(QueryDocumentSnapshot doc) {
        // A key missing from the document leaves its field null; a stored value that is not a
        // String makes its cast throw ClassCastException.
        Map<String, Object> data = doc.getData();
        Comment comment = new Comment();
        comment.setCommentId((String) data.get("commentId"));
        comment.setArticleId((String) data.get("articleId"));
        comment.setType((String) data.get("type"));
        comment.setUserId((String) data.get("userId"));
        comment.setUsername((String) data.get("username"));
        comment.setProfilePic((String) data.get("profilePic"));
        comment.setComment((String) data.get("comment"));
        comment.setCreateTimeStamp((String) data.get("createTimeStamp"));
        return comment;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Comment(Parcel) reads the fields back in this order.
        dest.writeString(this.commentId);
        dest.writeString(this.articleId);
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.username);
        dest.writeString(this.profilePic);
        dest.writeString(this.comment);
        dest.writeString(this.createTimeStamp);
    }

    /**
     * Must read the strings in exactly the order writeToParcel wrote them. Adding a field means
     * adding it at the same position in both methods.
     */
    protected Comment(Parcel in) {
        this.commentId = in.readString();
        this.articleId = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
        this.username = in.readString();
        this.profilePic = in.readString();
        this.comment = in.readString();
        this.createTimeStamp = in.readString();
    }

    /**
     * Android calls createFromParcel through this field to rebuild a Comment, and newArray to make
     * typed arrays of them.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
