package com.mumu.services.activity;

/**
 * Host of the SDK's in-app web pages; logout closes it (ActivityCollector.finishOneActivity).
 */
public class H5LaunchActivity extends PaymentActivity {
}
