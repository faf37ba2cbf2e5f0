package com.faceunity.display;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import cn.zenrevik.jx.base.log.AppLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The GL side of FUCameraDisplay. processTexRotation turns the texture that FURenderer hands back
 * (the camera's external OES texture, in the sensor's landscape orientation) upright into an
 * offscreen 2D texture of the image size; onDrawFrame then draws that texture onto the surface,
 * scaled to fill it and cropped at the overflowing edges.
 *
 * Every method must run on the GL thread, except destroyFrameBuffers, which does nothing without a
 * current context.
 */
public class FUGLRender {
    private static final String TAG = "FUGLRender";

    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER_OES = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private static final String FRAGMENT_SHADER_2D = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * Corners of the full viewport in the order bottom-left, bottom-right, top-left, top-right.
     * Every coordinate array here lists its four corners in this order.
     */
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates of an upright 2D texture rendered by this class.
     */
    private static final float[] TEXTURE_UPRIGHT = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mRotationBuffer;
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mDisplayTextureBuffer;

    private int mOesProgram;
    private int mDisplayProgram;

    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private int mFrameWidth;
    private int mFrameHeight;

    public FUGLRender() {
        mCubeBuffer = createBuffer(CUBE);
        mVertexBuffer = createBuffer(CUBE);
        mDisplayTextureBuffer = createBuffer(TEXTURE_UPRIGHT);
        mRotationBuffer = createBuffer(rotationCoordinates(0, false));
    }

    private static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Texture coordinates that turn a camera image upright. orientation is the clockwise angle
     * (0, 90, 180 or 270) by which the sensor image must be rotated; flipHorizontal mirrors the
     * result left to right, as a front camera preview is shown. The camera texture keeps the top
     * row of the image at t = 0, so t is taken as 1 - v. For example orientation 90 without a
     * flip maps the bottom-left corner of the output to (1, 1) of the camera texture.
     */
    private static float[] rotationCoordinates(int orientation, boolean flipHorizontal) {
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float x = (CUBE[i * 2] + 1.0f) / 2.0f;
            float y = (CUBE[i * 2 + 1] + 1.0f) / 2.0f;
            if (flipHorizontal) {
                x = 1.0f - x;
            }
            float u;
            float v;
            switch (((orientation % 360) + 360) % 360) {
                case 90:
                    u = 1.0f - y;
                    v = x;
                    break;
                case 180:
                    u = 1.0f - x;
                    v = 1.0f - y;
                    break;
                case 270:
                    u = y;
                    v = 1.0f - x;
                    break;
                default:
                    u = x;
                    v = y;
                    break;
            }
            coords[i * 2] = u;
            coords[i * 2 + 1] = 1.0f - v;
        }
        return coords;
    }

    /**
     * Sets the rotation and mirroring that processTexRotation applies, from the camera's
     * orientation and whether its image is shown mirrored.
     */
    public void adjustTextureBuffer(int orientation, boolean flipHorizontal) {
        float[] coords = rotationCoordinates(orientation, flipHorizontal);
        synchronized (mRotationBuffer) {
            mRotationBuffer.clear();
            mRotationBuffer.put(coords).position(0);
        }
    }

    /**
     * Prepares the programs and an offscreen texture of width x height (the upright image size).
     * A call with the size already in use keeps the existing texture.
     */
    public void init(int width, int height) {
        if (mOesProgram == 0) {
            mOesProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_OES);
        }
        if (mDisplayProgram == 0) {
            mDisplayProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        }
        if (mFrameBuffers != null && width == mFrameWidth && height == mFrameHeight) {
            return;
        }
        deleteFrameBuffers();
        if (width <= 0 || height <= 0) {
            return;
        }
        mFrameBuffers = new int[1];
        mFrameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        GLES20.glGenTextures(1, mFrameBufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            AppLogger.error(TAG, "init: framebuffer incomplete, status=" + status);
            deleteFrameBuffers();
            return;
        }
        mFrameWidth = width;
        mFrameHeight = height;
    }

    /**
     * Scales the on-screen quad so an image of imageWidth x imageHeight fills a surface of
     * displayWidth x displayHeight with its aspect ratio kept; the overflowing edges fall outside
     * the surface. For example a 720x1280 image on a 1080x1920 surface fills it exactly, and on a
     * 1080x2160 surface it is scaled by 2160 / 1280 and about 5.5 % of its width is cut on each side.
     */
    public void calculateVertexBuffer(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (displayWidth > 0 && displayHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float ratio = Math.max((float) displayWidth / imageWidth, (float) displayHeight / imageHeight);
            scaleX = Math.round(imageWidth * ratio) / (float) displayWidth;
            scaleY = Math.round(imageHeight * ratio) / (float) displayHeight;
        }
        float[] cube = new float[CUBE.length];
        for (int i = 0; i < CUBE.length; i += 2) {
            cube[i] = CUBE[i] * scaleX;
            cube[i + 1] = CUBE[i + 1] * scaleY;
        }
        synchronized (mVertexBuffer) {
            mVertexBuffer.clear();
            mVertexBuffer.put(cube).position(0);
        }
    }

    /**
     * Renders textureId, an external OES texture, upright into the offscreen texture and returns
     * the offscreen texture's id. Returns -1 when init has not prepared the offscreen texture or
     * the program could not be built.
     */
    public int processTexRotation(int textureId) {
        if (mFrameBuffers == null || mOesProgram == 0) {
            return -1;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (mRotationBuffer) {
            draw(mOesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, mCubeBuffer, mRotationBuffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFrameBufferTextures[0];
    }

    /**
     * Draws textureId, a 2D texture from processTexRotation, onto the current surface with the
     * quad from calculateVertexBuffer. The caller sets the viewport.
     */
    public void onDrawFrame(int textureId) {
        if (mDisplayProgram == 0) {
            return;
        }
        synchronized (mVertexBuffer) {
            draw(mDisplayProgram, GLES20.GL_TEXTURE_2D, textureId, mVertexBuffer, mDisplayTextureBuffer);
        }
    }

    private void draw(int program, int target, int textureId, FloatBuffer vertices, FloatBuffer coords) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        int sampler = GLES20.glGetUniformLocation(program, "inputImageTexture");

        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(position);
        coords.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(coordinate);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(sampler, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Releases the offscreen texture and the programs; the next init builds them again. This is
     * called when the display's surface goes away, after which the old GL objects are gone too.
     */
    public void destroyFrameBuffers() {
        deleteFrameBuffers();
        if (mOesProgram != 0) {
            GLES20.glDeleteProgram(mOesProgram);
            mOesProgram = 0;
        }
        if (mDisplayProgram != 0) {
            GLES20.glDeleteProgram(mDisplayProgram);
            mDisplayProgram = 0;
        }
    }

    private void deleteFrameBuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
        mFrameWidth = 0;
        mFrameHeight = 0;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            AppLogger.error(TAG, "createProgram: link failed " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            AppLogger.error(TAG, "loadShader: compile failed " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
