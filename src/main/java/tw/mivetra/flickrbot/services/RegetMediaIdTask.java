/*
 * Clamps the stored image and video ids to the media store's current latest ids when they are
 * negative or above them. Example: a stored 500 with a latest of 320 becomes 320; otherwise scans
 * with _id>500 would stay empty.
 */
package tw.mivetra.flickrbot.services;

class RegetMediaIdTask implements Runnable {

    final InstantUploadService service;

    RegetMediaIdTask(InstantUploadService service) {
        this.service = service;
    }

    public void run() {
        long curr = service.lastImageMediaId();
        if (service.imageMediaId < 0 || service.imageMediaId > curr) service.imageMediaId = curr;
        InstantUploadService.log.warn("Reget Image Media ID: {}", service.imageMediaId);
        curr = service.lastVideoMediaId();
        if (service.videoMediaId < 0 || service.videoMediaId > curr) service.videoMediaId = curr;
        InstantUploadService.log.warn("Reget Video Media ID: {}", service.videoMediaId);
    }
}
