/*
 * Dialog for choosing a new profile image, either picked from the gallery or taken with the
 * camera. Each button first dismisses the dialog, then starts a system activity for result on the
 * host Activity. The host receives the result and can read the photo's location through
 * getCurrentPhotoPath or getImageUri. When camera permission is missing, a permission request is
 * raised instead. takePicture is public, so the host can start the capture after permission is
 * granted.
 */
package com.vellavex.teachmate.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.util.ToastUtil;

import java.io.File;

public class EditHeaderDialog extends Dialog implements View.OnClickListener{

    /**
     * Request codes the host Activity receives. REQUEST_IMAGE_CAPTURE serves both as the camera
     * result code and as the permission request code.
     */
    public static final int REQUEST_IMAGE_GET = 1;
    public static final int REQUEST_IMAGE_CAPTURE = 2;
    public static final int CUT_PICTURE = 3;
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    private Context mContext;
    private TextView tv_pic_sel;
    private TextView tv_take_pic;
    private TextView tv_cancel;
    private Uri imageUri;
    private File tempFile;
    /**
     * Path of the file the camera was last asked to write to. It stays null until takePicture gets
     * past the storage checks.
     */
    private String mCurrentPhotoPath;
    public EditHeaderDialog(@NonNull Context context) {
        this(context,R.style.FullscreenDialog);
    }

    public EditHeaderDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_edit_header);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        tv_pic_sel = findViewById(R.id.tv_pic_sel);
        tv_take_pic = findViewById(R.id.tv_take_pic);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_pic_sel.setOnClickListener(this);
        tv_take_pic.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void initLayout(){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any branch runs, so the cancel case needs no action of
        // its own.
        dismiss();
        switch (v.getId()){
            case R.id.tv_pic_sel:
                //选择图片
                selectImage();
                break;
            case R.id.tv_take_pic:
                //拍照
                choseHeadImageFromCameraCapture();
                break;
            case R.id.tv_cancel:
                break;

        }
    }

    public void selectImage(){
        //获取系统内相册资源使用隐式intent, 调用系统的图片浏览器
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //设置数据和类型
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        //使用隐式intent, 判断是否有对应的选项接收处理?
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            ((Activity)mContext).startActivityForResult(intent, REQUEST_IMAGE_GET);
        } else {
            ToastUtil.show("未找到图片查看器", 1000);
        }
    }

    /**
     * Passed to requestPermissions when the camera permission check fails.
     */
    String[] permissions = {Manifest.permission.CAMERA};
    private void choseHeadImageFromCameraCapture() {
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PermissionChecker.PERMISSION_GRANTED) {
            takePicture();

        } else {
            //权限还没有授予，申请相机权限
            ActivityCompat.requestPermissions((Activity) mContext,permissions, REQUEST_IMAGE_CAPTURE);
        }

    }

    public void takePicture() {

        try {
            // 创建拍照存储的图片文件
            File f = null;
            String path;
            // getExternalFilesDir can return null when storage is unavailable. The resulting
            // exception is caught below and the camera is not started.
            path = mContext.getExternalFilesDir(null).getAbsolutePath()+"/Camera/";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // A millisecond timestamp name gives each capture its own file under the Camera
                // folder.
                f = new File(path + System.currentTimeMillis() + ".jpeg");//文件名使用时间转换而来
            }
            // f stays null when external storage is not mounted, and then nothing is launched.
            if (f == null ){
                return ;
            }

            // The path and URI are stored before launching, so the host can read them when the
            // camera result returns.
            mCurrentPhotoPath = f.getPath();
            imageUri = Uri.fromFile(f);

            // 指定调用相机拍照后照片的存储路径
            if (f != null && (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                ((Activity)mContext).startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same mounted-storage check that takePicture makes inline.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns tempFile, which is not assigned anywhere in the code shown, so the call yields null.
     */
    public File getTempFile() {
        return tempFile;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
