/*
 * Drives the account screen: it shows the profile fetched through UserInfoHelper, opens the
 * profile, membership, teacher and message screens, binds WeChat through UMShareAPI, clears the
 * cache and logs out. init() must run first. initView finds the views and registers with EventBus,
 * and initData creates both helpers, attaches this fragment as their view and requests the
 * profile. Results come back through the view callbacks: getUserInfo fills userInfoBean and
 * wechatFlag, which later clicks read; weixinBind fetches the profile again; and loginOut and
 * onError both end in exit(). The cache clear finishes through MyHandler after a fixed delay.
 */
package com.vellavex.teachmate.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.EventBean.EditHeadEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.bean.UserInfoBean;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.LoginHelper;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.ui.activity.AboutUsActivity;
import com.vellavex.teachmate.ui.activity.EditUserInfoActivity;
import com.vellavex.teachmate.ui.activity.LoginStep1Activity;
import com.vellavex.teachmate.ui.activity.MemberActivity;
import com.vellavex.teachmate.ui.activity.MessageActivity;
import com.vellavex.teachmate.ui.activity.TeacherAuthActivity;
import com.vellavex.teachmate.ui.dialog.CircleProgressDialog;
import com.vellavex.teachmate.util.DataCleanManager;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalFragment extends BaseFragment implements View.OnClickListener, UserInfoService.UserView,LoginService.MyWechatBindView, LoginService.LoginOutView {
    /**
     * Request code for the profile editor. The image picker and camera use 1 and 2 instead, and
     * their results go to the host activity rather than to this fragment.
     */
    private static final int EDIT_USERINFO = 10;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; its only message is the delayed cache-clear one.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private TextView tv_about_us;
    /**
     * Set in onAttach and cast to Activity when the image picker or camera is launched, so those
     * branches need the host to be an Activity.
     */
    private Context mContext;
    private LinearLayout ll_learn_report;
    private LinearLayout ll_class_manager;
    private LinearLayout ll_weixin_bind;
    private LinearLayout ll_clear_cache;
    private LinearLayout ll_about_us;
    private Button btn_exit;
    private CircleProgressDialog dialog;
    private SimpleDraweeView headview;
    private LinearLayout ll_edit_header;
    private ImageView iv_translusent;
    private ImageView iv_notify;
    private TextView tv_pic_sel;
    private TextView tv_take_pic;
    private TextView tv_cancel;
    private LoginHelper loginHelper;
    private TextView tv_nick;
    private TextView tv_signature;
    private TextView tv_weixin_status;
    private TextView tv_cachesize;
    private LinearLayout ll_teacer;
    private LinearLayout ll_member_detail;
    private RelativeLayout rl_header;
    private UserInfoHelper mHelper;
    /**
     * Null until the first getUserInfo callback that carries a user; until then the click handlers
     * send their intents without extras and the WeChat row ignores taps.
     */
    private UserInfoBean.UserBean userInfoBean;
    /**
     * True once the server reports WeChatFlag "1" or a bind succeeds; while it is true, tapping
     * the WeChat row does nothing.
     */
    private boolean wechatFlag = false;

    /**
     * 友盟回调接口
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Runs after WeChat authorisation: the union id and avatar URL are stored in the
            // UserInfo singleton, and the union id is sent to the server through loginHelper,
            // whose answer arrives in this fragment's weixinBind callback.
            String unionId = map.get("unionid");
            String nick = map.get("screen_name");
            String headUrl = map.get("profile_image_url");
            UserInfo.getInstance().setWechatId(unionId);
            UserInfo.getInstance().setHeadUrl(headUrl);
            loginHelper.weixinBind(unionId);
            ToastUtil.show(getResources().getString(R.string.str_auth_success), 1000);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Failure and cancel only show a toast; wechatFlag is left unchanged, so the row can
            // be tapped again.
            ToastUtil.show(getResources().getString(R.string.str_auth_fail), 1000);

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

            ToastUtil.show(getResources().getString(R.string.str_auth_cancel), 1000);
        }
    };

    /**
     * Answer to revoking WeChat on logout, which needs none; the listener above would bind again.
     */
    private UMAuthListener exitAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void init() {
        // initView must run before initData, because the profile callback and the cache size write
        // into the views it finds.
        initView();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void initView() {
        tv_about_us = (TextView) rootView.findViewById(R.id.tv_about_us);
        headview = (SimpleDraweeView) rootView.findViewById(R.id.headview);
        ll_edit_header = (LinearLayout) rootView.findViewById(R.id.ll_edit_header);
        iv_translusent = (ImageView) rootView.findViewById(R.id.iv_translusent);
        iv_notify = (ImageView) rootView.findViewById(R.id.iv_notify);

        tv_pic_sel = (TextView) rootView.findViewById(R.id.tv_pic_sel);
        tv_take_pic = (TextView) rootView.findViewById(R.id.tv_take_pic);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);

        iv_translusent.setOnClickListener(this);
        tv_pic_sel.setOnClickListener(this);
        tv_take_pic.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        tv_nick = (TextView) rootView.findViewById(R.id.tv_nick);
        tv_signature = (TextView) rootView.findViewById(R.id.tv_signature);
        tv_weixin_status = (TextView) rootView.findViewById(R.id.tv_weixin_status);
        tv_cachesize = (TextView) rootView.findViewById(R.id.tv_cachesize);
        ll_teacer = (LinearLayout) rootView.findViewById(R.id.ll_teacer);
        ll_member_detail = (LinearLayout) rootView.findViewById(R.id.ll_member_detail);

        ll_learn_report = (LinearLayout) rootView.findViewById(R.id.ll_learn_report);
        ll_class_manager = (LinearLayout) rootView.findViewById(R.id.ll_class_manager);
        ll_weixin_bind = (LinearLayout) rootView.findViewById(R.id.ll_weixin_bind);
        ll_clear_cache = (LinearLayout) rootView.findViewById(R.id.ll_clear_cache);
        ll_about_us = (LinearLayout) rootView.findViewById(R.id.ll_about_us);
        btn_exit = (Button) rootView.findViewById(R.id.btn_exit);
        rl_header = (RelativeLayout) rootView.findViewById(R.id.rl_header);

        iv_notify.setOnClickListener(this);
        ll_teacer.setOnClickListener(this);
        ll_member_detail.setOnClickListener(this);
        ll_learn_report.setOnClickListener(this);
        ll_class_manager.setOnClickListener(this);
        ll_weixin_bind.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        headview.setOnClickListener(this);
        tv_signature.setOnClickListener(this);
        tv_nick.setOnClickListener(this);

        // Needed for onEventMainThread to receive EditHeadEvent.
        EventBus.getDefault().register(this);
    }

    public void initData() {
        // Both views are attached before getUserInfo is called, so the server answer can reach the
        // callbacks below.
        loginHelper=new LoginHelper();
        loginHelper.setMyWechatBindView(this);
        loginHelper.setLoginOutView(this);

        mHelper = new UserInfoHelper();
        mHelper.setUserView(this);
        mHelper.getUserInfo();

        // If the size cannot be read, the error is printed and the cache label keeps its layout
        // text.
        try {
            String cachSize = DataCleanManager.getTotalCacheSize(getActivity());
            tv_cachesize.setText(cachSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showEditHeaderView() {
        // The views are made visible first so that the fade-in and the slide from 100 pixels above
        // can be seen; both animations run for 300 ms in parallel.
        iv_translusent.setVisibility(View.VISIBLE);
        ll_edit_header.setVisibility(View.VISIBLE);
        ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(iv_translusent, "alpha", 0, 1);
        headerAlpha.setDuration(300);
        headerAlpha.start();

        ObjectAnimator headViewTranslationY = ObjectAnimator.ofFloat(ll_edit_header, "translationY", -100, 0);
        headViewTranslationY.setDuration(300);
        headViewTranslationY.start();
    }

    private void hideEditHeaderView() {
        ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(iv_translusent, "alpha", 1, 0);
        headerAlpha.setDuration(300);
        headerAlpha.start();

        ObjectAnimator headViewTranslationY = ObjectAnimator.ofFloat(ll_edit_header, "translationY", 0, -100);
        headViewTranslationY.setDuration(300);
        headViewTranslationY.start();

        // The views are set to GONE only when the fade ends, so they stay on screen while
        // animating. Adding the listener after start() still works because the end event arrives
        // on a later frame.
        headerAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv_translusent.setVisibility(View.GONE);
                ll_edit_header.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are dropped, since every branch needs
        // the activity.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_notify:
                startActivity(MessageActivity.class);
                break;
            case R.id.ll_teacer:
                Intent teacherIntent = new Intent(getActivity(), TeacherAuthActivity.class);
                // Before the profile has loaded, the activity opens without this flag.
                if (userInfoBean != null) {
                    teacherIntent.putExtra("isEmailApply", userInfoBean.isEmailApply);
                }
                startActivity(teacherIntent);
                break;
            case R.id.ll_member_detail:

                Intent intent = new Intent(getActivity(), MemberActivity.class);
                if (userInfoBean != null) {

                    intent.putExtra("memberFlag", userInfoBean.memberFlag);
                    intent.putExtra("startTime", userInfoBean.startTime);
                    intent.putExtra("endTime", userInfoBean.endTime);
                    intent.putExtra("passPercent", userInfoBean.passPercent);
                    intent.putExtra("passDay", userInfoBean.passDay);

                }

                startActivity(intent);
                break;
            case R.id.ll_learn_report:
                break;
            case R.id.ll_class_manager:

                break;
            case R.id.ll_weixin_bind:
                // Taps are ignored until the profile has loaded, and again once WeChat is bound.
                if (userInfoBean == null || wechatFlag) {
                    return;

                }
                UMShareAPI mShareAPI = UMShareAPI.get(getActivity());
                UMShareConfig config = new UMShareConfig();
                // Asks for authorisation every time user info is requested, and the config is
                // applied before getPlatformInfo. If WeChat is not installed, nothing happens and
                // no message is shown.
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(getActivity()).setShareConfig(config);
                if (mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                break;
            case R.id.ll_clear_cache:
                // The cache is cleared synchronously here. The dialog, created once and then
                // reused, stays up for a fixed 2000 ms until MyHandler dismisses it and shows
                // "0M", however long the clear took.
                DataCleanManager.clearAllCache(getActivity());
                if (dialog == null) {
                    dialog = new CircleProgressDialog(getActivity());
                }
                dialog.show();
                mHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            case R.id.ll_about_us:
                Intent aboutusIntent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(aboutusIntent);
                // The slide transition is applied right after startActivity so that it is used for
                // this switch.
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btn_exit:
                // Logs out as About Us does: the server call, and on its answer or error
                // UserInfo.exit() (mUserId, which isLogin reads) and the login screen; the WeChat
                // authorisation is revoked as well.
                loginHelper.loginOut();
                exitAccount();
                break;
            case R.id.headview:
            case R.id.tv_nick:
            case R.id.tv_signature:
                // All three views open the same editor. Profile fields are passed only if they
                // have already loaded, and the result returns to onActivityResult with
                // EDIT_USERINFO.
                Intent editintent = new Intent(getActivity(), EditUserInfoActivity.class);
                if (userInfoBean != null) {
                    editintent.putExtra("nick", userInfoBean.userName);
                    editintent.putExtra("signature", userInfoBean.signature);
                    editintent.putExtra("jobName", userInfoBean.position);
                    editintent.putExtra("schoolName", userInfoBean.school);
                    editintent.putExtra("headUrl", userInfoBean.headPortraitUrl);
                }
                startActivityForResult(editintent, EDIT_USERINFO);
                break;


            case R.id.iv_translusent:
            case R.id.tv_cancel:
                hideEditHeaderView();
                break;
            case R.id.tv_pic_sel:
                // Started through the host activity with request code 1, so the picked image is
                // delivered to that activity's onActivityResult and not to this fragment's.
                Intent intentImg = new Intent(Intent.ACTION_PICK, null);
                intentImg.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                ((Activity) mContext).startActivityForResult(intentImg, 1);
                break;
            case R.id.tv_take_pic:
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to head.jpg in the external storage root; request
                // code 2 also goes to the host activity.
                Uri headUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, headUri);

                ((Activity) mContext).startActivityForResult(intentCamera, 2);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EditHeadEvent event) {
        if (getActivity() == null) {
            return;
        }
        ImageLoader.loadFileImageAsCircle(headview, event.filePath, R.drawable.head_def, DisplayUtil.dip2px(68), DisplayUtil.dip2px(68));
    }


    private void exitAccount() {
        // Revokes the WeChat authorisation through exitAuthListener. It runs right after the
        // logout request is sent, without waiting for its answer.
        UMShareAPI mShareAPI = UMShareAPI.get(getActivity());
        mShareAPI.deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, exitAuthListener);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including cancel. The new values are read from the UserInfo
        // singleton, not from the returned Intent, and a null value leaves its label unchanged.
        if (requestCode == EDIT_USERINFO) {
            String nick = UserInfo.getInstance().getNick();
            String signature = UserInfo.getInstance().getSignature();
            if (nick != null) {
                tv_nick.setText(nick);
            }
            if (signature != null) {
                tv_signature.setText(signature);
            }
        }
    }

    @Override
    public void getUserInfo(UserInfoBean data) {

        // A null response or a missing userInfo leaves every view and field as it was.
        if (data != null && data.userInfo != null) {
            UserInfoBean.UserBean user = data.userInfo;
            userInfoBean= user;
            tv_nick.setText(user.userName);
            tv_signature.setText(user.signature);
            ImageLoader.loadFrescoImageAsCircle(headview, user.headPortraitUrl, R.drawable.head_def, DisplayUtil.dip2px(68), DisplayUtil.dip2px(68));
            // Only "0" and "1" are handled, and any other value keeps the previous wechatFlag and
            // status text. For example, "1" shows the bound text and blocks further bind taps.
            if("0".equals(user.WeChatFlag)){
                wechatFlag = false;
                tv_weixin_status.setText(getResources().getString(R.string.str_unbind));
            }else if("1".equals(user.WeChatFlag)){
                tv_weixin_status.setText(getResources().getString(R.string.str_binded));
                wechatFlag = true;
            }

            // Stored in UserInfo, which onActivityResult reads back after editing.
            UserInfo.getInstance().setNick(user.userName);
            UserInfo.getInstance().setSignature(user.signature);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHelper is null before init() has run, so the profile is not requested then; otherwise
        // each resume while the fragment is visible asks for the profile again.
        if (isVisible() && mHelper != null) {
            mHelper.getUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView; registering again without this would make EventBus
        // throw.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void weixinBind(BaseJsonBean data) {
        ToastUtil.show(getResources().getString(R.string.str_bind_success),1000);
        // Set before the new profile arrives, so a second tap on the row is ignored in the
        // meantime.
        wechatFlag = true;
        mHelper.getUserInfo();
    }

    @Override
    public void loginOut(BaseJsonBean bean) {
        exit();
    }

    @Override
    public void onError() {
        exit();
    }

    private void exit() {
        // Both logout outcomes use this method, so the user is logged out locally even when the
        // server call fails. The login screen is started before AppManager finishes the existing
        // activities.
        UserInfo.getInstance().exit();
        startActivity(LoginStep1Activity.class);
        AppManager.getAppManager().finishAllActivity();
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep a destroyed fragment alive;
         * in that case the message is dropped.
         */
        private final WeakReference<PersonalFragment> mView;

        public MyHandler(PersonalFragment mView) {
            this.mView = new WeakReference<PersonalFragment>(mView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0, the cache-clear message, is handled.
            if (msg.what == 0) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                if (mView.get().dialog != null && mView.get().dialog.isShowing()) {
                    mView.get().dialog.dismiss();
                }
                ToastUtil.show("清除成功", 1000);
                mView.get().tv_cachesize.setText("0M");
            }
        }
    }
}
