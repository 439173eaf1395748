/*
 * Subject grid for PickGridAdapter: each cell's label is the subject's subname, and picking and
 * colouring are left to the base class.
 */
package com.drarovik.main.adapter;

import android.content.Context;

import com.drarovik.main.retrofit.result.PaperTypeYearResult;

import java.util.List;

/**
 * 科目的表格
 */
public class SubjectGridAdapter extends PickGridAdapter<PaperTypeYearResult.Subject> {
    public SubjectGridAdapter(Context context, List<PaperTypeYearResult.Subject> items) {
        super(context, items);
    }

    @Override
    protected String label(PaperTypeYearResult.Subject item) {
        return item.subname;
    }
}
