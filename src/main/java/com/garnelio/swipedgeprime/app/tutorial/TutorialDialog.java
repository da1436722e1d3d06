/*
 * Shows a tutorial dialog whose button closes it and starts SEService. The layout is inflated in
 * onCreateView, its views are looked up in onStart, and onCreateDialog removes the window title.
 * When SESettingMain.tutorialNumber is 4, the dialog shows the fourth tutorial title and switches
 * between two pictures through chained fade animations that keep going while each animation keeps
 * ending.
 */
package com.garnelio.swipedgeprime.app.tutorial;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;

public class TutorialDialog  extends DialogFragment {

    private View viewInflater;
    private Intent intent;
    private TextView dialogTitle;
    private ImageView dialogImg;
    private Dialog dialog;
    private Button dismissButton;
    /**
     * Chooses the drawable that the next fade-in end swaps in: true means image2 and false means
     * image1.
     */
    private boolean img2 = true;
    /**
     * Gives the click listener a reference to this fragment.
     */
    private final TutorialDialog tutorialDialog = this;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        viewInflater = inflater.inflate(R.layout.tutorial_screen_one, container, false);
        return viewInflater;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Built here so that the button's listener can start SEService with it.
        intent = new Intent(getActivity(), SEService.class);
        dismissButton = viewInflater.findViewById(R.id.dismiss_button);
        dialogTitle = viewInflater.findViewById(R.id.dialog_title);
        dialogImg = viewInflater.findViewById(R.id.dialog_img);

        if(SESettingMain.tutorialNumber == 4){
            // Index 3 is the fourth entry, so tutorial_title needs at least four items.
            dialogTitle.setText(getResources().getStringArray(R.array.tutorial_title)[3]);
            final Drawable image_tutorialdown = ContextCompat.getDrawable(getActivity(), R.drawable.tutorialdown);
            final Drawable image_tutorialmove = ContextCompat.getDrawable(getActivity(), R.drawable.tutorialmove);
            fadeTutorialImage(image_tutorialdown, image_tutorialmove);
        }

        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Closes the dialog, then starts the service through the host activity.
                tutorialDialog.dismiss();
                tutorialDialog.getActivity().startService(intent);

            }

        });
    }

    /**
     * Runs an endless loop: the end of fade-in swaps the image and starts fade-out, and the end of
     * fade-out starts fade-in again. Traced from img2 true: the first fade-in ends, image2 shows
     * and img2 becomes false; after the fade-out and the next fade-in, image1 shows and img2 is
     * true again.
     */
    public void fadeTutorialImage(final Drawable image1, final Drawable image2){

        final Animation fadeIn = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_out);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(final Animation animation) {
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationEnd(final Animation animation) {

                if(img2){
                    dialogImg.setImageDrawable(image2);
                    img2 = false;
                }
                else{
                    dialogImg.setImageDrawable(image1);
                    img2 = true;
                }

                dialogImg.startAnimation(fadeOut);

            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(final Animation animation) {
            }

            public void onAnimationRepeat(final Animation animation) {
            }

            public void onAnimationEnd(final Animation animation) {

                dialogImg.startAnimation(fadeIn);

            }
        });

        // Starts the loop on whatever image dialogImg shows at first; the first swap happens only
        // after this fade-in ends.
        dialogImg.startAnimation(fadeIn);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must come before the dialog's content is set, so the title is
        // removed here, as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
