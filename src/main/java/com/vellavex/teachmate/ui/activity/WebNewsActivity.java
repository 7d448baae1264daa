/*
 * Shows a web page for an article, an experience post or a given URL inside a custom WebView, with
 * a native bottom bar for writing comments that can hold emoticon images. init() runs initView,
 * initData and initWebview in that order. initView sets up the views and listeners, initData reads
 * the intent extras that pick the page type, and initWebview applies the WebView settings and
 * loads the chosen URL. The comment box, the emoji panel and the soft keyboard share the flags
 * isSoftInputShown, isEmoji, isOnClickEmoji and isPublish, which the click handlers, the back key
 * and a global layout listener all read and reset. Pressing send turns the box into plain text and
 * calls publishComment or replyComment in the page, and the page can call back through the "app"
 * interface to open the box for a reply.
 */
package com.vellavex.teachmate.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingFragmentActivity;
import com.vellavex.teachmate.bean.EventBean.SoftKeyEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.adapter.EmoticonsPagerAdapter;
import com.vellavex.teachmate.ui.dialog.CircleProgressDialog;
import com.vellavex.teachmate.ui.dialog.ShareDialog;
import com.vellavex.teachmate.ui.inteface.KeyClickListener;
import com.vellavex.teachmate.ui.widget.CustomWebView;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DeviceIdUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.SoftManager;
import com.vellavex.teachmate.util.TalkLog;
import com.vellavex.teachmate.util.ToastUtil;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The emoji library callbacks and keyClickedIndex all insert into et_input, and onClick dispatches
 * every view that initView and initWebview register on this activity.
 */
public class WebNewsActivity extends SlidingFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener,View.OnClickListener, KeyClickListener {
    /**
     * Base page for articles and experience posts; initWebview appends device, user and article
     * query parameters to it, while the share link appends only the article ones.
     */
    private String articlePageUrl = "https://web.app.example/teach/index.html";


    /**
     * 小喇叭
     */
    public final static int NEWS_1 = 0;
    /**
     * 小汤匙
     */
    public final static int NEWS_2 = 1;
    /**
     * 使用心得
     */
    public final static int HART_EXPRIENCE = 2;
    /**
     * 无回复成就评论
     */
    public final static int NO_REPLY = 3;
    //网页
    private CustomWebView webview;
    /**
     * Divider above the bottom bar, hidden together with the bar for the HART_EXPRIENCE and
     * NO_REPLY types.
     */
    private ImageView iv_divider;
    //返回按钮
    private ImageView iv_back;
    //标题
    private TextView tv_title;
    //分享 切换视频
    private ImageView iv_switchvideo, iv_share;
    //表情按钮
    private ImageView iv_expression;
    //发送时表情按钮
    private ImageView iv_expression2;
    //发送文字
    private TextView tv_send;
    //表情按钮提示
    private TextView tv_btn;
    //EditText
    private EmojiconEditText et_input;
    //发送评论布局
    private LinearLayout ll_send, ll_emoji, ll_bottom, ll_input;
    //表情控件
    private FrameLayout emojicons;


    /**
     * loadurl is the address actually loaded; url is read for every type but loaded only for
     * NO_REPLY, videoUrl is read only for HART_EXPRIENCE, and imgUrl goes to the share dialog.
     */
    private String loadurl, title, url, videoUrl, imgUrl;
    /**
     * One of the four type constants from the intent; when the extra is absent it defaults to 0,
     * which is NEWS_1.
     */
    private int type;
    /**
     * Whether the page is scrolled to the top; for the two news types it selects between the fixed
     * section title and the article title.
     */
    private boolean isTop = true;
    /**
     * Created lazily on the first page start and reused for every later load.
     */
    private CircleProgressDialog circleProgressDialog;


    /**
     * isSoftInputShown is written only by the layout listener in setListener; isEmoji is true
     * while the emoji panel is open.
     */
    private boolean isSoftInputShown, isEmoji;
    //软键盘弹出隐藏监听
    private int heightDifference;
    /**
     * Emoticon assets are named 1.png to 54.png, and this count sizes both the bitmap array and
     * the pager's path list.
     */
    private static final int NO_OF_EMOTICONS = 54;
    /**
     * Index i holds the bitmap of asset (i + 1).png, so 1.png sits at index 0.
     */
    private Bitmap[] emoticons;

    /**
     * One-shot flag: while set, the next layout pass that finds the keyboard hidden is skipped
     * instead of folding the bottom bar, and that pass clears it.
     */
    private boolean isOnClickEmoji = false;

    /**
     * Posts view work to the main thread and delays opening the emoji panel.
     */
    private MyHandler myHandler = new MyHandler(this);


    //是否发布 false回复
    private boolean isPublish = true;

    //初始化view
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_divider = (ImageView) findViewById(R.id.iv_divider);
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        webview = (CustomWebView) findViewById(R.id.webView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_input = (EmojiconEditText) findViewById(R.id.et_input);
        iv_switchvideo = (ImageView) findViewById(R.id.iv_switchvideo);
        iv_expression = (ImageView) findViewById(R.id.iv_expression);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_expression2 = (ImageView) findViewById(R.id.iv_expression2);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        emojicons = (FrameLayout) findViewById(R.id.emojicons);

        // All of these land in onClick, which switches on the view id.
        tv_btn.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_expression.setOnClickListener(this);
        iv_expression2.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_switchvideo.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        setEmojiconFragment(false);
        setListener();
        // The bitmaps must be loaded before keyClickedIndex runs, because it reads them by index.
        readEmoticons();
        enablePopUpView();
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
    }


    /**
     * listener
     */
    private void setListener() {
        //底部布局触摸 设置第一点击表情软键盘闪出
        ll_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the bar usually precedes a layout change, such as the keyboard
                // closing when the emoji button is hit, so the flag keeps that change from folding
                // the bar; returning false lets the touch go on to the child views.
                isOnClickEmoji = true;
                return false;
            }
        });
        //监听软键盘弹出隐藏
        ll_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the root view's height and the bottom of the visible window
                // frame is taken as the keyboard height.
                Rect r = new Rect();
                ll_bottom.getWindowVisibleDisplayFrame(r);
                int screenHeight = ll_bottom.getRootView().getHeight();
                heightDifference = screenHeight - r.bottom;
                // A gap over 200 pixels counts as an open keyboard; for example a 1920 pixel root
                // with a visible bottom at 1100 gives 820, so the send row shows and the emoji
                // panel closes.
                if (heightDifference > 200) {
                    isSoftInputShown = true;
                    iv_expression.setVisibility(View.GONE);
                    iv_share.setVisibility(View.GONE);
                    ll_send.setVisibility(View.VISIBLE);
                    ll_emoji.setVisibility(View.GONE);
                    isEmoji = false;
                } else {
                    // Keyboard closed: the bar folds back only when no bar touch is pending and
                    // the bar is no taller than 220 dp converted to pixels.
                    int height = ll_bottom.getHeight();
                    int h = DisplayUtil.dip2px(220);
                    isSoftInputShown = false;
                    if (isOnClickEmoji) {
                        isOnClickEmoji = false;
                    } else {
                        if (height <= h) {
                            if (isEmoji) {
                                hideEmoji();
                            }
                            hideSend();
                            // Once the box folds, the next send publishes a new comment rather
                            // than a reply.
                            if (!isPublish) {
                                isPublish = true;
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 设置表情控件
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        // Places the library's emoji fragment in the emojicons container, replacing any fragment
        // already there.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }


    //初始化数据
    private void initData() {
        //intent
        title = getIntent().getStringExtra("title");
        // Extras read once here; the title extra read just above drives initTitle, and a missing
        // title hides the title view.
        url = getIntent().getStringExtra("url");
        imgUrl = getIntent().getStringExtra("imgUrl");
        type = getIntent().getIntExtra("type", 0);

        // Both news types and NO_REPLY expose AndroidJs to page scripts as the global object app;
        // HART_EXPRIENCE and NO_REPLY hide the comment bar.
        switch (type) {
            case NEWS_1:
            case NEWS_2:
                webview.addJavascriptInterface(new AndroidJs(), "app");
                break;
            case HART_EXPRIENCE:
                iv_divider.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                videoUrl = getIntent().getStringExtra("videoUrl");
                // The video button appears only when a video address was passed in.
                if (!CheckStrUtil.isNull(videoUrl)) {
                    iv_switchvideo.setVisibility(View.VISIBLE);
                }
                break;
            case NO_REPLY:
                webview.addJavascriptInterface(new AndroidJs(), "app");
                iv_divider.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                break;
        }


        et_input.setOnClickListener(this);
        // Sets the first title while isTop is still true.
        initTitle(isTop);

        //监听滚动距离
        webview.setOnScrollChangeListener(new CustomWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The first scroll away from the top swaps to the article title; the isTop check
                // stops the fade from rerunning on each scroll event.
                if (isTop) {
                    if (type == NEWS_1 || type == NEWS_2) {
                        isTop = false;
                        initTitle(isTop);
                    }
                }
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                if (!isTop) {
                    if (type == NEWS_1 || type == NEWS_2) {
                        isTop = true;
                        initTitle(isTop);
                    }
                }
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }
        });
    }


    /**
     * 初始化标题
     */
    private void initTitle(boolean istop) {
        // For NEWS_1 or NEWS_2 at the top a fixed section name is shown, and in every other case
        // the article title is shown; each change fades the text in.
        if (this.title != null) {
            textAnim(tv_title);
            if (NEWS_1 == type && istop) {
                tv_title.setText(getResources().getString(R.string.str_about_maige));
            } else if (NEWS_2 == type && istop) {
                tv_title.setText(getResources().getString(R.string.str_news));
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(this.title);
            }
        } else {
            tv_title.setVisibility(View.GONE);
        }

    }


    /**
     * 文字渐显
     */
    private void textAnim(TextView view) {
        // Fades alpha from 0 to 1 over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 初始化webview
     */
    private void initWebview() {
        //启用js
        webview.getSettings().setJavaScriptEnabled(true);
        // Lets scripts open windows without a user gesture, and pages are always loaded without
        // the cache.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //自适应屏幕
        webview.getSettings().setDomStorageEnabled(true);
        // These two settings together make the page scale to the screen width.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        /**
         * 兼容Android 5.0+ 并非所有网页都需要处理混合内容, 有的只显示http请求或只显示https请求
         */
        if (Build.VERSION.SDK_INT >= 21) {
            //MIXED_CONTENT_ALWAYS_ALLOW:5.0以上允许http和https混合使用，要不然webview只加载http,https开头的
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The custom client shows and hides the progress dialog, cancels loads on SSL errors and
        // answers favicon requests from an asset.
        webview.setWebViewClient(new WebViewClientCustom());
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false leaves alerts to the WebView's default handling.
                return false;
            }

        });

        // Identity values are read at load time and placed in the page URL, so the page receives
        // them as query parameters.
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        String articleId = getIntent().getStringExtra("articleId");

        // Stays empty if type matches none of the four constants.
        loadurl = "";

        switch (type) {
            case NEWS_1:
                // Example: device d1, user 7, verify v and article 42 give
                // index.html?device_id=d1&user_id=7&verify=v&articleId=42&isTy=0, with values
                // concatenated as given.
                loadurl=articlePageUrl+"?device_id=" + device_id + "&user_id=" + user_id + "&verify=" + verify + "&articleId=" + articleId + "&isTy=0";
                break;
            case NEWS_2:
                loadurl=articlePageUrl+"?device_id=" + device_id + "&user_id=" + user_id + "&verify=" + verify + "&articleId=" + articleId + "&isTy=0";
                break;
            case HART_EXPRIENCE:
                // Experience posts use the same page with isTy=1.
                loadurl=articlePageUrl+ "?device_id=" + device_id + "&user_id=" + user_id + "&verify=" + verify + "&articleId=" + articleId + "&isTy=1";
                break;
            case NO_REPLY:
                // NO_REPLY loads the url extra unchanged.
                loadurl=url;
                break;
        }
        webview.loadUrl(loadurl);
        webview.setOnClickListener(this);
    }


    /**
     * 显示表情
     */
    private void showEmoji() {
        // Switches the toggle to its keyboard icon and text, closes the keyboard and then opens
        // the panel.
        isEmoji = true;
        iv_expression2.setImageResource(R.drawable.icon_keyboard);
        tv_btn.setText(getResources().getString(R.string.str_keyboard));
        SoftManager.hideSoftInputFromWindow(this);
        ll_emoji.setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏表情
     */
    private void hideEmoji() {
        // Reverses showEmoji's flag, icon and text but leaves the keyboard alone; callers open it
        // when they need it.
        isEmoji = false;
        iv_expression2.setImageResource(R.drawable.icon_expression);
        tv_btn.setText(getResources().getString(R.string.str_expression));
        ll_emoji.setVisibility(View.GONE);
    }


    /**
     * 显示发送布局
     */
    private void showSend() {
        // The send row takes the place of the emoji and share buttons.
        ll_send.setVisibility(View.VISIBLE);
        iv_expression.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
    }


    /**
     * 隐藏发送布局
     */
    private void hideSend() {
        // Restores the emoji and share buttons in place of the send row.
        ll_send.setVisibility(View.GONE);
        iv_expression.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_web_news;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void init() {
        // initData changes the visibility of views found in initView and adds the JS interface to
        // the webview, and initWebview reads the type set in initData, so the order matters.
        initView();
        initData();
        initWebview();
    }

    @Override
    public int getStatusColor() {
        return 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register at the end of initView; the WebView is then destroyed and the
        // field nulled.
        EventBus.getDefault().unregister(this);
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // On API 21 and later the back button finishes with the exit transition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //5.0后支持返回动画
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.tv_send:
                // When logged out a short toast appears, nothing is sent and the typed text stays
                // in the box.
                if (!UserInfo.getInstance().isLogin()) {
                    ToastUtil.show(getResources().getString(R.string.str_not_login_toast), 1000);
                    return;
                } else {
                    // The comment as the box shows it: its text, each emoticon image ("N.png") as [N]
                    SpannableStringBuilder shown = new SpannableStringBuilder(et_input.getText());
                    // Each image span comes from keyClickedIndex, and its source such as "12.png"
                    // becomes "[12]", so "Hi" followed by that image is sent as "Hi[12]".
                    for (ImageSpan emoticon : shown.getSpans(0, shown.length(), ImageSpan.class)) {
                        String source = emoticon.getSource();
                        shown.replace(shown.getSpanStart(emoticon), shown.getSpanEnd(emoticon),
                                "[" + source.substring(0, source.indexOf('.')) + "]");
                    }
                    String input = shown.toString();
                    // 作为JS字符串字面量传入，避免引号等字符破坏脚本
                    String jsArg = JSONObject.quote(input);
                    // isPublish picks the page function: publishComment for a new comment,
                    // replyComment after the page has called startInput.
                    if (isPublish) {
                        //发布
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // On KitKat and later the script result is logged; earlier versions
                            // run the script through loadUrl with no result.
                            webview.evaluateJavascript("javascript:publishComment(" + jsArg + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    TalkLog.e("publishComment::" + value);
                                }
                            });
                        } else {
                            webview.loadUrl("javascript:publishComment(" + jsArg + ")");
                        }
                    } else {
                        //回复
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webview.evaluateJavascript("javascript:replyComment(" + jsArg + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    TalkLog.e("replyComment::" + value);
                                }
                            });
                        } else {
                            webview.loadUrl("javascript:replyComment(" + jsArg + ")");
                        }
                    }
                    // The box is cleared right after the call is issued, without waiting for the
                    // page's answer.
                    et_input.setText("");
                }
                break;
            case R.id.et_input:
                // Tapping the box means the keyboard is coming, so the send row shows and the
                // toggle is reset to its emoji state.
                showSend();
                isEmoji = false;
                iv_expression2.setImageResource(R.drawable.icon_expression);
                tv_btn.setText(getResources().getString(R.string.str_expression));
                break;
            case R.id.tv_btn:
            case R.id.iv_expression2:
                // Toggle: with the panel open it closes and the keyboard opens; otherwise the
                // keyboard closes and the panel opens afterwards.
                if (isEmoji) {
                    //隐藏表情，显示软键盘
                    hideEmoji();
                    SoftManager.showSoftInputFromWindow(this, et_input);
                } else {
                    //隐藏软键盘，显示表情
                    SoftManager.hideSoftInputFromWindow(this);
                    // isOnClickEmoji keeps the layout listener from folding the bar as the
                    // keyboard closes, and message 1 opens the panel 200 ms later through
                    // MyHandler.
                    isOnClickEmoji = true;
                    myHandler.sendEmptyMessageDelayed(1, 200);
                }
                break;
            case R.id.iv_expression:
                // Opens the panel and send row at once without touching the keyboard;
                // isOnClickEmoji guards the next layout pass.
                isOnClickEmoji = true;
                isEmoji = true;
                iv_expression2.setImageResource(R.drawable.icon_keyboard);
                tv_btn.setText(getResources().getString(R.string.str_keyboard));
                ll_emoji.setVisibility(View.VISIBLE);
                iv_expression.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
                ll_send.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_share:
                // 分享出去的链接不带本机的device_id、user_id和verify
                String shareUrl = articlePageUrl + "?articleId=" + getIntent().getStringExtra("articleId") + "&isTy=0";
                // The dialog gets the link, title and image; initLayout is called only after show.
                ShareDialog dialog = new ShareDialog(WebNewsActivity.this, shareUrl, title, imgUrl);
                dialog.show();
                dialog.initLayout();
                break;
            case R.id.iv_switchvideo:
                // Opens the video player with the video address from the intent.
                Intent intent = new Intent(WebNewsActivity.this, PlayVideoActivity.class);
                intent.putExtra("type", PlayVideoActivity.HART_EXPRE);
                intent.putExtra("url", videoUrl);
                startActivity(intent);
                break;


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes the keyboard and send row, then the emoji panel and send row,
        // and finishes only when neither is open; super.onKeyDown runs on every path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSoftInputShown) {
                hideSend();
                SoftManager.hideSoftInputFromWindow(this);
            } else {
                if (isEmoji) {
                    hideEmoji();
                    hideSend();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //5.0后支持返回动画
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty so the framework's default back behaviour does not also run; the back key is handled
     * in onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Logs each load event, shows the progress dialog between page start and finish, and serves
     * favicon requests from a bundled asset.
     */
    class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            TalkLog.e("shouldOverrideUrlLoading");
            // Returning false lets this WebView load every link itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            TalkLog.e("onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            TalkLog.e("onPageStarted");
            // Showing the dialog is skipped while the activity is finishing, so no dialog is
            // opened over a closing screen.
            if (circleProgressDialog == null) {
                circleProgressDialog = new CircleProgressDialog(WebNewsActivity.this);
            }
            if (!WebNewsActivity.this.isFinishing()) {
                circleProgressDialog.show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            TalkLog.e("onPageFinished");
            // Dismisses only when showing, so repeated finish callbacks do nothing more.
            if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
                circleProgressDialog.dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            TalkLog.e("onReceivedSslError");
            // Every certificate error cancels the load.
            handler.cancel();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame() || !request.getUrl().getPath().endsWith("/favicon.ico")) {
            }
            super.onReceivedHttpError(view, request, errorResponse);
            TalkLog.e("onReceivedHttpError");
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Main-frame requests always go to the network.
            if (request.isForMainFrame()) {
                return null;
            }

            // Favicon subresources get the bundled empty_favicon.ico labelled image/png; if the
            // asset cannot be opened, returning null lets the WebView fetch it normally.
            if (request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    WebResourceResponse response =
                            new WebResourceResponse("image/png", null,
                                    new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This older overload matches "/favicon.ico" anywhere in the lower-cased URL, not only
            // at the path end.
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    WebResourceResponse response =
                            new WebResourceResponse("image/png", null,
                                    new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            TalkLog.e("onReceivedError");
        }

    }

    /*
     *跟js交互
     */
    class AndroidJs {
        /**
         * Called by page scripts as app.startInput() to begin a reply; bridge calls arrive off the
         * main thread, so only isPublish is set here and the view changes are posted to the main
         * thread.
         */
        @JavascriptInterface
        public void startInput() {
            isPublish = false;
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSend();
                    isEmoji = false;
                    iv_expression2.setImageResource(R.drawable.icon_expression);
                    tv_btn.setText(getResources().getString(R.string.str_expression));
                    SoftManager.showSoftInputFromWindow(WebNewsActivity.this, et_input);
                }
            });

        }
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The library inserts the chosen emoji into et_input.
        EmojiconsFragment.input(et_input, emojicon);
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The library's backspace helper deletes from et_input.
        EmojiconsFragment.backspace(et_input);
    }


    //解析表情到本地
    private void readEmoticons() {
        // All 54 assets are decoded once at start, and later lookups read this array.
        emoticons = new Bitmap[NO_OF_EMOTICONS];
        for (short index = 0; index < NO_OF_EMOTICONS; index++) {
            // Index 0 loads "1.png", so each array index equals the file number minus 1.
            emoticons[index] = getImage((index + 1) + ".png");
        }
    }

    //解析表情图片
    private Bitmap getImage(String filename) {
        // If the asset cannot be opened the exception is printed and inputStream stays null; a
        // stream that was opened is closed after decoding.
        AssetManager assets = getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("emoticons/" + filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    //主要是用来防止内存泄露
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued, so
         * each message checks it first.
         */
        private final WeakReference<WebNewsActivity> mView;

        public MyHandler(WebNewsActivity view) {
            mView = new WeakReference<WebNewsActivity>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity is gone the message is dropped.
            if (mView == null || mView.get() == null) {
                return;
            }

            switch (msg.what) {
                // what 1 opens the emoji panel and is sent delayed from onClick; what 2 runs the
                // same reply-box steps as startInput.
                case 1:
                    mView.get().showEmoji();
                    break;
                case 2:
                    mView.get().showSend();
                    mView.get().isEmoji = false;
                    mView.get().iv_expression2.setImageResource(R.drawable.icon_expression);
                    mView.get().tv_btn.setText(mView.get().getResources().getString(R.string.str_expression));
                    SoftManager.showSoftInputFromWindow(mView.get(), mView.get().et_input);
                    break;
            }
        }
    }


    /**
     * 设置表情页
     */
    private void enablePopUpView() {
        final ViewPager pager = (ViewPager) findViewById(R.id.emoticons_pager);
        // Keeps three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);

        ArrayList<String> paths = new ArrayList<String>();
        // Lists 1.png to 54.png in order for the adapter, matching readEmoticons.
        for (short i = 1; i <= NO_OF_EMOTICONS; i++) {
            paths.add((i) + ".png");
        }

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The adapter gets this activity as its KeyClickListener, so taps reach keyClickedIndex.
        pager.setAdapter(new EmoticonsPagerAdapter(WebNewsActivity.this, paths, WebNewsActivity.this));

    }

    @Subscribe
    public void onEventMainThread(SoftKeyEvent soft) {
        // A keyCode of -1 is replayed as a delete key press on the box; other codes are ignored.
        if (soft.keyCode == -1) {
            KeyEvent keyEvent =
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            et_input.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
        }
    }

    /**
     * index is a file name such as "7.png". Html.fromHtml builds an image span whose source is
     * that name; the getter splits at '.', parses 7 and draws emoticons[6] at its natural size.
     * The span is inserted at the cursor, and onClick turns it into "[7]" on send.
     */
    @Override
    public void keyClickedIndex(final String index) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;
                StringTokenizer st = new StringTokenizer(index, ".");
                d = new BitmapDrawable(WebNewsActivity.this.getResources(), emoticons[Integer.parseInt(st.nextToken()) - 1]);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
        Spanned cs = Html.fromHtml("<img src ='" + index + "'/>", imageGetter, null);
        int start = et_input.getSelectionStart();
        et_input.getText().insert(start, cs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the sharing library so that it receives the results of
        // activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
