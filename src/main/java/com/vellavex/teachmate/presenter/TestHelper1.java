/*
 * Fetches a level lesson list through a CoreLessonService proxy with three empty-string arguments.
 * The call runs on the io scheduler, and its reply is delivered on the main thread and offered to
 * mView.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.LevelLessonListBean;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TestHelper1 {
    /**
     * Built once in the constructor from the RetrofitClient singleton.
     */
    private CoreLessonService mService;

    public TestHelper1(){
        mService = RetrofitClient.getInstance().create(CoreLessonService.class);
    }

    /**
     * Nothing in this class assigns mView, so it stays null and results are dropped.
     */
    private CoreLessonService.CoreLessonListView mView;

    /**
     * Takes no inputs, so every call sends an identical request; BaseObserver is given
     * CIRCLE_LOAD.
     */
    public void getLevelLessonList(){
        mService.getLevelLessonList("","","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LevelLessonListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(LevelLessonListBean bean) {
                        // As in the other helpers, the result is dropped while mView is null.
                        if (mView != null) {
                            mView.getLevelLessonList(bean);
                        }
                    }

                    // Failures are ignored here, so a failed fetch leaves no trace in this class.
                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }
}
