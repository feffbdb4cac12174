/*
 * Builds a RecyclerView row with one centred heading, italic unless a caller asks otherwise. Each
 * newInstance overload inflates cell_main_heading, constructs the holder with an italic choice,
 * then calls setHeading. The heading therefore appears only after construction. Headings can be
 * plain strings or styled SpannableStringBuilder text; mHeading always holds a plain string.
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

public class LightMainHeadingViewHolder extends RecyclerView.ViewHolder {


  private String mHeading;

  private final TextView mTextView;

  public LightMainHeadingViewHolder(View itemView, boolean isItalic) {
    super(itemView);
    mTextView = (TextView) itemView.findViewById(R.id.centered_text_view);
    if (mHeading != null) {
      mTextView.setText(mHeading);
    }
    // The style is applied on top of the view's current typeface, so the family from the layout is
    // kept and only italic or normal changes.
    if (isItalic) {
      mTextView.setTypeface(mTextView.getTypeface(), Typeface.ITALIC);
    } else {
      mTextView.setTypeface(mTextView.getTypeface(), Typeface.NORMAL);
    }
  }

  /**
   * Without an isItalic argument the heading is shown italic.
   */
  public static LightMainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                  String heading) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    LightMainHeadingViewHolder mainHeadingViewHolder = new LightMainHeadingViewHolder(view, true);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  public static LightMainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                       String heading, boolean isItalic) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    LightMainHeadingViewHolder mainHeadingViewHolder = new LightMainHeadingViewHolder(view, isItalic);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  public static LightMainHeadingViewHolder newInstance(Context context, ViewGroup parent,
                                                       SpannableStringBuilder heading) {
    View view = LayoutInflater.from(context).inflate(
            R.layout.cell_main_heading, parent, false);
    LightMainHeadingViewHolder mainHeadingViewHolder = new LightMainHeadingViewHolder(view, true);
    mainHeadingViewHolder.setHeading(heading);
    return mainHeadingViewHolder;
  }

  public String getHeading() {
    return mHeading;
  }

  /**
   * The view shows the spans, while mHeading and getHeading keep only the plain characters; a null
   * heading throws here because toString is called on it.
   */
  public void setHeading(SpannableStringBuilder heading) {
    this.mHeading = heading.toString();
    mTextView.setText(heading);
  }

  public void setHeading(String heading) {
    this.mHeading = heading;
    mTextView.setText(this.mHeading);
  }
}
