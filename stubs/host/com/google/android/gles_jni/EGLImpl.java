/*
 * Gives back the same display, surface, config and context objects on every call, so identity
 * checks between calls always match.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the EGL device (there is no GPU here). It reports one config that has what libGDX
 * asks for; everything else succeeds and does nothing. Compiled into the test classes, it comes
 * before android-all, whose EGLImpl binds natives.
 */
public class EGLImpl implements EGL10 {

    private static final EGLConfig CONFIG = new EGLConfig() {
    };
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGLSurface SURFACE = new EGLSurface() {
    };
    private static final EGLContext CONTEXT = new EGLContextImpl(1);

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        return eglGetConfigs(display, configs, size, num);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) {
        if (configs != null && size > 0) {
            configs[0] = CONFIG;
        }
        num[0] = 1;
        return true;
    }

    /**
     * Whatever config is asked about, it reports 8 bits for each colour channel and alpha, 16 for
     * depth and 0 for anything else, such as stencil; the platform class reads these from the real
     * config.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE:
            case EGL_GREEN_SIZE:
            case EGL_BLUE_SIZE:
            case EGL_ALPHA_SIZE:
                value[0] = 8;
                break;
            case EGL_DEPTH_SIZE:
                value[0] = 16;
                break;
            default:
                value[0] = 0;
        }
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
        return CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) {
        return SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
        return SURFACE;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        return CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return SURFACE;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
