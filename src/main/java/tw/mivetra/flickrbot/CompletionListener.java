/*
 * Callback with a single no-argument completion notice.
 */
package tw.mivetra.flickrbot;

public interface CompletionListener {

  public abstract void onComplete();
}
