// Stand-in for TakePhoto's TResult (org.devio.takephoto): the outcome of a take.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    /** Null when the take failed. */
    public TImage getImage() {
        return image;
    }
}
