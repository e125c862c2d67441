/*
 * Callback told the path of a changed file.
 */
package tw.mivetra.flickrbot;

public interface FileChangeListener {
  
  void onFileChanged(String path);
  
}
