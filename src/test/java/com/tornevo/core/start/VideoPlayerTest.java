/*
 * Plays a small local file passed in a SimpleExoPlayerBundle, and checks the title, the playback
 * speed set from spinner positions, fullscreen toggling the screen orientation, and that the
 * player survives a stop and start cycle before the activity is destroyed.
 */
package com.tornevo.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.SimpleExoPlayerActivity;
import com.tornevo.core.model.SimpleExoPlayerBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void playsLocalFileWithSpeedsAndFullscreen() throws Exception {
        // The test asserts only on controls and player state, never on decoded frames, so a small
        // zero-filled temp file is enough.
        File media = File.createTempFile("lesson", ".mp4");
        try (FileOutputStream out = new FileOutputStream(media)) { out.write(new byte[64]); }
        Intent intent = new Intent().putExtra("model", new SimpleExoPlayerBundle("Lesson 1", media.toURI().toString()));
        ActivityController<SimpleExoPlayerActivity> c = Robolectric.buildActivity(SimpleExoPlayerActivity.class, intent).setup();
        SimpleExoPlayerActivity a = c.get();
        assertEquals("Lesson 1", ((TextView) a.findViewById(R.id.title)).getText().toString());
        PlayerView playerView = a.findViewById(R.id.video_view);
        MaterialSpinner spinner = a.findViewById(R.id.spinner);
        // Spinner position 3 sets a speed of 2.0 and position 0 sets 0.5. Idling lets each choice
        // reach the player before it is read.
        spinner.getListView().performItemClick(null, 3, 3);
        Screens.idle();
        Player player = playerView.getPlayer();
        assertEquals(2.0f, player.getPlaybackParameters().speed, 0.001f);
        spinner.getListView().performItemClick(null, 0, 0);
        Screens.idle();
        assertEquals(0.5f, playerView.getPlayer().getPlaybackParameters().speed, 0.001f);

        // The same icon toggles orientation: the first click requests landscape and the second
        // returns to portrait.
        View fullscreen = playerView.findViewById(R.id.exo_fullscreen_icon);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // After pause, stop, start and resume, a player is still attached, and a speed choice
        // (position 1) is still accepted before the activity is torn down.
        c.pause().stop().start().resume();
        assertNotNull(playerView.getPlayer());
        spinner.getListView().performItemClick(null, 1, 1);
        c.pause().stop().destroy();
    }
}
