/*
 * Shows another user's profile page. The user object and id arrive as intent extras, the header is
 * filled from the user object, and three tab fragments are swapped inside one frame. Tab clicks
 * from either of two duplicate tab rows go through onPageSelected, which restyles both rows with
 * updateTab and hides or shows fragments by index, keeping currentItem in step. A scroll listener
 * reveals the second row once the in-page tabs reach the top region. Menus for blocking and
 * reporting, the follow toggle and private chat all act on userId, and private chat is capped by a
 * per-level limit from the stored configuration.
 */
package com.beldetor.ui.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.BlackUser;
import com.beldetor.entity.Config;
import com.beldetor.entity.PrivateUser;
import com.beldetor.entity.User;
import com.beldetor.entity.UserScoreInfo;
import com.beldetor.service.AttentionUserService;
import com.beldetor.service.BlackUserService;
import com.beldetor.service.ConfigService;
import com.beldetor.service.PrivateUserService;
import com.beldetor.service.UserService;
import com.beldetor.tool.AnimateFirstDisplayListener;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.ListScrollView;
import com.beldetor.tool.ScrollViewListener;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.SelectPicPopupWindowMant;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.ui.base.ImageActivity;
import com.beldetor.ui.my.MyScoreInfoActivity;
import com.beldetor.util.Blur;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 你我查看页面
 */
public class ViewActivity extends BaseActivity
{

    /**
     * Profile shown on this page, read from the "user" extra. The header, the block record and the
     * chat extras are taken from it, and attentionInfo flips its follow flag in place.
     */
    private User user;

    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Head image options: cached in memory and on disc, EXIF orientation honoured, stretched to
     * the target size, and drawn through a rounded displayer with a corner radius of 0.
     */
    private DisplayImageOptions mOptions_head = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(0)).build();

    /**
     * Second copy of the tab row, made visible by the scroll listener once the in-page tabs scroll
     * under the top region.
     */
    @ViewInject(R.id.barLayout)
    private LinearLayout barLayout;

    @ViewInject(R.id.my_name)
    private TextView my_name;

    @ViewInject(R.id.nicknameView)
    private TextView nicknameView;

    @ViewInject(R.id.scrollView)
    private ListScrollView scrollView;

    // 标签栏离顶部的高度
    int tagTopHight;

    @ViewInject(R.id.levelView)
    private TextView levelView;

    @ViewInject(R.id.releaseLineView)
    private View releaseLineView;

    @ViewInject(R.id.participationLineView)
    private View participationLineView;

    @ViewInject(R.id.userInfoLineView)
    private View userInfoLineView;

    @ViewInject(R.id.my_head_img)
    private ImageView my_head_img;

    @ViewInject(R.id.myAttentionView)
    private TextView myAttentionView;

    @ViewInject(R.id.viewHomepagesImg)
    private TextView viewHomepagesImg;

    @ViewInject(R.id.myFansView)
    private TextView myFansView;

    @ViewInject(R.id.attentionLayout)
    private LinearLayout attentionLayout;

    @ViewInject(R.id.attentionText)
    private TextView attentionText;

    @ViewInject(R.id.attentionImage)
    private ImageView attentionImage;

    @ViewInject(R.id.myAttentionLayout)
    private RelativeLayout myAttentionLayout;

    @ViewInject(R.id.headLayout)
    private RelativeLayout headLayout;
    
    /**
     * Views whose names end in 2 belong to barLayout's copy of the tab row; updateTab always
     * changes both copies together.
     */
    @ViewInject(R.id.releaseLayout2)
    private LinearLayout releaseLayout2;

    @ViewInject(R.id.participationLayout2)
    private LinearLayout participationLayout2;

    @ViewInject(R.id.releaseLineView2)
    private View releaseLineView2;

    @ViewInject(R.id.participationLineView2)
    private View participationLineView2;

    @ViewInject(R.id.userInfoLineView2)
    private View userInfoLineView2;

    @ViewInject(R.id.releaseText)
    private TextView releaseText;

    @ViewInject(R.id.participationText)
    private TextView participationText;

    @ViewInject(R.id.userInfoText)
    private TextView userInfoText;

    @ViewInject(R.id.releaseText2)
    private TextView releaseText2;

    @ViewInject(R.id.participationText2)
    private TextView participationText2;

    @ViewInject(R.id.userInfoText2)
    private TextView userInfoText2;

    @ViewInject(R.id.userInfoLayout)
    private LinearLayout userInfoLayout;

    @ViewInject(R.id.userInfoLayout2)
    private LinearLayout userInfoLayout2;

    @ViewInject(R.id.releaseLayout)
    private LinearLayout releaseLayout;

    @ViewInject(R.id.shareLayout)
    private LinearLayout shareLayout;

    @ViewInject(R.id.shareFrameLayout)
    private FrameLayout shareFrameLayout;

    @ViewInject(R.id.participationLayout)
    private LinearLayout participationLayout;

    @ViewInject(R.id.footLayout)
    private RelativeLayout footLayout;

    @ViewInject(R.id.privateChatLayout)
    private LinearLayout privateChatLayout;

    @ViewInject(R.id.moreText)
    private ImageView moreText;

    @ViewInject(R.id.modifyBackImg)
    private ImageView modifyBackImg;

    @ViewInject(R.id.my_head_img_layout)
    private RelativeLayout my_head_img_layout;

    @ViewInject(R.id.myFansLayout)
    private RelativeLayout myFansLayout;

    /**
     * Id of the viewed user from the "userId" extra, 0 when absent. It is compared with the
     * logged-in user to hide own-profile controls, and is sent as objectId in block and report
     * requests.
     */
    private long userId;

    /**
     * Tab fragments by index: 0 and 1 are share lists built with "fq" and "cy", and 2 is the info
     * fragment. The index must match the tab numbers used by onClick and updateTab.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    /**
     * Index of the visible fragment. It starts at 0 because initTabs adds only fragment 0.
     */
    private int currentItem = 0;

    /**
     * Rebuilt on every tap of a more button.
     */
    private SelectPicPopupWindow moreMenuWindow;

    /**
     * Created at the end of initMoreMenuWindow, so it exists before the more menu's second button
     * can show it.
     */
    private SelectPicPopupWindowMant informantMenuWindow;

    /**
     * Reads the extras, injects views, sizes the header and tab frame, and hides the footer and
     * more button on the user's own page. It then fills the header and adds the first tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        user = (User) getIntent().getSerializableExtra("user");
        userId = getIntent().getLongExtra("userId", 0);
        setContentView(R.layout.mm_view_new);
        // Injection must follow setContentView, because the annotated fields are looked up in that
        // layout and every later line uses them.
        ViewUtils.inject(this);

        // Height of the top region the tab row must pass under: 48 dp plus the status bar. For
        // example, 144 px plus a 72 px status bar gives 216.
        tagTopHight = DisplayUtil.dip2px(this, 48) + DisplayUtil.getStatusBarHeight(this);

        // The header is three quarters of the screen width plus 10 px, using integer division. A
        // width of 1080 gives 810 + 10 = 820.
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(Constants.SCREEN_WIDTH, Constants.SCREEN_WIDTH * 3 / 4 + 10));

        scrollView.setScrollViewListener(new ScrollViewListener()
        {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy)
            {
                // Screen y of shareLayout minus tagTopHight. At y 200 with tagTopHight 216 the
                // result is -16, so the bar shows; at y 300 it is 84, so the bar hides.
                int[] position = new int[2];
                shareLayout.getLocationOnScreen(position);
                if (position[1] - tagTopHight <= 0)
                {
                    barLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    barLayout.setVisibility(View.GONE);
                }
            }

        });

        // The minimum height is the screen height minus the top region and a 43 dp strip, for
        // example 1920 - 216 - 129 = 1575. This lets the tab row scroll up to the top region even
        // when the tab content is short.
        shareFrameLayout.setMinimumHeight(Constants.SCREEN_HEIGHT - tagTopHight - DisplayUtil.dip2px(this, 43));

        User self = UserService.get(this);
        // When no user is logged in, the else branch runs and the footer and more button stay
        // visible.
        if (self != null && userId == self.getUserId())
        {
            footLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the header.
            moreText.setVisibility(View.INVISIBLE);
        }
        else
        {
            footLayout.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        }

        updateInfo();

        initTabs();
    }

    /**
     * Builds all three fragments up front but commits only fragment 0 into the frame;
     * onPageSelected adds each of the others the first time its tab is chosen.
     */
    private void initTabs()
    {
        fragments.add(new UserShareListFragment("fq", userId));
        fragments.add(new UserShareListFragment("cy", userId));
        fragments.add(new UserInfoFragment(user));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.shareFrameLayout, fragments.get(0));
        transaction.commit();
    }

    /**
     * Builds a fresh two-item menu on each call and shows it over the root layout, then builds the
     * report menu so the second item has a window to show. Button one blocks the user and button
     * two opens the report menu; the menu is dismissed after any click.
     */
    private void initMoreMenuWindow()
    {
        moreMenuWindow = new SelectPicPopupWindow(this, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.btn_one:
                        blackUser();
                        break;
                    case R.id.btn_two:

                        informantMenuWindow.showAtLocation((View) findViewById(R.id.mmViewLayout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                        break;
                    default:
                        break;
                }
                moreMenuWindow.dismiss();
            }
        });
        // Only the first two buttons are shown, with the divider v1 kept between them; every other
        // button and divider in the window is hidden.
        moreMenuWindow.btn_one.setText("拉黑");
        moreMenuWindow.btn_one.setVisibility(View.VISIBLE);
        moreMenuWindow.v1.setVisibility(View.VISIBLE);

        moreMenuWindow.btn_two.setText("举报");
        moreMenuWindow.btn_two.setVisibility(View.VISIBLE);
        moreMenuWindow.v2.setVisibility(View.GONE);

        moreMenuWindow.btn_three.setVisibility(View.GONE);
        moreMenuWindow.v4.setVisibility(View.GONE);

        moreMenuWindow.btn_five.setVisibility(View.GONE);
        moreMenuWindow.btn_four.setVisibility(View.GONE);

        moreMenuWindow.btn_one_s.setVisibility(View.GONE);
        moreMenuWindow.btn_two_s.setVisibility(View.GONE);
        moreMenuWindow.btn_three_s.setVisibility(View.GONE);
        moreMenuWindow.showAtLocation((View) findViewById(R.id.mmViewLayout), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        initInformantMenuWindow();
    }

    /**
     * Builds the report menu but does not show it; the more menu shows it. Each button maps to a
     * report type for informantUser: one is 0, two is 1, three is 2, btn_fore is 3 and btn_five is
     * 4.
     */
    private void initInformantMenuWindow()
    {
        informantMenuWindow = new SelectPicPopupWindowMant(this, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.btn_one:
                        informantUser(0);
                        break;
                    case R.id.btn_two:
                        informantUser(1);
                        break;
                    case R.id.btn_three:
                        informantUser(2);
                        break;
                    case R.id.btn_five:
                        informantUser(4);
                        break;
                    case R.id.btn_fore:
                        informantUser(3);
                        break;
                    default:
                        break;
                }
                // dismiss runs for every click, including ids that match no case.
                informantMenuWindow.dismiss();
            }
        });

        informantMenuWindow.btn_one.setText("骚扰消息");
        informantMenuWindow.btn_one.setVisibility(View.VISIBLE);

        informantMenuWindow.btn_two.setText("色情相关");
        informantMenuWindow.btn_two.setVisibility(View.VISIBLE);

        informantMenuWindow.btn_three.setText("资料不当");
        informantMenuWindow.btn_three.setVisibility(View.VISIBLE);

        informantMenuWindow.btn_fore.setText("盗用他人资料");
        informantMenuWindow.btn_fore.setVisibility(View.VISIBLE);

        informantMenuWindow.btn_five.setText("垃圾广告");
        informantMenuWindow.btn_five.setVisibility(View.VISIBLE);
        informantMenuWindow.v4.setVisibility(View.VISIBLE);

    }

    /**
     * Only defers to the base class; the header is filled once in onCreate and is not refreshed
     * when the page returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 举报
     */
    private void informantUser(int type)
    {
        // Both the type and the user id are passed as strings, so type 4 becomes "4".
        Intent intent = new Intent(this, InformantUserActivity.class);
        intent.putExtra("type", "" + type);
        intent.putExtra("objectId", "" + userId);
        startActivity(intent);
    }

    /**
     * 拉黑用户
     */
    private void blackUser()
    {
        // The checks run in order and each can end the method. If there is no HTTP client, a toast
        // is shown. If the user is already in the local block list, a toast is shown and no
        // request is sent. If no user is logged in, the method returns silently.
        HttpUtils httpUtils = HttpUtil.getInstance(this);

        if (httpUtils == null)
        {
            showToast("网络不可用，请检查网络");
            return;
        }

        if (BlackUserService.get(this, userId) != null)
        {
            Toast.makeText(this, "该用户已经被拉黑", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request carries the caller's id as userId and the viewed user as objectId.
        Map<String, String> params = new HashMap<String, String>();
        User self = UserService.get(this);
        if (self == null)
        {
            return;
        }
        params.put("userId", "" + self.getUserId());
        params.put("objectId", "" + userId);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/user/blackUser.htm", Util.generateRequestParams(params), new RequestCallBack<String>()
        {

            @Override
            public void onStart()
            {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                try
                {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);

                    // Success is a ret of "1". The block is then stored locally with the viewed
                    // user's head, nickname and the current time in milliseconds, which is the
                    // record the check above finds next time.
                    if (jsonObject.getString("ret").equals("1"))
                    {
                        Toast.makeText(ViewActivity.this, "拉黑成功", Toast.LENGTH_SHORT).show();
                        BlackUser blackUser = new BlackUser();
                        blackUser.setUserId(userId);
                        blackUser.setHeadUrl(user.getHeadUrl());
                        blackUser.setNickname(user.getNickname());
                        blackUser.setCreateTime(new Date().getTime());
                        BlackUserService.update(ViewActivity.this, blackUser);
                    }
                    else
                    {
                        // Any other ret shows the server's msg after the failure prefix. A parse
                        // error or a missing ret field is caught and only printed.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(ViewActivity.this, "拉黑失败" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // On a transport failure, HttpUtil.detect decides between a retry message and a
                // check-network message.
                if (HttpUtil.detect(ViewActivity.this))
                {
                    Toast.makeText(ViewActivity.this, "拉黑失败，请重试...", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(ViewActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the header from user and does nothing when user is null, leaving the views as
     * inflated.
     */
    @SuppressLint(
    { "DefaultLocale", "InflateParams" })
    private void updateInfo()
    {
        if (user != null)
        {
            ImageLoader.getInstance().displayImage(user.getHeadUrl(), my_head_img, mOptions_head, mAnimateFirstListener);
            // A second load of the same URL feeds only the background, blurred with radius 20. The
            // source bitmap is recycled after blurring unless it is already recycled.
            ImageLoader.getInstance().loadImage(user.getHeadUrl(), new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    if (loadedImage != null)
                    {
                        Bitmap temp = Blur.fastblur(ViewActivity.this, loadedImage, 20);
                        modifyBackImg.setImageBitmap(temp);
                        if (!loadedImage.isRecycled())
                        {
                            loadedImage.recycle();
                        }
                    }
                }
            });
            // An alpha of 76 out of 255 makes the frame's background about 30% opaque.
            my_head_img_layout.getBackground().setAlpha(76);
            my_name.setText(user.getNickname());
            nicknameView.setText(user.getNickname());

            // Hides the footer again when the page shows the logged-in user's own profile.
            if (userId == getLoginUser().getUserId())
            {
                footLayout.setVisibility(View.GONE);
            }

            UserScoreInfo userScoreInfo = user.getUserScoreInfo();
            if (userScoreInfo != null)
            {
                // Sex 0 picks the female title and makes the level visible; any other value picks
                // the male title and leaves visibility as the layout set it. Level 3 gives "LV3 "
                // followed by the title.
                if (user.getSex() == 0)
                {
                    levelView.setVisibility(View.VISIBLE);
                    levelView.setText("LV" + userScoreInfo.getScoreLevel() + " " + userScoreInfo.getFemaleTitle());
                }
                else
                {
                    levelView.setText("LV" + userScoreInfo.getScoreLevel() + " " + userScoreInfo.getMaleTitle());
                }
            }
            // The click opens score info even when the user has no score info.
            levelView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(mContext, MyScoreInfoActivity.class));
                }
            });

            // An isAttention of 1 means followed; any other value shows the follow state.
            if (user.getIsAttention() == 1)
            {
                attentionImage.setImageResource(R.drawable.mm_attention_bg);
                attentionText.setText("取消关注");
            }
            else
            {
                attentionImage.setImageResource(R.drawable.mm_unattention_bg);
                attentionText.setText("关注");
            }

            // Counts are shown as plain numbers, and the view count gets a suffix.
            viewHomepagesImg.setText(String.valueOf(user.getViewHomepages()) + "人看过");
            myAttentionView.setText(String.valueOf(user.getAttentionNum()));
            myFansView.setText(String.valueOf(user.getFansNum()));
        }
    }

    /**
     * One handler serves all injected click targets; matching ids from the two tab rows share a
     * case.
     */
    @OnClick(
    { R.id.my_head_img, R.id.backImage, R.id.backImage2, R.id.attentionLayout, R.id.myAttentionLayout, R.id.myFansLayout, R.id.releaseLayout, R.id.userInfoLayout2,
      R.id.participationLayout, R.id.releaseLayout2, R.id.participationLayout2, R.id.userInfoLayout, R.id.moreText, R.id.moreText2, R.id.privateChatLayout })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.my_head_img:
            {
                // Opens the large head image only for a nonzero userId and a head that is not a
                // default image. The large URL is the path up to the last slash plus "l.jpg", so
                // "a/b/s.jpg" becomes "a/b/l.jpg".
                if (userId != 0)
                {
                    String headUrl = user.getHeadUrl();
                    // 默认头像不打开大图
                    if (headUrl.contains("/static/images/user_male_head.png") || headUrl.contains("/static/images/user_head.png"))
                    {
                        return;
                    }
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(headUrl.substring(0, headUrl.lastIndexOf("/") + 1) + "l.jpg");

                    intent.putStringArrayListExtra("images", images);
                    intent.putExtra("isHideSave", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(intent);
                }
            }
                break;
            case R.id.backImage:
            case R.id.backImage2:
            {
                clickBack();
            }

                break;
            case R.id.attentionLayout:
            {
                attentionInfo();
            }
                break;
            case R.id.myAttentionLayout:
            {
                Intent intentAttention = new Intent(mContext, MmAttentionActivity.class);
                intentAttention.putExtra("userId", userId);
                startActivity(intentAttention);
            }
                break;
            case R.id.myFansLayout:
            {
                Intent intentFans = new Intent(mContext, MmFansActivity.class);
                intentFans.putExtra("userId", userId);
                startActivity(intentFans);
            }
                break;
            // Tab indexes here match the fragment order built in initTabs.
            case R.id.releaseLayout:
            case R.id.releaseLayout2:
            {
                onPageSelected(0);
            }
                break;
            case R.id.participationLayout:
            case R.id.participationLayout2:
            {
                onPageSelected(1);
            }
                break;
            case R.id.userInfoLayout:
            case R.id.userInfoLayout2:
                onPageSelected(2);
                break;
            case R.id.moreText:
            case R.id.moreText2:
            {
                initMoreMenuWindow();
            }
                break;
            // The config maps the logged-in user's score level, as a string key, to the number of
            // distinct people that user may start chats with. A stored PrivateUser for this userId
            // means this chat was already counted, so it opens directly. Otherwise, if the stored
            // count has reached the limit (for example, level "3" maps to 5 and 5 are stored), a
            // dialog shows the limit message with the placeholder replaced by 5 and the method
            // returns. If not, a new record is saved and chat opens. With no map or no entry for
            // the level, chat opens with no check.
            case R.id.privateChatLayout:
            {
                Config config = ConfigService.get(this);
                HashMap<String, Integer> privateChartMap = config.getPrivateChartMap();
                if (privateChartMap != null && getLoginUser() != null)
                {
                    Integer maxSize = privateChartMap.get("" + getLoginUser().getScoreLevel());
                    if (maxSize != null)
                    {
                        PrivateUser privateUser = PrivateUserService.get(this, userId);
                        if (privateUser == null)
                        {
                            if (PrivateUserService.getCountByUserId(this) >= maxSize)
                            {
                                // 已经到上限了
                                dialogmsg(config.getPrivateChartLimitMsg().replace("#次数#", "" + maxSize), "知道了");
                                return;
                            }
                            else
                            {
                                privateUser = new PrivateUser();
                                privateUser.setFriendId(userId);
                                privateUser.setUserId(getLoginUser().getUserId());
                                privateUser.setCreatetime(new Date().getTime());
                                PrivateUserService.update(this, privateUser);
                            }
                        }
                    }
                }
                // Chat receives the viewed user's profile fields and privateChat set to true.
                Intent chart = new Intent(mContext, ChatActivity.class);
                chart.putExtra("userId", userId);
                chart.putExtra("nickname", user.getNickname());
                chart.putExtra("sex", user.getSex());
                chart.putExtra("headUrl", user.getHeadUrl());
                chart.putExtra("age", user.getAge());
                chart.putExtra("scoreLevel", user.getScoreLevel());
                chart.putExtra("isCertified", user.getIsCertified());
                chart.putExtra("privateChat", true);
                startActivity(chart);
            }
                break;
        }
    }

    /**
     * Switches to the tab at position and does nothing when it is already current. The old tab is
     * deselected first and the new one selected last, because each updateTab call hides all six
     * underlines before showing its own; the reverse order would leave the old tab underlined.
     */
    private void onPageSelected(int position)
    {
        if (currentItem != position)
        {
            updateTab(currentItem, false);
            updateTab(position, true);

            BaseFragment fragment = fragments.get(position);
            // Fragment callbacks are called directly: the old fragment is paused, and the new one
            // is resumed only if it was already added, since a freshly added fragment runs its own
            // lifecycle.
            fragments.get(currentItem).onPause();
            if (fragment.isAdded())
            {
                fragment.onResume();
            }

            BaseFragment currentFragment = fragments.get(currentItem);
            // A fragment not yet added is added to the frame while the current one is hidden; an
            // added one is simply shown. Hidden fragments stay attached, so their state survives
            // tab switches. The direction check builds the same transaction in both branches.
            if (!fragment.isAdded())
            {
                if (position > currentItem)
                {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.shareFrameLayout, fragment).commit();
                }
                else
                {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.shareFrameLayout, fragment).commit();
                }
            }
            else
            {
                if (position > currentItem)
                {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
                }
                else
                {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
                }
            }
            // Updated only after the transaction, so currentFragment above refers to the old tab.
            currentItem = position;
        }
    }

    /**
     * Colours the tab's text in both rows with the selected or normal colour and makes only that
     * tab's underlines visible. An item outside 0 to 2 leaves all six underlines hidden.
     */
    @SuppressLint("NewApi")
    private void updateTab(int item, boolean select)
    {
        int textColor = getResources().getColor(select ? R.color.mm_tab_selected_text_color : R.color.mm_tab_text_color);
        releaseLineView.setVisibility(View.GONE);
        participationLineView.setVisibility(View.GONE);
        userInfoLineView.setVisibility(View.GONE);
        releaseLineView2.setVisibility(View.GONE);
        participationLineView2.setVisibility(View.GONE);
        userInfoLineView2.setVisibility(View.GONE);
        switch (item)
        {
            case 0:
                releaseText.setTextColor(textColor);
                releaseLineView.setVisibility(View.VISIBLE);
                releaseText2.setTextColor(textColor);
                releaseLineView2.setVisibility(View.VISIBLE);
                break;
            case 1:
                participationText.setTextColor(textColor);
                participationLineView.setVisibility(View.VISIBLE);
                participationText2.setTextColor(textColor);
                participationLineView2.setVisibility(View.VISIBLE);
                break;
            case 2:
                userInfoText.setTextColor(textColor);
                userInfoLineView.setVisibility(View.VISIBLE);
                userInfoText2.setTextColor(textColor);
                userInfoLineView2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Toggles follow state through AttentionUserService, then updates the button and the user's
     * flag so the next tap takes the other branch. No server request is made here. An isAttention
     * of 0 saves the follow; any other value deletes it.
     */
    private void attentionInfo()
    {
        if (user.getIsAttention() == 0)
        {

            AttentionUserService.save(this, userId);

            attentionImage.setImageResource(R.drawable.mm_attention_bg);
            attentionText.setText("取消关注");
            user.setIsAttention(1);
        }
        else
        {

            AttentionUserService.delete(this, userId);

            attentionImage.setImageResource(R.drawable.mm_unattention_bg);
            attentionText.setText("关注");
            user.setIsAttention(0);
        }
    }

    /**
     * Any exception from the base restore is caught and discarded, so it does not propagate out of
     * this callback.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try
        {
            super.onRestoreInstanceState(savedInstanceState);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Fixed page name returned through the base activity's getPageName.
     */
    @Override
    public String getPageName()
    {
        return "MmViewPage";
    }
}
