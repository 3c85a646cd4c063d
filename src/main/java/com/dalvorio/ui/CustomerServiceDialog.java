/*
 * Untitled dialog that inflates the customer_service layout, looked up by name, and puts a
 * TestResultAdapter on its list.
 */
package com.dalvorio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

import com.dalvorio.util.Util;

/**
 * 客服: 列出后台下发的测试项, 每项可提交测试结果
 */
public class CustomerServiceDialog extends Dialog {

    public CustomerServiceDialog(Context context) {
        super(context);
        // Must come before setContentView; Android throws when a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Util.getLayoutID(context, "customer_service"));
        ListView listView = findViewById(Util.getViewID(getContext(), "customer_service_lv"));
        listView.setAdapter(new TestResultAdapter());
    }
}
