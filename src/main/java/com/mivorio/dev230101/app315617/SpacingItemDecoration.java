/*
 * Converts the spacing from dp to pixels once, using the screen density, and gives every cell the
 * same inset on all four sides.
 */
package com.mivorio.dev230101.app315617;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps the given spacing, in dp, between the cells of a RecyclerView: half of it on each side of a cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // Adjacent cells sit a full spacing apart, while outer cells get only half at the list's
        // edges. For example, 8 dp at density 2 is 16 px, giving 8 px per side. 3 dp at density
        // 1.5 is 4.5 px, halved to 2.25 and rounded to 2, giving a 4 px gap.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
