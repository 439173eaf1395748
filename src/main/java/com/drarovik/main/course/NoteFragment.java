/*
 * Note-entry screen: the fragment inflates a title and content form once and registers it with the
 * pager given at construction. Tapping submit sends users without a user id to the login screen.
 * Otherwise it requires both fields to be non-empty, copies them into fields and starts a
 * background task. The task posts the lesson id, title, content and user id to the insert-note API
 * off the main thread. Back on the main thread it dismisses the dialog manager's current dialog
 * and clears the form on success.
 */
package com.drarovik.main.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drarovik.main.activity.login.LoginAct;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.app.AppGlobals;
import com.drarovik.main.utils.DialogManager;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.StringUtils2;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.MyViewPager;
import com.drarovik.main.view.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 笔记
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class NoteFragment extends Fragment {
	
	// Held across onCreateView calls so the layout is inflated only once per fragment instance.
	protected View rootView;
	private EditText titleInput;
	private EditText contentInput;
	private Button submitButton;
	// Together with noteContent, a snapshot of the form taken on the main thread just before the
	// task starts, which the worker thread reads instead of the widgets.
	private String noteTitle = "";
	private String noteContent = "";
	private MyViewPager pager;

	// onCreateView calls the pager, so a fragment built with a null pager fails there.
	public NoteFragment(MyViewPager pager){
		super();
		this.pager = pager;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 免得布局重复加载，加此判断
		if (rootView == null)
			rootView = inflater.inflate(com.drarovik.main.tjwx.R.layout.layout_note,
					container, false);
		titleInput = rootView.findViewById(com.yyl.videolist.R.id.title);
		contentInput = rootView.findViewById(com.drarovik.main.tjwx.R.id.content);
		submitButton = rootView.findViewById(com.drarovik.main.tjwx.R.id.submit);
		submitButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				if(StringUtils2.isEmpty(App.getUserId())){
					ToastUtil.show("您暂未登录");
					Intent intent = new Intent(NoteFragment.this.getActivity(),LoginAct.class);
					NoteFragment.this.getActivity().startActivity(intent);
				}else{
					if(StringUtils2.isEmpty(titleInput.getText().toString())){
						ToastUtil.show("标题不能为空");
					}else if(StringUtils2.isEmpty(contentInput.getText().toString())){
						ToastUtil.show("内容不能为空");
					}else{
						// Copying here fixes what gets sent, so edits typed after the tap do not
						// change the request.
						noteTitle = titleInput.getText().toString();
						noteContent = contentInput.getText().toString();
						new SubmitNoteTask().execute();
					}
				}
			}
		});
		// Stores this view at index 1 of the pager.
		pager.setObjectForPosition(rootView, 1);
		return rootView;
	}
	
	// 提交笔记
	private class SubmitNoteTask extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			return submitNote(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}
	
		protected Boolean submitNote(String... params){
			
			// Stays false when there is no network, when the API reports failure or when any
			// exception is thrown, and becomes true only when the response reports success.
			Boolean success = false;
			
			try {
				App app = (App) NoteFragment.this.getContext().getApplicationContext();
				if (!app.isNetworkAvailable()) {
					LogUtil.log("网络不可用!");
					return false;
				}
				
				Map<String, Object> datas = new HashMap<String, Object>();
				// Read from a static field of CourseDetailsAct, which must already hold the
				// current lesson when the note is submitted.
				datas.put("LessonID", CourseDetailsAct.lessonId);
				datas.put("Title", noteTitle);
				datas.put("Content", noteContent);
				datas.put("uid", App.getUserId());
				
				APIUtils.RequestBuilder<Boolean> builder = new APIUtils.RequestBuilder<Boolean>(null,Boolean.class);
				JSONCallback result = builder.execute(NoteFragment.this.getResources(),
						com.drarovik.main.tjwx.R.string.api_insert_note_url, datas, NoteFragment.this.getContext());
				if(result.getSuccess()){
					success = result.getSuccess();
				}else{
					LogUtil.log(result.getSuccess() + "/"
							+ result.getMsg());
				}
			} catch (Exception e) {
				LogUtil.log("异常:" + e.getMessage(), e);
			}
			return success;
		}
		
		/**
		 * Dismisses the dialog whatever the outcome, and on failure leaves the typed text in place
		 * without a toast.
		 */
		protected void showResult(Boolean success) {
			LogUtil.log("前台数据处理..." + success);
			DialogManager.getInstance().dismiss();
			if (success) {
				titleInput.setText("");
				contentInput.setText("");
				ToastUtil.show("您的笔记已提交成功");
			}
		}
	}
}
