/*
 * Children are TextViews made by setList; a click toggles a tag's selected flag and colours, and
 * the getters read the flags back in child order. onMeasure and onLayout walk the children with
 * the same wrap arithmetic, so the measured height matches the rows laid out.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选标签组：标签按行排开，放不下时换行；点击标签切换选中状态
 */
public class MultiLineChooseLayout extends ViewGroup {

    /**
     * Space in pixels between tags, both across a row and between rows, taken from 8 dp at
     * construction.
     */
    private final int gap;

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtils.dpToPx(context, 8);
    }

    /**
     * 设置标签文字，原有标签和选中状态清空
     */
    public void setList(List<String> texts) {
        // Old tags and their selection are discarded; the getters' indexes refer to the order of
        // this list.
        removeAllViews();
        int padding = DensityUtils.dpToPx(getContext(), 6);
        for (String text : texts) {
            TextView item = new TextView(getContext());
            item.setText(text);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelected((TextView) v, !v.isSelected());
                }
            });
            // Applies the unselected colours up front, since a new TextView has neither of them.
            setItemSelected(item, false);
            addView(item);
        }
    }

    private void setItemSelected(TextView item, boolean selected) {
        item.setSelected(selected);
        item.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.black_text));
        item.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.item_bg : R.color.page_bg));
    }

    /**
     * Out-of-range indexes are ignored; this only ever selects and never clears.
     */
    public void setIndexItemSelected(int index) {
        if (index >= 0 && index < getChildCount()) {
            setItemSelected((TextView) getChildAt(index), true);
        }
    }

    public void cancelAllSelectedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            setItemSelected((TextView) getChildAt(i), false);
        }
    }

    /**
     * 选中标签的序号，按标签顺序；没有选中时为空列表
     */
    public List<Integer> getAllItemSelectedIndex() {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * Texts come in child order; the array is empty when nothing is selected.
     */
    public String[] getAllItemSelectedTextWithStringArray() {
        List<Integer> indexes = getAllItemSelectedIndex();
        String[] texts = new String[indexes.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) getChildAt(indexes.get(i))).getText().toString();
        }
        return texts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a tag wider than the row on a line of its own instead of leaving
            // an empty row. Example: maxWidth 300 px, gap 8, three 100 px tags: x goes 0, 108,
            // 216; 216 + 100 > 300, so the third starts a row at y = first row height + 8.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last row's height; resolveSize clamps it to an exact or at-most height spec.
        // With no children, only the padding remains.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This must wrap exactly as onMeasure does; changing one without the other lets rows
        // overflow the measured height.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
