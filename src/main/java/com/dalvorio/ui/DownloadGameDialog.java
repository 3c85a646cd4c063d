/*
 * Shows a title-less dialog with one button that starts the system uninstall flow for the host
 * package, then opens the download URL from the SDK config with a VIEW intent. Finally it reports
 * event code "3" with Other.reportTag on a ThreadManager worker, which keeps the network call off
 * the UI thread.
 */
package com.dalvorio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalvorio.core.SdkCore;
import com.dalvorio.http.HttpClient;
import com.dalvorio.http.HttpRequestException;
import com.dalvorio.sdk.Other;
import com.dalvorio.sdk.ThreadManager;
import com.dalvorio.util.Util;

public class DownloadGameDialog extends Dialog {

    private Button downloadButton;

    public DownloadGameDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name at runtime through Util, so the host
        // package must contain resources named downgame_lly and down_btn.
        setContentView(Util.getLayoutID(getContext(), "downgame_lly"));
        bindDownloadButton();
    }

    private void bindDownloadButton() {
        downloadButton = findViewById(Util.getViewID(getContext(), "down_btn"));
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //卸载当前应用
                Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                Intent uninstallintent = new Intent(Intent.ACTION_DELETE, packageURI);
                // startActivity returns at once, so the browser intent below is sent straight
                // after the uninstall request and does not wait for the user to answer it.
                getContext().startActivity(uninstallintent);
                //打开浏览器下载想要的游戏
                Intent downloadIntent = new Intent();
                downloadIntent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(SdkCore.getInstance().getConfig().getDownGameUrl());
                downloadIntent.setData(url);
                getContext().startActivity(downloadIntent);

                // The report runs after both intents have been sent, and its result never changes
                // what the user sees.
                ThreadManager.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpClient.getInstance(SdkCore.getInstance().context).report(
                                    "3"
                                    , Other.reportTag
                                    , SdkCore.getInstance().getConfig());
                        } catch (HttpRequestException e) {
                            // A failed report is only logged. The dialog stays open and nothing is
                            // retried.
                            e.printStackTrace();

                        }
                    }
                });
            }
        });
    }
}
