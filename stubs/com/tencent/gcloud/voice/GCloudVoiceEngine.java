// Stand-in for the GCloud voice engine: init keeps the context and activity it is given.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();
    public Context context;
    public Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        return 0;
    }
}
