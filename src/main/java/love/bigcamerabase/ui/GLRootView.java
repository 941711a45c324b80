package love.bigcamerabase.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A plain stand-in for the renderer's root view that Texture draws on: a bare GLSurfaceView.
 */
public class GLRootView extends GLSurfaceView {
    public GLRootView(Context context) {
        super(context);
    }
}
