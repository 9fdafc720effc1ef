package com.belnovio.dataplugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.belnovio.android.util.Utility;

import java.util.Collections;
import java.util.Map;

/**
 * apphandler: [package], or an app map as getData gives it (package, activity, intentdata, extras).
 * An installed app is started with intentdata as a view intent, else with the activity, else with
 * its launch intent, and the answer is true; otherwise false.
 */
public class AppHandler extends BaseCallHandler {
    @Override
    public Object call(Object[] params) {
        Object app = param(params, 0);
        return callWithMap(app instanceof Map ? (Map) app : Collections.singletonMap("package", app));
    }

    @Override
    public Object callWithMap(Map app) {
        String packageName = (String) app.get("package");
        String intentData = (String) app.get("intentdata");
        String activity = (String) app.get("activity");
        Context context = Utility.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent;
        if (!Utility.stringIsEmpty(intentData))
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentData));
        else if (!Utility.stringIsEmpty(activity))
            intent = new Intent().setClassName(packageName, activity);
        else
            intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        if (app.get("extras") instanceof Bundle)
            intent.putExtras((Bundle) app.get("extras"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
