/*
 * Connects CommunityDialog's two options to other apps. The camera option sends a capture intent
 * that writes to a fixed file, and the gallery option sends a pick intent. Both start for a result
 * from the given Activity, so its onActivityResult must handle codes 1 and 3 and, for the camera,
 * read the photo back from getTakePhotoFile.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.go1233.R;

import java.io.File;

/**
 * 换头像：拍照（请求码 3，照片存到 getTakePhotoFile）或从相册选择（请求码 1），结果回到 act 的 onActivityResult
 */
public class TakePhotoDialog extends CommunityDialog {

    /** 打开本地图库 */
    private static final int REQUEST_LOCAL_PHOTO = 1;
    /** 照相 */
    private static final int REQUEST_TAKE_PHOTO = 3;

    public TakePhotoDialog(final Activity act) {
        super(act);
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void openPhoto() {
                start(act, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_LOCAL_PHOTO);
            }

            @Override
            public void openCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTakePhotoFile(act)));
                start(act, intent, REQUEST_TAKE_PHOTO);
            }
        });
    }

    /**
     * 拍照的照片存放处，照相返回后从这里读
     */
    public static File getTakePhotoFile(Context context) {
        // External cache is used when available, otherwise internal cache. The method is called
        // both when starting the camera and when reading the result, so both calls resolve to the
        // same path only while external cache availability stays the same between them.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "take_photo.jpg");
    }

    private static void start(Activity act, Intent intent, int requestCode) {
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, R.string.common_photo_no_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * showTitle 为 true 时在选项上方显示 title
     */
    public void showDialog(boolean showTitle, String title) {
        // With showTitle false the title is passed as null, which hides the row, and the given
        // title text is ignored.
        setChooseTitle(showTitle ? title : null);
        show();
    }
}
