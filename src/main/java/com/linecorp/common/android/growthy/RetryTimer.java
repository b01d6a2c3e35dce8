package com.linecorp.common.android.growthy;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Schedules retry tasks with a growing delay, capped at a max delay.
 */
class RetryTimer {

    private static final String TAG = RetryTimer.class.getSimpleName();

    private final int mFirstDelay;
    private int mCurrentDelay;
    private final int mIncreaseDelay;
    private final IncreaseMode mIncreaseMode;
    private final int mMaxRetryCount;
    private final int mMaxDelay;
    private int mCurrentRetryCount = 0;

    private final String mUUID;
    private Timer mTimer;

    public enum IncreaseMode {
        ADD,
        MUL,
    }

    public static RetryTimer defaultTimer() {
        // Delays run 3, 9, 27, then 60 seconds (81 capped), stopping after 10 retries.
        return new RetryTimer(3, 3, IncreaseMode.MUL, 60, 10);
    }    
    
    /**
     * @param firstDelay     - first delay after second.
     * @param increaseDelay  - increase delay after second.
     * @param increaseMode   - with ADD, increaseDelay is added to the current delay. With MUL, the current delay
     *                         is multiplied by increaseDelay
     * @param maxDelay       - max delay after second.
     * @param maxCount       - max count of resend. if you want endless resending, set this parameter '0'
     */
    public RetryTimer(int firstDelay, int increaseDelay, IncreaseMode increaseMode, int maxDelay, int maxCount) {
        mUUID = UUID.randomUUID().toString();
        mTimer = new Timer(mUUID);

        mFirstDelay = firstDelay;
        mCurrentDelay = firstDelay;
        mIncreaseDelay = increaseDelay;
        mIncreaseMode = increaseMode;
        mMaxDelay = maxDelay;
        mMaxRetryCount = maxCount;
    }

    /**
     * Endless retry, starting at 3s and tripling the delay up to 60s.
     */
    public RetryTimer() {
        // A max count of 0 disables the retry limit.
        this(3, 3, IncreaseMode.MUL, 60, 0);
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        mCurrentDelay = mFirstDelay;
        mCurrentRetryCount = 0;
    }

    public void setRetryTask(TimerTask task) {

		// A max count of 0 means no limit. Reaching the limit also resets delay and count through
		// cancel(), so a later call starts a new series.
		if (mMaxRetryCount > 0 && mCurrentRetryCount >= mMaxRetryCount) {
            GLog.e(TAG, "Exceed max retry count. stop retry.");
            cancel();
            return;
        }

        GLog.i(TAG, "Retry at " + mCurrentDelay + "s after.");
        GLog.i(TAG, "Current retry count is " + mCurrentRetryCount);

        // A new Timer only after cancel() dropped the old one, since a cancelled Timer rejects
        // new tasks.
        if (mTimer == null)
            mTimer = new Timer(mUUID);
        // The delay is kept in seconds, while Timer takes milliseconds.
        mTimer.schedule(task, mCurrentDelay * 1000);

        // reset current delay time
        mCurrentDelay = Math.min(mIncreaseMode.equals(IncreaseMode.ADD) ?
                mCurrentDelay + mIncreaseDelay : mCurrentDelay * mIncreaseDelay, mMaxDelay);

        // increase count of retry.
        mCurrentRetryCount += 1;
    }

    /**
     * override to make sure that compare mUUID
     */
    @Override
    public boolean equals(Object o) {
        // Two timers are equal only when they share the random ID made at construction.
        if (o instanceof RetryTimer) {
            return mUUID.equals(((RetryTimer) o).getmUuid());
        } else {
            return false;
        }
    }

    private String getmUuid() {
        return mUUID;
    }
}
