/*
 * Bills for one bill type, chosen by billTypeIndex, are requested from the server by requestBills,
 * with PayMentResponseCallback passing the body to handleResponse. handleResponse parses a page,
 * and appendBills groups its bills by month into the shared bills list that the adapter and scroll
 * listener read. loadMode, nextPage and lastPageNo decide whether a page replaces or extends the
 * list. The static requesting flag lets only one request run at a time and is cleared by the
 * callback. The visibility of pullDownView doubles as the signal that nothing is shown yet.
 */
package com.mirario.ecampuspay.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.adapter.PayMentItemAdapter;
import com.mirario.ecampuspay.bean.PayMentBean;
import com.mirario.ecampuspay.bean.PayMentPageBean;
import com.mirario.ecampuspay.view.PullDownView;

import dao.DaoManager;
import dao.AppKeys;
import dao.UserIdLoader;
import util.ApiConfig;
import util.RequestTask;
import util.CacheKeys;
import util.StringUtils;
import util.TaskQueue;
import network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Shows bills in a PullDownView, grouped under month header entries and paged from the server.
 * Without network, a RequestTask reports back through responseHandler instead.
 */
public class PayMentFrame extends Fragment implements View.OnClickListener, PullDownView.OnPullDownListener {
    private View rootView;
    /**
     * Holds month header entries (selection true) followed by their bills (selection false), in
     * display order; positions here match list positions.
     */
    List<PayMentBean> bills;
    PayMentItemAdapter adapter;

    PullDownView pullDownView;
    private ListView listView;


    /**
     * Sent as pageNo; starts at 1 and is afterwards taken from each parsed page's getNextPage.
     */
    int nextPage = 1;
    /**
     * Index into ApiConfig.billTypes, saved under the payMentType preference; type_ykt selects 0
     * and type_epay selects 1.
     */
    int billTypeIndex = 0;
    /**
     * 1 means refresh (the list is replaced by the new page); 2 means load more (the page is
     * appended).
     */
    int loadMode = 1;

    DaoManager preferences;

    private String userId;
    Context context;
    View noNetworkView;
    View loadingView;
    TextView emptyText;
    View monthLayout;
    TextView monthText;
    private View retryButton;

    /**
     * Static, so it is shared by every instance of this fragment; it is set only when a network
     * request is sent.
     */
    static boolean requesting = false;

    public static Handler handler;

    private Handler responseHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_payment, container, false);
        context = rootView.getContext();
        initUser();
        initHandlers();
        initViews();
        return rootView;
    }

    private void initUser() {
        preferences = DaoManager.getInstance(context);
        // If DaoManager is unavailable, the user id is loaded again and the lookup retried. If it
        // still fails, LoginActivity is started, and onResume loads the user once it is back.
        if (preferences == null) {
            UserIdLoader loader = new UserIdLoader(context);
            ApiConfig.currentUserId = loader.load();
            preferences = DaoManager.getInstance(context);
            if (preferences == null) {
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("need_finish_to_back", true);
                startActivity(i);
                return;
            }
        }
        // The gid preference is used as the user id for request parameters and the cache key.
        userId = preferences.getValue(AppKeys.PrefKeys.gid.toString());
        String billType = preferences.getValue(AppKeys.SavedKeys.payMentType.toString());
        if (!StringUtils.isEmpty(billType)) {
            // On first run no type is stored, so the default index 0 is saved instead.
            billTypeIndex = Integer.parseInt(billType);
        } else {
            preferences.putValue(AppKeys.SavedKeys.payMentType.toString(), String.valueOf(billTypeIndex));
        }
    }

    private void initHandlers() {
        handler = new PayMentTypeHandler(this);
        responseHandler = new PayMentRefreshHandler(this);
    }

    private void initViews() {
        noNetworkView = rootView.findViewById(R.id.no_network_view);
        retryButton = rootView.findViewById(R.id.network_retry_btn);
        retryButton.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.reload_txt);
		emptyText.setOnClickListener(this);
        loadingView = rootView.findViewById(R.id.loading_progress);
        pullDownView = (PullDownView) rootView.findViewById(R.id.payment_listview);
        monthLayout = rootView.findViewById(R.id.top_month_lay);
        monthText = (TextView) rootView.findViewById(R.id.id_month_txt);
        monthLayout.setVisibility(View.GONE);
        // The type bar hands the chosen index to PayMentTypeHandler.
        rootView.findViewById(R.id.type_ykt).setOnClickListener(this);
        rootView.findViewById(R.id.type_epay).setOnClickListener(this);
        pullDownView.setOnPullDownListener(this);
        bills = new ArrayList<PayMentBean>();
        adapter = new PayMentItemAdapter(context, bills);
        adapter.setType(ApiConfig.billTypes[billTypeIndex]);
        listView = pullDownView.getListView();
        // Disables splitting of touches among rows, so a second finger cannot press another row at
        // the same time.
        listView.setMotionEventSplittingEnabled(false);
        listView.setAdapter(adapter);
        pullDownView.setInnerScrollListenr(new PayMentScrollListener(this));

        pullDownView.enableAutoFetchMore(true, 3);

        pullDownView.setShowHeader();
        pullDownView.setShowFooter();
        pullDownView.refreshComplete();

        // Stays hidden until handleResponse has bills to show.
        pullDownView.setVisibility(View.GONE);

        loadData();
    }


    private void loadData() {
        if (!StringUtils.isNetworkAvailable(context)) {
            emptyText.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Offline, a RequestTask keyed by user and bill type is queued, and its result comes
            // back through responseHandler.
            TaskQueue.execute(new RequestTask(CacheKeys.getKey(userId, ApiConfig.billTypes[billTypeIndex]), true, false, null, responseHandler));
        } else {
            emptyText.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            requestBills();
        }
    }

    @Override
    public void onRefresh() {
        // lastPageNo is reset to -1 so the first page of the refresh is never mistaken for a
        // repeat.
        nextPage = 1;
        lastPageNo = -1;
        loadMode = 1;
        requestBills();
    }

    @Override
    public void onLoadMore() {
        // nextPage keeps the value from the last response, so load more asks for the page after
        // it.
        loadMode = 2;
        requestBills();
    }


    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            if (StringUtils.isNetworkAvailable(context)) {
                loadingView.setVisibility(View.VISIBLE);
                requestBills();
            } else {
                pullDownView.refreshComplete();
                retryButton.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.VISIBLE);
                pullDownView.setVisibility(View.GONE);
            }
        }else if (v.getId() == R.id.type_ykt || v.getId() == R.id.type_epay){
            // The boxed index is read back by PayMentTypeHandler as msg.obj.
            handler.obtainMessage(1, v.getId() == R.id.type_ykt ? 0 : 1).sendToTarget();
        }else if (v == emptyText){
			loadingView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
            requestBills();
		}
    }


    void handleResponse(String responseContent) {
        Gson gson = new Gson();
        PayMentPageBean pageBill;
        try {
            pageBill = gson.fromJson(responseContent, PayMentPageBean.class);
        } catch (Exception e) {
            // The error text appears only when no list is shown; a visible list is kept as it was.
            if (pullDownView.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("数据解析失败!");
            }
            pullDownView.refreshComplete();
            pullDownView.notifyDidMore();
            return;
        }

        // Refresh mode clears the list, also for a page without bills. It refills it from a page
        // with bills, then hands the raw response to a RequestTask.
        if (pageBill != null && loadMode == 1) {
            bills.clear();
        }
        if (pageBill != null && pageBill.getList() != null && pageBill.getList().size() > 0) {
            if (loadMode == 1) {
                appendBills(pageBill.getList());
                listView.smoothScrollToPosition(0);
                // Only a refresh's first page is handed to a RequestTask, under the same key the
                // offline path reads.
                TaskQueue.execute(new RequestTask(CacheKeys.getKey(userId, ApiConfig.billTypes[billTypeIndex]), false, true, responseContent, responseHandler));
            } else if (pageBill.getPageNo() != lastPageNo) {
                appendBills(pageBill.getList());
            }
        }
        if (pageBill != null) {
            // Updated from every parsed page, including one with no bills.
            lastPageNo = pageBill.getPageNo();
            nextPage = pageBill.getNextPage();
        }
        adapter.notifyDataSetChanged();
        pullDownView.notifyDidMore();
        pullDownView.refreshComplete();
        // A hidden list is shown once bills exist. A visible list is hidden again if a refresh
        // left bills empty.
        if (pullDownView.getVisibility() == View.GONE) {
            if (bills.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("没有查询到账单!");
            } else {
                pullDownView.setVisibility(View.VISIBLE);
            }
        } else {
            if (bills.size() == 0) {
                pullDownView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("没有查询到账单!");
            }
        }
    }

    /**
     * -1 means no page has been accepted since the last reset.
     */
    int lastPageNo = -1;

    /**
     * Offline with nothing shown: runs a RequestTask without setting requesting. Empty userId:
     * only a toast is shown. Otherwise: posts gid, pageNo and billtype.
     */
    final void requestBills() {
        // While a request is in flight, calls are dropped with no feedback.
        if (!requesting) {
            if (!StringUtils.isNetworkAvailable(context) && pullDownView.getVisibility() == View.GONE) {
                TaskQueue.execute(new RequestTask(CacheKeys.getKey(userId, ApiConfig.billTypes[billTypeIndex]), true, false, null, responseHandler));
                emptyText.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else if (StringUtils.isEmpty(userId)) {
                Toast.makeText(context, "用户信息查询失败", Toast.LENGTH_SHORT).show();
            } else {
                requesting = true;
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("gid", userId));
                params.add(new BasicNameValuePair("pageNo", String.valueOf(nextPage)));
                params.add(new BasicNameValuePair("billtype", ApiConfig.billTypes[billTypeIndex]));
                NetworkClient.getInstance().sendRequest(ApiConfig.BASE_URL + "/billservice/getbilldata", params, 20, new PayMentResponseCallback(this));
            }
        }
    }

    protected void onSessionExpired() {
        Toast.makeText(context, "用户认证已过期，请重新登录", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("need_finish_to_back", true);
        startActivity(i);
        // The stored device token is set to null after LoginActivity is started.
        preferences.putValue(AppKeys.SavedKeys.deviceToken.toString(), null);
    }


    /**
     * Bills whose paytime is empty or not 14 characters long are dropped. Characters 0–3 give the
     * year and 4–5 the month.
     */
    private void appendBills(List<PayMentBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (PayMentBean pb : list) {
            String timeValue = pb.getPaytime();
            if (StringUtils.isEmpty(timeValue) || timeValue.length() != 14) {
                continue;
            }
            String year = timeValue.substring(0, 4);
            String month = timeValue.substring(4, 6);
            boolean flag = false;
            // The whole list is scanned, so a month already present from an earlier page also gets
            // no second header.
            for (PayMentBean pbb : bills) {
                if (year.equals(pbb.getYear())) {
                    if (month.equals(pbb.getMonth())) {
                        flag = true;
                    }
                }
            }
            // A month header entry is inserted before the first bill of each month
            if (!flag) {
                PayMentBean paymentbean = new PayMentBean();
                paymentbean.setMonth(month);
                paymentbean.setYear(year);
                paymentbean.setSelection(true);
                bills.add(paymentbean);
            }
            // Bills carry year and month too, which the header check above and the scroll
            // listener's month bar read.
            pb.setMonth(month);
            pb.setYear(year);
            pb.setSelection(false);
            bills.add(pb);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A changed user, or a gid not yet loaded, gets fresh preferences, gid, paging state and
        // list. For the same user, an empty list is simply loaded again.
        if (!StringUtils.isEmpty(ApiConfig.currentUserId) && !ApiConfig.currentUserId.equals(userId)) {
            preferences = DaoManager.getInstance(context, true);
            userId = preferences.getValue(AppKeys.PrefKeys.gid.toString());
            nextPage = 1;
            lastPageNo = -1;
            loadMode = 1;
            bills.clear();
            loadData();
        } else if (bills.size() == 0) {
            nextPage = 1;
            lastPageNo = -1;
            loadMode = 1;
            loadData();
        }
    }
}
