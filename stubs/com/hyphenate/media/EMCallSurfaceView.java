// Stand-in for the EaseMob IM SDK's EMCallSurfaceView: the surface a video call is drawn on (a plain SurfaceView here; no video is rendered).
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class EMCallSurfaceView extends SurfaceView {
    public EMCallSurfaceView(Context context) {
        super(context);
    }

    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
