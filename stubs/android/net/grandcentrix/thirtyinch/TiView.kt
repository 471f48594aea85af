// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch), which no Maven registry serves: only what the app calls.
package net.grandcentrix.thirtyinch

/**
 * Marker for the views a [TiPresenter] talks to.
 */
interface TiView
