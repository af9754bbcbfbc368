package com.welrilio.sap.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.adapter.QRCodeListAdapter;
import com.welrilio.sap.qrcode.QRCodeManager;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.vo.QRCodeObject;

import java.util.ArrayList;

/**
 * The saved QR scans. A tap returns the content as "extra_qrcode_result"; delete removes a scan and
 * saves the list.
 */
public class Sap_QRCodeListActivity extends Activity {

    public ListView mQRCodeListView;
    public TextView mEmptyTxt;
    public QRCodeListAdapter mQRCodeAdapter;
    public ArrayList<QRCodeObject> mQRCodeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sap_qrcode_list);

        Sap_Func.initImageLoader(this);

        findViewById(R.id.sap_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.sap_title_txt)).setText(R.string.sap_qrcode_list_title);

        mQRCodeListView = (ListView) findViewById(R.id.qrcode_list);
        mEmptyTxt = (TextView) findViewById(R.id.qrcode_list_empty_txt);

        // The list comes from the manager; deleteQRItem edits it in place and then writes it back.
        mQRCodeList = QRCodeManager.getInstance().getQRList();
        mQRCodeAdapter = new QRCodeListAdapter(this, mQRCodeList);
        mQRCodeListView.setAdapter(mQRCodeAdapter);

        checkEmpty();
    }

    public void checkEmpty() {
        // The list is shown only when it has items; otherwise the empty text is shown.
        mEmptyTxt.setVisibility(mQRCodeList.size() > 0 ? View.GONE : View.VISIBLE);
        mQRCodeListView.setVisibility(mQRCodeList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * pos has to be a valid index, else remove throws IndexOutOfBoundsException. Remove, save,
     * refresh the adapter, then redo the empty state.
     */
    public void deleteQRItem(int pos) {
        mQRCodeList.remove(pos);
        QRCodeManager.getInstance().setQRList(mQRCodeList);
        mQRCodeAdapter.updateQRCodeAdapter(mQRCodeList);
        checkEmpty();
    }

    public void searchURL(String url) {
        Intent it = new Intent();
        it.putExtra("extra_qrcode_result", url);
        // Only this path returns RESULT_OK; the back button finishes without a result, so the
        // caller gets RESULT_CANCELED.
        setResult(RESULT_OK, it);
        finish();
    }
}
