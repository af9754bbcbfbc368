/*
 * Backs the saved QR code list in Sap_QRCodeListActivity, one row per QRCodeObject showing its
 * result text, time and a favicon. getView reuses rows through a holder kept in the view's tag. It
 * loads favicons asynchronously with the shared ImageLoader instance. Row taps and delete taps
 * call back into the activity: searchURL opens the stored text and deleteQRItem removes the item
 * at that position. updateQRCodeAdapter replaces the backing list and redraws.
 */
package com.welrilio.sap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.Sap_QRCodeListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.vo.QRCodeObject;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public
class QRCodeListAdapter extends BaseAdapter {

    public
    Sap_QRCodeListActivity mContext;
    public
    ArrayList<QRCodeObject> mQRCodeList;

    public
    ImageLoader mImageLoader;

    public
    String TAG = QRCodeListAdapter.class.getSimpleName();

    public
    QRCodeListAdapter(Sap_QRCodeListActivity context, ArrayList<QRCodeObject> qrCodeList) {
        mContext = context;
        mQRCodeList = qrCodeList;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public
    int getCount() {
        return mQRCodeList.size();
    }

    @Override
    public
    Object getItem(int i) {
        return mQRCodeList.get(i);
    }

    @Override
    public
    long getItemId(int i) {
        return i;
    }

    @Override
    public
    View getView(final int position, View convertView, ViewGroup viewGroup) {
        QRCodeViewHolder viewHolder;
        // Inflates and caches the four child views only for a fresh row. Reused rows take their
        // holder from the tag.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.lay_sap_list_qrcode, null);
            viewHolder = new QRCodeViewHolder();
            viewHolder.dateTxt = (TextView) convertView.findViewById(R.id.qrcode_date_txt);
            viewHolder.urlTxt = (TextView) convertView.findViewById(R.id.qrcode_result_txt);
            viewHolder.favicon = (ImageView) convertView.findViewById(R.id.qrcode_favicon_img);
            viewHolder.deleteBtn =
                    (RelativeLayout) convertView.findViewById(R.id.qrcode_del_layout);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (QRCodeViewHolder) convertView.getTag();
        }

        final String qrUrl = mQRCodeList.get(position).getResultContent();
        String resultTime = mQRCodeList.get(position).getResultTime();

        // Empty or null values clear the text, so recycled rows do not keep stale values.
        if (qrUrl == null || qrUrl.isEmpty()) viewHolder.urlTxt.setText("");
        else viewHolder.urlTxt.setText(qrUrl);

        if (resultTime == null || resultTime.isEmpty()) viewHolder.dateTxt.setText("");
        else viewHolder.dateTxt.setText(resultTime);

        // The favicon address is derived from the stored text before the empty check, but it is
        // used only in the non-empty branch below.
        String faviconUrl = Sap_Func.getFaviconURL(qrUrl);

        // With no text, the local logo is shown directly. Otherwise the favicon loads
        // asynchronously, using favicon_no_img as the fallback image and icon_loading while the
        // load runs.
        if (qrUrl == null || qrUrl.isEmpty()) {
            viewHolder.favicon.setImageResource(R.drawable.huvle_logo_sub);
        }
        else {
            mImageLoader.displayImage(faviconUrl,
                                      viewHolder.favicon,
                                      Sap_Func.getNoRoundOption(R.drawable.favicon_no_img,
                                                                R.drawable.icon_loading));
        }

        // Listeners are set again on every bind, so a recycled row's delete button acts on its
        // current position rather than the one it was first built for.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                mContext.deleteQRItem(position);
            }
        });

        // Tapping anywhere on the row passes this row's stored text to the activity. The final
        // qrUrl pins the value captured at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                mContext.searchURL(qrUrl);
            }
        });

        return convertView;
    }

    public
    void updateQRCodeAdapter(ArrayList<QRCodeObject> qrCodeList) {
        // Takes over the given list by reference and redraws, so positions passed to deleteQRItem
        // refer to this new list.
        mQRCodeList = qrCodeList;
        notifyDataSetChanged();
    }

    public
    class QRCodeViewHolder {
        public
        TextView dateTxt;
        public
        TextView urlTxt;
        public
        ImageView favicon;
        public
        RelativeLayout deleteBtn;

        private
        QRCodeViewHolder() {}
    }
}
