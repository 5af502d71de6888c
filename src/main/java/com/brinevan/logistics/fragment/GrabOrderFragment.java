/*
 * Shows a paged list of grab orders from the server, split into three tabs that set the order type
 * to "2", "1" or "4". Becoming visible, a tab click or a pull-to-refresh sets page to "1".
 * Load-more sets the next page. Each of them rebuilds URL from mType, page and size and calls
 * loadData, which starts a GetDataThread that reports back through mHandler. On success the
 * handler stores the result in mData and updateList appends its rows to datas, the list the
 * adapter was built on. mType, page, URL, mData, datas and mThread are shared by all of these
 * paths, so each request reads whatever they hold when loadData runs.
 */
package com.brinevan.logistics.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.logistics.activity.ActivityActivity;
import com.brinevan.logistics.activity.NewGrabOrderInfoActivity;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.GetGrabOrderAdapter;
import com.brinevan.logistics.data.GetGrabOrderData;
import com.brinevan.logistics.net.GetDataThread;
import com.brinevan.logistics.ui.XListView;
import com.brinevan.logistics.util.Config;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GrabOrderFragment extends WithTitleFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private TextView tv_leftBtn, tv_rightBtn, tv_rightsecbtn, tv_nodata;
    private XListView mList;
    private GetGrabOrderAdapter mAdapter;
    private ImageView iv_backB, iv_nodata;
    private ProgressBar mProgressBar;
    private GetDataThread mThread;
    private View v, lt_nodata;
    /**
     * The request address for the next loadData call. It must be rebuilt from mType, page and size
     * before each load, or the old address is fetched again.
     */
    private String URL = "";
    /**
     * The latest server result. onLoadMore and updateList read its page and pagenum. It is also
     * handed to each new GetDataThread.
     */
    private GetGrabOrderData mData = new GetGrabOrderData();
    private List<GetGrabOrderData.grabOrders> datas = new ArrayList<GetGrabOrderData.grabOrders>();
    /**
     * Paging values are kept as strings because they go straight into the URL. They are parsed to
     * int only when pages are compared.
     */
    private String page = "1", size = "10";
    /**
     * The order type of the current tab: "2" for the left button, "1" for the right button, "4"
     * for the second right button. It starts on the left tab's type.
     */
    public String mType = "2";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the fragment, so list and view updates here are made on
        // that thread. Every branch hides the progress bar. Failure and unknown codes show msg.obj
        // as a toast when it is present.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1001: order data loaded
                case Constants.HAND_GET_DATA_SUCCESS:
                    dismissProgressDialog();
                    // The success message carries the parsed page, which replaces mData before the
                    // rows are appended.
                    mData = (GetGrabOrderData) msg.obj;
                    updateList();
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
                default:
                    dismissProgressDialog();
                    if (msg.obj != null) {
                        Tools.showToast(getActivity(), msg.obj.toString());
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Shows the load-more footer only when more pages remain. For example, pagenum "3" with page
     * "1" shows it, and "3" with "3" does not. Both values must parse as integers. The empty-state
     * layout is shown only when datas is still empty after the append.
     */
    private void updateList() {
        if (mList != null && Integer.parseInt(mData.getPagenum()) > Integer.parseInt(mData.getPage())) {
            mList.showFoot();
        }
        // Each result is appended, so the list builds up page after page. A reset to page 1 relies
        // on the callers running cleanData first.
        // Before initView the rows wait in datas, which initView hands to the new adapter.
        datas.addAll(mData.getGrabOrders());
        if (datas.size() == 0 && (lt_nodata != null)) {
            lt_nodata.setVisibility(View.VISIBLE);
        } else if (lt_nodata != null) {
            lt_nodata.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.resetData(datas, mType);
        }

    }

    @Override
    public void setTitle(TextView title) {
        title.setText(getActivity().getResources().getString(R.string.takeorder_title));
    }

    @Override
    protected void backOnclick() {
        Tools.makeCall(getActivity(), getActivity().getResources().getString(
                R.string.service_tel));
    }

    @Override
    protected boolean backIsShow() {
        return true;
    }

    @Override
    protected void startToFetchData(View view, Bundle savedInstanceState) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout params come from the
        // fragment's host.
        v = inflater.inflate(R.layout.fragment_graborder, null);
        iv_backB = (ImageView) v.findViewById(R.id.iv_title_left);
        iv_backB.setBackgroundResource(R.drawable.service);
        // The right title button opens ActivityActivity through onClick.
        Button tv_activity = (Button) v.findViewById(R.id.tv_title_right);
        tv_activity.setText("抽奖");
        tv_activity.setVisibility(View.VISIBLE);
        tv_activity.setOnClickListener(this);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        // The progress bar starts hidden. It only shows while loadData has a request running.
        // setUserVisibleHint may already have started that request, so it is not interrupted here.
        mProgressBar.setVisibility(View.GONE);
        lt_nodata = v.findViewById(R.id.layout_nodata);
        lt_nodata.setVisibility(View.GONE);
        iv_nodata = (ImageView) v.findViewById(R.id.img_view);
        iv_nodata.setBackgroundResource(R.drawable.qiangdan);
        tv_nodata = (TextView) v.findViewById(R.id.tv_view);
        tv_nodata.setText(getResources().getString(R.string.no_qiangdan_page));

        tv_leftBtn = (TextView) v.findViewById(R.id.tv_leftbtn);
        tv_rightBtn = (TextView) v.findViewById(R.id.tv_rightbtn);
        tv_rightsecbtn = (TextView) v.findViewById(R.id.tv_rightsecbtn);
        mList = (XListView) v.findViewById(R.id.listview);
        // The adapter gets the same datas list that updateList fills. Rows that arrived before
        // this point are shown at once.
        mAdapter = new GetGrabOrderAdapter(getActivity(), datas, mType);
        mList.setAdapter(mAdapter);
        tv_leftBtn.setOnClickListener(this);
        tv_rightBtn.setOnClickListener(this);
        tv_rightsecbtn.setOnClickListener(this);
        mList.setOnItemClickListener(this);
        mList.setXListViewListener(this);
        mList.setPullLoadEnable(true);
        mList.setDividerHeight(0);
        // The footer stays hidden until updateList finds that more pages exist.
        mList.hideFoot();
        mList.setVerticalScrollBarEnabled(false);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This method can run before initView, while the buttons are still null. Tab styling
            // is then skipped, but the reload still happens. Types "1" and "4" also leave the
            // styling as it is.
            if ("1".equals(mType) || "4".equals(mType) || (tv_leftBtn == null) || (tv_rightBtn == null)) {
            } else {
                // Styles the left tab as selected, matching the default type "2".
                tv_leftBtn.setBackgroundResource(R.drawable.blue_left);
                tv_rightBtn.setBackgroundResource(R.drawable.white_middle_right_line);
                tv_rightsecbtn.setBackgroundResource(R.drawable.white_right);
                tv_leftBtn.setTextColor(getActivity().getResources().getColor(R.color.white_general));
                tv_rightBtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                tv_rightsecbtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
            }
            if (mAdapter != null) {
                mAdapter.cleanData();
            }
            // Every time the fragment becomes visible, the list restarts from page 1 with the
            // current type.
            page = "1";
            URL = Config.getInstance().getURL_GetGrabOrder(mType, page, size);
            loadData();
        }
    }

    private void loadData() {
        // Without a network no thread is started, and the handler receives a not-connected message
        // instead.
        if (Tools.isNetworkConnected(getActivity())) {
            // Any earlier request thread is interrupted and dropped before a new one starts, so
            // mThread refers only to the newest request.
            if (mThread != null && mThread.isRunning()) {
                mThread.interrupt();
                mThread = null;
            }
            // A second check catches a thread that is still alive but no longer reports isRunning.
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            mThread = new GetDataThread(getActivity(), mHandler, URL, mData);
            // The progress bar is shown before the thread starts, so a quick reply cannot hide it
            // before it appears.
            showProgressDialog();
            mThread.start();
        } else {
            // no network: handled by the handler's default branch
            Message msg = Message.obtain();
            msg.what = Constants.MSG_NET_NOT_CONNECTED;
            msg.obj = Constants.NET_NOT_CONNECTED;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // The three tab buttons follow one pattern. The tapped button gets the blue background and
        // white text, and the other buttons get white backgrounds and body text. Then the list is
        // cleared, mType is set, page goes back to "1" and a new load starts.
        switch (v.getId()) {
            case R.id.tv_title_right:
                Intent i = new Intent(getActivity(), ActivityActivity.class);
                startActivity(i);
                break;
            case R.id.tv_leftbtn:
                tv_leftBtn.setBackgroundResource(R.drawable.blue_left);
                tv_rightBtn.setBackgroundResource(R.drawable.white_middle_right_line);
                tv_rightsecbtn.setBackgroundResource(R.drawable.white_right);
                tv_leftBtn.setTextColor(getActivity().getResources().getColor(R.color.white_general));
                tv_rightBtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                tv_rightsecbtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                if (mAdapter != null) {
                    mAdapter.cleanData();
                }
                mType = "2";
                page = "1";
                URL = Config.getInstance().getURL_GetGrabOrder(mType, page, size);
                loadData();
                break;
            case R.id.tv_rightbtn:
                tv_leftBtn.setBackgroundResource(R.drawable.white_left);
                tv_rightBtn.setBackgroundResource(R.drawable.blue_middle);
                tv_rightsecbtn.setBackgroundResource(R.drawable.white_right);
                tv_leftBtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                tv_rightBtn.setTextColor(getActivity().getResources().getColor(R.color.white_general));
                tv_rightsecbtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                if (mAdapter != null) {
                    mAdapter.cleanData();
                }
                mType = "1";
                page = "1";
                URL = Config.getInstance().getURL_GetGrabOrder(mType, page, size);
                loadData();
                break;
            case R.id.tv_rightsecbtn:
                tv_leftBtn.setBackgroundResource(R.drawable.white_left);
                tv_rightBtn.setBackgroundResource(R.drawable.white_middle_left_line);
                tv_rightsecbtn.setBackgroundResource(R.drawable.blue_right);
                tv_leftBtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                tv_rightBtn.setTextColor(getActivity().getResources().getColor(R.color.font_body));
                tv_rightsecbtn.setTextColor(getActivity().getResources().getColor(R.color.white_general));
                if (mAdapter != null) {
                    mAdapter.cleanData();
                }
                mType = "4";
                page = "1";
                URL = Config.getInstance().getURL_GetGrabOrder(mType, page, size);
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest are shifted by one, so list position 1 maps to datas
        // index 0.
        if (position - 1 >= 0) {
            String st = datas.get(position - 1).getStatus();
            int status = 0;
            // Only orders with status "0" open the detail screen. Any other status, or null,
            // leaves the tap with no effect.
            if ("0".equals(st)) {
                status = 1;
            } else {
                status = 0;
            }
            if (status == 1) {
                Intent i = new Intent(getActivity(), NewGrabOrderInfoActivity.class);
                // The detail screen gets the order's id and tradeType as extras under these keys.
                i.putExtra("id", datas.get(position - 1).getId());
                i.putExtra("tradeType", datas.get(position - 1).getTradeType());
                startActivity(i);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (Tools.isNetworkConnected(getActivity())) {
            // A refresh keeps the current tab type and goes back to page 1.
            page = "1";
            URL = Config.getInstance().getURL_GetGrabOrder(mType, page, size);
            loadData();
            // The adapter is cleared after the request starts. The reply arrives later through the
            // handler, so its rows are appended to the cleared list.
            mAdapter.cleanData();
            // The pull indicator is stopped as soon as the request starts, not when the reply
            // arrives.
            onLoad();
        } else {
            // Code 4 is not a listed case, so it falls to the default branch, which shows the
            // not-connected text. The pull-to-refresh indicator stops here.
            onLoad();
            mHandler.obtainMessage(Constants.MSG_NET_NOT_CONNECTED, Constants.NET_NOT_CONNECTED).sendToTarget();
        }
    }


    @Override
    public void onLoadMore() {
        // If no page has loaded yet, or pagenum is missing, nothing happens and the load-more
        // indicator keeps running.
        if (mData != null && mData.getPagenum() != null) {
            // The page counter stops at the page count. With pagenum "3" and a last loaded page
            // "3", the user is told this is the last page. With page "2", page "3" is fetched.
            if (Integer.parseInt(mData.getPage()) >= Integer.parseInt(mData.getPagenum())) {
                onLoad();
                Tools.showToast(getActivity(), "已到最后一页");
                if (mList != null) {
                    mList.hideFoot();
                }
            } else {
                // The next page follows the last page that loaded, so a page whose request failed
                // is asked for again. The load-more indicator stops here.
                page = (Integer.parseInt(mData.getPage()) + 1) + "";
                URL = Config.getInstance().getURL_GetGrabOrder(mType, page, size);
                loadData();
                // The footer is hidden while the next page loads. updateList shows it again if
                // pages remain after that one.
                onLoad();
                if (mList != null) {
                    mList.hideFoot();
                }
            }
        }
    }

    private void onLoad() {
        // mList must exist, so this may only run after initView. Both indicators are stopped
        // because callers do not track which one is active.
        mList.stopRefresh();
        mList.stopLoadMore();
        // The refresh label shows the current local time as year-month-day hour:minute.
        mList.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(new Date()));
    }

    private void showProgressDialog() {
        // The null check covers loads started from setUserVisibleHint before initView has found
        // the bar.
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Any reply through the handler also interrupts and drops the thread that was alive, so
        // mThread is cleared once the request ends.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
