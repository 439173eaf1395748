/*
 * Year grid for PickGridAdapter: each cell shows the year text of a YearList entry, with picking
 * and colouring left to the base class.
 */
package com.drarovik.main.adapter;

import android.content.Context;

import com.drarovik.main.retrofit.result.PaperTypeYearResult;

import java.util.List;

/**
 * 年份的表格
 */
public class YearGridAdapter extends PickGridAdapter<PaperTypeYearResult.YearList> {
    public YearGridAdapter(Context context, List<PaperTypeYearResult.YearList> items) {
        super(context, items);
    }

    @Override
    protected String label(PaperTypeYearResult.YearList item) {
        return item.year;
    }
}
