/*
 * Plays one video URL in an ExoPlayer view, with a playback-speed spinner and a fullscreen toggle.
 * onCreate reads a SimpleExoPlayerBundle from the launching intent, shows its title, wires the
 * spinner, builds the player from the bundle's URL and then hooks the fullscreen button inside the
 * player's controls. The player field is shared state across the lifecycle callbacks. onPause
 * (below API 24), onStop (API 24 and up) and onDestroy release it and set it to null. onStart and
 * onResume rebuild it from the same URL whenever it is null. Orientation changes delivered to
 * onConfigurationChanged resize the linearLayout container through setLandscape or setPortrait.
 */
package com.tornevo.core.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivitySimpleExoPlayerBinding;
import com.tornevo.core.model.SimpleExoPlayerBundle;
import com.tornevo.core.utils.AppUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.jaredrummler.materialspinner.MaterialSpinner;

import timber.log.Timber;

public class SimpleExoPlayerActivity extends CustomAppCompatActivity {

    /**
     * Null between releasePlayer and the next initializePlayer; onStart and onResume use that null
     * to decide whether to rebuild.
     */
    private SimpleExoPlayer player;
    private ActivitySimpleExoPlayerBinding binding;
    /**
     * Set once in onCreate and kept so that a player rebuilt after release plays the same URL.
     */
    private SimpleExoPlayerBundle bundle;

    private ImageView fullscreenButton;
    /**
     * Picks the branch of the next fullscreen click: it starts false, so the first click enters
     * fullscreen and each later click flips it.
     */
    boolean fullscreen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays while
        // the developer switch is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivitySimpleExoPlayerBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);
        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }


        // The launching intent must carry a SimpleExoPlayerBundle under the key "model"; both the
        // title and the URL are read from it.
        bundle = (SimpleExoPlayerBundle) getIntent().getExtras().getSerializable("model");

        // A null or empty title hides the view, but the text is still assigned, so the view holds
        // whatever the bundle gave.
        binding.title.setVisibility(AppUtil.isNullOrEmpty(bundle.getTitle()) ? View.GONE : View.VISIBLE);
        binding.title.setText(bundle.getTitle());

        initSpinner();
        initializePlayer(bundle.getUrl());

        // Must run after setContentView, because the icon it looks up lives inside videoView's
        // inflated controller layout.
        bindFullScreen();

    }

    private void initializePlayer(final String url) {

        Timber.e("initializePlayer : %s", url);

        // Frees an earlier instance before this method overwrites the field, so its decoders and
        // buffers are not leaked.
        if (player != null)
            player.release();

        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        // Trim-on-reset allocator using ExoPlayer's default segment size, so buffer memory is
        // returned when the player resets.
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // Buffers at least 60 s and at most 120 s ahead, with the default start and rebuffer
        // thresholds; an unset byte target is derived from the selected tracks, and with time not
        // prioritised, loading can stop at that byte target before 60 s is reached.
        final DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(60000, 120000, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(false)
                .createDefaultLoadControl();

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(
                this,
                new DefaultRenderersFactory(this),
                trackSelector,
                new DefaultMediaSourceFactory(this, new DefaultExtractorsFactory()),
                loadControl,
                bandwidthMeter,
                new AnalyticsCollector(Clock.DEFAULT));

        player = builder.build();


        // Attaching the view before prepare lets the first decoded frame render straight into it.
        binding.videoView.setPlayer(player);
        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
        player.setPlayWhenReady(true);
        // No playback position is saved across a release, so a player rebuilt in onStart or
        // onResume starts the video from the beginning.
        player.setMediaSource(mediaSource, false);
        player.prepare();
        binding.videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

    }

    /**
     * Wraps the URI as a progressive (single-file) source; the string passed to
     * DefaultDataSourceFactory is the user agent it sends on HTTP requests.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "example_institute");
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    private void initSpinner() {
        // The order of these labels must match the case numbers in the listener below, which map
        // list positions to speeds.
        binding.spinner.setItems("0.5x Speed",
                "1.0x Speed",
                "1.25x Speed",
                "1.5x Speed",
                "2.0x Speed",
                "2.5x Speed",
                "3.0x Speed",
                "4.0x Speed");


        binding.spinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            // Position 1 falls through to default and gives 1.0x. For example, picking "2.5x
            // Speed" (position 5) sets the speed to 2.5, and the one-argument constructor leaves
            // pitch at its normal value.
            switch (position) {
                case 0:
                    PlaybackParameters pb = new PlaybackParameters(0.5f);
                    player.setPlaybackParameters(pb);
                    break;
                case 2:
                    pb = new PlaybackParameters(1.25f);
                    player.setPlaybackParameters(pb);
                    break;
                case 3:
                    pb = new PlaybackParameters(1.5f);
                    player.setPlaybackParameters(pb);
                    break;
                case 4:
                    pb = new PlaybackParameters(2.0f);
                    player.setPlaybackParameters(pb);
                    break;
                case 5:
                    pb = new PlaybackParameters(2.5f);
                    player.setPlaybackParameters(pb);
                    break;
                case 6:
                    pb = new PlaybackParameters(3.0f);
                    player.setPlaybackParameters(pb);
                    break;
                case 7:
                    pb = new PlaybackParameters(4.0f);
                    player.setPlaybackParameters(pb);
                    break;
                default:
                    pb = new PlaybackParameters(1.0f);
                    player.setPlaybackParameters(pb);
                    break;
            }
        });

    }


    /**
     * Nulling the field after release makes repeated calls do nothing and tells onStart and
     * onResume that a rebuild is needed.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Toggles between an embedded portrait player and a landscape fullscreen player, and requires
     * the controller layout to contain exo_fullscreen_icon.
     */
    void bindFullScreen() {

        fullscreenButton = binding.videoView.findViewById((R.id.exo_fullscreen_icon));
        fullscreenButton.setOnClickListener(view -> {
            if (fullscreen) {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(SimpleExoPlayerActivity.this, R.drawable.exo_controls_fullscreen_enter));
                // Leaving fullscreen brings back the status and navigation bars and the action
                // bar, then locks the screen to portrait.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                if (getSupportActionBar() != null)
                    getSupportActionBar().show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                binding.videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

                // The cast expects videoView's parent to be a LinearLayout; any other parent
                // throws ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.videoView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = this.getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
                binding.videoView.setLayoutParams(params);

                fullscreen = false;
            } else {
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(SimpleExoPlayerActivity.this, R.drawable.exo_icon_fullscreen_exit));
                // Sticky immersive mode hides the status and navigation bars; a swipe shows them
                // only briefly before they hide again.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // FIXED_HEIGHT fills the full height and derives the width from the video's aspect
                // ratio.
                binding.videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.videoView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                binding.videoView.setLayoutParams(params);

                fullscreen = true;
            }
        });

    }


    /**
     * Resizes the linearLayout container rather than videoView to the portrait dimension, then
     * shows the action bar and locks portrait.
     */
    public void setPortrait() {
        Timber.e("setPortrait");
        binding.linearLayout.getLayoutParams().height = this.getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
        binding.linearLayout.requestLayout();
        getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Any exception from hiding the action bar, such as a null bar, is ignored so that the
     * orientation and container resizing still happen.
     */
    public void setLandscape() {
        try {
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding.linearLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        binding.linearLayout.requestLayout();
    }

    /**
     * Android calls this only for changes the manifest lists in configChanges. The orientation is
     * read from the resources, which match newConfig after super runs, and an undefined
     * orientation changes nothing.
     */
    @Override
    public void onConfigurationChanged(
            @NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            setLandscape();
        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait
            setPortrait();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity, and the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Below API 24 there is no multi-window mode, so the player is released as soon as the
        // activity pauses; from API 24 on, a paused activity can still be visible, so the release
        // waits for onStop.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer();
        }
    }

    /**
     * On first launch onCreate has already built the player, so this check skips. After onStop on
     * API 24 and up it rebuilds here, and onResume then finds the field non-null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStop released the player; coming back builds it again for the same url.
        if (player == null && bundle != null) initializePlayer(bundle.getUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 24 onPause released the player; coming back builds it again for the same url.
        if (player == null && bundle != null) initializePlayer(bundle.getUrl());
    }

    @Override
    public void onStop() {
        // Paired with onStart, this frees the player whenever the activity is no longer visible on
        // API 24 and up.
        super.onStop();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers any exit path not already released; on the other paths this does nothing, because
        // the field is already null.
        releasePlayer();
    }

}
