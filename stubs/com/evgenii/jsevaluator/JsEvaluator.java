// Stand-in for JsEvaluator (com.github.evgenyneu:js-evaluator-for-android, not served). The app only
// constructs one (ReferralActivity) and never evaluates anything, so the constructor is all there is.
package com.evgenii.jsevaluator;

import android.content.Context;

public class JsEvaluator {

    public JsEvaluator(Context context) {
    }
}
