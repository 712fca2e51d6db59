/*
 * Shows a pull-to-refresh, load-more feed of share posts for either one tag or one subject, chosen
 * by the isSubject extra, with three tabs whose last choice is stored per tag or subject and
 * restored on entry. The list starts from the local ShareNewService cache, then getShare fetches
 * pages by HTTP POST. Results land in the shared shareList field and are drawn by myHandler, whose
 * message codes 11 (refresh) and 10 (load more) match getShare's type argument. Praise, collect
 * and detail actions are public, and setListActivity hands this activity to the adapter. A
 * broadcast receiver patches, removes or reloads entries changed elsewhere.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.ShareNewAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.LastShareCurrType;
import com.beldetor.entity.ShareNew;
import com.beldetor.entity.ShareTag;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.LastShareCurrTypeService;
import com.beldetor.service.ShareNewService;
import com.beldetor.service.ShareTagService;
import com.beldetor.service.UserService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.nameText)
	private TextView nameText;
	@ViewInject(R.id.backImage)
	private ImageView backImage;
	@ViewInject(R.id.publishImage)
	private ImageView publishImage;
	@ViewInject(R.id.titleLayout)
	private LinearLayout titleLayout;
	@ViewInject(R.id.tv_showmsg)
	private TextView tv_showmsg;
	@ViewInject(R.id.shareListView)
	private CustomListView shareListView;
	private ShareNewAdapter shareAdapter;

	@ViewInject(R.id.nearbyTextView)
	private TextView nearbyTextView;
	@ViewInject(R.id.newTextView)
	private TextView newTextView;
	@ViewInject(R.id.hotTextView)
	private TextView hotTextView;
	@ViewInject(R.id.hotLayout)
	private RelativeLayout hotLayout;
	@ViewInject(R.id.newLayout)
	private RelativeLayout newLayout;
	@ViewInject(R.id.nearbyLayout)
	private RelativeLayout nearbyLayout;
	@ViewInject(R.id.newLineView)
	private View newLineView;
	@ViewInject(R.id.hotLineView)
	private View hotLineView;
	@ViewInject(R.id.nearbyLineView)
	private View nearbyLineView;

	private Context mContext;

	/**
	 * Key for the local share cache: the tagId extra in tag mode, fixed at -4 for every subject,
	 * so all subjects share one cache slot; deleteCollect also compares it with -2.
	 */
	private long tagId;
	private long subjectId;
	/**
	 * 0 means tag mode; any other value means subject mode, which changes the fetch method, the
	 * title and the extras passed to PublishActivity.
	 */
	private int isSubject;
	/**
	 * Selected tab, 1, 2 or 3 as in handleClickItem; sent to the server as the type parameter and
	 * copied into lastShareCurrType by getShare.
	 */
	private int currFriendType = 1;
	/**
	 * Loaded from the cache in onCreate in tag mode only; it stays null in subject mode, so
	 * tag-only paths must not run then.
	 */
	private ShareTag tag;
	/**
	 * Remembers the last tab per object id; on a first visit it is created with tab 1 and saved.
	 */
	private LastShareCurrType lastShareCurrType;
	/**
	 * Backing data for the adapter and the one list every callback reads and writes; on refresh it
	 * is replaced rather than cleared, so the adapter sees new contents only after change() is
	 * called.
	 */
	private List<ShareNew> shareList;
	private String subjectName;
	/**
	 * Number of pages loaded since the last refresh; requests send pageNo + 1, and only a ret of 1
	 * increments it, so a failed page is asked for again.
	 */
	private int pageNo;

	@OnClick({ R.id.newLayout, R.id.hotLayout, R.id.backImage, R.id.nearbyLayout, R.id.publishImage })
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.backImage:
			clickBack();
			break;
		case R.id.newLayout:
			handleClickItem(1, true);
			break;
		case R.id.hotLayout:
			handleClickItem(2, true);
			break;
		case R.id.nearbyLayout:
			handleClickItem(3, true);
			break;
		case R.id.publishImage:
			checkPublish();
			break;
		}
	}

	/**
	 * type 1新 2热门 3附近
	 * 
	 * @param type
	 */
	private void handleClickItem(int type, boolean isGetData) {
		// Every tab is first reset to the plain color with its underline hidden, then only the
		// chosen one is highlighted; a type outside 1..3 leaves all three plain but is still
		// stored.
		currFriendType = type;
		newTextView.setTextColor(Color.parseColor("#2a282d"));
		newLineView.setVisibility(View.GONE);
		hotTextView.setTextColor(Color.parseColor("#2a282d"));
		hotLineView.setVisibility(View.GONE);
		nearbyTextView.setTextColor(Color.parseColor("#2a282d"));
		nearbyLineView.setVisibility(View.GONE);
		if (currFriendType == 1) {
			newTextView.setTextColor(Color.parseColor("#FF1B61"));
			newLineView.setVisibility(View.VISIBLE);
		} else if (currFriendType == 2) {
			hotTextView.setTextColor(Color.parseColor("#FF1B61"));
			hotLineView.setVisibility(View.VISIBLE);
		} else if (currFriendType == 3) {
			nearbyTextView.setTextColor(Color.parseColor("#FF1B61"));
			nearbyLineView.setVisibility(View.VISIBLE);
		}
		// initData passes false because it issues its own refresh right after restoring the tab;
		// clicks pass true so switching tabs reloads from page 1.
		if (isGetData) {
			getShare(11);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_list);

		// Fields marked @ViewInject are null until this call, so it must come before any view
		// access.
		ViewUtils.inject(this);
		isSubject = this.getIntent().getIntExtra("isSubject", 0);
		// A tag id missing from the local tag cache ends the activity before the receiver is
		// registered; onDestroy depends on that.
		if (isSubject == 0) {
			tagId = this.getIntent().getLongExtra("tagId", 0);
			tag = ShareTagService.getTag(this, tagId);
			if (tag == null) {
				finish();
				return;
			}
		} else {
			subjectId = this.getIntent().getLongExtra("subjectId", 0);
			subjectName = this.getIntent().getStringExtra("subjectName");
			tagId = -4L;
		}

		mContext = this;
		if (isSubject == 0) {
			// Tab memory is keyed by tagId for tags and by subjectId for subjects, while the share
			// cache always uses tagId.
			lastShareCurrType = LastShareCurrTypeService.get(this, tagId);
		} else {
			lastShareCurrType = LastShareCurrTypeService.get(this, subjectId);
		}
		if (lastShareCurrType == null) {
			lastShareCurrType = new LastShareCurrType();
			if (isSubject == 0) {
				lastShareCurrType.setObjectId(tag.getTagId());
			} else {
				lastShareCurrType.setObjectId(subjectId);
			}
			lastShareCurrType.setCurrType(1);
			LastShareCurrTypeService.save(this, lastShareCurrType);
		}

		// initView builds shareAdapter before initData uses it, so this order must stay.
		initView();
		initData();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beldetor.ACTION_MESSAGE_CHANGE_SHARE");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 检查发布图说
	 */
	private void checkPublish() {
		User user = getLoginUser();
		// Without a login, only the login broadcast is sent and nothing else runs.
		if (getLoginUser() == null) {
			this.sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
		} else {
			Config config = ConfigService.get(this);
			// isBanSpeak 0 allows posting; 1 shows the remaining ban days, and any other value
			// shows the permanent-ban message.
			if (user.getIsBanSpeak() == 0) {
				// The level threshold depends on sexName, with a separate config level for each of
				// the two values; a sexName matching neither string falls to the refusal branch,
				// which then shows the topic tip.
				if ((("女").equals(user.getSexName()) && user.getScoreLevel() >= config.getFshareScoreLevel())
						|| (("男").equals(user.getSexName()) && user.getScoreLevel() >= config.getTopicLevel())) {
					Intent intent = new Intent(this, PublishActivity.class);
					intent.putExtra("isSubject", isSubject);
					if (isSubject == 0) {
						String note1 = "";
						String note2 = "";
						String note3 = "";
						String note4 = "";
						// The note joins the channel limits in the order level, device,
						// certification, sex; for example scoreLevel 3, isDevice 1, sex 1 gives
						// the LV3 part, then the device part, then the male-poster part.
						if (tag.getScoreLevel() > 0) {
							note1 = "LV" + tag.getScoreLevel() + "级以上";
						}
						if (tag.getIsDevice() == 1) {
							note2 = "有神器的";
						}
						if (tag.getSex() == 0) {
							note3 = "女性用户发帖";
						}
						if (tag.getSex() == 1) {
							note3 = "男性用户发帖";
						}
						if (tag.getSex() == 2) {
							note3 = "用户发帖";
						}
						if (tag.getIsCertified() == 1) {
							note4 = "已认证的";
						}
						String note = "该频道仅限" + note1 + note2 + note4 + note3;
						// Only scoreLevel and sex gate entry here, while device and certification
						// only appear in the note text. Tag sex 2 admits any user; otherwise the
						// tag sex must equal the user sex.
						if (tag.getScoreLevel() > user.getScoreLevel()) {
							dialogmsg(note);
						} else {
							if (tag.getSex() == 2 || tag.getSex() == user.getSex()) {
								intent.putExtra("tagId", tagId);
								intent.putExtra("tagName", tag.getTagName());
								intent.putExtra("sex", user.getSex());
								intent.putExtra("scoreLevel", user.getScoreLevel());
								startActivity(intent);
							} else {
								dialogmsg(note);
							}
						}
					} else {
						// Subjects skip every tag rule once the general level check has passed.
						intent.putExtra("subjectId", subjectId);
						intent.putExtra("subjectName", subjectName);
						startActivity(intent);
					}
				} else {
					if (("女").equals(user.getSexName())) {
						dialogmsg(config.getFshareScoreMsg());
					} else {
						dialogmsg(config.getTopicTip());
					}
				}
			} else {
				if (user.getIsBanSpeak() == 1) {
					dialogmsg("您发表的言论被多人举报，您已被禁言，还有DAYS天可以解禁".replace("DAYS", user.getBanSpeakDays() + ""));
				} else {
					dialogmsg("您发表的言论被多人举报，您的设备已被永久禁言");
				}
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		if (isSubject == 0) {
			nameText.setText(tag.getTagName());
			hotTextView.setText("热门");
		} else {
			nameText.setText(subjectName);
			hotTextView.setText("热门");
		}
		titleLayout.setVisibility(View.VISIBLE);

		// Cached shares are shown at once, so the list isn't blank while the network request runs.
		shareList = ShareNewService.listByTagId(mContext, tagId);
		shareAdapter = new ShareNewAdapter(this, shareList, this.getMediaPlayer());
		shareAdapter.setListActivity(this);
		shareListView.setAdapter(shareAdapter);
		shareListView.setOnItemClickListener(this);

		shareListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getShare(11);
			}
		});
		shareListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				getShare(10);
			}
		});
		// Returning false leaves the event unconsumed, so the list still scrolls and handles taps
		// itself.
		shareListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	public void stopMediaPlayer() {
		// Delegates to the adapter, which holds the player passed from getMediaPlayer;
		// shareAdapter must exist, so initView must have run.
		shareAdapter.stopMediaPlayer();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initData() {
		// Restores the saved tab without fetching, reloads the cache for tagId, then issues
		// exactly one refresh.
		currFriendType = lastShareCurrType.getCurrType();
		handleClickItem(currFriendType, false);

		shareList = ShareNewService.listByTagId(mContext, tagId);
		shareAdapter.change(shareList);
		getShare(11);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions are offset by one from shareList: position 0 is ignored and position 1 opens
		// shareList[0]. The detail is fetched from the server instead of using the cached item.
		if (shareList != null && shareList.size() != 0 && position >= 1) {
			ShareNew share = shareList.get(position - 1);
			getDataShareInfo(share.getShareId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取热门/最新图说列表
	 * 
	 * @param type
	 *            11刷新 10加载更多
	 */
	private void getShare(final int type) {
		// A refresh scrolls to the top, resets pageNo to 0, shows the refreshing state and drops
		// the current list, which the fetch then rebuilds.
		if (type == 11) {
			shareListView.setSelection(0);
			pageNo = 0;
			shareListView.onRefreshing();
			shareList = new ArrayList<ShareNew>();
		}

		// The tab is persisted here, so a tab choice is remembered only once a fetch has been
		// attempted on it.
		if (lastShareCurrType.getCurrType() != currFriendType) {
			lastShareCurrType.setCurrType(currFriendType);
			LastShareCurrTypeService.save(this, lastShareCurrType);
		}

		if (isSubject == 0) {
			getShareByTagId(type);
		} else {
			getShareBySubjectId(type);
		}
	}

	/**
	 * 获取标签列表的图说列表
	 * */
	private void getShareByTagId(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		User user = UserService.get(mContext);
		if (user != null) {
			params.put("userId", user.getUserId() + "");
		}
		// The nearby tab needs a location from the application. Without one, the request is
		// skipped and the indicator stopped, and on refresh the adapter shows the empty list
		// getShare just created.
		if (currFriendType == 3) {
			BDLocation location = ConfigApplication.getInstance().getLocation();
			if (location == null) {
				if (type == 11) {
					shareAdapter.change(shareList);
					shareListView.onRefreshComplete();
				} else {
					shareListView.onLoadMoreComplete();
				}
				Toaster.showShort(this, "无法获取位置信息");
				return;
			}
			params.put("longitude", location.getLongitude() + "");
			params.put("latitude", location.getLatitude() + "");
		}
		params.put("type", String.valueOf(currFriendType));
		params.put("tagId", String.valueOf(tag.getTagId()));

		// getShare has already set pageNo to 0 on refresh, so a refresh always asks for page 1.
		// Example: after two loaded pages, a load-more sends pageNo 3 plus the lastId of the last
		// share.
		params.put("pageNo", String.valueOf(pageNo + 1));
		if (type == 11) {
			shareList = new ArrayList<ShareNew>();
			pageNo = 0;
		} else {
			// A load-more on an empty list sends no lastId, only pageNo.
			if (shareList.size() > 0) {
				params.put("lastId", String.valueOf(shareList.get(shareList.size() - 1).getShareId()));
			}
		}

		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/getShareListByTagId.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// Items are appended to whatever shareList holds when the reply
								// arrives; on refresh it is replaced first so old rows don't
								// remain.
								if (jsonObject.getString("ret").equals("1")) {
									if (type == 11) {
										shareList = new ArrayList<ShareNew>();
									}
									Message msg = myHandler.obtainMessage();
									msg.what = type;
									JSONArray jsonArray = jsonObject.getJSONArray("shareList");
									if (jsonArray != null && jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											ShareNew shareNew = JSONObject.toJavaObject((JSONObject) jsonArray.get(i),
													ShareNew.class);
											shareNew.setTagId(tag.getTagId());
											shareList.add(shareNew);
										}
									}
									// Only a refresh overwrites the tag's cached shares and stamps
									// the tag's update time; later pages stay in memory only.
									if (type == 11) {
										ShareNewService.updateByTagId(mContext, shareList, tag.getTagId());
										tag.setUpdateTime(System.currentTimeMillis());
										ShareTagService.saveOrUpdateTag(mContext, tag);
									}
									pageNo++;
									myHandler.sendMessage(msg);
								} else {
									// A ret other than 1 shows the server message, and a refresh
									// falls back to the cached list so the screen keeps its old
									// content.
									String msg = jsonObject.getString("msg");
									Toaster.showShort(ListActivity.this, msg);
									if (type == 11) {
										shareList = ShareNewService.listByTagId(mContext, tagId);
									}
									myHandler.sendEmptyMessage(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (type == 11) {
									shareListView.onRefreshComplete();
								} else {
									shareListView.onLoadMoreComplete();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// HttpUtil.detect splits two cases. A plain failure falls back like a
							// server error. With no network, the indicator is just stopped after
							// the same 1.5 s delay the handler uses.
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								Toaster.showShort(ListActivity.this, "加载失败");
								if (type == 11) {
									shareList = ShareNewService.listByTagId(mContext, tagId);
								}
								myHandler.sendEmptyMessage(type);
							} else {
								Toaster.showShort(ListActivity.this, "请检查你的网络");
								myHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (type == 11) {
											shareListView.onRefreshComplete();
										} else {
											shareListView.onLoadMoreComplete();
										}
									}
								}, 1500);
							}
						}
					});
		} else {
			// With no HTTP client, this is handled like a failed request, with the cache fallback
			// on refresh.
			Toaster.showShort(this, "请检查你的网络");
			if (type == 11) {
				shareList = ShareNewService.listByTagId(mContext, tagId);
			}
			myHandler.sendEmptyMessage(type);
		}
	}

	/**
	 * 获取专题的图说列表
	 * */
	private void getShareBySubjectId(final int type) {
		// Same flow as getShareByTagId, but with the subject endpoint and subjectId; the
		// differences are noted below.
		Map<String, String> params = new HashMap<String, String>();
		User user = UserService.get(mContext);
		if (user != null) {
			params.put("userId", user.getUserId() + "");
		}
		if (currFriendType == 3) {
			BDLocation location = ConfigApplication.getInstance().getLocation();
			if (location == null) {
				if (type == 11) {
					shareAdapter.change(shareList);
					shareListView.onRefreshComplete();
				} else {
					shareListView.onLoadMoreComplete();
				}
				Toaster.showShort(this, "无法获取位置信息");
				return;
			}
			params.put("longitude", location.getLongitude() + "");
			params.put("latitude", location.getLatitude() + "");
		}
		params.put("type", String.valueOf(currFriendType));
		params.put("subjectId", String.valueOf(subjectId));

		params.put("pageNo", String.valueOf(pageNo + 1));
		if (type == 11) {
			shareList = new ArrayList<ShareNew>();
			pageNo = 0;
		} else {
			if (shareList.size() > 0) {
				params.put("lastId", String.valueOf(shareList.get(shareList.size() - 1).getShareId()));
			}
		}

		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/getSubjectShareList.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									if (type == 11) {
										shareList = new ArrayList<ShareNew>();
									}
									Message msg = myHandler.obtainMessage();
									msg.what = type;
									JSONArray jsonArray = jsonObject.getJSONArray("shareList");
									if (jsonArray != null && jsonArray.size() > 0) {
										for (int i = 0; i < jsonArray.size(); i++) {
											ShareNew shareNew = JSONObject.toJavaObject((JSONObject) jsonArray.get(i),
													ShareNew.class);
											// Items are stamped with tagId, which is -4 here, so
											// cache writes and fallback reads use that shared key;
											// no tag update time is kept.
											shareNew.setTagId(tagId);
											shareList.add(shareNew);
										}
									}
									if (type == 11) {
										ShareNewService.updateByTagId(mContext, shareList, tagId);
									}
									pageNo++;
									myHandler.sendMessage(msg);
								} else {
									String msg = jsonObject.getString("msg");
									Toaster.showShort(ListActivity.this, msg);
									if (type == 11) {
										shareList = ShareNewService.listByTagId(mContext, tagId);
									}
									myHandler.sendEmptyMessage(type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (type == 11) {
									shareListView.onRefreshComplete();
								} else {
									shareListView.onLoadMoreComplete();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								Toaster.showShort(ListActivity.this, "加载失败");
								if (type == 11) {
									shareList = ShareNewService.listByTagId(mContext, tagId);
								}
								myHandler.sendEmptyMessage(type);
							} else {
								Toaster.showShort(ListActivity.this, "请检查你的网络");
								myHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (type == 11) {
											shareListView.onRefreshComplete();
										} else {
											shareListView.onLoadMoreComplete();
										}
									}
								}, 1500);
							}
						}
					});
		} else {
			Toaster.showShort(this, "请检查你的网络");
			if (type == 11) {
				shareList = ShareNewService.listByTagId(mContext, tagId);
			}
			myHandler.sendEmptyMessage(type);
		}
	}

	/**
	 * 取消赞图说
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 */
	public void cancelpraiseShare(final long shareId, final long userId, final boolean isChange) {
		// Only the in-memory entry matching shareId and its cache row change, and only after the
		// server returns ret 1; a share missing from shareList is left untouched. isChange posts
		// message 10, which redraws the list and ends a load-more indicator after 1.5 s.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		// With no HTTP client the call does nothing and shows nothing.
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/cancelPraiseShare.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsPraises(0);
											ShareNewService.saveOrUpdateShare(mContext, share);
											break;
										}
									}
									if (isChange) {
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								Toast.makeText(ListActivity.this, "连接中，请稍候", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ListActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 赞图说
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 */
	public void praiseShare(final long shareId, final long userId, final boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/praiseShare.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								// Mirrors cancelpraiseShare but sets the flag to 1; the praise
								// count itself isn't changed here.
								if (jsonObject.getString("ret").equals("1")) {
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsPraises(1);
											ShareNewService.saveOrUpdateShare(mContext, share);
											break;
										}
									}
									if (isChange) {
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								Toast.makeText(ListActivity.this, "连接中，请稍候", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ListActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 收到广播时更新图说信息
	 * 
	 * @param shareInfo
	 * @param isDeleteDel
	 *            是否删除
	 */
	private void updateShareInfo(final ShareNew shareInfo, boolean isDeleteDel) {
		if (shareInfo != null) {
			// Only the first share with a matching id is changed, and the adapter is refreshed
			// only when one is found.
			for (int i = 0; i < shareList.size(); i++) {
				ShareNew share = shareList.get(i);
				if (share.getShareId() == shareInfo.getShareId()) {
					if (isDeleteDel) {
						// Removing at i and breaking right after keeps the loop from reading a
						// shifted index.
						shareList.remove(i);
					} else {
						share.setComments(shareInfo.getComments());
						share.setPraises(shareInfo.getPraises());
						share.setIsPraises(shareInfo.getIsPraises());
						share.setIsCollects(shareInfo.getIsCollects());
						share.setIsVote(shareInfo.getIsVote());
						share.setVotesA(shareInfo.getVotesA());
						share.setVotesB(shareInfo.getVotesB());
						share.setVotesC(shareInfo.getVotesC());
						share.setVotesD(shareInfo.getVotesD());
						ShareNewService.saveOrUpdateShare(mContext, share);
					}
					shareAdapter.change(shareList);
					break;
				}
			}
		} else {
			// A null share carries no details, so the whole list is reloaded from page 1.
			getShare(11);
		}
	}

	/**
	 * 收藏图文
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 */
	public void addCollect(final long shareId, final long userId, final boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareId));
		params.put("userId", String.valueOf(userId));
		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/addCollect.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									// On ret 1 the matching share is marked collected and its
									// count rises by one, for example from 5 to 6, and the row is
									// saved to the cache.
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsCollects(1);
											share.setCollects(share.getCollects() + 1);
											ShareNewService.saveOrUpdateShare(mContext, share);
											break;
										}
									}
									if (isChange) {
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								UIHelper.show(ListActivity.this, "加载失败，请重试！");
							} else {
								UIHelper.show(ListActivity.this, "请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 取消收藏图文
	 * 
	 * @param shareId
	 * @param userId
	 * @param isChange
	 */
	public void deleteCollect(final long shareId, final long userId, final boolean isChange) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", shareId + "");
		params.put("userId", userId + "");
		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/deleteCollect.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A local copy of isChange lets the removal branch cancel the
								// later redraw.
								boolean change = isChange;
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									for (int i = 0; i < shareList.size(); i++) {
										ShareNew share = shareList.get(i);
										if (share.getShareId() == shareId) {
											share.setIsCollects(0);
											// Example: a count of 6 becomes 5, and the row is
											// saved to the cache.
											share.setCollects(share.getCollects() - 1);
											ShareNewService.saveOrUpdateShare(mContext, share);
											// When tagId is -2, the share is also removed from the
											// list and a redraw is posted at once. change is
											// cleared so message 10 isn't sent twice. The loop
											// breaks right after, so the removal doesn't disturb
											// iteration.
											if (tagId == -2) {
												shareList.remove(share);
												myHandler.sendEmptyMessage(10);
												change = false;
											}
											break;
										}
									}
									if (change) {
										myHandler.sendEmptyMessage(10);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								UIHelper.show(ListActivity.this, "加载失败，请重试！");
							} else {
								UIHelper.show(ListActivity.this, "请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 获取图说信息
	 */
	public void getDataShareInfo(final long shareId) {
		Map<String, String> params = new HashMap<String, String>();
		// isView 1 is always sent; userId is added only when a user is stored.
		params.put("isView", "1");
		User user = UserService.get(mContext);
		if (user != null) {
			params.put("userId", String.valueOf(user.getUserId()));
		}
		params.put("shareId", String.valueOf(shareId));
		HttpUtils httpUtils = null;
		httpUtils = HttpUtil.getInstance(this);
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/share/getShareInfo.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The loading dialog opened here is closed first thing in both
							// onSuccess and onFailure.
							UIHelper.showLoadingDialog(ListActivity.this, "请稍候");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.closeLoadingDialog();
							// 图说详情
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								if (jsonObject.getString("ret").equals("1")) {
									Intent mIntent = new Intent(ListActivity.this, ShareInfoActivity.class);
									// The whole response object goes to the detail screen,
									// together with tagId.
									mIntent.putExtra("shareInfo", jsonObject);
									mIntent.putExtra("tagId", tagId);
									startActivity(mIntent);
								} else {
									// 删除图说收藏
									final String msg = jsonObject.getString("msg");
									// With a login, a ret other than 1 opens a dialog with the
									// server message; confirming calls deleteCollect with redraw
									// on and removes the share from the local cache. Without a
									// login nothing is shown.
									if (getLoginUser() != null) {
										final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
												.getInstance(mContext);
										dialogBuilder.withTitle(null).withMessage(msg).isCancelableOnTouchOutside(false)
												.withDuration(10).withEffect(Effectstype.Slidetop);
										dialogBuilder.withButton1Text("确定").setButton1Click(new View.OnClickListener() {

											public void onClick(View arg0) {
												deleteCollect(shareId, getLoginUser().getUserId(), true);
												ShareNewService.deleteById(ListActivity.this, shareId);
												dialogBuilder.dismiss();
											}

										});
										dialogBuilder.withButton2Text("取消").setButton2Click(new View.OnClickListener() {

											public void onClick(View arg0) {
												dialogBuilder.dismiss();
											}
										});
										dialogBuilder.show();
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.closeLoadingDialog();
							boolean isNet = HttpUtil.detect(ListActivity.this);
							if (isNet) {
								Toast.makeText(ListActivity.this, "加载失败，请重试...", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ListActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is registered only when onCreate runs to the end: always in subject mode,
		// and in tag mode only if the tag was found. This condition mirrors that, since
		// unregisterReceiver throws for a receiver that was never registered.
		if (isSubject != 0 || tag != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "TqTagListPage";
	}

	/**
	 * 广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.beldetor.ACTION_MESSAGE_CHANGE_SHARE")) {
				Bundle bundle = intent.getExtras();
				// No extras means an unspecified change and triggers a full refresh; otherwise the
				// share extra and isDelete (default false) pick update or removal.
				if (bundle == null) {
					updateShareInfo(null, false);
				} else {
					ShareNew share = (ShareNew) bundle.get("share");
					boolean isDelete = intent.getBooleanExtra("isDelete", false);
					updateShareInfo(share, isDelete);
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11: // 刷新请求返回后
				// The empty-state text is updated only after a refresh, never on load-more.
				if (shareList.size() == 0) {
					tv_showmsg.setVisibility(View.VISIBLE);
				} else {
					tv_showmsg.setVisibility(View.GONE);
				}
				if (shareAdapter != null) {
					shareAdapter.change(shareList);
				}
				// Stopping the refresh indicator is delayed 1.5 s after the adapter update.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						shareListView.onRefreshComplete();
					}
				}, 1500);
				break;
			case 10: // 加载更多请求返回后
				// Used both for load-more results and as a plain redraw by the praise and collect
				// methods, so it calls onLoadMoreComplete even when no load-more is running.
				shareAdapter.change(shareList);
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						shareListView.onLoadMoreComplete();
					}
				}, 1500);
				break;
			}
		}
	};

}
