/*
 * Splits every JSON reply into error or data. parseResponse reads stat, and only for anything
 * other than fail does it ask the subclass's parse() for the typed result. The many same-bodied
 * accessors all read the same two fields, so callers can use whichever name suits.
 */
package tw.mivetra.flickrbot.flickr;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every reply parser: reads stat, code and message, and on success hands the JSON to
 * parse(). The error message is null exactly when there is no error.
 */
public abstract class ResponseParser<T> {

	protected T data;

	/**
	 * Set by a fail reply or by setError and setErrorMessage; its being non-null is all that
	 * hasError reports.
	 */
	private String errorMessage;

	private int errorCode;

	protected abstract Object parse(String json, GsonBuilder gson) throws JSONException;

	@SuppressWarnings("unchecked")
	public void parseResponse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		// Only the literal fail counts as an error; a missing stat is treated as success and goes
		// to parse().
		if ("fail".equals(obj.optString("stat"))) {
			errorCode = obj.optInt("code");
			// When the reply has no message, code 100 gives "Error 100"; a missing code reads as
			// 0.
			errorMessage = obj.optString("message", "Error " + errorCode);
			data = null;
		} else {
			// A new GsonBuilder is made on each call, so adapters a subclass registers do not
			// carry over between calls.
			data = (T) parse(json, new GsonBuilder());
		}
	}

	public void parseJson(String json) throws JSONException {
		parseResponse(json);
	}

	public void load(String json) throws JSONException {
		parseResponse(json);
	}

	public void handleResponse(String json) throws JSONException {
		parseResponse(json);
	}

	public boolean hasError() {
		return errorMessage != null;
	}

	public boolean isError() {
		return hasError();
	}

	public boolean isFailed() {
		return hasError();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getError() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setError(String message) {
		errorMessage = message;
	}

	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	public T getData() {
		return data;
	}

	public T getResult() {
		return data;
	}

	public T getUser() {
		return data;
	}

	public T getPerson() {
		return data;
	}

	public T getPage() {
		return data;
	}

	public T getPhotos() {
		return data;
	}
}
