/*
 * Edits a name on the shared nickname layout. The field is prefilled from an optional "name"
 * extra, and any non-empty text is returned to the caller as "childName" with result code 1.
 */
package com.beldetor.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.widget.AutoClearEditText;

public class MyChildrenNNAct extends BaseActivity implements View.OnClickListener{
    private ImageView btn_title_left;
    private Button btn_login;
    private TextView title;
    private AutoClearEditText et_nick_name;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyinfonickname);
        initView();
    }
    private void initView(){
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_title_left = (ImageView) findViewById(R.id.btn_title_left);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("姓名");
        et_nick_name = (AutoClearEditText) findViewById(R.id.et_nick_name);
        // The field is prefilled only when the starting intent carries a "name" extra; otherwise
        // it stays as the layout defines it.
        if(getIntent()!=null){
            if(getIntent().getStringExtra("name")!=null){
                et_nick_name.setText(getIntent().getStringExtra("name"));
            }
        }
        btn_login.setOnClickListener(this);
        btn_title_left.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "MyChildrenNNPage";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:  //返回
                clickBack();
                break;
            case R.id.btn_login:  //提交
                nickName = et_nick_name.getText().toString();
                // Only emptiness is checked, so a name made only of spaces is accepted and
                // returned.
                if(nickName.isEmpty()){
                    et_nick_name.setError (Html  // 提示姓名不能为空
                            .fromHtml("<font color=red>姓名不为空</font>"));

                } else {
                    // Result code 1 with the "childName" extra is what the caller receives; the
                    // height screen uses code 2.
                    Intent intent = new Intent();
                    intent.putExtra("childName",nickName);
                    setResult(1,intent);
                    clickBack();
                }
            break;
            default:
                break;
        }
    }
}
