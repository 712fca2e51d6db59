/*
 * Settings screen that shows the signed-in user's name and avatar and sends each tapped row to
 * another screen or action. onCreate and onResume both reload the user from UserService and rerun
 * initView, so the header and the account-only rows match the current login whenever the screen
 * returns. Clearing the cache and logging out do not act straight away: each first opens a bottom
 * popup, and its btn_one is handled by a listener field. Logout then posts the user id to the
 * server. Only on a "1" result does it delete the stored user, broadcast a logout action and open
 * the login screen.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.BaiduPushService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindowBottom;
import com.beldetor.tool.SelectPicPopupWindowDelete;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.user.RegisterLoginActivity;
import com.beldetor.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Row clicks come to onClick. Buttons inside the two popups go to logoutOnClick and
 * clearCacheOnClick instead.
 */
public class MySetActivity extends BaseActivity implements OnClickListener {

    private TextView tv_title;
    private ImageView btn_title_left;

    private RelativeLayout ll_messageset;
    private RelativeLayout ll_black;
    private RelativeLayout ll_clear;
    private RelativeLayout ll_aboutpsd;
    private LinearLayout ll_esc;
    private RelativeLayout safetyLayout;
    private RelativeLayout ll_my_integral;

    private RelativeLayout ll_app_review;

    /**
     * Holds 0 when no user is stored, otherwise the stored user's id; set in initView and again
     * just before a logout request.
     */
    private long userId;
    private User user;
    private TextView my_name;

    private LinearLayout ll_profile;
    private ImageView modifyHeadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myset);

        // May be null. initView then hides every row that needs an account.
        user = UserService.get(this);
        initView();
    }

    /**
     * Runs on every onResume as well as on creation. Repeating it replaces the earlier text,
     * listeners and visibility rather than adding to them.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置");
        btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(this);
        ll_messageset = (RelativeLayout) findViewById(R.id.ll_messageset);
        ll_black = (RelativeLayout) findViewById(R.id.ll_black);
        ll_clear = (RelativeLayout) findViewById(R.id.ll_clear);
        ll_aboutpsd = (RelativeLayout) findViewById(R.id.ll_about);
        ll_esc = (LinearLayout) findViewById(R.id.ll_esc);
        safetyLayout = (RelativeLayout) findViewById(R.id.safetyLayout);
        safetyLayout.setOnClickListener(this);
        ll_my_integral = (RelativeLayout) findViewById(R.id.ll_my_integral);
        ll_my_integral.setOnClickListener(this);

        ll_messageset.setOnClickListener(this);
        ll_black.setOnClickListener(this);
        ll_clear.setOnClickListener(this);
        ll_aboutpsd.setOnClickListener(this);
        ll_esc.setOnClickListener(this);

        ll_app_review = (RelativeLayout) findViewById(R.id.ll_app_review);
        ll_app_review.setOnClickListener(this);

        my_name = (TextView) findViewById(R.id.my_name);
        modifyHeadImg = (ImageView) findViewById(R.id.my_head_img);
        ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
        ll_profile.setOnClickListener(this);

        // Without a stored user the points, profile and logout rows are hidden, so none of their
        // handlers can be reached.
        if (user == null) {
            userId = 0;
            ll_my_integral.setVisibility(View.GONE);
            ll_profile.setVisibility(View.GONE);
            ll_esc.setVisibility(View.GONE);
        } else {
            userId = user.getUserId();
            my_name.setText(user.getNickname());
            ll_my_integral.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.VISIBLE);
            ll_profile.setVisibility(View.VISIBLE);
            // Avatar order: a non-empty head URL is loaded through ImageLoader. Otherwise a
            // non-blank sex name picks a default drawable, with "男" giving man_head and any other
            // value woman_head. With neither, the view keeps whatever image it already had.
            if (user.getHeadUrl() != null && !user.getHeadUrl().equals("")) {
                ImageLoader.getInstance().displayImage(user.getHeadUrl(), modifyHeadImg);
            } else {
                if (StringUtils.isNotBlank(user.getSexName())) {
                    modifyHeadImg.setImageResource(user.getSexName().equals("男") ? R.drawable.man_head : R.drawable.woman_head);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;

            case R.id.ll_profile:
                Intent modifyInfoIntent = new Intent(mContext, ModifyInfo.class);
                startActivity(modifyInfoIntent);
                break;

            case R.id.safetyLayout:
                Intent mySafetyActivity = new Intent(mContext, MySafetyActivity.class);
                startActivity(mySafetyActivity);
                break;

            case R.id.ll_my_integral:
                Intent modifyIntegralActivity = new Intent(mContext, MyScoreInfoActivity.class);
                startActivity(modifyIntegralActivity);
                break;

            case R.id.ll_messageset:
                Intent myMessageSetIntents = new Intent(mContext, MyMessageSet.class);
                startActivity(myMessageSetIntents);
                break;

            case R.id.ll_black:
                Intent myBlackActivity = new Intent(mContext, BlackUserListActivity.class);
                startActivity(myBlackActivity);
                break;

            case R.id.ll_clear:
                clear_cache();
                break;


            case R.id.ll_app_review:
                // Opens the app's store page in whatever handles ACTION_VIEW for this URI.
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                Uri uri = Uri.parse("http://www.wandoujia.com/apps/com.beldetor");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);

                break;


            case R.id.ll_about:
                Intent aboutLrpsdIntent = new Intent(mContext, MyAboutLmz.class);
                startActivity(aboutLrpsdIntent);
                break;

            case R.id.ll_esc:
                quit();
                break;
        }
    }

    /**
     * Only builds and shows the popup, pinned bottom-centre over the my_show view. The caches are
     * cleared later, in clearCacheOnClick, when btn_one is tapped.
     */
    private void clear_cache() {
        clearCacheWindow = new SelectPicPopupWindowBottom(MySetActivity.this, clearCacheOnClick);
        clearCacheWindow.btn_one.setText("清除缓存");
        clearCacheWindow.showAtLocation((View) findViewById(R.id.my_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Like clear_cache, this only opens a confirmation popup. The logout request is sent from
     * logoutOnClick.
     */
    private void quit() {
        logoutWindow = new SelectPicPopupWindowDelete(MySetActivity.this, logoutOnClick);
        logoutWindow.btn_one.setText("退出账号");
        logoutWindow.showAtLocation((View) findViewById(R.id.my_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * If HttpUtil.getInstance returns null, only a toast appears and nothing else changes: push
     * stays bound and the user stays stored.
     */
    private void logout(long userId) {
        final HttpUtils httpUtils = HttpUtil.getInstance(this);
        if (httpUtils == null) {
            showToast("网络不可用，请检查网络");
        } else {
            // Push is unbound before the request goes out, so a rejected or failed logout still
            // leaves push unbound while the user stays logged in.
            BaiduPushService.unBind(this);
            Map<String, String> params = new HashMap<String, String>();
            // The id is sent as a decimal string; for example 42 is sent as "42".
            params.put("userId", "" + userId);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + "/user/logout.htm", Util
                            .generateRequestParams(params),
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                String ret = jsonObject.getString("ret");

                                // Only ret "1" logs out. A missing "ret" or unparsable body throws
                                // into the catch, which prints the trace and shows a failure
                                // message; the user stays logged in.
                                if (ret.equals("1")) {

                                    // Steps in order: the stored user is removed, then the
                                    // ACTION_LOGOUT broadcast goes out, then killActivityOuStart
                                    // runs, the login screen starts and this activity finishes.
                                    UserService.delete(MySetActivity.this);
                                    Intent broadCast = new Intent();
                                    broadCast.setAction("com.beldetor.ACTION_LOGOUT");
                                    sendBroadcast(broadCast);

                                    ConfigApplication.getInstance().killActivityOuStart();
                                    startActivity(new Intent(MySetActivity.this, RegisterLoginActivity.class));
                                    finish();
                                } else {
                                    // Any other ret shows the server's msg as it is; nothing is
                                    // removed and the screen stays open.
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(MySetActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MySetActivity.this, "退出失败，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            // HttpUtil.detect only chooses the toast text: "connecting, please
                            // wait" if it returns true, "check your network" otherwise. Neither
                            // branch retries, and the user stays logged in.
                            if (HttpUtil.detect(MySetActivity.this)) {
                                Toast.makeText(mContext, "连接中，请稍候",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "请检查您的网络",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    /**
     * Reloads the user each time the screen becomes visible, so coming back from another screen
     * shows the current name, avatar and rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = UserService.get(this);
        initView();
    }

    private SelectPicPopupWindowDelete logoutWindow; // 退出
    private SelectPicPopupWindowBottom clearCacheWindow; // 清除缓存

    /**
     * Confirm handler for the logout popup. btn_one reloads the user from storage and sends that
     * id. Any other button does nothing, and the popup is dismissed after the switch in every
     * case.
     */
    private OnClickListener logoutOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_one:
                    user = UserService.get(MySetActivity.this);
                    userId = user.getUserId();
                    logout(userId);
                    break;
                default:
                    break;
            }
            logoutWindow.dismiss();
        }
    };

    // 清除缓存选择监听
    private OnClickListener clearCacheOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only btn_one is handled: it clears ImageLoader's memory and disk caches, closes the
            // popup and confirms with a toast. Other buttons cause no action in this listener.
            switch (v.getId()) {
                case R.id.btn_one:

                    // Both caches are emptied, so any image shown afterwards, such as the avatar,
                    // has to be fetched again from its URI.
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();

                    clearCacheWindow.dismiss();
                    Toast.makeText(mContext, "清理完毕，请继续", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public String getPageName() {
        return "MySetPage";
    }
}
