/*
 * Builds a fresh 3D rotation matrix with android.graphics.Camera on every frame. The angle moves
 * linearly from fromDegrees to toDegrees, and the camera pushes the view along z by a growing or
 * shrinking share of depthZ. The result is shifted so that the turn happens about (centerX,
 * centerY). The camera is only created in initialize, so applyTransformation depends on the
 * framework calling initialize first.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis through (centerX, centerY), from one angle to another,
 * moving it depthZ away from the viewer (towards the viewer when reverse) as it turns.
 */
public class FlipAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private final float scale;
    private Camera camera;

    public FlipAnimation(Context context, float fromDegrees, float toDegrees, float centerX,
                         float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
        // Screen density, used below to divide the matrix's perspective terms.
        this.scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation of the angle; from 0 to 90 at interpolatedTime 0.5 gives 45
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep one frame's translation and rotation from piling onto the next.
        camera.save();
        // Reverse runs the z offset from depthZ down to 0; otherwise it runs from 0 up to depthZ.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        } else {
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Keeps the perspective the same on screens of any density.
        float[] values = new float[9];
        matrix.getValues(values);
        // Entries 6 and 7 are the perspective row of the 3x3 matrix.
        values[6] = values[6] / scale;
        values[7] = values[7] / scale;
        matrix.setValues(values);
        // Moving the centre to the origin before the rotation and back after it makes the view
        // turn about (centerX, centerY) rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
