/*
 * Lays out adapter-made children left to right, starting a new row when the next child would pass
 * the available width, with one margin between items and between rows. setAdapter rebuilds all
 * children, onMeasure works out the rows to size this view, and onLayout repeats the same wrapping
 * rule to place them, so the two must stay in step. Children marked GONE take no space.
 */
package com.zalmevik.hiatis.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmevik.hiatis.android.R;

/**
 * 自动换行的格子布局(如点评关键字墙)：子 View 从左到右排列，一行放不下就换行，
 * 间距为 R.dimen.GridLayout_Margin。子 View 由 Adapter 生成。
 */
public class CustomGridLayout extends ViewGroup {

	private int mMargin;

	public CustomGridLayout(Context context) {
		this(context, null);
	}

	public CustomGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMargin = context.getResources().getDimensionPixelSize(
				R.dimen.GridLayout_Margin);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Views are made with no convertView, so nothing is recycled, and the adapter is not
		// observed; changed data needs another setAdapter call.
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, this);
			if (v != null) {
				addView(v);
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int usedWidth = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// With an unspecified width each child is measured unbounded and rows never wrap;
			// otherwise a child may be as wide as the whole row. Height is unbounded either way.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The x > 0 test puts a child wider than the row on its own row instead of leaving an
			// empty row before it. Example: row width 300, children 100 wide, margin 10: x reaches
			// 110, then 220, and the third child (220 + 100 > 300) starts a new row.
			if (x > 0 && x + cw > maxWidth) {
				// 换行
				height += rowHeight + mMargin;
				x = 0;
				rowHeight = 0;
			}
			x += cw;
			// usedWidth is taken before the trailing margin is added, so the widest row is counted
			// without its last gap.
			usedWidth = Math.max(usedWidth, x);
			x += mMargin;
			rowHeight = Math.max(rowHeight, ch);
		}
		height += rowHeight;

		// EXACTLY keeps the given width; otherwise the widest row plus padding is used, capped by
		// the spec size under AT_MOST.
		int w = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth
				+ getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			w = Math.min(w, widthSize);
		}
		int h = resolveSize(height + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int rowHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Same test as onMeasure, here against the actual width, so placement matches the
			// measured rows.
			if (x > 0 && x + cw > maxWidth) {
				y += rowHeight + mMargin;
				x = 0;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			child.layout(left, y, left + cw, y + ch);
			x += cw + mMargin;
			rowHeight = Math.max(rowHeight, ch);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added by setAdapter without layout params get wrap_content in both directions.
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}
}
