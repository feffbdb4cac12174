/*
 * Builds and refreshes one list row made of a left title/sub-title pair, a right title/sub-title
 * pair, an optional left icon, and a right image that shows only when the row is clickable.
 * Subclasses inflate the shared row layout through cellView, pass it to the constructor, then call
 * the public setters from their bind methods. Each content setter stores its value, writes any
 * text into the matching view and then calls updateUI. updateUI works out all weights, widths,
 * margins, the background colour and the strike-through again from the stored fields. Because rows
 * are recycled, updateUI writes each property in both branches, so state from the previous item is
 * always overwritten.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;

public abstract class SplitifyCellViewHolder extends RecyclerView.ViewHolder {
    private TextView mLeftTitleTextView;
    private TextView mLeftSubTitleTextView;
    private TextView mRightTitleTextView;
    private TextView mRightSubTitleTextView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private View.OnClickListener mClickListener;
    private String mLeftTitle;
    private String mLeftSubTitle;
    private String mRightTitle;
    private String mRightSubTitle;
    /**
     * Resource id of the left icon; -1 means no icon, and updateUI then collapses the left image
     * to zero width and zero right margin.
     */
    private int mLeftImageResourceId;
    /**
     * Pixel widths used when the left icon or right image is shown; their setters do not refresh
     * the row, so a new value applies only at the next updateUI.
     */
    private int mLeftImageWidth;
    private int mRightImageWidth;
    private boolean mShouldStrikeThrough;

    /**
     * Right margin put back beside the left icon when it is shown; updateUI sets it to 0 when the
     * icon is hidden.
     */
    private final int mDefaultLeftImageRightMargin;
    private final Context mContext;

    /**
     * Looks up the six child views by id and reads the dimension defaults through the application
     * context. It then runs updateUI with every content field still null, -1 or false, so a fresh
     * row starts with both sub-titles collapsed, no left icon, no right image, the inactive
     * background and no strike-through.
     */
    public SplitifyCellViewHolder(View itemView, Context context) {
        super(itemView);

        mLeftTitleTextView = (TextView) itemView.findViewById(R.id.left_title_text_view);
        mLeftSubTitleTextView = (TextView) itemView.findViewById(R.id.left_sub_title_text_view);
        mRightTitleTextView = (TextView) itemView.findViewById(R.id.right_title_text_view);
        mRightSubTitleTextView = (TextView) itemView.findViewById(R.id.right_sub_title_text_view);
        mLeftImageView = (ImageView) itemView.findViewById(R.id.left_image_view);
        mRightImageView = (ImageView) itemView.findViewById(R.id.right_image_view);

        mDefaultLeftImageRightMargin = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.cell_left_image_right_margin);

        mLeftImageResourceId = -1;
        mLeftImageWidth = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.cell_left_image_width);
        mRightImageWidth = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.cell_right_image_width);
        mContext = context;
        updateUI();
    }

    /**
     * Inflates the shared row layout with attachToRoot false; the parent is passed only so its
     * layout params apply, and RecyclerView attaches the view itself.
     */
    public static View cellView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.layout_splitify_cell, viewGroup, false);
    }

    /**
     * Sets the height on the view's current layout params and applies them again so the view is
     * laid out anew.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Changes the right margin in place on the existing params and keeps the other three margins;
     * params without margins are left as they are.
     */
    private void setViewRightMargin(View view, int rightMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, rightMargin, marginParams.bottomMargin);
        }
    }

    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Works out every layout and paint property again from the stored fields; each content setter
     * calls it, so any order of setter calls ends in the same row.
     */
    private void updateUI() {

        LinearLayout.LayoutParams params;

        // Sub-titles have height 0 and a weight inside their LinearLayout, so weight 0 collapses a
        // null sub-title and weight 45 gives it a share of the height beside its title.
        if (this.getLeftSubTitle() == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 0;
            mLeftSubTitleTextView.setLayoutParams(params);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 45;
            mLeftSubTitleTextView.setLayoutParams(params);
        }

        // With no right sub-title the right title gets the larger 16sp size to fill the space;
        // with one it shrinks to 14sp and the sub-title takes weight 40.
        if (this.getRightSubTitle() == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 0;
            mRightSubTitleTextView.setLayoutParams(params);
            mRightTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.weight = 40;
            mRightSubTitleTextView.setLayoutParams(params);
            mRightTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // The -1 sentinel hides the left icon through zero width and zero margin, so the titles
        // move left into the freed space.
        if (this.getLeftImageResourceId() == -1) {
            this.setViewWidth(mLeftImageView, 0);
            this.setViewRightMargin(mLeftImageView, 0);
        } else {
            this.setViewWidth(mLeftImageView, mLeftImageWidth);
            this.setViewRightMargin(mLeftImageView, mDefaultLeftImageRightMargin);
        }

        // The right image and the active background show only when a click listener is set.
        if (this.getClickListener() == null) {
            this.setViewWidth(mRightImageView, 0);

            itemView.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_inactive_color));
        } else {
            this.setViewWidth(mRightImageView, mRightImageWidth);

            itemView.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_active_color));
        }

        // Flags are OR-ed in or masked out, not assigned, so other paint flags survive; the else
        // branch clears a strike-through left over from a recycled row.
        if (this.isShouldStrikeThrough()) {
            mLeftTitleTextView.setPaintFlags(mLeftTitleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mLeftSubTitleTextView.setPaintFlags(mLeftSubTitleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTitleTextView.setPaintFlags(mRightTitleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mRightSubTitleTextView.setPaintFlags(mRightSubTitleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mLeftTitleTextView.setPaintFlags(mLeftTitleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mLeftSubTitleTextView.setPaintFlags(mLeftSubTitleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mRightTitleTextView.setPaintFlags(mRightTitleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mRightSubTitleTextView.setPaintFlags(mRightSubTitleTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public int getLeftImageResourceId() {
        return mLeftImageResourceId;
    }

    public ImageView getLeftImageView() {
        return mLeftImageView;
    }

    public int getLeftImageWidth() {
        return mLeftImageWidth;
    }

    public String getLeftSubTitle() {
        return mLeftSubTitle;
    }

    public TextView getLeftSubTitleTextView() {
        return mLeftSubTitleTextView;
    }

    public String getLeftTitle() {
        return mLeftTitle;
    }

    public TextView getLeftTitleTextView() {
        return mLeftTitleTextView;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public int getRightImageWidth() {
        return mRightImageWidth;
    }

    public String getRightSubTitle() {
        return mRightSubTitle;
    }

    public TextView getRightSubTitleTextView() {
        return mRightSubTitleTextView;
    }

    public String getRightTitle() {
        return mRightTitle;
    }

    public TextView getRightTitleTextView() {
        return mRightTitleTextView;
    }

    public boolean isShouldStrikeThrough() {
        return mShouldStrikeThrough;
    }

    /**
     * Shows the given drawable in the left icon at 1.6 times the stored width, e.g. 40px becomes
     * 64px. That width is not stored, so any later setter that runs updateUI resets it to the
     * stored width, or to 0 while the resource id is -1. Call this after the other setters.
     */
    public void setmLeftImageDrawable(Drawable drawable) {
        mLeftImageView.setImageDrawable(drawable);
        this.setViewWidth(mLeftImageView, (int)((double)mLeftImageWidth * 1.6));
        this.setViewRightMargin(mLeftImageView, mDefaultLeftImageRightMargin);

        // These padding values are raw pixels, not dp.
        mLeftImageView.setPadding(0, 8, 0, 8);
    }

    /**
     * A null or empty URL leaves the current image as it is. Otherwise the helper loads the URL
     * into the left icon, centre-cropped, with a circular transform. The width is not changed
     * here, so with resource id -1 the icon stays at zero width.
     */
    public void setmLeftImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }

        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        SplitifyImageHelper.sharedInstance().loadImage(mContext, url, mLeftImageView, null, new CircleTransform());
    }

    /**
     * Sets the listener on the whole row, not just the right image; passing null clears it, and
     * updateUI then hides the right image and uses the inactive background.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
        itemView.setOnClickListener(mClickListener);

        updateUI();
    }

    /**
     * Any id other than -1 is loaded into the left icon; with -1 the previous drawable stays in
     * the view, but updateUI collapses it to zero width.
     */
    public void setLeftImageResourceId(int leftImageResourceId) {
        mLeftImageResourceId = leftImageResourceId;

        if (mLeftImageResourceId != -1) {
            // API 21 and above use the overload that takes a theme, here null; older versions use
            // the one-argument call.
            if (Build.VERSION.SDK_INT >= 21) {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(leftImageResourceId, null));
            } else {
                mLeftImageView.setImageDrawable(SplitifyApplication.getContext().getResources().getDrawable(leftImageResourceId));
            }
        }

        updateUI();
    }

    /**
     * The view and width setters only swap a reference or value and do not call updateUI.
     */
    public void setLeftImageView(ImageView leftImageView) {
        mLeftImageView = leftImageView;
    }

    public void setLeftImageWidth(int leftImageWidth) {
        mLeftImageWidth = leftImageWidth;
    }

    public void setLeftSubTitle(String leftSubTitle) {
        mLeftSubTitle = leftSubTitle;
        mLeftSubTitleTextView.setText(mLeftSubTitle);

        updateUI();
    }

    public void setLeftSubTitleTextView(TextView leftSubTitleTextView) {
        mLeftSubTitleTextView = leftSubTitleTextView;
    }

    public void setLeftTitle(String leftTitle) {
        mLeftTitle = leftTitle;
        mLeftTitleTextView.setText(mLeftTitle);

        updateUI();
    }

    public void setLeftTitleTextView(TextView leftTitleTextView) {
        mLeftTitleTextView = leftTitleTextView;
    }

    public void setRightImageView(ImageView rightImageView) {
        mRightImageView = rightImageView;
    }

    public void setRightImageWidth(int rightImageWidth) {
        mRightImageWidth = rightImageWidth;
    }
    public void setRightSubTitle(String rightSubTitle) {
        mRightSubTitle = rightSubTitle;
        mRightSubTitleTextView.setText(mRightSubTitle);

        updateUI();
    }

    public void setRightSubTitleTextView(TextView rightSubTitleTextView) {
        mRightSubTitleTextView = rightSubTitleTextView;
    }

    public void setRightTitle(String rightTitle) {
        mRightTitle = rightTitle;
        mRightTitleTextView.setText(mRightTitle);

        updateUI();
    }

    public void setRightTitleTextView(TextView rightTitleTextView) {
        mRightTitleTextView = rightTitleTextView;
    }

    public void setShouldStrikeThrough(boolean shouldStrikeThrough) {
        mShouldStrikeThrough = shouldStrikeThrough;

        updateUI();
    }
}
