package com.greedygame.android.core.campaign.units.floatunit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * Stand-in for the agent's float unit view: the unit's image decoded from its path, or a grey placeholder when
 * the file can't be read.
 */
public class FloatUnitLayout extends ImageView {

    public FloatUnitLayout(Context context, String path) {
        super(context);
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image != null) setImageBitmap(image);
        else setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
