/*
 * Base class for the account screens. It owns a loading dialog that is created on first use, hides
 * the soft keyboard, and forwards finish and slide-progress events to an optional
 * ProgressListener. Subclasses call showLoading and dismissLoading around network requests, and
 * notifyFinished when their task is done.
 */
package app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.support.v4.app.Fragment;

import callback.ProgressListener;
import pyw.ui.dialog.LoadingDialog;

/**
 * 账号相关Fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * Created by the first showLoading call and reused afterwards.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 通知监听器结束
     */
    public void notifyFinished(){
        if(listener != null){
            listener.onFinish();
        }
    }

    //收起软键盘
    public void hideKeyboard(Context context){
        Log.d("px","hideSoftInput");
        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);

        // Uses the focused view's window token when there is one, otherwise the decor view's
        // token, so the keyboard can be hidden in both cases.
        if(getActivity().getCurrentFocus()!=null){
            Log.d("px","键盘有获取到焦点");
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            Log.d("px","键盘没有获取到焦点");
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                    .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public void dismissLoading(){
        // Does nothing when no dialog exists or it is already hidden, so callbacks can call it
        // unconditionally.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public void showLoading(){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity(), "请稍后");
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * Optional; when null, notifyFinished and dispatchSlide do nothing.
     */
    public ProgressListener listener;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    //将滑动进度回调给监听器
    public void dispatchSlide(float progress){
        if(listener != null){
            listener.onProgress(progress);
        }
    }
}
