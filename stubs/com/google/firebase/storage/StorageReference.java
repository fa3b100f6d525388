// Stands in for Cloud Storage for Firebase's StorageReference (com.google.firebase:firebase-storage):
// one object path in a bucket, kept as a file of the app.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String bucket;
    /** Slash-separated, without leading or trailing slash; "" is the bucket's root. */
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = normalize(path);
    }

    private static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(part);
            }
        }
        return result.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    /** Stores everything the stream gives, then closes it. */
    public UploadTask putStream(InputStream stream) {
        File file = file();
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                copy(stream, out);
            } finally {
                out.close();
                stream.close();
            }
            return new UploadTask(null);
        } catch (IOException e) {
            file.delete();
            return new UploadTask(e);
        }
    }

    /** A file:// URI of the stored object; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return FirebaseStorage.answer(null, new FileNotFoundException("No object at " + this));
        }
        return FirebaseStorage.answer(Uri.fromFile(file), null);
    }

    /** The stored bytes, read at once; fails when nothing is stored here or it is larger than the limit. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException(this + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return Tasks.forResult(out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private File file() {
        return new File(new File(FirebaseStorage.root(), bucket), path);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
