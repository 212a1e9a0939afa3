// Stand-in for the AdStir SDK's IconView (icon ads): a View that shows nothing and, at
// wrap_content, takes no room. No network, no ads.
package com.ad_stir.icon;

import android.content.Context;
import android.view.View;

public class IconView extends View {

    public IconView(Context context, String media, int spot, int iconCount) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
