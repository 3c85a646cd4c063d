/*
 * Shows package and device details from the SDK config, with a list of all application meta-data
 * below them. Before the layout is built, the constructor numbers the map's keys from 1 into the
 * static packageKeys, which PackageInfoAdapter then uses to order the rows. Views are bound and
 * filled once, in initViews.
 */
package com.dalvorio.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvorio.core.SdkCore;
import com.dalvorio.util.Util;

import java.util.HashMap;

public class PackageInfoDialog extends Dialog {

    private TextView packageNameView;

    private TextView versionCodeView;

    private TextView versionNameView;

    private TextView simNumberView;

    private TextView imeiView;

    private TextView phoneTypeView;

    private ListView packageListView;

    private HashMap<String, String> packageInfo;

    /**
     * Static and shared with PackageInfoAdapter. Each dialog overwrites indices starting from 1,
     * and entries beyond the new key count stay in the map.
     */
    public static HashMap<Integer, String> packageKeys = new HashMap<>();

    public PackageInfoDialog(Context context, HashMap<String, String> mapMsg) {
        // Applies theme resource 1 to the dialog.
        super(context, 1);
        packageInfo = mapMsg;

        // Keys are numbered in the map's iteration order, so the row order follows the HashMap and
        // not the insertion order.
        if (!packageInfo.isEmpty()) {
            int keyIndex = 1;
            for (String k : packageInfo.keySet()) {
                Log.i("iiiiiiii", k);
                packageKeys.put(keyIndex, k);
                keyIndex++;

            }

        }
        // Both the title removal and the content view must come before the findViewById calls in
        // initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Util.getLayoutID(context, "package_info"));
        initViews();
    }

    private void initViews() {
        packageNameView = findViewById(Util.getViewID(getContext(), "package_info_pname_value"));
        versionCodeView = findViewById(Util.getViewID(getContext(), "package_info_version_code_value"));
        versionNameView = findViewById(Util.getViewID(getContext(), "package_info_version_name_value"));
        simNumberView = findViewById(Util.getViewID(getContext(), "package_info_sim_number"));
        phoneTypeView = findViewById(Util.getViewID(getContext(), "package_info_phone_type"));
        imeiView = findViewById(Util.getViewID(getContext(), "package_info_imei_value"));
        packageListView = findViewById(Util.getViewID(getContext(), "package_info_lv"));

        // Every value is read from the SDK config at the moment the dialog is built. The phone
        // model comes from the device itself.
        packageNameView.setText(SdkCore.getInstance().getConfig().getPackgeName());
        versionCodeView.setText(SdkCore.getInstance().getConfig().getVersionCode());
        versionNameView.setText(SdkCore.getInstance().getConfig().getVersionName());
        simNumberView.setText(SdkCore.getInstance().getConfig().getSimNumber());
        imeiView.setText(SdkCore.getInstance().getConfig().getImei());
        phoneTypeView.setText(Build.MODEL);
        // The adapter gets the same map whose keys were just numbered, so each index resolves to a
        // key present in it.
        packageListView.setAdapter(new PackageInfoAdapter(packageInfo));

    }

}
