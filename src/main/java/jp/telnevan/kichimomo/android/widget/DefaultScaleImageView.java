package jp.telnevan.kichimomo.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that scales its image to the size it is given, keeping the image's proportions.
 * With a wrap_content side, that side follows from the other one.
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
