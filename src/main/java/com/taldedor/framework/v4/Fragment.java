package com.taldedor.framework.v4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support library's Fragment under the names the user-centre pages use: the obfuscated
 * a(LayoutInflater, ViewGroup, Bundle) = onCreateView, a(View, Bundle) = onViewCreated,
 * g() = onDestroyView and a() = getActivity(), and the readable getHostActivity() and
 * launchIntent(Intent) = startActivity.
 */
public class Fragment extends android.support.v4.app.Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void g() {
    }

    public FragmentActivity a() {
        return getActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        g();
    }
}
