package com.linecorp.LGMARBLE;

/**
 * What a push message carries into its notification.
 */
public class NotiResult {
	private String payload;
	private String trackId;

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
}
