/*
 * Checks that with a stored token, the opening screen goes straight to MainActivity and finishes.
 * The home grid, laid out by hand, has two columns and ten tiles in a fixed order, and the tile
 * list is saved in app preferences under HOME_TILES.
 */
package com.tornevo.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * There is no setup method; the test starts its own server, and this one stops it.
     */
    @After
    public void stop() {
        Screens.stopServer();
    }

    @Test
    public void storedSessionOpensHomeWithTenTiles() {
        Screens.freshServer();
        LoginManager.getInstance().setToken("t");
        OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        MainActivity main = Screens.next(opening);
        assertTrue(opening.isFinishing());
        Screens.idle();
        RecyclerView grid = main.findViewById(R.id.recyclegrid);
        // Measuring and laying out the grid by hand gives it a real size, so it creates child
        // views. At 4000 px tall, all ten tiles are laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> labels = new ArrayList<>();
        // Labels are collected from each child in layout order, so the list checks both the tiles
        // and their order.
        for (int i = 0; i < grid.getChildCount(); i++) labels.addAll(Screens.texts(grid.getChildAt(i)));
        assertEquals(Arrays.asList("Paid Courses", "Free Classes", "Test Series", "Current Affairs", "Daily Quiz",
                "Job Alerts", "Previous Year", "Study Material", "Notes", "Discussion"), labels);
        assertTrue(AppUtil.getAppPreferences(main).getString("HOME_TILES", "").contains("Discussion"));
    }
}
