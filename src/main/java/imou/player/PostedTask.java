package imou.player;

import callback.ConsentCallback;

/**
 * Wraps a callback as a Runnable so it can be posted to a view's queue.
 */
public final class PostedTask implements Runnable {
    public final int mode;
    public final ConsentCallback task;

    public PostedTask(ConsentCallback task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        // Every mode runs the task the same way.
        switch (mode) {
            case 0: {
                task.call();
                return;
            }
            default: {
                task.call();
                return;
            }
        }
    }
}
