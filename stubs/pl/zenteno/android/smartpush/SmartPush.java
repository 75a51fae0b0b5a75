// Stand-in for the push service SDK class SmartPush: no registry serves it. It logs what it
// receives and registers nothing.
package pl.zenteno.android.smartpush;

import android.content.Context;
import android.util.Log;

public class SmartPush {

    private static final String TAG = "SmartPush";
    private static SmartPush instance;

    public static SmartPush getInstance(final Context context) {
        if (instance == null) {
            instance = new SmartPush();
        }
        return instance;
    }

    public void setDevId(final String devId) {
        Log.i(TAG, "setDevId " + devId);
    }

    public void setKeyword(final String keyword) {
        Log.i(TAG, "setKeyword " + keyword);
    }
}
