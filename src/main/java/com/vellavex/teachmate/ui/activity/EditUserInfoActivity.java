/*
 * Edits the user's profile: nick, signature, job, school and head image. Fields start from intent
 * extras. Text watchers keep nick and signature current, the job arrives as a SelJobInfoEvent over
 * EventBus, and the school comes back from EditSchoolActivity. The head runs as a chain of
 * activity results: EditHeaderDialog starts a gallery pick or camera capture, either result goes
 * to the system crop, and the cropped file is uploaded through UserInfoHelper. Commit sends the
 * four text values; its success callback stores nick and signature and closes the screen, while a
 * head upload success shows the new image and posts EditHeadEvent.
 */
package com.vellavex.teachmate.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.EventBean.EditHeadEvent;
import com.vellavex.teachmate.bean.EventBean.SelJobInfoEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.ui.dialog.EditHeaderDialog;
import com.vellavex.teachmate.ui.dialog.InfoBottomDialog;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditUserInfoActivity extends SlidingActivity implements  View.OnClickListener,
                                                                    UserInfoService.ModifyUserInfoView,
                                                                    UserInfoService.HeadView{
    private SimpleDraweeView iv_head;
    private EditText et_nick,et_signature;
    private LinearLayout ll_head,ll_job,ll_school;
    private TextView tv_school_stutas,tv_job_stutas;
    private Button btn_commit;
    private EditHeaderDialog headerDialog;
    /**
     * Working copies of the profile fields, seeded from the extras, updated by the watchers, the
     * job event and the school result, and sent as they stand when commit is pressed.
     */
    private String nick,headUrl,signature,schoolName,jobName;
    private UserInfoHelper mHelper;
    /**
     * Path of the crop output file, set by startPhotoZoom before the crop starts and read again
     * when the crop returns and when the upload succeeds.
     */
    private String filePath;
    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    private void initView() {
        // On Lollipop and later the head view animates as a shared element, going from CENTER_CROP
        // to FIT_CENTER on entry and back on return; older versions skip the transition.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet( ScalingUtils.ScaleType.FIT_CENTER,ScalingUtils.ScaleType.CENTER_CROP));
        }
        iv_head= (SimpleDraweeView) findViewById(R.id.iv_head);
        et_nick=(EditText)findViewById(R.id.et_nick);
        et_signature=(EditText)findViewById(R.id.et_signature);
        ll_head=(LinearLayout)findViewById(R.id.ll_head);
        ll_job=(LinearLayout)findViewById(R.id.ll_job);
        ll_school=(LinearLayout)findViewById(R.id.ll_school);
        tv_job_stutas=(TextView)findViewById(R.id.tv_job_stutas);
        tv_school_stutas=(TextView)findViewById(R.id.tv_school_stutas);
        btn_commit=(Button)findViewById(R.id.btn_commit);
        ll_head.setOnClickListener(this);
        ll_job.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        // Registered here for SelJobInfoEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mHelper=new UserInfoHelper();
        mHelper.setModifyUserInfoView(this);
        mHelper.setHeadView(this);
    }

    private void initData() {
        nick=getIntent().getStringExtra("nick");
        headUrl=getIntent().getStringExtra("headUrl");
        signature=getIntent().getStringExtra("signature");
        jobName=getIntent().getStringExtra("jobName");
        schoolName=getIntent().getStringExtra("schoolName");
        if(schoolName!=null&&!"".equals(schoolName)){
            tv_school_stutas.setText(schoolName);
        }
        if (jobName!=null&&!"".equals(jobName)){
            tv_job_stutas.setText(jobName);
        }
        ImageLoader.loadFrescoImageAsCircle(iv_head, headUrl, R.drawable.head_def,
                DisplayUtil.dip2px(50), DisplayUtil.dip2px(50));
        // Set before the watchers are attached, so these first values do not pass through them;
        // nick and signature already hold them from the extras.
        et_signature.setText(signature);
        et_nick.setText(nick);
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nick=s.toString();
            }
        });
        et_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                signature=s.toString();
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_head:
                // A new dialog on each tap; the field keeps the latest one because the camera
                // result and the permission result both call back into it.
                headerDialog = new EditHeaderDialog(EditUserInfoActivity.this);
                headerDialog.show();
                headerDialog.initLayout();
                break;
            case R.id.ll_job:
                InfoBottomDialog infoBottomDialog=new InfoBottomDialog(EditUserInfoActivity.this);
                infoBottomDialog.show();
                infoBottomDialog.initLayout();
                break;
            case R.id.ll_school:
                // Request code 4 is what onActivityResult matches to read the returned school.
                Intent intent=new Intent(this,EditSchoolActivity.class);
                intent.putExtra("schoolName",schoolName);
                startActivityForResult(intent, 4);
                break;
            case R.id.btn_commit:
                // Sends the current field values; the screen closes only in the success callback
                // modifyUserIfno.
                mHelper.modifyUserInfo(nick,signature,jobName,schoolName);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(SelJobInfoEvent event){
        jobName=event.jobName;
        tv_job_stutas.setText(event.jobName);
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditSchoolActivity answers with result code 1, so this branch tests only the request
        // code and data and ignores resultCode.
        if(requestCode==4&&data!=null){
            String school=data.getStringExtra("school");
            if(school!=null){
                tv_school_stutas.setText(school);
                schoolName=school;
            }
        }
        // Gallery and crop results must carry data, but a camera result is let through without it.
        if(resultCode==Activity.RESULT_OK&&(data!=null||requestCode==EditHeaderDialog.REQUEST_IMAGE_CAPTURE)) {
            if (requestCode == EditHeaderDialog.REQUEST_IMAGE_GET) {//相册
                startPhotoZoom(data.getData());
            } else if (requestCode == EditHeaderDialog.REQUEST_IMAGE_CAPTURE) {//相机
                // The camera, given an output file, answers with no data, so the URI comes from
                // the dialog that started the capture.
                startPhotoZoom(headerDialog.getImageUri());
            } else if (requestCode == EditHeaderDialog.CUT_PICTURE){//裁剪
                // filePath is the output file that startPhotoZoom gave the crop, so the upload
                // sends the file the crop was asked to write.
                if(filePath!=null){
                    File croppedFile = new File(filePath);
                    mHelper.modifyHead(croppedFile);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is the camera permission; the picture is taken once it is granted.
        if(requestCode==EditHeaderDialog.REQUEST_IMAGE_CAPTURE&&grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            if(headerDialog!=null)headerDialog.takePicture();
        }
    }

    @Override
    public void modifyUserIfno(BaseJsonBean result) {
        // Only nick and signature are copied into the UserInfo singleton here; job and school are
        // not.
        ToastUtil.show(getResources().getString(R.string.str_commit_success), 1000);
        UserInfo.getInstance().setNick(nick);
        UserInfo.getInstance().setSignature(signature);
        finish();
    }
    private void updateHeadImage(String filePath) {
        ImageLoader.loadFileImageAsCircle(iv_head, filePath, R.drawable.head_def,
                DisplayUtil.dip2px(50), DisplayUtil.dip2px(50));
    }
    /**
     * Builds a timestamped JPEG path under the app's external files directory, records it in
     * filePath, then asks the system crop activity to write a 1:1 crop of uri there; the answer
     * comes back under CUT_PICTURE.
     */
    private void startPhotoZoom(Uri uri) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String filename = simpleDateFormat.format(new Date());
        String path=getExternalFilesDir(null)
                + "/talkmateCroppedImg/";
        File cropDir = new File(path);
        // mkdirs creates the crop folder and any missing parents on first use.
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
        File croppedFile = new File(path,filename+ "_picture.jpeg");
        // A file left over with the same timestamp name is deleted, so the crop writes a new one.
        if(croppedFile.exists())croppedFile.delete();
        Uri croppedImageUri = Uri.fromFile(croppedFile);
        filePath=croppedImageUri.getPath();

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            //framework crop need the follow:
            intent.putExtra("crop", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedImageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("aspectX", 1);// 裁剪框宽高比 1:1
            intent.putExtra("aspectY", 1);
            intent.putExtra("noFaceDetection",false);//是否去除人脸检测
            // With return-data false the crop returns no bitmap in the intent; the picture is read
            // from the file at croppedImageUri instead.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, EditHeaderDialog.CUT_PICTURE);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds to size inSampleSize, the
     * second decodes the pixels at that reduced scale.
     */
    public static Bitmap getSmallBitmap(String filePath,int reqWidth,int reqHeight) {
        // 首先获取图片的原始大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
    /**
     * Takes the smaller of the rounded height and width ratios. For example, a 4000x3000 image
     * with a 100x100 request gives ratios 40 and 30, so 30. An image no larger than the request on
     * both sides keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @Override
    public void modifyHead(BaseJsonBean baseJsonBean) {
        // Shows the uploaded crop from its local file and posts that path in EditHeadEvent for
        // subscribers elsewhere, with no new download needed.
        updateHeadImage(filePath);
        EventBus.getDefault().post(new EditHeadEvent(filePath));
        ToastUtil.show(getResources().getString(R.string.str_commit_success), 1000);
    }
}
