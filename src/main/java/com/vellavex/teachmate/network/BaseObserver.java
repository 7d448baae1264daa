/*
 * Wraps an RxJava Observer so each request can show a circle progress dialog while it runs. It
 * also turns server failures into messages for the user before passing control to the subclass's
 * onMy* callbacks. onSubscribe opens the dialog when loadFlag is CIRCLE_LOAD, and onNext or
 * onError closes it. A BaseJsonBean whose success flag is false goes to onMyError(null) instead of
 * onMyNext. For an HTTP error, the body is parsed for errNo. dealwithErroCode turns that number
 * into a toast or an alert dialog.
 */
package com.vellavex.teachmate.network;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.constant.ErrorCode;
import com.vellavex.teachmate.ui.dialog.CircleProgressDialog;
import com.vellavex.teachmate.ui.dialog.UnifyAlertDialog;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.TalkLog;
import com.vellavex.teachmate.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * desc : 对Observer进行封装，可以添加一些自定义功能，比如是否需要加载弹窗、是否提示错误等
 */

public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * Values for loadFlag. Only CIRCLE_LOAD is ever tested, so any other value behaves like
     * NONE_LOAD.
     */
    public static final int NONE_LOAD = 0;
    public static final int CIRCLE_LOAD = 1;
    private int loadFlag;               //设置进度框类型

    /**
     * This is set only when onSubscribe finds a live activity. It can therefore stay null, which
     * is why it is null-checked before dismissing.
     */
    private CircleProgressDialog circleProgressDialog;
    private boolean isCustom;
    /**
     * When this is false, dealwithErroCode returns at once and onError shows no toasts. onMyError
     * still runs in every case.
     */
    private boolean toastFlag = true;   //默认显示错误弹窗

    /**
     * This constructor keeps the default toastFlag of true.
     */
    public BaseObserver(int loadFlag) {
        this.loadFlag = loadFlag;
    }

    public BaseObserver(int loadFlag, boolean toastFlag) {
        this.loadFlag = loadFlag;
        this.toastFlag = toastFlag;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The subclass receives the Disposable first, whether or not a dialog can be shown.
        onMySubscribe(disposable);
        if (loadFlag == CIRCLE_LOAD){
            // The dialog needs a live activity. If there is none, or it is finishing, the request
            // runs without a dialog.
            if (AppManager.getAppManager().currentActivity() != null && !AppManager.getAppManager().currentActivity().isFinishing()) {
                circleProgressDialog = new CircleProgressDialog(AppManager.getAppManager().currentActivity());
                circleProgressDialog.show();
            }

        }
    }

    @Override
    public void onNext(T t) {
        // The dialog is closed before any result handling, so it is closed for both successful and
        // failed bodies.
        if (loadFlag == CIRCLE_LOAD){
            if (circleProgressDialog != null && circleProgressDialog.isShowing()){
                circleProgressDialog.dismiss();
            }
        }
        if (t instanceof BaseJsonBean){
            BaseJsonBean baseJsonBean = (BaseJsonBean) t;
            if (baseJsonBean != null){
                if (baseJsonBean.success){//二次判断，确保请求不成功的情况会走 onMyError
                    onMyNext(t);
                }else {
                    if (t != null){
                        // A failed body with no errNo shows no message, but still ends in
                        // onMyError like any other failure.
                        if (!CheckStrUtil.isNull(baseJsonBean.errNo)){
                            // errNo may arrive wrapped in brackets. For example, "[200027]"
                            // becomes "200027" and then the int 200027, which shows the
                            // already-praised toast.
                            String errNo = baseJsonBean.errNo.replaceAll("\\[","").replaceAll("\\]","");
                            dealwithErroCode(Integer.parseInt(errNo));
                        }
                        // This passes null because a server-reported failure has no Throwable.
                        // onMyError implementations must accept null.
                        onMyError(null);
                    }
                }
            }
        }else {
            //列如验证码中的baseJsonBean2  data： num
            onMyNext(t);
        }

    }

    @Override
    public void onError(Throwable e) {
        if (loadFlag == CIRCLE_LOAD){
            if (circleProgressDialog != null && circleProgressDialog.isShowing()){
                circleProgressDialog.dismiss();
            }
        }
        if (e instanceof HttpException){
            // For an error status, the server's JSON comes from the error body. It is read once
            // into str, because string() consumes the body.
            ResponseBody responseBody = ((HttpException) e).response().errorBody();
            try {
               String str = responseBody.string();
               TalkLog.e(str);
               JSONObject jsonObject = new JSONObject(str);
               if (jsonObject != null){
                // The switch has only a default branch, so every parsed errNo goes to
                // dealwithErroCode. The brackets are stripped the same way as in onNext.
                switch (Integer.parseInt(jsonObject.getString("errNo").replaceAll("\\[","").replaceAll("\\]",""))){
                    default:
                        dealwithErroCode(Integer.parseInt(jsonObject.getString("errNo").replaceAll("\\[","").replaceAll("\\]","")));
                        break;
                }
               }
            }catch (Exception ee){
                // Any failure to read or parse the body, such as non-JSON text or a missing errNo
                // key, shows the default message instead.
                ee.printStackTrace();
                if (toastFlag){
                    ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_DEFAULT),1000);
                }
            }finally {
                // The finally block reports the failure to the subclass whether or not the body
                // could be parsed.
                onMyError(e);
            }
        }else if (e instanceof SocketTimeoutException){
            //请求超时
            if (toastFlag){
                // Timeouts get the default message, not a code-specific one.
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_DEFAULT),1000);
            }
            onMyError(e);
        }else {
            // Any other error type reaches the subclass with no message shown.
            e.printStackTrace();
            onMyError(e);
        }
    }

    @Override
    public void onComplete() {
        onMyComplete();
    }

    /**
     * 根据错误码提示用户
     *
     * @param errCode 接口返回的错误码
     */
    private void dealwithErroCode(int errCode){
        // This check also blocks the login-expired dialog, not only the toasts.
        if (!toastFlag){
            return;
        }
        switch (errCode){
            case ErrorCode.ERROR_HAS_INVITED_CODE://已经结缘
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_HAS_INVITED_CODE),1000);
                break;
            case ErrorCode.ERROR_INVITED_CODE://请输入邀请码
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_INVITED_CODE),1000);
                break;
            case ErrorCode.ERROR_HAS_BIND_WECHAT://已经绑定微信
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_HAS_BIND_WECHAT),1000);
                break;
            case ErrorCode.ERROR_HAVE_A_PRAISE://已经点赞
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_HAVE_A_PRAISE),1000);
                break;
            case ErrorCode.ERROR_TOO_MANY_WORDS://字数太多
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_TOO_MANY_WORDS),1000);
                break;
            case ErrorCode.ERROR_NO_MEMBER_OR_NO_LOGIN://请登录
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_NO_MEMBER_OR_NO_LOGIN),1000);
                break;
            case ErrorCode.ERROR_NO_PROHIBIT_WATCHING://需开通会员
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_NO_PROHIBIT_WATCHING),1000);
                break;
            case ErrorCode.ERROR_PHONE_NUMBER_FORMAT://手机号码格式错误
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_PHONE_NUMBER_FORMAT),1000);
                break;
            case ErrorCode.ERROR_MAIL_FORMAT://邮箱格式错误
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_MAIL_FORMAT),1000);
                break;
            case ErrorCode.ERROR_TWICE_PASSWORD_DIFFERENCE://两次输入密码不一致
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_TWICE_PASSWORD_DIFFERENCE),1000);
                break;
            case ErrorCode.ERROR_PASSWORD_FORMAT://密码格式错误
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_PASSWORD_FORMAT),1000);
                break;
            case ErrorCode.ERROR_USER_WRONG_VERIFICATION_CODE://验证码错误
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_USER_WRONG_VERIFICATION_CODE),1000);

                break;
            // If there is no live activity, nothing is shown for this code, not even the default
            // toast.
            case ErrorCode.ERROR_PB_LOGIN_EXPIRED://登录已过期
                // 使用栈管理类取当前页面进行提示
                if (AppManager.getAppManager().currentActivity() != null && !AppManager.getAppManager().currentActivity().isFinishing()){
                    // cancleOnOutSide is set twice, both times false: a tap outside must not drop
                    // the re-login prompt.
                    UnifyAlertDialog alertDialog = new UnifyAlertDialog.Builder().cancleOnOutSide(false).type(-1)
                            .title(AppManager.getAppManager().currentActivity().getResources().getString(R.string.str_logininvalid_title))
                            .content(AppManager.getAppManager().currentActivity().getResources().getString(R.string.str_logininvalid_content)).cancleOnOutSide(false).
                            build(AppManager.getAppManager().currentActivity());
                    alertDialog.show();
                    alertDialog.initLayout();
                }
                break;

            // This covers every code without its own case, including all platform codes except
            // 1005.
            default:
                ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_ERROR_DEFAULT),1000);
                break;
        }
    }

    /**
     * Called for a BaseJsonBean only when success is true, and for any value that is not a
     * BaseJsonBean.
     */
    public abstract void onMyNext(T t);

    /**
     * Receives null for a failure reported in the body. Otherwise it receives the Throwable from
     * onError.
     */
    public abstract void onMyError(Throwable e);

    public abstract void onMyComplete();

    public abstract void onMySubscribe(Disposable d);
}
