package jp.telnevan.kichimomo.host;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's frame driver (there is no GPU here). Like the real GL thread, it runs
 * the renderer on a thread of its own: once the view is attached and sized, onSurfaceCreated and
 * onSurfaceChanged, then onDrawFrame about every 16 ms while not paused. Queued events run there
 * too; onPause returns once the frame in progress has ended. The thread ends when the view
 * detaches, or when {@link #endAll()} is called.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    private static final List<FrameThread> THREADS = new CopyOnWriteArrayList<>();

    @RealObject
    private GLSurfaceView mView;
    private FrameThread mThread;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        mThread = new FrameThread(mView, renderer);
        THREADS.add(mThread);
        mThread.start();
    }

    /** Like the real view, returns once the frame thread has ended the frame it was in. */
    @Implementation
    protected void onPause() {
        mThread.mPaused = true;
        long loops = mThread.mLoops;
        while (mThread.isAlive() && mThread.mLoops == loops) {
            Thread.yield();
        }
    }

    @Implementation
    protected void onResume() {
        mThread.mPaused = false;
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        mThread.mEvents.add(r);
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    /** Ends every frame thread and waits for it. */
    public static void endAll() {
        for (FrameThread t : THREADS) {
            t.mEnded = true;
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        THREADS.clear();
    }

    private static final class FrameThread extends Thread {
        final ConcurrentLinkedQueue<Runnable> mEvents = new ConcurrentLinkedQueue<>();
        volatile boolean mPaused;
        volatile boolean mEnded;
        volatile long mLoops;
        private final GLSurfaceView mView;
        private final GLSurfaceView.Renderer mRenderer;
        private final GL10 mGL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) {
                        return GLES20.glGetString((Integer) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null;
                });

        FrameThread(GLSurfaceView view, GLSurfaceView.Renderer renderer) {
            super("GLThread (stand-in)");
            setDaemon(true);
            mView = view;
            mRenderer = renderer;
        }

        @Override
        public void run() {
            int width = 0;
            int height = 0;
            boolean created = false;
            while (!mEnded) {
                mLoops++;
                boolean attached = mView.isAttachedToWindow();
                if (created && !attached) {
                    break;
                }
                if (attached && mView.getWidth() > 0 && mView.getHeight() > 0) {
                    if (!created) {
                        mRenderer.onSurfaceCreated(mGL, null);
                        created = true;
                    }
                    if (width != mView.getWidth() || height != mView.getHeight()) {
                        width = mView.getWidth();
                        height = mView.getHeight();
                        mRenderer.onSurfaceChanged(mGL, width, height);
                    }
                    Runnable event;
                    while ((event = mEvents.poll()) != null) {
                        event.run();
                    }
                    if (!mPaused) {
                        mRenderer.onDrawFrame(mGL);
                    }
                }
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
