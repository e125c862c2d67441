/*
 * Base for the app's AsyncTasks: keeps the application context and forwards the result and the
 * progress to optional listeners on the UI thread.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;
import android.os.AsyncTask;

abstract public class BaseTask<T1, T2, T3> extends AsyncTask<T1, T2, T3> {

	Context context;

	FlagCallback<T3> resultListener = null;
	ResultCallback<T2> progressListener = null;

	public BaseTask(Context context) {
		// The application context outlives any Activity passed in.
		this.context = context.getApplicationContext();
	}

	public final void setResultListener(FlagCallback<T3> listener) {
		this.resultListener = listener;
	}

	public final void setProgressListener(ResultCallback<T2> listener) {
		this.progressListener = listener;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled, so the listener
	 * still gets the result, with the flag true.
	 */
	@Override
	final protected void onCancelled(T3 result) {
		if (resultListener != null) {
			resultListener.onResult(result, true);
		}
	}

	@Override
	final protected void onPostExecute(T3 result) {
		if (resultListener != null) {
			resultListener.onResult(result, isCancelled());
		}
	}

	/**
	 * Forwards only the first progress value, so publishProgress must be given at least one.
	 */
	@Override
	@SafeVarargs
	final protected void onProgressUpdate(T2... values) {
		if (progressListener != null) {
			progressListener.onResult(values[0]);
		}
	}

}
