// Stand-in for com.smarteist.autoimageslider.SliderView (smarteist image slider), written for this project.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/** Shows the adapter's pages one at a time with a dot row; auto-advances after startAutoCycle. */
public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0, AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;
    private final FrameLayout pages;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = () -> { advance(); scheduleCycle(); };
    private SliderViewAdapter<?> adapter;
    private int position, direction = AUTO_CYCLE_DIRECTION_RIGHT, step = 1, scrollTimeInSec = 2;
    private int selectedColor = Color.WHITE, unselectedColor = Color.GRAY;
    private boolean autoCycle;

    public SliderView(Context context) { this(context, null); }

    public SliderView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        if (adapter != null) adapter.observer = null;
        adapter = sliderAdapter;
        if (adapter != null) adapter.observer = this::refresh;
        position = 0;
        step = 1;
        refresh();
    }

    public SliderViewAdapter<?> getSliderAdapter() { return adapter; }

    /** The stand-in draws no animations. */
    public void setIndicatorAnimation(IndicatorAnimationType type) {}

    /**
     * This ignores its argument, so pages change with no transition, whereas the library applies
     * the chosen page transformer.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {}

    /** 0 = forward, 2 = back and forth. */
    public void setAutoCycleDirection(int direction) { this.direction = direction; }

    public void setIndicatorSelectedColor(int color) { selectedColor = color; updateDots(); }

    public void setIndicatorUnselectedColor(int color) { unselectedColor = color; updateDots(); }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = Math.max(1, seconds);
        if (autoCycle) scheduleCycle();
    }

    public void startAutoCycle() {
        autoCycle = true;
        scheduleCycle();
    }

    public int getCurrentPagePosition() { return position; }

    private int count() { return adapter == null ? 0 : adapter.getCount(); }

    private void scheduleCycle() {
        handler.removeCallbacks(cycle);
        if (autoCycle) handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    private void advance() {
        int count = count();
        if (count < 2) return;
        // Any direction other than 2 advances forward here, including the library's leftward value
        // 1, which the library cycles leftward.
        if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (position + step < 0 || position + step >= count) step = -step;
            position += step;
        } else {
            position = (position + 1) % count;
        }
        showPage();
    }

    private void refresh() {
        int count = count();
        if (position >= count) position = Math.max(0, count - 1);
        dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(new View(getContext()), lp);
        }
        showPage();
    }

    /**
     * The page view is swapped in place with no slide animation and no touch handling, so users
     * cannot swipe between pages as they can in the library.
     */
    private void showPage() {
        pages.removeAllViews();
        if (count() > 0) {
            View page = adapter.pageView(pages, position);
            if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
            pages.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? selectedColor : unselectedColor);
            dots.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
