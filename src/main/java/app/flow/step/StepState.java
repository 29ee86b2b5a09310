/*
 * Holds a step's run state as a bit field that is read and written under the object's lock.
 * RUNNING, WAITING and FAILED are separate bits, and 0 means complete. Waiting and running are
 * added or cleared with OR and AND-NOT, while setRunning, setFailed and reset replace the whole
 * value.
 */
package app.flow.step;

import android.util.SparseArray;
import app.util.StringUtils;

public class StepState {
    public volatile int state = STATE_COMPLETE;
    static final int STATE_RUNNING = 1;
    static final int STATE_WAITING = 1 << 1;
    static final int STATE_FAILED = 1 << 4;
    static final int STATE_COMPLETE = 0;

    public volatile int currentStep = 0;

    public StepState() {
        new SparseArray<Object>();
    }

    public synchronized void reset() {
        state = STATE_COMPLETE;
    }
    public synchronized boolean isStopped() {
        return !hasFlag(STATE_RUNNING);
    }

    public synchronized boolean isRunning() {
        return hasFlag(STATE_RUNNING);
    }

    public synchronized void setRunning() {
        state = STATE_RUNNING;
    }

    public synchronized void clearRunning() {
        state &= ~STATE_RUNNING;
    }

    public synchronized boolean isWaiting() {
        return hasFlag(STATE_WAITING);
    }

    public synchronized void setWaiting() {
        state |= STATE_WAITING;
    }

    public synchronized void clearWaiting() {
        state &= ~STATE_WAITING;
    }

    public synchronized boolean isFailed() {
        return hasFlag(STATE_FAILED);
    }

    /**
     * Replacing the value also drops the running bit, so isActive is false on a failed state
     * either way; for example, running plus waiting, which is 3, becomes 16.
     */
    public synchronized void setFailed() {
        state = STATE_FAILED;
    }

    public final synchronized boolean hasFlag(int stateFlag) {
        return (state & stateFlag) != 0;
    }

    @Override
    public String toString() {
        return StringUtils.builder("State{state=")
                .append(state)
                .append(", currentStep=").append(currentStep)
                .append('}')
                .toString();
    }
}
