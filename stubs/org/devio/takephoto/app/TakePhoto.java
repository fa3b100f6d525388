// Stand-in for TakePhoto's TakePhoto (org.devio.takephoto): takes a photo for a fragment. The
// gallery pick asks the system for a picture (ACTION_GET_CONTENT), the capture asks the camera
// (ACTION_IMAGE_CAPTURE); the result is copied into the app's cache, cropped, compressed, and
// handed to the listener.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {

    static final int REQUEST_GALLERY = 0x7101;
    static final int REQUEST_CAPTURE = 0x7102;

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outputUri;
    private CropOptions cropOptions;

    TakePhoto(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /** A null config turns compression off. Compression runs at once, so no progress is shown. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    /**
     * The options are dropped here, so they have no effect on later picks; the library stores them
     * and uses them for its picks.
     */
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /** The cropped photo is written to outputUri when it is a file Uri, else to the cache. */
    public void onPickFromGalleryWithCrop(Uri outputUri, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_GALLERY, outputUri, options);
    }

    public void onPickFromCaptureWithCrop(Uri outputUri, CropOptions options) {
        // No output Uri is put on the capture intent, so by Android's rules the camera app returns
        // only a small bitmap in the "data" extra, and that small picture is what gets cropped and
        // compressed; the library passes the output Uri to the camera and so works on the
        // full-size photo.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE, outputUri, options);
    }

    private void start(Intent intent, int requestCode, Uri outputUri, CropOptions options) {
        this.outputUri = outputUri;
        this.cropOptions = options;
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), "No app can provide a picture");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Context context = fragment.requireContext();
        try {
            File picked = cacheFile(context, "pick");
            Uri uri = data != null ? data.getData() : null;
            Bundle extras = data != null ? data.getExtras() : null;
            if (uri != null) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) throw new IOException("Cannot read " + uri);
                try (InputStream input = in; OutputStream out = new FileOutputStream(picked)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
                }
            } else if (extras != null && extras.get("data") instanceof Bitmap) {
                // A camera that was given no output file returns its picture as a bitmap.
                writeJpeg((Bitmap) extras.get("data"), 95, picked);
            } else {
                listener.takeFail(new TResult(null), "No picture was returned");
                return;
            }

            String originalPath = cropOptions != null ? crop(context, picked) : picked.getAbsolutePath();
            String compressPath = compressConfig != null ? compress(context, originalPath) : null;
            listener.takeSuccess(new TResult(new TImage(originalPath, compressPath)));
        } catch (IOException e) {
            listener.takeFail(new TResult(null), e.getMessage());
        }
    }

    /** Centre crop to the options' aspect ratio, scaled to their size. Undecodable files stay as they are. */
    private String crop(Context context, File picked) throws IOException {
        int outX = cropOptions.getOutputX();
        int outY = cropOptions.getOutputY();
        Bitmap source = decode(picked.getAbsolutePath(), Math.max(outX, outY));
        if (source == null || outX <= 0 || outY <= 0) return picked.getAbsolutePath();

        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * outY / outX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * outX / outY);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outX, outY, true);

        File target = outputUri != null && "file".equals(outputUri.getScheme()) && outputUri.getPath() != null
                ? new File(outputUri.getPath()) : cacheFile(context, "crop");
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        writeJpeg(scaled, 95, target);
        return target.getAbsolutePath();
    }

    /** Down to maxPixel on the longest side, then lower JPEG quality until maxSize bytes are met. */
    private String compress(Context context, String path) throws IOException {
        int maxPixel = compressConfig.getMaxPixel();
        int maxSize = compressConfig.getMaxSize();
        Bitmap bitmap = decode(path, maxPixel);
        if (bitmap == null) return path;

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = (float) maxPixel / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = cacheFile(context, "compress");
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        return target.getAbsolutePath();
    }

    /** Decodes with the largest power-of-two sample that keeps the longest side at least target. */
    private static Bitmap decode(String path, int target) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (target > 0 && longest / (sample * 2) >= target) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void writeJpeg(Bitmap bitmap, int quality, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot write " + target);
            }
        }
    }

    private static File cacheFile(Context context, String kind) throws IOException {
        File dir = new File(context.getCacheDir(), "takephoto");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        return new File(dir, kind + "_" + System.nanoTime() + ".jpg");
    }
}
