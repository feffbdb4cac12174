/*
 * Holds one ActivityMember's share in a split: a percentage, a value in cents and a weight. Two
 * flags record which of the percentage or the value was set explicitly. setPercentage and
 * setValueCents each set their own flag and clear the other one. setCalculatedValue stores cents
 * and clears both flags. The class is not a Realm object and is only moved through parcels.
 */
package com.ixbenix.android.splitify.models;

import org.parceler.Parcel;

@Parcel
public class SelectedActivityMember {
    public ActivityMember mMember;
    public double percentage;
    public boolean isPercentageSet;
    public boolean isValueSet;
    public long valueCents;
    public double weight;

    public static SelectedActivityMember from (ActivityMember member) {

        SelectedActivityMember mem = new SelectedActivityMember();

        mem.setMember(member);

        mem.setWeight(0);
        mem.setPercentage(0);
        mem.setValueCents(0);

        // These explicit clears must come last: setPercentage(0) turns isPercentageSet on, and
        // setValueCents(0) then turns isValueSet on; clearing afterwards leaves both flags false.
        mem.setPercentageSet(false);
        mem.setValueSet(false);

        return mem;

    }

    public SelectedActivityMember () {
    }

    public ActivityMember getMember() {
        return mMember;
    }

    public void setMember(ActivityMember m) {
        mMember = m;
    }

    public double getPercentage() {
        return percentage;
    }

    /**
     * Turning on this flag and clearing the other means that, after any of the three value
     * setters, at most one flag is true.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
        this.isPercentageSet = true;
        this.isValueSet = false;
    }

    public long getValueCents() {
        return valueCents;
    }

    public void setValueCents(long centsValue) {
        this.valueCents = centsValue;
        this.isPercentageSet = false;
        this.isValueSet = true;
    }

    /**
     * The cents are kept while both flags are cleared, so isValueSet reports false even though
     * valueCents holds an amount.
     */
    public void setCalculatedValue(long val) {
        this.valueCents = val;
        this.isPercentageSet = false;
        this.isValueSet = false;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean isPercentageSet() {
        return isPercentageSet;
    }

    public void setPercentageSet(boolean percentageSet) {
        isPercentageSet = percentageSet;
    }

    public boolean isValueSet() {
        return isValueSet;
    }

    public void setValueSet(boolean valueSet) {
        isValueSet = valueSet;
    }
}
