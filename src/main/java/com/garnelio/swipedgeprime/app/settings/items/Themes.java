/*
 * Shows a grid of theme cards built from two parallel string arrays of titles and image URLs, and
 * lets a tap on a card fetch that card's image and apply it as the theme. Each card moves through
 * status 0, 1 and 2, and updateCardStatus maps that number onto three footer views. A tap first
 * needs write-storage permission; an AsyncTask then marks the card as loading and asks the shared
 * ImageLoader for the bitmap, and the load listener saves the bitmap, sets the theme preference
 * and restarts the swipe component. previousCard remembers the last completed card and resets it
 * when another completes, so at most one card shows the completed mark.
 */
package com.garnelio.swipedgeprime.app.settings.items;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.garnelio.swipedgeprime.app.R;
import com.garnelio.swipedgeprime.app.helper.PicUtil;
import com.garnelio.swipedgeprime.app.settings.SettingContainer;
import com.garnelio.swipedgeprime.app.settings.mUserPref;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;

public class Themes extends Fragment {

    /**
     * Rebuilt on every onStart; a card's index in this list equals its count, which
     * resetCardStatus relies on.
     */
    protected ArrayList<Card> cards;
    /**
     * Set to the ImageLoader singleton each time a download starts.
     */
    public ImageLoader imageLoader;
    private Context context;
    /**
     * The last card to complete, held as its footer views and its position; it stays null until
     * the first download completes.
     */
    protected previousCardStatus previousCard;
    /**
     * Lets the card click listener reach this fragment's activity.
     */
    public Themes instance;
    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private mUserPref muserPref;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        context = getActivity();

        // Configures the ImageLoader singleton so that later ImageLoader.getInstance().loadImage
        // calls from the cards have a configuration.
        initImageLoader(context);

        instance = this;

        muserPref = new mUserPref(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.themes_layout, container, false);
    }

    @Override
    public void onStart() {

        // The cards are rebuilt on each start, so every card begins at status 0 and the grid gets
        // a new adapter.
        initCards();

        super.onStart();
    }

    /**
     * Creates one card per title, pairing titles[i] with urls[i]; urls needs at least as many
     * entries as titles, or urls[i] throws.
     */
    private void initCards(){

        //Init an array list of cards
        cards = new ArrayList<Card>();

        String[] titles = getResources().getStringArray(R.array.themes_titles);
        String[] urls = getResources().getStringArray(R.array.themes_img_url);

        for(int i=0; i<titles.length; i++){
            GooglePlaySmallCard card = new GooglePlaySmallCard(getActivity(), this);
            card.setTitle(titles[i]);
            card.setSecondaryTitle("Free");
            card.setThumbnailUrl(urls[i]);
            // count records the card's position in cards, so previousCardStatus can later reset
            // the card by index.
            card.count = i;
            // Attaches the tap handler that drives the card through statuses 0, 1 and 2.
            card.init();

            cards.add(card);
        }

        //Set the adapter
        CardGridArrayAdapter mCardArrayAdapter =
                new CardGridArrayAdapter(getActivity(), cards);

        // The grid is found through the activity rather than the fragment's own view; if it is not
        // found, the cards are built but no adapter is set.
        CardGridView listView = (CardGridView) getActivity().findViewById(R.id.carddemo_list_gplaycard);
        if (listView!=null){
            listView.setAdapter(mCardArrayAdapter);
        }

    }

    /**
     * Clears only the status field of the card at position; that card's views are reset by
     * previousCardStatus, which holds them. position must lie within cards.
     */
    public void resetCardStatus(int position){
        ((GooglePlaySmallCard)cards.get(position)).cardStatus = 0;
    }

    /**************************
     *  InnerCard
     *************************/

    public class GooglePlaySmallCard extends Card
    {

        //Categoty
        protected TextView mTitle, mSecondaryTitle;
        //Thumbnail
        protected ImageView mThumbnail;

        //Download status
        protected LinearLayout mDownloadStatus;
        protected ProgressBar mProgressStatus;
        protected ImageView mCompletedStatus;
        protected RelativeLayout mFooterContainer;

        //Source
        protected String title;
        protected String secondaryTitle;
        protected String thumbnailUrl;

        /**
         * 0 shows the download status, 1 the progress bar, and 2 the completed mark on a green
         * footer; the tap handler acts only on 0.
         */
        protected int cardStatus;
        protected Context contextCard;
        /**
         * This card's position in the fragment's cards list.
         */
        protected int count;
        private Themes fragment;

        /**
         * Builds a card with the theme card layout and status 0; the fragment is kept so a later
         * previousCardStatus can call back into it.
         */
        public GooglePlaySmallCard(Context context, Themes fragment)
        {
            this(context, R.layout.themes_card_layout);
            contextCard = context;
            cardStatus = 0;
            this.fragment = fragment;
        }

        public GooglePlaySmallCard(Context context, int innerLayout)
        {
            super(context, innerLayout);
        }

        /**
         * This method builds the card
         */
        private void init()
        {
            //Set an OnClick Listener on the card
            setOnClickListener(new OnCardClickListener()
            {
                @Override
                public void onClick(Card card, View view)
                {
                    // Without write-storage permission, a tap only requests it and starts nothing;
                    // a tap made after the permission is granted goes on to the download.
                    boolean hasWriteSdCardPermission = (ContextCompat.checkSelfPermission(instance.getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                    if (!hasWriteSdCardPermission) {
                        ActivityCompat.requestPermissions(instance.getActivity(),
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_STORAGE);
                    }
                    else
                    {
                        // Only status 0 starts a download; taps on a card at status 1 or 2 fall
                        // through and do nothing.
                        switch (cardStatus)
                        {
                            case 0:
                            {   //Logic for downloading
                                new AsyncTask<Void, Void, Void>(){
                                    @Override
                                    protected void onPreExecute(){
                                        super.onPreExecute();
                                        // onPreExecute runs on the UI thread before
                                        // doInBackground, so the card leaves status 0 and shows
                                        // the progress bar before the fetch begins; a second quick
                                        // tap then no longer matches case 0.
                                        cardStatus = 1;
                                        updateCardStatus();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // loadImage returns at once and reports through the
                                        // listener, so this task ends before the image arrives;
                                        // the outcome is handled in the listener callbacks below.
                                        downloadImageFromUrl(thumbnailUrl);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid){
                                        super.onPostExecute(aVoid);
                                    }
                                }.execute();
                                break;
                            }
                        }
                    }

                }
            });
        }

        /**
         * Fetches url through the ImageLoader; on success it saves the bitmap, applies the theme
         * and marks this card completed, and on failure or cancellation it returns the card to 0.
         */
        private void downloadImageFromUrl(String url){
            imageLoader = ImageLoader.getInstance();
            imageLoader.loadImage(url, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
                    // The bitmap is handed to PicUtil before any UI work is posted.
                    PicUtil.saveToCacheFile(loadedImage);

                    // If the fragment is detached, getActivity() is null and nothing is posted, so
                    // the card's views are left as they are.
                    if (getActivity() != null) {
                        // Views may only be changed on the UI thread, so the preference write, the
                        // restart and the status update are all posted there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                muserPref.setSE_theme(true);

                                SettingContainer.restartSwipe(context);

                                cardStatus = 2;
                                updateCardStatus();

                                // The first completion only records this card; each later one
                                // resets the recorded card before replacing it, so at most one
                                // card shows the completed mark.
                                if(previousCard == null)
                                {
                                    previousCard = new previousCardStatus(mDownloadStatus, mProgressStatus, mCompletedStatus,
                                            mFooterContainer, count, fragment);
                                }
                                else
                                {
                                    // Example: card 2 completes and is recorded; when card 0
                                    // completes later, card 2 goes back to status 0 with a white
                                    // footer, and card 0 becomes the recorded card.
                                    previousCard.resetPreviousCard();
                                    previousCard = new previousCardStatus(mDownloadStatus, mProgressStatus, mCompletedStatus,
                                            mFooterContainer, count, fragment);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load is handled the same way as a cancelled one.
                    onLoadingCancelled(imageUri, view);
                }

                // A download that did not arrive returns the card to 0, so a tap can try again.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardStatus = 0;
                                updateCardStatus();
                            }
                        });
                    }
                }
            });
        }

        /**
         * Called when the card's view is built; it rebinds the view fields to this view and
         * reapplies cardStatus, so the footer matches the status each time the card is drawn.
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view)
        {

            //Retrieve elements
            mTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_title);
            mSecondaryTitle = (TextView) parent.findViewById(R.id.carddemo_myapps_main_inner_secondaryTitle);
            mFooterContainer = (RelativeLayout) parent.findViewById(R.id.footer_container);
            mDownloadStatus = (LinearLayout) parent.findViewById(R.id.download_status);
            mProgressStatus = (ProgressBar) parent.findViewById(R.id.progress_status);
            mCompletedStatus = (ImageView) parent.findViewById(R.id.completed_status);
            mThumbnail = (ImageView) parent.findViewById(R.id.themes_thumbnail);

            if (mTitle != null)
                mTitle.setText(title);

            if (mSecondaryTitle != null)
                mSecondaryTitle.setText(secondaryTitle);

            if(mThumbnail != null)
                Picasso.with(contextCard).load(thumbnailUrl).placeholder(R.drawable.themes_refresh).into(mThumbnail);

            // updateCardStatus uses the footer views found above, so any call to it needs this
            // method to have run at least once.
            updateCardStatus();
        }

        /**
         * Shows exactly one of the three footer views for status 0, 1 or 2, with a white footer
         * for 0 and 1 and a green one for 2; any other value leaves the views unchanged.
         */
        private void updateCardStatus()
        {
            switch (cardStatus)
            {
                case 0:
                {
                    mDownloadStatus.setVisibility(View.VISIBLE);
                    mProgressStatus.setVisibility(View.GONE);
                    mCompletedStatus.setVisibility(View.GONE);
                    mFooterContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    break;
                }
                case 1:
                {
                    mDownloadStatus.setVisibility(View.GONE);
                    mProgressStatus.setVisibility(View.VISIBLE);
                    mCompletedStatus.setVisibility(View.GONE);
                    mFooterContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    break;
                }
                case 2:
                {
                    mDownloadStatus.setVisibility(View.GONE);
                    mProgressStatus.setVisibility(View.GONE);
                    mCompletedStatus.setVisibility(View.VISIBLE);
                    mFooterContainer.setBackgroundColor(Color.parseColor("#52AA3A"));
                    break;
                }
            }
        }

        public int getCardStatus() {
            return cardStatus;
        }

        /**
         * Changes only the field; the views follow on the next updateCardStatus, for example when
         * the card's view is set up again.
         */
        public void setCardStatus(int cardStatus) {
            this.cardStatus = cardStatus;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        public String getSecondaryTitle() {
            return secondaryTitle;
        }

        public void setSecondaryTitle(String secondaryTitle) {
            this.secondaryTitle = secondaryTitle;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    /**************************
     *  END InnerCard
     *************************/

    /**************************
     *  previous Card
     *************************/

    private class previousCardStatus
    {
        private LinearLayout mDownloadStatus;
        private ProgressBar mProgressStatus;
        private ImageView mCompletedStatus;
        private RelativeLayout mFooterContainer;
        /**
         * Index into cards, used to clear the status of the card these views belong to.
         */
        private int cardPosition;
        private Themes fragment;

        public previousCardStatus(LinearLayout mDownloadStatus, ProgressBar mProgressStatus, ImageView mCompletedStatus,
                                  RelativeLayout mFooterContainer, int position, Themes fragment)
        {
            this.mDownloadStatus = mDownloadStatus;
            this.mCompletedStatus = mCompletedStatus;
            this.mProgressStatus = mProgressStatus;
            this.mFooterContainer = mFooterContainer;
            this.cardPosition = position;
            this.fragment = fragment;
        }

        /**
         * Clears the stored card's status and returns its footer to the status-0 look directly
         * through the saved views, because that card's own updateCardStatus is not called here.
         */
        public void resetPreviousCard()
        {
            // The guard skips the status reset while the fragment's cards list has not been built.
            if(cards != null)
                fragment.resetCardStatus(cardPosition);
            mDownloadStatus.setVisibility(View.VISIBLE);
            mProgressStatus.setVisibility(View.GONE);
            mCompletedStatus.setVisibility(View.GONE);
            mFooterContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }


    /**************************
     * END previous Card
     *************************/

    /**************************
     *  Init ImageLoader
     *************************/

    public static void initImageLoader(Context context) {
        // Builds a configuration with the builder's defaults and installs it on the ImageLoader
        // singleton.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        ImageLoader.getInstance().init(config.build());
    }

    /**********************
     * END init ImageLoader
     *********************/
}
