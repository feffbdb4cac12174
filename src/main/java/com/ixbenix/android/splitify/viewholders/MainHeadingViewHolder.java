/*
 * Builds a RecyclerView row with one centred heading from the cell_main_heading layout, italic by
 * default. The newInstance overloads inflate the layout, construct the holder with an italic
 * choice, then call setHeading, which stores and shows the heading. Headings can be strings or
 * styled SpannableStringBuilder text. A showBottomBorder flag, true unless set otherwise, is only
 * stored here and read back through isShowBottomBorder.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;

public class MainHeadingViewHolder extends RecyclerView.ViewHolder {


  private String mHeading;
  /**
   * Starts true, so every holder reports a bottom border unless the overload taking a boolean
   * first, or setShowBottomBorder, turns it off; nothing in this class draws a border.
   */
  private boolean showBottomBorder = true;

  private final TextView mTextView;

  public MainHeadingViewHolder(View itemView, boolean isItalic) {
    super(itemView);
    mTextView = (TextView) itemView.findViewById(R.id.centered_text_view);
    if (mHeading != null) {
      mTextView.setText(mHeading);
    }
    // Only italic or normal changes; the typeface family from the layout is kept.
    if (isItalic) {
      mTextView.setTypeface(mTextView.getTypeface(), Typeface.ITALIC);
    } else {
      mTextView.setTypeface(mTextView.getTypeface(), Typeface.NORMAL);
    }
  }

  public static MainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                  String heading) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    MainHeadingViewHolder mainHeadingViewHolder = new MainHeadingViewHolder(view, true);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  public static MainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                  String heading, boolean isItalic) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    MainHeadingViewHolder mainHeadingViewHolder = new MainHeadingViewHolder(view, isItalic);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  public static MainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                  SpannableStringBuilder heading) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    MainHeadingViewHolder mainHeadingViewHolder = new MainHeadingViewHolder(view, true);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  /**
   * Putting the boolean before the heading keeps this signature distinct from the overload that
   * takes heading then isItalic; text built here is always italic.
   */
  public static MainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                  boolean showBottomBorder,
                                                  String heading) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    MainHeadingViewHolder mainHeadingViewHolder = new MainHeadingViewHolder(view, true);
    mainHeadingViewHolder.setShowBottomBorder(showBottomBorder);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  public String getHeading() {
    return mHeading;
  }

  public boolean isShowBottomBorder() {
    return showBottomBorder;
  }

  /**
   * The view shows the spans, but mHeading and getHeading keep only the plain characters; a null
   * argument throws on toString.
   */
  public void setHeading(SpannableStringBuilder heading) {
    this.mHeading = heading.toString();
    mTextView.setText(heading);
  }

  public void setHeading(String heading) {
    this.mHeading = heading;
    mTextView.setText(this.mHeading);
  }

  public void setShowBottomBorder(boolean showBottomBorder) {
    this.showBottomBorder = showBottomBorder;
  }
}
