package com.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.common.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;

public class ImageIntentUtils {


    public static void crop(Activity activity, String filePath) {
        File file = new File(filePath);
        Uri uri;
        try {
            // The output name is the current time in milliseconds, so repeated crops go to
            // separate files.
            String savePicturePath = new FileUtils().getSaveImageFilePath() + "/" + System.currentTimeMillis() + ".jpg";
            File picuturePath = new File(savePicturePath);
            if (!picuturePath.getParentFile().exists()) {
                picuturePath.getParentFile().mkdirs();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.lannorex.app.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);//设置三个标签页允许的手势
            options.setToolbarColor(ActivityCompat.getColor(activity, R.color.colorPrimary));
            options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.colorPrimary));
            options.setToolbarWidgetColor(ActivityCompat.getColor(activity, R.color.color_222222));
            UCrop.of(uri, Uri.fromFile(new File(savePicturePath)))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(200, 200)
                    .withOptions(options)
                    .start(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 照相
     */
    public static String takePicture(Activity activity, int requestCode1) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File imgFile = null;
            try {
                imgFile = createImagFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imgFile != null) {
                Uri imgUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgUri = FileProvider.getUriForFile(activity, "com.lannorex.app.fileprovider", imgFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    imgUri = Uri.fromFile(imgFile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                activity.startActivityForResult(intent, requestCode1);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imgFile.getAbsolutePath())));
            }
            // The path is returned before the camera app has written the photo; the caller keeps
            // it to read the image when the result for requestCode1 arrives.
            String mImageFilePath = imgFile != null ? imgFile.getAbsolutePath() : null;
            return (mImageFilePath);
        } else {
            return (null);
        }
    }

    private static File createImagFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        // createTempFile adds a random part between the millisecond prefix and the .jpg suffix, so
        // names stay unique.
        return (File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", storageDir));
    }
}
