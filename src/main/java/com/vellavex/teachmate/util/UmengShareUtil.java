/*
 * Builds share content (text, image, music, web page, video, emoji or mini-program card) and sends
 * it through a ShareAction chain to the platform the caller passes, except shareSmallGame, which
 * always targets WEIXIN. Most of the methods attach the single static shareListener, which turns
 * the share outcome into a toast. Callers get the one object through getInstance. The object has
 * no fields of its own, so share calls do not affect each other. Every method needs an Activity,
 * because both ShareAction and UMImage are built from it.
 */
package com.vellavex.teachmate.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;

public class UmengShareUtil {
    //设置单例模式,私有化构造方法并对外提供一个获取唯一对象的方法
    private UmengShareUtil() {
    }

    private static UmengShareUtil instance;

    /**
     * Creates the object lazily on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static UmengShareUtil getInstance() {
        if (instance == null) {
            synchronized (UmengShareUtil.class) {
                if (instance == null) {
                    instance = new UmengShareUtil();
                }
            }
        }
        return instance;
    }

    //回调
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(AppApplication.getAppContext(), "成功了", 1000);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(AppApplication.getAppContext(), "失败了", 1000);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show(AppApplication.getAppContext(), "取消了", 1000);
        }
    };

    /**
     * 分享文本
     *
     * @param activity
     * @param share_media
     */
    public void shareText(Activity activity, SHARE_MEDIA share_media) {
        // Fixed text is the only content, and the platform is whatever the caller passes in.
        new ShareAction(activity)
                .withText("hello")//分享内容
                .setPlatform(share_media)//分享平台
                .setCallback(shareListener)//回调监听器
                .share();
    }

    /**
     * 分享纯图片
     *
     * @param activity
     * @param share_media
     */
    public void shareImg(Activity activity, SHARE_MEDIA share_media) {
        // The image is built from the activity plus a URL string, and the fields set below are
        // stored on this UMImage before it is attached to the share.
        UMImage image = new UMImage(activity, "imageurl");//网络图片
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，适合普通很大的图
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
        image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置

        // As in shareText, the platform is the caller's and shareListener reports the result.
        new ShareAction(activity)
                .withText("hello")
                .withMedia(image)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享音乐
     *
     * @param activity
     * @param share_media
     */
    public void shareMusic(Activity activity, SHARE_MEDIA share_media) {
        // The music share attaches its own UMImage thumbnail as well as a title, description and
        // target URL; no separate text is sent.
        UMusic music = new UMusic("musicurl");//音乐链接地址
        music.setTitle("This is music title");
        music.setThumb(new UMImage(activity, "imageurl"));//缩略图
        music.setDescription("my description");
        music.setmTargetUrl("url");

        // Shares to the caller's platform; shareListener reports the outcome.
        new ShareAction(activity)
                .withMedia(music)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享网页
     *
     * @param activity
     */
    public void shareUrl(Activity activity, SHARE_MEDIA share_media, String webUrl, String title, String thumbUrl) {
        // Only the link, title and thumbnail come from the caller, and the description is always a
        // single space.
        UMWeb web = new UMWeb(webUrl);//网页链接
        web.setTitle(title);//网页标题
        web.setThumb(new UMImage(activity, thumbUrl));//缩略图
        web.setDescription(" ");//网页详情

        new ShareAction(activity).withMedia(web).setPlatform(share_media).share();
    }

    /**
     * 分享视频
     *
     * @param activity
     * @param share_media
     */
    public void shareVideo(Activity activity, SHARE_MEDIA share_media) {
        // This follows the same pattern as shareMusic: fixed title, description and a URL-based
        // thumbnail built from the activity.
        UMVideo video = new UMVideo("videourl");
        video.setTitle("This is music title");
        video.setThumb(new UMImage(activity, "imageurl"));
        video.setDescription("my description");

        new ShareAction(activity)
                .withMedia(video)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享纯表情
     *
     * @param activity
     * @param share_media
     */
    public void shareEmoji(Activity activity, SHARE_MEDIA share_media) {
        UMEmoji emoji = new UMEmoji(activity, "http://img5.imgtn.bdimg.com/it/u=2749190246,3857616763&fm=21&gp=0.jpg");
        // The thumbnail here is a bundled drawable resource rather than a URL, so it is loaded
        // from the app's own resources.
        emoji.setThumb(new UMImage(activity, R.drawable.icon_alipay));

        new ShareAction(activity).withMedia(emoji).setPlatform(share_media).setCallback(shareListener).share();
    }

    /**
     * 微信小游戏
     */
    public void shareSmallGame(Activity activity) {
        // The platform is hard-coded to WEIXIN, which is why this method takes no SHARE_MEDIA
        // argument. The path and user name set below tell the recipient which mini-program page to
        // open.
        UMMin umMin = new UMMin("");
// 兼容低版本的网页链接
// 小程序消息封面图片
        umMin.setThumb(new UMImage(activity, "imageurl"));
// 小程序消息title
        umMin.setTitle("title");
// 小程序消息描述
        umMin.setDescription("text");
// 小程序页面路径
        umMin.setPath("pages/page10007/xxxxxx");
// 小程序原始id
        umMin.setUserName("gh_xxxxxxxxxxxx");

        new ShareAction(activity)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

}
