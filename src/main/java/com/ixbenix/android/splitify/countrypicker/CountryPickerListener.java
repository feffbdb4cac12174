/*
 * Callback that receives a selected country's name, code and dial code.
 */
package com.ixbenix.android.splitify.countrypicker;

public interface CountryPickerListener {
        void onSelectCountry(String name, String code, String dialCode);
}
