// Stand-in for TakePhoto's TakePhotoOptions (org.devio.takephoto): how photos are picked.
package org.devio.takephoto.model;

public class TakePhotoOptions {

    private TakePhotoOptions() {
    }

    public static class Builder {

        /** The stand-in always picks through the system's picker, whichever gallery is asked for. */
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
