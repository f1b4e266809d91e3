// Stand-in for the ad SDK: an ad request's slot (kept, never served).
package com.bytedance.sdk.openadsdk;

public class AdSlot {

	private String codeId;
	private int adCount;

	private AdSlot() {
	}

	public static class Builder {
		private final AdSlot slot = new AdSlot();

		public Builder setCodeId(String codeId) {
			slot.codeId = codeId;
			return this;
		}

		/**
		 * This stub drops the value, as do both size setters; the SDK's builder keeps them.
		 */
		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setAdCount(int count) {
			slot.adCount = count;
			return this;
		}

		public Builder setExpressViewAcceptedSize(float width, float height) {
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			return this;
		}

		public AdSlot build() {
			return slot;
		}
	}
}
