package cn.zenrevik.show.ui.view.slidedecidable;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that moves its content when the user slides, after asking a {@link SliderDecidable}
 * whether a slide that starts at a point in a direction is allowed. The decider lets children that
 * scroll themselves (lists, web pages, pagers) keep their own gestures.
 */
public class SliderDecidableLayout extends FrameLayout {

    /**
     * The direction of a slide, judged on its first move by the dominant axis.
     */
    public enum SlideDirection {
        SLIDE_LEFT, SLIDE_RIGHT, SLIDE_UP, SLIDE_DOWN
    }

    /**
     * Decides whether the layout may slide. Points are in screen coordinates.
     */
    public abstract static class SliderDecidable {
        /** Set by the layout once the direction of the current gesture has been judged. */
        public boolean directionChecked;

        protected final View view;

        public SliderDecidable(View view) {
            this.view = view;
        }

        /**
         * Whether the layout may slide for a gesture that starts at point and goes in direction.
         */
        public abstract boolean canSlide(PointF point, SlideDirection direction);

        /**
         * Whether the screen point (x, y) lies inside the shown view.
         */
        public boolean isPointInView(View target, float x, float y) {
            if (target == null || !target.isShown()) {
                return false;
            }
            int[] location = new int[2];
            target.getLocationOnScreen(location);
            return x >= location[0] && x < location[0] + target.getWidth()
                    && y >= location[1] && y < location[1] + target.getHeight();
        }
    }

    /**
     * Deciders for views that scroll themselves.
     */
    public static class SliderDecidableHelper {

        private SliderDecidableHelper() {
        }

        /**
         * A decider that refuses a slide that starts inside the view when the view can still
         * scroll its own content in that direction.
         */
        public static SliderDecidable wrap(View scrollable) {
            return new SliderDecidable(scrollable) {
                @Override
                public boolean canSlide(PointF point, SlideDirection direction) {
                    if (view == null || !isPointInView(view, point.x, point.y)) {
                        return true;
                    }
                    switch (direction) {
                        case SLIDE_UP:
                            return !view.canScrollVertically(1);
                        case SLIDE_DOWN:
                            return !view.canScrollVertically(-1);
                        case SLIDE_LEFT:
                            return !view.canScrollHorizontally(1);
                        case SLIDE_RIGHT:
                            return !view.canScrollHorizontally(-1);
                        default:
                            return true;
                    }
                }
            };
        }
    }

    protected SliderDecidable slideChecker;

    public SliderDecidableLayout(Context context) {
        super(context);
    }

    public SliderDecidableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderDecidableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSliderDecidable(SliderDecidable decidable) {
        slideChecker = decidable;
    }
}
