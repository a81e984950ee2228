package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

/**
 * Fields every complaint-service answer carries. resultCode 1 means the request was done;
 * errorCode is Constants.ERROR_REQUEST when the request could not be made or answered.
 */
public class BaseOutRO {

	@Expose(deserialize=true,serialize=true)
	int resultCode;

	@Expose(deserialize=true,serialize=true)
	int errorCode;

	@Expose(deserialize=true,serialize=true)
	String message;

	public int getResultCode() {
		return resultCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{resultCode=" + resultCode + ", errorCode=" + errorCode + ", message=" + message + "}";
	}
}
