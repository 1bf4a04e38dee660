/*
 * Type 0 only returns the plugin's activity. Any other type re-attaches the player's render view
 * to the container. It rebinds the render view on the client, detaches it from any old parent and
 * removes earlier render and mark views from the container. It then adds the render view at index
 * 0 and a new mark view at index 1. The handler field is cast to TplinkFlutterPlugin or PlayerView
 * depending on type.
 */
package app.playback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.tplink.video.DisplayView;

import mark.DrawMarkView;
import smb.player.session.CloudClient;
import text.IdFormatter;
import app.support.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class VideoViewAttachTask implements Function0 {
    public final int type;
    public final MethodChannel.MethodCallHandler handler;

    public VideoViewAttachTask(MethodChannel.MethodCallHandler handler, int type) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return ((TplinkFlutterPlugin) this.handler).activity;
            default:
                PlayerView playerView = (PlayerView) this.handler;
                String str = playerView.logTag;
                FrameLayout view = playerView.container;
                Log.d(str, "onVideoViewAdd attached=" + view.isAttachedToWindow() + ", size=" + view.getWidth() + "x" + view.getHeight() + ", children=" + view.getChildCount());
                CloudClient cloudClient = playerView.playerManager;
                if (cloudClient != null) {
                    Reference videoViewRef = cloudClient.videoViewRef;
                    // The render view is held weakly; if the reference is empty or was never set,
                    // the container is left unchanged.
                    DisplayView displayView = videoViewRef != null ? (DisplayView) videoViewRef.get() : null;
                    if (displayView != null) {
                        cloudClient.unbindRenderView(displayView);
                        cloudClient.bindRenderView(displayView);
                        // An Android view can have only one parent, so it is detached here;
                        // otherwise addView below would throw IllegalStateException.
                        if (displayView.getParent() != null) {
                            ViewParent parent = displayView.getParent();
                            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                            if (viewGroup != null) {
                                viewGroup.removeView(displayView);
                            }
                        }
                        // A new mark view is built on each call and given the client's current
                        // mark info.
                        DrawMarkView markView = new DrawMarkView(view.getContext());
                        markView.setMarkInfo(cloudClient.markInfo);
                        new WeakReference<>(markView);
                        // Drop earlier render and mark views so the container only holds the new pair
                        int i = 0;
                        // i advances only past children that are kept, because after removeViewAt
                        // the next child moves into index i. Example: with children DisplayView A,
                        // another view and a DrawMarkView, A is removed at 0, the other view is
                        // kept, and the mark view, now at 1, is removed.
                        while (i < view.getChildCount()) {
                            int next = i + 1;
                            View childAt = view.getChildAt(i);
                            if (childAt == null) {
                                throw new IndexOutOfBoundsException();
                            }
                            boolean isDisplayView = childAt instanceof DisplayView;
                            if (!isDisplayView && !(childAt instanceof DrawMarkView)) {
                                i = next;
                                continue;
                            }
                            // The render view about to be re-added is removed but not released;
                            // only other render views are released.
                            if (isDisplayView && !childAt.equals(displayView)) {
                                Logger.debug(cloudClient.tag, "addVideoViewSafely: release old TPTextureGLRenderView");
                                ((DisplayView) childAt).release();
                            }
                            view.removeViewAt(i);
                        }
                        // FrameLayout draws later children on top, so the mark view at index 1 is
                        // drawn over the render view.
                        view.addView(displayView, 0);
                        view.addView(markView, 1);
                    }
                }
                IdFormatter.format(view.getChildCount(), "onVideoViewAdd done children=", str);
                return Unit.INSTANCE;
        }
    }
}
