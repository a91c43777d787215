/*
 * Requests storage, SMS and coarse-location runtime permissions that are not yet granted, then
 * closes itself. Below API 23, or when every permission is already granted, it finishes straight
 * from onCreate. After the dialog, only denied storage read or write gets a toast, and the
 * activity finishes in every case.
 */
package com.pelvevo.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {
    private static final int REQ_PERMISS = 1;
    private int contentlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> pers = new ArrayList<>();
        pers.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        pers.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pers.add(Manifest.permission.READ_SMS);
        pers.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Starts as a copy of the full list and drops each granted entry. Below API 23 it stays
        // empty.
        ArrayList<String> pre=new ArrayList<>();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            pre.addAll(pers);
            for (String permis:pers){
                int per=checkSelfPermission(permis);
                if(per==PackageManager.PERMISSION_GRANTED){
                    pre.remove(permis);
                }
            }
        }

        // Copies the remaining list into the array form that requestPermissions takes.
        String[] permissions=new String[pre.size()];
        for(int i=0;i<pre.size();i++){
            permissions[i]=pre.get(i);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&permissions.length>0){
            requestPermissions(permissions,REQ_PERMISS);
        }else{
            finish();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==REQ_PERMISS&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            for(int i=0;i<permissions.length;i++){
                // Only denials of the two storage permissions are reported. SMS and location
                // denials pass without a message.
                if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                    if(permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        Toast.makeText(getBaseContext(),"文件读取权限申请失败",Toast.LENGTH_SHORT).show();
                    }else if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        Toast.makeText(getBaseContext(),"文件写入权限申请失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Finishes for any request code, so the activity never stays open after a result.
        finish();
    }
}
