package com.base.msdk.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.msdk.base.Logs;
import com.meituan.robust.patch.annotaion.Modify;

public class ThirdDay extends AppCompatActivity {

    @Modify
    private void openM(){
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.d("open_log", "ThirdDay onCreate");
        if(getIntent().getStringExtra("OPEN_STRING") != null){
            Logs.d("open_log", "ThirdDay 打开的类型" + getIntent().getStringExtra("OPEN_STRING"));
            Logs.d("open_log", "ThirdDay 打开的类型" + getIntent().getIntExtra("OPEN_TYPE", -1));
        }
        openM();

    }



    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logs.d("open_log", "ThirdDay onNewIntent");
    }
}
