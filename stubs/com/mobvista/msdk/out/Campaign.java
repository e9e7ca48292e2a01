// Stand-in for com.mobvista.msdk.out.Campaign: one native ad, named after its unit id. Its image is a plain
// colour drawn from the name; its icon is a PNG of that colour written to the cache dir (a file: URL).
package com.mobvista.msdk.out;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Campaign {
    private final Context context;
    private final String name;

    Campaign(Context context, String unitId, int index) {
        this.context = context.getApplicationContext();
        this.name = "App " + unitId + (index > 0 ? " #" + (index + 1) : "");
    }

    public String getAppName() {
        return name;
    }

    private int color() {
        return 0xFF000000 | name.hashCode();
    }

    public String getIconUrl() {
        File icon = new File(context.getCacheDir(), "mv_icon_" + Integer.toHexString(name.hashCode()) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color());
        try {
            FileOutputStream out = new FileOutputStream(icon);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w("MobVista", "icon not written: " + e);
        }
        return Uri.fromFile(icon).toString();
    }

    /**
     * Reports the campaign image on the main looper (result 0: loaded).
     */
    public void loadImageUrlAsyncWithBlock(final OnImageLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.loadSuccess(new ColorDrawable(color()), 0);
            }
        });
    }
}
