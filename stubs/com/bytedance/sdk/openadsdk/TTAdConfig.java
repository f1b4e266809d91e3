// Stand-in for the ad SDK: the set-up options the app passes (kept, never used).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

	private String appId;
	private String appName;

	private TTAdConfig() {
	}

	public static class Builder {
		private final TTAdConfig config = new TTAdConfig();

		public Builder appId(String appId) {
			config.appId = appId;
			return this;
		}

		public Builder appName(String appName) {
			config.appName = appName;
			return this;
		}

		/**
		 * This setter and the others down to build ignore their values in this stub; the SDK's
		 * builder stores them.
		 */
		public Builder useTextureView(boolean use) {
			return this;
		}

		public Builder titleBarTheme(int theme) {
			return this;
		}

		public Builder allowShowNotify(boolean allow) {
			return this;
		}

		public Builder allowShowPageWhenScreenLock(boolean allow) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public Builder directDownloadNetworkType(int... networkTypes) {
			return this;
		}

		public Builder supportMultiProcess(boolean support) {
			return this;
		}

		public TTAdConfig build() {
			return config;
		}
	}
}
