package aobo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one text tab per page, titled by the adapter's page title. A tab tap
 * selects its page, and a bar under the selected tab follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour of a tab as a colour resource id.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_HEIGHT_DIP = 3;
    private static final int TAB_PADDING_DIP = 12;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private ViewPager viewPager;
    private boolean distributeEvenly = false;
    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip fill the width, so evenly spread tabs share all of it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * True gives every tab the same width. Call it before setViewPager, which builds the tabs.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Builds one tab per page of the pager's adapter and starts following the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTab(adapter.getPageTitle(i));
            if (distributeEvenly) {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        tabStrip.select(viewPager.getCurrentItem(), 0f);
    }

    private TextView createTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // One line: the scroll view first measures the strip with no width limit, where a squeezed
        // title would wrap and leave the bar taller than the strip.
        tab.setMaxLines(1);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        int padding = dipToPixels(TAB_PADDING_DIP);
        // Evenly spread tabs keep little side padding, so that all of them fit the width.
        int sidePadding = distributeEvenly ? dipToPixels(TAB_PADDING_DIP / 3) : padding;
        tab.setPadding(sidePadding, padding, sidePadding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's index in the strip is its page number.
                viewPager.setCurrentItem(tabStrip.indexOfChild(v));
            }
        });
        return tab;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /**
     * Moves the indicator as the pager moves and keeps the selected tab in view.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.select(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.select(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs. It draws the indicator bar at its bottom under the selected tab, moved
     * toward the next tab by the scroll offset.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        TabColorizer tabColorizer;
        private int selectedPosition = 0;
        private float selectionOffset = 0f;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw unless this is cleared.
            setWillNotDraw(false);
            indicatorHeight = dipToPixels(INDICATOR_HEIGHT_DIP);
        }

        void select(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null || tabColorizer == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            // The colorizer answers with a colour resource id, not a colour value.
            indicatorPaint.setColor(ContextCompat.getColor(getContext(),
                    tabColorizer.getIndicatorColor(selectedPosition)));
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
