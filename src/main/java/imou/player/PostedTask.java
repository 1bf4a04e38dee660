/*
 * Adapts a Kotlin Function0 to a Runnable so it can be passed to Android's post; run invokes the
 * task and discards its return value.
 */
package imou.player;

import kotlin.jvm.functions.Function0;

public final class PostedTask implements Runnable {
    /**
     * mode only selects a switch branch, and both branches do the same thing, so any int works.
     */
    public final int mode;
    public final Function0 task;

    public PostedTask(Function0 task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        // Every mode runs the task the same way.
        switch (mode) {
            case 0: {
                task.invoke();
                return;
            }
            default: {
                task.invoke();
                return;
            }
        }
    }
}
