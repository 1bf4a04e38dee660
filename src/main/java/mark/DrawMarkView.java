/*
 * Holds an untyped mark object; setMarkInfo also calls invalidate so the view is redrawn, while
 * writing the public field directly does not.
 */
package mark;

import android.content.Context;
import android.view.View;

/** Overlay drawn over the video for the client's mark info. */
public class DrawMarkView extends View {
    public Object markInfo;

    public DrawMarkView(Context context) {
        super(context);
    }

    public void setMarkInfo(Object markInfo) {
        this.markInfo = markInfo;
        invalidate();
    }
}
