// Stand-in for the polites gesture view's listener under its short name (a(float): the scale changed;
// a(x, y): the image moved; b and c: not reported by this stand-in). It is the same listener as
// GestureImageView.GestureImageViewListener, which the app also names.
package com.polites.android;

public interface h extends GestureImageView.GestureImageViewListener {
    void a(float scale);

    void a(float x, float y);

    void b(float x, float y);

    void c(float x, float y);

    default void onScale(float scale) {
        a(scale);
    }

    default void onPosition(float x, float y) {
        a(x, y);
    }
}
