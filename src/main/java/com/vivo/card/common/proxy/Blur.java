/*
 * Declares the blur operations that Proxy forwards to, each returning a Bitmap.
 */
package com.vivo.card.common.proxy;

import android.graphics.Bitmap;

public interface Blur {
    Bitmap doBlurWindow(int width, int height, float radius, int blurType);

    Bitmap doBlurBitmap(Bitmap input, int blurType);

}
