// Stands in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which is not
// served here: objects are files under the app's files folder, in <files>/firebase-storage/<bucket>/<path>.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the default bucket, named by the string setting "standin_storage_bucket". */
    public StorageReference getReference() {
        Application app = application();
        int id = app.getResources().getIdentifier("standin_storage_bucket", "string", app.getPackageName());
        return new StorageReference(app.getString(id), "");
    }

    /** Takes a gs://bucket/path URL, or the file:// download URL of a stored object. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if ("gs".equals(uri.getScheme()) && uri.getAuthority() != null) {
            return new StorageReference(uri.getAuthority(), uri.getPath() == null ? "" : uri.getPath());
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            String root = root().getAbsolutePath() + "/";
            String path = new File(uri.getPath()).getAbsolutePath();
            if (path.startsWith(root) && path.indexOf('/', root.length()) > 0) {
                int slash = path.indexOf('/', root.length());
                return new StorageReference(path.substring(root.length(), slash), path.substring(slash + 1));
            }
        }
        throw new IllegalArgumentException("Not a storage location: " + fullUrl);
    }

    static File root() {
        return new File(application().getFilesDir(), "firebase-storage");
    }

    /** The running app, found without depending on the app's own classes. */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }

    /** Completes on the main looper, as the service's replies do. */
    static <T> Task<T> answer(final T result, final Exception failure) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    source.setResult(result);
                } else {
                    source.setException(failure);
                }
            }
        });
        return source.getTask();
    }
}
