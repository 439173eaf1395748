/*
 * Lists exam types by name. A tap saves the type's name and id in preferences, with the id under
 * App.KEY_EXAM_ID where App.getExamId reads it. It then posts a CitySelectEvent, marked selected
 * and carrying the same name, on the default EventBus. The adapter works on the caller's list
 * object, so replaceItems and clearItems change that list too.
 */
package com.drarovik.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovik.main.app.App;
import com.drarovik.main.event.CitySelectEvent;
import com.drarovik.main.retrofit.result.TheTestTypeResult;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 考试类型列表：wraps the list it is given; a tap on a type stores it as the picked exam and posts
 * a CitySelectEvent.
 */
public class TheTestTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<TheTestTypeResult> types;

    /** type: as QuestionHomeFragment passes it; the rows do not depend on it. */
    public TheTestTypeAdapter(Context context, List<TheTestTypeResult> types, String type) {
        this.context = context;
        this.types = types;
    }

    /**
     * Items are copied into the held list rather than swapped in, so the caller's list stays the
     * one shown; passing that same list clears it first and leaves it empty.
     */
    public void replaceItems(List<TheTestTypeResult> items) {
        types.clear();
        types.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        types.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_question_type, parent, false));
        final TheTestTypeResult type = types.get(position);
        view.setText(type.name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper helper = PreferenceHelper.getInstance(context);
                helper.putString("com.drarovik.main.tjwxthetype", type.name);
                // Both preferences are written before the event is posted, so a listener that
                // reads App.getExamId already sees the new id.
                helper.putString(App.KEY_EXAM_ID, type.id);
                CitySelectEvent event = new CitySelectEvent();
                event.selected = true;
                event.name = type.name;
                EventBus.getDefault().post(event);
            }
        });
        return view;
    }
}
