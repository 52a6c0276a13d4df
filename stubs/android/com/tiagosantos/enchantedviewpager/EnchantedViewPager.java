// Stand-in for the unserved EnchantedViewPager library: a ViewPager that scales / fades side pages, with a carousel mode.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    private boolean useScale, useAlpha;

    private final PageTransformer transformer = new PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            // position counts pages from the left edge of the client area; shift it so the centred page is 0.
            int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (clientWidth > 0) {
                position -= (float) getPaddingLeft() / clientWidth;
            }
            float away = Math.min(Math.abs(position), 1f);
            if (useScale) {
                page.setScaleX(1f - 0.15f * away);
                page.setScaleY(1f - 0.15f * away);
            }
            if (useAlpha) {
                page.setAlpha(1f - 0.5f * away);
            }
        }
    };

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Pages shrink as they move away from the centre.
    public void X() {
        useScale = true;
        setPageTransformer(false, transformer);
    }

    // Pages fade as they move away from the centre.
    public void Y() {
        useAlpha = true;
        setPageTransformer(false, transformer);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof a && ((a) adapter).carousel) {
            // Carousel: the neighbouring pages' edges show at both sides.
            float density = getResources().getDisplayMetrics().density;
            setClipToPadding(false);
            setPadding((int) (40 * density), 0, (int) (40 * density), 0);
            setPageMargin((int) (8 * density));
        }
    }
}
