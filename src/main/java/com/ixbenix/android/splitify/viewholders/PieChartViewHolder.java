/*
 * Draws an activity's spending by category as a pie chart. bindActivity reads the activity's
 * category data as a JSON object of category name to amount, makes a labelled slice for each
 * nonzero amount and shows total expenses as the centre text. With no category data the chart is
 * left as it was; if the JSON fails to parse, the chart data is cleared. The inner formatter
 * prints slice values with one decimal place.
 */
package com.ixbenix.android.splitify.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PieChartViewHolder extends RecyclerView.ViewHolder {

    public static PieChartViewHolder newInstance(Context context, ViewGroup parent) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.pie_chart, parent, false);
        PieChartViewHolder viewHolder = new PieChartViewHolder(itemView);
        return viewHolder;
    }

    private PieChart mPieChart;
    private Activity mActivity;

    public PieChartViewHolder(View itemView) {
        super(itemView);
        mPieChart = (PieChart) itemView.findViewById(R.id.pie_chart);
    }

    public void bindActivity(Activity activity) {
        mActivity = activity;

        Log.i(PieChartViewHolder.class.getSimpleName(), "" + mActivity.realmGet$categoryData());
        // Returning here leaves the chart untouched, so a reused holder keeps whatever it showed
        // before.
        if(mActivity.realmGet$categoryData() == null){
            return;
        }
        try {
            mPieChart.setDescription(null);
            // The centre text is set before parsing, so it stays even when a JSONException later
            // clears the data.
            mPieChart.setCenterText(SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), mActivity.totalExpenses()));
            mPieChart.setDrawEntryLabels(false);

            JSONObject jsonObject = new JSONObject(mActivity.realmGet$categoryData());

            ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
            // names() returns null for an empty JSON object. This check turns that case into an
            // empty slice list instead of an exception.
            if(jsonObject.names() != null) {
              for (int i = 0; i < jsonObject.names().length(); i++) {
                String categoryName = jsonObject.names().getString(i);
                // Zero amounts get no slice. A value that is not numeric makes getDouble throw a
                // JSONException, which the catch below handles.
                if (jsonObject.getDouble(categoryName) != 0) {
                  // Each amount is divided by 100. For example, 1250 becomes a slice of 12.5,
                  // labelled with its category name.
                  yValues.add(new PieEntry((float) (jsonObject.getDouble(categoryName) / 100), categoryName));
                }
              }
            }
            PieDataSet dataSet = new PieDataSet(yValues, null);
            dataSet.setDrawIcons(false);

            dataSet.setSliceSpace(3f);
            dataSet.setIconsOffset(new MPPointF(0, 40));
            dataSet.setSelectionShift(5f);


            // The four templates and holo blue make up one palette. MPAndroidChart reuses colours
            // from the start of the list when there are more slices than colours.
            ArrayList<Integer> colors = new ArrayList<Integer>();

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new MyValueFormatter());
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.WHITE);

            mPieChart.setData(data);

            // undo all highlights
            mPieChart.highlightValues(null);
            // invalidate forces a redraw with the new data.
            mPieChart.invalidate();
        } catch (JSONException e) {
            // On a parse failure the chart is emptied rather than left showing an earlier
            // activity's slices.
            mPieChart.setData(null);
            mPieChart.invalidate();
        }
    }

    /**
     * The pattern always shows at least one integer digit and exactly one decimal, so 12.5 prints
     * as "12.5", 3 as "3.0" and 0.04 as "0.0".
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("########0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }
}
