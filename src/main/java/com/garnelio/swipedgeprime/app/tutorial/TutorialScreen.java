/*
 * An activity that walks the user through the tutorial, with step numbers arriving as local
 * broadcasts while the activity is started. On create it slides the banner up, and when that
 * animation ends it shows a TutorialDialog. Each broadcast step from 1 to 5 fades in the matching
 * title and description. Step 4 shows the dialog again, and step 5 swaps the text for a finish
 * button and media controls and starts streaming audio. Playback is split between playTrack, the
 * Player background task and onPause, and all three share the mediaPlayer, playPause and
 * initialStage fields. Skip leads to SESettingMain, while finishTutorial stops SEService and opens
 * FavouriteAppList.
 */
package com.garnelio.swipedgeprime.app.tutorial;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

import java.io.IOException;

public class TutorialScreen extends Activity{

    /**
     * Stream source handed to Player whenever a press finds no prepared player. Preparing it is a
     * network fetch, which is why it runs off the main thread.
     */
    public static final String AUDIO_URL = "https://ia601507.us.archive.org/32/items/NEWBeautifulQuranRecitationHeartSoothingVoice/NEW%20%7c%20beautiful%20Quran%20recitation%20%7c%20heart%20soothing%20voice.mp3";
    protected Intent intentSE;
    private TextView tutorialTitle,tutorialDescription,skipText;
    private ImageButton playButton;
    private LinearLayout animationContainer,mediaView;
    private Button finishButton;
    private int tutorialNumber;
    private BroadcastReceiver receiver;
    private MediaPlayer mediaPlayer;
    /**
     * True while audio is meant to be playing. playTrack reads it to choose between the play
     * branch and the pause branch, and it decides which button icon is shown.
     */
    private boolean playPause;
    /**
     * True while the player holds no prepared source. In that state a play press runs Player
     * instead of calling start().
     */
    private boolean initialStage = true;
    private mUserPref muserPref;
    /**
     * Lets the anonymous listeners reach the activity, since inside them this refers to the
     * listener.
     */
    private final TutorialScreen activityTutorial = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_animation);

        muserPref = new mUserPref(getBaseContext());
        // Kept so that onDestroy can stop the same service.
        intentSE = new Intent(this,SEService.class);

        animationContainer = (LinearLayout)findViewById(R.id.animation_container);

        tutorialTitle = (TextView)findViewById(R.id.tutorial_title);
        tutorialDescription = (TextView)findViewById(R.id.tutorial_description);
        skipText = (TextView)findViewById(R.id.skip_text);

        mediaView = (LinearLayout)findViewById(R.id.mediaView);
        finishButton = (Button)findViewById(R.id.finishButton);
        playButton = (ImageButton)findViewById(R.id.playButton);

        // Replaced on demand: onPause releases this player and nulls the field, and playTrack then
        // builds a new one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        playButton.setOnClickListener(pausePlay);

        //Gets Broadcast receivers from SE
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getMessageFromSE(intent);
            }
        };

        /**
         * Listen whenever user click skip to close the tutorial and proceed to main's application
         */
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes false under "tutorial_screen" in SESettingMain's shared preferences.
                // commit() writes before the next activity starts.
                SESettingMain.pref.edit().putBoolean("tutorial_screen", false).commit();
                Intent intent = new Intent(activityTutorial, SESettingMain.class);
                startActivity(intent);
                activityTutorial.finish();
            }
        });


        //Animate the banner to bring from bottom to top
        ObjectAnimator animator = ObjectAnimator.ofFloat(animationContainer, "y", 900, 0);
        // The dialog waits for this listener, so it appears only after the 1300 ms rise of the
        // container, which moves y from 900 to 0.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(1300)
                .start();
    }

    /**
     * Step n uses element n-1 of both string arrays, so step 3 shows element 2 of each. Any number
     * outside 1 to 5 matches no case and changes nothing.
     */
    private void getMessageFromSE(Intent intent){
        tutorialNumber = intent.getExtras().getInt("com.teallix.swipedge.app.MESSAGE");
        String[] tutorialTitleArray = getResources().getStringArray(R.array.tutorial_title);
        String[] tutorialDescriptionArray = getResources().getStringArray(R.array.tutorial_description);
        switch (tutorialNumber){
            case 1:
                switchTextAnimation(tutorialTitleArray[0],tutorialDescriptionArray[0]);

                break;
            case 2:
                switchTextAnimation(tutorialTitleArray[1],tutorialDescriptionArray[1]);
                break;

            case 3:
                switchTextAnimation(tutorialTitleArray[2],tutorialDescriptionArray[2]);
                break;

            case 4:
                switchTextAnimation(tutorialTitleArray[3],tutorialDescriptionArray[3]);

                // Step 4 starts the text change and also adds another dialog on top.
                showDialog();

                break;
            case 5:
                switchTextAnimation(tutorialTitleArray[4],tutorialDescriptionArray[4]);
                // Step 5 hides the text views and shows the finish button and media area.
                // playTrack toggles, so it starts audio here only if playPause is false.
                tutorialTitle.setVisibility(View.GONE);
                tutorialDescription.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.VISIBLE);

                playTrack();

                break;
        }
    }

    /**
     * The first animation, loaded from fade_in, runs on both views. Its end sets the new text and
     * starts the fade_out animation, so the text changes between the two animations. One listener
     * on a shared Animation object serves both views.
     */
    private void switchTextAnimation(final String title, final String description){
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        final Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tutorialTitle.setText(title);
                tutorialDescription.setText(description);
                tutorialTitle.startAnimation(slideOut);
                tutorialDescription.startAnimation(slideOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tutorialTitle.startAnimation(slideIn);
        tutorialDescription.startAnimation(slideIn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SEService whenever the activity is destroyed, whichever way it is left.
        stopService(intentSE);
    }

    @Override
    protected void onStart() {
        // The receiver is registered here and removed in onStop, so steps arrive only while the
        // activity is started. Only broadcasts with this exact action string reach
        // getMessageFromSE.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.teallix.swipedge.app.RESULT"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Resets SESettingMain's static step counter. onPause resets it as well.
        SESettingMain.tutorialNumber = 0;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SESettingMain.tutorialNumber = 0;
        // The player is released on every pause and is not kept across a resume: the next press
        // prepares a new one.
        if (mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // Returns the flags to their start values, so the next press takes the new-player path
            // with the play icon showing.
            initialStage = true;
            playPause = false;
            playButton.setImageResource(R.drawable.button_play);
        }
    }

    /**
     * Shows the tutorial dialog on top of the content.
     */
    public void showDialog(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft;

        TutorialDialog newFragment = new TutorialDialog();
        ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adds a new TutorialDialog over the content view on every call and pushes it on the back
        // stack, so Back removes the dialog before it closes the activity.
        ft.add(android.R.id.content,newFragment).addToBackStack(null).commit();
    }

    public void likePlayer(View view){
    }

    public void dislikePlayer(View view){
    }

    /**
     * Stops SEService with a fresh intent for the same class, opens FavouriteAppList and ends this
     * screen.
     */
    public void finishTutorial(View view){
        Intent swipedge = new Intent(this,SEService.class);
        stopService(swipedge);
        Intent intentFavApps = new Intent(this, FavouriteAppList.class);
        startActivity(intentFavApps);
        finish();
    }

    private View.OnClickListener pausePlay = new OnClickListener() {
        @Override
        public void onClick(View view) {
            playTrack();
        }
    };

    /**
     * A toggle. The first press sets the pause icon and runs Player, and the second press pauses.
     * After a successful prepare has cleared initialStage, the third press resumes with start().
     */
    private void playTrack(){
        if(!playPause){
            playButton.setImageResource(R.drawable.button_pause);

            if(initialStage){
                // Needed after onPause, which leaves the field null.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                new Player().execute(AUDIO_URL);
            }
            else{
                if(!mediaPlayer.isPlaying())
                    mediaPlayer.start();
            }

            playPause = true;

        }
        else{
            playButton.setImageResource(R.drawable.button_play);

            if(mediaPlayer.isPlaying())
                mediaPlayer.pause();

            playPause = false;
        }
    }

    /**
     * Runs prepare() on a background thread and returns whether it succeeded. onPostExecute then
     * runs on the main thread and starts playback.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared;
            try {

                mediaPlayer.setDataSource(params[0]);

                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end of the track everything goes back to the start state, so the
                        // next press prepares the stream again from the beginning.
                        initialStage = true;
                        playPause = false;
                        playButton.setImageResource(R.drawable.button_play);
                        mediaPlayer.stop();
                        // reset() returns the player to idle, and setDataSource is only accepted
                        // from that state.
                        mediaPlayer.reset();
                    }
                });

                mediaPlayer.prepare();
                prepared = true;

            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                Log.d("Security", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                // The concatenation turns a null message into the text "null".
                Log.d("IllegalState", "" + e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("IOError", e.getMessage());
                prepared = false;
                e.printStackTrace();
            }

            // Every path assigns prepared: true after prepare(), false in each catch.
            return prepared;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            Log.d("Prepared", "//" + aBoolean);
            // A failed prepare leaves initialStage set, so a later press prepares again.
            if (aBoolean) {
                mediaPlayer.start();
                // Cleared only after a successful start, so later presses use start() and pause()
                // directly.
                initialStage = false;
            }
        }

        public Player(){ super(); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
