/*
 * Writes each log line to standard error as tag: message.
 */
package com.app.mlounge.util

object AppLogger {
    fun log(tag: String, message: String) = System.err.println("$tag: $message")
}
