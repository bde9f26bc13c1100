/*
 * Shows a title image that is fetched off the main thread after login. The constructor inflates
 * the layout and keeps its ImageView in view. When the session holds a non-empty picture URL, it
 * starts a thread that loads the bitmap and posts it as a what-0 message to MyHandler, which sets
 * it on view on the handler's thread.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import login.session.SessionState;
import sdk.platform.main.util.BitmapLoader;
import sdk.platform.main.util.ResUtil;

import java.lang.ref.WeakReference;

/**
 * 自定义title
 */
public class CommoTittle extends LinearLayout {


    public CommoTittle(Context context, AttributeSet attrs ) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId(getContext(), "pywx_commo_tittle"), this);

        view = findViewById(ResUtil.getId(getContext(),"pywx_iv_title"));
        // This must be set before doInBackground runs, since the worker thread reads mMyHandler.
        // The no-argument Handler binds to the constructing thread's Looper, so the image is
        // applied on that thread.
        mMyHandler = new MyHandler(this);
        String picUrl = SessionState.getInstance().getLoginPicUrl();
        if(!TextUtils.isEmpty(picUrl))
            doInBackground(picUrl);

    }
    public ImageView view;

    private void doInBackground(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 在这里执行耗时的操作

                Bitmap map = BitmapLoader.loadBitmap(getContext(),url);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = map;
                mMyHandler.sendMessage(msg);
            }
        }).start();

    }
    public MyHandler mMyHandler;

    /**
     * Holds the view only weakly, so a pending message does not keep a discarded title alive; if
     * the view was collected, the bitmap is dropped.
     */
    public static class MyHandler extends Handler {
        public WeakReference<CommoTittle> mWeakReference;

        public MyHandler(CommoTittle commoTittle) {
            mWeakReference = new WeakReference<>(commoTittle);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommoTittle layout= mWeakReference.get();
            switch (msg.what){
                case 0:
                    if(layout!=null){

                        Bitmap bitmap = (Bitmap) msg.obj;

                        layout.view.setImageBitmap(bitmap);

                    }
                    break;
            }
        }

    }




}
