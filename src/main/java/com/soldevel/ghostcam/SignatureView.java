/*
 * A blank View that only stores the category number it was built with and hands it back.
 */
package com.soldevel.ghostcam;

import android.content.Context;
import android.view.View;

public class SignatureView extends View {
	private int selectedCategory;

	public SignatureView(Context context, int selectedCategory) {
		super(context);
		this.selectedCategory = selectedCategory;
	}

	public int getSelectedCategory() {
		return selectedCategory;
	}
}
