/*
 * Parses a raw ZXing scan result into a typed ParsedResult with ResultParser, then picks the
 * matching ResultHandler subclass for that type. Product, ISBN and plain-text handlers also
 * receive the raw result, while the other handlers get only the parsed one. Any type with no case
 * of its own falls back to the text handler. The private constructor leaves only the static
 * factory method.
 */
package com.welrano.base.result;

import com.welrano.base.BarcodeMainCaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Manufactures {@link com.welrano.base.result.ResultHandler}s based on
 * the type of result received from the barcode scan.
 */
public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    /**
     * Returns a new handler on every call, and every path assigns one, so the result is never
     * null.
     */
    public static ResultHandler makeResultHandler(BarcodeMainCaptureActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;
        switch (result.getType()) {
            case ADDRESSBOOK:
                resultHandler = new AddressBookResultHandler(activity, result);
                break;
            case EMAIL_ADDRESS:
                resultHandler = new EmailAddressResultHandler(activity, result);
                break;
            case PRODUCT:
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;
            case WIFI:
                resultHandler = new WifiResultHandler(activity, result);
                break;
            case GEO:
                resultHandler = new GeoResultHandler(activity, result);
                break;
            case TEL:
                resultHandler = new TelResultHandler(activity, result);
                break;
            case SMS:
                resultHandler = new SMSResultHandler(activity, result);
                break;
            case CALENDAR:
                resultHandler = new CalendarResultHandler(activity, result);
                break;
            case ISBN:
                resultHandler = new ISBNResultHandler(activity, result, rawResult);
                break;
            // Catches every type not listed above, including plain text.
            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);
        }
        return resultHandler;
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
