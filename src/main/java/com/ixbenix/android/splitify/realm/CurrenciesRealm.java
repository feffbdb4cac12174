/*
 * Reads currencies from Realm as detached copies and upserts lists into it. The context-based
 * default starts from the device's country ISO code and maps it to a currency code. USD stands in
 * when no code is mapped or when no stored currency has the mapped code.
 */
package com.ixbenix.android.splitify.realm;

import android.content.Context;

import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.utils.CountryCodeToCurrencyMapper;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CurrenciesRealm extends SplitifyBaseRealm {

    public List<Currency> getAllCurrencies() {
        Realm realm = getRealm();
        RealmResults<Currency> currencies = realm.where(Currency.class).findAll();

        // Sort the currencies alphabetically by name
        currencies = currencies.sort("name");

        // Copies are taken after the sort, so the returned list keeps ascending name order.
        return realm.copyFromRealm(currencies);
    }


    public Currency getCurrencyByCode(String currencyCode)
    {
        Currency currency = null;

        Realm realm = getRealm();
        RealmQuery<Currency> query = realm.where(Currency.class);
        query.equalTo("code", currencyCode);
        currency = query.findFirst();
        if(currency != null)
        {
            return realm.copyFromRealm(currency, 2);
        }
        return null;
    }

    public Currency getDefaultCurrency()
    {
        // Gives null when no USD currency is stored.
        return getCurrencyByCode("USD");
    }

    public Currency getDefaultCurrency(Context context) {
        // Get the currency code that corresponds to the country ISO
        String countryIso = SplitifyUtils.getCountryIso(context);
        // For example, a country ISO of "de" is looked up as "DE". A country with no entry in the
        // map gives null, and the query then asks for USD.
        String currencyCode = CountryCodeToCurrencyMapper.isoToCurrencyCodeMap.get(countryIso.toUpperCase());

        // Fetch the found currency code from Realm
        Realm realm  = getRealm();
        RealmQuery<Currency> query = realm.where(Currency.class);
        if (currencyCode != null && !currencyCode.isEmpty()) {
            query.equalTo("code", currencyCode);
        } else {
            query.equalTo("code", "USD");
        }
        Currency currency = query.findFirst();

        // If the found currency is null, use USD as the default.
        if (currency == null) {
            // Second fallback: a code was mapped, but no stored currency has it.
            currency = realm.where(Currency.class).equalTo("code", "USD").findFirst();
        }

        return realm.copyFromRealm(currency, 2);
    }


    // STORE METHODS FOR Currencies
    public void storeCurrenciesInRealm(ArrayList<Currency> retrievedCurrencies) {

        Realm realm = getRealm();
        realm.beginTransaction();
        for (Currency currency : retrievedCurrencies) {
            // Upserts by primary key, so stored currencies missing from the list stay.
            realm.copyToRealmOrUpdate(currency);
        }
        realm.commitTransaction();
    }

}
