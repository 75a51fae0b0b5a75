package listener;

public interface PhotoSavingListener {

    /**
     * photoType 1 is the before photo, 2 the after photo.
     */
    void onPhotoSavingSuccess(int photoType, String path);
}
