// Stand-in for com.mobvista.msdk.out.OnImageLoadListener, answered by Campaign.loadImageUrlAsyncWithBlock.
package com.mobvista.msdk.out;

import android.graphics.drawable.Drawable;

public interface OnImageLoadListener {
    void loadSuccess(Drawable drawable, int result);

    void loadError(String url);
}
