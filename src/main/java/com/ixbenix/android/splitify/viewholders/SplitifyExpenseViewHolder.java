/*
 * Fills a shared cell row with one expense: the name on the left, the amount formatted in the
 * activity's currency on the right, and a left icon chosen by approval state or by category.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Category;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.realm.CategoryRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

public class SplitifyExpenseViewHolder extends SplitifyCellViewHolder {

    /**
     * One category store per holder, queried by category name on each bind for a sole-person
     * activity.
     */
    private CategoryRealm mCategoryRealm = new CategoryRealm();

    public SplitifyExpenseViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    public static SplitifyExpenseViewHolder newInstance(Context context, ViewGroup viewGroup) {
        View v = SplitifyCellViewHolder.cellView(context, viewGroup);

        return new SplitifyExpenseViewHolder(v, context);
    }

    /**
     * Each setter runs updateUI again, so the final row does not depend on call order. Both
     * sub-titles are set to null so they collapse and text from a recycled row is cleared.
     */
    public void bind(Activity activity, Expense expense, View.OnClickListener clickListener) {
        int imageRes = R.drawable.disapproved_icon;

        // Shared activities show approval: the approved icon when an approver is set, the
        // disapproved icon otherwise. Sole-person activities show the category icon and fall back
        // to the default when the expense has no category or no stored category has that name.
        if (!activity.isSolePersonActivity()) {
            if (expense.getApprover() != null) {
                imageRes = R.drawable.approved_icon;
            }
        } else {
            // Category
            if (expense.getCategory() != null) {
                Log.i("Category name : ", expense.getCategory());
                Category category = mCategoryRealm.getCategoryByName(expense.getCategory());
                if (category != null) {
                    imageRes = category.getImageResource();
                } else {
                    imageRes = Category.defaultResId();
                }
            } else {
                imageRes = Category.defaultResId();
            }
        }

        this.setLeftImageResourceId(imageRes);
        this.setShouldStrikeThrough(expense.isDeleted());

        this.setRightTitle(SplitifyUtils.formattedMoneyValue(activity.getCurrency(), expense.getValueCents()));
        this.setRightSubTitle(null);

        this.setLeftTitle(expense.getName());
        this.setLeftSubTitle(null);

        this.setClickListener(clickListener);
    }
}
