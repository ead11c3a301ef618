package com.soldevel.ghostcam;

public class UtilMy {
	// One sticker for each thumbnail in hlay, in the same order.
	public static int[] moustachelarge = { R.drawable.moustache1, R.drawable.moustache2 };
}
