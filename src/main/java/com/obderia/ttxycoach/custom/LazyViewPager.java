/*
 * ViewPager subclass that adds only the two standard constructors, so it can be created in code or
 * inflated from XML.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 标签页使用的ViewPager：页面只在选中时切换（setCurrentItem(i, false)），不做滑动动画
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
