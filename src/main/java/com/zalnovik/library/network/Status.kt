/*
 * Tags a Resource as succeeded, failed or loading; each Resource factory sets exactly one of
 * these.
 */
package com.zalnovik.library.network

enum class Status { SUCCESS, ERROR, LOADING }
