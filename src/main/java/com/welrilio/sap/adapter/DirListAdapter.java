/*
 * Backs a list of directory names for Sap_SettingDownActivity. getView reuses row views, keeping
 * each row's TextView in a holder stored as the view's tag so findViewById runs only when a row is
 * first inflated. updateDirAdapter swaps in a new list and asks the list to redraw.
 */
package com.welrilio.sap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.Sap_SettingDownActivity;
import com.welrilio.sap.vo.DirObject;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public
class DirListAdapter extends BaseAdapter {
    public
    Sap_SettingDownActivity mContext;
    public
    ArrayList<DirObject> mDirList;

    public
    DirListAdapter(Sap_SettingDownActivity context, ArrayList<DirObject> dirList) {
        mContext = context;
        mDirList = dirList;
    }

    @Override
    public
    int getCount() {
        return mDirList.size();
    }

    @Override
    public
    Object getItem(int i) {
        return mDirList.get(i);
    }

    @Override
    public
    long getItemId(int i) {
        // The row position doubles as the id, so ids follow list order, not directory identity.
        return i;
    }

    @Override
    public
    View getView(int position, View convertView, ViewGroup viewGroup) {
        DirViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder attached. Otherwise the existing holder is fetched from the tag.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext)
                                  .inflate(R.layout.lay_sap_dir_list_item, null);
            viewHolder = new DirViewHolder();
            viewHolder.dirName = (TextView) convertView.findViewById(R.id.dir_name);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (DirViewHolder) convertView.getTag();
        }

        String dirName = mDirList.get(position).getDirName();
        // A null or empty name clears the text, so a reused row never shows the previous row's
        // name.
        if (dirName == null || dirName.isEmpty()) viewHolder.dirName.setText("");
        else viewHolder.dirName.setText(dirName);

        return convertView;
    }

    public
    void updateDirAdapter(ArrayList<DirObject> dirList) {
        // Replaces the list reference rather than copying it. Later changes to the passed list
        // show up on the next redraw.
        mDirList = dirList;
        notifyDataSetChanged();
    }

    public
    class DirViewHolder {
        public
        TextView dirName;

        private
        DirViewHolder() {}
    }
}
