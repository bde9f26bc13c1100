/*
 * Runs at app start: onCreate loads the msaoaidsec native library, starts the identifier SDK and
 * then builds a cache configuration. The SDK reports through onSupport, which passes the OAID to
 * PYWPoxyApplication. Five listed InitSdk error codes make initIdSdk call onSupport at once with
 * an empty IdSupplierImpl. When the splash ends, MainActivity is started.
 */
package com.zalnevex.hyrbird.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.cache.config.CacheExtensionConfig;
import com.netease.fenvonix.external.BaseSplashActivity;
import com.zalnevex.open.PYWPoxyApplication;

import d.b.h_2;
import d.b.i;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 启动一屏界面, 游戏开机画面放到此中
 */
public class StartActivity extends BaseSplashActivity implements IIdentifierListener
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCache();
    }

    //初始化自带缓存
    public final void initCache() {

        // Runs before initIdSdk; an UnsatisfiedLinkError here is not caught and would stop
        // initCache.
        System.loadLibrary("msaoaidsec");
        initIdSdk(this, true, true, true);

        h_2.b_2 builder = new h_2.b_2(this);
        builder.a(new File(getCacheDir(), "cache_path_name"));
        builder.b(new File(getCacheDir(), "dynamic_webview_cache"));
        // 1024L * 1024 * 1024 = 1,073,741,824.
        builder.a(1024L * 1024 * 1024);
        builder.b(20L);
        builder.c(20L);

        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        extensionConfig.a("json");
        extensionConfig.e("swf");
        builder.a(extensionConfig);
        builder.a(false);
        i.a().a(builder);
    }

    /**
     * 用于退出游戏
     */
    @Override
    public void onQuit() {
        finish();
    }

    /**
     * 平台登陆一屏结束后，会调用到这个函数
     * 可以直接在这里设置进入游戏主界面
     */
    @Override
    public void onSplashEnd() {
        Intent intent = new Intent(this, MainActivity.class);
        //加了防止Activity重复创建的标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier returns before the OAID is set.
        if (idSupplier == null) {
            return;
        }
        boolean isSupport = idSupplier.isSupported();
        String oaId = idSupplier.getOAID();
        //oaid接入
        PYWPoxyApplication.setOAID(oaId);
    }

    public boolean certLoaded = false;

    /**
     * 信息收集接入
     */
    public void initIdSdk(Context context, boolean getImei, boolean getOaid, boolean getVaid) {
        // certLoaded stays false if InitCert returns false or throws, so a later call tries the
        // certificate again.
        if (!certLoaded) {
            String fileName = getPackageName() + ".cert.pem";
            try {
                certLoaded = MdidSdkHelper.InitCert(context, readAssetText(context, fileName));
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        try {
            // The timeout is in milliseconds: 5000 is five seconds.
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }
        // If InitSdk throws, errCode stays 0 and no empty callback is made.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(context, true, getImei, getOaid, getVaid, this);
        } catch (Error e) {
            e.printStackTrace();
        }

        //初始化失败时以空的结果回调
        final IdSupplierImpl supplier = new IdSupplierImpl();
        // Any code other than these five, including 0, makes no onSupport call here.
        if (errCode == 1008616) {
            onSupport(supplier);

        } else if (errCode == 1008612) {
            onSupport(supplier);

        } else if (errCode == 1008613) {
            onSupport(supplier);

        } else if (errCode == 1008611) {
            onSupport(supplier);

        } else if (errCode == 1008615) {
            onSupport(supplier);
        }
    }

    //读入assets中的证书文件内容
    public String readAssetText(Context context, String fileName) {
        // try-with-resources closes both streams, and bytes are decoded with the platform default
        // charset.
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();

            String line;
            // Every line gets a trailing '\n', so "A\nB" comes back as "A\nB\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            return sb.toString();

        } catch (IOException e) {
            // A missing or unreadable asset yields "", which is then passed to InitCert.
            return "";
        }
    }
}
