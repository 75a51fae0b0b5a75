package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppLog;
import app.util.AppUtils;
import app.util.PhotoUtils;
import listener.PhotoSavingListener;
import storage.PhotoCounter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import pl.zenteno.android.weiderssix.R;

/**
 * Bottom sheet that gets a before or after photo from the gallery or the camera. The image ends up
 * in a fixed file for its type. The path goes to the parent fragment only if that fragment
 * implements PhotoSavingListener.
 */
public class PhotoSourceBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = AppLog.tagged("BottomSheetPageLoadingDialog");

    public TextView galleryView;
    public TextView takePictureView;

    public View rootView;

    /**
     * 1 means the before photo; every other value is treated as the after photo.
     */
    public int photoType = 1;

    public String imagePath;

    /**
     * Stores path to the image that will be taken from camera
     */
    public String cameraImagePath;


    /**
     * The key must match the one read in onCreate, otherwise photoType stays 1.
     */
    public static PhotoSourceBottomSheet newInstance(int photoType) {
        final PhotoSourceBottomSheet dialog = new PhotoSourceBottomSheet();

        Bundle bundle = new Bundle();
        bundle.putInt("pl.zenteno.android.weiderssix.EXTRA_PHOTO_TYPE", photoType);
        dialog.setArguments(bundle);

        return dialog;
    }

    private void onGalleryClick(View view) {
        checkGalleryPermissionAndOpen();
    }

    private void onCameraClick(View view) {
        checkCameraPermissionAndOpen();
    }


    /**
     * Copies the picked content into the file for the current type and returns its absolute path.
     * Returns null, recording nothing in PhotoCounter, when the URI cannot be opened or the copy
     * stops early.
     */
    public final String saveUriToFile(Uri selectedFileUri){

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = requireContext().getContentResolver().openFileDescriptor(selectedFileUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLog.debug(TAG, "File not found.");
            return null;
        }

        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        InputStream inputStream = new FileInputStream(fileDescriptor);

        // Also overwrites cameraImagePath as a side effect of createImageFile.
        File file = createImageFile(photoType);

        try(OutputStream output = new FileOutputStream(file)) {
            // Copies in 4096-byte chunks; read returns -1 at the end of the stream.
            byte[] buffer = new byte[4 * 1024]; // or other buffer size
            int read;

            while ((read = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            output.flush();
        } catch (IOException e) {
            // a failed copy returns null, as an unopened URI does
            file = null;
        }finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(file == null){
            return null;
        }

        if(photoType == 1){
            PhotoCounter.saveBeforePhoto(getActivity(), file.getAbsolutePath());
        }else{
            PhotoCounter.saveAfterPhoto(getActivity(), file.getAbsolutePath());
        }

        return file.getAbsolutePath();

    }


    /**
     * Builds the image file for the provided photoType name and remembers its path
     * @param photoType photo type (1 for the before photo, otherwise the after photo)
     * @return file object
     */
    public final File createImageFile(int photoType) {
        // Each type maps to one fixed file name, so a new photo of the same type replaces the
        // previous one. FileOutputStream truncates an existing file, and the camera writes to the
        // same path.
        final String fileName = getString(photoType == 1 ?
                R.string.before_pic_filename :
                R.string.after_pic_filename);

        File filesDir =
                getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        AppLog.info(TAG, "createImageFile: " + filesDir);
        File photoFile = null;
        try {
            photoFile = new File(filesDir, fileName);
        }catch(final Exception e){
            AppLog.error(TAG, "openCameraActivity photoFile e: " + e);
            AppUtils.showSnackbar(rootView, R.string.error_saving_image, true);
            e.printStackTrace();
        }

        if(photoFile != null) {
            // Every call records the path here, including the gallery copy in saveUriToFile. The
            // camera result relies on this value.
            cameraImagePath = photoFile.getAbsolutePath();
        }

        return photoFile;
    }

    public final void findViews() {
        galleryView = rootView.findViewById(R.id.tv_gallery);
        takePictureView = rootView.findViewById(R.id.tv_take_picture);
    }


    @SuppressWarnings("deprecation")
    public final void openCamera(){
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Check if there is an app that can handle the 'Taking picture' action
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File newFile = createImageFile(photoType);

            // Continue only if the File was successfully created
            if (newFile != null) {
                // The authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException. The content URI lets the camera
                // app write into this app-specific directory.
                Uri photoURI = FileProvider.getUriForFile(
                        getContext(), "pl.zenteno.android.weiderssix.fileprovider", newFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 9 is matched in onActivityResult.
                startActivityForResult(takePictureIntent, 9);
            }
        } else {
            AppUtils.showSnackbar(rootView, R.string.error_no_camera_app_available, true);
        }
    }


    /**
     * Below Android M, permissions are granted at install, so the camera opens directly. Storage
     * permission is checked only below Android Q.
     */
    public final void checkCameraPermissionAndOpen() {
        AppLog.debug(TAG, "openCameraWithPermissionCheck");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)) {

                // Show rationale and request permission.
                boolean showCameraRationale = shouldShowRequestPermissionRationale(
                        Manifest.permission.CAMERA);
                // Storage rationale counts only below Q, matching the check above.
                boolean showStorageRationale = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                        shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (showCameraRationale) {
                    //user already rejected camera permission, show rationale explainint why app needs permission
                    AppUtils.showPermissionDeniedDialog((AppCompatActivity)getActivity(), R.string.label_camera_rationale, false);
                } else if (showStorageRationale) {
                    //user already rejected write storage permission, show rationale explainint why app needs permission
                    AppUtils.showPermissionDeniedDialog((AppCompatActivity)getActivity(), R.string.label_storage_rationale, false);
                } else {
                    //user did not make choice yet, show request permission windows for both permissions
                    AppUtils.requestAppPermissions((AppCompatActivity)getActivity(), true);
                }
            } else {
                AppLog.debug(TAG, "permissions granted, proceding to camera");
                openCamera();
            }
        } else {
            openCamera();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        //only the gallery (2) and camera (9) results are handled
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 9)) {
            switch (requestCode) {
                case 2:
                    final Uri imageUri = data.getData();

                    AppLog.debug(TAG, "(requestCode == ForumConstants.REQUEST_CODE_SELECT_PICTURE_KITKAT: " + imageUri);

                    if(imageUri != null){
                        getContext().grantUriPermission(getContext().getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imagePath = saveUriToFile(imageUri);
                        AppLog.debug(TAG, "filePath: " + imagePath);
                    }
                    break;
                case 9:
                    AppLog.debug(TAG, "(requestCode == ForumConstants.REQUEST_CODE_TAKE_PICTURE: " + cameraImagePath);
                    // With EXTRA_OUTPUT the camera app writes into the file and returns no data,
                    // so the path comes from the field set in createImageFile. Clearing the field
                    // keeps a later result from reusing it.
                    imagePath = cameraImagePath;
                    cameraImagePath = null;
                    if(imagePath != null) {
                        PhotoUtils.notifyMediaScanner(getContext(), new File(imagePath));
                    }
                    break;
            }

            // If no path was produced, the sheet stays open.
            if(imagePath != null){
                if (getParentFragment() instanceof PhotoSavingListener) {
                    ((PhotoSavingListener) getParentFragment()).onPhotoSavingSuccess(photoType, imagePath);
                }

                // A result can arrive after the state was saved, where a plain dismiss would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
            }
        } else {
            //cancel other case
            dismissAllowingStateLoss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // A missing key falls back to the before photo.
            photoType = getArguments().getInt("pl.zenteno.android.weiderssix.EXTRA_PHOTO_TYPE", 1);
        }
        if(savedInstanceState != null){
            // The camera may return to a new instance, after the process was killed.
            cameraImagePath = savedInstanceState.getString("pl.zenteno.android.weiderssix.CAMERA_IMAGE_PATH");
        }

        //setup universal image loader
        // ImageLoader configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();

        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pl.zenteno.android.weiderssix.CAMERA_IMAGE_PATH", cameraImagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_sheet_dialog_content_view, container, false);
        findViews();


        galleryView.setOnClickListener(v -> {
            onGalleryClick(v);
        });

        takePictureView.setOnClickListener(v -> {
            onCameraClick(v);
        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLog.debug(TAG, "onRequestPermissionsResult");



        AppCompatActivity activity = (AppCompatActivity)getActivity();
        // Code 7 is handled as the combined camera and storage request and code 10 as storage
        // only. Other codes are ignored.
        switch (requestCode) {
            case 7: {

                boolean showCameraPermissionDeniedMessage = false;
                boolean showStoragePermissionDeniedMessage = false;
                int i = 0;
                // permissions and grantResults are parallel arrays. A permission absent from the
                // result leaves its flag false and counts as granted. An empty result, as
                // delivered when the request is interrupted, opens nothing.
                for(String permission : permissions){
                    if(permission.equals(Manifest.permission.CAMERA)){
                        showCameraPermissionDeniedMessage = grantResults[i] == PackageManager.PERMISSION_DENIED;
                    }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        showStoragePermissionDeniedMessage = grantResults[i] == PackageManager.PERMISSION_DENIED;
                    }

                    i++;
                }

                if (showCameraPermissionDeniedMessage && showStoragePermissionDeniedMessage) {
                    //user rejected both permissions
                    //show dialog requesting camera permission
                    AppUtils.showPermissionDeniedDialog(activity, R.string.label_camera_rationale, !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));
                    dismiss();
                }else if(!showCameraPermissionDeniedMessage && showStoragePermissionDeniedMessage){
                    //user rejected only storage permission
                    AppUtils.showPermissionDeniedDialog(activity, R.string.label_storage_rationale, !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    dismiss();
                }else if(showCameraPermissionDeniedMessage){
                    //user rejected only camera permission
                    AppUtils.showPermissionDeniedDialog(activity, R.string.label_camera_rationale, !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));
                    dismiss();
                }else if (grantResults.length > 0) {
                    //both permissions granted
                    //proceed with request
                    openCamera();
                }
                break;
            }
            case 10: {

                boolean showPermissionDeniedMessage = false;
                int i = 0;
                // Same rule as above: an absent permission counts as granted and opens the picker;
                // an empty result opens nothing.
                for(String permission : permissions){
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        showPermissionDeniedMessage = grantResults[i] == PackageManager.PERMISSION_DENIED;
                    }

                    ++i;
                }

                if (showPermissionDeniedMessage) {
                    //user rejected storage permission
                    AppUtils.showPermissionDeniedDialog(activity, R.string.label_storage_rationale, !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    dismiss();
                } else if (grantResults.length > 0) {
                    //storage permission granted
                    //proceed with request
                    openGalleryPicker();
                }
                break;
            }
        }
    }


    /**
     * CATEGORY_OPENABLE limits the choice to images that can be opened as a stream, which
     * saveUriToFile needs. Request code 2 is matched in onActivityResult.
     */
    public final void openGalleryPicker(){

        Intent intentOpenGallery;
        intentOpenGallery = new Intent(Intent.ACTION_GET_CONTENT);

        intentOpenGallery.addCategory(Intent.CATEGORY_OPENABLE);

        intentOpenGallery.setType("image/*");

        startActivityForResult(intentOpenGallery, 2);
    }

    public final void checkGalleryPermissionAndOpen() {
        AppLog.debug(TAG, "openGalleryWithPermissionsCheck");

        // Storage permission is checked only from M up to below Q. Elsewhere the picker opens
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            AppLog.debug(TAG, "currentApiVersion >= Build.VERSION_CODES.M");
            // Verify that all required permissions have been granted.
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // See if user has denied permission in the past
                boolean showRationale = shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (showRationale) {
                    //user already rejected write storage permission, show rationale explainint why app needs permission
                    AppLog.debug(TAG, "shouldShowRequestPermissionRationale showRationale");
                    AppUtils.showPermissionDeniedDialog((AppCompatActivity)getActivity(), R.string.label_storage_rationale, false);
                } else {
                    AppLog.debug(TAG, "showing request permission dialog");
                    //user did not make choice yet, show request permission windows for storage permission
                    AppUtils.requestAppPermissions((AppCompatActivity)getActivity(), false);
                }
            } else {
                // Storage permissions have been granted.
                AppLog.debug(TAG, "openGallery");
                openGalleryPicker();
            }
        } else {
            AppLog.debug(TAG, "openGallery");
            openGalleryPicker();
        }
    }

}
