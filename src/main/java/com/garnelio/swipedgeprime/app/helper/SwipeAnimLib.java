/*
 * Runs the swipe panel's animations using nineoldandroids animators eased with ExpoEaseOut through
 * Glider. openSwipeAnimation saves the scale and slide position that closeSwipeAnimation later
 * plays in reverse, so a close should follow an open on the same instance. Progress is reported
 * through SEService's static openSwipeAnimFinished and closeSwipeAnimFinished flags and by calling
 * back into the service: launchAppDrawer, closeSwipe, startService or stopSelf. Each move is
 * played together with a pivot animator from 0 to 0, which holds the pivot at the left or top edge
 * while it runs.
 */
package com.garnelio.swipedgeprime.app.helper;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garnelio.swipedgeprime.app.drawer.mApps;
import com.garnelio.swipedgeprime.app.service.SEService;

import java.util.List;

public class SwipeAnimLib {

    public SwipeAnimLib(){

    }

    public static List<mApps> appKepper;
    /**
     * Set by openSwipeAnimation; both are 0 until then, so a close before any open animates from
     * 0.
     */
    private int scale;
    private int position;


    public void openSwipeAnimation(int duration, final ImageView CONTAINERVIEW, int scale, final ImageView SLIDEVIEW, int position, final SEService current,boolean openAuto) {
        // Grows the container from width 0 to scale times its size, anchored at its left edge by
        // the pivot animator.
        ObjectAnimator scaleAnimVertical = ObjectAnimator.ofFloat(CONTAINERVIEW, "scaleX", 0.0f, scale);
        ObjectAnimator movePivot = ObjectAnimator.ofFloat(CONTAINERVIEW, "pivotX", 0, 0);
        AnimatorSet set = new AnimatorSet();
        // Glider.glide gives the eased animator the same duration as the set, so the two stay in
        // step.
        set.playTogether(movePivot, Glider.glide(Skill.ExpoEaseOut, duration, scaleAnimVertical));
        set.setDuration(duration);
        set.start();

        // The slide view moves from translationX 1 to position alongside the container growth.
        ObjectAnimator move = ObjectAnimator.ofFloat(SLIDEVIEW, "translationX", 1, position);
        ObjectAnimator moveP = ObjectAnimator.ofFloat(SLIDEVIEW, "pivotX", 0, 0);
        final AnimatorSet setA = new AnimatorSet();
        setA.playTogether(moveP, Glider.glide(Skill.ExpoEaseOut, duration, move));
        setA.setDuration(duration);

        setA.addListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animator) {
                // Cleared while the slide runs so SEService can tell the panel is still opening.
                SEService.openSwipeAnimFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SEService.openSwipeAnimFinished = true;
                // With openAuto the app drawer opens as soon as the slide has finished.
                if(openAuto) current.launchAppDrawer();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        setA.start();
        // Saved after starting so closeSwipeAnimation can run the same path back.
        this.scale = scale;
        this.position = position;
    }

    public void closeSwipeAnimation(int duration, final ImageView CONTAINERVIEW, final ImageView SLIDEVIEW,final SEService current,boolean NoAnimation) {
        ObjectAnimator scaleAnimVertical = ObjectAnimator.ofFloat(CONTAINERVIEW, "scaleX", scale, 0.0f);
        ObjectAnimator movePivot = ObjectAnimator.ofFloat(CONTAINERVIEW, "pivotX", 0, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(movePivot, Glider.glide(Skill.ExpoEaseOut, duration, scaleAnimVertical));
        set.setDuration(duration);
        // NoAnimation only drops the 250 ms delay on the container shrink; the slide back below
        // still waits 250 ms and both keep the full duration.
        if(NoAnimation){
            set.setStartDelay(0);
        }else {
            set.setStartDelay(250);
        }
        set.start();

        ObjectAnimator move = ObjectAnimator.ofFloat(SLIDEVIEW, "translationX", position, 1);
        ObjectAnimator moveP = ObjectAnimator.ofFloat(SLIDEVIEW, "pivotX", 0, 0);
        AnimatorSet setN = new AnimatorSet();
        setN.playTogether(moveP, Glider.glide(Skill.ExpoEaseOut, duration, move));
        setN.setDuration(duration);
        setN.addListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animator) {
                SEService.closeSwipeAnimFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the slide is back, the flag is set, the service is told to shrink its swipe
                // rect, and then closeSwipe runs.
                SEService.closeSwipeAnimFinished = true;
                current.shrinkSwipeRect = true;
                current.closeSwipe();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Fixed delay, applied whether or not NoAnimation is set.
        setN.setStartDelay(250);
        setN.start();
    }

    /**
     * Moves the icon from fromX to toX while fading it. alphaAmount 1 fades it in and any other
     * value fades it out. When opened is true, the move waits 250 ms unless NoAnimation is set,
     * but the fade waits 250 ms either way.
     */
    public void IconAnimation(int duration,final RelativeLayout iconView,int fromX,int toX,int alphaAmount,boolean opened,boolean NoAnimation){
        ObjectAnimator move = ObjectAnimator.ofFloat(iconView,"translationX",fromX,toX);
        ObjectAnimator moveP = ObjectAnimator.ofFloat(iconView,"pivotX",0,0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveP,Glider.glide(Skill.ExpoEaseOut,duration,move));
        set.setDuration(duration);
        if(opened){
            if(NoAnimation){
                set.setStartDelay(0);
            }else{
                set.setStartDelay(250);
            }
        }
        set.start();

        ObjectAnimator alpha;
        if(alphaAmount == 1){
            alpha = ObjectAnimator.ofFloat(iconView,"alpha",0.0f,1.0f);
        }else{
            alpha = ObjectAnimator.ofFloat(iconView,"alpha",1.0f,0.0f);
        }

        ObjectAnimator moveA = ObjectAnimator.ofFloat(iconView,"pivotX",0,0);
        AnimatorSet setA = new AnimatorSet();
        setA.playTogether(moveA,Glider.glide(Skill.ExpoEaseOut,duration,alpha));
        setA.setDuration(duration);
        if(opened){
            setA.setStartDelay(250);
        }
        setA.start();
    }

    /**
     * Slides swipeView from fromX to toX; when the slide ends it starts the lock intent as a
     * service, calls closeSwipe, and jumps the view back to fromX in 1 ms so it is in place for
     * the next swipe.
     */
    public void SwipeLeftAnimation(int duration,final LinearLayout swipeView,int fromX,int toX,final Intent lock,final SEService current){
        ObjectAnimator move = ObjectAnimator.ofFloat(swipeView,"translationX",fromX,toX);
        ObjectAnimator moveP = ObjectAnimator.ofFloat(swipeView,"pivotX",0,0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveP,Glider.glide(Skill.ExpoEaseOut,duration,move));
        set.setDuration(duration);
        set.start();

        // The snap back is built ahead and started from the slide's end callback.
        ObjectAnimator moveS = ObjectAnimator.ofFloat(swipeView,"translationX",toX,fromX);
        AnimatorSet setS = new AnimatorSet();
        setS.playTogether(moveP,Glider.glide(Skill.ExpoEaseOut,1,moveS));
        setS.setDuration(1);


        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                current.startService(lock);
                current.closeSwipe();
                setS.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    public void SwipeTopAnimation(int duration, final LinearLayout swipeContainer, int fromY, int toY, final Service current, final LinearLayout shadowContainer, final ImageView swipeDraw, boolean NoAnimation){

        //Animate the view in
        ObjectAnimator move = ObjectAnimator.ofFloat(swipeContainer,"translationY",fromY,toY);
        ObjectAnimator moveP = ObjectAnimator.ofFloat(swipeContainer,"pivotY",0,0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveP,Glider.glide(Skill.ExpoEaseOut,duration,move));
        set.setDuration(duration);

        //Setup the return view animation
        ObjectAnimator moveS = ObjectAnimator.ofFloat(swipeContainer,"translationY",toY,-fromY);
        // The return ends at -fromY, the mirror of the start; with fromY 100 and toY 0 the
        // container comes in from 100 and leaves to -100.
        ObjectAnimator movePS = ObjectAnimator.ofFloat(swipeContainer,"pivotY",0,0);
        AnimatorSet setS = new AnimatorSet();
        setS.playTogether(movePS,Glider.glide(Skill.ExpoEaseOut,duration,moveS));

        // The return waits 50 ms and runs 150 ms shorter than the entry; a duration of 400 gives
        // 250 ms, so duration must be at least 150 here or the length goes negative.
        if(!NoAnimation) {
            setS.setStartDelay(50);
            setS.setDuration(duration - 150);
        }else{
            // With NoAnimation the return is a 1 ms jump, so the service stops almost at once.
            setS.setDuration(1);
        }

        //Once the first animation has finished,
        //play the return animation
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setS.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // setS only starts from set's end callback, so adding its listener after this start still
        // catches its start and end.
        set.start();

        //Hide the swipe views when the return animation starts
        setS.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                shadowContainer.setVisibility(View.INVISIBLE);
                swipeDraw.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //Now we can turn the service off
                current.stopSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only slides swipeContainer from fromY to toY; no listener is attached, so nothing runs when
     * it ends.
     */
    public void SwipeBottomAnimation(int duration, final LinearLayout swipeContainer, int fromY, int toY, final Service current, final LinearLayout shadowContainer, final ImageView swipeDraw){

        ObjectAnimator move = ObjectAnimator.ofFloat(swipeContainer,"translationY",fromY,toY);
        ObjectAnimator moveP = ObjectAnimator.ofFloat(swipeContainer,"pivotY",0,0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveP,Glider.glide(Skill.ExpoEaseOut,duration,move));
        set.setDuration(duration);

        set.start();
    }
}
