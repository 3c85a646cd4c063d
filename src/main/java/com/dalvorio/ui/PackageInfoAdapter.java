/*
 * Backs the meta-data list in PackageInfoDialog with one row per key, showing the key and an
 * editable value. Rows follow the numbered order in the dialog's static packageKeys map, and a
 * PAYCODE value is Base64-decoded before display. Recycled rows keep their views in a holder
 * stored as the view's tag.
 */
package com.dalvorio.ui;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvorio.core.SdkCore;
import com.dalvorio.util.Util;

import java.util.HashMap;

public class PackageInfoAdapter extends BaseAdapter {

    private HashMap<String, String> packageInfo;

    public PackageInfoAdapter(HashMap<String, String> packageInfo) {
        this.packageInfo = packageInfo;
    }

    private PackageItemHolder viewHolder = null;

    @Override
    public int getCount() {
        // Both branches return the same count, since an empty map has size 0.
        return packageInfo.isEmpty() ? 0 : packageInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // The list never needs item objects or stable ids, so these return placeholders.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none can be recycled, and its child views are cached in
        // the tag so they are not looked up again.
        if (convertView == null) {
            viewHolder = new PackageItemHolder();
            convertView = LayoutInflater.from(SdkCore.getInstance().context).inflate(Util.getLayoutID(SdkCore.getInstance().context, "package_item"), null);
            viewHolder.itemIdView = convertView.findViewById(Util.getViewID(SdkCore.getInstance().context, "package_itemid_tv"));
            viewHolder.itemTextView = convertView.findViewById(Util.getViewID(SdkCore.getInstance().context, "package_itemtext_tv"));
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (PackageItemHolder) convertView.getTag();
        }

        // packageKeys is numbered from 1, so list position 0 maps to key 1. The dialog must have
        // filled it before the list asks for rows.
        String k = PackageInfoDialog.packageKeys.get(position + 1);
        String v = packageInfo.get(k);
        if (k.equals("PAYCODE")) {
            // The value for PAYCODE is stored Base64-encoded. Decoding uses the platform default
            // charset, and malformed input makes Base64.decode throw.
            v = new String(Base64.decode(v, Base64.DEFAULT));
        }
        viewHolder.itemIdView.setText(k);
        viewHolder.itemTextView.setText(v);
        return convertView;
    }

    public final class PackageItemHolder {
        public TextView itemIdView;
        public EditText itemTextView;
    }
}
