/*
 * Flattens a list of sections into RecyclerView positions: subclasses give the section count and
 * each section's size, and this class sums them and maps a flat position back to a section and an
 * offset.
 */
package com.ixbenix.android.splitify.viewadapters;

import android.support.v7.widget.RecyclerView;

public abstract class GroupedRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getSectionCount();
    public abstract int getItemCountInSection(int section);


    /**
     * Subtracts section sizes until the position falls inside one; with sizes 2 and 3, position 3
     * gives section 1. Empty sections are skipped, and a position at or past the total gives -1.
     */
    protected int getSectionForPosition(int position){
        for(int i=0;i<getSectionCount();i++){
                int count = getItemCountInSection(i);
                if(position - count < 0){
                    return i;
                }
                else{
                    position = position - count;
                }
        }
        return -1;
    }

    /**
     * Same walk, returning the leftover offset instead: position 3 with sizes 2 and 3 gives 1.
     */
    protected int getPositionInSection(int position){
        for(int i=0;i<getSectionCount();i++){
            int count = getItemCountInSection(i);
            if(position - count < 0){
                return position;
            }
            else{
                position = position - count;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount(){
        int itemCount = 0;
        for(int i=0;i<getSectionCount();i++){
             itemCount += getItemCountInSection(i);
        }
        return itemCount;
    }


}
