// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragmentX (AndroidX YouTube player fragment), written for this project.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** Plain stand-in: initialize reports success with a player that reports playing on loadVideo/play. */
public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
    private PlayerImpl player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only an empty FrameLayout, where the real fragment shows a player view.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player != null) player.release();
        PlayerImpl p = player = new PlayerImpl();
        // The key is ignored and success is always posted; the real fragment can report failure
        // instead.
        post(() -> listener.onInitializationSuccess(this, p, false));
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class PlayerImpl implements YouTubePlayer {
        private YouTubePlayer.PlaybackEventListener listener;
        private String videoId;
        private boolean playing, released;

        @Override
        public void loadVideo(String id) {
            if (released) return;
            videoId = id;
            play();
        }

        @Override
        public void play() {
            if (released || videoId == null || playing) return;
            playing = true;
            post(() -> { if (listener != null && playing && !released) listener.onPlaying(); });
        }

        private void release() {
            released = true;
            playing = false;
        }

        @Override
        public void setPlaybackEventListener(YouTubePlayer.PlaybackEventListener l) { listener = l; }
    }
}
