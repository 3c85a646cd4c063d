/*
 * Lists the test entries that FloatBall.parseConfigItems stored in its static configItems map.
 * Each row shows the entry's id and action, and its submit button carries the config id. Clicking
 * submit posts that id with the SDK config to the server on a ThreadManager worker; a "success"
 * reply sends message 101 so resultHandler shows a toast on its own thread.
 */
package com.dalvorio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvorio.core.SdkCore;
import com.dalvorio.http.HttpClient;
import com.dalvorio.module.ConfigItem;
import com.dalvorio.sdk.ThreadManager;
import com.dalvorio.util.PrintLog;
import com.dalvorio.util.Util;

public class TestResultAdapter extends BaseAdapter {

    private TestItemHolder viewHolder = null;
    private static String previousName;

    @Override
    public int getCount() {
        PrintLog.i("getCount", FloatBall.configItems.size() + "");
        // Both branches give the same count, because the map size alone decides how many rows
        // there are.
        return FloatBall.configItems.isEmpty() ? 0 : FloatBall.configItems.size();
    }

    @Override
    public Object getItem(int position) {
        PrintLog.i("getItem", position + "");
        // Rows are read straight from configItems in getView, so no item objects or stable ids are
        // provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        PrintLog.i("position", position + "");
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when none can be recycled. Its child views are cached in a
        // holder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new TestItemHolder();
            convertView = LayoutInflater.from(SdkCore.getInstance().context).inflate(Util.getLayoutID(SdkCore.getInstance().context, "test_item"), null);
            viewHolder.idView = convertView.findViewById(Util.getViewID(SdkCore.getInstance().context, "test_itemid_tv"));
            viewHolder.itemTextView = convertView.findViewById(Util.getViewID(SdkCore.getInstance().context, "test_itemtext_tv"));
            viewHolder.submitButton = convertView.findViewById(Util.getViewID(SdkCore.getInstance().context, "test_itemsubmit_btn"));
            viewHolder.layoutView = convertView.findViewById(Util.getViewID(SdkCore.getInstance().context, "test_linearlayout"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TestItemHolder) convertView.getTag();
        }

        // configItems is keyed from 1, so position 0 reads entry 1. This relies on the keys
        // running without gaps up to the count.
        ConfigItem configItem = FloatBall.configItems.get(position + 1);
        PrintLog.i("dataItemData", configItem.id + "----" + configItem.action);
        final String dataItemName = configItem.name;
        String dataItemConfigId = configItem.configId;
        if (!dataItemName.equals(previousName)) {
            TextView tv = new TextView(convertView.getContext());
            tv.setWidth(50);
            tv.setHeight(30);
            tv.setText(dataItemName);
            tv.setTextSize(16);
            tv.getPaint().setFakeBoldText(true);

        }

        viewHolder.idView.setText(configItem.id);
        viewHolder.itemTextView.setText(configItem.action);
        PrintLog.i("dataItemData", configItem.name + "--"
                + configItem.action + "--"
                + configItem.id + "--"
                + configItem.configId);
        // Recycled rows share one listener, so the config id is stored on the button tag and read
        // back on click. That keeps each click tied to the row it was last bound to.
        viewHolder.submitButton.setTag(dataItemConfigId);
        viewHolder.submitButton.setOnClickListener(submitClickListener);
        return convertView;
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String configId = (String) v.getTag();
            uploadTestResult(configId);
        }
    };

    /**
     * The post runs on a worker thread so the UI thread is not blocked.
     */
    private void uploadTestResult(final String configId) {
        ThreadManager.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrintLog.i("config_id", configId + "******");
                    String result = HttpClient.getInstance(SdkCore.getInstance().context).postTestResult(configId, SdkCore.getInstance().getConfig());
                    // Only an exact "success" reply triggers the toast. Any other reply, or any
                    // exception, ends silently apart from the log.
                    if (result.equals("success")) {
                        Message msg = new Message();
                        msg.what = 101;
                        resultHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that built the adapter, so the toast is shown there and
     * not on the worker.
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Toast.makeText(SdkCore.getInstance().context, "测试结果上传成功", Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    public final class TestItemHolder {

        public TextView idView;
        public TextView itemTextView;
        public Button submitButton;
        public RelativeLayout layoutView;
    }

}
