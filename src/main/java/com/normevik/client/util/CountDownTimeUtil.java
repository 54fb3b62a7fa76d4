/*
 * Runs second-by-second countdowns on one shared instance in two ways: startTimer uses an Android
 * CountDownTimer, and either setTimer overload uses an RxJava interval. Each way keeps its own
 * handle, countDownTimer or mDisposable, and starting again cancels the old handle before
 * replacing it. stopTimer ends both. Because the two ways share no state, a startTimer countdown
 * and a setTimer countdown can run side by side. Listeners receive whole seconds remaining.
 */
package com.normevik.client.util;

import android.os.CountDownTimer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时Util
 */
public class CountDownTimeUtil {


    /**
     * Created lazily by getInstance. It is volatile so the double-checked locking publishes a
     * fully built object to other threads.
     */
    private static volatile CountDownTimeUtil mCountDownTimeUtil;


    /**
     * Built anew on each startTimer call, which first cancels the previous one.
     */
    private CountDownTimer countDownTimer;

    //RxJava的订阅对象Disposable
    public Disposable mDisposable;

    //    获取单例对象
    public static CountDownTimeUtil getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mCountDownTimeUtil == null) {
            synchronized (CountDownTimeUtil.class) {
                if (mCountDownTimeUtil == null) {
                    mCountDownTimeUtil = new CountDownTimeUtil();
                }
            }
        }
        return mCountDownTimeUtil;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CountDownTimeUtil() {

    }

    /**
     * 倒计时
     *
     * @param millisInFuture
     * @param timeListener
     */
    public void startTimer(long millisInFuture, CountTimeListener timeListener) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms. The seconds passed to timerRuning come from integer division and so
        // round down: 2999 ms remaining reports 2.
        countDownTimer = new CountDownTimer(millisInFuture,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timeListener != null) {
                    timeListener.timerRuning((int) (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (timeListener != null) {
                    timeListener.timerFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the CountDownTimer, if any, and disposes the setTimer subscription, if any.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field lets the next startTimer skip its cancel step.
            countDownTimer = null;
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Used by startTimer and by the second setTimer: timerRuning receives the whole seconds left,
     * and timerFinish marks the end.
     */
    public interface CountTimeListener {
        void timerRuning(int second);

        void timerFinish();
    }


    /**
     * Used by the first setTimer, whose listener gets every value, including the final 0, through
     * this one method.
     */
    public interface CountDownTimeListener {
        void timerFinish(int delyTime);
    }

    /**
     * RxJava延时时间任务
     *
     * @param delyTime
     * @param timeListener
     */
    public void setTimer(final int delyTime, final CountDownTimeListener timeListener) {
        // The first tick is immediate. The values run from delyTime down to 0, one per second:
        // delyTime 3 emits 3, 2, 1, 0 over three seconds. The listener runs on the main thread.
        // Each call disposes an earlier subscription before replacing mDisposable.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long along) throws Exception {
                        // along counts ticks from 0, so delyTime 5 maps ticks 0 to 5 onto the
                        // values 5 down to 0.
                        return delyTime - along.intValue();
                    }
                })
                .take(delyTime + 1)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer aLong) throws Exception {
                        if (timeListener != null) {
                            timeListener.timerFinish(aLong);
                        }
                    }
                });
    }

    /**
     * RxJava延时时间任务
     *
     * @param delyTime
     * @param timeListener
     */
    public void setTimer(final int delyTime, final CountTimeListener timeListener) {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Same countdown stream as the other overload, and it also disposes the previous
        // subscription before replacing mDisposable. Only the delivery to the listener differs.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long along) throws Exception {
                        return delyTime - along.intValue();
                    }
                })
                .take(delyTime + 1)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer aLong) throws Exception {
                        // The last value, 0, goes to timerFinish instead of timerRuning. For
                        // delyTime 3 the calls are timerRuning(3), (2), (1), then timerFinish. For
                        // delyTime 0, only timerFinish is called, right away.
                        if (aLong == 0) {
                            if (timeListener != null) {
                                timeListener.timerFinish();
                            }
                        } else {
                            if (timeListener != null) {
                                timeListener.timerRuning(aLong);
                            }
                        }
                    }
                });
    }

}
