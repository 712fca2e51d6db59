/*
 * An About screen that shows fixed version labels, opens the service agreement screen, and checks
 * the server for a newer version. check() posts a fixed app type and channel name to the
 * getVersion endpoint. The success callback then builds a NiftyDialogBuilder dialog. If the
 * reported versionCode is 3 or below, the dialog says the app is up to date and has a single OK
 * button. Otherwise it shows the server's describe text and an upgrade button that starts
 * UpgradeService. Unless force is 1, it also shows a later button that stores a reminder time five
 * days ahead in Config. Failures end in a toast that depends on whether a network is detected.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UpgradeService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.Map;

public class MyAboutLmz extends BaseActivity implements View.OnClickListener {
    private ImageView btn_left;
    private TextView tv_title, tv_banben, tv_banben1;
    private RelativeLayout psd_fuwu, psd_banben;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_about_lmz);
        initView();
    }

    private void initView() {
        psd_fuwu = (RelativeLayout) findViewById(R.id.rl_psd_fuwu);
        psd_banben = (RelativeLayout) findViewById(R.id.rl_psd_banben);
        btn_left = (ImageView) findViewById(R.id.btn_title_left);
        tv_banben = (TextView) findViewById(R.id.tv_banben);
        // Both version labels are literal strings set here; nothing reads them from the package.
        tv_banben.setText("辣妈志1.0.1");
        tv_banben1 = (TextView) findViewById(R.id.tv_banben1);
        tv_banben1.setText("当前1.0.1");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于辣妈志");
        psd_fuwu.setOnClickListener(this);
        psd_banben.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                pre();
                break;
            case R.id.rl_psd_fuwu:
                // The service-agreement row opens PsdServiceAgreement as a new screen.
                Intent intent = new Intent(mContext,PsdServiceAgreement.class);
                startActivity(intent);
                break;
            case R.id.rl_psd_banben://检查版本
                check();
                break;
            default:
                break;
        }
    }
    private void check() {
        HttpUtils httpUtils = HttpUtil.getInstance(MyAboutLmz.this);
        // A null HttpUtils instance is treated as no network, and no request is sent.
        if (httpUtils == null) {
            showToast("网络不可用，请检查网络");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Both parameters are fixed values. The same channel name also forms the downloaded apk's
        // file name further down.
        params.put("appType","0");
        params.put("ditchName","yingyongbao");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                ConfigData.HOST + "/app/getVersion.htm",
                Util.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        UIHelper.showLoadingDialog(MyAboutLmz.this, "正在检查版本");
                    }
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        UIHelper.closeLoadingDialog();
                        JSONObject jsonObject = JSONObject
                                .parseObject(responseInfo.result);
                        String code = jsonObject.getString("ret");
                        // ret is null-checked before equals, so a missing ret takes the failure
                        // branch and logs the code as "null".
                        if (code != null && code.equals("1")) {
                            final JSONObject result =jsonObject.getJSONObject("result");
                            // A ret of "1" without a result object still counts as a failed check,
                            // and no dialog is shown.
                            if(result==null){
                                Toaster.showShort(MyAboutLmz.this, "版本检查失败");
                                return;
                            }else{
                                // The builder is configured with no title, no dismissal on an
                                // outside touch, a duration of 10 and the slide-top effect. Both
                                // branches below then only add a message and buttons.
                                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(MyAboutLmz.this);
                                dialogBuilder.withTitle(null).isCancelableOnTouchOutside(false).withDuration(10).withEffect(Effectstype.Slidetop);
                                // The server's versionCode is compared against the constant 3. For
                                // example, a server value of 3 gives the up-to-date dialog, and 4
                                // gives the upgrade dialog.
                                if (3 >= result.getIntValue("versionCode")) {//检测当前版本是否是最新版本
                                    dialogBuilder.withMessage("当前已是最新版本");
                                    dialogBuilder.withButton1Text("确定").setButton1Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.dismiss();

                                        }
                                    });
                                }else {
                                    // force becomes true only when the key is present and its
                                    // integer value is 1; an absent key or a value of 0 leaves the
                                    // upgrade optional.
                                    boolean force = false;
                                    if(result.containsKey("force")){
                                        if(result.getInteger("force").intValue()==1){
                                            force = true;
                                        }
                                    }
                                    // The server's describe text becomes the dialog body and is
                                    // aligned to the left.
                                    dialogBuilder.withMessage(result.getString("describe"));
                                    dialogBuilder.messageToLeft();
                                    dialogBuilder.withButton1Text("马上升级").setButton1Click(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    dialogBuilder.dismiss();
                                                    // UpgradeService gets the download address from the
                                                    // result's appUrl and a fixed target path in the
                                                    // download folder of external storage.
                                                    Intent i = new Intent(
                                                            MyAboutLmz.this,
                                                            UpgradeService.class);
                                                    i.putExtra("downloadUrl",
                                                            result.getString("appUrl"));
                                                    i.putExtra(
                                                            "apkFile",
                                                            Environment
                                                                    .getExternalStorageDirectory()
                                                                    + "/download/yingyongbao.apk");
                                                    startService(i);
                                                }
                                            });

                                    // When force is set, no second button is added, so upgrading
                                    // is the only button the dialog offers.
                                    if (!force) {
                                        dialogBuilder.withButton2Text("下次再说").setButton2Click(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        dialogBuilder
                                                                .dismiss();
                                                        // Postponing stores now plus 5 × 24 × 60 × 60 × 1000
                                                        // = 432,000,000 ms in the Config and saves it.
                                                        Config config = ConfigService
                                                                .get(mContext);
                                                        // 5天后再提示
                                                        config.setCheckUpgrate(System
                                                                .currentTimeMillis()
                                                                + 5
                                                                * 24
                                                                * 60
                                                                * 60 * 1000L);
                                                        ConfigService.save(
                                                                mContext,
                                                                config);
                                                    }
                                                });
                                    }
                                }
                                // show is reached for both the up-to-date and the upgrade dialog,
                                // after their buttons have been set.
                                dialogBuilder.show();
                            }
                        } else {
                            LogUtils.e("版本检查失败" + code);
                            Toaster.showShort(MyAboutLmz.this, "版本检查失败");
                            return;
                        }
                    }
                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        UIHelper.closeLoadingDialog();
                        // If no network is detected, the toast says the network is unavailable;
                        // otherwise it reports that the version check failed.
                        if (!HttpUtil.detect(MyAboutLmz.this)) {
                            Toaster.showShort(MyAboutLmz.this, "网络不可用");
                        }else{
                            Toaster.showShort(MyAboutLmz.this, "版本检查失败");
                        }

                    }
                });
    }
    private void pre() {
        finish();
    }
    @Override
    public String getPageName() {
        return "MyAboutPage";
    }
}
