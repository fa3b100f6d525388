/*
 * Wires Firebase Storage downloads into Glide. registerComponents hands Glide a factory, the
 * factory builds a loader with no state, and for each request the loader returns a cache key plus
 * a fetcher. The fetcher downloads the whole stored file into memory, capped at MAX_PICTURE_BYTES.
 * It then passes the file to Glide as a stream on the thread that completes the download task, and
 * Glide decodes, resizes and caches it like any remote data.
 */
package clem.app.mymvvm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * The app's Glide setup, from which Glide's compiler makes GlideApp. It teaches Glide to load a
 * Firebase StorageReference, so GlideApp.with(ctx).load(storageRef) shows the stored picture.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * Pictures larger than this are not loaded.
     */
    private static final long MAX_PICTURE_BYTES = 10L * 1024 * 1024;

    /**
     * append puts this loader after any already registered for StorageReference.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(StorageReference.class, InputStream.class, new StorageReferenceLoader.Factory());
    }

    private static final class StorageReferenceLoader implements ModelLoader<StorageReference, InputStream> {

        /**
         * width, height and options are unused: the whole stored file is fetched whatever the
         * target size, and Glide resizes it afterwards.
         */
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
            // The gs:// location names the picture in Glide's caches.
            return new LoadData<>(new ObjectKey(reference.toString()), new StorageReferenceFetcher(reference));
        }

        @Override
        public boolean handles(@NonNull StorageReference reference) {
            // Every StorageReference is accepted, so Glide never passes one on to another loader.
            return true;
        }

        static final class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

            @NonNull
            @Override
            public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new StorageReferenceLoader();
            }

            /**
             * Loaders share nothing, so there is nothing to release.
             */
            @Override
            public void teardown() {
            }
        }
    }

    private static final class StorageReferenceFetcher implements DataFetcher<InputStream> {

        /**
         * Runs the task's listeners on whichever thread completes it, so Glide's own thread is
         * never left waiting for the main thread.
         */
        private static final Executor DIRECT = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                command.run();
            }
        };

        private final StorageReference reference;

        StorageReferenceFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            // getBytes reads the whole file into one array; a file over MAX_PICTURE_BYTES makes
            // the task fail rather than return part of it.
            reference.getBytes(MAX_PICTURE_BYTES)
                    .addOnSuccessListener(DIRECT, new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            // The stream wraps an array already in memory, so Glide reads it
                            // without further I/O.
                            callback.onDataReady(new ByteArrayInputStream(bytes));
                        }
                    })
                    .addOnFailureListener(DIRECT, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Every download failure, an over-size file among them, reaches Glide
                            // here and ends the request with an error.
                            callback.onLoadFailed(e);
                        }
                    });
        }

        /**
         * A ByteArrayInputStream holds no system resource, so there is nothing to close.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Tells Glide the bytes came over the network, which its disk-cache strategy takes
            // into account.
            return DataSource.REMOTE;
        }
    }
}
