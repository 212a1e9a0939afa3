// Stand-in for the AdStir SDK's AdstirMraidView (banner ads): a View that shows nothing and, at
// wrap_content, takes no room. No network, no ads.
package com.ad_stir.webview;

import android.content.Context;
import android.view.View;

public class AdstirMraidView extends View {

    public enum AdSize {
        Size320x50
    }

    public AdstirMraidView(Context context, String media, int spot, AdSize size) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
