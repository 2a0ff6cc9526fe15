package com.privotec.ttplugins.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mbridge.msdk.out.MBRewardVideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the example under Robolectric, the Android host here; the stand-in viewer watches the
// rewarded video to its end.
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void run() {
        MBRewardVideoHandler.rewardName = "coins";
        MBRewardVideoHandler.rewardAmount = "10";
        MBRewardVideoHandler.completeView = true;
        Robolectric.buildActivity(ExampleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
