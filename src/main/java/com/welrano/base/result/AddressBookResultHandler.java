/*
 * Shows an address-book result under the result_address_book title, with the parsed result's
 * display text.
 */
package com.welrano.base.result;

import com.welrano.base.R;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class AddressBookResultHandler extends ResultHandler {

    public AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, R.string.result_address_book);
    }
}
