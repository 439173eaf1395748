/*
 * Shows the signed-in user's nickname and head picture, and sends taps on the rows to other
 * screens or host tabs. A head picture change runs in order: pickHeadImage checks storage
 * permissions and offers gallery or camera. onActivityResult passes the chosen or camera URI to
 * ClipHeadAct, then decodes the cropped result at reduced size. It compresses that to PNG, runs
 * the bytes through MD5Utils.encode and uploads the string with UploadHeadTask. A successful
 * upload posts a HeadImageEvent that onHeadImageEvent handles on the main thread. A nickname
 * change goes from UpdateNameDialog to UpdateNameTask. headImgUrl is shared by the click handler,
 * the result chain, both tasks and the event handler.
 */
package com.drarovik.main.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drarovik.main.activity.MainTabAct;
import com.drarovik.main.activity.login.LoginAct;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.course.DownloadAct;
import com.drarovik.main.dialog.UpdateNameDialog;
import com.drarovik.main.event.HeadImageEvent;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DialogManager;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.MD5Utils;
import com.drarovik.main.utils.PreferenceHelper;
import com.drarovik.main.utils.StringUtils2;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.ContainsEmojiEditText;
import com.drarovik.main.view.OnSingleClickListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import image.glide.transform.head.HeadImageTransform;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Orders and picture state live in this instance (the camera target also in its saved state); the
 * host must be MainTabAct for the course and question rows to work.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MeFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    private View rootView;
    private ImageButton settingButton;
    private ImageView headImageView;
    private TextView nickNameView;
    private LinearLayout courseLayout;
    private LinearLayout orderLayout;
    private LinearLayout notesLayout;
    private LinearLayout recordLayout;
    private String nickName = "";
    public String headImgUrl = "";
    private LinearLayout myQuestionsLayout;
    // Holds the chosen or camera-target image between launching the picker and onActivityResult.
    // For the camera path it is the only record of where the photo was written, so it is kept in
    // the saved state for an activity made again while the camera is in front.
    private Uri imageUri;

    // Delivered on the main thread while the fragment is registered, from onCreateView until
    // onDestroy, and this includes the event the fragment posts after its own upload. A failed
    // event or an empty URL is ignored. Otherwise the URL replaces headImgUrl, is written to
    // preferences under the picture key, and is loaded through Glide with the head transform and
    // the default drawable as placeholder and error image.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadImageEvent(HeadImageEvent event) {

        if (event.success) {
            if (!"".equals(event.imageUrl)) {
                LogUtil.debug(event.imageUrl);
                headImgUrl = event.imageUrl;
                PreferenceHelper.getInstance(getContext()).putString("com.drarovik.main.tjwxuserpic", event.imageUrl);
                Glide.with(getContext()).load(headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.wode_touxiang)
                        .error(R.drawable.wode_touxiang).bitmapTransform(new Transformation[]{new HeadImageTransform(getContext())}).into(headImageView);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    // Three request codes form a chain: 101 returns a gallery pick and 102 a camera shot, and each
    // starts the crop screen as 201. The 201 result starts the upload. A result other than
    // RESULT_OK skips all of this, so cancelling any step only reaches super.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    // The gallery returns the picked image's URI in the result intent; a missing
                    // intent or URI ends the chain with an error toast.
                    imageUri = data.getData();
                    if (imageUri != null) {
                        Intent intent = new Intent(getContext(), ClipHeadAct.class);
                        intent.putExtra("imageUri", imageUri);
                        // The crop screen gets the image URI and a fixed width of 500 in both the
                        // gallery and camera paths.
                        intent.putExtra("width", 500);
                        startActivityForResult(intent, 201);
                    } else {
                        ToastUtil.show("选择图片文件出错");
                        return;
                    }
                } else {
                    ToastUtil.show("选择图片文件出错");
                    return;
                }

            } else if (requestCode == 102) {

                // The camera result is not read from data: the photo was written to the URI made
                // in pickHeadImage, which is kept in imageUri (or restored from saved state). A
                // null URI here, for example when the MediaStore insert gave none, shows the error
                // toast.
                if (imageUri != null) {
                    Intent intent = new Intent(getContext(), ClipHeadAct.class);
                    intent.putExtra("imageUri", imageUri);
                    intent.putExtra("width", 500);
                    startActivityForResult(intent, 201);
                } else {
                    ToastUtil.show("选择图片文件出错");
                    return;
                }

            } else if (requestCode == 201) {
                // The crop screen returns the cropped image's location as the string extra
                // "headImg", parsed below as a URI. Until a successful upload replaces it with the
                // server value, headImgUrl holds this local location.
                headImgUrl = data.getStringExtra("headImg");
                if (!StringUtils2.isEmpty(headImgUrl)) {
                    // The loading dialog is dismissed in onUploadResult, whatever the outcome, or
                    // below when the cropped image cannot be read.
                    DialogManager.getInstance().showLoading(getContext(), "上传中。。。");

                    Bitmap bitmap = null;

                    try {
                        bitmap = decodeScaledBitmap(Uri.parse(headImgUrl));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        DialogManager.getInstance().dismissLoading();
                        ToastUtil.show("选择图片文件出错");
                        return;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 has no effect; the whole encoded byte
                    // array becomes the single string sent as the "pic" parameter.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    String encoded = MD5Utils.encode(bytes);
                    new UploadHeadTask().execute(encoded);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same instance when the view is rebuilt, and EventBus
        // throws if an already registered subscriber registers again, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (savedInstanceState != null) {
            // Brings back the camera target URI saved in onSaveInstanceState; it may be null if no
            // camera shot was started.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // The inflated view is kept for the instance's lifetime and reused on later onCreateView
        // calls. findViews, bindListeners and loadUserInfo still run each time, so the views are
        // looked up, the listeners replaced and the displayed name and picture refreshed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_main_me, null);
        }
        findViews();
        bindListeners();
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; the camera app can keep the fragment away long enough for it to be
        // rebuilt, and request 102 needs this URI afterwards.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 依据图片大小及窗口大小设置显示结果
     */
    private Bitmap decodeScaledBitmap(Uri uri) throws FileNotFoundException {
        // Decodes in two passes over two separately opened streams. The first pass reads only the
        // bounds. The second decodes with inSampleSize set to the integer quotient of the width
        // and 600, and only width is considered. Example: 2000 px wide gives 3, which
        // BitmapFactory lowers to the power of two 2, so about 1000 px. 1000 px gives 1, as does
        // any width up to 600. A URI that cannot be opened throws FileNotFoundException, and a
        // decode failure returns null.
        ContentResolver cr = getActivity().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
        int bitmapWidth = options.outWidth;
        int windowWidth = 600;
        if (bitmapWidth > windowWidth) {
            options.inSampleSize = bitmapWidth / windowWidth;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
    }

    private void loadUserInfo() {
        // Name and picture URL come from App's getters each time the view is made. An empty URL
        // shows the bundled default drawable; any other value is loaded through Glide with the
        // head transform.
        nickName = App.getNickName();
        nickNameView.setText(nickName);
        headImgUrl = App.getHeadPicUrl();
        if ("".equals(headImgUrl))
            headImageView.setImageResource(R.drawable.wode_touxiang);
        else {
            Glide.with(getContext()).load(headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.wode_touxiang)
                    .error(R.drawable.wode_touxiang).bitmapTransform(new Transformation[]{new HeadImageTransform(getContext())}).into(headImageView);
        }

    }

    private void bindListeners() {
        // Without a user id the tap opens the login screen instead of the rename dialog.
        nickNameView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (StringUtils2.isEmpty(App.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginAct.class);
                    startActivity(intent);
                } else {
                    final UpdateNameDialog dialog = new UpdateNameDialog(getContext());
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    // The dialog's window is widened to the full display width after show(), and
                    // the current nickname is put in the edit box.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
                    lp.width = d.getWidth(); // 宽度设置为屏幕
                    window.setAttributes(lp);
                    final ContainsEmojiEditText nameEdit = dialog.findViewById(R.id.et_name);
                    nameEdit.setText(nickName);
                    TextView okText = dialog.findViewById(R.id.tv_call);
                    TextView cancelText = dialog.findViewById(R.id.tv_cancel);
                    okText.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The trimmed input decides the outcome. Empty input shows a toast and
                            // keeps the dialog open. A name equal to the current one closes it
                            // without a request. Any other name closes it and starts
                            // UpdateNameTask.
                            final String newname = nameEdit.getText().toString().trim();
                            if (StringUtils2.isEmpty(newname)) {
                                ToastUtil.show("请输入昵称");
                            } else if (newname.equals(nickName)) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                new UpdateNameTask().execute(newname);
                            }
                        }
                    });
                    cancelText.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }


            }
        });
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picture URL the tap starts the picker; with one it opens the enlarged
                // view for that URL.
                if ("".equals(headImgUrl) || headImgUrl == null) {
                    pickHeadImage();
                } else if (!"".equals(headImgUrl)) {
                    Intent intent = new Intent(getContext(), HeadImgMagnifyAct.class);
                    intent.putExtra("headUrl", headImgUrl);
                    startActivity(intent);
                }

            }
        });
        settingButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAct.class);
                startActivity(intent);
            }
        });
        // Switches the host to tab index 1 instead of starting a new screen; the questions row
        // below uses index 2.
        courseLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainTabAct) getActivity()).switchTab(1);
            }
        });

        notesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent intent = new Intent(getActivity(), MeNotesAct.class);
                startActivity(intent);
            }
        });
        recordLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), QuestionRecordAct.class);
                startActivity(intent);
            }
        });
        orderLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The orders row opens DownloadAct with page_index 1.
                Intent intent = new Intent(getActivity(), DownloadAct.class);
                intent.putExtra("page_index", 1);
                startActivity(intent);
            }
        });
        myQuestionsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                ((MainTabAct) getActivity()).switchTab(2);
            }
        });

    }

    private void findViews() {
        // Looks up views from the kept rootView; rerun on every onCreateView even though rootView
        // may be the one already searched.
        settingButton = rootView.findViewById(R.id.bt_setting);
        headImageView = rootView.findViewById(R.id.iv_head);
        nickNameView = rootView.findViewById(R.id.tv_name);
        courseLayout = rootView.findViewById(R.id.ll_course);
        orderLayout = rootView.findViewById(R.id.ll_order);
        notesLayout = rootView.findViewById(R.id.ll_notes);
        recordLayout = rootView.findViewById(R.id.ll_record);
        myQuestionsLayout = rootView.findViewById(R.id.ll_myquestions);

    }

    // EasyPermissions calls this method again, with no arguments, once every permission asked for
    // with code 10001 is granted. The same method therefore asks when a permission is missing and
    // returns, then shows the chooser on the later call. The code in the annotation and in
    // requestPermissions must match.
    @AfterPermissionGranted(10001)
    private void pickHeadImage() {
        String[] globalPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,};
        if (!EasyPermissions.hasPermissions(getContext(), globalPermissions)) {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.rationale_storage),
                    10001,
                    globalPermissions);
            return;

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String[] items = {"从本地相册选择", "通过照相机拍照"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // which is the item index in items: 0 is the gallery and 1 the camera.
                switch (which) {
                    case 0:
                        intent.setType("image/*");/* 开启Pictures画面Type设定为image */
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 101);
                        break;
                    case 1:
                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                        ContentValues values = new ContentValues();
                        // An empty MediaStore row is inserted to get a URI for the camera to write
                        // to. The camera result does not bring that URI back, so it is kept in
                        // imageUri and saved state.
                        imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 102);
                        break;
                }
            }
        });
        builder.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //这个方法实现了授权的回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only logs; the picker itself is reopened by the AfterPermissionGranted annotation, not
        // here.
        LogUtil.info("onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    // Sends the encoded picture off the main thread. doInBackground returns true only when the
    // server reports success, and in that case headImgUrl is set to the server's data.
    // onPostExecute hands the result back on the main thread.
    private class UploadHeadTask extends AsyncTask<String, Void, Boolean> {

        private String errorMessage = "";

        @Override
        protected Boolean doInBackground(String... pictures) {
            return uploadHeadImage(pictures);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onUploadResult(result);
        }

        protected Boolean uploadHeadImage(String... pictures) {

            try {
                LogUtil.debug("异步线程下载数据...");
                App app = (App) getContext().getApplicationContext();
                // No application context or no network returns false at once, without a request;
                // errorMessage stays empty in that case.
                if (app == null || !app.isNetworkAvailable()) {
                    LogUtil.debug("获取上下文失败或网络不可用!");
                    return false;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("uid", App.getUserId());
                params.put("pic", pictures[0]);
                // The returned callback is read straight away for success, data and message. A
                // failure stores the server message for the toast, and an exception is logged and
                // ends in false.
                JSONCallback<String> callback = new APIUtils.RequestBuilder<String>(null, String.class)
                        .request(getResources(), R.string.api_update_pic_url, params, getContext());
                if (callback.getSuccess()) {

                    LogUtil.debug("头像:" + callback.getData());
                    headImgUrl = callback.getData();
                    return callback.getSuccess();
                } else {
                    errorMessage = callback.getMsg();
                    LogUtil.debug("修改头像异常:" + callback.getMsg());
                }
            } catch (Exception e) {
                LogUtil.debug("异步修改头像异常:" + e.getMessage(), e);
            }
            return false;
        }

        /**
         * Runs on the main thread and always closes the loading dialog opened in onActivityResult.
         * On success it both posts the event, which EventBus hands to onHeadImageEvent when posted
         * from the main thread, and loads the URL into the view directly. On failure it shows
         * errorMessage.
         */
        protected void onUploadResult(final Boolean result) {

            DialogManager.getInstance().dismissLoading();
            if (result) {
                // The event carries the server URL; onHeadImageEvent, on receiving it, stores the URL
                // and reloads the picture.
                HeadImageEvent event = new HeadImageEvent();
                event.success = true;
                event.imageUrl = headImgUrl;
                EventBus.getDefault().post(event);
                Glide.with(getContext()).load(headImgUrl).into(headImageView);
            } else {
                ToastUtil.show("" + errorMessage);
            }
        }
    }

    // Sends the new nickname with the user id off the main thread. newName is set only when the
    // server reports success, so a failed update leaves the shown name unchanged.
    private class UpdateNameTask extends AsyncTask<String, Void, Boolean> {
        private String errorMessage = "";
        private String newName = "";

        @Override
        protected Boolean doInBackground(String... names) {
            return updateNickname(names);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onUpdateNameResult(result);
        }

        protected Boolean updateNickname(String... names) {

            try {
                LogUtil.debug("异步线程下载数据...");
                App app = (App) getContext().getApplicationContext();
                if (app == null || !app.isNetworkAvailable()) {
                    LogUtil.debug("获取上下文失败或网络不可用!");
                    return false;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("uid", App.getUserId());
                params.put("username", names[0]);
                JSONCallback<String> callback = new APIUtils.RequestBuilder<String>(null, String.class)
                        .request(getResources(), R.string.api_update_name_url, params, getContext());
                if (callback.getSuccess()) {
                    newName = names[0];
                    return callback.getSuccess();
                } else {
                    errorMessage = callback.getMsg();
                    LogUtil.debug("下载网络异常:" + callback.getMsg());
                }
            } catch (Exception e) {
                LogUtil.debug("异步修改昵称异常:" + e.getMessage(), e);
            }
            return false;
        }

        protected void onUpdateNameResult(final Boolean result) {
            LogUtil.debug("前台数据处理...");
            DialogManager.getInstance().dismissLoading();
            // A non-empty errorMessage, set only from a server failure, shows a failure toast. A
            // success sets the field, the text view and the nickname preference to the new name.
            if (!StringUtils2.isEmpty(errorMessage)) {
                ToastUtil.show("修改失败");
            }
            if (result) {
                nickName = newName;
                nickNameView.setText(nickName);

                PreferenceHelper.getInstance(getContext()).putString("com.drarovik.main.tjwxnickname", nickName);
            }
        }
    }
}
