/*
 * Gives names to the numeric error codes the server returns: platform codes in the 1000-9999 range
 * and user codes from 200001 upward. BaseObserver removes square brackets from the errNo string
 * and parses it to an int. It then switches on these constants. Some codes get their own message,
 * and every other value gets a default one.
 */
package com.vellavex.teachmate.constant;

/**
 * desc : 接口返回的code和msg码
 */
public class ErrorCode {
    //platform 平台基础错误码区间 1000-9999
    public static final int ERROR_PB_PARAM_EMPTY = 1001; //缺少参数
    public static final int ERROR_PB_UPLOAD_FILE = 1002; //文件上传-文件错误
    public static final int ERROR_PB_PARAM_INVALID = 1003; //参数不合法
    public static final int ERROR_PB_RESULT_EMPTY = 1004; //返回数据为空
    /**
     * 1005 is the only code that BaseObserver answers with a re-login alert dialog instead of a
     * toast. The dialog appears only when there is a current activity that is not finishing.
     */
    public static final int ERROR_PB_LOGIN_EXPIRED = 1005; //请登录
    public static final int ERROR_PB_VALUE_WRONG = 1006; //值错误
    public static final int ERROR_PB_INVALID_OP = 1007; //非法操作
    public static final int ERROR_PB_REMOTE_SERVER_ERROR = 1008; //远程服务错误
    public static final int ERROR_PB_UPLOAD_FAILED = 1009; //文件上传失败
    public static final int ERROR_REQUEST_METHOD_ERROR = 1010; //请求方法错误
    /**
     * This is the last platform code defined here. Any other number in the 1000-9999 range has no
     * constant and gets the default toast.
     */
    public static final int ERROR_PRIMARY_KEY_ERROR = 1011; //主键错误

    //200 user
    public static final int ERROR_USER_REG_ID_EXISTS = 200001; //用户名已存在
    public static final int ERROR_USER_ID_FORMAT_WRONG = 200002; //用户名格式错误
    public static final int ERROR_USER_LOGIN_ID_NOT_EXISTS = 200003; //登入用户名不存在
    public static final int ERROR_USER_LOGIN_PWD_WRONG = 200004; //登入密码错误
    public static final int ERROR_USER_OLD_PWD_WRONG = 200005; //旧密码错误
    public static final int ERROR_USER_SEND_EMAIL_FAIL = 200006; //发送邮件失败
    public static final int ERROR_USER_TID_EXISTS = 200007; //转入tid已存在
    public static final int ERROR_USER_TID_HAS_SETTED = 200008; //tid不可重复
    /**
     * There are gaps in the numbering: 200009, 200018, 200019 and 200031 have no constant. A reply
     * with one of those codes falls to the default toast, like any code without a case.
     */
    public static final int ERROR_USER_SMS_VERIFICATION_CODE_HAS_SENT = 200010; //您的验证码还在有效期内
    public static final int ERROR_USER_EXPIRED_VERIFICATION_CODE = 200011; //您的验证码已过期
    /**
     * Of the verification-code errors, only this one has its own toast. Codes 200010, 200011 and
     * 200017 show the default message.
     */
    public static final int ERROR_USER_WRONG_VERIFICATION_CODE = 200012; //验证码有误
    public static final int ERROR_USER_PASSWORD_INCONSISTEN = 200013; //密码和确认密码不一致..'
    public static final int ERROR_USER_HAS_BINDED_IDENTITIES = 200014; //绑定的账号和插入的账号一致。请重试
    public static final int ERROR_USER_NO_MORE_IDENTITIES = 200015; //需要至少保留一个账号
    public static final int ERROR_USER_EMAIL_VERIFICATION_HAS_SENT = 200016; //邮箱验证码已发送，有效请注意查收
    public static final int ERROR_USER_FREQUENT_OPERATION_FOR_SMS_CODE = 200017; //不支持频繁操作短信验证码
    public static final int ERROR_USER_IM_ID_NOT_EXISTS = 200020; //imid为空
    public static final int ERROR_USER_SIGN_IN_EXISTS = 200021; //该用户已注册，请勿重复注册
    public static final int ERROR_USER_NOT_ANONYMOUS = 200022; //当前用户已不是匿名用户
    public static final int ERROR_USER_TALKMATE_ID_NOT_EXISTS = 200023; //当前id不存在
    public static final int ERROR_INVITED_CODE = 200024; //请输入邀请码
    public static final int ERROR_HAS_INVITED_CODE = 200025; //已经结缘
    public static final int ERROR_HAS_BIND_WECHAT = 200026; //已经绑定微信
    public static final int ERROR_HAVE_A_PRAISE = 200027; //已点赞
    public static final int ERROR_TOO_MANY_WORDS = 200028; //文字过长
    /**
     * This uses the same "please login" wording as 1005, but it only produces a toast, not the
     * dialog.
     */
    public static final int ERROR_NO_MEMBER_OR_NO_LOGIN = 200029; //请登录
    public static final int ERROR_NO_PROHIBIT_WATCHING = 200030; //需开通会员才能查看更多内容
    public static final int ERROR_PHONE_NUMBER_FORMAT = 200032; //手机号码格式错误
    public static final int ERROR_MAIL_FORMAT = 200033; //邮箱格式错误
    public static final int ERROR_TWICE_PASSWORD_DIFFERENCE = 200034; //两次输入密码不一致
    public static final int ERROR_PASSWORD_FORMAT = 200035; //密码格式错误
    public static final int ERROR_PASSWORD_NOT_EXISTS = 200036; //密码未设置

    //200 system
    public static final int ERROR_ACCESS_SYSTEM = 200037; //访问量过大 稍后再来
}
