/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.garlator.updater.online;

class PlaceholderClass {
}
