/*
 * Lays children out left to right in rows that wrap when the content width is reached, and can
 * stretch each row's children to fill it. onMeasure rebuilds the row list from scratch on every
 * pass, measuring each visible child, grouping it into a FlowRow and summing the row heights.
 * onLayout then walks those same rows, so it depends on the rows left by the last measure. Each
 * FlowRow places its own children, using the layout's spacing and stretch settings.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mibebex.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {
    // 控件间的水平间隙和垂直间隙
    private int verticalSpacing = AppUtil.dp2px(10);
    private int horizontalSpacing = AppUtil.dp2px(10);

    // 子控件的行和集合
    private List<FlowRow> rows = new ArrayList<>();

    // 当前行
    private FlowRow currentRow = null;

    // 当前行视图宽度
    private int currentRowWidth = 0;

    // 是否使用剩余的空间，就是行最后还可以填充内容则进行拉伸
    private boolean usesSurplusSpacing = true;

    // 在一行中，控件数小于该值则不使用剩余空间
    public int minUsesSurplusSpacingCount;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public int getMinUsesSurplusSpacingCount() {
        return minUsesSurplusSpacingCount;
    }

    /**
     * Rows with fewer children than this keep their measured widths; the default 0 lets every row
     * stretch.
     */
    public void setMinUsesSurplusSpacingCount(int minUsesSurplusSpacingCount) {
        this.minUsesSurplusSpacingCount = minUsesSurplusSpacingCount;
    }

    public boolean isUsesSurplusSpacing() {
        return usesSurplusSpacing;
    }

    public void setUsesSurplusSpacing(boolean usesSurplusSpacing) {
        this.usesSurplusSpacing = usesSurplusSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取父容器可用的实际宽度和高度
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // 重置行
        reset();
        int childCount = getChildCount();
        // 测量每个子控件，根据其尺寸来进行排列
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            // 测量子控件，其宽度和高度不超过可用的宽度高度
            view.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
            if (currentRow == null) {
                currentRow = new FlowRow();
            }

            // 获取当前的实际宽度
            int actualWidth = view.getMeasuredWidth();
            // A child wider than the content is counted as exactly that width, so it fills a row
            // on its own.
            if (actualWidth > availableWidth) {
                actualWidth = availableWidth;
            }

            // 累加行宽
            currentRowWidth += actualWidth;

            // The total includes the spacing already added after earlier children. With 300 px of
            // content, 10 px spacing and three 100 px children: the first gives 100 (then 110),
            // the second 210 (then 220), and the third 320, so it starts a second row. A child
            // that brings the total to exactly the width also wraps.
            if (currentRowWidth >= availableWidth) {
                // 如果当前行的宽度超过最大的可用区域，则判断当前行是否还有已经存在的控件
                // 没有的话则加入后换行。否则将当前行加入行集合，重新创建新的行
                if (currentRow.getViewCount() == 0) {
                    currentRow.addChild(view);
                } else {
                    startNewRow();
                    // startNewRow zeroes the width, so the moved child's width is counted again
                    // for the new row.
                    currentRowWidth += actualWidth;
                    currentRow.addChild(view);
                }
                // 宽度加上控件间隙
                currentRowWidth += horizontalSpacing;
            } else {
                // 如果当前行还没铺满，则继续往行内添加子控件
                currentRow.addChild(view);
                // 宽度加上控件间隙
                currentRowWidth += horizontalSpacing;
            }
        }

        // 最后将最后的实例行添加到行集合
        if (currentRow != null && currentRow.getViewCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }

        // 设置宽度和高度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no visible children the height stays 0, padding included.
        int height = 0;
        if (rows.size() > 0) {
            // 获取所有行的高度
            for (int i = 0; i < rows.size(); i++) {
                height += rows.get(i).maxHeight;
            }
            // 加上所有行之间的间隙
            height += (rows.size() - 1) * verticalSpacing;
            // 加上父容器的上下填充值
            height += getPaddingBottom() + getPaddingTop();
        }

        // Width is the spec's size whatever its mode; height is each row's tallest child plus the
        // gaps between rows and the vertical padding.
        setMeasuredDimension(width, height);
    }

    // 重置行
    private void reset() {
        // Besides clearing the rows, this makes a fresh current row, so currentRow is never null
        // in the measure loop.
        if (rows != null) {
            rows.clear();
            currentRow = new FlowRow();
            currentRowWidth = 0;
        }
    }

    // 布局子控件
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the rows from the last measure and this view's padding; children are placed
        // relative to this view, so l, t, r and b are not needed.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int rowCount = rows.size();
        // 行布局
        for (int i = 0; i < rowCount; i++) {
            FlowRow row = rows.get(i);

            // 子控件布局
            row.layoutChildren(paddingLeft, paddingTop);

            paddingTop += row.maxHeight;
            paddingTop += verticalSpacing;
        }
    }

    // 开始新的一行
    private void startNewRow() {
        rows.add(currentRow);
        currentRow = new FlowRow();
        currentRowWidth = 0;
    }

    // 行类，用于存储行的一些属性
    class FlowRow {
        // 行内子控件列表
        private List<View> children;

        // 所有子控件宽度之和
        private int widthSum;

        // 该行所有子控件中最高的高度
        private int maxHeight;

        // 初始化列表集合
        public FlowRow() {
            if (children == null) {
                children = new ArrayList<>();
            }
        }

        // 布局子控件
        public void layoutChildren(int left, int top) {
            final int childCount = getViewCount();
            if (childCount == 0) {
                return;
            }

            // Stretching is measured against this layout's content width, not against the width
            // the row reached while measuring.
            final int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int surplusWidth = 0;
            if (usesSurplusSpacing && childCount >= minUsesSurplusSpacingCount) {
                // 剩余空间
                surplusWidth = maxWidth - (widthSum + horizontalSpacing * (childCount - 1));
            }
            // Surplus stays 0 when stretching is off or the row has fewer children than the
            // minimum, so those rows take this branch unchanged. Example: 300 px content, children
            // of 100 and 100 and 10 px spacing leave 90 surplus, 45 each, so widths of 145 and 145
            // at x 0 and 155 from the left padding.
            if (surplusWidth >= 0) { // child控件全部显示
                // 剩余控件宽度平分
                int surplusSpacing = surplusWidth / childCount;

                for (int i = 0; i < childCount; i++) {
                    View child = children.get(i);
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();

                    // The gap is halved in integer math before the 0.5 is added, so an odd gap
                    // rounds down: a 30 px child in a 41 px row gets an offset of 5.
                    int topOffset = (int) ((maxHeight - childHeight) / 2 + 0.5);
                    if (topOffset < 0) {
                        topOffset = 0;
                    }

                    // When the surplus is smaller than the child count the share is 0, and the
                    // width is written back unchanged without remeasuring.
                    if (surplusWidth != 0) {
                        // 将剩余空间分割符剩余的空间，进行伸缩布局
                        childWidth += surplusSpacing;
                        LayoutParams layoutParams = child.getLayoutParams();
                        layoutParams.width = childWidth;
                        if (surplusSpacing > 0) {
                            // Remeasuring at the stretched width with EXACTLY makes
                            // getMeasuredWidth, used for the layout below, report the new width.
                            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        }
                    }
                    child.layout((int) left,
                            top + topOffset,
                            left + child.getMeasuredWidth(),
                            top + topOffset + child.getMeasuredHeight());

                    // Advances by the child's width plus its share, keeping the gaps at
                    // horizontalSpacing; any remainder of the integer division is left at the
                    // row's end.
                    left += childWidth + horizontalSpacing;
                }
            } else {
                // An over-full row is placed only when it has a single child, at its measured size
                // and at the row's top.
                if (getViewCount() == 1) {
                    View child = children.get(0);
                    child.layout((int) left,
                            top,
                            left + child.getMeasuredWidth(),
                            top + child.getMeasuredHeight());
                }
            }

        }

        // 获取当前行子控件的个数
        public int getViewCount() {
            return children.size();
        }

        // 添加子控件
        public void addChild(View child) {
            children.add(child);
            // widthSum uses the unclamped measured width, so one child wider than the content
            // makes the surplus negative.
            widthSum += child.getMeasuredWidth();
            maxHeight = child.getMeasuredHeight() > maxHeight ? child.getMeasuredHeight() : maxHeight;
        }
    }
}
