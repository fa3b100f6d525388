/*
 * Holds a user profile as string fields, an admin flag, a list of authored article ids and a list
 * of UserComment entries, and builds it from three sources: a Firestore query document, a
 * signed-in FirebaseUser, and an Android Parcel. getUserFromDocument reads each field from the
 * document's data map. getUserFromGoogleLogin sets only the id, the identify tag, mail, picture,
 * display name and a count from the local GreenDao favorites table, leaving the other fields null
 * and isAdmin false. writeToParcel and the Parcel constructor must handle fields in the same
 * order, and UserComment is parcelled the same way so the comment list can travel as a typed list.
 */
package clem.app.mymvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import clem.app.mymvvm.gen.FavItemDao;
import clem.app.mymvvm.util.GreenDaoManager;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class User implements Parcelable {

    private String userId;
    private String identify;
    private String mail;
    private String profilePic;
    private String user;
    /**
     * Kept as text: getUserFromGoogleLogin stores a count of local favorites here, so five
     * matching rows become "5".
     */
    private String believeDays;
    private String years;
    private String gender;
    private String church;
    private String city;
    private String about;
    /**
     * Exposed as isAdmin/setAdmin, and read from the document key "admin", not "isAdmin".
     */
    private boolean isAdmin;

    private List<String> authorOfArticlesId; // ids of the articles written by this user
    /**
     * Stays null, not empty, when the source document has no comments key.
     */
    private List<UserComment> comments;

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getChurch() {
        return church;
    }

    public void setChurch(String church) {
        this.church = church;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getBelieveDays() {
        return believeDays;
    }

    public void setBelieveDays(String believeDays) {
        this.believeDays = believeDays;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public List<String> getAuthorOfArticlesId() {
        return authorOfArticlesId;
    }

    public void setAuthorOfArticlesId(List<String> authorOfArticlesId) {
        this.authorOfArticlesId = authorOfArticlesId;
    }

    public List<UserComment> getComments() {
        return comments;
    }

    public void setComments(List<UserComment> comments) {
        this.comments = comments;
    }

    public User() {
    }

    /**
     * Only userId is checked: null or "" makes the user invalid, and any other fields may be
     * empty. The argument itself must not be null, because its field is read directly.
     */
    public static boolean isValid(User user) {
        return !TextUtils.isEmpty(user.userId);
    }

    /**
     * Pairs a comment id with the id of the article it was posted on; it is Parcelable so User can
     * write the whole list with writeTypedList.
     */
    public static class UserComment implements Parcelable {

        private String commentId;
        private String articleId;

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

        public UserComment() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor below, or
            // the two ids come back swapped.
            dest.writeString(this.commentId);
            dest.writeString(this.articleId);
        }

        protected UserComment(Parcel in) {
            this.commentId = in.readString();
            this.articleId = in.readString();
        }

        /**
         * Used by createTypedArrayList in the User Parcel constructor to rebuild each list
         * element.
         */
        public static final Creator<UserComment> CREATOR = new Creator<UserComment>() {
            @Override
            public UserComment createFromParcel(Parcel source) {
                return new UserComment(source);
            }

            @Override
            public UserComment[] newArray(int size) {
                return new UserComment[size];
            }
        };
    }

    /**
     * Each field is read by its key in the document map, so the key strings must match the stored
     * field names. The stored comments are maps, each made into a UserComment; the other list cast
     * is unchecked.
     */
    public static User getUserFromDocument(QueryDocumentSnapshot doc) {
        User user = new User();
        List<Map<String, Object>> comments = (List<Map<String, Object>>) doc.getData().get("comments");
        // Each stored comment is a map with commentId and articleId keys; keys that are absent
        // leave that id null.
        if (comments != null) {
            List<UserComment> userComments = new ArrayList<>();
            for (Map<String, Object> fields : comments) {
                UserComment comment = new UserComment();
                comment.setCommentId((String) fields.get("commentId"));
                comment.setArticleId((String) fields.get("articleId"));
                userComments.add(comment);
            }
            user.setComments(userComments);
        }
        user.setBelieveDays((String) doc.getData().get("believeDays"));
        user.setYears((String) doc.getData().get("years"));
        user.setUserId((String) doc.getData().get("userId"));
        user.setIdentify((String) doc.getData().get("identify"));
        user.setMail((String) doc.getData().get("mail"));
        user.setProfilePic((String) doc.getData().get("profilePic"));
        user.setUser((String) doc.getData().get("user"));
        user.setGender((String) doc.getData().get("gender"));
        user.setChurch((String) doc.getData().get("church"));
        user.setCity((String) doc.getData().get("city"));
        user.setAbout((String) doc.getData().get("about"));
        user.setAuthorOfArticlesId((List<String>) doc.getData().get("authorOfArticlesId"));
        // The admin flag is read as a boxed Boolean and unboxed into the primitive field.
        user.setAdmin((Boolean) doc.getData().get("admin"));
        return user;
    }

    public static User getUserFromGoogleLogin(FirebaseUser user) {
        User result = new User();
        result.setUserId(user.getUid());
        // Accounts built from a sign-in are always tagged with the fixed value "android".
        result.setIdentify("android");
        // Runs a synchronous query on the calling thread that counts local FavItem rows whose
        // Version equals "PRAY", and stores the size as a decimal string.
        result.setBelieveDays(String.valueOf(GreenDaoManager.getInstance().getmDaoSession().getFavItemDao().queryBuilder().where(FavItemDao.Properties.Version.eq("PRAY")).list().size()));
        result.setMail(user.getEmail());
        result.setProfilePic(user.getPhotoUrl().toString());
        result.setUser(user.getDisplayName());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The Parcel constructor reads the fields back in
        // exactly this order, so a new field must be added at the same position in both places.
        dest.writeString(this.userId);
        dest.writeString(this.identify);
        dest.writeString(this.mail);
        dest.writeString(this.profilePic);
        dest.writeString(this.user);
        dest.writeString(this.believeDays);
        dest.writeString(this.years);
        dest.writeString(this.gender);
        dest.writeString(this.church);
        dest.writeString(this.city);
        dest.writeString(this.about);
        // Parcel has no boolean write here, so the flag goes out as one byte, 1 for true and 0 for
        // false, and any non-zero byte reads back as true.
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        // For a null list, writeStringList and writeTypedList write a marker, and the matching
        // create calls then return null, so null lists survive the round trip.
        dest.writeStringList(this.authorOfArticlesId);
        dest.writeTypedList(this.comments);
    }

    protected User(Parcel in) {
        this.userId = in.readString();
        this.identify = in.readString();
        this.mail = in.readString();
        this.profilePic = in.readString();
        this.user = in.readString();
        this.believeDays = in.readString();
        this.years = in.readString();
        this.gender = in.readString();
        this.church = in.readString();
        this.city = in.readString();
        this.about = in.readString();
        this.isAdmin = in.readByte() != 0;
        this.authorOfArticlesId = in.createStringArrayList();
        this.comments = in.createTypedArrayList(UserComment.CREATOR);
    }

    /**
     * Lets Parcel readers rebuild a User through the protected constructor. newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
