/*
 * An empty package-private class with no fields or methods of its own.
 */
package com.garlator.updater.installer;

class Marker {
}
