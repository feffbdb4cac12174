/*
 * Builds a RecyclerView row that shows a user's display name, a formatted money amount and a
 * caption, with an avatar on the left. newInstance inflates the row layout and passes everything
 * to the constructor. The constructor fills the text views, then sets or clears strike-through on
 * all three. It then sets the avatar, which starts as a drawable made from the name text view.
 * That drawable is replaced by a remote image only when the user has a non-empty avatar URL. One
 * Picasso instance, held in a static field, is shared by every row.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenix.android.splitify.CircleTransform;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public class LeftRightBottomUnclickableCell extends RecyclerView.ViewHolder {

  /**
   * Shared by all rows and built lazily on the first row whose user has an avatar URL; it stays
   * null until then.
   */
  private static Picasso sPicasso;

  private int mLeftImageWidth;

  private final User mUser;

  private final TextView mLeftTextView;
  private final TextView mRightTextView;
  private final TextView mRightBottomTextView;
  private final ImageView mLeftImageView;

  public LeftRightBottomUnclickableCell(View itemView, User user, ActivityCurrency activityCurrency,
                              long value, String rightBottomText, boolean strikeThrough,
                              Context context) {
    super(itemView);
    Resources resources = context.getResources();
    mLeftImageWidth = resources.getDimensionPixelSize(R.dimen.cell_left_image_width);
    mUser = user;

    mLeftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
    mRightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
    mRightBottomTextView = (TextView) itemView.findViewById(R.id.right_bottom_text_view);
    mLeftImageView = (ImageView) itemView.findViewById(R.id.left_image_view);

    mLeftTextView.setText(SplitifyUtils.displayName(mUser));
    mRightTextView.setText(SplitifyUtils.formattedMoneyValue(activityCurrency, value));
    mRightBottomTextView.setText(rightBottomText);
    // Each branch changes only the strike-through bit, ORing it in or masking it out, so other
    // paint flags such as anti-aliasing keep their values.
    if (strikeThrough) {
      mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      mRightBottomTextView.setPaintFlags(mRightBottomTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      mLeftTextView.setPaintFlags(mLeftTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
      mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
      mRightBottomTextView.setPaintFlags(mRightBottomTextView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
    }
    // Widens the image slot to 1.6 times the dimension resource, truncated to an int; a 40 px
    // dimension gives 64 px.
    setViewWidth(mLeftImageView, (int) (mLeftImageWidth * 1.6));
    // This drawable made from the name text view stays in place when there is no usable avatar
    // URL, and until Picasso delivers the image.
    mLeftImageView.setImageDrawable(SplitifyUtils.getTextDrawableBitmap(mLeftTextView));
    if (user.getAvatar() != null && user.getAvatar().getUrl() != null &&
            !user.getAvatar().getUrl().isEmpty()) {
      mLeftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Built from the application context so the static instance is not tied to the context
      // passed in; the memory cache is 1024*1024*10 = 10,485,760 bytes.
      if (sPicasso == null) {
        Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
        builder.memoryCache(new LruCache(1024 * 1024 * 10));
        sPicasso = builder.build();
      }
      sPicasso.load(user.getAvatar().getUrl())
              .transform(new CircleTransform())
              .into(mLeftImageView);
    }
    // setPadding takes pixels, so these are raw pixel values, not density-independent units.
    mLeftImageView.setPadding(0, 8, 0, 8);
  }

  /**
   * Inflating with attachToRoot false lets the parent supply layout params while RecyclerView
   * attaches the view itself.
   */
  public static LeftRightBottomUnclickableCell newInstance(Context context, ViewGroup parent,
                                                           User user, ActivityCurrency activityCurrency,
                                                           long value, String rightText, boolean strikeThrough) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.left_right_bottom_unclickable_cell, parent, false);
    LeftRightBottomUnclickableCell leftRightBottomUnclickableCell = new LeftRightBottomUnclickableCell(view, user,
            activityCurrency, value,
            rightText, strikeThrough, context);
    return leftRightBottomUnclickableCell;
  }

  /**
   * Edits the view's existing layout params, so the view must already have them, as views inflated
   * from a layout do; setLayoutParams applies the change.
   */
  private void setViewWidth(View view, int width) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    layoutParams.width = width;
    view.setLayoutParams(layoutParams);
  }
}
