/*
 * Lists up to five songs for a lesson and opens the player on one of them. init wires five fixed
 * text views as click targets, then asks CoreLessonHelper for the songs of the lesson passed in
 * the intent. getTeachSongs receives the list, stores it in songBeans and fills the views by
 * index. A tap maps its view to a position and starts PlaySongActivity2 with the whole list, the
 * position and the ids, using a shared-element transition on Lollipop and later.
 */
package com.vellavex.teachmate.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanActivity;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.SongBean;
import com.vellavex.teachmate.bean.SongListBean;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;

import java.util.ArrayList;

/**
 * @file SongActivity
 * @brief 早读课界面
 */
public class SongActivity extends BaseLanActivity implements View.OnClickListener,CoreLessonService.SongListView {
    private CoreLessonHelper mHelper;
    /**
     * Starts empty and is replaced by the list from getTeachSongs; playSong reads it to decide
     * whether to attach extras.
     */
    private ArrayList<SongBean> songBeans;
    private String curriculumId;
    private String teachId;
    private TextView tv_song1;
    private TextView tv_song2;
    private TextView tv_song3;
    private TextView tv_song4;
    private TextView tv_song5;


    @Override
    public int getLayoutId() {
        return R.layout.activity_song;
    }




    private void initView(){
        tv_song1 = (TextView)findViewById(R.id.tv_song1);
        tv_song2 = (TextView)findViewById(R.id.tv_song2);
        tv_song3 = (TextView)findViewById(R.id.tv_song3);
        tv_song4 = (TextView)findViewById(R.id.tv_song4);
        tv_song5 = (TextView)findViewById(R.id.tv_song5);

        tv_song1.setOnClickListener(this);
        tv_song2.setOnClickListener(this);
        tv_song3.setOnClickListener(this);
        tv_song4.setOnClickListener(this);
        tv_song5.setOnClickListener(this);
    }
    private void initData(){
        songBeans = new ArrayList<>();
        LessonBean lessonBean = getIntent().getParcelableExtra("lessonBean");
        // Without a lessonBean extra, curriculumId is null and no song request is made, so
        // songBeans stays empty.
        curriculumId  = lessonBean!=null ? lessonBean.curriculumId : null;
        teachId = getIntent().getStringExtra("teachId");
        String classOrder = getIntent().getStringExtra("classOrder");
        String classHourId = getIntent().getStringExtra("classHourId");

        mHelper = new CoreLessonHelper();
        mHelper.setSongListView(this);
        if(lessonBean!=null)
            mHelper.getTeachSong(lessonBean,teachId,classOrder,classHourId);
    }

    /**
     * Position i in the list fills tv_song(i+1); items past index 4 have no view and are skipped,
     * and a null entry leaves its view as it was. Example: a list of three songs sets and shows
     * tv_song1 to tv_song3 only.
     */
    private void initSong(){
        for (int i = 0; i < songBeans.size(); i++) {
            SongBean bean = songBeans.get(i);
            if (bean!=null){
                switch (i){
                    case 0:
                        tv_song1.setText(bean.songName);
                        tv_song1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_song2.setText(bean.songName);
                        tv_song2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_song3.setText(bean.songName);
                        tv_song3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_song4.setText(bean.songName);
                        tv_song4.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_song5.setText(bean.songName);
                        tv_song5.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }



    @Override
    public void initPresenter() {

    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void init() {
        initView();
        initData();
    }



    @Override
    public void onClick(View v) {
        // Each view stands for a fixed list position, from tv_song1 for 0 through tv_song5 for 4.
        switch (v.getId()){
            case R.id.tv_song1:
                playSong(0);
                break;
            case R.id.tv_song2:
                playSong(1);
                break;
            case R.id.tv_song3:
                playSong(2);
                break;
            case R.id.tv_song4:
                playSong(3);
                break;
            case R.id.tv_song5:
                playSong(4);
                break;
        }
    }


    /**
     * The player gets the full list plus an index rather than a single song. Example: tapping
     * tv_song3 calls playSong(2); with three songs loaded the intent carries index 2 and all three
     * beans.
     */
    private void playSong(int pos){
        Intent playSongIntent = new Intent(SongActivity.this,PlaySongActivity2.class);
        // Extras are attached only when pos names a loaded song; otherwise the player is started
        // with no extras.
        if (pos<songBeans.size()){
            playSongIntent.putExtra("index",pos);
            playSongIntent.putParcelableArrayListExtra("songBeans",songBeans);
            playSongIntent.putExtra("teachId",teachId);
            playSongIntent.putExtra("curriculumId",curriculumId);
        }
        // Uses the tapped view as the shared element so the transition starts from it; below
        // Lollipop a plain start is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions activityOptions =null;
            switch (pos){
                case 0:
                    activityOptions = getOption(tv_song1);
                    break;
                case 1:
                    activityOptions = getOption(tv_song2);
                    break;
                case 2:
                    activityOptions = getOption(tv_song3);
                    break;
                case 3:
                    activityOptions = getOption(tv_song4);
                    break;
                case 4:
                    activityOptions = getOption(tv_song5);
                    break;
            }
            startActivity(playSongIntent, activityOptions.toBundle());
        }else{
            startActivity(playSongIntent);
        }
    }

    private ActivityOptions getOption(TextView textView){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The view and the pair both use the str_title string as the transition name, which
            // the started activity must also use for the shared-element animation to link up.
            ViewCompat.setTransitionName(textView, getResources().getString(R.string.str_title));
            return  ActivityOptions.makeSceneTransitionAnimation(this,
                    Pair.create((View) textView, getResources().getString(R.string.str_title)));
        }
        return null;
    }



    @Override
    public void getTeachSongs(SongListBean songListBean) {
        // Replaces the list outright before filling the views; initSong only ever makes views
        // visible, never hides them.
        songBeans = songListBean.songsList;
        initSong();
    }
}
