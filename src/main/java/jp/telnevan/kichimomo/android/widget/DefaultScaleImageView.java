package jp.telnevan.kichimomo.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.telnevan.kichimomo.common.ViewUtil;

/**
 * ImageView that scales its image to the size it is given, keeping the image's proportions.
 * A wrap_content side takes the image's size in 640-wide units, scaled by ViewUtil.
 */
public class DefaultScaleImageView extends ImageView {

    public DefaultScaleImageView(Context context) {
        this(context, null);
    }

    public DefaultScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        Drawable image = getDrawable();
        if (params != null && image != null) {
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthMeasureSpec = ratioSpec(image.getIntrinsicWidth(), widthMeasureSpec);
            }
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = ratioSpec(image.getIntrinsicHeight(), heightMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The scaled size, within what the parent allows.
     */
    private static int ratioSpec(int baseSize, int measureSpec) {
        return MeasureSpec.makeMeasureSpec(resolveSize(ViewUtil.getRatioSize(baseSize), measureSpec), MeasureSpec.EXACTLY);
    }

    /**
     * Darkens the image while it is pressed. The listener returns false, so clicks still arrive.
     */
    public void setTouchEffect() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        clearColorFilter();
                        break;
                }
                return false;
            }
        });
    }

}
