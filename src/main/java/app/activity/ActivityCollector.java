/*
 * Tracks the open PaymentActivity instances in one shared static list and tells the SDK handler
 * when SDK screens start or stop showing. The first add reports true, and a remove that leaves the
 * list empty reports false. finishOneActivity finishes and drops the first entry whose full class
 * name matches.
 */
package app.activity;

import android.util.Log;

import com.mumu.services.activity.PaymentActivity;

import sdk.impl.SdkApiImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityCollector {
    //管理所有 activity
    public static List<PaymentActivity> activities = new ArrayList<>();

    //添加活动
    public static void addActivity(PaymentActivity activity) {
        Log.d("ActivityCollector", "addActivity: " + activity.getClass().getSimpleName());
        activities.add(activity);
        Log.d("ActivityCollector", "addActivity: size = " + activities.size());
        // Only the step from empty to one entry sends true. Adding a second activity sends
        // nothing.
        if (activities != null && activities.size() == 1) {
            if (SdkApiImpl.getInstance().getHandler() != null) {
                SdkApiImpl.getInstance().getHandler().notifyShowingSdkUi(true);
            }
        }
    }

    //移除活动
    public static void removeActivity(PaymentActivity activity) {
        Log.d("ActivityCollector", "removeActivity: " + activity.getClass().getSimpleName());
        activities.remove(activity);
        Log.d("ActivityCollector", "removeActivity: size " + activities.size());
        // This runs after every remove, so removing an activity that is not in the list still
        // sends false whenever the list is empty.
        if (activities == null || activities.size() == 0) {
            if (SdkApiImpl.getInstance().getHandler() != null) {
                SdkApiImpl.getInstance().getHandler().notifyShowingSdkUi(false);
            }
        }
    }

    public static void finishOneActivity(String activityName) {
        Log.d("ActivityCollector", "finishOneActivity: ");
        // 需要用迭代器，以便在遍历时移除
        Iterator<PaymentActivity> iterator = activities.iterator();

        while (iterator.hasNext()) {
            PaymentActivity activity = iterator.next();

            // This compares getName(), the package-qualified name, not the simple name that the
            // add and remove logs print.
            if (!activity.getClass().getName().equals(activityName)) continue;

            // An activity that is already finishing is not finished again, but its entry is still
            // removed below.
            if (!activity.isFinishing()) {
                activity.finish();
            } else {
                Log.d("ActivityCollector", "finishOneActivity: isFinishing");
            }

            Log.d("ActivityCollector", "finishOneActivity: remove");
            // Removes without calling notifyShowingSdkUi, even if the list becomes empty.
            iterator.remove();
            // Only the first match is handled, so further instances of the same class stay in the
            // list.
            break;
        }
    }
}
