package jp.telnevan.kichimomo.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the GL device (there is no GPU here). Robolectric leaves GLES20's natives as
 * no-ops; libGDX needs its shaders to compile and link, new names for shaders, programs, textures
 * and buffers, and a version string. Nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

    private static final AtomicInteger NAMES = new AtomicInteger();

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return NAMES.incrementAndGet();
    }

    @Implementation
    protected static int glCreateProgram() {
        return NAMES.incrementAndGet();
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        gen(n, textures, offset);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        gen(n, buffers, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        gen(n, framebuffers, offset);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    private static void gen(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            names[offset + i] = NAMES.incrementAndGet();
        }
    }
}
