/*
 * Feeds a grid whose first cell is an add button, followed by local image paths and then the URLs
 * of stored images. Picasso loads each image into a fixed-size view. The combined list that
 * getCount and getView read is rebuilt only in countAllImages.
 */
package com.ixbenix.android.splitify.viewadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Image;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mLocalImages;

	private List<String> mAllImages;
	private RealmList<Image> mExistingImages;

	public ImageAdapter(Context context, RealmList<Image> existingImages, List<String> localImages) {
		mContext = context;
		mExistingImages = existingImages;
		mLocalImages = localImages;

		mAllImages = new ArrayList<>();
	}

	/**
	 * Local paths come first and stored URLs after them, so when local images exist, cell 1 shows
	 * the first local one.
	 */
	public int countAllImages() {
		mAllImages.clear();

		if (mLocalImages != null && mLocalImages.size() > 0) {
			mAllImages.addAll(mLocalImages);
		}
		if (mExistingImages != null && mExistingImages.size() > 0) {
			for (Image image : mExistingImages) {
				mAllImages.add(image.getUrl());
			}
		}
		return mAllImages.size();
	}

	public int getCount() {
		// Plus one needed to make room for button
		return mAllImages.size() +1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	private Integer mThumbIds[] = {
		R.drawable.ic_add_circle_outline,
		R.drawable.ic_add_circle_outline,
		R.drawable.ic_add_circle_outline,
		R.drawable.ic_add_circle_outline,
		R.drawable.ic_add_circle_outline,
		R.drawable.ic_add_circle_outline
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// Cells are 350 by 350 pixels; a recycled view keeps the size it was given when first
			// created.
			imageView.setLayoutParams(new AbsListView.LayoutParams(350, 350));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}

		// Image cells read mAllImages at position minus one, so position 1 shows entry 0.
		if (position == 0) {
			//this is the plus icon
			imageView.setPadding(100, 100, 100, 100);
			// The wide padding shrinks the icon inside the 350 pixel cell; image cells set it back
			// to 16 because views are recycled between both kinds.
			imageView.setImageResource(R.drawable.ic_add_blue_48dp);
		} else {
			imageView.setPadding(16, 16, 16, 16);
			Picasso.with(mContext)
				.load(mAllImages.get(position -1))
				.into(imageView);
		}
		return imageView;
	}

	/**
	 * Only replaces the paths; the cells shown change after countAllImages runs.
	 */
	public void setLocalImagesPath(List<String> localImages) {
		mLocalImages = localImages;
	}
}
