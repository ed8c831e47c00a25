package com.ralretix.manaus.util;

/**
 * A Runnable that tells its OnDoneListener when run() has finished. Subclasses do their work and
 * then call super.run().
 */
public class RunnableWithObserver implements Runnable {

    private OnDoneListener onDoneListener;

    public interface OnDoneListener {
        void onDone();
    }

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    @Override
    public void run() {
        if (onDoneListener != null)
            onDoneListener.onDone();
    }
}
