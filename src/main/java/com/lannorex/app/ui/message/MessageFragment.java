/*
 * Hosts two message tabs, system messages and notices, in a ViewPager linked to a TabLayout placed
 * in the toolbar. Unread counts flow upward: each child fragment reports through the
 * RedNumInterface set here, and this fragment forwards the counts to the listener given by
 * setRedNum. The mark-all-read action refreshes both children and asks the server for fresh cart
 * and message counts. getInit runs when the view is first set up and again whenever the fragment
 * is shown after being hidden.
 */
package com.lannorex.app.ui.message;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.SimplePageViewAdapter;
import com.common.base.BaseFragment;
import com.common.base.ToolbarItemFinder;
import com.common.utils.DialogUtils;
import com.common.utils.UiCompat;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.response.StatusInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.RedNumInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageFragment extends BaseFragment implements RedNumInterface {
    private static final String TAG = "MessageFragment";

    private SystemMessageFragment systemMessageFragment;//系统消息

    private NoticeMessageFragment noticeMessageFragment;//公告消息

    private MessageHolder holder;

    /**
     * Supplied by the host through setRedNum. Both getRedNum and the status request call it, so it
     * must be set before any counts arrive.
     */
    private RedNumInterface redNum;

    public void setRedNum(RedNumInterface redNum) {
        this.redNum = redNum;
    }

    @Override
    protected void init(View view) {
        holder = new MessageHolder(view);
        getInit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    private class MessageHolder extends ToolbarItemFinder {
        private ViewPager viewPager;
        private TabLayout tabLayout;
        private TextView tvAllRead;

        MessageHolder(View view) {
            super(view);
            UiCompat.setToolbarLinearLayout(MessageFragment.this.getActivity(), toolbar);
            // Inflated against the toolbar without attaching it, then handed to initTab as the
            // toolbar's title view.
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_mesage_title, toolbar, false);
            tabLayout = (TabLayout) titleView.findViewById(R.id.tabLayout_message);
            tvAllRead = (TextView) titleView.findViewById(R.id.tv_all_read);
            initTab((AppCompatActivity) MessageFragment.this.getActivity(), titleView);
            viewPager = (ViewPager) findViewById(R.id.viewPager_message);
            // These two listeners link the pager and the tabs both ways, so swiping moves the tab
            // indicator and tapping a tab turns the page.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getInit();
        }
    }

    /**
     * 设置Tab
     */
    public void getInit() {
        // Creates new child fragments and a new adapter on every call, so the pages are rebuilt
        // each time the fragment becomes visible again. The all-read click listener is set again
        // as well, replacing the previous one.
        Fragment[] fragments = {
                systemMessageFragment = new SystemMessageFragment(),
                noticeMessageFragment = new NoticeMessageFragment()
        };
        SimplePageViewAdapter adapter = new SimplePageViewAdapter(getChildFragmentManager(), fragments);
        holder.viewPager.setAdapter(adapter);
        systemMessageFragment = (SystemMessageFragment) fragments[0];
        // Makes this fragment the children's count listener, so their reports pass through
        // getRedNum to the host.
        systemMessageFragment.setRedNum(this);
        noticeMessageFragment = (NoticeMessageFragment) fragments[1];
        noticeMessageFragment.setRedNum(this);
        holder.tvAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAllRead();
            }
        });
    }

    /**
     * 全部已读
     */
    private void postAllRead() {
        CustomProgressDialog dialog = DialogUtils.create(getActivity());
        // The two requests are independent and run at the same time, so the status counts may come
        // back before the mark-all-read call completes.
        ApiService.getInstance()
                .getApiInterface()
                .postReadMessageAll(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), dialog) {
                    @Override
                    public void onSuccess(Object o) {
                        // The children reload only after the server has marked everything read, so
                        // they show the updated state.
                        if (systemMessageFragment != null) {
                            noticeMessageFragment.refreshData();
                            systemMessageFragment.refreshData();
                        }
                    }
                });
        ApiService.getInstance()
                .getApiInterface()
                .getStatusInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StatusInfo>(getActivity()) {
                    @Override
                    public void onSuccess(StatusInfo statusInfo) {
                        // Passes the cart count first and the message count second, matching
                        // getRedNum(cartNum, messageNum).
                        redNum.getRedNum(statusInfo.shoppingCount, statusInfo.messageCount);
                    }
                });
    }

    @Override
    public void getRedNum(int cartNum, int messageNum) {
        redNum.getRedNum(cartNum, messageNum);

    }
}
