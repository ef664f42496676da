/*
 * Keeps a running total scale and an image matrix; each pinch step clamps the detector's factor to
 * keep the total within 1 to 4, then scales the matrix about the fingers' focus point.
 */
package brinoria.vschool.cbse;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView whose picture zooms with a pinch, from its fitted size up to four times that. */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped, not the total: at scale 3.5 a factor of 1.5 is cut to
                // 4/3.5 ≈ 1.14, bringing the total to 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), 4f / scale));
                scale *= factor;
                if (getScaleType() != ScaleType.MATRIX) {
                    // On the first pinch the current image matrix, the fitted placement, is copied
                    // before switching to MATRIX, so zooming starts from the picture as shown.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
