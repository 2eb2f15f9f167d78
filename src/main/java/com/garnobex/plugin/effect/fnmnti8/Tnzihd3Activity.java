/*
 * Shows a screen: onCreate lets the base Activity restore saved state first, then sets one fixed
 * layout resource as content.
 */
package com.garnobex.plugin.effect.fnmnti8;

import android.app.Activity;
import android.os.Bundle;

import com.prisanex.xeffect.R;

public class Tnzihd3Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effectcode_com_garnobex_plugin_effect_fnmnti8_activity_tnzihd3);
    }
}
