/*
 * Gesture-lock settings for the stored user, kept in the "lmz" SharedPreferences under per-user
 * keys: "mylock_<userId>" holds the pattern string and "mylockInStealthMode_<userId>" a boolean.
 * Because initView runs from onResume, both toggles and the dependent rows are re-read from
 * preferences on every return to this screen, such as after MyLockSetupActivity.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.ui.LockActivity;
import com.beldetor.ui.base.BaseActivity;

public class MyLockSet extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private RelativeLayout rlv_edit, rlv_ssgj;
    private CheckBox mTogBtn_1, mTogBtn_2;
    private ImageView btn_pre;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView is not called here; onResume, which follows onCreate, does the view setup.
        setContentView(R.layout.my_lock_set);
    }
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("手势密码");
        btn_pre = (ImageView) findViewById(R.id.btn_title_left);
        btn_pre.setOnClickListener(this);
        mTogBtn_1 = (CheckBox) findViewById(R.id.mTogBtn_1);
        preferences = this.getSharedPreferences("lmz", MODE_PRIVATE);
        final User user = UserService.get(this.mContext);
        // Without a stored user, a logout broadcast is sent and setup stops before any toggle is
        // wired, since the preference keys need a user id.
        if (user == null) {
            Intent lockIntent = new Intent();
            lockIntent.setAction("com.beldetor.ACTION_LOGOUT");
            sendBroadcast(lockIntent);
            return;
        }
        String lockPattenString = preferences.getString("mylock_" + user
                .getUserId(), null);
        // The lock counts as on only when a pattern string is stored and is non-empty.
        boolean locked = (lockPattenString != null && lockPattenString.length()>0);
        mTogBtn_1.setChecked(locked);
        mTogBtn_1.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning the toggle on writes nothing here; the setup screen is opened, and the
                // next onResume reflects whatever it stored.
                if (isChecked) {
                    startActivity(new Intent(mContext, MyLockSetupActivity.class));
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Storing null under the pattern key makes it read as unlocked next time. The
                    // two rows referenced here are assigned later in initView, before any toggle
                    // can be clicked.
                    editor.putString("mylock_" + user.getUserId(), null);
                    editor.commit();
                    rlv_edit.setVisibility(View.GONE);
                    rlv_ssgj.setVisibility(View.GONE);
                }
            }
        });
        mTogBtn_2 = (CheckBox) findViewById(R.id.mTogBtn_2);
        boolean inStealthMode = preferences.getBoolean("mylockInStealthMode_" + user.getUserId(), false);
        mTogBtn_2.setChecked(inStealthMode);
        mTogBtn_2.setOnCheckedChangeListener(new
                                                     CompoundButton
                                                             .OnCheckedChangeListener() {
                                                         @Override
                                                         public void
                                                         onCheckedChanged(CompoundButton
                                                                                  buttonView,
                                                                          boolean
                                                                                  isChecked) {
                                                             SharedPreferences.Editor editor = preferences.edit();
                                                             // The stealth-mode flag is written as soon as the
                                                             // toggle changes, under the current user's key.
                                                             editor.putBoolean("mylockInStealthMode_" + user.getUserId(), isChecked);
                                                             editor.commit();

                                                         }
                                                     });
        rlv_edit = (RelativeLayout) findViewById(R.id.rlv_edit);
        rlv_ssgj = (RelativeLayout) findViewById(R.id.rlv_ssgj);
        // Both rows are visible only while a lock is set, but only the edit row gets a click
        // listener.
        rlv_edit.setVisibility(locked ? View.VISIBLE : View.GONE);
        rlv_ssgj.setVisibility(locked ? View.VISIBLE : View.GONE);
        rlv_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.rlv_edit://修改
                Intent lockActivity = new Intent(this.mContext, LockActivity
                        .class);
                // The edit flag is passed as true to LockActivity when it opens from the edit row.
                lockActivity.putExtra("edit", true);
                startActivity(lockActivity);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public String getPageName() {
        return "MyLockSetPage";
    }
}
