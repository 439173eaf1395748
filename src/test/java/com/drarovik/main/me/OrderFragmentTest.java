/*
 * Builds the order fragment from one order entry and checks that package items and single-subject
 * items become two groups of an expandable list. An entry with neither must show the empty layout
 * instead. The show helper attaches the fragment to a fresh activity and returns the empty layout,
 * so each test checks its visibility first.
 */
package com.drarovik.main.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.drarovik.main.retrofit.StoreInfo;
import com.drarovik.main.retrofit.result.OrdersListResult;
import com.drarovik.main.tjwx.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    private FragmentActivity act;

    private View show(OrdersListResult order) {
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        act.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OrderFragment(Collections.singletonList(order))).commitNow();
        return act.findViewById(R.id.layout_empty_shopcart);
    }

    /**
     * Every item gets the same price and the given detail id, which is what a child click passes
     * on.
     */
    private static List<OrdersListResult.OrderItem> items(String... detailIds) {
        List<OrdersListResult.OrderItem> list = new ArrayList<>();
        for (String id : detailIds) {
            OrdersListResult.OrderItem item = new OrdersListResult.OrderItem();
            item.price = "99.5";
            item.detailid = id;
            list.add(item);
        }
        return list;
    }

    @Test
    public void packagesAndSubjectsBecomeTwoGroups() {
        OrdersListResult order = new OrdersListResult();
        order.taocan = items("d1", "d2");
        order.classs = items("d3");
        assertEquals(View.GONE, show(order).getVisibility());
        ExpandableListView list = act.findViewById(R.id.listCourses);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("套餐班级", ((StoreInfo) adapter.getGroup(0)).name);
        assertEquals("单科班级", ((StoreInfo) adapter.getGroup(1)).name);
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // a view made again, as a pager or the back stack does, shows each group once
        Fragment fragment = act.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching rebuilds the fragment's view from the same instance, so groups
        // built at view creation must not be added a second time.
        act.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        act.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        list = act.findViewById(R.id.listCourses);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // With both groups open, flat positions run 0 for the package header, 1 and 2 for d1 and
        // d2, 3 for the subject header and 4 for d3, so this clicks the single subject item.
        list.performItemClick(null, 4, 0);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailsAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("d3", intent.getStringExtra("detailid"));
    }

    @Test
    public void entryWithNeitherShowsEmptyLayout() {
        // an entry of the answer with neither list, read as the API client reads it
        OrdersListResult order = new Gson().fromJson("{}", OrdersListResult.class);
        // The empty layout shows and the list is hidden.
        assertEquals(View.VISIBLE, show(order).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.listCourses).getVisibility());
    }
}
