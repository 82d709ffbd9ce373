package com.welrano.base;

/**
 * These are the sources from which a Barcode Scanner intent can originate. For instance, if user starts the
 * app from Barcode Scanner from browsing Google product search or ZXing mobile, the source is known and
 * results can be appropriately customized.
 */
enum IntentSource {

    /**
     * NONE is used when the intent matches none of the other sources.
     */
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
