/*
 * Lets the signed-in user change their password: initView loads the stored User and keeps its id,
 * and the confirm button runs login(), which validates the three input fields and then posts the
 * change. The checks run in a fixed order: old password format, new equal to old, new password
 * format, then whether the repeat field matches. The first check that returns ends the attempt.
 * Both passwords are Base64-encoded and posted with the user id. On a ret of "1" the new plain
 * password is written back into the stored User and the screen closes; otherwise the server's msg
 * is shown.
 */
package com.beldetor.ui.my;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.FormValidation;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.BASE64Util;
import com.beldetor.util.Util;
import com.beldetor.widget.AutoClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ModifyPwd extends BaseActivity implements View.OnClickListener {
    private ImageView mBtnreturn;
    private Button mBtnok;
    private TextView tv_title;
    private AutoClearEditText et_old_pwd, et_new_pwd, et_new_pwd_again;
    private User user;
    /**
     * Taken from the stored User once, at init time, and sent as the userId parameter after being
     * turned into a string by concatenation with "".
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyinfopwd);
        initView();
    }
    private void initView() {
        // The returned User is dereferenced at once for its id.
        user = UserService.get(this);
        userId = user.getUserId();
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_old_pwd = (AutoClearEditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (AutoClearEditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_again = (AutoClearEditText) findViewById(R.id.et_new_pwd_again);
        tv_title.setText("修改密码");
        mBtnok = (Button) findViewById(R.id.btn_login);
        mBtnok.setOnClickListener(this);
        mBtnreturn = (ImageView) findViewById(R.id.btn_title_left);
        mBtnreturn.setOnClickListener(this);
    }
    @Override
    public String getPageName() {
        return "ModifyPwdPage";
    }
    @Override
    public void onClick(View v) {
        // The title-bar back image goes through clickBack; the btn_login button is this screen's
        // submit button and runs the password change.
        switch (v.getId()) {
            case R.id.btn_title_left:
                pre();
                break;
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }
    }
    private void pre() {
        clickBack();
    }
    private void login() {
        HttpUtils httpUtils = HttpUtil.getInstance(ModifyPwd.this);
        // 网络不可用提示
        if (httpUtils == null) {
            showToast("网络不可用，请检查网络");
            return;
        }
        String oldpwd = et_old_pwd.getText().toString();
        // Declared final because the anonymous callback reads it in onSuccess to store the new
        // password locally.
        final String userpwd = et_new_pwd.getText().toString();
        String userpwds = et_new_pwd_again.getText().toString();
        if (oldpwd == null || oldpwd.equals("")) {
            et_old_pwd.setError(Html
                    .fromHtml("<font color=red>密码不能为空</font>"));
        }
        if (!FormValidation.isPwd(oldpwd)) {
            et_old_pwd.setError(Html
                    .fromHtml("<font color=red>密码由6-16位数字&字母组成</font>"));
            return;
        }
        if (userpwd == null || userpwd.equals("")) {
            et_new_pwd.setError(Html
                    .fromHtml("<font color=red>密码不能为空</font>"));
        }
        // This runs before the new password's format check, so an old and new value of "abc123"
        // shows the same-password error even though both pass the format rule.
        if(userpwd.equals(oldpwd)){
            et_new_pwd.setError (Html
                    .fromHtml("<font color=red>新旧密码不能一致</font>"));
            return;
        }
        if (!FormValidation.isPwd(userpwd)) {
            et_new_pwd.setError(Html
                    .fromHtml("<font color=red>密码由6-16位数字&字母组成</font>"));
            return;
        }
        // The repeat field is compared only after the new password has passed its format check.
        if (!userpwd.equals(userpwds)) {
            et_new_pwd_again.setError(Html
                    .fromHtml("<font color=red>两次输入密码不一致</font>"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId+"");
        // If encoding throws, the exception is only printed and the request is still sent with
        // whatever entries were already put in the map.
        try {
            params.put("opassword", BASE64Util.encryptBASE64(oldpwd));
            params.put("npassword", BASE64Util.encryptBASE64(userpwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/modifyPwd.htm",
                Util.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // The loading dialog opened here is closed first thing in both onSuccess
                        // and onFailure.
                        UIHelper.showLoadingDialog(mContext, "正在提交中");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UIHelper.closeLoadingDialog();
                        try {
                            JSONObject jsonObject = JSONObject
                                    .parseObject(responseInfo.result);
                            // A response without ret makes getString return null, so equals
                            // throws; the catch below turns that into the generic failure toast.
                            if (jsonObject.getString("ret").equals("1")) {
                                showToast("密码修改成功");
                                // The User is read again from storage instead of the earlier
                                // field, given the new plain-text password, and saved back before
                                // the screen finishes.
                                User user = UserService.get(ModifyPwd.this);
                                user.setPassword(userpwd);
                                UserService.save(ModifyPwd.this, user);
                                finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("密码修改失败，请稍后重试");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UIHelper.closeLoadingDialog();
                        // If a network is detected, a "connecting, please wait" toast is shown;
                        // otherwise the user is asked to check the network.
                        if (HttpUtil.detect(ModifyPwd.this)) {
                            showToast("连接中，请稍后！");
                        } else {
                            showToast("请检查你的网络");
                        }
                    }
                });
    }
}
