package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Spaces grid items by the given dp: half of it on each side of every item.
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpace;

	GridSpacingDecoration(Context context, float spaceDp) {
		halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
