package hoyo.com.hoyo_xutils.FinancialManagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.BaseActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.BankCardItem;
import hoyo.com.hoyo_xutils.https.HttpCallBack;
import hoyo.com.hoyo_xutils.https.NetJsonObject;
import hoyo.com.hoyo_xutils.https.UserInfoInterface;
import hoyo.com.hoyo_xutils.utils.NetErrDecode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的银行卡：列出已绑定的银行卡，点击删除，底部按钮添加新卡
 */
@ContentView(R.layout.activity_bank_card_list)
public class BankCardListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.bcl_listview)
    private ListView listView;

    private final List<BankCardItem> cardList = new ArrayList<>();
    private WithdrawDepositActivity.SelCardAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("我的银行卡");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new WithdrawDepositActivity.SelCardAdapter(this, cardList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.bcl_add).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

    private void loadCards() {
        x.http().post(UserInfoInterface.getInstance().getBankCardList(), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject result) {
                if (result.getState() > 0) {
                    cardList.clear();
                    cardList.addAll(JSON.parseArray(result.getValue(), BankCardItem.class));
                    adapter.notifyDataSetChanged();
                } else {
                    NetErrDecode.ShowErrMsgDialog(BankCardListActivity.this, result.getState(), result.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bcl_add) {
            startActivity(new Intent(this, AddBankCardActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BankCardItem card = cardList.get(position);
        new AlertDialog.Builder(this)
                .setMessage("确定删除 " + card.getOpeningBank() + " 的这张银行卡吗？")
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCard(card);
                    }
                })
                .setNegativeButton(getString(R.string.udesk_cancel), null)
                .show();
    }

    private void deleteCard(final BankCardItem card) {
        x.http().post(UserInfoInterface.getInstance().deleteBankCard(card.getId()), new HttpCallBack() {
            @Override
            public void requestSuccess(NetJsonObject result) {
                if (result.getState() > 0) {
                    cardList.remove(card);
                    adapter.notifyDataSetChanged();
                } else {
                    NetErrDecode.ShowErrMsgDialog(BankCardListActivity.this, result.getState(), result.getMsg());
                }
            }
        });
    }
}
