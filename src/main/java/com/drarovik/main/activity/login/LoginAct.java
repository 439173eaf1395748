/*
 * Runs the login screen: it checks the typed account and password, sends them to the login API on
 * a background task, and on success stores the returned user data and opens MainTabAct. A click on
 * the login button goes through checkInput, which raises a progress dialog, and then through
 * login, whose AsyncTask posts back to onLoginResult. The task reports success as a null or blank
 * string and failure as a message to toast. The username and password fields are shared by the
 * click path, the EventBus handler and the background task. Pressing back twice within two seconds
 * closes the screen.
 */
package com.drarovik.main.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarovik.main.activity.BaseActivity;
import com.drarovik.main.activity.MainTabAct;
import com.drarovik.main.api.APIUtils;
import com.drarovik.main.api.JSONCallback;
import com.drarovik.main.app.App;
import com.drarovik.main.event.HeadImageEvent;
import com.drarovik.main.retrofit.result.LoginResult;
import com.drarovik.main.tjwx.R;
import com.drarovik.main.utils.DialogManager;
import com.drarovik.main.utils.LogUtil;
import com.drarovik.main.utils.StringUtils2;
import com.drarovik.main.utils.AppVersionUtil;
import com.drarovik.main.utils.ToastUtil;
import com.drarovik.main.view.ContainsEmojiEditText;
import com.drarovik.main.view.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class LoginAct extends BaseActivity {
    /**
     * input fields
     */
    private CheckBox showPasswordCheck;
    private ContainsEmojiEditText nameInput;
    private ContainsEmojiEditText passwordInput;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgotPasswordText;
    /*************** data  ***********/
    private String username;
    /**
     * Both credential fields are written on the main thread by checkInput and onHeadImageEvent,
     * and read on the task's background thread. In the click path checkInput sets them before
     * task.execute, so the task sees the checked values.
     */
    private String password;
    long lastBackPressedTime = 0;//第一次按返回键的时间

    /**
     * Runs on the main thread and overwrites the credentials only when the event reports success.
     * The next login click replaces them again with the trimmed field contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadImageEvent(HeadImageEvent headImageEvent) {
        if (headImageEvent.success) {
            username = headImageEvent.username;
            password = headImageEvent.password;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps a second register call from being made for this instance; onDestroy
        // removes the subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        // findViews must run before setListeners, because setListeners dereferences the view
        // fields that findViews assigns. initData does nothing.
        initData();
        findViews();
        setListeners();
    }

    /*************************************************
     * function:初始化数据
     *************************************************/
    private void initData() {
    }

    /*************************************************
     * function:设置点击事件
     *************************************************/
    private void setListeners() {
        //登录
        this.loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(android.view.View v) {
                // checkInput has already shown the progress dialog, so a failed check closes it
                // here. After a passed check the dialog stays up until onLoginResult dismisses it.
                if (!checkInput()) {//检测合法性
                    DialogManager.getInstance().dismiss();
                    return;
                }
                login();
            }
        });
        //注册
        this.registerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle b = new Bundle();
                // Register and forgot-password both open RegisterAct; only the "type" extra
                // ("register" or "forgot") tells the two flows apart.
                b.putString("type", "register");
                openActivity(RegisterAct.class, b);
            }
        });
        //找回密码
        this.forgotPasswordText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle b = new Bundle();
                b.putString("type", "forgot");
                openActivity(RegisterAct.class, b);
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The show-password checkbox is visible only while the field holds text; clearing
                // the field hides it again.
                if (passwordInput.getText().toString().length() > 0) {
                    showPasswordCheck.setVisibility(View.VISIBLE);
                } else {
                    showPasswordCheck.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        showPasswordCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            passwordInput
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            passwordInput
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                        int length = passwordInput.getText().toString().length();
                        // Changing the transformation method moves the cursor, so this puts the
                        // caret back at the end of the password.
                        passwordInput.setSelection(length);
                    }
                });
    }

    /**
     * 退出登录
     */
    @Override
    public void onBackPressed() {
        // Example: lastBackPressedTime starts at 0, so the first press always shows the toast. If
        // it is recorded at 10000 ms, a press at 11500 (gap 1500) finishes the screen. A press at
        // 12500 (gap 2500) shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressedTime > 2000) {//距上次按返回键超过两秒则提示，否则关闭界面
            ToastUtil.show("再按一次退出登录！");
            lastBackPressedTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /*************************************************
     * function:获取界面控件
     *************************************************/
    private void findViews() {
        nameInput = findViewById(R.id.et_name);
        passwordInput = findViewById(R.id.et_password);
        registerButton = findViewById(R.id.btn_register);
        loginButton = findViewById(R.id.btn_login);
        forgotPasswordText = findViewById(R.id.tv_forgot_password);
        showPasswordCheck = findViewById(R.id.cb_show_pwd);
    }

    /*************************************************
     * function:提交数据前前检查用户输入合法性
     *
     * @return boolean
     *************************************************/
    private boolean checkInput() {
        boolean inputValid;
        LogUtil.debug("检查登录输入框的内容...");
        // The dialog is shown before validation runs, so every return path must dismiss it: the
        // click listener does this on failure and onLoginResult on success.
        DialogManager.getInstance().show(this, getString(R.string.tips_login));
        //隐藏软键盘
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        //手机号
        username = nameInput.getText().toString().trim();
        // Checks run in order and stop at the first failure: an empty account, then an empty
        // password, then a password shorter than 4 characters. The password is read only when the
        // account is not empty.
        if (StringUtils2.isEmpty(this.username)) {
            ToastUtil.showFocus(this.nameInput);
            ToastUtil.show("手机号/账号不能为空！");
            inputValid = false;
        } else {
            password = passwordInput.getText().toString().trim();
            if (!StringUtils2.isEmpty(password)) {
                // The length is measured after trim. "abc" is rejected, while " abcd " becomes
                // "abcd" (length 4) and passes.
                if (password.length() < 4) {
                    ToastUtil.show("密码长度不能少于4位数！！");
                    ToastUtil.showFocus(passwordInput);
                    inputValid = false;
                } else {
                    inputValid = true;
                }
            } else {
                ToastUtil.show("密码不能为空！");
                ToastUtil.showFocus(passwordInput);
                inputValid = false;
            }
        }
        return inputValid;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*************************************************
     * function:提交用户的登录数据
     *************************************************/
    private void login() {
        final App app = (App) getApplicationContext();
        // doInBackground does the network work off the main thread, and onPostExecute handles the
        // result on it. A null or blank result means success; any other text is an error message.
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return loginInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onLoginResult(result);
            }
            //登录后台的数据
            protected String loginInBackground(String... params) {
                String result = null;
                try {
                    LogUtil.debug("开始登录...");
                    // With no network, the request is skipped and a string resource is returned as
                    // the error.
                    if (!app.isNetworkAvailable()) {
                        LogUtil.debug("网络不可用!");
                        result = getResources().getText(R.string.login_fail_net)
                                .toString();
                    } else {
                        Map<String, Object> objectMap = new HashMap<>();
                        objectMap.put("username", username);
                        objectMap.put("password", password);
                        // "terminal" is always sent with the fixed value 1.
                        objectMap.put("terminal", 1);
                        APIUtils.RequestBuilder<LoginResult> requestBuilder = new APIUtils.RequestBuilder<>(null, LoginResult.class);
                        // The send call returns its JSONCallback directly, so it completes inside
                        // doInBackground. Its success flag chooses between saving the user and
                        // returning an error.
                        JSONCallback callback = requestBuilder.send(getResources(),
                                R.string.api_user_login_url, objectMap, LoginAct.this);
                        if (callback.getSuccess()) {
                            //1.保存用户数据
                            LoginResult loginResult = (LoginResult) callback.getData();
                            // Only the success branch leaves result null, which onLoginResult
                            // treats as success. The saved data mixes server fields with the
                            // username and password the user entered.
                            App.saveUserInfo(loginResult.getAgencyId(), loginResult.getRandUserId(), username, password,loginResult.getUserpic(),loginResult.getNickName());
                            LogUtil.debug("版本号" + AppVersionUtil.getVersionName(LoginAct.this));
                            //成功
                        } else {
                            LogUtil.debug(callback.getSuccess() + "/" + callback.getMsg());
                            // Uses the server message when it has text, and otherwise falls back
                            // to the generic login_fail string.
                            result = StringUtils.defaultIfBlank(callback.getMsg(), getString(R.string.login_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("登录异常:" + e.getMessage(), e);
                    // Any exception in the request path ends as a failure, with the exception
                    // message or login_fail as the text to toast.
                    result = StringUtils.defaultIfBlank(e.getMessage(), getString(R.string.login_fail));
                }
                return result;
            }

            protected void onLoginResult(String result) {
                LogUtil.debug("登录验证完成...");
                DialogManager.getInstance().dismiss();
                // A non-blank result is shown as a toast and the user stays on the screen to
                // retry. A blank result moves on to MainTabAct.
                if (StringUtils.isNotBlank(result)) {
                    ToastUtil.show(result);
                    return;
                } else {
                    // Finishing after starting MainTabAct removes the login screen, so back from
                    // the main tabs does not return here.
                    Intent intent = new Intent(mContext, MainTabAct.class);
                    startActivity(intent);
                    finish();
                }

            }
        };
        task.execute();
    }

    @Override
    protected int getContentView() {
        // Layout that supplies the view ids used by findViews.
        return R.layout.layout_login;
    }

    @Override
    protected void onPause() {
        // Closes the progress dialog when the screen leaves the foreground, including while a
        // login task is still running.
        DialogManager.getInstance().dismiss();//隐藏dialog
        super.onPause();
    }
}
