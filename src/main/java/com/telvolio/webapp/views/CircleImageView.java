/*
 * Clips the image to a centred circle before the normal ImageView drawing when the flag is on;
 * setCircleImageView only stores the flag and invalidates, so the clip applies from the next
 * onDraw.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image round when setCircleImageView(true) is set.
 */
public class CircleImageView extends ImageView {
    private final Path path = new Path();
    private boolean circle;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleImageView(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            path.reset();
            // The radius is half the shorter side, so a 200×120 view gets a circle of radius 60
            // centred at (100, 60); reset clears the circle of the previous draw.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
