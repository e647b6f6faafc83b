/*
 * Keeps a four-song window of the playback queue on a swipeable card stack and forwards player
 * updates to the top card. The constructor loads the window before building the SongCardAdapter
 * from it, then passes itself to setFlingListener as the listener for removed cards. Each removal
 * posts a delayed message to a SafeHandler wrapping SwipeFlingCallback. The top-card methods fetch
 * the selected view, cast it to PlayCardView and call one of its refresh methods, doing nothing
 * when no card is selected.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.app.Activity;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.util.SafeHandler;

import java.util.ArrayList;
import java.util.List;

public class CardStackPresenter implements CardRemovedListener {

    ArrayList<Song> cards = new ArrayList<Song>();

    private Activity activity;
    private SwipeFlingAdapterView adapterView;
    private SongCardAdapter adapter;
    private PlaybackQueue playbackQueue;

    private SafeHandler handler = new SafeHandler(new SwipeFlingCallback(this));

    public CardStackPresenter(Activity activity, SwipeFlingAdapterView adapterView, PlaybackQueue playbackQueue){
        this.activity = activity;
        this.adapterView = adapterView;
        this.playbackQueue = playbackQueue;

        loadCards();

        adapter = new SongCardAdapter(this.activity, cards);
        this.adapterView.setAdapter(adapter);

        this.adapterView.setFlingListener(this);

    }

    /**
     * Copies four songs starting at indexInList and wraps to the first song at the end; a negative
     * or out-of-range index also restarts at 0. E.g. 3 songs and index 2 give songs 2, 0, 1, 2.
     * Callers pass only non-empty lists, since get(0) needs at least one song.
     */
    private void fillCards(List<Song> songs, int indexInList)
    {
        int size = songs.size();
        cards.clear();
        for(int i = 0; i < 4; i++){
            if(indexInList >= size || indexInList < 0){
                indexInList = 0;
            }
            cards.add(songs.get(indexInList));
            indexInList++;
        }
    }

    private void loadCards()
    {
        // Without a queue or a playlist the cards are left as they were.
        if(playbackQueue != null && playbackQueue.getPlaylist() != null){
            List<Song> list = playbackQueue.getPlaylist().getSongs();
            if(list != null && list.size() > 0) {
                fillCards(list, playbackQueue.getIndex());
            }else {
                // An empty playlist yields four references to one blank Song, so the stack still
                // shows four cards.
                Song null_song = new Song();
                cards.clear();
                cards.add(null_song);
                cards.add(null_song);
                cards.add(null_song);
                cards.add(null_song);
            }
        }
    }

    @Override
    public void onCardRemoved() {
        // Sends message 0 with delay argument 400 to SwipeFlingCallback through the handler.
        handler.sendMessageDelayed(0,400);
    }

    public void refreshCards() {
        loadCards();
        adapter.setSongs(cards);
    }

    public void refreshTopCard()
    {
        if(adapterView != null){
            // The cast assumes the adapter's selected view is a PlayCardView.
            PlayCardView cardView = (PlayCardView)adapterView.getSelectedView();

            if(cardView != null)
            {
                // Binds whatever song the player reports at the queue head, then notifies the
                // adapter.
                cardView.bindSong(WeiboFmApplication.getPlayer().peekQueueSong());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void moveTopCardProgress()
    {
        if(adapterView != null){
            PlayCardView cardView = (PlayCardView)adapterView.getSelectedView();
            if(cardView != null)
            {
                cardView.syncPlayProgress();
            }
        }
    }

    public void updateTopCardTime()
    {
        if(adapterView != null){
            PlayCardView cardView = (PlayCardView)adapterView.getSelectedView();
            if(cardView != null)
            {
                cardView.updateProgressText();
            }
        }
    }


    public void updateTopCardFavState()
    {
        if(adapterView != null){
            PlayCardView cardView = (PlayCardView)adapterView.getSelectedView();
            if(cardView != null)
            {
                // Refreshes the network icon only.
                cardView.updateNetworkIcon();
            }
        }
    }


    public void updateTopCardDownload()
    {
        if(adapterView != null){
            PlayCardView cardView = (PlayCardView)adapterView.getSelectedView();
            if(cardView != null)
            {
                // Refreshes the like icon only.
                cardView.updateLikeState();
            }
        }
    }

    public void disableTopCard()
    {
        PlayCardView cardView = (PlayCardView)adapterView.getSelectedView();
        if(cardView != null) {
            // Disables the card, then asks the top card's controller to handle scroll state 2
            // unless it is already animating.
            cardView.setEnabled(false);
            if(!adapterView.getTopCardAnimateController().isAnimating()){
                adapterView.getTopCardAnimateController().onScrollState(2);
            }
        }
    }

    public void onPlayerReady()
    {
        // The previous song is loaded only when a player with a queue exists; the cards are
        // reloaded either way.
        if(WeiboFmApplication.getPlayer() != null && WeiboFmApplication.getPlayer().getQueue() != null)
        {
            WeiboFmApplication.getPlayer().loadPreviousSong();
        }
        refreshCards();
    }
}
