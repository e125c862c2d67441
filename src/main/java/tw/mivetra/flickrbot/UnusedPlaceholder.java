/*
 * Declares an empty package-private class with no fields or methods.
 */
package tw.mivetra.flickrbot;

class UnusedPlaceholder {
}
