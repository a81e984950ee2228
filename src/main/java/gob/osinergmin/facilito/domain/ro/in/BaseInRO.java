/*
 * Holds the answer header as Gson fills it. resultCode and message have getters, while errorCode
 * is read only by toString, which prints all three for logging.
 */
package gob.osinergmin.facilito.domain.ro.in;

import com.google.gson.annotations.Expose;

/**
 * Same fields as BaseOutRO, for the complaint registration answer (RegistroDenunciaInRO).
 */
public class BaseInRO {

	@Expose(deserialize=true,serialize=true)
	int resultCode;

	@Expose(deserialize=true,serialize=true)
	int errorCode;

	@Expose(deserialize=true,serialize=true)
	String message;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{resultCode=" + resultCode + ", errorCode=" + errorCode + ", message=" + message + "}";
	}
}
