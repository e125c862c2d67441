/*
 * Record of one backup folder; id stays -1 until assigned.
 */
package tw.mivetra.flickrbot;

public class BackupFolder {
    public String path = null;
    public String userId = null;
    public int id = -1;
}
