/*
 * Lists the organizations fetched by GetOrganizationTask for the type in the "type" extra,
 * consignor (1, the default) or consignee, and returns the chosen GoodsOrg as the "data" result. A
 * progress dialog opens before the query and closes when queryHandler receives any reply. The same
 * type is forwarded to AddGoodsOrgActivity, and an organization created there is passed straight
 * on to this activity's caller. Deletions are reported by the adapter through deleteOrgHandler,
 * which drops the entry from orgList and redraws the list.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.GoodsOrg;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SelectGoodsOrgAdapter;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.implments.SwipeItemMangerImpl;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetOrganizationTask;

import java.util.ArrayList;

public class SelectGoodsOrgActivity extends Activity {

    private ImageView imgTitleBack;
    private RelativeLayout rl_title, nodataLayout;

    private SJYZApp mApp;
    private LayoutProportion layoutProportion;
    private LinearLayout linear_add;
    private ListView lv_used_addr;

    private ProgressDialog progressdlg;
    /**
     * Stays null until a non-empty list arrives; the item click and deleteByID read it directly.
     */
    private ArrayList<GoodsOrg> orgList;
    private SelectGoodsOrgAdapter mAdapter;
    private TextView tv_title;
    /**
     * 1 selects the consignor title and any other value gives consignee; the same value is also
     * sent to the query and to the add screen.
     */
    private int type;

    private static final String TITLE_CONSIGNOR = "发货单位";
    private static final String TITLE_CONSIGNEE = "收货单位";

    /**
     * Request code for the add screen, matched in onActivityResult.
     */
    private static final int FORRESULT_ADD_ORG = 1001;
    public static final String IS_CONSIGNOR = "is_consignor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_enterprise_name);
        mApp = (SJYZApp) this.getApplication();
        layoutProportion = mApp.getProportion();
        type = getIntent().getIntExtra("type", 1);
        initView();
        requstAddrList();
    }

    private void requstAddrList() {
        progressdlg = Helper.showProgress(SelectGoodsOrgActivity.this, progressdlg, "获取数据中，请稍候...", true, false);
        // Runs the query for the current type, and replies arrive on queryHandler.
        new GetOrganizationTask(SelectGoodsOrgActivity.this, queryHandler, null).doQuery(type);
    }

    private Handler queryHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Hides the dialog first, so it closes on success and failure alike.
            Helper.hideProgress(progressdlg, SelectGoodsOrgActivity.this);
            if (msg.what == 0) {
                // what 0 means success, with the list in the "list" bundle entry; an empty or
                // missing list leaves orgList and the screen unchanged.
                ArrayList<GoodsOrg> tempList = (ArrayList<GoodsOrg>) msg.getData().getSerializable("list");
                if (tempList != null && tempList.size() > 0) {
                    orgList = tempList;
                    refreshListData();
                }
            } else {
                // On failure msg.obj, when present, is a message string shown as a toast.
                if (msg.obj != null) {
                    T.showShort(SelectGoodsOrgActivity.this, (String) msg.obj);
                }
            }
            return true;
        }
    });

    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
        imgTitleBack = (ImageView) findViewById(R.id.img_titleback);
        imgTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_used_addr = (ListView) findViewById(R.id.lv_used_addr);
        linear_add = (LinearLayout) findViewById(R.id.linear_add);
        if (type == 1) {
            tv_title.setText(TITLE_CONSIGNOR);
        } else {
            tv_title.setText(TITLE_CONSIGNEE);
        }

        linear_add.setOnClickListener(new AddOrgOnClick());
        lv_used_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes orgList directly, which is the list the adapter was built on.
                GoodsOrg data = orgList.get(position);
                Intent intent = new Intent();
                intent.putExtra("data", data);
                SelectGoodsOrgActivity.this.setResult(RESULT_OK, intent);
                SelectGoodsOrgActivity.this.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the add screen, are ignored and
        // this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case FORRESULT_ADD_ORG:
                // The new organization comes back as "organization" and is re-sent under "data",
                // the same key a row tap uses, so callers see one format.
                GoodsOrg org = (GoodsOrg) data.getSerializableExtra("organization");
                if (org != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data", org);
                    SelectGoodsOrgActivity.this.setResult(RESULT_OK, intent);
                    SelectGoodsOrgActivity.this.finish();
                } else {
                    T.showShort(SelectGoodsOrgActivity.this, "处理失败，请刷新后重试选择");
                }
                break;
            }
        }

    }

    private class AddOrgOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(SelectGoodsOrgActivity.this, AddGoodsOrgActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, FORRESULT_ADD_ORG);
        }
    }

    /**
     * A non-null list hides the empty view; the adapter is created once in Single swipe mode and
     * is afterwards only handed the current list.
     */
    private void refreshListData() {
        if (orgList != null) {
            nodataLayout.setVisibility(View.GONE);
            if (mAdapter == null) {
                mAdapter = new SelectGoodsOrgAdapter(SelectGoodsOrgActivity.this, orgList, deleteOrgHandler);
                mAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
                lv_used_addr.setAdapter(mAdapter);
            } else {
                mAdapter.updateData(orgList);
            }
        } else {
            nodataLayout.setVisibility(View.VISIBLE);
        }
    }

    private Handler deleteOrgHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // what 0 carries the deleted record's recid in msg.obj; any other value carries an
            // error text.
            if (msg.what == 0) {
                String orgId = (String) msg.obj;
                SelectGoodsOrgActivity.this.deleteByID(orgId);
                T.showShort(SelectGoodsOrgActivity.this, "删除成功");
            } else {
                T.showShort(SelectGoodsOrgActivity.this, (String) msg.obj);
            }
            return true;
        }
    });

    /**
     * Removes only the first entry whose recid equals id; the swiped row at that index is closed
     * before removal, and then the list is redrawn.
     */
    private void deleteByID(String id) {
        for (int i = 0; i < orgList.size(); i++) {
            GoodsOrg bean = orgList.get(i);
            if (bean.getRecid().equals(id)) {
                mAdapter.closeItem(i);
                orgList.remove(i);
                refreshListData();
                break;
            }
        }
    }

}
