// Stand-in for Facebook Audience Network's rewarded video (not the real SDK): loads at once, then plays to its reward and closes.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private RewardData rewardData;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Reports the load to the config's listener on the main thread, after this returns. */
    public void loadAd(final LoadAdConfig config) {
        listener = config.listener;
        rewardData = config.rewardData;
        // Unlike the real SDK, which fetches an ad and can report onError, this stub always
        // reports a load and never calls onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    /** Plays a loaded ad: impression, reward and close follow on the main thread. Each ad plays once. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onLoggingImpression(RewardedVideoAd.this);
                Log.d("RewardedVideoAd", placementId + ": reward " + rewardData);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public static final class LoadAdConfig {
        final RewardedVideoAdListener listener;
        final RewardData rewardData;

        LoadAdConfig(LoadConfigBuilder builder) {
            listener = builder.listener;
            rewardData = builder.rewardData;
        }
    }

    public final class LoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private RewardData rewardData;

        public LoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfigBuilder withRewardData(RewardData rewardData) {
            this.rewardData = rewardData;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(this);
        }
    }
}
