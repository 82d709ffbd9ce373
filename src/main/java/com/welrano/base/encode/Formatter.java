/*
 * Formats a character sequence, given an extra integer range argument.
 */
package com.welrano.base.encode;

interface Formatter {

    CharSequence format(CharSequence source, int sourceRange);

}
