/*
 * Builds the question-bank home screen: six tiles each start a practice or record activity, and a
 * header shows the chosen exam type and toggles a drop-down list of types. LoadTestTypesTask
 * fetches the type list off the main thread and pushes it into testTypeAdapter, which both the
 * inline first-run list and the popup list display. A choice reaches the fragment as a
 * CitySelectEvent on EventBus, which sets typeName and the header and closes whichever list is
 * open. Views must be looked up before listeners are bound and before loadTestTypes runs, and the
 * bus registration made in onCreateView is dropped in onDestroy.
 */
package com.drarovik.main.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarovik.main.adapter.TheTestTypeAdapter;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.event.CitySelectEvent;
import com.drarovik.main.retrofit.result.TheTestTypeResult;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.PreferenceHelper;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.OnSingleClickListener;
import com.drarovik.main.view.TypePopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 题库首页
 */
public class QuestionHomeFragment extends Fragment {
    private LinearLayout chapterLayout;
    private LinearLayout problemRecordLayout;
    private LinearLayout simulationLayout;
    private LinearLayout questionsLayout;
    private LinearLayout offlineLayout;
    private LinearLayout collectionLayout;
    private LinearLayout typeLayout;
    private TextView typeText;

    private ImageView arrowImage;
    private ListView typeListView;
    /**
     * Holds the open popup, or null; showTypePopup replaces it and onTestTypeSelected clears it.
     */
    private TypePopupWindow typePopup;

    private TheTestTypeAdapter testTypeAdapter;//考试类型
    private ImageView logoImage;
    /**
     * Name of the current type, filled from preferences on load and from each selection event.
     */
    private String typeName = "";

    private View rootView;

    /**
     * List given to each adapter built in initViews; this class never adds to it itself.
     */
    private List<TheTestTypeResult> testTypes = new ArrayList<>();


    /*处理地区选择的消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTestTypeSelected(CitySelectEvent event) {
        // Runs on the main thread because it writes to views. The popup is dismissed, which also
        // turns the arrow back, and then nulled so the next click builds a fresh one. Hiding the
        // inline list closes the first-run picker that loadTestTypes opens when nothing is stored.
        if (event.selected) {
            if (typePopup != null) {
                typePopup.dismiss();
                typePopup = null;
            }
            // The new name is kept in typeName and shown; this method writes nothing to
            // preferences.
            typeName = event.name;
            typeText.setText(typeName);
            typeListView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment, which stays registered until
        // onDestroy, and EventBus rejects a second register call for the same subscriber, so the
        // check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //加载根视图
        if (rootView == null) {
            // Inflated once and reused on later onCreateView calls; with a null parent the
            // container's layout params are not applied to the root.
            rootView = inflater.inflate(R.layout.layout_main_question, null);
        }
        // initViews must run first because bindClickListeners and loadTestTypes use the views it
        // looks up; both run again each time the view is returned, and each run builds a new
        // adapter.
        initViews();
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        typeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The header acts as a toggle: a showing popup is dismissed, and its dismiss
                // listener turns the arrow back.
                if (typePopup != null && typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {//选择城市
                    // Rotates the arrow from 0 to 180 degrees about its centre over 500 ms;
                    // fillAfter holds it at 180 until the dismiss animation returns it to 0.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setFillAfter(true);
                    arrowImage.startAnimation(rotateAnimation);
                    showTypePopup(view);
                }
            }
        });

        //章节练习
        chapterLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getContext(), MeChapterPracticeAct.class);
                startActivity(intent);
            }
        });

        //模拟考试
        simulationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getContext(), SimulationAct.class);
                // SimulationAct serves both the mock exam and past papers; the type extra picks
                // which, "2" here and "1" for past papers below.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        //历年真题
        questionsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getContext(), SimulationAct.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        //离线缓存
        offlineLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getContext(), OfflineAct.class);
                startActivity(intent);
            }
        });

        //问题记录
        problemRecordLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), ProblemRecordAct.class);
                startActivity(intent);
            }
        });

        //我的收藏
        collectionLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), MyCollectionAct.class);
                startActivity(intent);
            }
        });

    }

    private void initViews() {
        chapterLayout = rootView.findViewById(R.id.ll_chapter);
        simulationLayout = rootView.findViewById(R.id.ll_simulation);
        questionsLayout = rootView.findViewById(R.id.ll_questions);
        offlineLayout = rootView.findViewById(R.id.ll_offline);
        problemRecordLayout = rootView.findViewById(R.id.ll_problem_record);
        collectionLayout = rootView.findViewById(R.id.ll_collection);
        logoImage = rootView.findViewById(R.id.iv_logo);
        typeLayout = rootView.findViewById(R.id.ll_city);
        typeText = rootView.findViewById(R.id.business_city);

        arrowImage = rootView.findViewById(R.id.img_jiantou);
        typeListView = rootView.findViewById(R.id.listview_city);

        // The popup list in showTypePopup gets this same adapter, so both lists show the same
        // items and one replaceItems or clearItems call updates both.
        testTypeAdapter = new TheTestTypeAdapter(getContext(), testTypes, "2");
        typeListView.setAdapter(testTypeAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so typeListView and typeText exist when loadTestTypes uses
        // them.
        loadTestTypes();
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreateView; because it waits for onDestroy, events still
        // arrive while only the view is torn down and rebuilt.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //加载考试类型数据
    private void loadTestTypes() {
        // The fetch starts first and finishes later on the main thread; the stored name is read
        // meanwhile, so the header can show it before the list arrives.
        new LoadTestTypesTask().execute();
        typeName = PreferenceHelper.getInstance(getContext()).getString("com.drarovik.main.tjwxthetype");
        // With no stored name, null or empty, the inline list opens as a first-run picker and is
        // brought in front of its siblings; it fills when the task delivers types.
        if (TextUtils.isEmpty(typeName)) {
            typeListView.setVisibility(View.VISIBLE);
            typeListView.bringToFront();
        } else {
            typeText.setText(typeName);
        }
    }

    @SuppressWarnings("unchecked")
    private class LoadTestTypesTask extends AsyncTask<String, Object, List<TheTestTypeResult>> {
        /**
         * Server message from a failed request, shown by showResult; stays empty when the network
         * check fails or an exception is thrown.
         */
        private String errorMessage = "";

        @SuppressWarnings("unchecked")
        @Override
        protected List<TheTestTypeResult> doInBackground(String... params) {
            try {
                LogUtil.debug("\u5f02\u6b65\u7ebf\u7a0b\u4e0b\u8f7d\u6570\u636e...");
                App app = (App) getContext().getApplicationContext();
                // When the network is down, returns null before any request, which showResult
                // treats as a failure.
                if (app == null || !app.isNetworkConnected()) {
                    LogUtil.debug("\u83b7\u53d6\u4e0a\u4e0b\u6587\u5931\u8d25\u6216\u7f51\u7edc\u4e0d\u53ef\u7528!");
                    return null;
                }
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // Sends an empty parameter map to the address held in
                // R.string.api_the_test_type_url and asks for the data as a TheTestTypeResult
                // array.
                JSONCallback result = new APIUtils.RequestBuilder<>(null, TheTestTypeResult[].class).request(getResources(), R.string.api_the_test_type_url, dataMap, getContext());
                if (result.getSuccess()) {
                    // Arrays.asList wraps the array in a fixed-size list backed by it.
                    return Arrays.asList((TheTestTypeResult[]) result.getData());
                }
                errorMessage = result.getMsg();
                LogUtil.debug("\u4e0b\u8f7d\u7f51\u7edc\u5f02\u5e38:" + result.getMsg());
            } catch (Exception e) {
                // Any exception is logged and falls through to return null, leaving errorMessage
                // unchanged.
                LogUtil.error("\u5f02\u6b65\u7ebf\u7a0b\u4e0b\u8f7d\u6570\u636e\u5f02\u5e38:" + e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<TheTestTypeResult> result) {
            // Runs on the main thread, so the adapter can be updated here.
            showResult(result);
        }

        protected void showResult(List<TheTestTypeResult> result) {
            // A null result covers offline, server failure and exceptions alike: the toast shows
            // errorMessage and the list is emptied.
            if (result != null) {
                testTypeAdapter.replaceItems(result);
            } else {
                ToastUtil.show("" + errorMessage);
                testTypeAdapter.clearItems();
            }
        }
    }

    //显示地区选择框
    private void showTypePopup(View view) {
        // Any earlier popup is dismissed and dropped so at most one exists.
        if (typePopup != null) {
            typePopup.dismiss();
            typePopup = null;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.layout_home_pop_type, null);

        ListView popupTypeList = popupView.findViewById(R.id.listview_city);
        // Shares the fragment's adapter, so the popup shows the types already loaded without a new
        // request.
        popupTypeList.setAdapter(testTypeAdapter);
        // MATCH_PARENT in both directions, so the popup covers the area below the anchor and
        // touches around the list land on popupView.
        typePopup = new TypePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key closes a showing popup and is consumed, and other keys pass on;
                // keys reach this view only because the popup is made focusable below.
                if (keyCode == KeyEvent.KEYCODE_MENU && typePopup.isShowing()) {
                    typePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        //响应点击外面 让选择框消失
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only touches that no child consumes reach this listener, such as those on the
                // empty area around the list; returning false leaves the event unconsumed.
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                }
                return false;
            }
        });
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss path: toggle tap, outside touch, menu key and type
                // selection. The arrow turns back from 180 to 0.
                RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(500);
                rotateAnimation.setFillAfter(true);
                arrowImage.startAnimation(rotateAnimation);
            }
        });
        // Focusable lets the popup take key events; on older platform versions, dismissal by an
        // outside touch also needs a background drawable, so an empty BitmapDrawable is set.
        typePopup.setFocusable(true);
        typePopup.setOutsideTouchable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the tapped header view.
        typePopup.showAsDropDown(view);
    }

}
