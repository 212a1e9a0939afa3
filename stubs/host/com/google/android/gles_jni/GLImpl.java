package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the GL device (there is no GPU here): android-all's GLImpl binds natives when it
 * loads. EGL10's static fields build an EGLContextImpl, which holds one of these, so an empty
 * class is all that is needed. Compiled into the test classes, it comes before android-all.
 */
public class GLImpl implements GL {
}
