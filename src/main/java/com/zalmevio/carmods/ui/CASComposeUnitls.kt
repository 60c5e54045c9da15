package com.zalmevio.carmods.ui

/**
 * Private to this file, so other files cannot reference these constants.
 */
private const val LOG_TAG = "bruh"

private const val APP_OPEN_LOAD_TRIES = 5

private const val BANNER_HEIGHT = 130
