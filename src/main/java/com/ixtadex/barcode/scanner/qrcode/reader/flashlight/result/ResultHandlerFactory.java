/*
 * Chooses how a scan is shown and acted on. makeResultHandler has ZXing parse the raw result into
 * a typed ParsedResult, then switches on that result's type to build the matching handler for the
 * activity. Types with no case of their own get the text handler, so some handler is returned for
 * every type.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.MainActivity;

public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  /**
   * Only the product, ISBN and text handlers also receive the raw result; the others work from the
   * parsed fields alone.
   */
  public static ResultHandler makeResultHandler(MainActivity activity, Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    switch (result.getType()) {
      case ADDRESSBOOK: {
        return new AddressBookResultHandler(activity, result);
      }
      case EMAIL_ADDRESS: {
        return new EmailAddressResultHandler(activity, result);
      }
      case PRODUCT: {
        return new ProductResultHandler(activity, result, rawResult);
      }
      case URI: {
        return new URIResultHandler(activity, result);
      }
      case WIFI: {
        return new WifiResultHandler(activity, result);
      }
      case GEO: {
        return new GeoResultHandler(activity, result);
      }
      case TEL: {
        return new TelResultHandler(activity, result);
      }
      case SMS: {
        return new SMSResultHandler(activity, result);
      }
      case CALENDAR: {
        return new CalendarResultHandler(activity, result);
      }
      case ISBN: {
        return new ISBNResultHandler(activity, result, rawResult);
      }
      // Every type with no case above, plain text included, falls through to here.
      default: {
        return new TextResultHandler(activity, result, rawResult);
      }
    }
  }

  private static ParsedResult parseResult(Result rawResult) {
    // ZXing's ResultParser tries its known formats against the decoded text and returns a typed
    // result, falling back to plain text.
    return ResultParser.parseResult(rawResult);
  }

}
