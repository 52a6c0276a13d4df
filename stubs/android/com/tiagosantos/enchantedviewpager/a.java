// Stand-in for the unserved EnchantedViewPager library: its PagerAdapter base, under the names its callers use.
package com.tiagosantos.enchantedviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class a extends PagerAdapter {

    boolean carousel;

    // The subclass reads its own list of items in d() and g().
    public a(List<?> items) {
    }

    // Page count.
    public abstract int d();

    // Item position after a data change.
    public int e(Object object) {
        return POSITION_UNCHANGED;
    }

    // Builds and adds the page view for a position.
    public abstract Object g(ViewGroup container, int position);

    public abstract boolean h(View view, Object object);

    // Removes the page view for a position.
    public abstract void a(ViewGroup container, int position, Object object);

    public void i() {
        notifyDataSetChanged();
    }

    // Turns on carousel mode, applied when the adapter is set on an EnchantedViewPager.
    public void q() {
        carousel = true;
    }

    @Override
    public int getCount() {
        return d();
    }

    @Override
    public int getItemPosition(Object object) {
        return e(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return g(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return h(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }
}
