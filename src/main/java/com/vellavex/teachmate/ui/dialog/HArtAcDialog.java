/*
 * A bottom dialog for one art activity with two choices, a "known" list and an experience page,
 * shown over an optionally blurred background image. Callers store the four identifiers with
 * setData, and can also set a bitmap and a title; initLayout sizes the window and registers a
 * layout listener that builds the background. A tap closes the dialog and asks HumanArtHelper for
 * data using the stored identifiers. The helper's reply comes back through getKnownList or
 * getExpreience, and each starts an activity from mContext, which must be an Activity because
 * initLayout casts it.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.HArtCounDetailListBean;
import com.vellavex.teachmate.bean.HArtExprienceData;
import com.vellavex.teachmate.bean.KnowListData;
import com.vellavex.teachmate.presenter.Apiservice.HumanArtService;
import com.vellavex.teachmate.presenter.HumanArtHelper;
import com.vellavex.teachmate.ui.activity.HArtKnownActivity;
import com.vellavex.teachmate.ui.activity.WebNewsActivity;
import com.vellavex.teachmate.ui.widget.ScrollableImageView;
import com.vellavex.teachmate.util.BlurUtil;
import com.vellavex.teachmate.util.DisplayUtil;

public class HArtAcDialog extends Dialog implements View.OnClickListener,HumanArtService.KnownListView,HumanArtService.ExpreienceView{

    private LinearLayout ll_known;
    private LinearLayout ll_exprience;
    private TextView tv_cancel;
    private ScrollableImageView iv_bg;
    /**
     * Stored by setActivityBean and not read anywhere else in this class.
     */
    private HArtCounDetailListBean.HArtActivityBean activityBean;
    /**
     * Source image for the background; initLayout replaces it with its blurred copy, and a null
     * value selects the bundled drawable instead.
     */
    private Bitmap bitmap;
    private Drawable drawable;
    /**
     * The four identifiers are passed unchanged to both helper requests; activityId is also put
     * into the intents that the callbacks start.
     */
    private String countryId;
    private String countryOrder;
    private String activityId;
    private String activityOrder;
    private HumanArtHelper mHelper;
    private Context mContext;
    /**
     * Read only when the experience page is opened.
     */
    private String title;

    public HArtAcDialog(@NonNull Context context) {
        this(context, R.style.BottomDialog);
    }

    /**
     * The content view is set and the views are bound here, so every setter and initLayout can be
     * called right after construction.
     */
    public HArtAcDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_hart_ac);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        ll_known = findViewById(R.id.ll_known);
        iv_bg = findViewById(R.id.iv_bg);
        ll_exprience = findViewById(R.id.ll_exprience);
        tv_cancel = findViewById(R.id.tv_cancel);

        ll_known.setOnClickListener(this);
        ll_exprience.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mHelper = new HumanArtHelper();


    }

    public void initLayout(){
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full display width in pixels; the cast throws ClassCastException if the dialog was built
        // with a Context that is not an Activity.
        params.width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.alpha = 1f;
        getWindow().setAttributes(params);
        // The listener removes itself after the first layout pass, so the bitmap is blurred once.
        iv_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_bg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(bitmap != null){
                    // The blurred copy replaces the field; on API 16 or lower blur returns null,
                    // so bitmap becomes null and the bundled drawable is used instead.
                    bitmap = blur(bitmap,25);
                }
                iv_bg.setScreenWidth(DisplayUtil.getScreenWidth(mContext));
                if(bitmap != null){
                    iv_bg.setoriginalImage(bitmap);
                    // Viewport height for the scroll effect is the screen height minus
                    // DisplayUtil.dip2px(280).
                    int scrollViewHeight = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(280);
                    iv_bg.handleScroll(scrollViewHeight);
                }else{
                    // The fallback image is shown unblurred and no scroll height is set for it.
                    Drawable background = mContext.getResources().getDrawable(R.drawable.hart_ac_bg);
                    Bitmap source = BlurUtil.drawableToBitmap(background);
                    iv_bg.setoriginalImage(source);
                }
            }
        });
    }

    /**
     * Copies the bitmap into a mutable output and runs ScriptIntrinsicBlur over it with the given
     * radius, leaving the input bitmap unchanged. The U8_4 element expects 4 bytes per pixel, as
     * in ARGB_8888. The intrinsic accepts radii above 0 up to 25, which is why the caller passes
     * 25. It returns null when the SDK is API 16 or lower.
     */
    public Bitmap blur(Bitmap bitmap, int radius) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Bitmap overlay = bitmap.copy(bitmap.getConfig(), true);

            final RenderScript rs = RenderScript.create(mContext);
            final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            // Writes the blurred pixels into the mutable copy, not into the input bitmap.
            output.copyTo(overlay);
            // Each call creates its own RenderScript context, so all four native objects are
            // released before returning.
            script.destroy();
            output.destroy();
            input.destroy();
            rs.destroy();
            return overlay;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first; the helper's callback later starts the activity from mContext,
        // so it does not need the dialog to be showing.
        dismiss();
        switch (view.getId()){
            case R.id.ll_exprience:
                mHelper.getExpreience(countryId,countryOrder,activityId,activityOrder);
                mHelper.setExpreienceView(this);
                break;
            case R.id.ll_known:
                mHelper.getKnownList(countryId,countryOrder,activityId,activityOrder);
                mHelper.setKnownListView(this);
                break;
        }
    }

    public void setActivityBean(HArtCounDetailListBean.HArtActivityBean activityBean){
        this.activityBean = activityBean;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public void setData(String countryId,String countryOrder,String activityId,String activityOrder){
        this.countryId = countryId;
        this.countryOrder = countryOrder;
        this.activityId = activityId;
        this.activityOrder = activityOrder;
    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void getKnownList(KnowListData knowListData) {
        Intent intent = new Intent(mContext,HArtKnownActivity.class);
        intent.putExtra("KnowListData",knowListData);
        intent.putExtra("activityId", activityId);
        mContext.startActivity(intent);
    }

    @Override
    public void getExpreience(HArtExprienceData hArtExprienceData) {
        Intent intent = new Intent(mContext,WebNewsActivity.class);
        intent.putExtra("type", WebNewsActivity.HART_EXPRIENCE);
        intent.putExtra("title", title);
        // With null data the page still opens, carrying only the type and title extras.
        if(hArtExprienceData!=null){
            intent.putExtra("url", hArtExprienceData.articleUrl);
            intent.putExtra("videoUrl", hArtExprienceData.videoUrl);
            intent.putExtra("articleId", activityId);
        }
        mContext.startActivity(intent);
    }
}
