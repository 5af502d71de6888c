// Stand-in for the AMap location SDK (com.amap.api.location): the error state of a fix or a
// weather answer; 0 means none.
package com.amap.api.location;

public class AMapLocException {

	private final int mErrorCode;
	private final String mErrorMessage;

	public AMapLocException(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
