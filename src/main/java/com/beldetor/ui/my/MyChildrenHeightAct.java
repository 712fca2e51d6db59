/*
 * Collects a height value on the shared nickname-edit layout, rejects empty or out-of-range input
 * with a field error, and returns the accepted text to the calling screen with result code 2.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.widget.AutoClearEditText;

public class MyChildrenHeightAct extends BaseActivity implements View.OnClickListener{
    private ImageView btn_title_left;
    private Button btn_login;
    private TextView title;
    private AutoClearEditText et_height;
    private String height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The nickname layout is reused here: its et_nick_name field holds the height and is
        // limited to numeric input below.
        setContentView(R.layout.modifyinfonickname);
        initView();
    }
    private void initView(){
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("身高");
        et_height = (AutoClearEditText) findViewById(R.id.et_nick_name);
        et_height.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_height.setFocusable(true);
        btn_login.setOnClickListener(this);
        btn_title_left.setOnClickListener(this);
    }

    /**
     * Returns true when the text is not an int or lies outside 1 to 249. For example, "0" and
     * "250" are rejected, "249" passes, and "99999999999" overflows into NumberFormatException and
     * is rejected.
     */
    private static boolean isHeightOutOfRange(String value) {
        try {
            int h = Integer.parseInt(value);
            return h <= 0 || h >= 250;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public String getPageName() {
        return "MyChildrenHeightPager";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:  //返回
                clickBack();
                break;
            case R.id.btn_login:  //提交

                height = et_height.getText().toString();
                // Emptiness is checked before the range check so that a blank field gets its own
                // message.
                if(height.isEmpty()){
                    et_height.setError (Html  // 提示身高不能为空
                            .fromHtml("<font color=red>身高不为空</font>"));

                } else if(isHeightOutOfRange(height)){
                    et_height.setError (Html
                            .fromHtml("<font color=red>身高输入不正确</font>"));
                } else {
                    // The height is returned as the original string under "height" with result
                    // code 2, which lets the caller tell it apart from the name screen's code 1.
                    Intent intent = new Intent();
                    intent.putExtra("height",height);
                    setResult(2,intent);
                    clickBack();
                }
            break;
            default:
                break;
        }
    }
}
