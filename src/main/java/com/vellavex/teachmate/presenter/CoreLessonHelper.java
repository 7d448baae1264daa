/*
 * Issues five Retrofit requests for lesson data through CoreLessonService. Each request subscribes
 * on RxJava's io scheduler, delivers on the Android main thread, and hands the result to a view
 * interface set through the matching setter. Most requests send the device uuid with the user id
 * and verify token from UserInfo; the level lesson list sends only the device uuid. Fields are
 * read inside the callbacks, so a view must be set before its response arrives, and a view that is
 * still null makes the result be dropped. Errors are swallowed except in getTeachDescList, which
 * reports success or failure through OnResultListener.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.CoreLessonData;
import com.vellavex.teachmate.bean.CoreLessonProBean;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.LevelLessonListBean;
import com.vellavex.teachmate.bean.SongListBean;
import com.vellavex.teachmate.bean.TeachDescListBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.ui.inteface.OnResultListener;
import com.vellavex.teachmate.util.DeviceIdUtil;
import com.vellavex.teachmate.util.TalkLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CoreLessonHelper {
    /**
     * Created once in the constructor from the shared Retrofit client and reused by every request.
     */
    private CoreLessonService mService;
    private CoreLessonService.LessonProView lessonProView;
    private CoreLessonService.TeacherDescListView teacherDescListView;
    private CoreLessonService.SongListView songListView;
    private CoreLessonService.CoreLessonListView coreLessonListView;
    private CoreLessonService.CoreLessonDetailView coreLessonDetailView;


    public CoreLessonHelper() {
        mService = RetrofitClient.getInstance().create(CoreLessonService.class);
    }

    /**
     * Read only by getTeachDescList's callbacks.
     */
    private OnResultListener onResultListener;

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /*
     * 获取核心课程进度
     */
    public void getCoreLessonProgress(String languageId) {
        // Logs the language id before the request is sent.
        TalkLog.e("languageid::" + languageId);
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();

        // Credentials are read at call time, so a login change affects later requests only. The
        // last argument is always the literal "1".
        mService.getCoreLessonProgress(device_uuid, user_id, verify, languageId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CoreLessonProBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(CoreLessonProBean coreLessonProBean) {
                        // A missing view drops the response without any other notice.
                        if (lessonProView != null) {
                            lessonProView.getCoreProgressBean(coreLessonProBean);
                        }
                    }

                    // Failures are ignored, so the progress view gets no callback on error.
                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });

    }

    /**
     * Passing null stops later progress results from being delivered.
     */
    public void setLessonProView(CoreLessonService.LessonProView lessonProView) {
        this.lessonProView = lessonProView;
    }

    /**
     * 获取教师介绍含歌曲列表
     */
    public void getTeachDescList(LessonBean lessonBean, String classHourOrder, String classHourId) {
        // lessonBean must be non-null, because its curriculumId and curriculumOrder fill two of
        // the request parameters.
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.getTeachDescList(device_uuid, user_id, verify, lessonBean.curriculumId, classHourOrder, lessonBean.curriculumOrder, classHourId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TeachDescListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(TeachDescListBean teachDescListBean) {
                        // The result listener is told true before the view receives the data.
                        if (onResultListener != null) {
                            onResultListener.onResult(true);
                        }
                        if (teacherDescListView != null) {
                            teacherDescListView.getTeachDescList(teachDescListBean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        // On failure only the result listener hears of it, with false, and the
                        // view gets nothing.
                        if (onResultListener != null) {
                            onResultListener.onResult(false);
                        }
                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });

    }

    /**
     * Can be set before or after the request, as long as it is set before the response arrives.
     */
    public void setTeacherDescListView(CoreLessonService.TeacherDescListView teacherDescListView) {
        this.teacherDescListView = teacherDescListView;
    }

    /**
     * 获取课程歌曲列表
     */
    public void getTeachSong(LessonBean lessonBean, String tacheId, String classHourOrder, String classHourId) {
        // lessonBean must be non-null, because it supplies the curriculum id and order.
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        // tacheId and classHourId come before the curriculum fields here, unlike in
        // getTeachDescList.
        mService.getTeachSongs(device_uuid, user_id, verify, tacheId, classHourId, lessonBean.curriculumId, classHourOrder, lessonBean.curriculumOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SongListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(SongListBean songListBean) {
                        // Failures below are ignored, so the song view hears only of success.
                        if (songListView != null) {
                            songListView.getTeachSongs(songListBean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });

    }

    public void setSongListView(CoreLessonService.SongListView songListView) {
        this.songListView = songListView;
    }

    /**
     * 获取课程列表
     */
    public void getLevelLessonList(String languageId, String level) {
        // Sends no user id or verify token, so the list does not depend on who is logged in.
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        mService.getLevelLessonList(device_uuid, languageId, level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LevelLessonListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(LevelLessonListBean coreLessonListBean) {
                        // Delivered to the same view however many times it is requested; each
                        // response replaces nothing here.
                        if (coreLessonListView != null) {
                            coreLessonListView.getLevelLessonList(coreLessonListBean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });

    }

    public void setCoreLessonListView(CoreLessonService.CoreLessonListView coreLessonListView) {
        this.coreLessonListView = coreLessonListView;
    }

    /**
     * 获取教程动态
     */
    public void getCoreLessonDetail(String tacheId) {
        // This is the only request that passes user_id before device_uuid.
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.getCoreLessonDetail(user_id, device_uuid, verify, tacheId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CoreLessonData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(CoreLessonData coreLessonData) {
                        // The detail view is skipped when null, and errors leave it without a
                        // callback.
                        if (coreLessonDetailView != null) {
                            coreLessonDetailView.getCoreLessonDetail(coreLessonData);
                        }

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Passing null stops later detail results from being delivered.
     */
    public void setCoreLessonDetailView(CoreLessonService.CoreLessonDetailView coreLessonDetailView) {
        this.coreLessonDetailView = coreLessonDetailView;
    }
}
