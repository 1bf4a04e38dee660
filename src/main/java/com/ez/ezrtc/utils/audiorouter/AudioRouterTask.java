/*
 * Runnable that applies an audio route on the stored router when run, choosing the route from the
 * action number fixed at construction.
 */
package com.ez.ezrtc.utils.audiorouter;

public final class AudioRouterTask implements Runnable {

    public final int action;
    public final EZAudioRouterUtil router;

    public AudioRouterTask(EZAudioRouterUtil router, int action) {
        this.action = action;
        this.router = router;
    }


    @Override
    public void run() {
        switch (action){
            case 0:
                EZAudioRouterUtil.applyPrimaryRoute(router);
                break;
            // Any action other than 0, including negative values, selects the secondary route.
            default:
                EZAudioRouterUtil.applySecondaryRoute(router);
                break;
        }
    }
}
