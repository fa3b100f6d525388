// Stand-in for TakePhoto's TImage (org.devio.takephoto): a taken photo's files.
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** The picked (and cropped) photo. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed copy; null when compression is off. */
    public String getCompressPath() {
        return compressPath;
    }
}
