/*
 * Receives the outcome of picking a photo: either an image path with its orientation and source
 * type, or an error message.
 */
package cool.monkey.erase.photo.incorporation.activity;

public interface PhotoCallback {

    public void onPhotoSelected(String photoPath, String orientation, int type);
    public void onCameraError(String message);
    public void onError(String message);
}
