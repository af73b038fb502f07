/*
 * Shows a fullscreen onboarding carousel of four slides, built on the material-intro library's
 * IntroActivity. The call-to-action button is the only navigation button left visible. Each slide
 * pairs a title string and an image with a normal and a dark background color.
 */
package com.zenvilia.android.safebox;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class ActivityAppIntro extends IntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested ahead of super.onCreate so the setting is already in place while
        // the base class sets up the activity.
        setFullscreen(true);
        super.onCreate(savedInstanceState);

        // Hide back and next buttons
        setButtonBackVisible(false);
        setButtonNextVisible(false);
        setButtonCtaVisible(true);
        setButtonCtaTintMode(2);


        // Slides are shown in the order of these addSlide calls, so moving a block moves that
        // slide in the carousel.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.intro_step_1)
                .image(R.drawable.step_1)
                .background(R.color.dashboard_contact)
                .backgroundDark(R.color.dashboard_contact_dark)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.intro_step_2)
                .image(R.drawable.step_2)
                .background(R.color.dashboard_image)
                .backgroundDark(R.color.dashboard_image_dark)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.intro_step_4)
                .image(R.drawable.step_4)
                .background(R.color.dashboard_apps)
                .backgroundDark(R.color.dashboard_apps_dark)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.intro_step_5)
                .image(R.drawable.step_5)
                .background(R.color.dashboard_documents)
                .backgroundDark(R.color.dashboard_documents_dark)
                .build());
    }
}
