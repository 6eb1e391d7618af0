/*
 * Builds a toolbar from XML attributes. It reads visibility flags, texts, icons and colours from
 * the CustomToolBar styleable, inflates layout_common_toolbar, applies those values to the
 * inflated views and inserts the result as this layout's first child. All of this runs from the
 * three-argument constructor, which the other two constructors reach with a null attribute set and
 * a zero default style.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderia.ttxycoach.R;

/**
 * 自定义Toolbar
 */
public class CustomToolBar extends LinearLayout {
    /**
     * These are boxed booleans, but each one is assigned from getBoolean with a false default, so
     * none is null when tested.
     */
    private Boolean isLeftBtnVisible, isLeftTvVisible, isRightBtnVisible, isRightTvVisible, isTitleVisible;
    private String leftTvText, rightTvText, titleText;
    private int rightTvTextColor;
    /**
     * Resource ids default to -1 when the attribute is absent, and -1 is the marker that skips
     * setting an icon or a background.
     */
    private int leftResId;
    private int rightResId;
    private int backgroundResId;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Each call inflates one more toolbar view and adds it at index 0.
     */
    public void initView(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomToolBar);
        isLeftBtnVisible = a.getBoolean(R.styleable.CustomToolBar_left_btn_visible, false);
        leftResId = a.getResourceId(R.styleable.CustomToolBar_left_btn_icon, -1);
        isLeftTvVisible = a.getBoolean(R.styleable.CustomToolBar_left_text_visible, false);
        // A text stays null when its attribute is missing, and setText(null) then shows an empty
        // label.
        if (a.hasValue(R.styleable.CustomToolBar_left_text))
            leftTvText = a.getString(R.styleable.CustomToolBar_left_text);
        isRightBtnVisible = a.getBoolean(R.styleable.CustomToolBar_right_btn_visible, false);
        rightResId = a.getResourceId(R.styleable.CustomToolBar_right_btn_icon, -1);
        isRightTvVisible = a.getBoolean(R.styleable.CustomToolBar_right_text_visible, false);
        if (a.hasValue(R.styleable.CustomToolBar_right_text))
            rightTvText = a.getString(R.styleable.CustomToolBar_right_text);
        // The right text colour falls back to the home_green colour resource when no attribute is
        // given.
        rightTvTextColor = a.getColor(R.styleable.CustomToolBar_right_text_color, getResources().getColor(R.color.home_green));
        isTitleVisible = a.getBoolean(R.styleable.CustomToolBar_title_visible, false);
        if (a.hasValue(R.styleable.CustomToolBar_title_text))
            titleText = a.getString(R.styleable.CustomToolBar_title_text);
        backgroundResId = a.getResourceId(R.styleable.CustomToolBar_bar_background, -1);
        // Recycling before the views are built is fine, because every value has already been
        // copied into fields.
        a.recycle();
        View view = View.inflate(getContext(), R.layout.layout_common_toolbar, null);
        LinearLayout lly_return = (LinearLayout) view.findViewById(R.id.toolbar_left_btn);
        ImageView iv_return = (ImageView) view.findViewById(R.id.toolbar_left_btn_img);
        TextView tv_left = (TextView) view.findViewById(R.id.toolbar_left_tv);
        TextView tv_center = (TextView) view.findViewById(R.id.toolbar_title_tv);
        LinearLayout lly_right = (LinearLayout) view.findViewById(R.id.toolbar_right_btn);
        ImageView iv_right = (ImageView) view.findViewById(R.id.toolbar_right_btn_img);
        TextView tv_right = (TextView) view.findViewById(R.id.toolbar_right_tv);
        RelativeLayout rly_content = (RelativeLayout) view.findViewById(R.id.toolbar_content_rlyt);

        // The flags only turn views on; with a false flag, a view keeps whatever visibility
        // layout_common_toolbar gives it.
        if (isLeftBtnVisible) {
            iv_return.setVisibility(View.VISIBLE);
            lly_return.setVisibility(View.VISIBLE);
        }
        if (isLeftTvVisible) {
            tv_left.setVisibility(View.VISIBLE);
        }
        if (isRightBtnVisible) {
            iv_right.setVisibility(View.VISIBLE);
            lly_right.setVisibility(View.VISIBLE);
        }
        if (isRightTvVisible) {
            tv_right.setVisibility(View.VISIBLE);
        }
        if (isTitleVisible) {
            tv_center.setVisibility(View.VISIBLE);
        }
        tv_left.setText(leftTvText);
        tv_right.setText(rightTvText);
        tv_right.setTextColor(rightTvTextColor);
        tv_center.setText(titleText);
        if (leftResId != -1) {
            iv_return.setImageResource(leftResId);
        }
        if (rightResId != -1) {
            iv_right.setImageResource(rightResId);
        }
        if (backgroundResId != -1) {
            // The background attribute is resolved with getColor, so it must reference a colour
            // resource, not a drawable.
            rly_content.setBackgroundColor(getResources().getColor(backgroundResId));
        }
        addView(view, 0);
    }
}
