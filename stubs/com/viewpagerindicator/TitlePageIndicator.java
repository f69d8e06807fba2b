/*
 * Shows one equal-width text view per title, where the library draws the titles itself and slides
 * them with the pager.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/*
 * Stand-in for the ViewPagerIndicator library's TitlePageIndicator, which is served only for the
 * old support-library ViewPager, not androidx's. It shows the pager adapter's page titles in a row,
 * underlines the current one in the footer colour, and forwards the pager's page events.
 */
public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int textColor = Color.BLACK;
    private final Paint footerPaint = new Paint();
    private int current;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        footerPaint.setColor(Color.BLACK);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter leaves the row empty here, whereas the library throws
        // IllegalStateException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextColor(textColor);
            title.setGravity(Gravity.CENTER);
            title.setPadding(16, 24, 16, 24);
            title.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    public void setFooterColor(int color) {
        footerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View title = getChildAt(current);
        if (title != null) {
            canvas.drawRect(title.getLeft(), getHeight() - 8, title.getRight(), getHeight(), footerPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets are only passed on, so the underline jumps on selection rather than following
        // the drag as in the library.
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
