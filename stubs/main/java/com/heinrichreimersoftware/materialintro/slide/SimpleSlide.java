/*
 * Stand-in for material-intro's SimpleSlide (com.heinrichreimersoftware:material-intro), which no
 * registry serves. Holds what one intro slide shows: a title, an image and its colours.
 */
package com.heinrichreimersoftware.materialintro.slide;

/**
 * Keeps the four resource ids that the builder was given; any one that was never set stays 0.
 */
public class SimpleSlide {
    public final int title;
    public final int image;
    public final int background;
    public final int backgroundDark;

    private SimpleSlide(Builder builder) {
        title = builder.title;
        image = builder.image;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    public static class Builder {
        private int title;
        private int image;
        private int background;
        private int backgroundDark;

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder image(int imageRes) {
            image = imageRes;
            return this;
        }

        public Builder background(int colorRes) {
            background = colorRes;
            return this;
        }

        public Builder backgroundDark(int colorRes) {
            backgroundDark = colorRes;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
