/*
 * Lists the logged-in user's children, fetched from the server by user id, and lets each one be
 * edited or deleted through a popup menu at the bottom of the screen. The maps list is shared by
 * reference with ChildernAdapter, so any change to it followed by notifyDataSetChanged redraws the
 * rows. After each successful load or delete, saveChildNames copies the nicknames into the stored
 * User. A row's edit icon records its position in currentPosition and opens the menu, whose
 * listener reads that position. Adding or editing runs MyChildrenDetailActivity for a result,
 * after which the list is cleared and fetched again.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.DateUtil;
import com.beldetor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChildrenActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, tv_add;
	private ImageView btn_left;
	/**
	 * The row being acted on. Both the popup listener and the adapter's getView assign it, so it
	 * holds whichever row was read last.
	 */
	private Map<String, Object> map;
	private User user;
	private long userId;
	private ListView ls_children;
	/**
	 * One map per child, with string values under the keys id, nickname, sex, stature and
	 * birthDate; the adapter holds this same list.
	 */
	private List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
	private ChildernAdapter mAdapter;
	/**
	 * Set from the tag of the tapped edit icon and read by the popup listener to find the row.
	 */
	private int currentPosition;
	SelectPicPopupWindow menuWindow; // 自定义的菜单窗口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycildren);
		// initView must run first, because it sets userId, which the fetch sends.
		initView();
		HttpResponse();
	}

	/**
	 * 页面标识
	 */
	@Override
	public String getPageName() {
		return "MyChildrenPage";
	}

	private void initView() {
		user = UserService.get(this);
		userId = user.getUserId();
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的孩子");
		btn_left = (ImageView) findViewById(R.id.btn_title_left);
		tv_add = (TextView) findViewById(R.id.iv_add);
		ls_children = (ListView) findViewById(R.id.ls_children);
		btn_left.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	/**
	 * 删除子女
	 * 
	 * @param childrenId
	 */
	private void removeItem(final String childrenId) {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		String url = ConfigData.HOST + "/user/child/remove.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		params.put("childId", childrenId + "");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				UIHelper.showLoadingDialog(mContext, "删除数据中");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UIHelper.closeLoadingDialog();
				JSONObject jsonObject = null;
				try {
					jsonObject = JSONObject.parseObject(responseInfo.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A reply that fails to parse leaves jsonObject null and takes the same failure
				// path as a ret other than "1".
				if (jsonObject == null || !"1".equals(jsonObject.getString("ret"))) {
					showToast("删除失败");
					return;
				}
				showToast("删除成功");
				// The row is removed locally only once the server reports ret "1".
				for (int i = maps.size() - 1; i >= 0; i--) {
					// Walking backward keeps the indices not yet visited stable during removal,
					// and every entry with a matching id is dropped. For example, ids [5, 7, 5]
					// with childrenId "5" leave [7].
					if (childrenId.equals(String.valueOf(maps.get(i).get("id")))) {
						maps.remove(i);
					}
				}
				mAdapter.notifyDataSetChanged();
				// Rewrites the stored child names from the shortened list.
				saveChildNames();
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				UIHelper.closeLoadingDialog();
				if (com.beldetor.tool.HttpUtil.detect(MyChildrenActivity.this)) {
					showToast("连接中，请稍后！");
				} else
					showToast("请检查你的网络");
			}
		};
		httpUtils.send(HttpRequest.HttpMethod.POST, url, Util.generateRequestParams(params), callBack);
	}

	private void HttpResponse() {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		String url = ConfigData.HOST + "/user/child/getByUserId.htm";
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				UIHelper.showLoadingDialog(mContext, "请求数据中");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UIHelper.closeLoadingDialog();
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					// Entries are appended to maps without clearing it, so callers that reload the
					// list clear it first, as onActivityResult does.
					if (jsonObject.getString("ret").equals("1")) {
						JSONArray ja = jsonObject.getJSONArray("childList");

						for (int i = 0; i < ja.size(); i++) {
							Map<String, Object> mps = new HashMap<String, Object>();
							JSONObject jb = ja.getJSONObject(i);
							// Each field is read with getString, so the values are kept as strings
							// even when the reply holds numbers.
							String id = jb.getString("childId");
							String nickname = jb.getString("nickname");
							String sex = jb.getString("sex");
							String stature = jb.getString("stature");
							String birthDate = jb.getString("birthDate");
							mps.put("id", id);
							mps.put("nickname", nickname);
							mps.put("sex", sex);
							mps.put("stature", stature);
							mps.put("birthDate", birthDate);
							maps.add(mps);
						}

						if (maps != null) {
							ls_children.setVisibility(View.VISIBLE);
							// A new adapter is built on each successful load, wrapping the same
							// maps list.
							mAdapter = new ChildernAdapter(mContext, maps);
							ls_children.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
						saveChildNames();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				UIHelper.closeLoadingDialog();
				if (HttpUtil.detect(MyChildrenActivity.this)) {
					showToast("连接中，请稍后！");
				} else
					showToast("请检查你的网络");
			}
		};
		httpUtils.send(HttpRequest.HttpMethod.POST, url, Util.generateRequestParams(params), callBack);
	}

	/** The profile's children row names every child listed here, as the server's login answer does. */
	private void saveChildNames() {
		// Joins the nicknames with single spaces in list order, so "Amy" and "Bo" give "Amy Bo";
		// an empty list stores an empty string.
		StringBuilder names = new StringBuilder();
		for (Map<String, Object> child : maps) {
			names.append(names.length() > 0 ? " " : "").append(child.get("nickname"));
		}
		// The User is read again from UserService and saved back, instead of reusing the user
		// field loaded in initView.
		User current = UserService.get(this);
		current.setChildNames(names.toString());
		UserService.save(this, current);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.iv_add:// 增加子女
			Intent intent = new Intent(mContext, MyChildrenDetailActivity.class);
			// Request code 1 marks an add; onActivityResult reloads on it whatever the result
			// code.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 (add) reloads on any result code, including a cancel; code 2 (edit) reloads only
		// when the detail screen returned result 2.
		if (requestCode == 1) {

			if (requestCode == 1) {// 增加子女
				maps.clear();
				HttpResponse();
			}
		} else if (requestCode == 2) {
			if (resultCode == 2) {// 修改子女信息
				maps.clear();
				HttpResponse();
			}

		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_one:// 编辑
				// Edit copies the row's five fields into extras, with the nickname under
				// childrenName and the id under childId, and starts the detail screen with request
				// code 2.
				map = maps.get(currentPosition);
				Intent intent = new Intent(mContext, MyChildrenDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("childrenName", map.get("nickname").toString());
				bundle.putString("sex", map.get("sex").toString());
				bundle.putString("stature", map.get("stature").toString());
				bundle.putString("birthDate", map.get("birthDate").toString());
				bundle.putString("childId", map.get("id").toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				break;
			case R.id.btn_two:// 删除
				map = maps.get(currentPosition);
				String childrenId = map.get("id").toString();
				removeItem(childrenId);
				// The row is removed when the server confirms the delete.
				Log.w("nn", "childrenId=" + childrenId);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			// The menu closes after any button, including ids that match no case.
			menuWindow.dismiss();
		}

	};

	private void childrenInfo() {
		// A new popup is built each time the menu opens. Only the first two buttons are shown,
		// relabelled for edit and delete, and the rest are hidden.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.btn_one.setText("编辑");
		menuWindow.btn_one.setVisibility(View.VISIBLE);
		menuWindow.btn_two.setText("删除");
		menuWindow.btn_two.setVisibility(View.VISIBLE);

		menuWindow.v2.setVisibility(View.GONE);
		menuWindow.btn_one_s.setVisibility(View.GONE);
		menuWindow.btn_two_s.setVisibility(View.GONE);
		menuWindow.btn_three.setVisibility(View.GONE);
		menuWindow.btn_three_s.setVisibility(View.GONE);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.mChildren), Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// ListView 适配器
	class ViewHolder {
		ImageView iv_edit;
		TextView tv_name, tv_sex, tv_brithady, tv_height;
	}

	public class ChildernAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private ViewHolder viewHolder;
		private List<Map<String, Object>> maps;

		public ChildernAdapter(Context context, List<Map<String, Object>> maps) {

			this.layoutInflater = LayoutInflater.from(context);
			this.maps = maps;
		}

		@Override
		public int getCount() {

			return maps.size();
		}

		@Override
		public Object getItem(int position) {

			return maps.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position serves as the id.
			return position;
		}

		@SuppressLint({ "InflateParams", "SimpleDateFormat" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row gets a ViewHolder stored as its view tag; a recycled row fetches that
			// holder back instead of looking up its views again.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.act_mycildren_item, null);
				// 用ViewHolder 保持UI状态 缓存convertview中的视图 为了加快响应速度
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
				viewHolder.tv_brithady = (TextView) convertView.findViewById(R.id.tv_brithady);
				viewHolder.tv_height = (TextView) convertView.findViewById(R.id.tv_height);
				viewHolder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			map = maps.get(position);
			viewHolder.tv_name.setText(map.get("nickname").toString());
			// Sex "1" shows the prince label; any other value, including an empty one, shows the
			// princess label.
			if (map.get("sex").toString().equals("1")) {
				viewHolder.tv_sex.setText("性别:王子");
			} else {
				viewHolder.tv_sex.setText("性别:公主");
			}
			// birthDate must be a numeric string: Long.valueOf throws NumberFormatException on
			// anything else, and the number is then formatted by DateUtil as yyyy.MM.dd.
			long time = Long.valueOf(map.get("birthDate").toString());
			String sDateTime = DateUtil.dateToString(time,"yyyy.MM.dd");

			viewHolder.tv_brithady.setText("生日:" + sDateTime);
			viewHolder.tv_height.setText("身高:" + map.get("stature").toString() + "cm");
			// The position is stored on the icon and the listener is attached again on every bind.
			// A recycled row therefore reports its current position, not the one it was inflated
			// for.
			viewHolder.iv_edit.setTag(position);
			viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object tag = view.getTag();
					if (tag != null) {
						currentPosition = Integer.parseInt(tag.toString());
						childrenInfo();// 编辑
					}
				}
			});

			return convertView;
		}

	}

}
