/*
 * Holds a category record keyed by its name, with an image name that Gson reads from "image_name",
 * and maps that image name to an Android drawable. getImageResource converts the image name into a
 * resource name and looks up the matching R.drawable field by reflection. If the lookup fails, it
 * falls back to the "category_default" drawable.
 */
package com.ixbenix.android.splitify.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ixbenix.android.splitify.R;

import io.realm.CategoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Field;

import org.parceler.Parcel;

@Parcel
public class Category extends RealmObject implements CategoryRealmProxyInterface {

	/**
	 * As the Realm primary key, name must be unique, so two categories with the same name are a
	 * single stored row.
	 */
	@PrimaryKey
	public String name;

	@SerializedName("image_name")
	public String imageName;

	public Category() {
		// Managed proxies need their Realm context before use
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getImageName() {
		return realmGet$imageName();
	}

	public void setImageName(String imageName) {
		realmSet$imageName(imageName);
	}

	public String getName() {
		return realmGet$name();
	}

	public void setName(String name) {
		realmSet$name(name);
	}

	/**
	 * Hyphens become underscores because drawable resource names use underscores. For example,
	 * "food-drink" becomes "food_drink", and a null image name gives "category_default".
	 */
	public String getImageFileName() {

		if (getImageName() != null) {
			return getImageName().replaceAll("-", "_");
		}
		else {
			Log.i("Category Image : "," from category image name is null");
			return "category_default";
		}

	}

	// Looks up a drawable id by its resource name; -1 if there is none
	private static int getResId(String drawableName) {
		Log.i("drawable Image : "," from category" + drawableName);
		// getField throws when R.drawable has no field of that name. The catch logs the error and
		// falls through, so the method returns -1.
		try {
			Class<?> res = R.drawable.class;
			Field field = res.getField(drawableName);
			int drawableId = field.getInt(null);
			return drawableId;
		}
		catch (Exception e) {
			Log.e("Category Image", "Failure to get drawable id.", e);
		}
		return -1;
	}

	/**
	 * Resolves the id through getResId. For example, an image name of "car-rent" is looked up as
	 * car_rent. If that lookup returns -1, the id of category_default is used instead.
	 */
	public int getImageResource() {

		Log.i("Category Image : "," from category" + getImageFileName());
		int resId = getResId(getImageFileName());

		if (resId == -1) {
			resId = Category.defaultResId();
		}
		return resId;
	}

	/**
	 * This can itself return -1 if no category_default drawable exists.
	 */
	public static int defaultResId() {
		return getResId("category_default");
	}

	public static int addResId() {
		return getResId("category_new");
	}

	@Override
	public String realmGet$imageName() {
		return imageName;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public void realmSet$imageName(String imageName) {
		this.imageName = imageName;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}
}
