/*
 * Mutable boolean holder that lets separate callbacks share one completion state.
 */
package com.melbetra.iptv.ui.diagnostics

class DoneFlag {
    var done: Boolean = false
}
