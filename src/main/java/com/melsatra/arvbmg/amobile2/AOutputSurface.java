/*
 * Wraps a GL external texture in a SurfaceTexture and Surface so that a producer can render frames
 * that GL code then reads. The constructor, awaitNewImage, drawImage and release all make GL
 * calls, so each must run on the thread whose context created the texture. The frame-available
 * listener and awaitNewImage share one flag under mFrameSync: the listener sets it and the waiter
 * clears it before latching. drawImage builds its shader program on its first call, and release
 * frees it.
 */
package com.melsatra.arvbmg.amobile2;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A Surface that a producer (the high-fps camera stream) renders into, read as an external GL
 * texture on the GL thread that creates it: awaitNewImage waits for a frame and latches it,
 * drawImage draws it over the current viewport, release frees it.
 */
public class AOutputSurface {
    /**
     * Upper bound on one awaitNewImage wait; it returns -1 once this runs out.
     */
    private static final long FRAME_TIMEOUT_MS = 500;
    /**
     * Maps each quad corner from clip space [-1, 1] to texture space [0, 1] before the
     * SurfaceTexture transform is applied; for example, corner (-1, -1) becomes (0, 0) and (1, 1)
     * stays (1, 1).
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * vec4((aPosition.xy + 1.0) * 0.5, 0.0, 1.0)).xy;\n"
                    + "}\n";
    /**
     * A SurfaceTexture's texture can only be sampled through samplerExternalOES, which needs this
     * extension.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";
    /**
     * Triangle-strip order bottom-left, bottom-right, top-left, top-right, so the two triangles
     * cover the whole viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final Object mFrameSync = new Object();
    private final int mTextureId;
    private final SurfaceTexture mSurfaceTexture;
    private final Surface mSurface;
    private final float[] mTexMatrix = new float[16];
    /**
     * Guarded by mFrameSync. Several frames that arrive between waits collapse into one true, and
     * updateTexImage then latches only the newest of them.
     */
    private boolean mFrameAvailable;
    /**
     * Zero means the program is not built yet.
     */
    private int mProgram;

    /**
     * Needs a current GL context, since it generates and sets up the texture right away.
     */
    public AOutputSurface(int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(width, height);
        // The callback can come on a different thread from the waiter, hence the lock and
        // notifyAll.
        mSurfaceTexture.setOnFrameAvailableListener(st -> {
            synchronized (mFrameSync) {
                mFrameAvailable = true;
                mFrameSync.notifyAll();
            }
        });
        mSurface = new Surface(mSurfaceTexture);
    }

    public Surface getSurface() {
        return mSurface;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void getTransformMatrix(float[] mtx) {
        mSurfaceTexture.getTransformMatrix(mtx);
    }

    /** Waits for the next frame and latches it; its timestamp (ns), or -1 if none came in time. */
    public long awaitNewImage() {
        synchronized (mFrameSync) {
            // The deadline is fixed once, so a spurious wakeup cannot stretch the total wait past
            // FRAME_TIMEOUT_MS.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!mFrameAvailable) {
                long left = deadline - System.currentTimeMillis();
                // This also keeps wait from ever getting 0, which would block with no time limit.
                if (left <= 0) {
                    return -1L;
                }
                try {
                    mFrameSync.wait(left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that callers can still see it.
                    Thread.currentThread().interrupt();
                    return -1L;
                }
            }
            // Cleared under the lock before latching, so a frame that lands during updateTexImage
            // counts toward the next call.
            mFrameAvailable = false;
        }
        // Outside the lock, so the frame listener is not held up while the GL work runs.
        mSurfaceTexture.updateTexImage();
        return mSurfaceTexture.getTimestamp();
    }

    /** Draws the latched frame over the current viewport. */
    public void drawImage() {
        if (mProgram == 0) {
            mProgram = createProgram();
        }
        GLES20.glUseProgram(mProgram);
        // The transform can change with each latched frame, so it is read again on every draw.
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        // GL reads client-side vertex arrays only from direct buffers in native byte order.
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        // put leaves the position at the end; it is rewound so GL starts reading at the first
        // vertex.
        quad.position(0);
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, and stride 0 means tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
    }

    /** Releases the Surface, the SurfaceTexture, and the GL texture and program. */
    public void release() {
        mSurface.release();
        mSurfaceTexture.release();
        // A GL call, so release must run on the GL thread, like the constructor.
        GLES20.glDeleteTextures(1, new int[] {mTextureId}, 0);
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * Returns a linked program built from the two shader sources.
     */
    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Flagged for deletion, the shaders go with the program when it is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
