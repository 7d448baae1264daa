package com.vellavex.teachmate.constant;

/**
 * desc : 具体业务的API
 *
 * 服务器接口请求字段对应表格
 */
public class ApiConfig {

    //****获取版本信息
    public static final String CHECK_VERSION = "CommonInterface/getAppVersion";

    //****资讯列表
    public static final String GET_NEWSLIST = "article/getNewsList";

    //****用户反馈内容
    public static final String USER_REPORT_ERROR = "User/userReportError";

    //****获取用户列表收据
    public static final String GET_USERINFO = "User/getUserInfo";
    //****保存学习进度
    public static final String SAVE_PROGRESS = "User/saveProgress";

    //****申请成为老师
    public static final String APPLY_TEACHER = "User/teacherSignUpApply";
    //****团购会员申请
    public static final String GROUP_APPLY = "BuyMember/groupBuyMemberApply";
    //****绑定手机号获取验证码
    public static final String GET_VERIFY_CODE = "User/get_sms_verification_code";
    //****绑定手机验证验证码
    public static final String CHECK_VERIFY_CODE = "User/check_verification_code";
    //****绑定手机号
    public static final String WEICHAT_BIND = "User/weChatBindPhonenumber";
    //****微信登录
    public static final String WEIXIN_LOGIN = "User/weChatLogin";
    //****微信绑定
    public static final String MY_WECHAT_BIND = "User/bindWeChat";
    //****获取手机号绑定状态
    public static final String GET_PHONE_STATUS = "user/getPhoneNumberStatus";
    //****修改手机用户信息
    public static final String MODIFY_USERINFO = "User/modifyUserInfo";
    //****变更个人头像
    public static final String MODIFY_HEAD = "User/modifyHeadImage";
    //****密码登录接口
    public static final String PSW_LOGIN = "User/passWordLogin";
    //****设置密码接口
    public static final String SET_PSW = "User/setPassWord";
    //****登出
    public static final String LOGIN_OUT = "User/logout";
    //****匹配幼儿园
    public static final String GET_GARTENLIST = "User/getKindergartenList";
    //****匹配激活码
    public static final String CHECK_ACTICODE = "User/checkActivationCode";

    //****核心课程
    //****获取欢迎语的教学视频
    public static final String GET_DEMO_LESSONVIDEO = "CoreCurriculum/getDemoSupplementCurrUrl";
    //****获取核心课程进度
    public static final String GET_CORELESSON_PRO = "CoreCurriculum/getCoreCurriculum";
    //****获取核心课程列表
    public static final String GET_LEVEL_CURRICULULIST = "CoreCurriculum/getLevelCurriculuList";
    //****获取教师描述列表
    public static final String GET_TEACH_DESCLIST = "CoreCurriculum/getTacheDescribeList";
    //****获取课程内容
    public static final String GET_TEACH_SONGS = "CoreCurriculum/getTacheSongs";
    //***获取课程详情
    public static final String GET_CORELESSON_DETAIL = "CoreCurriculum/getCoreActivityDetails";
    //****获取多语言
    public static final String GET_LANGUAGELIST = "CoreCurriculum/getLanguageList";

    //****人文艺术
    //****参考体验文章
    public static final String GET_EXPERIENCE = "HumanitiesArt/getExperienceArticle";
    //****获取知识列表
    public static final String GET_KNOWNLIST = "HumanitiesArt/getCognitionList";
    //****人文艺术
    //****获取详情
    public static final String GET_HART_COUNTRYDETAIL = "HumanitiesArt/getHumanitiesCountryDetails";
    //****获取国家列表
    public static final String GET_HUMANART_COUNTRYLIST = "HumanitiesArt/getHumanitiesArtCountryList";

    //****绘本课程
    //****绘本获取列表
    public static final String GET_PICREAD_LIST= "PictureCurriculum/getPictureCurriulumByLevel";
    //****获取绘本进度
    public static final String GET_PICREAD_PRO= "PictureCurriculum/getPictureCurriculumList";
    //****绘本详情URL
    public static final String GET_PICREAD_DETAIL= "PictureCurriculum/getPictureCurriculumDetails";
    //****绘本搭配的活动课程内容
    public static final String GET_PICAC_DETAIL = "PictureCurriculum/getPictureActivity";

    //****交流部分
    //***查看3C架构
    public static final String GET_MENU = "CoreCurriculum/getMenuContentUrl";

    //****文章
    //****添加观看次数
    public static final String ADD_VIEWCOUNT = "article/addViewCount";
    //****点赞
    public static final String PRAISE_ACTICLE = "praiseArticle";
    //****评论
    public static final String COMMENT_ARTICLE = "commentArticle";
}
